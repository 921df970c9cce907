/*
 * Turns a reactive list of rented devices into a Swing table model and counts each device's
 * remaining time down once a second. Columns are fixed at construction, with build id, IMEI and
 * sound added only when asked, and getValueAt reads each cell from the live list by row and column
 * position. Insertions and removals in that list become one-row table events at the same index. A
 * repeating task on one shared scheduler thread hands each tick to the Swing event thread, which
 * lowers every device's remaining milliseconds and repaints the first column; dispose must be
 * called to stop that task.
 */
package com.syraro.rdt.client.view.devicetable;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.collection.list.EventList;

import com.google.common.base.Strings;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.table.ColumnDefinition;
import com.syraro.utils.table.ColumnTableModel;
import com.syraro.utils.time.DurationFormatter;

import java.util.Arrays;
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

/**
 * Each instance schedules its own countdown on the shared executor, so every model built needs a
 * matching dispose call.
 */
public class RentedDeviceTableModel extends ColumnTableModel<RentedDevice> {
	private static final String modelName = "TableModelForRentedDevices";
	
	/**
	 * This executor is static, so one thread serves all instances, and each model built adds its
	 * own repeating task to it until dispose.
	 */
	private static final ScheduledExecutorService countdownExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("TableModelForRentedDevices DecrementRemainingSecondsWorker"));

	/**
	 * Handle from scheduling countdownTask in the constructor; dispose cancels through it.
	 */
	private final ScheduledFuture<?> countdown;
	
	/**
	 * Compared with each device's launched login token to tell launches from this login apart from
	 * others.
	 */
	private final String loginToken;
	private final List<RentedDevice> devices;

    public RentedDeviceTableModel(
    		String loginToken,
            EventList<RentedDevice> devices, boolean showsBuildId, boolean showsImeiNumber,
            boolean showsSoundAvailability) {
        this.devices = devices;
        this.loginToken = loginToken;
        // Columns go in before the countdown starts, so the first tick's refresh of column 0 finds
        // the remaining-time column in place.
        addColumns(showsBuildId, showsImeiNumber, showsSoundAvailability);
        bindSource(devices);
        // countdownTask is already set although declared further down, because field initializers
        // run before the constructor body; the first tick runs with no delay, later ones every
        // second.
        countdown = countdownExecutor.scheduleAtFixedRate(countdownTask, 0, 1, TimeUnit.SECONDS);
    }

    /** Ends this model's countdown, when its screen closes. */
    public void dispose() {
        // cancel(false) lets a tick already running finish, and a refresh it already passed to
        // invokeLater can still run once after this returns. Until cancelled, the static executor
        // holds the task and, through it, this model and its list.
        countdown.cancel(false);
    }

    private void bindSource(EventList<RentedDevice> devices) {
        devices.addListener(new ListEventListener<RentedDevice>() {
            @Override
            public void onAdded(ListEvent<RentedDevice> event) {
                // An added element becomes a one-row insertion at the same index, matching
                // getValueAt, which treats rows as list positions.
                fireTableRowsInserted(event.getIndex(), event.getIndex());
            }

            @Override
            public void onRemoved(ListEvent<RentedDevice> event) {
                fireTableRowsDeleted(event.getIndex(), event.getIndex());
            }
        });
    }

	private void addColumns(boolean showsBuildId, boolean showsImeiNumber, boolean showsSoundAvailability) {
		// This must stay the first column added, because the countdown event repaints only column
		// 0.
		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.remainingTime.columnName"),
				Messages.getMessage("TableModelForDevices.remainingTime.columnSample")) {
			@Override
			public String getValue(RentedDevice device) {
				// Formats the milliseconds that the countdown task lowers each second.
				return DurationFormatter.formatDuration(
						device.getRemainingMillis());
			}
		});

		addColumn(new ColumnDefinition<RentedDevice>(
				Messages.getMessage("TableModelForDevices.deviceStatus.columnName"),
				Messages.getMessage("TableModelForDevices.deviceStatus.columnSample")) {
			@Override
			public String getValue(RentedDevice device) {
				// Checked in order: launched under this login token, then launched under any other
				// non-null token, then not launched, which shows the device as launchable.
				if (loginToken.equals(device.getLaunchedLoginToken())) {
					return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launched");
				} else if (device.getLaunchedLoginToken() != null) {
					return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launchedOnOtherMachine");
				} else {
					return Messages.getMessage("TableModelForDevices.deviceStatus.columnValue.launchable");
				}
			}
		});
    	
        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.carrier.columnName"),
                Messages.getMessage("TableModelForDevices.carrier.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getCarrier();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.productName.columnName"),
                Messages.getMessage("TableModelForDevices.productName.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getProductName();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.releaseDay.columnName"),
                Messages.getMessage("TableModelForDevices.releaseDay.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                // No release day gives an empty cell; otherwise year, month and day go to
                // String.format in that order.
                YearMonthDay releaseDay = device.getDeviceInfo().getReleaseDay();
                if (releaseDay == null) {
                    return "";
                } else {
                    return String.format(
                            Messages.getMessage("TableModelForDevices.releaseDay.columnValue"),
                            releaseDay.getYear(), releaseDay.getMonth(), releaseDay.getDay());
                }
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.platform.columnName"),
                Messages.getMessage("TableModelForDevices.platform.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return DeviceInfos.describePlatform(device.getDeviceInfo());
            }
        });

        if (showsBuildId) {
            addColumn(new ColumnDefinition<RentedDevice>(
                    Messages.getMessage("TableModelForDevices.buildId.columnName"),
                    Messages.getMessage("TableModelForDevices.buildId.columnSample")) {
                @Override
                public String getValue(RentedDevice device) {
                    return device.getDeviceInfo().getBuildId();
                }
            });
        }
        
        if (showsImeiNumber) {
        	addColumn(new ColumnDefinition<RentedDevice>(
        			Messages.getMessage("TableModelForDevices.imei.columnName"),
        			Messages.getMessage("TableModelForDevices.imei.columnSample")) {
        		@Override
        		public String getValue(RentedDevice android) {
                    return android.getDeviceInfo().getImei();
                }
        	});
        }

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.screenResolution.columnName"),
                Messages.getMessage("TableModelForDevices.screenResolution.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                // Empty only when width and height are both 0; 720 by 1280 gives "720x1280".
                if ((device.getDeviceInfo().getWidth() == 0) && (device.getDeviceInfo().getHeight() == 0)) {
                    return "";
                }
                return device.getDeviceInfo().getWidth() + "x" + device.getDeviceInfo().getHeight();
            }
        });
        
        if (showsSoundAvailability) {
            addColumn(new ColumnDefinition<RentedDevice>(
                    Messages.getMessage("TableModelForDevices.sound.columnName"),
                    Messages.getMessage("TableModelForDevices.sound.columnSample")) {
                @Override
                public String getValue(RentedDevice device) {
                    return device.getDeviceInfo().isIsSoundAvailable() ? Messages.getMessage("TableModelForDevices.sound.columnValue.available") : Messages.getMessage("TableModelForDevices.sound.columnValue.notAvailable");
                }
            });
        }

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.processor.columnName"),
                Messages.getMessage("TableModelForDevices.processor.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getProcessor();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.gpu.columnName"),
                Messages.getMessage("TableModelForDevices.gpu.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getGpu();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.ram.columnName"),
                Messages.getMessage("TableModelForDevices.ram.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getRam();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.rom.columnName"),
                Messages.getMessage("TableModelForDevices.rom.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return device.getDeviceInfo().getRom();
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.serverLocation.columnName"),
                Messages.getMessage("TableModelForDevices.serverLocation.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                // nullToEmpty turns a missing value into an empty string; text columns without it
                // pass the getter's value through.
                return Strings.nullToEmpty(device.getDeviceInfo().getServerLocation());
            }
        });

        addColumn(new ColumnDefinition<RentedDevice>(
                Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnName"),
                Messages.getMessage("TableModelForDevices.notAvailableFunctions.columnSample")) {
            @Override
            public String getValue(RentedDevice device) {
                return Strings.nullToEmpty(device.getDeviceInfo().getNotAvailableFunctions());
            }
        });
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Columns are looked up in the order addColumns added them, rows by position in the source
        // list.
        return getColumn(column).getValue(devices.get(row));
    }

    @Override
    public int getRowCount() {
        return devices.size();
    }

    public RentedDevice getDevice(int index) {
        // index counts positions in the source list, the same numbering as model rows.
        return devices.get(index);
    }

    // Runs once a second: lowers each device's remaining time and refreshes the first column
    private final Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			// The scheduler thread only posts work; the devices are changed and the table event
			// fired on the Swing event thread, where the table reads them.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// With no devices the event would span rows 0 to -1, so the tick does nothing.
					if (devices.isEmpty()) {
						return;
					}
					
					for (RentedDevice device: devices) {
						// Each tick takes 1000 ms off and stops at 0: 2500 becomes 1500, then 500,
						// then 0, and stays 0.
						device.setRemainingMillis(
								Math.max(0, device.getRemainingMillis() - 1000));
					}
					
					// Repaints column 0, the remaining-time column, for rows 0 through size-1,
					// leaving other columns alone.
					fireTableChanged(new TableModelEvent(RentedDeviceTableModel.this, 0, devices.size() - 1, 0));
				}
			});
		}
	};

	/**
	 * Column 2 is the carrier column, since remaining time and status are the first two columns
	 * added and neither depends on a flag; rows sort by carrier, descending.
	 */
	public List<RowSorter.SortKey> getDefaultSortKeys() {
		return Arrays.asList(
				new RowSorter.SortKey(2, SortOrder.DESCENDING));
	}
}
