/*
 * Shows the signed-in user's points and two tables, one of devices that can be rented and one of
 * devices already rented, and turns button presses into calls on a RentalListener. The constructor
 * builds the widgets, then binds them to the RentalViewModel, then attaches the button handlers.
 * bindModels depends on the fields that buildLayout creates, so that order must hold. Selection
 * and table-model events on the two tables drive refreshStatus and updateRentedButtons, which
 * enable, disable or hide the action buttons. Renting and extending open a RentalTimeDialog to
 * pick a duration, while renting a free device and returning a device ask a yes/no question
 * instead.
 */
package com.syraro.rdt.client.view.rental;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.syraro.rdt.client.model.session.RentalViewModel;
import com.syraro.rdt.client.model.devicetable.NotRentedDeviceTableModel;
import com.syraro.rdt.client.model.devicetable.RentedDeviceTableModel;
import com.syraro.rdt.client.view.dialogs.RentalTimeDialog;
import com.syraro.rdt.client.view.dialogs.TitledPanel;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.gui.widgets.SearchField;
import com.syraro.utils.table.ColumnTableModel;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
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
 * Apart from its widgets, the panel keeps only the view model and the listener, both set once in
 * the constructor.
 */
public final class DeviceRentalView extends TitledPanel {

/**
 * The model must be assigned before buildLayout, which reads its mode flags. The button handlers
 * are attached last, after both tables already have their models.
 */
public DeviceRentalView(final RentalViewModel model, final RentalListener listener) {
    super(Messages.getMessage("DeviceListForRental.title"));
    this.model = model;
    this.listener = listener;

    buildLayout();
    
    bindModels();    
    addListeners();
}

public RentalViewModel getModel() {
    return this.model;
}

/**
 * Callbacks for the user's actions. The view passes along the device in the selected row and, for
 * rent and extend, the number of minutes chosen.
 */
public static interface RentalListener {
    public void onLogout(DeviceRentalView deviceRentalView);

    public void onAddPoints(DeviceRentalView deviceRentalView, String userName);
    
    /**
     * rentalTimeMinutes comes from the RentalTimeDialog, or is a single rental unit from the model
     * when a free device is confirmed.
     */
    public void onRent(DeviceRentalView deviceRentalView, NotRentedDevice device, int rentalTimeMinutes);
    
    public void onLaunch(DeviceRentalView deviceRentalView, RentedDevice device);
    
    public void onExtend(DeviceRentalView deviceRentalView, RentedDevice device, int rentalTimeMinutes);
    
