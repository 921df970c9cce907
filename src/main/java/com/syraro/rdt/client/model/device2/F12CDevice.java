/*
 * Provides a fixed, simulated device. Set-up publishes hard-coded device and display information
 * to the owning model's properties, taking the address from the server connection settings, and
 * applies a locale only when a subclass supplies one. Rotation changes are posted to the model's
 * executor and written to the status manager's real-rotation source.
 */
package com.syraro.rdt.client.model.device2;

import java.util.Locale;

import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.device.DeviceInfoResolver;
import tv.solnetor.cloudtestlab.thrift.DeviceListDevice;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.PixelFormat;

public class F12CDevice extends AbstractDevice {
    
    @Override
    void setUp() {
        final DeviceProperties properties = getModel().properties;
        
        // deviceInfo
        final DeviceListDevice deviceListDevice = new DeviceListDevice(
                "0123456789", "F-12C", "", "Android 2.3",
                null,
                "buildId", "imei", 0,
                0,
                "carrier", "ramSize", "romSize"
                );
        
        // The address comes from the shared server settings, so the device reports the configured
        // server host and port as its global endpoint.
        deviceListDevice
                .setLocalIp("localhost")
                .setGlobalIp(ServerConnectionSettings.getServerHost())
                .setPort(ServerConnectionSettings.getServerPort());
        
        properties.deviceInfoSource.set(DeviceInfoResolver.toDeviceInfo(deviceListDevice));
        
        // displayInfo
        properties.displayInfoSource.set(new DisplayInfo(480, 800, PixelFormat.RGBA_8888, 0, 0));
        
        final Locale locale = getLocale();
        // getLocale returns null here, so by default the locale source is left unchanged; a
        // subclass overrides getLocale to set one.
        if (locale != null) {
            getModel().statusManager.localeSource.set(locale);
        }
    }
    
    protected Locale getLocale() {
        return null;
    }
    
    public void setRotation(final DisplayRotation rotation) {
        getModel().getExecutor().execute(new Runnable() {
            public void run() {
                final DeviceStatusManager statusManager = getModel().statusManager;
                
                statusManager.realRotationSource.set(rotation);
            }
        });
    }
    
}
