/*
 * Parses 'pm list users' output into user ids, skipping blank lines and the "Users:" header; any
 * other line that lacks the UserInfo prefix is logged and aborts with ScreenShotAgentException.
 */
package com.syraro.rdt.shared.agent;

import java.util.List;

class UserListReceiver extends DeviceAgent.LogOutputReceiver {
	final List users;
	final DeviceAgent device;

	UserListReceiver(DeviceAgent device, List users) {
		device.super();
		this.device = device;
		this.users = users;
	}

	@Override
	public void processNewLines(String[] lines) {
		super.processNewLines(lines);
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || "Users:".equals(line)) {
				continue;
			}
			if (!line.startsWith("UserInfo{")) {
				device.logError("Unexpected output of 'pm list users'");
				throw new ScreenShotAgentException();
			}
			// Takes the text between "UserInfo{" and the first colon, so "UserInfo{0:Owner:13}"
			// yields "0".
			users.add(line.substring("UserInfo{".length(), line.indexOf(":")));
		}
	}
}
