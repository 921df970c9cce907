/*
 * Panel that lets the user pick a ChargePlan from a combo box and buy it. The combo stays empty
 * until setPlans supplies the plans, its renderer shows each plan by name, and the buy button
 * passes the selected plan to the PurchaseListener given at construction.
 */
package com.syraro.rdt.client.view.dialogs;

import com.google.common.base.Preconditions;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import tv.solnetor.cloudtestlab.thrift.ChargePlan;

/**
 * A dialog to let user to buy points.
 * 
 */
public final class AddPointsPanel extends TitledPanel {
    private final PurchaseListener listener;
    /**
     * Holds ChargePlan objects directly; only the renderer turns them into names.
     */
    private final JComboBox planCombo;

    /**
     * Demo entry point that shows the panel with the English locale and prints each purchase.
     */
    public static void main(String[] args) {
        GuiUtils.setLocale(Locale.ENGLISH);

        GuiUtils.showFrame(new AddPointsPanel(new PurchaseListener() {
            @Override
            public void onPurchase(AddPointsPanel panel, ChargePlan plan) {
                System.out.println("buyPoints(" + plan + ")");
            }
        }));
    }

    public AddPointsPanel(PurchaseListener listener) {
        super(Messages.getMessage("AddPoints.title"));
        this.listener = Preconditions.checkNotNull(listener);

        // Row 2 grows to hold the instructions; row 4 has the label in column 2 and the combo
        // spanning columns 4 to 6; row 6 puts the buy button in the centred column 6.
        setLayout(new FormLayout(new ColumnSpec[] { FormFactory.RELATED_GAP_COLSPEC, FormFactory.DEFAULT_COLSPEC, FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("default:grow"), FormFactory.RELATED_GAP_COLSPEC, ColumnSpec.decode("center:default"), FormFactory.RELATED_GAP_COLSPEC, }, new RowSpec[] { FormFactory.RELATED_GAP_ROWSPEC, RowSpec.decode("fill:default:grow"), FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, FormFactory.DEFAULT_ROWSPEC, FormFactory.RELATED_GAP_ROWSPEC, }));

        final JTextArea textArea = new JTextArea(Messages.getMessage("AddPoints.instructions"));
        textArea.setEditable(false);
        textArea.setOpaque(false);
        add(textArea, "2, 2, 5, 1");

        final JLabel planLabel = new JLabel(GuiUtils.localize(Messages.getMessage("AddPoints.planLabel")));
        GuiUtils.applyMnemonic(planLabel);
        add(planLabel, "2, 4, left, default");

        planCombo = new JComboBox();
        planCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                ChargePlan plan = (ChargePlan) value;
                // Hands the plan's name, or null for an empty entry, to the default renderer, so
                // the list shows names instead of the object's string form.
                return super.getListCellRendererComponent(list, plan == null ? null : plan.getName(), index, isSelected, cellHasFocus);
            }
        });
        planLabel.setLabelFor(planCombo);
        add(planCombo, "4, 4, 3, 1, fill, default");

        final JButton buyButton = new JButton(GuiUtils.localize(Messages.getMessage("AddPoints.buyButton")));
        GuiUtils.applyMnemonic(buyButton);
        add(buyButton, "6, 6");

        buyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Looks up the model element at the selected index, which is the plan currently
                // selected in the combo.
                listener.onPurchase(AddPointsPanel.this, (ChargePlan) planCombo.getModel().getElementAt(planCombo.getSelectedIndex()));
            }
        });
    }

    @Override
    public void onShow() {
        planCombo.requestFocus();
    }

    public void setPlans(List<ChargePlan> plans) {
        // Replaces the whole model with one built from an array copy of the list, so later changes
        // to the list do not reach the combo; for a non-empty list the first plan becomes the
        // selection.
        planCombo.setModel(new DefaultComboBoxModel(plans.toArray()));
    }

    /**
     * Callback for the buy button, receiving this panel and the chosen plan.
     */
    public interface PurchaseListener {
        void onPurchase(AddPointsPanel panel, ChargePlan plan);
    }
}
