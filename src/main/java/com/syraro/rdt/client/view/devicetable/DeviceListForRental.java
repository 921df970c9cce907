/*
 * A Swing panel that lists the devices a user can rent and the devices they have already rented,
 * shows the account's points, and turns button clicks into calls on a Listener. The constructor
 * builds the widgets, then binds them to the DeviceListsModel observables, then attaches the
 * button actions. Each action reads the selected row (view index converted to model index), may
 * ask for a duration or a confirmation in a dialog, and then calls back. Selection changes and
 * table-data changes recompute which buttons are enabled or visible. When the model reports
 * logout, the window holding the panel is closed.
 */
package com.syraro.rdt.client.view.devicetable;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.view.dialogs.RentalTimeDialog;
import com.syraro.rdt.client.view.dialogs.TitledPanel;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.SearchField;
import com.syraro.utils.lifecycle.ContainerModel.ContainerState;
import com.syraro.utils.table.ColumnTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentalType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;

/**
 * Panel with a title; all of its widgets are created in initComponents and fed from the model in
 * loadData.
 */
public final class DeviceListForRental extends TitledPanel {



	/**
	 * Receives the user's requests; every callback gets this panel as its first argument, so one
	 * listener can serve several panels.
	 */
	public interface Listener {

		void onLogout(DeviceListForRental dialog);

		void onAddPoints(DeviceListForRental dialog, String userName);

		/**
		 * The panel passes either the units chosen in RentalTimeDialog or, for a device confirmed
		 * as free, the model's rental unit minutes.
		 */
		void rentDevice(DeviceListForRental dialog, NotRentedDevice device, int minutes);

		void launchDevice(DeviceListForRental dialog, RentedDevice device);

		void extendDevice(DeviceListForRental dialog, RentedDevice device, int minutes);

		void returnDevice(DeviceListForRental dialog, RentedDevice device);
	}



	/**
	 * Most options (free mode, extra columns, unit minutes) are read once when the panel is built;
	 * only account status, container state and login state are observed afterwards.
	 */
	private DeviceListsModel model;

	private Listener listener;

	private JLabel userNameLabel;

	private JButton logoutButton;

	private JLabel pointsLabel;

	private JButton addPointsButton;

	private JTable notRentedTable;

	private SearchField searchBar;

	private JButton rentButton;

	private JTable rentedTable;

	private JButton launchButton;

	private JComboBox unitComboBox;

	private JButton extendButton;
	private JButton returnButton;
	private JSeparator buttonSeparator;
	/**
	 * The call order matters: loadData writes into the labels and tables that initComponents
	 * creates. Actions are attached last, once the table models exist for getSelected... to read.
	 */
	public DeviceListForRental(DeviceListsModel model, Listener listener) {
		super(Messages.getMessage("DeviceListForRental.title"));

		this.model = model;
		this.listener = listener;

		initComponents();
		loadData();

		addListeners();
	}

