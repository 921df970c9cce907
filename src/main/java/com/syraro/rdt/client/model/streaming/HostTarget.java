package com.syraro.rdt.client.model.streaming;

import com.google.common.base.Preconditions;
import com.syraro.rdt.client.model.device3.LifecycleComponent;

import javax.annotation.Nonnull;

/**
 * Holds the endpoint and client id for subclasses. Host and clientId must be non-null, and port is
 * not range-checked.
 */
public abstract class HostTarget extends LifecycleComponent {
	private final String host;
	private final int port;
	private final String clientId;
	
    public HostTarget(@Nonnull final String host, final int port, @Nonnull final String clientId) {
    	this.host = Preconditions.checkNotNull(host);
    	this.port = port;
    	this.clientId = Preconditions.checkNotNull(clientId);
	}

    protected final String getHost() {
		return host;
	}

	protected final int getPort() {
		return port;
	}

	protected final String getClientId() {
		return clientId;
	}
}
