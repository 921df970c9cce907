/*
 * Logs the user out through the login service; a false reply is turned into a ServiceException
 * with ILLEGAL_STATE, alongside any service or transport errors thrown by the call.
 */
package com.syraro.rdt.client.model.rental;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

class LogoutTask extends DeviceRentalController.RemoteTask {
	final DeviceRentalController controller;

	LogoutTask(DeviceRentalController controller) {
		controller.super();
		this.controller = controller;
	}

	@Override
	protected void call() throws ServiceException, TException {
		if (!controller.loginService.logout()) {
			throw new ServiceException(ErrorCode.ILLEGAL_STATE);
		}
	}
}
