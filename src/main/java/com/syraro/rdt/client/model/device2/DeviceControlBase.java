/*
 * Base for models whose parent is a DeviceModel: getDevice casts the parent, runOnDevice passes a
 * task to runDirect, and runOnDeviceAsync wraps it in a RetryingTask before runAsync, so async
 * tasks are retried after a ModelException.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.base.Preconditions;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.Model;

import org.jdeferred.Promise;

abstract class DeviceControlBase extends Model {
    public final DeviceModel getDevice() {
        return (DeviceModel) super.getParent();
    }

    final void runOnDevice(Runnable task) {
        getDevice().runDirect(task);
    }

    final Promise<Void, Throwable, Void> runOnDeviceAsync(final Runnable task) {
        Preconditions.checkNotNull(!(task instanceof RetryingTask));

        return getDevice().runAsync(new RetryingTask(getDevice()) {
            @Override
            void execute() {
                task.run();
            }
        });
    }

    @Override
    public ContainerModel getParent() {
        return getDevice();
    }
}
