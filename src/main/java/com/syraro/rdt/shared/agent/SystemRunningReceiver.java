/*
 * Sets the shared flag to true when any output line contains "is the system running?"; it never
 * clears the flag, so a single match keeps it true.
 */
package com.syraro.rdt.shared.agent;

import java.util.concurrent.atomic.AtomicBoolean;

class SystemRunningReceiver extends DeviceAgent.LogOutputReceiver {
	final AtomicBoolean systemRunning;

	SystemRunningReceiver(DeviceAgent device, AtomicBoolean systemRunning) {
		device.super();
		this.systemRunning = systemRunning;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			if (line.contains("is the system running?")) {
				systemRunning.set(true);
			}
		}
	}
}
