/*
 * Top-level frame that holds TitledPanel pages in a CardLayout, keyed by each page's simple class
 * name. addPage registers pages, and showPage flips to a page by class, runs its onShow hook and
 * copies its title to the frame. showScaled packs the window and caps it against the combined
 * screen area, while blockInput and unblockInput swap a busy overlay in and out as the glass pane.
 */
package com.syraro.rdt.client.view.dialogs;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.commons.lang.SystemUtils;

import com.syraro.rdt.shared.config.AppConfig;
import com.syraro.utils.gui.widgets.BusyOverlay;

/**
 * {@link JFrame} that switches between pages with a {@link CardLayout}.
 */
public class CardFrame extends JFrame {
    private final JPanel contentPanel = new JPanel();
    private final CardLayout cardLayout = new CardLayout();
    /**
     * Component the window is centred on when shown; null centres it on the screen.
     */
    private Component anchor;
    /**
     * Glass pane saved while the overlay replaces it; non-null exactly while input is blocked.
     */
    private Component savedGlassPane;
    private BusyOverlay overlay;

    public CardFrame() {
        contentPanel.setLayout(cardLayout);
        getContentPane().add(contentPanel);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    public void setAnchor(Component anchor) {
        this.anchor = anchor;
    }

    /**
     * Off macOS the service name is appended, so a title "Settings" becomes "Settings - " followed
     * by AppConfig.serviceName.
     */
    @Override
    public void setTitle(String title) {
        if (!SystemUtils.IS_OS_MAC_OSX) {
            super.setTitle(title + " - " + AppConfig.serviceName);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * The first page added is the one CardLayout shows, hence the title is set from it. Pages are
     * keyed by simple class name, so each class should be added once.
     */
    public void addPage(TitledPanel page) {
        contentPanel.add(page, page.getClass().getSimpleName());
        if (contentPanel.getComponentCount() == 1) {
            setTitle(page.getTitle());
        }
    }

    public void showFrame() {
        showScaled(1.0);
    }

    /**
     * With scale 1.0 and screens spanning 1920 pixels wide, a packed width of 2000 is cut to 1920
     * but never below the minimum width, while a packed width of 800 is left alone; height is
     * capped the same way.
     */
    public void showScaled(double scale) {
        pack();
        setMinimumSize(getMinimumSize());

        Rectangle bound = screenBounds();

        if (bound.getWidth() * scale <= getWidth()) {
            setSize((int) Math.max(getMinimumSize().getWidth(), bound.getWidth() * scale), getHeight());
        }

        if (bound.getHeight() * scale <= getHeight()) {
            setSize(getWidth(), (int) Math.max(getMinimumSize().getHeight(), bound.getHeight() * scale));
        }

        setLocationRelativeTo(anchor);
        setVisible(true);
    }

    /**
     * Union of the bounds of every configuration of every screen device.
     */
    private Rectangle screenBounds() {
        Rectangle bounds = new Rectangle();
        for (GraphicsDevice device : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
            for (GraphicsConfiguration configuration : device.getConfigurations()) {
                bounds = bounds.union(configuration.getBounds());
            }
        }
        return bounds;
    }

    /**
     * findPage throws AssertionError when no page of exactly this class was added.
     */
    public <T extends TitledPanel> T showPage(Class<T> pageClass) {
        TitledPanel page = findPage(pageClass);
        cardLayout.show(contentPanel, pageClass.getSimpleName());
        page.onShow();
        setTitle(page.getTitle());
        return (T) page;
    }

    private <T extends TitledPanel> T findPage(Class<T> pageClass) {
        for (Component widget : contentPanel.getComponents()) {
            TitledPanel page = (TitledPanel) widget;
            if (page.getClass() == pageClass) {
                return (T) page;
            }
        }
        throw new AssertionError();
    }

    /**
     * Unblocks first so a repeated call does not save the overlay itself as the glass pane to
     * restore.
     */
    public void blockInput() {
        unblockInput();
        savedGlassPane = getGlassPane();
        overlay = new BusyOverlay();
        setGlassPane(overlay);
        overlay.showOverlay();
    }

    public void unblockInput() {
        if (savedGlassPane != null) {
            overlay.hideOverlay();
            setGlassPane(savedGlassPane);
            overlay = null;
            savedGlassPane = null;
        }
    }

    /**
     * Calls each window listener's windowClosing directly instead of posting an event, so the
     * frame's default close operation is not run by this call.
     */
    public void fireWindowClosing() {
        for (WindowListener listener : getWindowListeners()) {
            listener.windowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }
}
