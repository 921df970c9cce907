/*
 * AgentListService that keeps no agents: it runs as a service with its own event bus, but both
 * lookups throw UnsupportedOperationException, so callers must not query it.
 */
package com.syraro.rdt.shared.service.agentlist;

import com.google.inject.Singleton;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.service.EventBusService;

import java.util.Collection;

@Singleton
public final class NullAgentListService extends EventBusService implements AgentListService {

	private static final String SERVICE_NAME = "NullAgentListService";

	/**
	 * Takes no arguments, so it can be built without any device list services.
	 */
	public NullAgentListService() {
		super(SERVICE_NAME);
	}

	@Override
	public DeviceAgent getAgent(final String deviceId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Collection<DeviceAgent> getAgents() {
		throw new UnsupportedOperationException();
	}
}