    public void onReturn(DeviceRentalView deviceRentalView, RentedDevice device);
}

/**
 * Each handler reads the table selection at click time rather than caching it. Handlers that need
 * a device return without doing anything when no row is selected.
 */
private void addListeners() {
    this.logoutButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            DeviceRentalView.this.listener.onLogout(DeviceRentalView.this);                
        }    
    });
    this.addPointsButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The user name is read from the model at click time.
            DeviceRentalView.this.listener.onAddPoints(DeviceRentalView.this, model.getUserName());                
        }    
    });
    this.rentButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent event) {
            // The selection is captured in a final local so the dialog callbacks below rent this
            // device even if the selection changes later.
            final NotRentedDevice device = getSelectedNotRentedDevice();
            if (device == null) {
                return;
            }
            // A device priced at 0 points per unit for the PC client counts as free unless free
            // mode is on. For example, price 0 with free mode off gives the confirmation dialog,
            // while price 5, or any price with free mode on, opens the time picker.
            boolean showsConfirmDialog = (device.getPointsPerUnitForPcClient() == 0) && !model.isSIPackageFreeModeEnabled();
            if (showsConfirmDialog) {
                String message = MessageFormat.format(Messages.getMessage("DeviceListForRental.freeDeviceConfirmDialog.message"), device.getDeviceInfo().getProductName());
                String title = Messages.getMessage("DeviceListForRental.confirmDialog.title");
                // showConfirmDialog returns 0 for YES_OPTION, so answering No or closing the
                // dialog cancels the rental.
                if (JOptionPane.showConfirmDialog(DeviceRentalView.this, message, title, JOptionPane.YES_NO_OPTION) != 0) {
                    return;
                }
                // A free rental always asks for exactly one rental unit, e.g. 30 minutes if
                // getRentalUnitMinutes returns 30.
                DeviceRentalView.this.listener.onRent(DeviceRentalView.this, device, model.getRentalUnitMinutes());
            } else {
                // Both dialog callbacks dispose the dialog first, so onRent runs after the dialog
                // has closed.
                final JDialog dialog = new JDialog(getFrame());
                GuiUtils.showDialog(dialog, new RentalTimeDialog(new RentalTimeDialog.RentalTimeListener() {
                    @Override
                    public void onCancel(RentalTimeDialog rentalTimeDialog) {
                        dialog.dispose();
                    }
                    @Override
                    public void onApply(RentalTimeDialog rentalTimeDialog, int time) {
                        dialog.dispose();
                        listener.onRent(DeviceRentalView.this, device, time);
                    }
                },
                RentalTimeDialog.RentalType.RENT, model.getRentalUnitMinutes(),
                device.getDeviceInfo().getProductName()));
            }
        }
    });
    // Whether launching makes sense is decided in updateRentedButtons; here a selected row is the
    // only check.
    this.launchButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            RentedDevice device = getSelectedRentedDevice();
            if (device == null) {
                return;
            }
            DeviceRentalView.this.listener.onLaunch(DeviceRentalView.this, device);
        }
    });
    // Extending always goes through the time picker and has no free-device shortcut.
    // updateRentedButtons decides whether the button is enabled at all.
    this.extendButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            final RentedDevice device = getSelectedRentedDevice();
            if (device == null) {
                return;
            }
            final JDialog dialog = new JDialog(getFrame());
            GuiUtils.showDialog(dialog, new RentalTimeDialog(new RentalTimeDialog.RentalTimeListener() {
                @Override
                public void onCancel(RentalTimeDialog rentalTimeDialog) {
                    dialog.dispose();
                }
                @Override
                public void onApply(RentalTimeDialog rentalTimeDialog, int minutes) {
                    dialog.dispose();
                    // minutes is the amount picked in the dialog, passed unchanged to the
                    // listener.
                    listener.onExtend(DeviceRentalView.this, device, minutes);      
                }
            },
            RentalTimeDialog.RentalType.EXTEND, model.getRentalUnitMinutes(),
            device.getDeviceInfo().getProductName()));
        }
    });
    // A return is passed on only after a YES in the confirmation dialog; any other answer returns
    // early.
    this.returnButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            RentedDevice device = getSelectedRentedDevice();
            if (device == null) {
                return;
            }
            String message = MessageFormat.format(Messages.getMessage("DeviceListForRental.returnConfirmDialog.message"), device.getDeviceInfo().getProductName());
            String title = Messages.getMessage("DeviceListForRental.returnConfirmDialog.title");
            if (JOptionPane.showConfirmDialog(DeviceRentalView.this, message, title, JOptionPane.YES_NO_OPTION) != 0) {
                return;
            }
            DeviceRentalView.this.listener.onReturn(DeviceRentalView.this, device);
        }
    });
}

