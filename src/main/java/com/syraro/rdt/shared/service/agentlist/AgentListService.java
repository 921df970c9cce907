/*
 * Service interface for looking up device agents by device id. Its event bus carries AgentEvent
 * objects that name the agent that changed.
 */
package com.syraro.rdt.shared.service.agentlist;

import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.service.EventBusHost;

import java.util.Collection;
import java.util.EventObject;

public interface AgentListService extends EventBusHost {

	public static final class AgentEvent extends EventObject {

		/**
		 * The constructor is package-private, so only classes in this package can create these
		 * events.
		 */
		AgentEvent(final AgentListService source, final DeviceAgent agent) {
			super(source);

			this.agent = agent;
		}

		public DeviceAgent getAgent() {
			return agent;
		}

		private final DeviceAgent agent;
	}

	DeviceAgent getAgent(String deviceId);

	Collection<DeviceAgent> getAgents();

}
