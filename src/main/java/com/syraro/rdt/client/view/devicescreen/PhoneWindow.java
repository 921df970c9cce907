/*
 * Builds the desktop frame for one remote device. A DevicePanel shows the device screen in the
 * centre, a vertical toolbar of volume buttons sits on the east side, and the menus turn user
 * choices into calls on the DeviceModel passed in. buildMenus fills both the menu bar and the
 * right-click popup, but only the menu bar build stores items in the instance fields. Most actions
 * send an asynchronous request and react in fail, always or done callbacks, so checkboxes and
 * model holders change only after the request settles. Observers follow model values to resize,
 * redecorate, dispose or warn, and callers finish with showRelativeTo to pack, place and show the
 * frame.
 */
package com.syraro.rdt.client.view.devicescreen;

import lib.reactive.core.collection.list.ObservableList;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.event.Observer;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.syraro.rdt.client.GlobalFlags;
import com.syraro.rdt.client.model.device2.DeviceBatch;
import com.syraro.rdt.client.model.device2.DeviceHolder;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.device2.ReportWriter;
import com.syraro.rdt.client.model.device2.ScreenCastFailureHolder;
import com.syraro.rdt.client.model.device2.ViewMode;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.model.preferences.RecentPathPreferences;
import com.syraro.rdt.client.model.preferences.UserPreferences;
import com.syraro.rdt.client.view.Icons;
import com.syraro.rdt.client.view.dialogs.AdbPathDialog;
import com.syraro.rdt.client.view.dialogs.CaptureWebPagesDialog;
import com.syraro.rdt.client.view.dialogs.DummyGpsLocationPanel;
import com.syraro.rdt.client.view.dialogs.InstallAppDialog;
import com.syraro.rdt.client.view.dialogs.OneTimeMessageDialog;
import com.syraro.rdt.client.view.dialogs.OpenSourceLicensesDialog;
import com.syraro.rdt.client.view.dialogs.PanelDialogs;
import com.syraro.rdt.client.view.dialogs.PhoneLanguageDialog;
import com.syraro.rdt.client.view.dialogs.RunSeleniumTestScriptDialog;
import com.syraro.rdt.client.view.dialogs.SettingsDialog;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.BusyOverlay;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.h.callbacks.CompletionHandler;
import com.syraro.utils.h.callbacks.DoneCallback2;
import com.syraro.utils.h.callbacks.FailureHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;

import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DeviceMessageType;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;

public final class PhoneWindow extends JFrame {
    /**
     * The device this window drives. Every menu action and observer reads or writes through it,
     * and it stays the same for the window's whole life.
     */
    private final DeviceModel model;
    /**
     * The centre component. Its getScreen result receives the initial focus and has input methods
     * switched when isClientPcImeEnabled changes.
     */
    private final DevicePanel screen;
    /**
     * Created once and reused. The macOS text-field input item adds it to the South region and
     * removes it again, resizing the frame by its preferred height each time.
     */
    private final TextInputPane bottomPanel;
    /**
     * Vertical strip on the east edge holding the volume buttons. It turns transparent in
     * frameless mode and opaque again on leaving it.
     */
    private final JToolBar sideToolBar;
    /**
     * Pixels reserved for the side toolbar. The constructor adds it to the preferred content
     * width, so a 360x640 display asks for 398x640. resizeToContent and the text input handler
     * move it between width and height depending on whether the area is wider or taller.
     */
    private final int toolBarWidth = 38;
    /**
     * These item fields are set only when buildMenus runs for a JMenuBar, so building a popup
     * never overwrites them. An item that a device or platform check leaves out keeps its field
     * null.
     */
    private JMenuItem openUrlMenuItem;
    private JMenuItem installAppMenuItem;
    private JMenuItem rotateMenuItem;
    private JMenuItem setDummyGpsMenuItem;
    private JMenuItem copyDeviceImageMenuItem;
    private JMenuItem copyScreenImageMenuItem;
    private JMenuItem enableSoundMenuItem;
    private JMenuItem textFieldInputMenuItem;
    private JMenuItem clientPcImeMenuItem;
    private JMenuItem enableAdbMenuItem;
    private JMenuItem enableWebDriverMenuItem;
    private JMenuItem enableWifiMenuItem;
    private JMenuItem startMovieRecordingMenuItem;
    private JMenuItem stopMovieRecordingMenuItem;
    private JCheckBoxMenuItem syncClipboardMenuItem;
    /**
     * The locales listed directly in the device language submenu. splitLocales sends every other
     * locale the device offers behind the single "other language" entry.
     */
    private static final List<Locale> supportedLocales = new ArrayList<Locale>();
    static {
        // List.contains uses Locale.equals, so a device locale counts as listed only if it matches
        // one of these four exactly, for example ja_JP but not plain ja.
        List<Locale> locales = supportedLocales;
        locales.add(Locale.JAPAN);
        locales.add(Locale.US);
        locales.add(Locale.CHINA);
        locales.add(Locale.TAIWAN);
    }

    /**
     * Construction runs in a fixed order: icon, menus, close handling and model observers first,
     * then the screen panel, sizing and toolbar. The observers and listeners read screen only when
     * they fire, after construction. createMenuBar must come before addVolumeButtons, because the
     * volume handlers click enableSoundMenuItem, which is set while the menu bar is built.
     */
    public PhoneWindow(DeviceModel model) {
        this.model = model;
        loadWindowIcon();
        createMenuBar();
        bindWindowClosing();
        bindModelListeners();
        // The title is read from productName once here; this class adds no observer that would
        // update it later.
        setTitle(model.productName.get());
        getContentPane().setLayout(new BorderLayout());
        this.screen = new DevicePanel(model);
        this.bottomPanel = new TextInputPane(model);
        getContentPane().add(this.screen, "Center");
        getContentPane().add(this.screen);
        // computeDisplaySize gives the image size for the current view mode. The content pane asks
        // for that width plus the toolbar width and the same height.
        Dimension windowSize = model.settings.computeDisplaySize(this);
        getContentPane().setPreferredSize(new Dimension(windowSize.width + this.toolBarWidth, windowSize.height));
        // Takes its width from the installed menu bar, so createMenuBar must have run. getJMenuBar
        // would be null before that, and this line would fail.
        Dimension minSize = new Dimension(getJMenuBar().getPreferredSize().width, 1);
        getContentPane().setMinimumSize(minSize);
        // The toolbar cannot be dragged out (not floatable) and is laid out vertically;
        // orientation 1 is SwingConstants.VERTICAL. Its preferred height equals the display height
        // so it runs along the whole screen edge.
        this.sideToolBar = new JToolBar("Function Toolbar");
        this.sideToolBar.setMinimumSize(new Dimension(this.toolBarWidth, 1));
        this.sideToolBar.setPreferredSize(new Dimension(this.toolBarWidth, windowSize.height));
        this.sideToolBar.setAlignmentY(0.5F);
        this.sideToolBar.setFloatable(false);
        this.sideToolBar.setOrientation(1);
        this.sideToolBar.setOpaque(true);
        getContentPane().add(this.sideToolBar, "East");
        // Runs after sideToolBar exists. When the device reports no sound support, it returns at
        // once and leaves the toolbar empty.
        addVolumeButtons();
        // The first focus goes to the device screen component rather than the toolbar, so key
        // presses reach the device as soon as the window opens.
        setFocusTraversalPolicy(new LayoutFocusTraversalPolicy() {
            public Component getInitialComponent(Window aWindow) {
                return PhoneWindow.this.screen.getScreen();
            }
        });
    }

    /**
     * If reading the icon fails with an IOException, the exception is dropped and the frame keeps
     * its default icon.
     */
    private void loadWindowIcon() {
        try {
            setIconImage(ImageIO.read(getClass().getResourceAsStream("/files/main.png")));
        } catch (IOException localIOException) {}
    }