private void bindModels() {
    // Replaces the empty-name placeholder set in buildLayout with the model's user name.
    this.userNameLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.userNameLabel"), this.model.getUserName()));
    // refreshStatus calls getPoints on the status without a null check, so the model must already
    // hold a non-null AccountRentalStatus at this point.
    refreshStatus();
    this.model.accountRentalStatusProperty().addListener(new PropertyListener<AccountRentalStatus>() {
        @Override
        public void propertyChanged(PropertyChange<AccountRentalStatus> e) {
            refreshStatus();
        }
    });
    
    // The mode flags and the unit minutes are read once here, so later changes to them do not
    // reach this table model.
    NotRentedDeviceTableModel notRentedModel = new NotRentedDeviceTableModel(model.notRentedDevicesProperty(), model.isSIPackageFreeModeEnabled(), model.isBuildIdColumnEnabled(), model.isImeiColumnEnabled(), model.getRentalUnitMinutes());
    this.notRentedTable.setModel(notRentedModel);
    // The rent button's state depends on the selection, so every selection change reruns
    // refreshStatus.
    this.notRentedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            refreshStatus();
        }
    });
    // styleTable must run after setModel. It turns on the auto-created row sorter, sizes the
    // columns from this model's headers and attaches the empty-list label to this model. Without
    // it, getRowSorter on the next line would return null.
    styleTable(this.notRentedTable, Messages.getMessage("DeviceListForRental.notRentedDeviceList.emptyMessage"));
    this.notRentedTable.getRowSorter().setSortKeys(notRentedModel.getSortKeys());
    // The cast holds because auto-created row sorters are TableRowSorters. The search field
    // filters only the not-rented table.
    this.filterPanel.setSorter((TableRowSorter<?>)this.notRentedTable.getRowSorter());
    
    RentedDeviceTableModel rentedModel = new RentedDeviceTableModel(this.model.getLoginToken(), model.rentedDevicesProperty(), model.isSIPackageFreeModeEnabled(), model.isBuildIdColumnEnabled(), model.isImeiColumnEnabled());
    // The buttons are also re-evaluated on data changes, so a change to the selected row's device,
    // such as a new launched token, updates them even when the selection stays the same.
    rentedModel.addTableModelListener(new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
            updateRentedButtons(getSelectedRentedDevice());
        }
    });
    this.rentedTable.setModel(rentedModel);
    this.rentedTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateRentedButtons(getSelectedRentedDevice());
        }
    });
    styleTable(this.rentedTable, Messages.getMessage("DeviceListForRental.rentedDeviceList.emptyMessage"));
    // Uses the sort order the rented table model declares, as with the not-rented table.
    this.rentedTable.getRowSorter().setSortKeys(rentedModel.getSortKeys());
    
    // Widens the first not-rented column to the sum of the rented table's first two column widths,
    // or first three in free mode. For example, widths 80 and 60 (plus 70) give 140 or 210. This
    // must follow both styleTable calls, which set those widths.
    this.notRentedTable.getColumnModel().getColumn(0).setPreferredWidth(rentedTable.getColumnModel().getColumn(0).getPreferredWidth()
                                                                      + rentedTable.getColumnModel().getColumn(1).getPreferredWidth()
                                                                      + (model.isSIPackageFreeModeEnabled() ? rentedTable.getColumnModel().getColumn(2).getPreferredWidth() : 0));
    
    this.model.isLoggedInProperty().addListener(new PropertyListener<Boolean>() {
        @Override
        public void propertyChanged(PropertyChange<Boolean> e) {
            // A false value ends the rented table's countdown and closes the whole window. The cast
            // assumes this panel sits inside a JFrame.
            if (e.getNewValue() == false) {
                rentedModel.dispose();
                ((JFrame)SwingUtilities.getRoot(DeviceRentalView.this)).dispose();
            }
        }
    });
}

/**
 * The FormLayout has 15 columns and 19 rows, with a gap at every odd index. Constraint strings use
 * 1-based "column, row[, colSpan, rowSpan]", so widgets sit on even indices. Rows 8 and 16 are the
 * growing rows for the two tables, at least 200 px and 150 px high.
 */
