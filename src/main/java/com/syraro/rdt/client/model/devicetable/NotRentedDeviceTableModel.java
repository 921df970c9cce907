/*
 * A Swing table model that lists devices which are not rented, keeping its own row list in step
 * with a readable property of device lists. The constructor builds the columns, then registers a
 * listener, and each change event hands the new list to updateDevices. updateDevices merges that
 * list into the rows by device id in three passes and fires one row event per deletion, insertion
 * or replacement. The same row list is the lock for the merge and for every read, so a read never
 * sees a half-applied merge.
 */
package com.syraro.rdt.client.model.devicetable;

import com.google.common.base.Strings;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.table.ColumnDefinition;
import com.syraro.utils.table.ColumnTableModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import tv.solnetor.cloudtestlab.thrift.ExtendedField;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

public class NotRentedDeviceTableModel extends ColumnTableModel<NotRentedDevice> {
	/**
	 * The model never reads the property's current value; rows appear only when the property fires
	 * a change event.
	 */
	private final ReadableProperty<List<NotRentedDevice>> devicesProperty;
	/**
	 * Holds the rows in display order and serves as the lock for updateDevices, getValueAt,
	 * getRowCount and getDevice.
	 */
	private final List<NotRentedDevice> notRentedDevices = new ArrayList<NotRentedDevice>();
	/**
	 * Substituted into the points column header through MessageFormat; it plays no part in cell
	 * values.
	 */
	private final int pointsUnit;

	public NotRentedDeviceTableModel(
			final ReadableProperty<List<NotRentedDevice>> devicesProperty,
			boolean hidePoints,
			boolean showBuildId,
			boolean showImei,
			int pointsUnit) {
		this.devicesProperty = devicesProperty;
		this.pointsUnit = pointsUnit;

		// Columns are added before subscribing, so any event that arrives already finds the full
		// column set.
		addColumns(hidePoints, showBuildId, showImei);

		subscribeToDevices();
	}

	private void subscribeToDevices() {
		devicesProperty.addListener(new PropertyListener<List<NotRentedDevice>>() {
			@Override
			public void propertyChanged(PropertyChange<List<NotRentedDevice>> event) {
				// updateDevices runs on whichever thread the property fires its event on.
				updateDevices(event.getNewValue());
			}
		});
	}