    /**
     * Also called when leaving frameless mode, after the old bar was removed. Each call runs
     * buildMenus again, which reassigns the item fields and registers fresh observers on
     * recordingState, isAdbEnabled and isPortForwarderEnabled.
     */
    private void createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        buildMenus(menuBar);
        setJMenuBar(menuBar);
    }

    /**
     * Sends only the DOWN half of a key stroke. Pairing it with releaseKey on mouse release makes
     * a held mouse button act as a held device key.
     */
    private void pressKey(KeyCode key) {
        this.model.controlManager.sendKeyEvent(KeyEventType.DOWN, key, 0);
    }

    private void releaseKey(KeyCode key) {
        this.model.controlManager.sendKeyEvent(KeyEventType.UP, key, 0);
    }

    /**
     * Uses the same isSoundSupported check that buildMenus uses to create enableSoundMenuItem, so
     * that field is set whenever these buttons exist. Each button sends DOWN on press and UP on
     * release.
     */
    private void addVolumeButtons() {
        if (!((Boolean) this.model.properties.isSoundSupported.get()).booleanValue()) {
            return;
        }
        JButton volumeUpButton = createToolButton();
        volumeUpButton.setIcon(Icons.volumeUp);
        volumeUpButton.setToolTipText(Messages.getMessage("PhoneWindow.buttonVolumeUp.toolTipText"));
        volumeUpButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // If sound is off at press time, doClick ticks the enable-sound item and runs its
                // listener, which requests sound on before the key goes out. The key is sent
                // straight away, without waiting for that request to finish.
                if (!((Boolean) PhoneWindow.this.model.statusManager.isSoundEnabled.get()).booleanValue()) {
                    PhoneWindow.this.enableSoundMenuItem.doClick();
                }
                PhoneWindow.this.pressKey(KeyCode.VOLUME_UP);
            }

            public void mouseReleased(MouseEvent e) {
                PhoneWindow.this.releaseKey(KeyCode.VOLUME_UP);
            }
        });
        this.sideToolBar.add(volumeUpButton);
        JButton volumeDownButton = createToolButton();
        volumeDownButton.setIcon(Icons.volumeDown);
        volumeDownButton.setToolTipText(Messages.getMessage("PhoneWindow.buttonVolumeDown.toolTipText"));
        volumeDownButton.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (!((Boolean) PhoneWindow.this.model.statusManager.isSoundEnabled.get()).booleanValue()) {
                    PhoneWindow.this.enableSoundMenuItem.doClick();
                }
                PhoneWindow.this.pressKey(KeyCode.VOLUME_DOWN);
            }

            public void mouseReleased(MouseEvent e) {
                PhoneWindow.this.releaseKey(KeyCode.VOLUME_DOWN);
            }
        });
        this.sideToolBar.add(volumeDownButton);
    }

    /**
     * Setting the same 30x25 minimum, maximum and preferred size stops the vertical toolbar layout
     * from stretching the button. Type 1 is EtchedBorder.LOWERED, added on Windows only.
     */
    private JButton createToolButton() {
        JButton button = new JButton();
        button.setMinimumSize(new Dimension(30, 25));
        button.setMaximumSize(new Dimension(30, 25));
        button.setPreferredSize(new Dimension(30, 25));
        if (SystemUtils.IS_OS_WINDOWS) {
            button.setBorder(new EtchedBorder(1, null, null));
        }
        return button;
    }

    /**
     * Returns true when the mouse event was handled here. A popup trigger builds a new popup with
     * the full menu set at the click point; because the target is not a JMenuBar, none of the item
     * fields change. isPopupTrigger is true on press on some platforms and on release on others.
     */
    boolean handleContextMenu(MouseEvent event, Component component) {
        if (event.isPopupTrigger()) {
            JPopupMenu localJPopupMenu = new JPopupMenu();
            buildMenus(localJPopupMenu);
            localJPopupMenu.show(component, event.getX(), event.getY());
            return true;
        } else if (((event.getModifiersEx() & 0x1000) != 0)) {
            // right mouse button (BUTTON3_DOWN_MASK) is held
            return true;
        }
        // Any other event is left to the caller.
        return false;
    }

    /**
     * Fills the given container with File, Edit, Enable and View menus, an optional Buttons menu
     * and Help. What appears depends on model values read now (isApple, isAndroid22, property
     * flags, settings) and on ClientSettings flags. A later change to those values shows only
     * after the menus are built again.
     */
    private void buildMenus(JComponent menuBar) {
        JMenu fileMenu = new JMenu(Messages.getMessage("PhoneWindow.fileMenu"));
        GuiUtils.applyMnemonic(fileMenu);
        menuBar.add(fileMenu);
        // Settings entry for non-isApple devices. Its dialog opens with the stored adb path; Apply
        // saves the new path through RecentPathPreferences and closes, and Cancel only closes.
        if (!((Boolean) this.model.isApple.get()).booleanValue()) {
            JMenuItem settingsItem = new JMenuItem(Messages.getMessage("PhoneWindow.commonSettingsMenuItem"));
            GuiUtils.applyMnemonic(settingsItem);
            settingsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    final JDialog dialog = new JDialog(PhoneWindow.this);
                    SettingsDialog panel = new SettingsDialog(new SettingsDialog.SettingsListener() {
                        @Override
                        public void onApply(SettingsDialog dialog2, String adbPath) {
                            RecentPathPreferences.getInstance().setAdbPath(adbPath);
                            dialog.dispose();
                        }

                        @Override
                        public void onCancel(SettingsDialog dialog2) {
                            dialog.dispose();
                        }
                    });
                    panel.setAdbPath(RecentPathPreferences.getInstance().getAdbPath());
                    PanelDialogs.showAsDialog(dialog, panel);
                }
            });
            fileMenu.add(settingsItem);
            fileMenu.add(new JSeparator());
        }
        // Development-only entries. The boolean chooses which image saveImageAction writes.
        if (ClientSettings.useInDevelopment) {
            JMenuItem item = new JMenuItem(Messages.getMessage("PhoneWindow.saveDeviceImageMenuItem"));
            GuiUtils.applyMnemonic(item);
            item.addActionListener(saveImageAction(true));
            fileMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.saveScreenImageMenuItem"));
            GuiUtils.applyMnemonic(item);
            item.addActionListener(saveImageAction(false));
            fileMenu.add(item);
            fileMenu.add(new JSeparator());
        }
        if (!((Boolean) this.model.isApple.get()).booleanValue()) {
            // Submenu of actions run across every device that the hub's runOnAll reaches, built
            // for non-isApple devices only. It is declared as JMenuItem but created as JMenu, so
            // entries can be added under it.
            JMenuItem simultaneousMenuItem = new JMenu(Messages.getMessage("PhoneWindow.simultaneousActionsMenuItem"));
            GuiUtils.applyMnemonic(simultaneousMenuItem);
            fileMenu.add(simultaneousMenuItem);
            JMenuItem captureItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousBrowserCaptureMenuItem"));
            GuiUtils.applyMnemonic(captureItem);
            captureItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    final JDialog dialog = new JDialog(PhoneWindow.this.getWindow());
                    CaptureWebPagesDialog panel = new CaptureWebPagesDialog(new CaptureWebPagesDialog.CaptureWebPagesListener() {
                        @Override
                        public void onStartOperation(CaptureWebPagesDialog dialog2, final String[] urls,
                            final File outputDirectory) {
                            // The folder is remembered before any work starts. The dialog then
                            // ignores its close box (0 is DO_NOTHING_ON_CLOSE) while BusyOverlay
                            // runs the capture.
                            RecentPathPreferences.getInstance().setLastCaptureWebPageDirectory(outputDirectory);
                            dialog.setDefaultCloseOperation(0);
                            BusyOverlay.runLongOperation(dialog, new Runnable() {
                                public void run() {
                                    // Each run writes into a new subfolder named from the current
                                    // time in yyyyMMdd_HHmmss form, so runs started in different
                                    // seconds keep their files apart.
                                    File resultDirectory = new File(outputDirectory, new SimpleDateFormat(
                                        "yyyyMMdd_HHmmss").format(new Date()));
                                    resultDirectory.mkdirs();
                                    try {
                                        // runOnAll hands each device and a latch to the callback.
                                        // Every device starts a capture of the same URLs into the
                                        // same folder. The always handler counts the latch down
                                        // whether that device succeeded or failed, so one failing
                                        // device still releases its count.
                                        PhoneWindow.this.model.hub.runOnAll(new DeviceBatch.DeviceCallback() {
                                            @Override
                                            public void onDevice(DeviceModel device, CountDownLatch latch) {
                                                device.controlManager.captureWebPagesAsync(urls, resultDirectory, true)
                                                    .fail(new FailureHandler(device) {
                                                        // A capture failure on a device shows no message.
                                                        @Override
                                                        protected void onFailure(ModelStateException e) {}
                                                    }).always(new CompletionHandler() {
                                                        @Override
                                                        protected void onComplete() {
                                                            latch.countDown();
                                                        }
                                                    });
                                            }
                                        });
                                    } finally {
                                        // Disposed in finally, so the dialog closes even if
                                        // runOnAll throws.
                                        dialog.dispose();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onCancel(CaptureWebPagesDialog dialog2) {
                            dialog.dispose();
                        }
                    });
                    // The URL list starts empty; only the output folder is filled in from the
                    // previous run.
                    panel.setValues(new String[0],
                        RecentPathPreferences.getInstance().getLastCaptureWebPageDirectory());
                    PanelDialogs.showAsDialog(dialog, panel);
                }
            });
            simultaneousMenuItem.add(captureItem);
            // The Selenium entry is enabled only for the UNLIMITED_PLAN rental type. With no
            // deviceLists, the default of UNLIMITED_PLAN keeps it enabled. For other types the
            // label gets the disabled-message suffix and the item is greyed out. captureItem is
            // reused: the capture entry is already added, so this assignment starts the second
            // entry.
            AccountRentalType rentalType = AccountRentalType.UNLIMITED_PLAN;
            if (this.model.deviceLists != null) {
                rentalType = this.model.deviceLists.accountRentalStatusObservable.get().accountRentalType;
            }
            if (rentalType != AccountRentalType.UNLIMITED_PLAN) {
                captureItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousSeleniumTestMenuItem")
                    + Messages.getMessage("RunSeleniumTestScript.disabledMessage"));
                captureItem.setEnabled(false);
            } else {
                captureItem = new JMenuItem(Messages.getMessage("PhoneWindow.simultaneousSeleniumTestMenuItem"));
            }
            GuiUtils.applyMnemonic(captureItem);
            captureItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    final JDialog dialog = new JDialog(PhoneWindow.this.getWindow());
                    RunSeleniumTestScriptDialog panel = new RunSeleniumTestScriptDialog(
                        new RunSeleniumTestScriptDialog.RunSeleniumTestListener() {
                            @Override
                            public void onStartOperation(RunSeleniumTestScriptDialog dialog2, final File scriptFile,
                                final File apkFile, final File outputDirectory) {
                                // All three paths are saved before the checks below, so the dialog
                                // reopens with them even if the adb lookup or the script read
                                // fails.
                                RecentPathPreferences.getInstance().setLastSeleniumTestApkFilePath(apkFile);
                                RecentPathPreferences.getInstance().setLastSeleniumTestScriptFilePath(scriptFile);
                                RecentPathPreferences.getInstance().setLastSeleniumTestDirectory(outputDirectory);
                                // askAdbPath may open its own dialog. A null result means no
                                // working adb command was found or chosen; the run stops with an
                                // error message and the dialog stays open.
                                final String adbPath = PhoneWindow.this.askAdbPath();
                                if (adbPath == null) {
                                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                        .getMessage("PhoneWindow.createAdbForwardErrorDialog.message"));
                                    return;
                                }
                                String scriptText;
                                try {
                                    // The script is read as UTF-8 before the busy overlay starts,
                                    // so a read error stops the run with a message and no device
                                    // is touched.
                                    scriptText = FileUtils.readFileToString(scriptFile, "UTF-8");
                                } catch (IOException e) {
                                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                        .getMessage("PhoneWindow.executeSeleniumTestErrorDialog.message"));
                                    return;
                                }
                                // From here the dialog ignores its close box until the long
                                // operation disposes it.
                                dialog.setDefaultCloseOperation(0);
                                BusyOverlay.runLongOperation(dialog, new Runnable() {
                                    public void run() {
                                        // The result of sendCommand is not checked before the
                                        // per-device runs start.
                                        PhoneWindow.this.model.controlManager.sendCommand("simultaneousSeleniumTest");
                                        // Results go to outputFolder/<script file
                                        // name>/<timestamp>, so runs of different scripts, and
                                        // repeated runs of one script, stay apart.
                                        File resultDirectory = new File(new File(outputDirectory, scriptFile.getName()),
                                            new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
                                        resultDirectory.mkdirs();
                                        // A copy-on-write list allows adds and later reads without
                                        // locking. It records each device runOnAll visits, so the
                                        // report covers exactly those devices.
                                        final List<DeviceModel> devices = Lists.newCopyOnWriteArrayList();
                                        PhoneWindow.this.model.hub.runOnAll(new DeviceBatch.DeviceCallback() {
                                            @Override
                                            public void onDevice(DeviceModel device, CountDownLatch latch) {
                                                devices.add(device);
                                                // Every device gets the same adb path, script text,
                                                // APK and result folder. The always handler counts
                                                // the latch down on success or failure alike.
                                                device.controlManager.runSeleniumTest(adbPath, scriptText,
                                                    apkFile, resultDirectory).always(new CompletionHandler() {
                                                        @Override
                                                        protected void onComplete() {
                                                            latch.countDown();
                                                        }
                                                    });
                                            }
                                        });
                                        try {
                                            // Any exception while writing the report is caught.
                                            // invokeLater shows the error dialog on the Swing
                                            // event thread, whichever thread runs this Runnable.
                                            new ReportWriter().writeReport(devices, resultDirectory);
                                        } catch (final Exception e) {
                                            SwingUtilities.invokeLater(new Runnable() {
                                                public void run() {
                                                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                                        .getMessage("PhoneWindow.executeSeleniumTestErrorDialog.message"));
                                                }
                                            });
                                        }
                                        // Runs after the report step whether or not the report was
                                        // written, closing the dialog.
                                        dialog.dispose();
                                    }
                                });
                            }

                            @Override
                            public void onCancel(RunSeleniumTestScriptDialog dialog2) {
                                dialog.dispose();
                            }
                        });
                    // Opens with the script, APK and output paths remembered from the previous
                    // run.
                    panel.setSelectedPaths(
                        RecentPathPreferences.getInstance().getLastSeleniumTestScriptFilePath(),
                        RecentPathPreferences.getInstance().getLastSeleniumTestApkFilePath(),
                        RecentPathPreferences.getInstance().getLastSeleniumTestDirectory());
                    PanelDialogs.showAsDialog(dialog, panel);
                }
            });
            simultaneousMenuItem.add(captureItem);
            fileMenu.add(new JSeparator());
        }
        // Declared as JMenuItem but built as JMenu. While recordingState is true, this submenu and
        // the start item are disabled and only the stop item is enabled, both now and through the
        // observer below.
        JMenuItem movieRecSettingsItem = new JMenu(Messages.getMessage("PhoneWindow.movieRecordSettingsMenuItem"));
        GuiUtils.applyMnemonic(movieRecSettingsItem);
        movieRecSettingsItem.setEnabled(!((Boolean) this.model.logs.recordingState.get()).booleanValue());
        fileMenu.add(movieRecSettingsItem);
        JCheckBoxMenuItem recordingSkinItem = new JCheckBoxMenuItem(
            Messages.getMessage("PhoneWindow.recordWithSkinMenuItem"));
        GuiUtils.applyMnemonic(recordingSkinItem);
        // Both checkboxes write straight into the logs holders, with no device request. A
        // ChangeListener also fires on arming and rollover, and each such event writes the current
        // selection again.
        recordingSkinItem.setSelected(((Boolean) this.model.logs.skinRecorded.get()).booleanValue());
        recordingSkinItem.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                PhoneWindow.this.model.logs.skinRecorded.set(Boolean.valueOf(recordingSkinItem.isSelected()));
            }
        });
        movieRecSettingsItem.add(recordingSkinItem);
        JCheckBoxMenuItem recordingTouchItem = new JCheckBoxMenuItem(
            Messages.getMessage("PhoneWindow.recordWithTouchMenuItem"));
        GuiUtils.applyMnemonic(recordingTouchItem);
        recordingTouchItem.setSelected(((Boolean) this.model.logs.touchRecorded.get()).booleanValue());
        recordingTouchItem.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                PhoneWindow.this.model.logs.touchRecorded.set(Boolean.valueOf(recordingTouchItem.isSelected()));
            }
        });
        movieRecSettingsItem.add(recordingTouchItem);
        JMenuItem startMovieRecItem = new JMenuItem(
            Messages.getMessage("PhoneWindow.startMovieRecordingMenuItem"));
        GuiUtils.applyMnemonic(startMovieRecItem);
        // Initial enabled states come from recordingState now; the observer below keeps them
        // current.
        startMovieRecItem.setEnabled(!((Boolean)this.model.logs.recordingState.get()).booleanValue());
        JMenuItem stopMovieRecItem = new JMenuItem(
            Messages.getMessage("PhoneWindow.stopMovieRecordingMenuItem"));
        GuiUtils.applyMnemonic(stopMovieRecItem);
        stopMovieRecItem.setEnabled(((Boolean) this.model.logs.recordingState.get()).booleanValue());
        // Only the menu bar copies are kept in the fields.
        if (menuBar instanceof JMenuBar) {
            this.startMovieRecordingMenuItem = startMovieRecItem;
            this.stopMovieRecordingMenuItem = stopMovieRecItem;
        }
        // Registered on every buildMenus call, popups included, so each built menu gets its own
        // observer keeping its three items in step with recording.
        this.model.logs.recordingState.addObserver(new Observer<ObservableValue<Boolean>>() {
            @Override
            public void onChanged(ObservableValue<Boolean> value) {
                boolean recording = ((Boolean) value.getValue()).booleanValue();
                movieRecSettingsItem.setEnabled(!recording);
                startMovieRecItem.setEnabled(!recording);
                stopMovieRecItem.setEnabled(recording);
            }
        });
        // The chooser opens in the last movie folder when it still exists. A remembered path that
        // is no longer a directory is cleared rather than used.
        startMovieRecItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JFileChooser chooser = new JFileChooser();
                String dir = RecentPathPreferences.getInstance().getLastMovieDirectory();
                if (dir != null) {
                    File dirFile = new File(dir);
                    if (dirFile.isDirectory()) {
                        chooser.setCurrentDirectory(dirFile);
                    } else {
                        RecentPathPreferences.getInstance().setLastMovieDirectory((String) null);
                    }
                }
                // Adding the AVI filter makes it the current one, but the chooser's accept-all
                // filter stays available.
                chooser.addChoosableFileFilter(new FileNameExtensionFilter("AVI  Files (*.avi)", new String[] { "avi" }));

                // The default name pattern comes from the message bundle. On macOS with Java 1.7 a
                // fixed yyyyMMdd_HHmmss pattern replaces it. The proposed name is the formatted
                // current time plus .avi.
                String pattern = Messages.getMessage("PhoneWindow.defaultMovieFileName");
                if ((SystemUtils.IS_OS_MAC_OSX) && (SystemUtils.IS_JAVA_1_7)) {
                    pattern = "yyyyMMdd_HHmmss";
                }
                chooser.setSelectedFile(new File(new SimpleDateFormat(pattern).format(new Date()) + ".avi"));
                // Any result other than 0 (APPROVE_OPTION), such as cancel or an error, ends the
                // action without recording.
                if (chooser.showSaveDialog(PhoneWindow.this) != 0) {
                    return;
                }
                File selectedFile = chooser.getSelectedFile();
                // The folder is remembered before recording starts, so it is kept even if starting
                // fails.
                RecentPathPreferences.getInstance().setLastMovieDirectory(chooser.getCurrentDirectory().getAbsolutePath());

                // Only failure is handled here, with an error dialog. The start and stop items
                // change through the recordingState observer.
                PhoneWindow.this.model.logs.startRecordingAsync(selectedFile).fail(new FailureHandler(PhoneWindow.this.model) {
                    @Override
                    protected void onFailure(ModelStateException e) {
                        GuiUtils.showErrorMessage(PhoneWindow.this,
                            Messages.getMessage("PhoneWindow.recordingErrorDialog.message"));
                    }
                });
            }
        });
        fileMenu.add(startMovieRecItem);
        stopMovieRecItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A failure to stop shows no message.
                PhoneWindow.this.model.logs.stopRecordingAsync().fail(new FailureHandler(PhoneWindow.this.model) {
                    @Override
                    protected void onFailure(ModelStateException e) {}
                });
            }
        });
        fileMenu.add(stopMovieRecItem);
        fileMenu.add(new JSeparator());
        JMenuItem quitItem = new JMenuItem(Messages.getMessage("PhoneWindow.quitMenuItem"));
        GuiUtils.applyMnemonic(quitItem);
        quitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Quit only starts asynchronous disposal of the model. The frame closes later,
                // when the stateObservable observer sees DISPOSED.
                PhoneWindow.this.model.disposeAsync();
            }
        });
        fileMenu.add(quitItem);

        JMenu editMenu = new JMenu(Messages.getMessage("PhoneWindow.editMenu"));
        GuiUtils.applyMnemonic(editMenu);
        menuBar.add(editMenu);
        // What Install does is decided at click time. isApple devices get an InstallAppDialog that
        // can copy the device id and open the devices page, then install the chosen file. Other
        // devices pick an .apk file and install it at once.
        JMenuItem installItem = new JMenuItem(Messages.getMessage("PhoneWindow.installAppMenuItem"));
        if (menuBar instanceof JMenuBar) {
            this.installAppMenuItem = installItem;
        }
        GuiUtils.applyMnemonic(installItem);
        installItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (((Boolean) PhoneWindow.this.model.isApple.get()).booleanValue()) {
                    // deviceId is used as the UDID shown in the dialog and copied to the system
                    // clipboard.
                    final String udid = PhoneWindow.this.model.deviceId;
                    final JDialog dialog = new JDialog(PhoneWindow.this);
                    InstallAppDialog panel = new InstallAppDialog(new InstallAppDialog.InstallAppListener() {
                        @Override
                        public void onCopyUdid(InstallAppDialog dialog2) {
                            StringSelection selection = new StringSelection(udid);
                            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
                        }

                        @Override
                        public void onOpenDevicesPage(InstallAppDialog dialog2) {
                            PhoneWindow.this.openBrowser(Messages.getMessage("PhoneWindow.iosDevCenterDevicesPageUrl"));
                        }

                        @Override
                        public void onInstall(InstallAppDialog dialog2, final File file) {
                            // The dialog closes first, then the install runs under a busy overlay
                            // on this frame. The file is remembered even if installApp later
                            // rejects it.
                            dialog.dispose();
                            BusyOverlay.runLongOperation(PhoneWindow.this, new Runnable() {
                                public void run() {
                                    RecentPathPreferences.getInstance().setLastIpaFile(file);
                                    PhoneWindow.this.installApp(file);
                                }
                            });
                        }

                        @Override
                        public void onCancel(InstallAppDialog dialog2) {
                            dialog.dispose();
                        }
                    });
                    // The dialog opens with the UDID and the last file installed this way.
                    panel.setUdidAndFile(udid, RecentPathPreferences.getInstance().getLastIpaFile());
                    PanelDialogs.showAsDialog(dialog, panel);
                } else {
                    // Uses the same rule as movie recording: a remembered folder is used only
                    // while it is still a directory, otherwise it is cleared.
                    JFileChooser chooser = new JFileChooser();
                    String apkDir = RecentPathPreferences.getInstance().getLastApkDirectory();
                    if (apkDir != null) {
                        File dirFile = new File(apkDir);
                        if (dirFile.isDirectory()) {
                            chooser.setCurrentDirectory(dirFile);
                        } else {
                            RecentPathPreferences.getInstance().setLastApkDirectory((String) null);
                        }
                    }
                    chooser.addChoosableFileFilter(new FileNameExtensionFilter(
                        "Android Application Files (*.apk)", new String[] { "apk" }));
                    // Anything other than 0 (APPROVE_OPTION) cancels. The folder is remembered
                    // only after a file is approved.
                    if (chooser.showOpenDialog(PhoneWindow.this) != 0) {
                        return;
                    }
                    File file = chooser.getSelectedFile();
                    RecentPathPreferences.getInstance().setLastApkDirectory(chooser.getCurrentDirectory().getAbsolutePath());
                    PhoneWindow.this.installApp(file);
                }
            }
        });
        editMenu.add(installItem);
        JMenuItem openUrlItem = new JMenuItem(Messages.getMessage("PhoneWindow.openUrlMenuItem"));
        if (menuBar instanceof JMenuBar) {
            this.openUrlMenuItem = openUrlItem;
        }
        GuiUtils.applyMnemonic(openUrlItem);
        openUrlItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Message type -1 is PLAIN_MESSAGE, so the dialog has no icon. It starts with a
                // default URL from the message bundle and returns null on cancel.
                String url = (String) JOptionPane.showInputDialog(PhoneWindow.this,
                    Messages.getMessage("PhoneWindow.openUrlInputDialog.message"),
                    Messages.getMessage("PhoneWindow.openUrlInputDialog.title"), -1, null,
                    null,
                    Messages.getMessage("PhoneWindow.openUrlInputDialog.defaultUrl"));
                // Only cancel is filtered out. An empty or edited string is sent as typed, and
                // failures show no message.
                if (url == null) {
                    return;
                }
                PhoneWindow.this.model.controlManager.openUrl(url).fail(new FailureHandler(PhoneWindow.this.model) {
                    @Override
                    protected void onFailure(ModelStateException e) {}
                });
            }
        });
        editMenu.add(openUrlItem);
        // Dummy GPS is offered only for non-isApple devices that report isDummyGpsSupported.
        if ((!((Boolean) this.model.isApple.get()).booleanValue())
            && (((Boolean) this.model.properties.isDummyGpsSupported.get()).booleanValue())) {
            JMenuItem gpsItem = new JMenuItem(Messages.getMessage("PhoneWindow.setDummyGpsLocationMenuItem"));
            if (menuBar instanceof JMenuBar) {
                this.setDummyGpsMenuItem = gpsItem;
            }
            GuiUtils.applyMnemonic(gpsItem);
            gpsItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // askDummyGpsLocation returns latitude at index 0 and longitude at index 1, or
                    // null when nothing was applied.
                    final double[] point = PhoneWindow.this.askDummyGpsLocation();
                    if (point == null) {
                        return;
                    }
                    PhoneWindow.this.model.controlManager.setDummyGpsLocationAsync(point[0], point[1]).fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            // Failure shows a warning dialog; message type 2 is WARNING_MESSAGE.
                            JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                .getMessage("PhoneWindow.showFailedDummyGpsSettingDialog.message"),
                                Messages.getMessage("PhoneWindow.showFailedDummyGpsSettingDialog.title"), 2);
                        }
                    });
                }
            });
            editMenu.add(gpsItem);
        }
        // Language submenu for non-isApple devices. The locales the device offers are split into
        // those among the four fixed ones and the rest. The radio item equal to the current device
        // locale starts selected, and choosing an item requests that locale; failures show no
        // message.
        if (!((Boolean) this.model.isApple.get()).booleanValue()) {
            final Locale locale = (Locale) this.model.statusManager.locale.get();
            ObservableList supportedLocaleList = this.model.properties.availableLocales;
            JMenu languageItem = new JMenu(Messages.getMessage("PhoneWindow.languageMenu"));
            GuiUtils.applyMnemonic(languageItem);
            ButtonGroup languageMenuGroup = new ButtonGroup();
            // splitLocales returns a raw two-element array: index 0 holds the listed locales and
            // index 1 the others, hence the unchecked casts.
            List[] lls = splitLocales(supportedLocaleList);
            List<Locale> supportedLocales = (List) lls[0];
            final List<Locale> otherLocales = (List) lls[1];
            for (final Locale supportedLocale : supportedLocales) {
                JRadioButtonMenuItem supportedLanguageItem = new JRadioButtonMenuItem(supportedLocale.getDisplayName());
                GuiUtils.applyMnemonic(supportedLanguageItem);
                supportedLanguageItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PhoneWindow.this.model.statusManager.locale.request(supportedLocale).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException e) {}
                            });
                    }
                });
                if (locale.equals(supportedLocale)) {
                    supportedLanguageItem.setSelected(true);
                }
                languageMenuGroup.add(supportedLanguageItem);
                languageItem.add(supportedLanguageItem);
            }
            // The "other" entry appears only when at least one offered locale lies outside the
            // fixed four. Its dialog receives those other locales plus the current one, and Apply
            // requests the chosen locale.
            if (!otherLocales.isEmpty()) {
                JRadioButtonMenuItem otherLanguageItem = new JRadioButtonMenuItem(
                    Messages.getMessage("PhoneWindow.otherLanguageMenuItem"));
                GuiUtils.applyMnemonic(otherLanguageItem);
                otherLanguageItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        final JDialog dialog = new JDialog(PhoneWindow.this);
                        GuiUtils.showDialog(dialog, new PhoneLanguageDialog(
                            new PhoneLanguageDialog.PhoneLanguageListener() {
                                @Override
                                public void onCancel(PhoneLanguageDialog dialog2) {
                                    dialog.dispose();
                                }

                                @Override
                                public void onApply(PhoneLanguageDialog dialog2, Locale locale) {
                                    dialog.dispose();
                                    PhoneWindow.this.model.statusManager.locale.request(locale).fail(
                                        new FailureHandler(PhoneWindow.this.model) {
                                            @Override
                                            protected void onFailure(ModelStateException e) {}
                                        });
                                }
                            }, otherLocales, locale));
                    }
                });
                // Selected when no listed item matched the current locale. For example, a device
                // set to fr_FR leaves every listed item clear, so "other" is ticked.
                if (languageMenuGroup.getSelection() == null) {
                    otherLanguageItem.setSelected(true);
                }
                languageMenuGroup.add(otherLanguageItem);
                languageItem.add(otherLanguageItem);
            }
            editMenu.add(languageItem);
        }
        editMenu.add(new JSeparator());
        // The copy items hand the work entirely to controlManager; no result is checked here.
        JMenuItem copyDeviceImageItem = new JMenuItem(Messages.getMessage("PhoneWindow.copyDeviceImageMenuItem"));
        if (menuBar instanceof JMenuBar) {
            this.copyDeviceImageMenuItem = copyDeviceImageItem;
        }
        GuiUtils.applyMnemonic(copyDeviceImageItem);
        copyDeviceImageItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.model.controlManager.copyDeviceImage();
            }
        });
        editMenu.add(copyDeviceImageItem);
        JMenuItem copyScreenImageItem = new JMenuItem(Messages.getMessage("PhoneWindow.copyScreenImageMenuItem"));
        if (menuBar instanceof JMenuBar) {
            this.copyScreenImageMenuItem = copyScreenImageItem;
        }
        GuiUtils.applyMnemonic(copyScreenImageItem);
        copyScreenImageItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.model.controlManager.copyScreenImage();
            }
        });
        editMenu.add(copyScreenImageItem);
        editMenu.add(new JSeparator());
        // Delete-apps uses a different confirmation text for isApple devices but the same title
        // and request.
        JMenuItem deleteAppsItem = new JMenuItem(
            Messages.getMessage("PhoneWindow.deleteNormalInstalledAppsMenuItem"));
        GuiUtils.applyMnemonic(deleteAppsItem);
        deleteAppsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String key;
                if (((Boolean) PhoneWindow.this.model.isApple.get()).booleanValue()) {
                    key = "PhoneWindow.deleteInstalledIosAppsConfirmDialog.message";
                } else {
                    key = "PhoneWindow.deleteNormalInstalledAppsConfirmDialog.message";
                }
                // Option type 2 is OK_CANCEL_OPTION; only a 0 (OK) answer goes on to the request.
                if (JOptionPane.showConfirmDialog(PhoneWindow.this, Messages.getMessage(key), Messages
                    .getMessage("PhoneWindow.deleteNormalInstalledAppsConfirmDialog.title"),
                    2) != 0) {
                    return;
                }
                PhoneWindow.this.model.controlManager.deleteNormalInstalledApps().fail(new FailureHandler(PhoneWindow.this.model) {
                    @Override
                    protected void onFailure(ModelStateException e) {
                        GuiUtils.showErrorMessage(PhoneWindow.this,
                            Messages.getMessage("PhoneWindow.deleteNormalInstalledAppsErrorDialog.message"));
                    }
                });
            }
        });
        editMenu.add(deleteAppsItem);
        // Deleting application data is offered only when isAndroid22 and isApple are both false.
        if ((!((Boolean) this.model.isAndroid22.get()).booleanValue())
            && (!((Boolean) this.model.isApple.get()).booleanValue())) {
            JMenuItem deleteSavedItem = new JMenuItem(
                Messages.getMessage("PhoneWindow.deleteApplicationDataMenuItem"));
            GuiUtils.applyMnemonic(deleteSavedItem);
            deleteSavedItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (JOptionPane.showConfirmDialog(PhoneWindow.this, Messages
                        .getMessage("PhoneWindow.deleteApplicationDataConfirmDialog.message"), Messages
                        .getMessage("PhoneWindow.deleteApplicationDataConfirmDialog.title"),
                        2) != 0) {
                        return;
                    }
                    PhoneWindow.this.model.controlManager.deleteApplicationData().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            GuiUtils.showErrorMessage(PhoneWindow.this, Messages
                                .getMessage("PhoneWindow.deleteApplicationDataErrorDialog.message"));
                        }
                    });
                }
            });
            editMenu.add(deleteSavedItem);
        }
        // Reset and reboot each appear according to their own property flag. Each asks for
        // OK/Cancel first and shows an error message if the request fails.
        if (((Boolean) this.model.properties.isResetSupported.get()).booleanValue()) {
            JMenuItem resetItem = new JMenuItem(Messages.getMessage("PhoneWindow.resetDeviceMenuItem"));
            GuiUtils.applyMnemonic(resetItem);
            resetItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (JOptionPane.showConfirmDialog(PhoneWindow.this,
                        Messages.getMessage("PhoneWindow.resetDeviceConfirmDialog.message"),
                        Messages.getMessage("PhoneWindow.resetDeviceConfirmDialog.title"), 2) != 0) {
                        return;
                    }
                    PhoneWindow.this.model.controlManager.resetDevice().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            GuiUtils.showErrorMessage(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.resetDeviceErrorDialog.message"));
                        }
                    });
                }
            });
            editMenu.add(resetItem);
        }
        if (((Boolean) this.model.properties.isRebootSupported.get()).booleanValue()) {
            JMenuItem rebootItem = new JMenuItem(Messages.getMessage("PhoneWindow.rebootDeviceMenuItem"));
            GuiUtils.applyMnemonic(rebootItem);
            rebootItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (JOptionPane.showConfirmDialog(PhoneWindow.this,
                        Messages.getMessage("PhoneWindow.rebootDeviceConfirmDialog.message"),
                        Messages.getMessage("PhoneWindow.rebootDeviceConfirmDialog.title"), 2) != 0) {
                        return;
                    }
                    PhoneWindow.this.model.controlManager.rebootDevice().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            GuiUtils.showErrorMessage(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.rebootDeviceErrorDialog.message"));
                        }
                    });
                }
            });
            editMenu.add(rebootItem);
        }
        // Rotation is left out for isAndroid22 devices; otherwise a separator and the rotate item
        // follow.
        if (!((Boolean) this.model.isAndroid22.get()).booleanValue()) {
            editMenu.add(new JSeparator());
            JMenuItem rotateItem = new JMenuItem(Messages.getMessage("PhoneWindow.rotateMenuItem"));
            if (menuBar instanceof JMenuBar) {
                this.rotateMenuItem = rotateItem;
            }
            GuiUtils.applyMnemonic(rotateItem);
            rotateItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // A failure shows a plain message; a successful rotation changes nothing here.
                    PhoneWindow.this.model.controlManager.rotateDeviceAsync().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            JOptionPane.showMessageDialog(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.rotateErrorDialog.message"));
                        }
                    });
                }
            });
            editMenu.add(rotateItem);
        }
        // Settings shortcuts are collected in a submenu first, and each one shows the same error
        // message on failure.
        JMenu unbindSettingsItem = new JMenu(
            Messages.getMessage("PhoneWindow.unbindSettingsMenuItem"));
        GuiUtils.applyMnemonic(unbindSettingsItem);
        if (((Boolean) this.model.properties.canStartDateTimeSettings.get()).booleanValue()) {
            JMenuItem dateTimeSettingItem = new JMenuItem(
                Messages.getMessage("PhoneWindow.startDateTimeSettingsActivityMenuItem"));
            dateTimeSettingItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.startDateTimeSettings().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            JOptionPane.showMessageDialog(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.startSettingsErrorDialog.message"));
                        }
                    });
                }
            });
            unbindSettingsItem.add(dateTimeSettingItem);
        }
        if (((Boolean) this.model.properties.canStartAccessibilitySettings.get()).booleanValue()) {
            JMenuItem accessibilitySettingItem = new JMenuItem(
                Messages.getMessage("PhoneWindow.startAccessibilitySettingsActivityMenuItem"));
            accessibilitySettingItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.startAccessibilitySettings().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            JOptionPane.showMessageDialog(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.startSettingsErrorDialog.message"));
                        }
                    });
                }
            });
            unbindSettingsItem.add(accessibilitySettingItem);
        }
        // JMenu.getSubElements returns its popup menu, which exists only after an item has been
        // added, so the length is 1 when either flag added an entry and 0 otherwise.
        if (unbindSettingsItem.getSubElements().length > 0) {
            editMenu.add(new JSeparator());
            editMenu.add(unbindSettingsItem);
        }
        // Most Enable checkboxes follow one pattern. A click requests the ticked value from a
        // statusManager value, and an always handler resets the tick from the model afterwards, so
        // a refused request falls back to the actual state.
        JMenu enableMenu = new JMenu(Messages.getMessage("PhoneWindow.enableMenu"));
        GuiUtils.applyMnemonic(enableMenu);
        menuBar.add(enableMenu);
        // Text input through the text field exists only on macOS. On Windows the client PC IME
        // item drives the same isClientPcImeEnabled value.
        if ((ClientSettings.useClientPcIme) && (SystemUtils.IS_OS_MAC_OSX)) {
            final JCheckBoxMenuItem inputItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.textFieldInputMenu"));
            if (menuBar instanceof JMenuBar) {
                this.textFieldInputMenuItem = inputItem;
            }
            GuiUtils.applyMnemonic(inputItem);
            // Sends the ticked value to isClientPcImeEnabled; a failure shows an error message
            // next to the item.
            inputItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.statusManager.isClientPcImeEnabled.request(Boolean.valueOf(inputItem.isSelected()))
                        .fail(new FailureHandler(PhoneWindow.this.model) {
                            @Override
                            protected void onFailure(ModelStateException e) {
                                JOptionPane.showMessageDialog(inputItem,
                                    Messages.getMessage("PhoneWindow.textFieldInputErrorDialog.message"));
                            }
                        }).always(new CompletionHandler() {
                            @Override
                            protected void onComplete() {
                                // The tick is resynced from the model before the layout changes,
                                // so the pane follows the value the model now holds.
                                inputItem.setSelected(((Boolean) PhoneWindow.this.model.statusManager.isClientPcImeEnabled.get())
                                    .booleanValue());
                                // The toolbar width that resizeToContent adds is taken back out
                                // first: a landscape area gets it added to its height, a portrait
                                // one has it removed from its width.
                                Dimension containerSize = PhoneWindow.this.getContentPane().getSize();
                                int screenWidth = containerSize.width;
                                int screenHeight = containerSize.height;
                                if (screenWidth >= screenHeight) {
                                    screenHeight += PhoneWindow.this.toolBarWidth;
                                } else {
                                    screenWidth -= PhoneWindow.this.toolBarWidth;
                                }
                                // Worked example: content 438x700 with a 40 px pane gives 400x740.
                                // resizeToContent then adds insets and menu and, since the area is
                                // portrait, puts the 38 back on the width.
                                if (inputItem.isSelected()) {
                                    PhoneWindow.this.getContentPane().add(PhoneWindow.this.bottomPanel, "South");
                                    PhoneWindow.this.resizeToContent(new Dimension(screenWidth, screenHeight
                                        + PhoneWindow.this.bottomPanel.getPreferredSize().height));
                                } else {
                                    PhoneWindow.this.getContentPane().remove(PhoneWindow.this.bottomPanel);
                                    PhoneWindow.this.resizeToContent(new Dimension(screenWidth, screenHeight
                                        - PhoneWindow.this.bottomPanel.getPreferredSize().height));
                                }
                            }
                        });
                }
            });
            inputItem.setSelected(((Boolean) this.model.statusManager.isClientPcImeEnabled.get()).booleanValue());
            enableMenu.add(inputItem);
        }
        // On Windows the same isClientPcImeEnabled value gets its own item with the
        // request-then-resync pattern, but no pane or resize change.
        if ((ClientSettings.useClientPcIme) && (SystemUtils.IS_OS_WINDOWS)) {
            final JCheckBoxMenuItem clientPcImeItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.clientPcImeMenu"));
            if (menuBar instanceof JMenuBar) {
                this.clientPcImeMenuItem = clientPcImeItem;
            }
            GuiUtils.applyMnemonic(clientPcImeItem);
            clientPcImeItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PhoneWindow.this.model.statusManager.isClientPcImeEnabled.request(Boolean.valueOf(clientPcImeItem
                        .isSelected())).fail(new FailureHandler(PhoneWindow.this.model) {
                            @Override
                            protected void onFailure(ModelStateException e) {
                                JOptionPane.showMessageDialog(clientPcImeItem, Messages
                                    .getMessage("PhoneWindow.changingClientPcImeErrorDialog.message"));
                            }
                        }).always(new CompletionHandler() {
                            @Override
                            protected void onComplete() {
                                clientPcImeItem.setSelected(((Boolean) PhoneWindow.this.model.statusManager.isClientPcImeEnabled
                                    .get()).booleanValue());
                            }
                        });
                }
            });
            clientPcImeItem.setSelected(((Boolean) this.model.statusManager.isClientPcImeEnabled.get()).booleanValue());
            enableMenu.add(clientPcImeItem);
        }
        // Clipboard sync failures carry a reason, read by casting the exception to DeviceHolder.
        // ILLEGAL_STATE and USED_BY_OTHER_PROCESS each get their own message, and any other value
        // throws AssertionError.
        if (ClientSettings.useClipboardSync) {
            final JCheckBoxMenuItem syncClipboardItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.syncClipboardMenu"));
            if (menuBar instanceof JMenuBar) {
                this.syncClipboardMenuItem = syncClipboardItem;
            }
            GuiUtils.applyMnemonic(syncClipboardItem);
            syncClipboardItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PhoneWindow.this.model.statusManager.isClipboardSyncEnabled.request(Boolean.valueOf(syncClipboardItem
                        .isSelected())).fail(new FailureHandler(PhoneWindow.this.model) {
                            @Override
                            protected void onFailure(ModelStateException e) {
                                switch (((DeviceHolder)e).getTarget()) {
                                case ILLEGAL_STATE :
                                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                        .getMessage("PhoneWindow.changingSyncClipboardErrorDialog.message"));
                                    break;
                                case USED_BY_OTHER_PROCESS :
                                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                                        .getMessage("PhoneWindow.acquireClipboardLockErrorDialog.message"));
                                    break;
                                default :
                                    throw new AssertionError();
                                }
                            }
                        }).always(new CompletionHandler() {
                            @Override
                            protected void onComplete() {
                                syncClipboardItem.setSelected(((Boolean) PhoneWindow.this.model.statusManager.isClipboardSyncEnabled
                                    .get()).booleanValue());
                            }
                        });
                }
            });
            // The initial tick comes from isClipboardSyncEnabled, unboxed directly by the cast.
            syncClipboardItem.setSelected(((boolean) this.model.statusManager.isClipboardSyncEnabled.get()));
            enableMenu.add(syncClipboardItem);
        }
        // Wi-Fi follows the request-then-resync pattern on isWifiEnabled and is kept in
        // enableWifiMenuItem for the menu bar.
        JCheckBoxMenuItem wifiEnableItem = new JCheckBoxMenuItem(
            Messages.getMessage("PhoneWindow.enableWifiMenuItem"));
        if (menuBar instanceof JMenuBar) {
            this.enableWifiMenuItem = wifiEnableItem;
        }
        GuiUtils.applyMnemonic(wifiEnableItem);
        wifiEnableItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.model.statusManager.isWifiEnabled.request(Boolean.valueOf(wifiEnableItem
                    .isSelected())).fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException e) {
                            JOptionPane.showMessageDialog(wifiEnableItem,
                                Messages.getMessage("PhoneWindow.enableWifiErrorDialog.message"));
                        }
                    }).always(new CompletionHandler() {
                        @Override
                        protected void onComplete() {
                            wifiEnableItem.setSelected(((Boolean) PhoneWindow.this.model.statusManager.isWifiEnabled
                                .get()).booleanValue());
                        }
                    });
            }
        });
        wifiEnableItem.setSelected(((Boolean) this.model.statusManager.isWifiEnabled.get()).booleanValue());
        enableMenu.add(wifiEnableItem);

        // Auto rotation sends no status request: ticking calls enableAutoRotation, and unticking
        // fixes the rotation at ROTATION_0 through settings.
        JCheckBoxMenuItem autoRotationItem = new JCheckBoxMenuItem(
            Messages.getMessage("PhoneWindow.enableAutoRotationMenuItem"));
        GuiUtils.applyMnemonic(autoRotationItem);
        autoRotationItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (autoRotationItem.isSelected()) {
                    PhoneWindow.this.model.settings.enableAutoRotation();
                } else {
                    PhoneWindow.this.model.settings.fixRotation(DisplayRotation.ROTATION_0);
                }
            }
        });
        // The checkbox shows the opposite of fixedRotationModeView.
        autoRotationItem.setSelected(!((Boolean) this.model.settings.fixedRotationModeView.get()).booleanValue());
        enableMenu.add(autoRotationItem);
        // Present only with isSoundSupported. It requests on or off by the tick, and only a failed
        // enable shows a message. The toolbar volume buttons click this item to switch sound on.
        if (((Boolean) this.model.properties.isSoundSupported.get()).booleanValue()) {
            JCheckBoxMenuItem soundOnItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.enableSoundMenuItem"));
            if (menuBar instanceof JMenuBar) {
                this.enableSoundMenuItem = soundOnItem;
            }
            GuiUtils.applyMnemonic(soundOnItem);
            soundOnItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (soundOnItem.isSelected()) {
                        PhoneWindow.this.model.statusManager.isSoundEnabled.request(true).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException e) {
                                    JOptionPane.showMessageDialog(PhoneWindow.this,
                                        Messages.getMessage("PhoneWindow.enableSoundMenuItem.message"));
                                }
                            });
                    } else {
                        PhoneWindow.this.model.statusManager.isSoundEnabled.request(false).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException e) {}
                            });
                    }
                }
            });
            soundOnItem.setSelected(((Boolean) this.model.statusManager.isSoundEnabled.get()).booleanValue());
            enableMenu.add(soundOnItem);
        }
        // adb controls exist only for non-isApple devices: a checkbox plus a shell launcher that
        // is enabled only while isAdbEnabled is true.
        if (!((Boolean) this.model.isApple.get()).booleanValue()) {
            final JCheckBoxMenuItem adbItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.enableAdbMenuItem"));
            if (menuBar instanceof JMenuBar) {
                this.enableAdbMenuItem = adbItem;
            }
            GuiUtils.applyMnemonic(adbItem);
            enableMenu.add(adbItem);
            final JMenuItem launchAdbShellItem = new JMenuItem(
                Messages.getMessage("PhoneWindow.launchAdbShellMenuItem"));
            GuiUtils.applyMnemonic(launchAdbShellItem);
            enableMenu.add(new JSeparator());
            enableMenu.add(launchAdbShellItem);
            // This keeps the checkbox tick and the shell item in step with isAdbEnabled, whatever
            // changed it.
            this.model.statusManager.isAdbEnabled.addObserver(new Observer<ObservableValue<Boolean>>() {
                @Override
                public void onChanged(ObservableValue<Boolean> value) {
                    boolean enabled = ((Boolean) value.getValue()).booleanValue();
                    adbItem.setSelected(enabled);
                    launchAdbShellItem.setEnabled(enabled);
                }
            });
            // Ticking may first show the one-time hint, then needs a working adb command from
            // askAdbPath. A null path returns without sending any request. Unticking requests
            // false directly, and failures in either direction show no message.
            adbItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if (adbItem.isSelected()) {
                        UserPreferences userPreferences = (UserPreferences) PhoneWindow.this.model.settings.userPreferencePropertiesView
                            .get();
                        // The hint is skipped when preferences are not loaded or the user chose to
                        // hide it. onOk stores that choice.
                        if ((userPreferences != null) && (!userPreferences.isDoNotShowHowToSetAdtTimeout())) {
                            OneTimeMessageDialog dialog = new OneTimeMessageDialog(PhoneWindow.this,
                                Messages.getMessage("HowToSetAdtTimeoutDialog.title"),
                                Messages.getMessage("HowToSetAdtTimeoutDialog.htmlMessage"),
                                new OneTimeMessageDialog.OneTimeMessageListener() {
                                    @Override
                                    public void onOk(boolean value) {
                                        userPreferences.setDoNotShowHowToSetAdtTimeout(value);
                                    }
                                });
                            dialog.setLocationRelativeTo(null);
                            dialog.setVisible(true);
                        }
                        // askAdbPath reuses the stored path when "<path> version" can be started,
                        // and asks otherwise.
                        String adbPath = PhoneWindow.this.askAdbPath();
                        if (adbPath == null) {
                            return;
                        }
                        // The path is stored before isAdbEnabled is requested, so the request sees
                        // the path just chosen.
                        PhoneWindow.this.model.statusManager.adbCommandPath.set(adbPath);
                        PhoneWindow.this.model.statusManager.isAdbEnabled.request(true).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException e) {}
                            });
                    } else {
                        PhoneWindow.this.model.statusManager.isAdbEnabled.request(false).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException e) {}
                            });
                    }
                }
            });
            // The starting tick comes from the model, so it matches isAdbEnabled before any
            // observer fires.
            adbItem.setState(((Boolean) this.model.statusManager.isAdbEnabled.get()).booleanValue());
            // The shell is launched through statusManager; a failure shows an error message.
            launchAdbShellItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.statusManager.launchAdbShell().fail(new FailureHandler(PhoneWindow.this.model) {
                        @Override
                        protected void onFailure(ModelStateException exception) {
                            JOptionPane.showMessageDialog(PhoneWindow.this,
                                Messages.getMessage("PhoneWindow.launchAdbShellErrorDialog.message"));
                        }
                    });
                }
            });
            launchAdbShellItem.setEnabled(((Boolean) this.model.statusManager.isAdbEnabled.get()).booleanValue());
        }
        // WebDriver appears for isApple devices that are not isIphone5s. It is enabled, and gets
        // its observer and listener, only when hasAdbdProxy is true at build time.
        if ((((Boolean) this.model.isApple.get()).booleanValue())
            && (!((Boolean) this.model.isIphone5s.get()).booleanValue())) {
            final JCheckBoxMenuItem webDriverItem = new JCheckBoxMenuItem(
                Messages.getMessage("PhoneWindow.enableWebDriverMenuItem"));
            if (menuBar instanceof JMenuBar) {
                this.enableWebDriverMenuItem = webDriverItem;
            }
            GuiUtils.applyMnemonic(webDriverItem);
            boolean available = ((Boolean) this.model.statusManager.hasAdbdProxy.get()).booleanValue();
            webDriverItem.setEnabled(available);
            enableMenu.add(webDriverItem);

            if (available) {
                // Keeps the tick equal to isPortForwarderEnabled, whatever changed it.
                this.model.statusManager.isPortForwarderEnabled.addObserver(new Observer<ObservableValue<Boolean>>() {
                    @Override
                    public void onChanged(ObservableValue<Boolean> value) {
                        webDriverItem.setState(((Boolean) value.getValue()).booleanValue());
                    }
                });
                webDriverItem.setSelected(((Boolean) this.model.statusManager.isPortForwarderEnabled.get()).booleanValue());
                webDriverItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // Requests the ticked state from isPortForwarderEnabled.
                        PhoneWindow.this.model.statusManager.isPortForwarderEnabled.request(Boolean.valueOf(webDriverItem.isSelected())).fail(
                            new FailureHandler(PhoneWindow.this.model) {
                                @Override
                                protected void onFailure(ModelStateException exception) {
                                    // The tick is cleared before the failure reason, read by
                                    // casting to ScreenCastFailureHolder, picks a message.
                                    // SHUTDOWN_PROXY_FAILED shows nothing, and any unlisted value
                                    // throws AssertionError.
                                    webDriverItem.setSelected(false);
                                    switch (((ScreenCastFailureHolder)exception).getFailure()) {
                                    case INSTALL_WEB_DRIVER_FAILED :
                                        JOptionPane.showMessageDialog(PhoneWindow.this,
                                            Messages.getMessage("PhoneWindow.enableWebDriverErrorDialog.message"));
                                        break;
                                    case LAUNCH_PROXY_FAILED :
                                        JOptionPane.showMessageDialog(PhoneWindow.this,
                                            Messages.getMessage("PhoneWindow.LaunchIOSProxy.ErrorDialog.message"));
                                        break;
                                    case SHUTDOWN_PROXY_FAILED : break;
                                    default :
                                        throw new AssertionError();
                                    }
                                }
                            });
                    }
                });
            }
        }
        JMenu viewMenu = new JMenu(Messages.getMessage("PhoneWindow.viewMenu"));
        GuiUtils.applyMnemonic(viewMenu);
        menuBar.add(viewMenu);
        
        // Enabled only when the frame's graphics configuration supports translucency.
        final JCheckBoxMenuItem transparentItem = new JCheckBoxMenuItem(
            Messages.getMessage("PhoneWindow.viewInFramelessModeMenuItem"));
        GuiUtils.applyMnemonic(transparentItem);
        transparentItem.setEnabled(isTranslucencySupported());
        transparentItem.setSelected(((Boolean) this.model.settings.framelessMode.get()).booleanValue());
        transparentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sends setFramelessMode with the value as text, "true" or "false". Only after the
                // command succeeds is settings.framelessMode set, and its observer rebuilds the
                // frame.
                final boolean enable = transparentItem.isSelected();
                PhoneWindow.this.model.controlManager.invokeCommandAsync("setFramelessMode", "value", "" + enable,
                    null, null, null, null).done(new DoneCallback2() {
                        @Override
                        protected void onDone() {
                            PhoneWindow.this.model.settings.framelessMode.set(Boolean.valueOf(enable));
                        }
                    });
            }
        });
        viewMenu.add(transparentItem);
        
        // The tick starts from the frame's current state. setAlwaysOnTop is applied only after
        // setAlwaysOnTopMode succeeds.
        final JCheckBoxMenuItem alwaysOnTopItem = new JCheckBoxMenuItem(Messages.getMessage("PhoneWindow.viewAsTopMenuItem"));
        GuiUtils.applyMnemonic(alwaysOnTopItem);
        alwaysOnTopItem.setEnabled(Toolkit.getDefaultToolkit().isAlwaysOnTopSupported());
        alwaysOnTopItem.setSelected(isAlwaysOnTop());
        alwaysOnTopItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                final boolean enable = alwaysOnTopItem.isSelected();
                PhoneWindow.this.model.controlManager.invokeCommandAsync("setAlwaysOnTopMode", "value", "" + enable,
                    null, null, null, null).done(new DoneCallback2() {
                        @Override
                        protected void onDone() {
                            PhoneWindow.this.setAlwaysOnTop(enable);
                        }
                    });
            }
        });
        viewMenu.add(alwaysOnTopItem);
        
        viewMenu.add(new JSeparator());
        
        // Screen quality radio group. Auto sends setAutoCaptureQualityMode and then sets
        // autoCaptureQualityModeHolder; the fixed levels 90, 55 and 20 go through
        // setCaptureQuality.
        JMenu qualityItem = new JMenu(Messages.getMessage("PhoneWindow.screenQualityMenu"));
        GuiUtils.applyMnemonic(qualityItem);
        viewMenu.add(qualityItem);
        ButtonGroup qualityMenuGroup = new ButtonGroup();
        JRadioButtonMenuItem qualityAutoItem = new JRadioButtonMenuItem(
            Messages.getMessage("PhoneWindow.screenQualityAutoMenuItem"));
        GuiUtils.applyMnemonic(qualityAutoItem);
        qualityAutoItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.model.controlManager.invokeCommandAsync("setAutoCaptureQualityMode", null, null, null, null, null, null)
                    .done(new DoneCallback2() {
                        @Override
                        protected void onDone() {
                            PhoneWindow.this.model.mediaManager.autoCaptureQualityModeHolder.set(true);
                        }
                    });
            }
        });
        qualityAutoItem
            .setSelected(((Boolean) this.model.mediaManager.autoCaptureQualityModeHolder.get()).booleanValue());
        qualityMenuGroup.add(qualityAutoItem);
        qualityItem.add(qualityAutoItem);

        qualityItem.add(new JSeparator());
        JRadioButtonMenuItem qualityGoodItem = new JRadioButtonMenuItem(
            Messages.getMessage("PhoneWindow.screenQualityGoodMenuItem"));
        GuiUtils.applyMnemonic(qualityGoodItem);
        qualityGoodItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setCaptureQuality(90);
            }
        });
        // A fixed level starts selected only when auto mode is off and captureQualityHolder equals
        // its number. A stored quality of 70 with auto off therefore leaves no item selected.
        qualityGoodItem.setSelected(
            (!((Boolean) this.model.mediaManager.autoCaptureQualityModeHolder.get()).booleanValue())
                && (90 == ((Integer) this.model.mediaManager.captureQualityHolder.get()).intValue()));

        qualityMenuGroup.add(qualityGoodItem);
        qualityItem.add(qualityGoodItem);
        JRadioButtonMenuItem qualityNormalItem = new JRadioButtonMenuItem(
            Messages.getMessage("PhoneWindow.screenQualityNormalMenuItem"));
        GuiUtils.applyMnemonic(qualityNormalItem);
        qualityNormalItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setCaptureQuality(55);
            }
        });
        qualityNormalItem.setSelected(
            (!((Boolean) this.model.mediaManager.autoCaptureQualityModeHolder.get()).booleanValue())
                && (55 == ((Integer) this.model.mediaManager.captureQualityHolder.get()).intValue()));
        qualityMenuGroup.add(qualityNormalItem);
        qualityItem.add(qualityNormalItem);

        // Declared as JMenuItem but built as JRadioButtonMenuItem, so it still joins the group and
        // shows a radio mark.
        JMenuItem qualityBadItem = new JRadioButtonMenuItem(
            Messages.getMessage("PhoneWindow.screenQualityBadMenuItem"));
        GuiUtils.applyMnemonic(qualityBadItem);
        qualityBadItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setCaptureQuality(20);
            }
        });
        qualityBadItem.setSelected(
            (!((Boolean) this.model.mediaManager.autoCaptureQualityModeHolder.get()).booleanValue())
                && (20 == ((Integer) this.model.mediaManager.captureQualityHolder.get()).intValue()));

        qualityMenuGroup.add(qualityBadItem);
        qualityItem.add(qualityBadItem);
        // Four ratios for each of the two scale modes. addDisplaySizeItem selects the one that
        // matches the current viewMode read here.
        JMenu sizeItem = new JMenu(Messages.getMessage("PhoneWindow.displaySizeMenu"));
        GuiUtils.applyMnemonic(sizeItem);
        viewMenu.add(sizeItem);
        ViewMode viewMode = (ViewMode) this.model.settings.viewMode.get();
        ButtonGroup sizeGroup = new ButtonGroup();
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizeDevicePixelRatio100MenuItem", ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 100);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizeDevicePixelRatio75MenuItem", ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 75);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizeDevicePixelRatio50MenuItem", ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 50);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizeDevicePixelRatio25MenuItem", ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 25);
        sizeItem.add(new JSeparator());
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizePcDisplayRatio100MenuItem", ViewMode.ScaleMode.PC_DISPLAY_RATIO, 100);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizePcDisplayRatio75MenuItem", ViewMode.ScaleMode.PC_DISPLAY_RATIO, 75);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizePcDisplayRatio50MenuItem", ViewMode.ScaleMode.PC_DISPLAY_RATIO, 50);
        addDisplaySizeItem(viewMode, sizeItem, sizeGroup,
            "PhoneWindow.displaySizePcDisplayRatio25MenuItem", ViewMode.ScaleMode.PC_DISPLAY_RATIO, 25);
        // The colour vision filters appear only when GlobalFlags.enabled is set.
        if (GlobalFlags.enabled) {
            viewMenu.add(new JSeparator());
            addColorVisionFilterMenu(viewMenu);
        }
        // The key menu appears only when areButtonsOutOfSkin is true. Each item sends one pressKey
        // for its key code, unlike the toolbar buttons, which send separate down and up events.
        if (this.model.controlManager.areButtonsOutOfSkin()) {
            JMenu buttonMenu = new JMenu(Messages.getMessage("PhoneWindow.buttonsMenu"));
            GuiUtils.applyMnemonic(buttonMenu);
            menuBar.add(buttonMenu);
            ActionListener listener;
            JMenuItem item = new JMenuItem(Messages.getMessage("PhoneWindow.homeButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.HOME);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.backButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.BACK);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.menuButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.MENU);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.searchButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.SEARCH);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.volumeUpButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.VOLUME_UP);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
            item = new JMenuItem(Messages.getMessage("PhoneWindow.volumeDownButtonMenuItem"));
            GuiUtils.applyMnemonic(item);
            listener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.model.controlManager.pressKey(KeyCode.VOLUME_DOWN);
                }
            };
            item.addActionListener(listener);
            buttonMenu.add(item);
        }
        // Help links come from DeviceInfo when it exists, and an entry whose URL is null or empty
        // is left out. Each entry runs a named command first and opens the browser only after it
        // succeeds.
        JMenu helpMenu = new JMenu(Messages.getMessage("PhoneWindow.helpMenu"));
        GuiUtils.applyMnemonic(helpMenu);
        menuBar.add(helpMenu);
        JMenuItem opeartorItem = new JMenuItem(Messages.getMessage("PhoneWindow.openOperatorPageMenuItem"));
        GuiUtils.applyMnemonic(opeartorItem);
        final String operatorPage = hasDeviceInfo() ? getDeviceInfo().getCarrierPageUrl() : null;
        opeartorItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.runCommandThenOpenUrl("openOperatorPage", operatorPage);
            }
        });
        // The operator page is shown only when isRtk is false and the URL is non-empty.
        if (!(com.syraro.rdt.client.model.ClientSettings.isRtk() || Strings.isNullOrEmpty(operatorPage))) {
            helpMenu.add(opeartorItem);
        }
        JMenuItem manufactureItem = new JMenuItem(
            Messages.getMessage("PhoneWindow.openManufacturerPageMenuItem"));
        GuiUtils.applyMnemonic(manufactureItem);
        // The manufacturer item and the manual item below both read getManualPageUrl, so they open
        // the same address through different commands.
        final String manufacturerPage = hasDeviceInfo() ? getDeviceInfo().getManualPageUrl() : null;
        manufactureItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.runCommandThenOpenUrl("openManufacturerPage", manufacturerPage);
            }
        });
        if (!(com.syraro.rdt.client.model.ClientSettings.isRtk() || Strings.isNullOrEmpty(manufacturerPage))) {
            helpMenu.add(manufactureItem);
        }
        // With isRtk, a single service page whose URL comes from the message bundle takes the
        // place of the operator and manufacturer links.
        if (com.syraro.rdt.client.model.ClientSettings.isRtk()) {
            JMenuItem itemRTKPage = new JMenuItem(Messages.getMessage("PhoneWindow.openRemoteTestKitPageMenuItem"));
            GuiUtils.applyMnemonic(itemRTKPage);
            itemRTKPage.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    PhoneWindow.this.runCommandThenOpenUrl("openAboutServicePage", Messages.getMessage("PhoneWindow.openRemoteTestKitPageMenuItem.url"));
                }
            });
            helpMenu.add(itemRTKPage);
        }
        JMenuItem wikiItem = new JMenuItem(Messages.getMessage("PhoneWindow.openWikipediaPageMenuItem"));
        GuiUtils.applyMnemonic(wikiItem);
        final String wikipedia = hasDeviceInfo() ? getDeviceInfo().getWikipediaPageUrl() : null;
        wikiItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.runCommandThenOpenUrl("openWikipediaPage", wikipedia);
            }
        });
        // The separator before the wiki item is added only in isRtk mode, after the service page.
        if (!Strings.isNullOrEmpty(wikipedia)) {
            if (com.syraro.rdt.client.model.ClientSettings.isRtk()) {
                helpMenu.add(new JSeparator());
            }
            helpMenu.add(wikiItem);
        }
        JMenuItem manualItem = new JMenuItem(
            Messages.getMessage("PhoneWindow.openManualDownloadPageMenuItem"));
        GuiUtils.applyMnemonic(manualItem);
        final String manual = hasDeviceInfo() ? getDeviceInfo().getManualPageUrl() : null;
        manualItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PhoneWindow.this.runCommandThenOpenUrl("openManualDownloadPage", manual);
            }
        });
        // With isRtk false and every URL present, the order is operator, manufacturer, wiki,
        // separator, manual.
        if (!Strings.isNullOrEmpty(manual)) {
            if (!com.syraro.rdt.client.model.ClientSettings.isRtk()) {
                helpMenu.add(new JSeparator());
            }
            helpMenu.add(manualItem);
        }

        // This separator and the licences item are always added, even when no link entries come
        // before them.
        helpMenu.add(new JSeparator());

        JMenuItem aboutUsedSoftwareItem = new JMenuItem(Messages.getMessage("PhoneWindow.aboutUsedOpenSourceSoftwareMenuItem"));
        GuiUtils.applyMnemonic(aboutUsedSoftwareItem);
        aboutUsedSoftwareItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The licences dialog is centred on the screen because setLocationRelativeTo
                // receives null.
                OpenSourceLicensesDialog d = new OpenSourceLicensesDialog(PhoneWindow.this);
                d.setLocationRelativeTo(null);
                d.setVisible(true);
            }
        });
        helpMenu.add(aboutUsedSoftwareItem);

        // Development builds add a version entry that has no listener.
        if (ClientSettings.useInDevelopment) {
            helpMenu.add(new JSeparator());
            JMenuItem versionItem = new JMenuItem(Messages.getMessage("PhoneWindow.versionMenuItem"));
            GuiUtils.applyMnemonic(versionItem);
            helpMenu.add(versionItem);
        }
    }

    /**
     * Sends setFixedCaptureQualityMode with the quality as text, e.g. "55". Only on success does
     * it switch auto mode off and store the number, which selects the matching radio item the next
     * time the menus are built.
     */
    private void setCaptureQuality(final int value) {
        this.model.controlManager.invokeCommandAsync("setFixedCaptureQualityMode", "quality", "" + value, null, null, null, null)
            .done(new DoneCallback2() {
                @Override
                protected void onDone() {
                    PhoneWindow.this.model.mediaManager.autoCaptureQualityModeHolder.set(false);
                    PhoneWindow.this.model.mediaManager.captureQualityHolder.set(Integer.valueOf(value));
                }
            });
    }

    /**
     * Saves as PNG the image that the matching copy item puts on the clipboard: the device image as
     * shown, or the screen image as received.
     */
    private ActionListener saveImageAction(final boolean deviceImage) {
        // The chooser proposes a current-time name ending in .png. The image is fetched only after
        // the user approves, so it shows the moment of saving.
        return new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JFileChooser chooser = new JFileChooser();
                chooser.setSelectedFile(new File(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png"));
                if (chooser.showSaveDialog(PhoneWindow.this) != 0) {
                    return;
                }
                BufferedImage image = deviceImage ? PhoneWindow.this.model.mediaManager.getViewImageSnapshot()
                        : PhoneWindow.this.model.mediaManager.getOriginalImageCopy();
                try {
                    // A null image writes nothing and shows nothing; write errors show the
                    // exception's message.
                    if (image != null) {
                        ImageIO.write(image, "png", chooser.getSelectedFile());
                    }
                } catch (IOException e) {
                    GuiUtils.showMessage(PhoneWindow.this, e.getMessage());
                }
            }
        };
    }

    /**
     * Returns the frame itself. Inner listeners use it as the owner of their dialogs.
     */
    private PhoneWindow getWindow() {
        return this;
    }

    /**
     * Adds one radio item for a scale mode and percentage. A click sends setDeviceSize with
     * ratioMode devicePixel or pcDisplay and the ratio as text, e.g. pcDisplay and "50". Only
     * after success is settings.viewMode replaced, and its observer then resizes the frame.
     */
    private void addDisplaySizeItem(ViewMode mode, JMenu sizeItem, ButtonGroup sizeGroup, String key,
        final ViewMode.ScaleMode scaleMode, final int ratio) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(Messages.getMessage(key));
        GuiUtils.applyMnemonic(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String value1;
                switch (scaleMode) {
                case DEVICE_PIXEL_RATIO : 
                    value1 = "devicePixel";
                    break;
                case PC_DISPLAY_RATIO :
                    value1 = "pcDisplay";
                    break;
                default :
                    // An unlisted scale mode is sent as an empty ratioMode.
                    value1 = "";
                }
                PhoneWindow.this.model.controlManager.invokeCommandAsync("setDeviceSize", "ratioMode", "" + value1, "ratio",
                    "" + ratio, null, null).done(new DoneCallback2() {
                        @Override
                        protected void onDone() {
                            PhoneWindow.this.model.settings.viewMode.set(new ViewMode(scaleMode, ratio));
                        }
                    });
            }
        });
        // Starts selected when both the mode and the percentage match, e.g. PC_DISPLAY_RATIO with
        // 75.
        item.setSelected((mode.getMode() == scaleMode)
            && (mode.getValue() == ratio));
        sizeGroup.add(item);
        sizeItem.add(item);
    }

    /**
     * Reads the holder on every call. It may be null, which hasDeviceInfo tests before any getter
     * is used.
     */
    private DeviceInfo getDeviceInfo() {
        return (DeviceInfo) this.model.properties.deviceInfo.get();
    }

    private boolean hasDeviceInfo() {
        return getDeviceInfo() != null;
    }

    /**
     * Keeps the device's order. Entries equal to one of the four fixed locales go to index 0 and
     * all others to index 1, duplicates included; [en_US, fr_FR, ja_JP] gives [en_US, ja_JP] and
     * [fr_FR]. The local list hides the static field of the same name, hence the qualified name in
     * the test.
     */
    private List<Locale>[] splitLocales(List<Locale> deviceLocales) {
        List<Locale> supportedLocales = new ArrayList<Locale>();
        List<Locale> otherLocales = new ArrayList<Locale>();
        for (Locale deviceLocale : deviceLocales) {
            if (PhoneWindow.supportedLocales.contains(deviceLocale)) {
                supportedLocales.add(deviceLocale);
            } else {
                otherLocales.add(deviceLocale);
            }
        }
        return new List[] { supportedLocales, otherLocales };
    }

    private void installApp(File file) {
        // A directory, a missing path or an unreadable file shows the install error at once,
        // without sending any request to the device.
        if ((!file.isFile()) || (!file.canRead())) {
            JOptionPane.showMessageDialog(this, Messages.getMessage("PhoneWindow.installAppErrorDialog.message"));
            return;
        }
        // A failed install shows the same message as the local check.
        this.model.controlManager.installApplication(file).fail(new FailureHandler(this.model) {
            @Override
            protected void onFailure(ModelStateException e) {
                JOptionPane.showMessageDialog(PhoneWindow.this, Messages
                    .getMessage("PhoneWindow.installAppErrorDialog.message"));
            }
        });
    }

    /**
     * Builds the colour vision submenu: NORMAL first, then a separator, then PROTAN and DEUTAN.
     */
    private void addColorVisionFilterMenu(JMenu targetMenu) {
        JMenu colorVisionMenu = new JMenu(Messages.getMessage("PhoneWindow.colorVisionFilterMenu"));
        GuiUtils.applyMnemonic(colorVisionMenu);
        targetMenu.add(colorVisionMenu);
        ButtonGroup colorVisionMenuGroup = new ButtonGroup();
        addColorVisionFilterItem(colorVisionMenu, colorVisionMenuGroup,
            "PhoneWindow.noColorVisionFilterMenuItem", ColorBlindFilter.ColorBlindType.NORMAL);
        colorVisionMenu.add(new JSeparator());
        addColorVisionFilterItem(colorVisionMenu, colorVisionMenuGroup,
            "PhoneWindow.protanColorVisionFilterMenuItem", ColorBlindFilter.ColorBlindType.PROTAN);
        addColorVisionFilterItem(colorVisionMenu, colorVisionMenuGroup,
            "PhoneWindow.deutanColorVisionFilterMenuItem", ColorBlindFilter.ColorBlindType.DEUTAN);
    }

    /**
     * A click maps the type to its command word, e.g. DEUTAN to deutan, and sends
     * setColorVisionFilter. On success it stores the type in colorVisionFilterModeHolder. An
     * unlisted type would be sent as an empty mode.
     */
    private void addColorVisionFilterItem(JMenu colorVisionMenu, ButtonGroup colorVisionMenuGroup, String key,
        final ColorBlindFilter.ColorBlindType type) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(Messages.getMessage(key));
        GuiUtils.applyMnemonic(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String value;
                switch (type) {
                case NORMAL :
                    value = "normal";
                    break;
                case DEUTAN :
                    value = "deutan";
                    break;
                case PROTAN :
                    value = "protan";
                    break;
                case TRITAN :
                    value = "tritan";
                    break;
                default :
                    value = "";
                }
                PhoneWindow.this.model.controlManager
                    .invokeCommandAsync("setColorVisionFilter", "mode", "" + value, null, null, null, null)
                    .done(new DoneCallback2() {
                        @Override
                        protected void onDone() {
                            PhoneWindow.this.model.mediaManager.colorVisionFilterModeHolder.set(type);
                        }
                    });
            }
        });
        // Starts selected when the holder already equals this type.
        item.setSelected(this.model.mediaManager.colorVisionFilterModeHolder.get() == type);
        colorVisionMenuGroup.add(item);
        colorVisionMenu.add(item);
    }

    /**
     * Shows the dummy GPS panel and returns what onApply4 stored, or null if the panel was
     * cancelled or closed without applying. The AtomicReference lets the anonymous listener hand
     * the point back, and it is read as soon as GuiUtils.showDialog returns.
     */
    private double[] askDummyGpsLocation() {
        final AtomicReference<double[]> pointReference = new AtomicReference<double[]>();
        final JDialog dialog = new JDialog(this);
        GuiUtils.showDialog(dialog, new DummyGpsLocationPanel(new DummyGpsLocationPanel.Listener() {
            @Override
            public void onCancel(DummyGpsLocationPanel panel) {
                dialog.dispose();
            }

            @Override
            public void onApply4(DummyGpsLocationPanel panel, double latitude, double longitude) {
                dialog.dispose();
                pointReference.set(new double[] { latitude, longitude });
            }
        }));
        return (double[]) pointReference.get();
    }

    /**
     * Returns the stored adb path when it can be started. Otherwise it asks through AdbPathDialog
     * and returns the entered path, or null on cancel. A newly entered path is saved for next time
     * without being tested. The one-element array lets the listener write the result.
     */
    private String askAdbPath() {
        final String[] result = new String[1];
        result[0] = RecentPathPreferences.getInstance().getAdbPath();
        if (!isCommandAvailable(result[0])) {
            result[0] = null;
            final JDialog dialog = new JDialog(this);
            GuiUtils.showDialog(dialog, new AdbPathDialog(new AdbPathDialog.PathListener() {
                @Override
                public void onApply(AdbPathDialog dialog2, String adbPath) {
                    result[0] = adbPath;
                    dialog.dispose();
                }

                @Override
                public void onCancel(AdbPathDialog dialog2) {
                    dialog.dispose();
                }
            }));
            if (result[0] != null) {
                RecentPathPreferences.getInstance().setAdbPath(result[0]);
            }
        }
        return result[0];
    }

    // Treats the command as usable when "<command> version" can be started.
    private boolean isCommandAvailable(String command) {
        try {
            if (command == null) {
                return false;
            }
            // Only a successful start counts. The process is destroyed at once and its exit code
            // and output are ignored, so a null command or any start exception, such as a missing
            // file, gives false.
            Process process = Runtime.getRuntime().exec(new String[] { command, "version" });
            process.destroy();
            return true;
        } catch (Exception localException) {}
        return false;
    }

    /**
     * Asked of the frame's current graphics configuration. The frameless item uses the answer to
     * decide whether it can be enabled.
     */
    private boolean isTranslucencySupported() {
        return getGraphicsConfiguration().isTranslucencyCapable();
    }

    private void setTransparentMode(boolean transparent) {
        final Color background = getBackground();
        // Keeps the red, green and blue of the current background and sets alpha to 0 when
        // transparent or 255 when opaque. On macOS, transparent mode also sets
        // apple.awt.draggableWindowBackground to false on the root pane.
        setBackground(new Color(background.getRed(), background.getGreen(), background.getBlue(), transparent ? 0 : 255));
        if ((transparent) && (SystemUtils.IS_OS_MAC_OSX)) {
            getRootPane().putClientProperty("apple.awt.draggableWindowBackground", Boolean.FALSE);
        }
    }

    private static Component findComponentByClass(Container container,
        Class<? extends Component> componentClass) {
        // All direct children are checked first, then each child's subtree in order. The match is
        // on exact class, so a subclass of the wanted class does not count. Returns the first
        // match or null.
        for (Component c : container.getComponents()) {
            if (c.getClass().equals(componentClass)) {
                return c;
            }
        }
        for (Component c : container.getComponents()) {
            if ((c instanceof Container)) {
                Component r = findComponentByClass((Container) c, componentClass);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Opens the URL only once the command finishes without failure. If it fails, nothing opens and
     * this code shows no message.
     */
    private void runCommandThenOpenUrl(final String command, final String url) {
        this.model.controlManager.invokeCommandAsync(command, null, null, null, null, null, null)
            .done(new DoneCallback2() {
                @Override
                protected void onDone() {
                    PhoneWindow.this.openBrowser(url);
                }
            });
    }

    private void openBrowser(String url) {
        try {
            // A null or malformed URL, or a platform without browse support, ends here with only a
            // printed stack trace.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * When the close operation is 0 (DO_NOTHING_ON_CLOSE, as passed to showRelativeTo), closing
     * needs a YES answer; option type 0 is YES_NO_OPTION. With any other operation the model is
     * disposed without asking. The frame itself is disposed by the stateObservable observer once
     * the model reports DISPOSED.
     */
    private void bindWindowClosing() {
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                if (PhoneWindow.this.getDefaultCloseOperation() == 0) {
                    if (JOptionPane.showConfirmDialog(PhoneWindow.this,
                        Messages.getMessage("Launcher.closeConfirmationDialog.message"), Messages
                            .getMessage("Launcher.closeConfirmationDialog.title"), 0) != 0) {
                        return;
                    }
                    PhoneWindow.this.model.disposeAsync();
                } else {
                    PhoneWindow.this.model.disposeAsync();
                }
            }
        });
    }

    /**
     * Registers the observers that tie the frame to model state. Their bodies read screen and
     * sideToolBar only when a value changes, so they can be registered before those fields are
     * assigned.
     */
    private void bindModelListeners() {
        this.model.notificationRequiredObservable.addObserver(new Observer<ObservableValue<Boolean>>() {
            // The overlay observer keeps the glass pane it replaced so it can restore it. A false
            // value that arrives before any true is ignored because busyOverlay is still null.
            private Component previousGlassPane;
            private BusyOverlay busyOverlay;

            @Override
            public void onChanged(ObservableValue<Boolean> observableValue) {
                if (((Boolean) observableValue.getValue()).booleanValue()) {
                    this.previousGlassPane = PhoneWindow.this.getGlassPane();
                    this.busyOverlay = new BusyOverlay();
                    PhoneWindow.this.setGlassPane(this.busyOverlay);
                    this.busyOverlay.showOverlay();
                } else {
                    if (this.busyOverlay == null) {
                        return;
                    }
                    this.busyOverlay.hideOverlay();
                    PhoneWindow.this.setGlassPane(this.previousGlassPane);
                }
            }
        });
        this.model.stateObservable.addObserver(new Observer<ObservableValue<ContainerModel.ContainerState>>() {
            @Override
            public void onChanged(ObservableValue<ContainerModel.ContainerState> observableValue) {
                // Only DISPOSED closes the frame; every other state is ignored.
                if (observableValue.getValue() == ContainerModel.ContainerState.DISPOSED) {
                    PhoneWindow.this.dispose();
                }
            }
        });
        this.model.statusManager.deviceMessage.addObserver(new Observer<ObservableValue<DeviceMessage>>() {
            @Override
            public void onChanged(ObservableValue<DeviceMessage> observableValue) {
                DeviceMessage message = (DeviceMessage) observableValue.getValue();
                // A null message shows nothing.
                if (message == null) {
                    return;
                }
                JOptionPane.showMessageDialog(PhoneWindow.this, message.getMessage(), message.getTitle(),
                    toMessageType(message.getType()));
            }

            // Maps to JOptionPane message types: INFO to 1 (INFORMATION_MESSAGE), WARN to 2
            // (WARNING_MESSAGE), ERROR to 0 (ERROR_MESSAGE), anything else to -1 (PLAIN_MESSAGE).
            private int toMessageType(DeviceMessageType type) {
                switch (type) {
                case INFO :
                    return 1;
                case WARN :
                    return 2;
                case ERROR :
                    return 0;
                }
                return -1;
            }
        });
        this.model.statusManager.isClientPcImeEnabled.addObserver(new Observer<ObservableValue<Boolean>>() {
            @Override
            public void onChanged(ObservableValue<Boolean> value) {
                // Input methods on the screen component follow the value. Focus is then requested
                // for the frame and then the screen, so typing goes back to the device view.
                DeviceScreen screen = PhoneWindow.this.screen.getScreen();
                screen.enableInputMethods(((Boolean) value.getValue()).booleanValue());
                PhoneWindow.this.requestFocusInWindow();
                screen.requestFocusInWindow();
            }
        });
        this.model.mediaManager.securedScreenProperty.addObserver(new Observer<ObservableValue<Boolean>>() {
            @Override
            public void onChanged(ObservableValue<Boolean> observableValue) {
                // Runs on every change of securedScreenProperty, whichever way it changed, hiding
                // the keyboard and showing a warning (type 2).
                PhoneWindow.this.model.controlManager.hideKeyboard();
                JOptionPane.showMessageDialog(PhoneWindow.this,
                    Messages.getMessage("PhoneWindow.showSecuredScreenDialog.message"),
                    Messages.getMessage("PhoneWindow.showSecuredScreenDialog.title"), 2);
            }
        });
        this.model.settings.viewRotationView.addObserver(new Observer<ObservableValue<DisplayRotation>>() {
            @Override
            public void onChanged(ObservableValue<DisplayRotation> value) {
                DisplayRotation newRotation = (DisplayRotation) value.getValue();
                Container container = PhoneWindow.this.getContentPane();
                Dimension containerSize;
                // An odd difference between old and new getValue, such as 0 to 1, swaps the sides,
                // so 400x700 becomes 700x400. An even one, such as 0 to 2, keeps them.
                // resizeToContent then adds frame, menu and toolbar space.
                if (Math.abs(newRotation.getValue() - ((DisplayRotation) value.getOldValue()).getValue()) % 2 == 1) {
                    containerSize = new Dimension(container.getHeight(), container.getWidth());
                } else {
                    containerSize = new Dimension(container.getWidth(), container.getHeight());
                }
                PhoneWindow.this.resizeToContent(containerSize);
            }
        });
        this.model.settings.viewMode.addObserver(new Observer<ObservableValue<ViewMode>>() {
            @Override
            public void onChanged(ObservableValue<ViewMode> observableValue) {
                // The size is recomputed from the new view mode rather than scaled from the
                // current frame.
                PhoneWindow.this.resizeToContent(PhoneWindow.this.model.settings.computeDisplaySize(PhoneWindow.this));
            }
        });
        // Switching needs the frame disposed first, because setUndecorated may only be called
        // while the frame is not displayable. The frame is then repacked at its current content
        // size and shown again.
        this.model.settings.framelessMode.addObserver(new Observer<ObservableValue<Boolean>>() {
            private Point previousLocation;
            private Color previousBackground = Color.LIGHT_GRAY;

            @Override
            public void onChanged(ObservableValue<Boolean> observableValue) {
                if (((Boolean) observableValue.getValue()).booleanValue()) {
                    // previousLocation is the screen panel's offset inside the decorated frame,
                    // and previousLocationOnScreen is the panel's screen position. Placing the
                    // undecorated frame there keeps the panel still.
                    this.previousLocation = SwingUtilities.convertPoint(PhoneWindow.this.screen, new Point(),
                        PhoneWindow.this);
                    Point previousLocationOnScreen = new Point();
                    SwingUtilities.convertPointToScreen(previousLocationOnScreen, PhoneWindow.this.screen);
                    PhoneWindow.this.dispose();
                    // The background is saved before transparency clears its alpha, so it can be
                    // restored on the way back.
                    this.previousBackground = PhoneWindow.this.getBackground();
                    PhoneWindow.this.setUndecorated(true);
                    PhoneWindow.this.setJMenuBar(null);
                    PhoneWindow.this.setTransparentMode(true);
                    PhoneWindow.this.sideToolBar.setOpaque(false);
                    // Pinning the preferred size to the current size makes pack keep the content
                    // area the same.
                    PhoneWindow.this.getContentPane().setPreferredSize(PhoneWindow.this.getContentPane().getSize());
                    PhoneWindow.this.pack();
                    PhoneWindow.this.setLocation(previousLocationOnScreen);
                    PhoneWindow.this.setVisible(true);
                } else {
                    // On the way back the panel is found by class. Its screen position minus the
                    // stored offset places the decorated frame so the panel stays put: a panel at
                    // (500,300) with offset (8,50) gives a frame at (492,250).
                    Component screenComponent = PhoneWindow.findComponentByClass(PhoneWindow.this.getContentPane(),
                        DevicePanel.class);
                    Point previousLocationOnScreen = new Point();
                    SwingUtilities.convertPointToScreen(previousLocationOnScreen, screenComponent);
                    PhoneWindow.this.dispose();
                    PhoneWindow.this.setBackground(this.previousBackground);
                    PhoneWindow.this.setUndecorated(false);
                    // A brand new menu bar is built, so the item fields and the menu observers are
                    // set up again.
                    PhoneWindow.this.createMenuBar();
                    PhoneWindow.this.setTransparentMode(false);
                    PhoneWindow.this.sideToolBar.setOpaque(true);
                    PhoneWindow.this.getContentPane().setPreferredSize(PhoneWindow.this.getContentPane().getSize());
                    PhoneWindow.this.pack();
                    previousLocationOnScreen.translate(-this.previousLocation.x, -this.previousLocation.y);
                    PhoneWindow.this.setLocation(previousLocationOnScreen);
                    PhoneWindow.this.setVisible(true);
                }
            }
        });

        this.model.statusManager.isClipboardUtilityDetected.addObserver(new Observer<ObservableValue<Boolean>>() {
            @Override
            public void onChanged(ObservableValue<Boolean> observableValue) {
                // The message shows only when detection becomes true.
                if (((Boolean) observableValue.getValue()).booleanValue())
                    JOptionPane.showMessageDialog(PhoneWindow.this, Messages.getMessage("PhoneWindow.clipboardUtilityDetectedErrorDialog.message"));
            }
        });
    }

    /**
     * Turns a content-area size into a frame size and changes the passed Dimension in place. It
     * adds insets, adds the menu bar height, widens to the menu bar's preferred width, then adds
     * the toolbar width on the narrow side. With insets 31,8,8,8 and a 23 px menu, 400x700 becomes
     * 416x762; portrait then gives 454x762.
     */
    private void resizeToContent(Dimension containerSize) {
        Insets insets = getInsets();
        containerSize.width += insets.left + insets.right;
        containerSize.height += insets.top + insets.bottom;
        JMenuBar menuBar = getJMenuBar();
        if (menuBar != null) {
            containerSize.height += menuBar.getHeight();
            containerSize.width = Math.max(containerSize.width, menuBar.getPreferredSize().width);
        }
        // the side tool bar width is moved between the axes depending on orientation
        if (containerSize.width >= containerSize.height) {
            containerSize.height -= this.toolBarWidth;
        } else {
            containerSize.width += this.toolBarWidth;
        }

        // setSize is applied before revalidate so the layout is redone at the new size.
        setSize(containerSize);

        revalidate();
        // If the frame did not take the requested size, an information message is shown (type 1).
        if (!containerSize.equals(getSize())) {
            JOptionPane.showMessageDialog(this,
                Messages.getMessage("PhoneWindow.changeWindowSizeErrorDialog.message"),
                Messages.getMessage("PhoneWindow.changeWindowSizeErrorDialog.message.title"), 1);
        }
    }

    /**
     * Called after construction. The close operation set here decides whether closing asks for
     * confirmation. pack uses the preferred content size from the constructor, and a null window
     * centres the frame on the screen.
     */
    public void showRelativeTo(Window window, int defaultCloseOperation) {
        setDefaultCloseOperation(defaultCloseOperation);
        pack();
        setLocationRelativeTo(window);
        setVisible(true);
    }
}
