package com.syraro.rdt.client.model.device2;

import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.lifecycle.ModelException;

/**
 * Runs {@link #execute()} after starting the device. When a {@link ModelException}
 * occurs, the device is stopped and the task is attempted again, up to a
 * configured number of times.
 */
abstract class RetryingTask implements Runnable {
    private DeviceModel device;

    RetryingTask(DeviceModel device) {
        this.device = device;
    }

    @Override
    public void run() {
        int taskFailed = 0;
        // The attempt count is ClientSettings.concurrency. If it is zero or less, ModelException is
        // thrown without an attempt.
        while (taskFailed < ClientSettings.concurrency) {
            try {
                device.onStart();
                execute();
                return;
            } catch (ModelException e) {
                try {
                    device.onStop();
                } catch (ModelException e2) {
                    // if the devices fails here we absorb that, we would attempt again anyway
                }

                // An interrupt ends retrying at once.
                if (Thread.currentThread().isInterrupted()) {
                    throw new ModelException();
                }

                // The second attempt follows immediately. Later attempts wait one second each.
                if (taskFailed != 0) {
                    ThreadUtils.sleep(1000L);
                }
                taskFailed++;
            }
        }
        throw new ModelException();
    }
    
    abstract void execute();
}