private void buildLayout() {
    setLayout(new FormLayout(new ColumnSpec[] {
            FormFactory.UNRELATED_GAP_COLSPEC,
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
            FormFactory.UNRELATED_GAP_COLSPEC,},
        new RowSpec[] {
            FormFactory.UNRELATED_GAP_ROWSPEC,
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
            FormFactory.UNRELATED_GAP_ROWSPEC,}));
    
    // A placeholder with an empty name; bindModels fills in the real user name.
    this.userNameLabel = new JLabel(MessageFormat.format(Messages.getMessage("DeviceListForRental.userNameLabel"), ""));
    add(this.userNameLabel, "2, 2, default, center");
    
    this.logoutButton = new JButton(Messages.getMessage("DeviceListForRental.logoutButton"));
    GuiUtils.applyMnemonic(this.logoutButton);
    add(this.logoutButton, "4, 2, left, default");
    
    // Shows "-" until refreshStatus formats the real points.
    this.pointsLabel = new JLabel(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), "-"));
    add(this.pointsLabel, "6, 2, right, default");
    
    this.addPointsButton = new JButton(Messages.getMessage("DeviceListForRental.addPointsButton"));
    GuiUtils.applyMnemonic(this.addPointsButton);
    // Spans columns 8 through 14, seven columns in all.
    add(this.addPointsButton, "8, 2, 7, 1");
    
    // In no-add-points mode the button is taken off the panel, and the points label moves to the
    // rightmost content column, 14.
    if (this.model.isNoAddPointsButtonMode()) {
        remove(this.pointsLabel);
        remove(this.addPointsButton);
        
        add(this.pointsLabel, "14, 2, right, default");
    }
    
    // Spans columns 2 through 14, the full width between the outer gaps.
    add(new JSeparator(), "2, 4, 13, 1");
    
    JLabel notRentedLabel = new JLabel(Messages.getMessage("DeviceListForRental.notRentDeviceListLabel"));
    GuiUtils.applyMnemonic(notRentedLabel);
    add(notRentedLabel, "2, 6, 3, 1");
    
    this.filterPanel = new SearchField();
    // Spans columns 8 to 10 and is right-aligned within them.
    add(this.filterPanel, "8, 6, 3, 1, right, default");
    
    this.notRentedTable = new JTable();
    notRentedLabel.setLabelFor(this.notRentedTable);
    // The vertical scrollbar is always shown. The horizontal one appears only when the columns are
    // wider than the view, which is possible because styleTable turns auto-resize off.
    JScrollPane notRentedScrollPane = new JScrollPane(notRentedTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add(notRentedScrollPane, "2, 8, 13, 1, fill, fill");
    
    this.rentButton = new JButton(Messages.getMessage("DeviceListForRental.rentButton"));
    GuiUtils.applyMnemonic(rentButton);
    // Starts disabled; refreshStatus enables it once a row is selected and the points are not
    // negative.
    this.rentButton.setEnabled(false);
    add(this.rentButton, "14, 10");
    
    add(new JSeparator(), "2, 12, 13, 1");
    
    JLabel rentedLabel = new JLabel(Messages.getMessage("DeviceListForRental.rentedDeviceListLabel"));
    GuiUtils.applyMnemonic(rentedLabel);
    add(rentedLabel, "2, 14, 13, 1");
    
    this.rentedTable = new JTable();
    rentedLabel.setLabelFor(this.rentedTable);
    JScrollPane rentedScrollPane = new JScrollPane(rentedTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    add(rentedScrollPane, "2, 16, 13, 1, fill, fill");
    
    this.returnButton = new JButton(Messages.getMessage("DeviceListForRental.returnButton"));
    // The return button and the separator start hidden. updateRentedButtons shows them only for a
    // selected device whose rental type is neither POINT nor FREE.
    add(returnButton, "8, 18");
    GuiUtils.applyMnemonic(returnButton);
    this.returnButton.setVisible(false);
    
    this.separator = new JSeparator(SwingConstants.VERTICAL);
    add(this.separator, "10, 18");
    this.separator.setVisible(false);
    
    this.extendButton = new JButton(Messages.getMessage("DeviceListForRental.extendButton"));
    add(this.extendButton, "12, 18");
    GuiUtils.applyMnemonic(this.extendButton);
    // Extend and launch stay disabled until updateRentedButtons sees a selected rented device.
    this.extendButton.setEnabled(false);
    
    this.launchButton = new JButton(Messages.getMessage("DeviceListForRental.launchButton"));
    add(this.launchButton, "14, 18");
    GuiUtils.applyMnemonic(this.launchButton);
    this.launchButton.setEnabled(false);

    // Free mode hides the points display. refreshStatus repeats this whenever it gets past its
    // negative-points check.
    if (this.model.isSIPackageFreeModeEnabled()) {
        this.pointsLabel.setVisible(false);
        this.addPointsButton.setVisible(false);
    }
    
}

@Override
public void onShow() {
    // Puts keyboard focus on the add-points button.
    this.addPointsButton.requestFocus();
}

/**
 * With no selection, launch and extend are disabled and return is hidden. With a selection, the
 * device's own fields decide each control.
 */
private void updateRentedButtons(RentedDevice device) {
    if (device == null) {
        this.launchButton.setEnabled(false);
        this.extendButton.setEnabled(false);
        this.returnButton.setVisible(false);
        this.separator.setVisible(false);

    } else {
        // Launch is allowed only while the device has no launched login token.
        this.launchButton.setEnabled(device.getLaunchedLoginToken() == null);
        // Extend is disabled only for a POINT rental priced at 0 per unit when free mode is off.
        // For example, POINT at 0 gives disabled, POINT at 10 gives enabled, and FREE at 0 gives
        // enabled.
        if ((device.getPointsPerUnit() == 0) &&
            (device.getRentalType() == RentalType.POINT) &&
            !this.model.isSIPackageFreeModeEnabled()) {
            this.extendButton.setEnabled(false);
            
        } else {
            this.extendButton.setEnabled(true);
        }
        // Return and its separator are shown only for rental types other than POINT and FREE.
        if ((device.getRentalType() == RentalType.POINT) ||
            (device.getRentalType() == RentalType.FREE)) {
            this.returnButton.setVisible(false);
            this.separator.setVisible(false);
        } else {
            this.returnButton.setVisible(true);
            this.separator.setVisible(true);
        }
    }
}

/**
 * Call this only after the table's model is set. The row sorter, the column widths and the
 * empty-list label are all tied to the model present at call time.
 */
private void styleTable(final JTable table, String emptyMessage) {
    table.setShowGrid(false);
    table.setAutoCreateRowSorter(true);
    table.setRowSelectionAllowed(true);

    // セルのフォーカス枠を描かないための指定
    final TableCellRenderer originalRenderer = table.getDefaultRenderer(String.class);
    // Only cells rendered for the String class get this wrapper; columns of other classes keep
    // their usual renderer.
    table.setDefaultRenderer(String.class, new TableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            return originalRenderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }
    });
    
    // The table is stretched to the viewport's height, so the GridBagLayout centers the empty-list
    // label in the visible area rather than in a zero-height table.
    table.setFillsViewportHeight(true);
    table.setLayout(new GridBagLayout());
    final JLabel notRentedListEmptyLabel = new JLabel(emptyMessage);
    table.add(notRentedListEmptyLabel, new GridBagConstraints());
    // Sets the first state here, because the listener below only fires on later changes.
    notRentedListEmptyLabel.setVisible(table.getModel().getRowCount() == 0);
    table.getModel().addTableModelListener(new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
            notRentedListEmptyLabel.setVisible(table.getModel().getRowCount() == 0);
        }
    });

    // Turning auto-resize off keeps the computed widths and lets the table scroll sideways instead
    // of squeezing the columns.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    
    // デフォルトのTableHeaderRendererを左寄せにする
    TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
    ((JLabel)headerRenderer).setHorizontalAlignment(JLabel.LEFT);
    
    TableColumnModel model = table.getColumnModel();
    int preferedWidthSum = 0;
    // Padding in pixels added to the width of the header text.
    int spacewidth = 20;
    for (int i = 0; i < model.getColumnCount(); i++) {
        // ヘッダ幅で決まる幅だけあればいいようにする
        TableColumn col = model.getColumn(i);
        // For example, a header rendering 60 px wide gets 80.
        int preferredWidth = headerRenderer.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, 0, 0).getPreferredSize().width + spacewidth;
        // For a ColumnTableModel the width is the largest of three candidates. For example, header
        // value 60+20=80, header name 90+20=110 and identifier-with-two-spaces 70 give 110.
        if (table.getModel() instanceof ColumnTableModel) {
            final ColumnTableModel<?> tableAndColumnModel = (ColumnTableModel<?>) table.getModel();
            // ヘッダ名で決まる幅もあればいいようにする
            preferredWidth = Math.max(preferredWidth, headerRenderer.getTableCellRendererComponent(table, tableAndColumnModel.getHeaderName(i), false, false, 0, 0).getPreferredSize().width + spacewidth);
            // ヘッダの識別用ID名で決まる幅もあればいいようにする
            String columnIdentifier = tableAndColumnModel.getHeader(i);
            // The identifier gets two trailing spaces but not the 20 px padding.
            preferredWidth = Math.max(preferredWidth, headerRenderer.getTableCellRendererComponent(table, columnIdentifier + "  ", false, false, 0, 0).getPreferredSize().width);
        }
        // The running total becomes the viewport width set after the loop, so the scroll pane
        // starts just wide enough for every column.
        preferedWidthSum += preferredWidth;
        col.setPreferredWidth(preferredWidth);
    }
    // スクロールペインにぴったりおさまるサイズに
    table.setPreferredScrollableViewportSize(new Dimension(preferedWidthSum, table.getPreferredScrollableViewportSize().height));
}

