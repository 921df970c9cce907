package com.syraro.rdt.client.model.device2;

/**
 * One row of a Selenium test script: the command, its target and its value, as written in the
 * script's table cells.
 */
public final class TestCommand {
    private final String command;
    private final String target;
    private final String value;

    public TestCommand(String command, String target, String value) {
        this.command = command;
        this.target = target;
        this.value = value;
    }

    public String getCommand() {
        return command;
    }

    public String getTarget() {
        return target;
    }

    public String getValue() {
        return value;
    }
}
