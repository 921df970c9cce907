/*
 * A panel shown after an account is created that offers two paths: go to the main view, or buy
 * points with a chosen charge plan. setAccountData supplies the user name, password and plan list;
 * the credentials are stored and passed back unchanged on go-to-main, and the plans fill the combo
 * box. The buy button passes the selected ChargePlan to the listener. Until setAccountData runs,
 * the credentials are null and the combo box is empty.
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
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import tv.solnetor.cloudtestlab.thrift.ChargePlan;

public final class CompleteCreatingAccountDialog extends TitledPanel {
	/**
	 * Receives both callbacks; the constructor rejects null.
	 */
	private final CompleteCreatingAccountDialog.CompleteCreatingAccountListener listener;
	private final JButton goToMainButton;
	private final JComboBox planComboBox;
	/**
	 * Set only by setAccountData and forwarded as-is to onGoToMain; they stay null if that method
	 * is never called.
	 */
	private String userName;
	private String password;

	public static void main(final String[] args) {
		GuiUtils.setLocale(Locale.ENGLISH);
		GuiUtils.showFrame(new CompleteCreatingAccountDialog(new CompleteCreatingAccountListener() {
			@Override
			public void onGoToMain(final CompleteCreatingAccountDialog dialog, final String userName, final String password) {
				System.out.println("onGoToMain");
			}

			@Override
			public void onBuyPoints2(final CompleteCreatingAccountDialog dialog, final ChargePlan plan) {
				System.out.println("onBuyPoints(" + plan + ")");
			}
		}));
	}

	public CompleteCreatingAccountDialog(final CompleteCreatingAccountListener listener) {
		super(Messages.getMessage("CompleteCreatingAccount.title"));

		this.listener = Preconditions.checkNotNull(listener);

		// Column 4 grows. "2, 2, 5, 1" spans columns 2 to 6, so full-width rows line up with the
		// buttons in column 6.
		setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("left:default"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						RowSpec.decode("default:grow"),
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.RELATED_GAP_ROWSPEC,
				}));

		final JLabel messageLable = new JLabel(Messages.getMessage("CompleteCreatingAccount.message"));
		add(messageLable, "2, 2, 5, 1");

		goToMainButton = new JButton(Messages.getMessage("CompleteCreatingAccount.goToMainButton"));
		GuiUtils.applyMnemonic(goToMainButton);
		add(goToMainButton, "6, 4");

		// An empty panel in growing row 6 absorbs extra height, keeping the message at the top and
		// the plan section at the bottom.
		add(new JPanel(), "2, 6, 5, 1, fill, fill");

		add(new JSeparator(), "2, 8, 5, 1");

		final JTextArea instructionsTextArea = new JTextArea(Messages.getMessage("CompleteCreatingAccount.instructions"));
		instructionsTextArea.setEditable(false);
		instructionsTextArea.setOpaque(false);
		add(instructionsTextArea, "2, 10, 5, 1");

		final JLabel planComboBoxLebel = new JLabel(Messages.getMessage("CompleteCreatingAccount.planComboBox"));
		GuiUtils.applyMnemonic(planComboBoxLebel);
		add(planComboBoxLebel, "2, 12");

		planComboBox = new JComboBox();
		// Renders each plan by its name rather than its toString; a null value, as with no
		// selection, is passed on as null and shows blank.
		planComboBox.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value, final int index,
					final boolean isSelected, final boolean cellHasFocus) {
				// The cast holds because setAccountData fills the model only with the ChargePlan
				// list it is given.
				final ChargePlan plan = (ChargePlan)value;
				return super.getListCellRendererComponent(list, plan == null ? null : plan.getName(), index, isSelected, cellHasFocus);
			}
		});
		planComboBoxLebel.setLabelFor(planComboBox);
		add(planComboBox, "4, 12, 3, 1, fill, default");

		final JButton buyButton = new JButton(Messages.getMessage("CompleteCreatingAccount.buyButton"));
		GuiUtils.applyMnemonic(buyButton);
		add(buyButton, "6, 14");

		goToMainButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				listener.onGoToMain(CompleteCreatingAccountDialog.this, userName, password);
			}
		});
		buyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Looks up the plan by selected index, so index 1 gives the second plan. With an
				// empty model the index is -1, and DefaultComboBoxModel returns null for an
				// out-of-range index, so the listener gets a null plan.
				listener.onBuyPoints2(CompleteCreatingAccountDialog.this, (ChargePlan)planComboBox.getModel().getElementAt(planComboBox.getSelectedIndex()));
			}
		});
	}

	@Override
	public void onShow() {
		// Focus goes to the go-to-main button when the panel is shown.
		goToMainButton.requestFocus();
	}

	/**
	 * plans must be non-null, since toArray is called on it. Each call replaces the whole model;
	 * the array constructor of DefaultComboBoxModel selects the first plan when the list is not
	 * empty.
	 */
	public void setAccountData(final String userName, final String password, final List<ChargePlan> plans) {
		this.userName = userName;
		this.password = password;
		planComboBox.setModel(new DefaultComboBoxModel(plans.toArray()));
	}

	public interface CompleteCreatingAccountListener {
		void onGoToMain(CompleteCreatingAccountDialog dialog, String userName, String password);
		void onBuyPoints2(CompleteCreatingAccountDialog dialog, ChargePlan plan);
	}
}
