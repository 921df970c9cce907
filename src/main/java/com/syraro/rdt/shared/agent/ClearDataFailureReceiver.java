/*
 * Scans shell output for lines containing "Failed" and logs a warning naming packageName through
 * the owning DeviceAgent, after the base receiver has handled the lines.
 */
package com.syraro.rdt.shared.agent;

class ClearDataFailureReceiver extends DeviceAgent.LogOutputReceiver {
	final String packageName;
	final DeviceAgent device;

	ClearDataFailureReceiver(DeviceAgent device, String packageName) {
		device.super();
		this.device = device;
		this.packageName = packageName;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			if (line.contains("Failed")) {
				device.logWarn("Clearing application data failed: " + packageName);
			}
		}
	}
}
