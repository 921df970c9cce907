// A small working replacement of the unavailable library com.thoughtworks.studios.javaexec
// (only the members this project calls).
package com.thoughtworks.studios.javaexec;

/**
 * Receives each line of a command's standard output, without the line terminator.
 */
public interface LineHandler {

    void handleLine(String line);

}
