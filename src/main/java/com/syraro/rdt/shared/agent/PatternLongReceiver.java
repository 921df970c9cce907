/*
 * Stores in result the first capture group, parsed as a long, of the first line that fully matches
 * pattern.
 */
package com.syraro.rdt.shared.agent;

import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PatternLongReceiver extends DeviceAgent.LogOutputReceiver {
	final Pattern pattern;
	final AtomicLong result;

	PatternLongReceiver(DeviceAgent device, Pattern pattern, AtomicLong result) {
			device.super();
			this.pattern = pattern;
			this.result = result;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			final Matcher matcher = pattern.matcher(line);
			if (matcher.matches()) {
				// parseLong throws NumberFormatException unless group 1 holds only digits; a match
				// in a later batch overwrites the result.
				result.set(Long.parseLong(matcher.group(1)));
				break;
			}
		}
	}
}