private void refreshStatus() {
    AccountRentalStatus status = this.model.getAccountRentalStatus();
    // A negative point count shows "-" and disables rent. It returns before the visibility flags
    // or the selection are looked at.
    if (status.getPoints() < 0) {
        this.pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), "-"));
        this.rentButton.setEnabled(false);
        return;
    }
    
    // Visibility is reapplied on every refresh, and no-add-points mode then hides the button
    // regardless of free mode.
    if (this.model.isSIPackageFreeModeEnabled()) {
        this.pointsLabel.setVisible(false);
        this.addPointsButton.setVisible(false);
    } else {
        this.pointsLabel.setVisible(true);
        this.addPointsButton.setVisible(true);
    }
    if (this.model.isNoAddPointsButtonMode()) {
        this.addPointsButton.setVisible(false);
    }
    
    // The unlimited-plan text fills in the maximum number of rentable devices as well as the
    // points.
    if (status.getAccountRentalType() == AccountRentalType.UNLIMITED_PLAN) {
        this.pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.unlimitedPlanPointsLabel"), status.getMaxRentableDeviceNumber(), status.getPoints()));
    } else {
        this.pointsLabel.setText(MessageFormat.format(Messages.getMessage("DeviceListForRental.pointsLabel"), status.getPoints()));
    }

    NotRentedDevice device = getSelectedNotRentedDevice();
    // From here, rent is enabled exactly when a not-rented row is selected.
    if (device == null) {
        this.rentButton.setEnabled(false);
    } else {
        boolean isFree = (device.getPointsPerUnitForPcClient() == 0) && !this.model.isSIPackageFreeModeEnabled();
        if (isFree) {
            this.rentButton.setEnabled(true);
        } else {
            this.rentButton.setEnabled(true);
        }
    }
}

