/*
 * Reacts to the multiplexer connection closing: marks the session failed at once on the posting
 * thread, then disposes it synchronously on the controller's executor.
 */
package com.syraro.rdt.client.model.rental;

import com.google.common.eventbus.Subscribe;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;

class ClosedEventSubscriber {
	final DeviceRentalController controller;

	ClosedEventSubscriber(DeviceRentalController controller) {
		this.controller = controller;
	}

	@Subscribe
	public void onClosed(OnClosedEvent event) {
		controller.getSession().markFailed();
		controller.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				controller.getSession().disposeSync();
			}
		});
	}
}
