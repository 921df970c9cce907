// A small working replacement of the unavailable library com.thoughtworks.studios.javaexec
// (only the members this project calls).
package com.thoughtworks.studios.javaexec;

/**
 * The command could not be run, ended with a non-zero exit value or ran past its timeout.
 */
public class CommandExecutorException extends Exception {

    private static final long serialVersionUID = 1L;

    public CommandExecutorException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