	/** Whether the list holds a device with the given id. */
	private static boolean containsDevice(List<NotRentedDevice> devices, Object deviceId) {
		for (NotRentedDevice device : devices) {
			// The id is compared with equals, so a null id passed in throws NullPointerException;
			// each call is a linear scan, which makes a merge quadratic in the list size.
			if (deviceId.equals(device.getDeviceInfo().getDeviceId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pass one drops rows whose id is gone, pass two appends unseen ids, and pass three swaps in
	 * changed devices in place; e.g. rows [A,B,C] and new list [B,D,C'] give [B,C,D] after two
	 * passes and [B,C',D] after the third, so rows keep their old relative order rather than the
	 * new list's order.
	 */
	private void updateDevices(List<NotRentedDevice> notRentedDevices) {
		// The copy keeps the passes working on a fixed snapshot even if the caller's list changes
		// later.
		List<NotRentedDevice> newNotRentedDevices = new ArrayList<NotRentedDevice>(notRentedDevices);

		synchronized (this.notRentedDevices) {
			for (Iterator<NotRentedDevice> itr = this.notRentedDevices.iterator(); itr.hasNext(); ) {
				NotRentedDevice deviceInfo = itr.next();
				if (containsDevice(newNotRentedDevices, deviceInfo.getDeviceInfo().getDeviceId())) {
					continue;
				}

				// The index is taken before removal so the delete event names the row's position
				// while it was still present; indexOf uses equals and finds the first equal row.
				int rowIndex = this.notRentedDevices.indexOf(deviceInfo);
				itr.remove();
				fireTableRowsDeleted(rowIndex, rowIndex);
			}

			// If the new list holds two devices with the same id, only the first is appended,
			// because the second then matches the row just added.
			for (NotRentedDevice os : newNotRentedDevices) {
				if (containsDevice(this.notRentedDevices, os.getDeviceInfo().getDeviceId())) {
					continue;
				}

				// New rows always go at the end, so the inserted index is the size before the add.
				int rowIndex = this.notRentedDevices.size();
				this.notRentedDevices.add(os);
				fireTableRowsInserted(rowIndex, rowIndex);
			}

			// After the first two passes every row's id occurs in the snapshot, so the inner loop
			// finds a match for each row.
			for (int i = 0; i < this.notRentedDevices.size(); i++) {
				NotRentedDevice device = this.notRentedDevices.get(i);

				NotRentedDevice correspondedDevice;
				for (NotRentedDevice os : newNotRentedDevices) {
					if (device.getDeviceInfo().getDeviceId().equals(os.getDeviceInfo().getDeviceId())) {
						correspondedDevice = os;
						// A row is replaced only when equals reports a difference, so an identical
						// list fires no update events.
						if (!correspondedDevice.equals(device)) {
							int rowIndex = this.notRentedDevices.indexOf(device);
							this.notRentedDevices.remove(rowIndex);
							this.notRentedDevices.add(rowIndex, correspondedDevice);
							fireTableRowsUpdated(rowIndex, rowIndex);
						}
						break;
					}
				}
			}
		}

	}

	/**
	 * Column positions follow this order: points first when shown, then carrier, product name and
	 * release day, and getSortKeys addresses columns by these positions.
	 */
	private void addColumns(boolean hidePoints, boolean showBuildId, boolean showImei) {
		if (!hidePoints) {
			addColumn(new ColumnDefinition<NotRentedDevice>(
					MessageFormat.format(Messages.getMessage("TableModelForDevices.points.columnName"), pointsUnit),
					Messages.getMessage("TableModelForDevices.points.columnSample")) {
				@Override
				public String getValue(NotRentedDevice row) {
					// A value of 0 shows the localized free text; any other value, e.g. 5, is put
					// into the column's MessageFormat pattern as argument {0}.
					if (row.getPointsPerUnitForPcClient() == 0) {
						return Messages.getMessage("TableModelForDevices.points.columnValue.free");
					} else {
						return MessageFormat.format(Messages.getMessage("TableModelForDevices.points.columnValue"), row.getPointsPerUnitForPcClient());
					}
				}
			});
		}
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.carrier.columnName"),
				Messages.getMessage("TableModelForDevices.carrier.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getCarrier();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.productName.columnName"),
				Messages.getMessage("TableModelForDevices.productName.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getProductName();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.releaseDay.columnName"),
				Messages.getMessage("TableModelForDevices.releaseDay.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				YearMonthDay d = os.getDeviceInfo().getReleaseDay();
				// The localized pattern receives year, month and day as its three format
				// arguments.
				return String.format(Messages.getMessage("TableModelForDevices.releaseDay.columnValue"), d.getYear(), d.getMonth(), d.getDay());
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.platform.columnName"),
				Messages.getMessage("TableModelForDevices.platform.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return DeviceInfos.describePlatform(os.getDeviceInfo());
			}
		});
		if (showBuildId) {
			addColumn(new ColumnDefinition<NotRentedDevice>(
					Messages.getMessage("TableModelForDevices.buildId.columnName"),
					Messages.getMessage("TableModelForDevices.buildId.columnSample")) {
				@Override
				public String getValue(NotRentedDevice os) {
					return os.getDeviceInfo().getBuildId();
				}
			});
		}
		if (showImei) {
			addColumn(new ColumnDefinition<NotRentedDevice>(
					Messages.getMessage("TableModelForDevices.imei.columnName"),
					Messages.getMessage("TableModelForDevices.imei.columnSample")) {
				@Override
				public String getValue(NotRentedDevice os) {
					return os.getDeviceInfo().getImei();
				}
			});
		}
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.screenResolution.columnName"),
				Messages.getMessage("TableModelForDevices.screenResolution.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				// Built from width and height, e.g. 1080 and 1920 give "1080x1920".
				return os.getDeviceInfo().getWidth() + "x" + os.getDeviceInfo().getHeight();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.processor.columnName"),
				Messages.getMessage("TableModelForDevices.processor.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getProcessor();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.gpu.columnName"),
				Messages.getMessage("TableModelForDevices.gpu.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getGpu();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.ram.columnName"),
				Messages.getMessage("TableModelForDevices.ram.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getRam();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.rom.columnName"),
				Messages.getMessage("TableModelForDevices.rom.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return os.getDeviceInfo().getRom();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.serverLocation.columnName"),
				Messages.getMessage("TableModelForDevices.serverLocation.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				// nullToEmpty makes a missing location show as a blank cell instead of null.
				return Strings.nullToEmpty(os.getDeviceInfo().getServerLocation());
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(
				Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnName"),
				Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnSample")) {
			@Override
			public String getValue(NotRentedDevice os) {
				return Strings.nullToEmpty(os.getDeviceInfo().getNotAvailableFunctions());
			}
		});

		// The extra columns are read from the static list once, at construction, so later changes
		// to that list do not alter an existing model.
		for (final ClientSettings.AppendedColumn appendedColumn : ClientSettings.appendedColumns) {
			final String name = appendedColumn.getName();
			addColumn(new ColumnDefinition<NotRentedDevice>(
					appendedColumn.getValue(),
					appendedColumn.getValue()) {
				@Override
				public String getValue(NotRentedDevice os) {
					// Returns the first extended field whose id equals the column's name, or ""
					// when the device has no extended fields or none match.
					if (os.getDeviceInfo().isSetExtendedFields()) {
						for (ExtendedField field : os.getDeviceInfo().getExtendedFields()) {
							if (field.getId().equals(name)) {
								return field.getValue();
							}
						}
					}
					return "";
				}
			});
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Locking here keeps a lookup from running while updateDevices is changing the list.
		synchronized (notRentedDevices) {
			return getColumn(columnIndex).getValue(notRentedDevices.get(rowIndex));
		}
	}

	@Override
	public int getRowCount() {
		synchronized (notRentedDevices) {
			return notRentedDevices.size();
		}
	}

	public NotRentedDevice getDevice(int rowIndex) {
		synchronized (notRentedDevices) {
			return notRentedDevices.get(rowIndex);
		}
	}

	/**
	 * All keys sort descending; when the flag on the model-package ClientSettings (not the
	 * imported preferences class) is set, column 0 leads, followed by columns 1 and 3.
	 */
	public List<RowSorter.SortKey> getSortKeys() {
		if (com.syraro.rdt.client.model.ClientSettings.hasFreeDevices) {
			return Arrays.asList(
					new RowSorter.SortKey(0, SortOrder.DESCENDING),
					new RowSorter.SortKey(1, SortOrder.DESCENDING),
					new RowSorter.SortKey(3, SortOrder.DESCENDING));
		} else {
			return Arrays.asList(
					new RowSorter.SortKey(1, SortOrder.DESCENDING),
					new RowSorter.SortKey(3, SortOrder.DESCENDING));
		}
	}
}
