/*
 * Collects disposables under a lock on its own list and disposes them together, in the order they
 * were added.
 */
package com.syraro.utils.lifecycle;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import lib.reactive.core.event.Disposable;

public final class CompositeDisposable implements Disposable {

    private final List<Disposable> subscriptions = Lists.newLinkedList();

    public void add(final Disposable subscription) {
        synchronized (subscriptions) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void dispose() {
        synchronized (subscriptions) {
            // Each entry is disposed and then removed, so the composite is empty afterwards and
            // can be filled again; if one dispose throws, that entry and later ones stay.
            for (final Iterator<Disposable> i = subscriptions.iterator(); i.hasNext();) {
                i.next().dispose();
                i.remove();
            }
        }
    }
}
