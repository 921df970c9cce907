/*
 * Reloads the skin pack for an already rented device, from cache or server, and launches it again
 * with that pack through launchDevice; errors from loading the pack propagate as ServiceException
 * or TException.
 */
package com.syraro.rdt.client.model.rental;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

class SkinUpdateTask extends DeviceRentalController.RemoteTask {
	final RentedDevice device;
	final DeviceRentalController controller;

	SkinUpdateTask(DeviceRentalController controller, RentedDevice device) {
		controller.super();
		this.controller = controller;
		this.device = device;
	}

	@Override
	protected void call() throws ServiceException, TException {
		controller.launchDevice(device.getDeviceInfo().getDeviceId(),
				controller.loadSkinPack(device.getDeviceInfo().getModelName(), device.getDeviceInfo().getBoardName(), device.getDeviceInfo().getWidth(), device.getDeviceInfo().getHeight()));
	}
}