	private void addListeners() {
		logoutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				listener.onLogout(DeviceListForRental.this);
			}
		});
		addPointsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reads the user name at click time, not the value shown in the label.
				listener.onAddPoints(DeviceListForRental.this, model.userNameObservable.get());
			}
		});
		rentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final NotRentedDevice device = getSelectedNotRentedDevice();
				if (device == null) return;

				// Free devices are rented for one unit after a confirmation instead of asking for a duration
				if ((device.getPointsPerUnitForPcClient() != 0) || model.siPackageFreeModeEnabledObservable.get()) {
					// The dialog is parented to the enclosing frame and disposed in both
					// callbacks, so cancelling or applying both close it.
					final JDialog dialog = new JDialog(getFrame());
					GuiUtils.showDialog(dialog, new RentalTimeDialog(new RentalTimeDialog.RentalTimeListener() {
								public void onCancel(RentalTimeDialog dialog2) {
									dialog.dispose();
								}
								public void onApply(RentalTimeDialog dialog2, int units) {
									dialog.dispose();

									listener.rentDevice(DeviceListForRental.this, device, units);
								}
							}, RentalTimeDialog.RentalType.RENT, model.rentalUnitMinutesObservable.get(), device.getDeviceInfo().getProductName()));
				} else {
					// The device's product name is passed as the first format argument of the
					// localized confirmation text.
					final String message = MessageFormat.format(Messages.getMessage("DeviceListForRental.freeDeviceConfirmDialog.message"), device.getDeviceInfo().getProductName());
					final String title = Messages.getMessage("DeviceListForRental.confirmDialog.title");
					// Any answer other than Yes, including closing the dialog, leaves the device
					// unrented.
					if (JOptionPane.showConfirmDialog(DeviceListForRental.this, message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

					listener.rentDevice(DeviceListForRental.this, device, model.rentalUnitMinutesObservable.get());
				}
			}
		});
		launchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final RentedDevice device = getSelectedRentedDevice();
				// Null when no row is selected; the button is normally disabled then, but the
				// check still guards a click.
				if (device == null) return;

				listener.launchDevice(DeviceListForRental.this, device);
			}
		});
		extendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final RentedDevice device = getSelectedRentedDevice();
				if (device == null) return;
				// Same duration dialog as renting, but in EXTEND mode, with the current rental
				// unit length and the device name.
				final JDialog dialog = new JDialog(getFrame());
				GuiUtils.showDialog(dialog, new RentalTimeDialog(new RentalTimeDialog.RentalTimeListener() {
							public void onCancel(RentalTimeDialog dialog2) {
								dialog.dispose();
							}
							public void onApply(RentalTimeDialog dialog2, int units) {
								dialog.dispose();

								listener.extendDevice(DeviceListForRental.this, device, units);
							}
						}, RentalTimeDialog.RentalType.EXTEND, model.rentalUnitMinutesObservable.get(), device.getDeviceInfo().getProductName()));
			}
		});
		returnButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final RentedDevice device = getSelectedRentedDevice();
				if (device == null) return;
				// Returning needs an explicit Yes; the button is shown only for paid rentals (see
				// updateRentedButtons).
				final String message = MessageFormat.format(Messages.getMessage("DeviceListForRental.returnConfirmDialog.message"), device.getDeviceInfo().getProductName());
				final String title = Messages.getMessage("DeviceListForRental.returnConfirmDialog.title");
				if (JOptionPane.showConfirmDialog(DeviceListForRental.this, message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

				listener.returnDevice(DeviceListForRental.this, device);
			}
		});
	}

	private void loadData() {
		// Filled once from the current user name; later changes to the observable are not shown.
		userNameLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.userNameLabel"), model.userNameObservable.get()));

		// Sets the label from the current status now; the observer below keeps it in step with
		// later account updates.
		updatePointsLabel();
		model.accountRentalStatusObservable.addObserver(new Observer<ObservableValue<AccountRentalStatus>>(){
			public void onChanged(ObservableValue<AccountRentalStatus> param) {
				updatePointsLabel();
			}
		});

		NotRentedDeviceTableModel notRentedModel;
		// The column flags, free mode and unit minutes are passed as snapshots, so the columns are
		// fixed for this panel's lifetime.
		notRentedModel = new NotRentedDeviceTableModel(model.notRentedDevicesObservable, model.siPackageFreeModeEnabledObservable.get(), model.buildIdColumnEnabledObservable.get(), model.imeiColumnEnabledObservable.get(), model.soundColumnEnabledObservable.get(), model.rentalUnitMinutesObservable.get());
		// A data refresh can change the selected device's availability, so the rent button is
		// checked again.
		notRentedModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateRentButton(getSelectedNotRentedDevice());
			}
		});
		notRentedTable.setModel(notRentedModel);
		// updatePointsLabel also recomputes the rent button, so the second call repeats that check
		// without a points guard.
		notRentedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updatePointsLabel();

				updateRentButton(getSelectedNotRentedDevice());
			}
		});
		// setupTable must follow setModel: it sizes columns from the installed model and turns on
		// the automatic row sorter, which the next line uses.
		setupTable(notRentedTable, Messages.getMessage("DeviceListForRental.notRentedDeviceList.emptyMessage"));
		notRentedTable.getRowSorter().setSortKeys(notRentedModel.getDefaultSortKeys());

		// The search field filters through the same sorter the table sorts with; the cast relies
		// on the automatically created sorter being a TableRowSorter.
		searchBar.setSorter((TableRowSorter)notRentedTable.getRowSorter());

		RentedDeviceTableModel rentedModel;

		// The login token is passed along with the rented-device list; this is the model that is
		// disposed when the container state becomes DISPOSED below.
		rentedModel =  new RentedDeviceTableModel(model.loginTokenObservable.get(), model.rentedDevicesObservable, model.buildIdColumnEnabledObservable.get(), model.imeiColumnEnabledObservable.get(), model.soundColumnEnabledObservable.get());
		rentedModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateRentedButtons(getSelectedRentedDevice());
			}
		});
		rentedTable.setModel(rentedModel);
		rentedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateRentedButtons(getSelectedRentedDevice());
			}
		});
		setupTable(rentedTable, Messages.getMessage("DeviceListForRental.rentedDeviceList.emptyMessage"));
		rentedTable.getRowSorter().setSortKeys(rentedModel.getDefaultSortKeys());

		// Lines up the not-rented table's first column with the rented table's first two columns,
		// plus the third in free mode. Example: widths 80 and 120 give 200; in free mode a third
		// column of 90 gives 290.
		notRentedTable.getColumnModel().getColumn(0).setPreferredWidth(rentedTable.getColumnModel().getColumn(0).getPreferredWidth() + rentedTable.getColumnModel().getColumn(1).getPreferredWidth() + ((model.siPackageFreeModeEnabledObservable.get().booleanValue()) ? (rentedTable.getColumnModel().getColumn(2).getPreferredWidth()) : (0)));

		// The countdown ends with the model, which logging out disposes.
		model.stateObservable.addObserver(new Observer<ObservableValue<ContainerState>>(){
			public void onChanged(ObservableValue<ContainerState> param) {
				if (param.getValue() == ContainerState.DISPOSED) rentedModel.dispose();
			}
		});

		// Only a change to false acts. The cast assumes the panel's root is a JFrame, and
		// disposing it closes the whole window.
		model.loggedInObservable.addObserver(new Observer<ObservableValue<Boolean>>(){
			public void onChanged(ObservableValue<Boolean> param) {
				if (param.getValue().booleanValue()) return;
				final JFrame frame = (JFrame)SwingUtilities.getRoot(DeviceListForRental.this);
				frame.dispose();
			}
		});
	}

	private void initComponents() {
		// Odd column and row indices are gaps, so content sits at even indices 2 to 14. Rows 8 and
		// 16 grow and hold the two tables; columns 8, 12 and 14 are at least 60dlu wide for the
		// buttons.
		this.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(60dlu;default)"),
				FormFactory.RELATED_GAP_COLSPEC,
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(60dlu;default)"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("max(60dlu;default)"),
				FormFactory.RELATED_GAP_COLSPEC,},
				new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:max(200px;min):grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:max(150px;min):grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				RowSpec.decode("fill:default"),
				FormFactory.RELATED_GAP_ROWSPEC,}));
		// Starts with an empty name; loadData fills in the real one.
		userNameLabel = new JLabel(MessageFormat.format(Messages.getMessage("DeviceListForRental.userNameLabel"), ""));
		this.add(userNameLabel, "2, 2, default, center");
		logoutButton = new JButton(Messages.getMessage("DeviceListForRental.logoutButton"));
		GuiUtils.applyMnemonic(logoutButton);
		this.add(logoutButton, "4, 2, left, default");
		pointsLabel = new JLabel(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), "-"));
		this.add(pointsLabel, "6, 2, right, default");
		final String overwriteTitle = model.overwriteAddPointsTitleObservable.get();
		// An empty override title falls back to the localized default caption.
		addPointsButton = new JButton((!"".equals(overwriteTitle)) ? (overwriteTitle) : (Messages.getMessage("DeviceListForRental.addPointsButton")));
		GuiUtils.applyMnemonic(addPointsButton);
		// The button spans the seven columns from 8 to 14.
		this.add(addPointsButton, "8, 2, 7, 1");
		// Without the add-points button, the points label is removed and re-added at column 14, so
		// it sits at the right edge where the button ended.
		if (model.noAddPointsButtonModeObservable.get().booleanValue()) {
			remove(pointsLabel);
			remove(addPointsButton);
			add(pointsLabel, "14, 2, right, default");
		}

		this.add(new JSeparator(), "2, 4, 13, 1");
		final JLabel notRentedListLabel = new JLabel(Messages.getMessage("DeviceListForRental.notRentDeviceListLabel"));
		GuiUtils.applyMnemonic(notRentedListLabel);
		this.add(notRentedListLabel, "2, 6, 3, 1");
		searchBar = new SearchField();
		this.add(searchBar, "6, 6, 9, 1, right, default");
		notRentedTable = new JTable();
		notRentedListLabel.setLabelFor(notRentedTable);
		// The vertical scrollbar is always shown. The horizontal one appears when needed, because
		// setupTable turns automatic column resizing off.
		this.add(new JScrollPane(notRentedTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), "2, 8, 13, 1, fill, fill");
		rentButton = new JButton(Messages.getMessage("DeviceListForRental.rentButton"));
		GuiUtils.applyMnemonic(rentButton);
		// Starts disabled; it is enabled only once an available device is selected.
		rentButton.setEnabled(false);
		this.add(rentButton, "14, 10");

		this.add(new JSeparator(), "2, 12, 13, 1");
		final JLabel rentedListLabel = new JLabel(Messages.getMessage("DeviceListForRental.rentedDeviceListLabel"));
		GuiUtils.applyMnemonic(rentedListLabel);
		this.add(rentedListLabel, "2, 14, 13, 1");
		rentedTable = new JTable();
		rentedListLabel.setLabelFor(rentedTable);
		this.add(new JScrollPane(rentedTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), "2, 16, 13, 1, fill, fill");
		returnButton = new JButton(Messages.getMessage("DeviceListForRental.returnButton"));
		this.add(returnButton, "8, 18");
		GuiUtils.applyMnemonic(returnButton);
		// The return button and its separator stay hidden until a paid rental is selected.
		returnButton.setVisible(false);
		buttonSeparator = new JSeparator(JSeparator.VERTICAL);
		this.add(buttonSeparator, "10, 18");
		buttonSeparator.setVisible(false);
	extendButton =	new JButton(Messages.getMessage("DeviceListForRental.extendButton"));
		this.add(extendButton, "12, 18");
		GuiUtils.applyMnemonic(extendButton);
		extendButton.setEnabled(false);
		launchButton = new JButton(Messages.getMessage("DeviceListForRental.launchButton"));
		this.add(launchButton, "14, 18");
		GuiUtils.applyMnemonic(launchButton);
		launchButton.setEnabled(false);

		// In free mode there are no points to show; updatePointsLabel applies the same rule on
		// each update.
		if (model.siPackageFreeModeEnabledObservable.get().booleanValue()) {
			pointsLabel.setVisible(false);
		}
		if (model.noAddPointsButtonModeObservable.get().booleanValue()) {
			addPointsButton.setVisible(false);
		}
	}

	@Override
	public void onShow() {
		// Gives the add-points button keyboard focus when the panel is shown.
		addPointsButton.requestFocus();
	}

	/**
	 * Enabled only when a row is selected and that device is available.
	 */
	private void updateRentButton(NotRentedDevice selectedNotRentedDevice) {
		if (!((selectedNotRentedDevice == null) || (selectedNotRentedDevice.isNotAvailable()))) {
			rentButton.setEnabled(true);
		} else {
			rentButton.setEnabled(false);
		}
	}

	/**
	 * Launch is allowed only while the device has no launched login token. Extend is disabled for
	 * a zero-cost point rental outside free mode. Return appears only when the model calls the
	 * rental paid.
	 */
	private void updateRentedButtons(RentedDevice selectedRentedDevice) {
		if (selectedRentedDevice == null) {
			launchButton.setEnabled(false);
			extendButton.setEnabled(false);
			returnButton.setVisible(false);
			buttonSeparator.setVisible(false);
		} else {
			launchButton.setEnabled(selectedRentedDevice.getLaunchedLoginToken() == null);
			// Example: pointsPerUnit 0, rental type POINT and free mode off disable extend; the
			// same device in free mode, or any device costing points, can be extended.
			if ((selectedRentedDevice.getPointsPerUnit() == 0) && (selectedRentedDevice.getRentalType() == RentalType.POINT) && (!model.siPackageFreeModeEnabledObservable.get().booleanValue())) {
				extendButton.setEnabled(false);
			} else {
				extendButton.setEnabled(true);
			}
			if (model.isPaidRental(selectedRentedDevice)) {
				returnButton.setVisible(true);
				buttonSeparator.setVisible(true);
			} else {
				returnButton.setVisible(false);
				buttonSeparator.setVisible(false);
			}
		}
	}

	@SuppressWarnings("serial")
	private void setupTable(final JTable table, String emptyMessage) {
		table.setShowGrid(false);
		table.setAutoCreateRowSorter(true);
		table.setRowSelectionAllowed(true);

		// Wraps whatever String renderer the table has, so the look stays the default and only the
		// background is adjusted.
		final TableCellRenderer defaultRenderer = table.getDefaultRenderer(String.class);
		table.setDefaultRenderer(String.class, new TableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				// hasFocus is passed as false, so cells never draw the focus border.
				Component component = defaultRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
				// The renderer is installed on both tables, but only the not-rented table greys
				// out unavailable devices. Each unselected row sets a background, because the
				// renderer component is reused for every cell and would otherwise keep the last
				// colour.
				if (table.getModel() instanceof NotRentedDeviceTableModel) {
					// The view row differs from the model row once the table is sorted or filtered
					// by the search field.
					final int modelRow = table.convertRowIndexToModel(row);
					final NotRentedDevice device = ((NotRentedDeviceTableModel)table.getModel()).getDevice(modelRow);
					if (!(isSelected)) {
						if (device.isNotAvailable()) {
							component.setBackground(Color.LIGHT_GRAY);
						} else {
							component.setBackground(Color.WHITE);
						}
					}
				}
				return component;
			}
		});
		// Making the table fill the viewport lets the GridBagLayout below centre the empty-list
		// message in the visible area rather than in a zero-height table.
		table.setFillsViewportHeight(true);
		table.setLayout(new GridBagLayout());
		final JLabel label = new JLabel(emptyMessage);
		table.add(label, new GridBagConstraints());
		// Set from the current row count now; the listener below updates it on every model change.
		label.setVisible(table.getModel().getRowCount() == 0);
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				label.setVisible(table.getModel().getRowCount() == 0);
			}
		});

		// With resizing off, columns keep the preferred widths computed below, and the scroll pane
		// shows a horizontal bar when they overflow.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		int width = 0;
		// 20 pixels of padding added to each measured header width.
		final int margin = 20;

		// The default header renderer is shared by every column, so left alignment applies to the
		// whole header.
		final TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
		((JLabel)headerRenderer).setHorizontalAlignment(SwingConstants.LEFT);

		final TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			final TableColumn column = columnModel.getColumn(i);
			// Each column is as wide as its rendered header plus the margin. Example: a header 60
			// px wide gives 80 px.
			int headerWidth = margin + headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width;
			if (table.getModel() instanceof ColumnTableModel) {
				ColumnTableModel tm = (ColumnTableModel)table.getModel();
				// For a ColumnTableModel, the header name (with margin) and the header text plus
				// two spaces (without margin) are also measured, and the widest wins.
				headerWidth = Math.max(headerWidth, margin + headerRenderer.getTableCellRendererComponent(table, tm.getHeaderName(i), false, false, 0, 0).getPreferredSize().width);
				headerWidth = Math.max(headerWidth, headerRenderer.getTableCellRendererComponent(table, tm.getHeader(i) + "  ", false, false, 0, 0).getPreferredSize().width);
			}
			width += headerWidth;
			column.setPreferredWidth(headerWidth);
		}
		// The preferred viewport width is the sum of the column widths; the height is left as it
		// was.
		table.setPreferredScrollableViewportSize(new Dimension(width, table.getPreferredScrollableViewportSize().height));
	}

	private void updatePointsLabel() {
		final AccountRentalStatus accountRentalStatus = model.accountRentalStatusObservable.get();
		// With no status yet or negative points, the label shows "-" and renting is blocked; the
		// early return also skips the visibility updates below.
		if ((accountRentalStatus == null) || (accountRentalStatus.getPoints() < 0)) {
			pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), "-"));
			rentButton.setEnabled(false);
			return;
		}

		if (model.siPackageFreeModeEnabledObservable.get().booleanValue()) {
			pointsLabel.setVisible(false);
		} else {
			pointsLabel.setVisible(true);
		}
		if (model.noAddPointsButtonModeObservable.get().booleanValue()) {
			addPointsButton.setVisible(false);
		}

		// Unlimited plans show two values, the maximum number of rentable devices and the points;
		// other plans show the points alone.
		if (accountRentalStatus.getAccountRentalType() == AccountRentalType.UNLIMITED_PLAN) {
			pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.unlimitedPlanPointsLabel"), accountRentalStatus.getMaxRentableDeviceNumber(), accountRentalStatus.getPoints()));
		} else {
			pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), accountRentalStatus.getPoints()));
		}

		// After both branches below, the rent button is enabled exactly when a device is selected
		// and available, as in updateRentButton.
		final NotRentedDevice device = getSelectedNotRentedDevice();
		if (device == null) {
			rentButton.setEnabled(false);
		} else if (device.getPointsPerUnitForPcClient() == 0 && !model.siPackageFreeModeEnabledObservable.get().booleanValue())
			rentButton.setEnabled(!device.isNotAvailable());
		else
			rentButton.setEnabled(!device.isNotAvailable());


	}

	private NotRentedDevice getSelectedNotRentedDevice() {
		// -1 means no selection; otherwise the view row is mapped to the model row so sorting and
		// filtering pick the right device.
		if (notRentedTable.getSelectedRow() == -1) return null;
		return getNotRentedModel().getDevice(notRentedTable.convertRowIndexToModel(notRentedTable.getSelectedRow()));
	}

	/**
	 * The cast holds because loadData installs a NotRentedDeviceTableModel before any listener can
	 * call this.
	 */
	private NotRentedDeviceTableModel getNotRentedModel() {
		return (NotRentedDeviceTableModel)notRentedTable.getModel();
	}

	private RentedDevice getSelectedRentedDevice() {
		if (rentedTable.getSelectedRow() == -1) return null;
		return getRentedModel().getDevice(rentedTable.convertRowIndexToModel(rentedTable.getSelectedRow()));
	}

	private RentedDeviceTableModel getRentedModel() {
		return (RentedDeviceTableModel)rentedTable.getModel();
	}
}
