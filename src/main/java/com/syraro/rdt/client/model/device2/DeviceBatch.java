package com.syraro.rdt.client.model.device2;

import java.util.concurrent.CountDownLatch;

import lib.reactive.core.collection.list.EventList;

/**
 * The devices that are worked on together, such as every window a session has launched.
 */
public abstract class DeviceBatch {

    public abstract EventList<DeviceModel> devices();

    /**
     * Hands every device to the callback with one shared latch and waits until each device has
     * counted it down once. An interrupt ends the wait early and keeps the interrupt flag.
     */
    public void runOnAll(DeviceCallback callback) {
        final DeviceModel[] targets = devices().toArray(new DeviceModel[0]);
        final CountDownLatch latch = new CountDownLatch(targets.length);
        for (DeviceModel device : targets) {
            callback.onDevice(device, latch);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public interface DeviceCallback {
        void onDevice(DeviceModel device, CountDownLatch latch);
    }
}
