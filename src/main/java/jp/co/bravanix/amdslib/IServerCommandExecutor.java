package jp.co.bravanix.amdslib;

import java.util.List;

interface IServerCommandExecutor {

    /**
     * In ServerCommandExecutor, 0 disables the timeout. The value applies to later execute calls.
     */
    void setTimeoutMillis(long timeoutMillis);

    /**
     * Execute command and returns each line of its stdout.
     * 
     * @param command
     *            the command to be executed, must not be {@code null} or empty.
     * @return result of execution. Each string has each line of stdout and
     *         there's no trailing newline. {@code null} if the execution failed.
     */
    List<String> execute(String... command);

}
