package com.syraro.rdt.client.model.rental;

import com.syraro.rdt.client.model.ClientSettings;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.lifecycle.ModelException;

/**
 * Runs {@link #attempt()} with the controller started, stopping it and
 * retrying after each failure until the configured number of tries is used up.
 */
abstract class RetryableTask implements Runnable {
	private DeviceListsModel controller;

	RetryableTask(DeviceListsModel controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		// ClientSettings.concurrency is the try count; zero or less throws without any attempt.
		for (int i = 0; i < ClientSettings.concurrency; i++) {
			try {
				controller.onStart();
				attempt();
				return;
			} catch (ModelException e) {
				try {
					controller.onStop();
				} catch (ModelException ignored) {
				}

				// An interrupt ends retrying at once.
				if (Thread.currentThread().isInterrupted()) {
					throw new ModelException();
				}

				// The first retry follows at once; later retries wait one second each.
				if (i != 0) {
					ThreadUtils.sleep(1000L);
				}
			}
		}
		throw new ModelException();
	}

	abstract void attempt();

}
