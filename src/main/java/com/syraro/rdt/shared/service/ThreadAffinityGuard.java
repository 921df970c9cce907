/*
 * Lets one thread hold a claim at a time: the first claim records the caller, repeat claims from
 * it pass, and other threads get IllegalStateException until release clears the owner.
 */
package com.syraro.rdt.shared.service;

public final class ThreadAffinityGuard {

	public void claim() {
		synchronized (lock) {
			Thread currentThread = Thread.currentThread();
			if (owner == null) {
				owner = currentThread;
				return;
			}
			if (owner != currentThread) {
				throw new IllegalStateException("Called from an other thread");
			}
		}
	}

	public void release() {
		synchronized (lock) {
			owner = null;
		}
	}

	private final Object lock = new Object();

	private Thread owner;

}