/**
 * Returns null with no selection. convertRowIndexToModel maps the view row, after sorting and
 * search filtering, to the model row, e.g. view row 0 may be model row 5.
 */
private NotRentedDevice getSelectedNotRentedDevice() {
    if (this.notRentedTable.getSelectedRow() == -1) {
        return null;
    }
    return getNotRentedModel().getDevice(notRentedTable.convertRowIndexToModel(this.notRentedTable.getSelectedRow()));
}

private NotRentedDeviceTableModel getNotRentedModel() {
    // The cast holds because bindModels installs a NotRentedDeviceTableModel.
    return (NotRentedDeviceTableModel)this.notRentedTable.getModel();
}

/**
 * Same mapping as for the not-rented table, but applied to the rented table and its model.
 */
private RentedDevice getSelectedRentedDevice() {
    if (this.rentedTable.getSelectedRow() == -1) {
        return null;
    }
    return getRentedModel().getDevice(rentedTable.convertRowIndexToModel(this.rentedTable.getSelectedRow()));
}

private RentedDeviceTableModel getRentedModel() {
    // The cast holds because bindModels installs a RentedDeviceTableModel.
    return (RentedDeviceTableModel)this.rentedTable.getModel();
}

private JLabel userNameLabel;
private JButton logoutButton;
private JLabel pointsLabel;
private JButton addPointsButton;
private JTable notRentedTable;
private SearchField filterPanel;
private JButton rentButton;
private JTable rentedTable;
private JButton launchButton;
private JButton extendButton;
private JButton returnButton;
/**
 * Sits beside the return button and is shown and hidden together with it.
 */
private JSeparator separator;
private RentalListener listener;
private RentalViewModel model;
}
