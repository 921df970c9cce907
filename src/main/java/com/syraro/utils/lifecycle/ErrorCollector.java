/*
 * Gathers several exceptions, in the order they are added, inside one ModelStateException; package
 * code adds them and checks whether any were recorded.
 */
package com.syraro.utils.lifecycle;

import com.google.common.collect.Lists;

import java.util.List;

import lib.reactive.core.collection.list.ReadOnlyList;

public final class ErrorCollector extends ModelStateException {

    private final List<Exception> exceptions = Lists.newLinkedList();

    ErrorCollector() {
    }

    void addException(final Exception e) {
        exceptions.add(e);
    }

    boolean hasExceptions() {
        // True once at least one exception has been added.
        return exceptions.isEmpty() == false;
    }

    public ReadOnlyList<Exception> getExceptions() {
        return new ReadOnlyList<Exception>(exceptions);
    }
}
