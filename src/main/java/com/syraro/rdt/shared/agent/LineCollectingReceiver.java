/*
 * Appends every output line, in order, to the caller's list after the base receiver has processed
 * it.
 */
package com.syraro.rdt.shared.agent;

import java.util.List;

class LineCollectingReceiver extends DeviceAgent.LogOutputReceiver {
	final List output;

	LineCollectingReceiver(DeviceAgent device, List output) {
			device.super();
			this.output = output;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			output.add(line);
		}
	}
}
