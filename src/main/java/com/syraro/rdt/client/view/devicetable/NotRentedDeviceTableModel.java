/*
 * Adapts a reactive list of devices that are not rented into a Swing table model whose columns are
 * built once, in a fixed order, from the constructor's flags and the configured appended columns.
 * Each column is a ColumnDefinition whose getValue turns one device into display text. getValueAt
 * picks the definition by column index and the device by row from the same list the model listens
 * to. Insertions and removals in that list become one-row table events at the list's own index, so
 * row numbers and list positions stay equal. Default sort keys name columns by position, so which
 * columns they hit depends on whether the points column was added.
 */
package com.syraro.rdt.client.view.devicetable;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.collection.list.EventList;

import com.google.common.base.Strings;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.shared.Messages;
import com.syraro.utils.table.ColumnDefinition;
import com.syraro.utils.table.ColumnTableModel;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;

import tv.solnetor.cloudtestlab.thrift.ExtendedField;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

/**
 * Package-private model that keeps the live list reference and reads it on every call instead of
 * holding its own rows.
 */
final class NotRentedDeviceTableModel extends ColumnTableModel<NotRentedDevice> {
	/**
	 * The same EventList the constructor registers on, held as a plain List because reads need
	 * only get and size.
	 */
	private final List<NotRentedDevice> devices;
	/**
	 * Read only for the points column header, so it must be assigned before addColumns runs.
	 */
	private final int pointsUnit;
	
	NotRentedDeviceTableModel(EventList<NotRentedDevice> devices, final boolean showsOwnerFreeDevicesFirst, boolean showsBuildId, boolean showsImeiNumber, boolean showsSoundAvailability, int pointsUnit) {
		this.devices = devices;
		this.pointsUnit = pointsUnit;
		// Columns are complete before the listener is bound, so any row event reaching a table
		// already sees the full column set.
		addColumns(showsOwnerFreeDevicesFirst, showsBuildId, showsImeiNumber, showsSoundAvailability);
		bindSource(devices);
	}
	
	private void bindSource(EventList<NotRentedDevice> devices) {
		devices.addListener(new ListEventListener<NotRentedDevice>() {
			@Override
			public void onAdded(ListEvent<NotRentedDevice> event) {
				// An added element becomes a one-row insertion at the same index, which matches
				// getValueAt because rows are list positions.
				fireTableRowsInserted(event.getIndex(), event.getIndex());
			}
			
			@Override
			public void onRemoved(ListEvent<NotRentedDevice> event) {
				fireTableRowsDeleted(event.getIndex(), event.getIndex());
			}
		});
	}
	
