// A small working replacement of the unavailable library com.thoughtworks.studios.javaexec
// (only the members this project calls). It hands the work on to Apache commons-exec.
package com.thoughtworks.studios.javaexec;

import java.io.IOException;
import java.util.List;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.LogOutputStream;
import org.apache.commons.exec.PumpStreamHandler;

/**
 * Runs one command (program and arguments, not passed through a shell) and hands each line of
 * its standard output to a {@link LineHandler}. Standard error goes to this process's.
 */
public class CommandExecutor {

    private final List<String> command;
    private final Long timeoutMillis;

    /**
     * @param timeoutMillis null for no timeout
     */
    public CommandExecutor(final List<String> command, final Long timeoutMillis) {
        this.command = command;
        this.timeoutMillis = timeoutMillis;
    }

    public void run(final LineHandler handler) throws CommandExecutorException {
        final CommandLine commandLine = new CommandLine(command.get(0));
        for (final String argument : command.subList(1, command.size())) {
            commandLine.addArgument(argument, false);
        }
        final DefaultExecutor executor = new DefaultExecutor();
        executor.setStreamHandler(new PumpStreamHandler(new LogOutputStream() {
            @Override
            protected void processLine(final String line, final int level) {
                handler.handleLine(line);
            }
        }, System.err));
        if (timeoutMillis != null) {
            executor.setWatchdog(new ExecuteWatchdog(timeoutMillis));
        }
        try {
            executor.execute(commandLine);
        }
        catch (final IOException e) {
            throw new CommandExecutorException("Failed to run " + command, e);
        }
    }

}
