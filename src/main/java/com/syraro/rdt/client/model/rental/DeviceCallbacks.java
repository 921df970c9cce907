/*
 * Declares empty device-rental event hooks that subclasses override selectively, and ties each
 * instance to a DeviceListsModel parent.
 */
package com.syraro.rdt.client.model.rental;

import com.syraro.utils.lifecycle.ActivatableModel;
import com.syraro.utils.lifecycle.ContainerModel;

import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;

public abstract class DeviceCallbacks extends ActivatableModel {

	/**
	 * Package-private, like the rented, released and returned hooks.
	 */
	void onReady() {
	}

	protected void onMessage(String fromClientId, String message) {
	}

	protected void onIdle() {
	}

	protected void onDeviceNotRented(NotRentedDevice device, int deviceIndex, boolean isFirstCheckIterationForDevice, CallerType caller) {
	}

	void onDeviceRented(RentedDevice device, int deviceIndex, boolean isFirstRentedIterationForDevice, CallerType caller) {
	}

	void onDeviceReleased(RentedDevice device) {
	}

	void onDeviceReturned(RentedDevice device) {
	}

	protected DeviceListsModel getSession() {
		// Reads super's parent directly, since getParent below calls back here; a parent of any
		// other type throws ClassCastException.
		return (DeviceListsModel) super.getParent();
	}

	@Override
	protected ContainerModel getParent() {
		return getSession();
	}

}
