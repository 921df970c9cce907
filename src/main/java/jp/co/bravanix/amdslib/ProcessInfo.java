/*
 * An immutable pair of a process id and its command line for one device process. Instances are
 * created only inside this package and can be passed back to killProcess.
 */
package jp.co.bravanix.amdslib;

/**
 * @see {@link IAppleDevice#getProcesses()}
 */
public final class ProcessInfo {

    private final int _pid;
    private final String _command;

    ProcessInfo(final int pid, final String command) {
        _pid = pid;
        _command = command;
    }

    public int getPid() {
        return _pid;
    }

    public String getCommand() {
        return _command;
    }

}
