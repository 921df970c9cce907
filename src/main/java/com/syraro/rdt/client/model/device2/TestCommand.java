package com.syraro.rdt.client.model.device2;

/**
 * One row of a Selenium test script: the command, its target and its value, as written in the
 * script's table cells.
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
