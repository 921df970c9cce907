/*
 * Shows a titled panel listing the given locales by display name, preselects the default one and
 * reports the user's choice through a PhoneLanguageListener. The constructor builds the list and
 * both buttons. Apply maps the selected row back to the Locale at the same position in the list,
 * and Cancel only notifies the listener. Row i of the JList and element i of the locales list stay
 * aligned because the names array is filled in the list's iteration order.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class PhoneLanguageDialog extends TitledPanel {
    private final PhoneLanguageListener listener;

    private final List<Locale> locales;

    private JList localeList;

    private JButton applyButton;

    /**
     * Standalone preview that shows the panel in a frame with Japanese and English offered and
     * English preselected, printing each callback to standard output.
     */
    public static void main(String[] args) {
        List<Locale> locales = Arrays.asList(new Locale[] { Locale.JAPANESE,
                Locale.ENGLISH });

        GuiUtils.setLocale(Locale.ENGLISH);
        GuiUtils.showFrame(new PhoneLanguageDialog(
                new PhoneLanguageListener() {
                    @Override
                    public void onApply(PhoneLanguageDialog source,
                            Locale locale) {
                        System.out.println("onApply(\"" + locale + "\")");
                    }

                    @Override
                    public void onCancel(PhoneLanguageDialog source) {
                        System.out.println("onCancel");
                    }

                }, locales, Locale.ENGLISH));
    }

    public PhoneLanguageDialog(PhoneLanguageListener listener,
            final List<Locale> locales, Locale defaultLocale) {
        super(Messages.getMessage("PhoneLanguageSetting.title"));
        // The listener is required, so a null one fails here rather than on the first button
        // press.
        this.listener = Preconditions.checkNotNull(listener);
        this.locales = locales;

        setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new FormLayout(new ColumnSpec[] {
                FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_COLSPEC }, new RowSpec[] {
                FormFactory.RELATED_GAP_ROWSPEC,
                RowSpec.decode("default:grow"),
                FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC,
                FormFactory.RELATED_GAP_ROWSPEC }));
        add(panel, BorderLayout.CENTER);

        // build list selection
        String[] localeNames = new String[locales.size()];
        int i = 0;
        // Stays 0 when defaultLocale is not in the list, so the first entry is selected. With
        // duplicate matches the last one wins because later hits overwrite it.
        int defaultLocaleIndex = 0;
        for (Locale locale : locales) {
            if (locale.equals(defaultLocale)) {
                defaultLocaleIndex = i;
            }
            // getDisplayName() renders the name in the default display locale, so the same entry
            // can read differently depending on the UI language.
            localeNames[i++] = locale.getDisplayName();
        }
        localeList = new JList(localeNames);
        JScrollPane listScrollPane = new JScrollPane(localeList);
        listScrollPane.setPreferredSize(new Dimension(250, 250));
        listScrollPane
                .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Cell 2,2 is the growing row, so the scroll pane absorbs extra height. Both buttons share
        // row 4 at opposite edges of column 2.
        panel.add(listScrollPane, "2, 2, fill, fill");

        // define the apply button
        applyButton = new JButton(
                Messages.getMessage("PhoneLanguageSetting.applyButton"));
        panel.add(applyButton, "2, 4, left, default");
        GuiUtils.applyMnemonic(applyButton);

        // Selection is set after the list is filled so the default locale is highlighted and
        // scrolled into view when the panel opens.
        localeList.setSelectedIndex(defaultLocaleIndex);
        localeList.ensureIndexIsVisible(defaultLocaleIndex);

        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int selectedIndex = localeList.getSelectedIndex();
                // An index of -1 means nothing is selected, and Apply then does nothing instead of
                // indexing the list.
                if (selectedIndex < 0) {
                    return;
                }
                // The index maps straight into the locales list. For example, selecting row 1 of
                // [JAPANESE, ENGLISH] sends ENGLISH.
                PhoneLanguageDialog.this.listener.onApply(PhoneLanguageDialog.this, locales
                        .get(selectedIndex));
            }
        });

        // define cancel button
        JButton cancelButton = new JButton(
                Messages.getMessage("PhoneLanguageSetting.cancelButton"));
        panel.add(cancelButton, "2, 4, right, default");
        GuiUtils.applyMnemonic(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                PhoneLanguageDialog.this.listener.onCancel(PhoneLanguageDialog.this);
            }
        });
    }

    /**
     * Apply is re-enabled on every validation change whatever the state, since this panel has no
     * validated fields of its own.
     */
    @Override
    void onValidationChanged() {
        applyButton.setEnabled(true);
    }

    @Override
    public void onShow() {
    }

    /**
     * Each callback receives the dialog that fired it.
     */
    public static interface PhoneLanguageListener {
        public void onApply(PhoneLanguageDialog source, Locale locale);

        public void onCancel(PhoneLanguageDialog source);
    }
}
