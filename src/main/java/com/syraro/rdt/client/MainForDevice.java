/*
 * Starts a desktop client that opens a device window for every agent that reaches the STARTED
 * state. After the UI is set up, one device registry and one agent list service are created, and a
 * listener is registered on the service. The listener moves each started agent onto the Swing
 * event thread, where it prepares the agent, wraps it in a session backed by the shared registry,
 * starts the session and opens its window. The service is started last, once the listener is in
 * place.
 */
package com.syraro.rdt.client;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.device.AgentDevice;
import com.syraro.rdt.client.model.device.DeviceRegistryImpl;
import com.syraro.rdt.client.model.device.DeviceSession;
import com.syraro.rdt.client.model.device.SessionProvider;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.client.view.device.DeviceWindowLauncher;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.service.agentlist.AgentListService;
import com.syraro.rdt.shared.service.agentlist.DefaultAgentListService;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMainMethod;

import javax.swing.SwingUtilities;

@DoNotObfuscateClassNameAndMainMethod
public class MainForDevice {
	public static void main(String[] args) {
		ServiceConnector.setupUi();

		final DeviceRegistryImpl deviceRegistry = new DeviceRegistryImpl();
		final AgentListService agentListService = DefaultAgentListService.create();

		agentListService.register2(new Object() {
			@Subscribe
			public void onAgentStarted(final AgentListService.AgentEvent event) {
				// Events for agents in any other state are ignored.
				if (event.getAgent().getState() != DeviceAgent.AgentState.STARTED)
					return;

				// Preparing the agent, starting the session and creating the window all happen on
				// the Swing event thread.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						try {
							final DeviceAgent agent = event.getAgent();
							agent.prepare();
							agent.setKillProhibitedProcesses(false);
							// Every session gets the same registry, cast to SessionProvider.
							final DeviceSession session = new AgentDevice((SessionProvider) deviceRegistry, agent);

							session.start();
							DeviceWindowLauncher.createWindow(null, session, 3);
						} catch (Exception ex) {
							// A failure for one agent is only printed, so the listener keeps
							// handling later agents.
							ex.printStackTrace();
						}
					}
				});
			}
		});

		agentListService.startAsync();
	}
}
