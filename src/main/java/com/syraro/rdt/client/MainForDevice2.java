/*
 * Starts a desktop client that shows a phone window for every agent that reaches the STARTED
 * state, using the device2 model. For each started agent, the listener runs on the event thread.
 * It prepares the agent, bridges it into a DeviceModel with a skin pack chosen from the agent's
 * model and board, sets the initial view mode, initializes the model and starts it asynchronously.
 * All models share one ObjectList. A model joins that list only after its asynchronous start
 * completes, and its window opens at the same moment. The agent list service is started after the
 * listener is registered.
 */
package com.syraro.rdt.client;

import lib.reactive.core.collection.list.ObjectList;
import lib.reactive.core.collection.list.EventList;

import com.google.common.eventbus.Subscribe;
import com.syraro.rdt.client.model.device2.AgentDeviceBridge;
import com.syraro.rdt.client.model.device2.DeviceBatch;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.device2.ViewMode;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.client.view.devicescreen.PhoneWindow;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.device.SkinPackIo;
import com.syraro.rdt.shared.service.agentlist.AgentListService;
import com.syraro.rdt.shared.service.agentlist.DefaultAgentListService;
import com.syraro.utils.gui.GuiUtils;
import com.syraro.utils.h.callbacks.DoneCallback2;
import com.syraro.utils.proguard.DoNotObfuscateClassNameAndMainMethod;

@DoNotObfuscateClassNameAndMainMethod
public class MainForDevice2 {
	public static void main(String[] args) {
		ServiceConnector.setupUi();

		final ObjectList<DeviceModel> deviceList = new ObjectList<>();
		final AgentListService agentListService = DefaultAgentListService.create();

		agentListService.register2(new Object() {
			@Subscribe
			public void onAgentStarted(final AgentListService.AgentEvent event) {
				// Only STARTED events create a device model. Every other state returns at once.
				if (event.getAgent().getState() != DeviceAgent.AgentState.STARTED)
					return;

				GuiUtils.runOnEdt(new Runnable() {
					@Override
					public void run() {
						try {
							final DeviceAgent agent = event.getAgent();
							agent.prepare();
							agent.setKillProhibitedProcesses(false);
							final AgentDeviceBridge agentBridge = new AgentDeviceBridge(agent);
							final DeviceModel deviceModel = new DeviceModel(new DeviceBatch() {
								@Override
								public EventList<DeviceModel> devices() {
									// Each call builds a new EventList from the shared deviceList,
									// so the result reflects the models added up to that call.
									return new EventList<>(deviceList);
								}
							}, agent.getDeviceId(), SkinPackIo.getSkinPack(agent.getModel(), agent.getBoard()),
							agentBridge);

							// The view mode is set before initialize() and startAsync(), so the
							// model starts with device-pixel-ratio scaling and the value 50.
							deviceModel.settings.viewMode.set(new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 50));

							deviceModel.initialize();
							// The window and the list entry depend on the start completing. A
							// model whose start never finishes is neither shown nor listed.
							deviceModel.startAsync().done(new DoneCallback2() {
								@Override
								protected void onDone() {
									new PhoneWindow(deviceModel).showRelativeTo(null, 3);
									deviceList.add(deviceModel);
								}
							});
						} catch (Exception ex) {
							// Exceptions are printed and swallowed, so one failing agent does not
							// stop the handling of others.
							ex.printStackTrace();
						}
					}
				});
			}
		});

		agentListService.startAsync();
	}
}
