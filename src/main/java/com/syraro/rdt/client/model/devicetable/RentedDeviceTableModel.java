/*
 * A Swing table model that lists rented devices and counts their remaining time down each second.
 * Property change events reach updateDevices, which copies the list and posts a three-pass merge
 * by device id onto the Swing event thread. A single shared scheduler thread runs each model's
 * refreshTask once a second, and the task posts a step to the event thread that takes 1000 ms off
 * every row's remaining time. Both the merge and the countdown lock the same row list that the
 * read methods lock. dispose stops this model's countdown.
 */
package com.syraro.rdt.client.model.devicetable;

import com.google.common.base.Strings;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.property.PropertyChange;
import com.syraro.utils.property.PropertyListener;
import com.syraro.utils.property.ReadableProperty;
import com.syraro.utils.table.ColumnDefinition;
import com.syraro.utils.table.ColumnTableModel;
import com.syraro.utils.time.DurationFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

public class RentedDeviceTableModel extends ColumnTableModel<RentedDevice> {
	/**
	 * Used only to name the shared updater thread.
	 */
	private static final String tableName = "TableModelForRentedDevices";

	/**
	 * Compared with each device's launched login token to choose the status column text.
	 */
	private final String loginToken;
	private final ReadableProperty<List<RentedDevice>> devicesProperty;
	/**
	 * Holds the rows in display order and serves as the lock for the merge, the countdown and all
	 * reads.
	 */
	private final List<RentedDevice> rentedDevices = new ArrayList<RentedDevice>();

	/**
	 * One thread serves all instances. Each model constructed adds its own once-a-second task to
	 * it, until dispose.
	 */
	private final static ScheduledExecutorService updater = Executors
			.newSingleThreadScheduledExecutor(new NamedThreadFactory(tableName + " Updater"));

	/**
	 * The handle returned when the countdown was scheduled; dispose cancels it.
	 */
	private final ScheduledFuture<?> refresh;

