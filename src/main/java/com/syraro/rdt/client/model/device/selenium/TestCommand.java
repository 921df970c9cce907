package com.syraro.rdt.client.model.device.selenium;

/**
 * One row of a Selenese test table: the command, its target and its value.
 */
final class TestCommand {
	private final String command;
	private final String target;
	private final String value;

	TestCommand(String command, String target, String value) {
		this.command = command;
		this.target = target;
		this.value = value;
	}

	String getCommand() {
		return command;
	}

	String getTarget() {
		return target;
	}

	String getValue() {
		return value;
	}
}
