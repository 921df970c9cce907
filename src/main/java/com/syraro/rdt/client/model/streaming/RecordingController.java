package com.syraro.rdt.client.model.streaming;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Service;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.bravanix.usbmuxd.server.protocol_analyzer.ProtocolAnalyzer;

/**
 * Lifecycle calls are delegated unchanged to a ProtocolAnalyzer.
 */
public final class RecordingController implements Service {
	private final String[] hosts;
	private final String label;
	private final ProtocolAnalyzer analyzer;
	
    public RecordingController(final String[] hosts, final String label) {
    	this.hosts = Preconditions.checkNotNull(hosts);
    	this.label = Preconditions.checkNotNull(label);
    	// Only the last host is used; an empty array throws ArrayIndexOutOfBoundsException here,
    	// after the null checks pass.
    	analyzer = new ProtocolAnalyzer(27015, hosts[hosts.length - 1], 27016);
	}
	
	@Override
	public final Service startAsync() {
		analyzer.startAsync();
		return this;
	}

	@Override
	public final void awaitRunning() {
		analyzer.awaitRunning();
	}

	@Override
	public final void awaitRunning(long timeout, TimeUnit unit) throws TimeoutException {
		analyzer.awaitRunning(timeout, unit);
	}

	@Override
	public final boolean isRunning() {
		return analyzer.isRunning();
	}

	@Override
	public final State state() {
		return analyzer.state();
	}

	@Override
	public final Service stopAsync() {
		analyzer.stopAsync();
		return this;
	}

	@Override
	public final void awaitTerminated() {
		analyzer.awaitTerminated();
	}

	@Override
	public final void awaitTerminated(long timeout, TimeUnit unit) throws TimeoutException {
		analyzer.awaitTerminated(timeout, unit);
	}

	@Override
	public final Throwable failureCause() {
		return analyzer.failureCause();
	}

	@Override
	public final void addListener(Listener listener, Executor executor) {
		analyzer.addListener(listener, executor);
	}
}
