/*
 * Tracks Android devices reported by the ddmlib debug bridge and posts connect and disconnect
 * events on this service's event bus. startUp sets the ddmlib timeout, creates the bridge only
 * when none exists, and registers a device change listener. That listener adds a device to a
 * serial-keyed map once its build info has arrived and removes it on disconnect, posting
 * DeviceConnectedEvent or DeviceDisconnectedEvent for each map change. shutDown clears the map and
 * tears the bridge down. Serials that mark a localhost or proxy-domain connection, or that equal a
 * fixed literal, are never added and so never produce events.
 */
package com.syraro.rdt.shared.b.ddm;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.DdmPreferences;
import com.android.ddmlib.IDevice;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.service.EventBusService;
import com.syraro.rdt.shared.service.ThreadAffinityGuard;
import com.syraro.rdt.shared.util.AdbUtils;

import java.util.Map;

import org.slf4j.Logger;

/**
 * A implementation of {@link DeviceListEvents} via DDM.
 */
@Singleton
public final class DdmDeviceListService extends EventBusService implements
        DeviceListEvents {
    private static final String SERVICE_NAME = "DdmDeviceListService";
    private static final Logger LOGGER = Loggers
            .getServiceLogger(SERVICE_NAME);

    private final ThreadAffinityGuard threadGuard = new ThreadAffinityGuard();
    /**
     * Devices currently announced as connected, keyed by serial number. A serial is present only
     * between its posted connected event and its disconnected event, which keeps either event from
     * being posted twice for one connection.
     */
    private final Map<String, IDevice> devicesBySerial = Maps
            .newConcurrentMap();

    @Inject
    public DdmDeviceListService() {
        super(SERVICE_NAME);
        LOGGER.info(SERVICE_NAME + " is instantiated");
    }

    @Override
    protected void startUp() {
        // ddmlib timeout in milliseconds, here 60 seconds.
        DdmPreferences.setTimeOut(60000);

        // The ddmlib bridge is process-wide, so a bridge that already exists, such as one made by
        // AdbUtils.getDevices, is reused instead of being initialized again.
        if (AndroidDebugBridge.getBridge() == null) {
            AndroidDebugBridge.init(false);
            // findAdbPath returns the first candidate path that exists, or null when none does.
            String adbPath = AdbUtils.findAdbPath();
            if (adbPath == null) {
                Loggers.logAndExit(LOGGER, "Server is shutdowned because adb command is not found");
            }
            AndroidDebugBridge.createBridge(adbPath, false);
        }

        AndroidDebugBridge.addDeviceChangeListener(
                new AndroidDebugBridge.IDeviceChangeListener() {
                    // Nothing is recorded here; the device is added in deviceChanged once its
                    // build info is known, so the connected event carries a device that already
                    // has that info.
                    @Override
                    public void deviceConnected(final IDevice device) {
                    }

                    @Override
                    public void deviceDisconnected(final IDevice device) {
                        threadGuard.claim();

                        final String serial = device.getSerialNumber();
                        // Serials that were skipped or never reached build info are not in the
                        // map, so their disconnect posts nothing.
                        if (!devicesBySerial.containsKey(device
                                .getSerialNumber())) {
                            return;
                        }

                        final Logger logger = Loggers.getDeviceLogger(device);
                        logger.info("Disconnected from USB");

                        logger.info("Removed from " + SERVICE_NAME);
                        // After removal, a later build-info change for the same serial is treated
                        // as a new connection and posts a new connected event.
                        devicesBySerial.remove(serial);
                        getEventBus().post(
                                new DeviceDisconnectedEvent(
                                        DdmDeviceListService.this, device));
                    }

                    @Override
                    public void deviceChanged(final IDevice device,
                            final int changeMask) {
                        threadGuard.claim();

                        // 4 is IDevice.CHANGE_BUILD_INFO
                        if ((changeMask & 4) == 0) {
                            return;
                        }

                        final String serial = device.getSerialNumber();
                        // Repeated build-info changes for a device already added are ignored, so
                        // DeviceConnectedEvent is posted at most once per connection.
                        if (devicesBySerial.containsKey(serial)) {
                            return;
                        }

                        final Logger logger = Loggers.getDeviceLogger(device);
                        logger.info("Connected to USB");

                        // Skipped devices are never put in the map, so each later build-info
                        // change for them logs the connection and the skip again.
                        if (isLocalConnection(serial)) {
                            logger.error("Skip this local connected device");
                            return;
                        }
                        if (isUnknownDevice(serial)) {
                            logger.error("Skip this unknown device");
                            return;
                        }

                        devicesBySerial.put(serial, device);
                        logger.info("Added to " + SERVICE_NAME);
                        getEventBus().post(
                                new DeviceConnectedEvent(
                                        DdmDeviceListService.this, device));
                    }

                    // Example: 'localhost:5555' matches the first test, and 'host.<footer>:5555'
                    // matches the second, where <footer> is
                    // ServerConnectionSettings.adbdProxyDomainFooter.
                    private boolean isLocalConnection(final String serial) {
                        // Devices reached over localhost or the proxy domain
                        // are skipped.
                        return serial.startsWith("localhost:")
                                || serial.contains("."
                                        + ServerConnectionSettings.adbdProxyDomainFooter
                                        + ":");
                    }

                    private boolean isUnknownDevice(final String serial) {
                        return "????????????".equals(serial);
                    }
                });

        LOGGER.info(SERVICE_NAME + " started");
    }

    @Override
    protected void shutDown() throws Exception {
        threadGuard.release();
        // The map is cleared without posting disconnected events for the devices still in it.
        devicesBySerial.clear();

        // The bridge is torn down only if one exists; because it is shared process-wide, this also
        // ends a bridge that another caller created.
        if (AndroidDebugBridge.getBridge() != null) {
            AndroidDebugBridge.disconnectBridge();
            AndroidDebugBridge.terminate();
        }

        LOGGER.info(SERVICE_NAME + " stopped");
    }
}
