/*
 * Ends the rental of one device through the rental service; a false reply becomes
 * ModelFailureException, while service and transport errors propagate from call as
 * ServiceException or TException.
 */
package com.syraro.rdt.client.model.rental;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

class EndRentalTask extends DeviceRentalController.RemoteTask {
	final RentedDevice device;
	final DeviceRentalController controller;

	EndRentalTask(DeviceRentalController controller, RentedDevice device) {
		controller.super();
		this.controller = controller;
		this.device = device;
	}

	@Override
	protected void call() throws ServiceException, TException {
		if (!controller.rentalService.endRental(device.getDeviceInfo().getDeviceId())) {
			throw new ModelFailureException();
		}
	}
}