	private void addColumns(boolean showsOwnerFreeDevicesFirst, boolean showsBuildId, boolean showsImeiNumber, boolean showsSoundAvailability) {
		// The points column is added only when owner-free devices are not shown first; when
		// present it takes index 0 and shifts every later column one place right.
		if (showsOwnerFreeDevicesFirst == false) {
			// pointsUnit is passed as the first MessageFormat argument of the header text.
			addColumn(new ColumnDefinition<NotRentedDevice>(
					MessageFormat.format(Messages.getMessage("TableModelForDevices.points.columnName"), pointsUnit),
					Messages.getMessage("TableModelForDevices.points.columnSample")) {
				@Override
				public String getValue(NotRentedDevice device) {
					// Checks run in order: an unavailable device shows the rented text whatever
					// its cost, then a cost of 0 shows the free text, and any other cost, for
					// example 3, is formatted into the value message.
					if (device.isNotAvailable()) {
						return Messages.getMessage("TableModelForDevices.points.columnValue.rented");
					} else if (device.getPointsPerUnitForPcClient() == 0) {
						return Messages.getMessage("TableModelForDevices.points.columnValue.free");
					} else {
						return MessageFormat.format(Messages.getMessage("TableModelForDevices.points.columnValue"), device.getPointsPerUnitForPcClient());
					}
				}
				});
		}
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.carrier.columnName"), Messages.getMessage("TableModelForDevices.carrier.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getCarrier();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.productName.columnName"), Messages.getMessage("TableModelForDevices.productName.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getProductName();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.releaseDay.columnName"), Messages.getMessage("TableModelForDevices.releaseDay.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				YearMonthDay releaseDay = device.getDeviceInfo().getReleaseDay();
				// A missing release day gives an empty cell; otherwise year, month and day go to
				// String.format in that order.
				if (releaseDay == null) {
					return "";
				} else {
					return String.format(Messages.getMessage("TableModelForDevices.releaseDay.columnValue"), releaseDay.getYear(), releaseDay.getMonth(), releaseDay.getDay());
				}
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.platform.columnName"), Messages.getMessage("TableModelForDevices.platform.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return DeviceInfos.describePlatform(device.getDeviceInfo());
			}
		});
		if (showsBuildId) {
			addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.buildId.columnName"), Messages.getMessage("TableModelForDevices.buildId.columnSample")) {
				@Override
				public String getValue(NotRentedDevice device) {
					return device.getDeviceInfo().getBuildId();
				}
			});
		}
		if (showsImeiNumber) {
			addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.imei.columnName"), Messages.getMessage("TableModelForDevices.imei.columnSample")) {
				@Override
				public String getValue(NotRentedDevice device) {
					return device.getDeviceInfo().getImei();
				}
			});
		}
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.screenResolution.columnName"), Messages.getMessage("TableModelForDevices.screenResolution.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
                // Empty only when both sides are 0: 1080 by 1920 gives "1080x1920", while width 0
                // and height 1920 still gives "0x1920".
                if ((device.getDeviceInfo().getWidth() == 0) && (device.getDeviceInfo().getHeight() == 0)) {
                    return "";
                }
                return device.getDeviceInfo().getWidth() + "x" + device.getDeviceInfo().getHeight();
			}
		});
		if (showsSoundAvailability) {
			addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.sound.columnName"), Messages.getMessage("TableModelForDevices.sound.columnSample")) {
				@Override
				public String getValue(NotRentedDevice device) {
					return device.getDeviceInfo().isIsSoundAvailable() ? Messages.getMessage("TableModelForDevices.sound.columnValue.available") : Messages.getMessage("TableModelForDevices.sound.columnValue.notAvailable");
				}
			});
		}
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.processor.columnName"), Messages.getMessage("TableModelForDevices.processor.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getProcessor();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.gpu.columnName"), Messages.getMessage("TableModelForDevices.gpu.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getGpu();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.ram.columnName"), Messages.getMessage("TableModelForDevices.ram.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getRam();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.rom.columnName"), Messages.getMessage("TableModelForDevices.rom.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return device.getDeviceInfo().getRom();
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.serverLocation.columnName"), Messages.getMessage("TableModelForDevices.serverLocation.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				// nullToEmpty turns a missing location into an empty string, unlike carrier or
				// processor, which return the getter's value unchanged.
				return Strings.nullToEmpty(device.getDeviceInfo().getServerLocation());
			}
		});
		addColumn(new ColumnDefinition<NotRentedDevice>(Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnName"), Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnSample")) {
			@Override
			public String getValue(NotRentedDevice device) {
				return Strings.nullToEmpty(device.getDeviceInfo().getNotAvailableFunctions());
			}
		});
		
		// One extra column per configured extended field, filled from the device's matching field
		for (final com.syraro.rdt.client.model.preferences.ClientSettings.AppendedColumn column: ClientSettings.appendedColumns) {
			// Captured as final so the anonymous column below matches extended fields by this name
			// for the life of the model.
			final String id = column.getName();
			
			// The configured value is the column's title, as both its name and its header.
			addColumn(new ColumnDefinition<NotRentedDevice>(column.getValue(), column.getValue()) {
				@Override
				public String getValue(NotRentedDevice device) {
					// Without extended fields, or with none whose id equals this name, the cell is
					// empty; when several share the id, the first in list order wins.
					if (device.getDeviceInfo().isSetExtendedFields()) {
						for (ExtendedField field: device.getDeviceInfo().getExtendedFields()) {
							if (field.getId().equals(id)) {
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
	public Object getValueAt(int row, int column) {
		// The column index selects definitions in the order addColumns added them; the row is read
		// straight from the source list.
		return getColumn(column).getValue(devices.get(row));
	}
	
	@Override
	public int getRowCount() {
		return devices.size();
	}
	
	public NotRentedDevice getDevice(int index) {
		// index is a position in the source list, the same numbering as model rows.
		return devices.get(index);
	}
	
	/**
	 * Keys name columns by position. With the points column added, 0, 1 and 3 are points, carrier
	 * and release day; without it they are carrier, product name and platform. The flag tested
	 * here comes from the model package's ClientSettings, not the preferences class that supplies
	 * appended columns.
	 */
	public List<RowSorter.SortKey> getDefaultSortKeys() {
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
