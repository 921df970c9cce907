/*
 * Reads ten display and rental settings from the rental service, one serialized call each, then
 * hands them as one SettingsApplyRunnable to the session executor so the session properties are
 * written there rather than on the calling thread.
 */
package com.syraro.rdt.client.model.rental;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.ServiceException;

class SettingsLoadTask extends DeviceRentalController.RemoteTask {
	final DeviceRentalController controller;

	SettingsLoadTask(DeviceRentalController controller) {
		controller.super();
		this.controller = controller;
	}

	@Override
	protected void call() throws ServiceException, TException {
			// All values are fetched before anything is applied; a ServiceException or TException
			// on any call leaves every session setting unchanged.
			int rentalUnitMinutes = controller.rentalService.getRentalUnitMinutes();
			final boolean noMailModeUi = controller.rentalService.isNoMailModeUi();
			final boolean siPackageFreeModeEnabled = controller.rentalService.isSIPackageFreeModeEnabled();
			final boolean buildIdColumnEnabled = controller.rentalService.isBuildIdColumnEnabled();
			final boolean imeiColumnEnabled = controller.rentalService.isImeiColumnEnabled();
			final boolean soundColumnEnabled = controller.rentalService.isSoundColumnEnabled();
			final boolean noWarningForUseAndSlaDialog = controller.rentalService.isNoWarningForUseAndSlaDialog();
			final boolean noAddPointsButtonMode = controller.rentalService.isNoAddPointsButtonMode();
			final String addPointsButtonTitle = controller.rentalService.getAddPointsButtonTitle();
			final String billChargeUrl = controller.rentalService.getBillChargeUrl();

			// The runnable keeps a reference to this task to reach the controller.
			controller.getSession().getExecutor().execute(new SettingsApplyRunnable(this, rentalUnitMinutes, noMailModeUi, siPackageFreeModeEnabled, buildIdColumnEnabled,
					imeiColumnEnabled, soundColumnEnabled, noWarningForUseAndSlaDialog, noAddPointsButtonMode, addPointsButtonTitle, billChargeUrl));
	}
}
