/*
 * Runs a host command through the javaexec CommandExecutor and collects each stdout line into a
 * list. A timeout set from any thread applies to later executions.
 */
package jp.co.bravanix.amdslib;

import com.google.common.collect.Lists;
import com.thoughtworks.studios.javaexec.CommandExecutor;
import com.thoughtworks.studios.javaexec.CommandExecutorException;
import com.thoughtworks.studios.javaexec.LineHandler;

import java.util.Arrays;
import java.util.List;

final class ServerCommandExecutor implements IServerCommandExecutor {

    /**
     * This field is volatile, so a value set on one thread is seen by execute on another. A value
     * of zero disables the timeout.
     */
    private volatile long _timeoutMillis;

    /**
     * @param newValue
     *            0 means no timeout.
     */
    @Override
    public void setTimeoutMillis(final long newValue) {
        _timeoutMillis = newValue;
    }

    @Override
    public List<String> execute(final String... command) {
        // Zero is passed as a null timeout, which means the command is not limited.
        final CommandExecutor executor = new CommandExecutor(Arrays.asList(command), _timeoutMillis == 0 ? null
                : _timeoutMillis);
        final List<String> result = Lists.newLinkedList();
        try {
            executor.run(new LineHandler() {
                @Override
                public void handleLine(final String line) {
                    result.add(line);
                }
            });
        }
        catch (final CommandExecutorException e) {
            // Any executor failure discards the lines collected so far and reports null.
            return null;
        }
        return result;
    }

}
