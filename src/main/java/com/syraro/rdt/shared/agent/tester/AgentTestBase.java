/*
 * Gives each test instance a started DeviceAgent, taken from a per-thread slot that
 * AgentTestRunner.runJUnit fills before a run and clears after it. When the slot is empty, as when
 * a test class is run outside that runner, the constructor creates and starts an agent on the
 * first connected device and stores it in the slot, so later instances on the same thread reuse
 * it.
 */
package com.syraro.rdt.shared.agent.tester;

import com.android.ddmlib.IDevice;
import com.google.common.base.Preconditions;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.util.AdbUtils;

import java.io.IOException;
import java.util.Collection;

import org.slf4j.Logger;

public abstract class AgentTestBase {
	private static final String COMPONENT_NAME = "RemoteDeviceAgentTest";
	private static final Logger LOGGER = Loggers.getServiceLogger(COMPONENT_NAME);
	private static ThreadLocal<DeviceAgent> _threadLocalAgent = new ThreadLocal<DeviceAgent>();

	static void setThreadLocalAgent(final DeviceAgent agent) {
		_threadLocalAgent.set(agent);
	}

	static void clearThreadLocalAgent() {
		_threadLocalAgent.remove();
	}

	private final DeviceAgent _agent;

	public AgentTestBase() {
		DeviceAgent agent = _threadLocalAgent.get();
		if (agent == null) {
			agent = createAgentByFirstFoundDevice();
			_threadLocalAgent.set(agent);
		}

		// Throws IllegalStateException when the agent, whether supplied or newly created, is not
		// in STARTED state.
		Preconditions.checkState(agent.getState() == DeviceAgent.AgentState.STARTED);
		this._agent = agent;
	}

	private static DeviceAgent createAgentByFirstFoundDevice() {
		final Collection<IDevice> devices = AdbUtils.getDevices();
		if (devices.isEmpty()) {
			throw new IllegalStateException("No device is connected");
		}

		// The first device in the collection's iteration order is used; when there are more
		// devices, the warning below names the one chosen.
		final DeviceAgent agent = new DeviceAgent(devices.iterator().next(), false, false);
		try {
			agent.start();
		} catch (final IOException e) {
			throw new IllegalStateException("Failed to start agent", e);
		}
		if (1 < devices.size()) {
			LOGGER.warn(String.format("There are many devices. %s will use %s(%s).", COMPONENT_NAME, agent.getModel(), agent.getDeviceId()));
		}
		return agent;
	}

	protected final DeviceAgent getAgent() {
		return this._agent;
	}
}