	/**
	 * Runs on the updater thread but only posts work, so the row changes and the table event
	 * happen on the Swing event thread.
	 */
	private final Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					synchronized (rentedDevices) {
						// With no rows the step ends here, which avoids firing an event for the
						// row range 0 to -1.
						if (rentedDevices.isEmpty()) {
							return;
						}

						for (RentedDevice rentedDevice : rentedDevices) {
							// The stored device objects are changed in place, e.g. 2500 becomes
							// 1500, then 500, then 0, and the floor keeps it at 0 from then on.
							rentedDevice.setRemainingMillis(
									Math.max(0, rentedDevice.getRemainingMillis() - 1000));
						}
						// Marks rows 0 to size-1 as updated in column 0, which is the
						// remaining-time column because addColumns adds it first.
						fireTableChanged(new TableModelEvent(RentedDeviceTableModel.this, 0, rentedDevices.size() - 1, 0));
					}
				}
			});
		}
	};

	public RentedDeviceTableModel(
			String loginToken,
			final ReadableProperty<List<RentedDevice>> devicesProperty,
			boolean hidePoints,
			boolean showBuildId,
			boolean showImei) {
		this.loginToken = loginToken;
		this.devicesProperty = devicesProperty;

		addColumns(hidePoints, showBuildId, showImei);

		subscribeToDevices();

		// The countdown is scheduled last with no initial delay, so the first tick follows right
		// after the columns and listener are set up.
		refresh = updater.scheduleAtFixedRate(refreshTask, 0, 1, TimeUnit.SECONDS);
	}

	/** Ends this model's countdown, when its screen closes. */
	public void dispose() {
		// cancel(false) lets a tick that is already running finish, and a step already posted to
		// the event thread still runs once; the property listener stays registered.
		refresh.cancel(false);
	}

	private void subscribeToDevices() {
		devicesProperty.addListener(new PropertyListener<List<RentedDevice>>() {
			@Override
			public void propertyChanged(PropertyChange<List<RentedDevice>> event) {
				updateDevices(event.getNewValue());
			}
		});
	}

	/** Whether the list holds a device with the given id. */
	private static boolean containsDevice(List<RentedDevice> devices, Object deviceId) {
		for (RentedDevice device : devices) {
			if (deviceId.equals(device.getDeviceInfo().getDeviceId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges in three passes: rows whose id is gone are dropped, unseen ids are appended, and rows
	 * that differ by equals are replaced in place, e.g. rows [A,B] and new list [B',C] end as
	 * [B',C]. Since the countdown alters the stored objects, a replacement also takes the incoming
	 * remainingMillis.
	 */
	public void updateDevices(List<RentedDevice> rentedDevices) {
		// The copy is taken on the calling thread, so the posted merge uses the list as it was at
		// the time of the call.
		final List<RentedDevice> newRentedDevices = new ArrayList<RentedDevice>(rentedDevices);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (RentedDeviceTableModel.this.rentedDevices) {
					for (Iterator<RentedDevice> itr = RentedDeviceTableModel.this.rentedDevices.iterator(); itr.hasNext(); ) {
						RentedDevice deviceInfo = itr.next();
						if (containsDevice(newRentedDevices, deviceInfo.getDeviceInfo().getDeviceId())) {
							continue;
						}

						// The index is read before removal so the delete event names the row's
						// position while it was still present.
						int rowIndex = RentedDeviceTableModel.this.rentedDevices.indexOf(deviceInfo);
						itr.remove();
						fireTableRowsDeleted(rowIndex, rowIndex);
					}

					// A duplicate id in the new list is skipped after its first occurrence, since
					// that first occurrence is already a row.
					for (RentedDevice os : newRentedDevices) {
						if (containsDevice(RentedDeviceTableModel.this.rentedDevices, os.getDeviceInfo().getDeviceId())) {
							continue;
						}

						int rowIndex = RentedDeviceTableModel.this.rentedDevices.size();
						RentedDeviceTableModel.this.rentedDevices.add(os);
						fireTableRowsInserted(rowIndex, rowIndex);
					}

					// Each row's id is now in the snapshot, so the inner loop finds its match, and
					// the break keeps only the first one.
					for (int i = 0; i < RentedDeviceTableModel.this.rentedDevices.size(); i++) {
						RentedDevice device = RentedDeviceTableModel.this.rentedDevices.get(i);

						RentedDevice correspondedDevice;
						for (RentedDevice os : newRentedDevices) {
							if (device.getDeviceInfo().getDeviceId().equals(os.getDeviceInfo().getDeviceId())) {
								correspondedDevice = os;
								if (!correspondedDevice.equals(device)) {
									int rowIndex = RentedDeviceTableModel.this.rentedDevices.indexOf(device);
									RentedDeviceTableModel.this.rentedDevices.remove(rowIndex);
									RentedDeviceTableModel.this.rentedDevices.add(rowIndex, correspondedDevice);
									fireTableRowsUpdated(rowIndex, rowIndex);
								}
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Column positions follow this order: remaining time 0, status 1, carrier 2; the countdown
	 * event and getSortKeys rely on these positions.
	 */
	private void addColumns(boolean hidePoints, boolean showBuildId, boolean showImei) {
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.remainingTime.columnName"),
				Messages.getMessage("TableModelForDevices.remainingTime.columnSample")) {
			@Override
			public String getValue(RentedDevice device) {
				// Shows remainingMillis, which the countdown lowers between server updates.
				return DurationFormatter.formatDuration(device.getRemainingMillis());
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.deviceStatus.columnName"),
				Messages.getMessage("TableModelForDevices.deviceStatus.columnSample")) {
			@Override
			public String getValue(RentedDevice device) {
				// The same token means launched on this client, another non-null token means
				// launched on another machine, and null means launchable.
				if (loginToken.equals(device.getLaunchedLoginToken())) {
					return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launched");
				} else if (device.getLaunchedLoginToken() != null) {
					return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launchedOnOtherMachine");
				}
				return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launchable");
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.carrier.columnName"),
				Messages.getMessage("TableModelForDevices.carrier.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getCarrier();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.productName.columnName"),
				Messages.getMessage("TableModelForDevices.productName.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getProductName();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.releaseDay.columnName"),
				Messages.getMessage("TableModelForDevices.releaseDay.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				YearMonthDay d = os.getDeviceInfo().getReleaseDay();
				return String.format(Messages.getMessage("TableModelForDevices.releaseDay.columnValue"), d.getYear(), d.getMonth(), d.getDay());
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.platform.columnName"),
				Messages.getMessage("TableModelForDevices.platform.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return DeviceInfos.describePlatform(os.getDeviceInfo());
			}
		});
		if (showBuildId) {
			addColumn(new ColumnDefinition<RentedDevice>(
					Messages.getMessage("TableModelForDevices.buildId.columnName"),
					Messages.getMessage("TableModelForDevices.buildId.columnSample")) {
				@Override
				public String getValue(RentedDevice os) {
					return os.getDeviceInfo().getBuildId();
				}
			});
		}
		if (showImei) {
			addColumn(new ColumnDefinition<RentedDevice>(
					Messages.getMessage("TableModelForDevices.imei.columnName"),
					Messages.getMessage("TableModelForDevices.imei.columnSample")) {
				@Override
				public String getValue(RentedDevice os) {
					return os.getDeviceInfo().getImei();
				}
			});
		}
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.screenResolution.columnName"),
				Messages.getMessage("TableModelForDevices.screenResolution.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getWidth() + "x" + os.getDeviceInfo().getHeight();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.processor.columnName"),
				Messages.getMessage("TableModelForDevices.processor.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getProcessor();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.gpu.columnName"),
				Messages.getMessage("TableModelForDevices.gpu.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getGpu();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.ram.columnName"),
				Messages.getMessage("TableModelForDevices.ram.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getRam();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.rom.columnName"),
				Messages.getMessage("TableModelForDevices.rom.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return os.getDeviceInfo().getRom();
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.serverLocation.columnName"),
				Messages.getMessage("TableModelForDevices.serverLocation.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				// nullToEmpty makes a missing location show as a blank cell instead of null.
				return Strings.nullToEmpty(os.getDeviceInfo().getServerLocation());
			}
		});
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnName"),
				Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnSample")) {
			@Override
			public String getValue(RentedDevice os) {
				return Strings.nullToEmpty(os.getDeviceInfo().getNotAvailableFunctions());
			}
		});
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Locking here keeps a lookup from running while a merge or countdown step is changing the
		// list.
		synchronized (rentedDevices) {
			return getColumn(columnIndex).getValue(rentedDevices.get(rowIndex));
		}
	}

	@Override
	public int getRowCount() {
		synchronized (rentedDevices) {
			return rentedDevices.size();
		}
	}

	public RentedDevice getDevice(int rowIndex) {
		synchronized (rentedDevices) {
			return rentedDevices.get(rowIndex);
		}
	}

	/**
	 * Sorts by column 2, which is the carrier column given the fixed order in addColumns.
	 */
	public List<RowSorter.SortKey> getSortKeys() {
		return Arrays.asList(new RowSorter.SortKey(2, SortOrder.DESCENDING));
	}
}
