package com.syraro.rdt.client.model.streaming;

import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Service;

import java.util.concurrent.Executor;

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
	public final ListenableFuture<State> start() {
		return analyzer.start();
	}

	@Override
	public final State startAndWait() {
		return analyzer.startAndWait();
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
	public final ListenableFuture<State> stop() {
		return analyzer.stop();
	}

	@Override
	public final State stopAndWait() {
		return analyzer.stopAndWait();
	}

	@Override
	public final void addListener(Listener listener, Executor executor) {
		analyzer.addListener(listener, executor);
	}
}
