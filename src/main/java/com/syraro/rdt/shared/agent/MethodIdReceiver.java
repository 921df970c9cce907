/*
 * Stores the text after "mCurMethodId=" from output lines in the device's directImeId; when
 * several lines match, the last one wins.
 */
package com.syraro.rdt.shared.agent;

class MethodIdReceiver extends DeviceAgent.LogOutputReceiver {
	final DeviceAgent device;

	MethodIdReceiver(DeviceAgent device) {
		device.super();
		this.device = device;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			if (line.trim().startsWith("mCurMethodId=")) {
				device.directImeId = line.trim().substring("mCurMethodId=".length());
			}
		}
	}
}
