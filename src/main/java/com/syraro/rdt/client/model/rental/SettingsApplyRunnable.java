/*
 * Carries the ten server settings read by SettingsLoadTask and, when run, writes each into the
 * matching session property; SettingsLoadTask runs it on the session executor, and it calls no
 * services itself.
 */
package com.syraro.rdt.client.model.rental;

class SettingsApplyRunnable implements Runnable {
	/**
	 * Reaches the controller, and through it the session, via task.controller.
	 */
	final SettingsLoadTask task;

	final int rentalUnitMinutes;
	final boolean noMailModeUi;
	final boolean siPackageFreeModeEnabled;
	final boolean buildIdColumnEnabled;
	final boolean imeiColumnEnabled;
	final boolean soundColumnEnabled;
	final boolean noWarningForUseAndSlaDialog;
	final boolean noAddPointsButtonMode;
	final String addPointsButtonTitle;
	final String billChargeUrl;

	/**
	 * Values are captured as finals so the runnable applies a fixed snapshot, whatever thread
	 * builds it.
	 */
	SettingsApplyRunnable(SettingsLoadTask task, int rentalUnitMinutes, boolean noMailModeUi, boolean siPackageFreeModeEnabled, boolean buildIdColumnEnabled,
			boolean imeiColumnEnabled, boolean soundColumnEnabled, boolean noWarningForUseAndSlaDialog, boolean noAddPointsButtonMode, String addPointsButtonTitle,
			String billChargeUrl) {
		this.task = task;
		this.rentalUnitMinutes = rentalUnitMinutes;
		this.noMailModeUi = noMailModeUi;
		this.siPackageFreeModeEnabled = siPackageFreeModeEnabled;
		this.buildIdColumnEnabled = buildIdColumnEnabled;
		this.imeiColumnEnabled = imeiColumnEnabled;
		this.soundColumnEnabled = soundColumnEnabled;
		this.noWarningForUseAndSlaDialog = noWarningForUseAndSlaDialog;
		this.noAddPointsButtonMode = noAddPointsButtonMode;
		this.addPointsButtonTitle = addPointsButtonTitle;
		this.billChargeUrl = billChargeUrl;
	}

	@Override
	public void run() {
		// All ten properties are written one after another in a single run, so they change within
		// the same executor task.
		task.controller.getSession().rentalUnitMinutes.set(rentalUnitMinutes);
		task.controller.getSession().noMailUiMode.set(noMailModeUi);
		task.controller.getSession().siPackageFreeModeEnabled.set(siPackageFreeModeEnabled);
		task.controller.getSession().buildIdColumnEnabled.set(buildIdColumnEnabled);
		task.controller.getSession().imeiColumnEnabled.set(imeiColumnEnabled);
		task.controller.getSession().soundColumnEnabled.set(soundColumnEnabled);
		task.controller.getSession().noWarningForUseAndSlaDialog.set(noWarningForUseAndSlaDialog);
		task.controller.getSession().noAddPointsButtonMode.set(noAddPointsButtonMode);
		// The button title is written to overwriteAddPointsTitle.
		task.controller.getSession().overwriteAddPointsTitle.set(addPointsButtonTitle);
		task.controller.getSession().billChargeUrl.set(billChargeUrl);
	}
}
