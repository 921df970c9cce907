/*
 * Tracks one DeviceAgent per connected Apple or Android device, keyed by device id. It subscribes
 * to an Apple device list service and to the DeviceListEvents monitor. Each connect or disconnect
 * event is handed to a cached executor and processed while holding a lock for that device, so work
 * on one device never overlaps while other devices go on in parallel. A start replaces any agent
 * already stored for the id, and every change is announced as an AgentEvent on this service's own
 * bus. shutDown detaches and stops both sources first, then the executor, then every remaining
 * agent.
 */
package com.syraro.rdt.shared.service.agentlist;

import com.android.ddmlib.IDevice;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Maps;
import com.google.common.eventbus.Subscribe;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.agent.DeviceAgent;
import com.syraro.rdt.shared.config.ServerSettings;
import com.syraro.rdt.shared.service.EventBusService;
import com.syraro.rdt.shared.service.ServiceExecutors;
import com.syraro.rdt.shared.b.ddm.DdmDeviceListService;
import com.syraro.rdt.shared.b.ddm.DeviceListEvents;

import java.io.IOException;
import java.util.Collection;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.bravanix.amdslib.AppleDeviceListService;
import jp.co.bravanix.amdslib.IAppleDevice;
import jp.co.bravanix.amdslib.IAppleDeviceListService;

import org.slf4j.Logger;

@Singleton
public final class DefaultAgentListService extends EventBusService implements AgentListService {

	private static final String SERVICE_NAME = "AgentListService";

	private static final Logger logger = Loggers.getServiceLogger(SERVICE_NAME);

	private final IAppleDeviceListService deviceListService;

	private final DeviceListEvents deviceMonitor;

	/** key: {@link DeviceAgent#getDeviceId()} */
	private final ConcurrentMap<String, DeviceAgent> agents = Maps.newConcurrentMap();

	private ExecutorService executor;

	/**
	 * One lock object per device id, made on first use; an entry not accessed for 30 minutes is
	 * evicted, and the next access makes a new object.
	 */
	private final LoadingCache<String, Object> locks = CacheBuilder.newBuilder().expireAfterAccess(30, TimeUnit.MINUTES)
			.build(new CacheLoader<String, Object>() {
				@Override
				public Object load(final String key) throws Exception {
					return new Object();
				}
			});

	/**
	 * Each call builds a new injector, so each call returns a new instance even though the class
	 * is a singleton within one injector.
	 */
	public static AgentListService create() {
		return Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bind(IAppleDeviceListService.class).to(AppleDeviceListService.class);
				bind(DeviceListEvents.class).to(DdmDeviceListService.class);
				bind(AgentListService.class).to(DefaultAgentListService.class);
			}
		}).getInstance(AgentListService.class);
	}

	@Inject
	public DefaultAgentListService(final DeviceListEvents deviceMonitor, final IAppleDeviceListService deviceListService) {
		super(SERVICE_NAME);

		this.deviceListService = deviceListService;
		this.deviceMonitor = deviceMonitor;

		logger.info("{} is instantiated", getName());
	}

	@Override
	protected void startUp() {
		// Must exist before the registrations below, because every handler hands its work to
		// executor.
		executor = ServiceExecutors.newCachedExecutor(getName() + " Executor");

		// Registering before starting the source means events it posts while it starts still reach
		// this service.
		deviceListService.getEventBus().register(this);
		deviceListService.startAsync().awaitRunning();

		deviceMonitor.getEventBus().register(this);
		deviceMonitor.startAsync().awaitRunning();

		logger.info("{} started", getName());
	}

	@Override
	protected void shutDown() throws Exception {
		// Sources are detached before the executor shuts down, so no new tasks are handed to it
		// during shutdown.
		deviceMonitor.getEventBus().unregister(this);
		deviceMonitor.stopAsync().awaitTerminated();

		deviceListService.getEventBus().unregister(this);
		deviceListService.stopAsync().awaitTerminated();

		// shutdownNow interrupts running start and stop tasks; the Long.MAX_VALUE wait means
		// shutdown blocks until they end.
		executor.shutdownNow();
		executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		locks.invalidateAll();

		// Iterating a concurrent map's values while stopAgent removes entries does not throw
		// ConcurrentModificationException.
		for (DeviceAgent agent : agents.values()) {
			stopAgent(agent);
		}

		logger.info("{} stopped", getName());
	}

	@Subscribe
	public void onAppleDeviceConnected(final IAppleDeviceListService.AppleDeviceConnectedEvent event) {
		final IAppleDevice appleDevice = event.getDevice();
		logger.info("Start adding {}({}) to {}", appleDevice.getProductType().getProductName(), appleDevice.getUdid(),
				getName());
		// The start runs on executor so this handler returns without waiting for the device.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String udid = appleDevice.getUdid();
				Logger logger = Loggers.getLogger(udid);

				// The per-udid lock keeps this start from running at the same time as a disconnect
				// for the same device.
				synchronized (locks.getUnchecked(udid)) {
					startAgent(logger, new DeviceAgent(appleDevice, true, true));
				}
			}
		});
	}

	@Subscribe
	public void onDeviceConnected(final DeviceListEvents.DeviceConnectedEvent event) {

		logger.info("Start adding {} to {}", event.getDevice().getSerialNumber(), getName());

		executor.execute(new Runnable() {
			@Override
			public void run() {
				IDevice device = event.getDevice();

				String serialNumber = device.getSerialNumber();
				Logger logger = Loggers.getDeviceLogger(device);

				synchronized (locks.getUnchecked(serialNumber)) {
					// Here the third argument comes from ServerSettings.setupWifiEnabled, while
					// the Apple path passes true.
					startAgent(logger, new DeviceAgent(device, true, ServerSettings.setupWifiEnabled));
				}
			}
		});
	}

	/**
	 * Stops and removes any old agent for the id, then puts the new one in the map before start,
	 * so getAgent already returns it while it starts. One AgentEvent is posted before start, then
	 * a second after start succeeds or after an IOException; an agent whose start failed stays in
	 * the map.
	 */
	private void startAgent(final Logger logger, final DeviceAgent agent) {
		try {

			// When no agent is stored, get returns null and stopAgent does nothing.
			stopAgent(agents.get(agent.getDeviceId()));

			agents.put(agent.getDeviceId(), agent);

			logger.info("Instantiate agent manager");
			getEventBus().post(new AgentEvent(this, agent));

			logger.info("Start agent manager");
			agent.start();

			logger.info("Agent manager started");
			getEventBus().post(new AgentEvent(this, agent));

		} catch (IOException e) {

			logger.error("Starting agent failed", e);
			getEventBus().post(new AgentEvent(this, agent));
		}
	}

	@Subscribe
	public void onAppleDeviceDisconnected(final IAppleDeviceListService.AppleDeviceDisconnectedEvent event) {
		final IAppleDevice appleDevice = event.getDevice();
		logger.info("Start removing {}({}) from {}", appleDevice.getProductType().getProductName(), appleDevice.getUdid(),
				getName());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String udid = appleDevice.getUdid();
				synchronized (locks.getUnchecked(udid)) {
					// If there is no agent for this udid, getAgent returns null and nothing
					// happens, so a repeated disconnect is harmless.
					DefaultAgentListService.this.stopAgent(getAgent(udid));
				}
			}
		});
	}

	@Subscribe
	public void onDeviceDisconnected(final DeviceListEvents.DeviceDisconnectedEvent event) {
		logger.info("Start removing {} from {}", event.getDevice().getSerialNumber(), getName());

		executor.execute(new Runnable() {
			@Override
			public void run() {
				String serialNumber = event.getDevice().getSerialNumber();

				// Taking the same per-device lock as the connect path means a stop waits for a
				// start on this serial number to finish.
				synchronized (locks.getUnchecked(serialNumber)) {
					DefaultAgentListService.this.stopAgent(getAgent(serialNumber));
				}
			}
		});
	}

	/**
	 * Null means no agent and does nothing. The agent always leaves the map, even if stop throws,
	 * and one AgentEvent is posted in either case.
	 */
	private void stopAgent(final DeviceAgent agent) {
		if (agent == null) {
			return;
		}

		Logger logger = Loggers.getLogger(agent.getDeviceId());

		try {
			agent.stop();

			getEventBus().post(new AgentEvent(this, agent));
		} catch (Exception e) {

			logger.error("Stopping agent failed", e);
			getEventBus().post(new AgentEvent(this, agent));
		} finally {
			agents.remove(agent.getDeviceId());
		}
	}

	@Override
	public DeviceAgent getAgent(final String deviceId) {
		return agents.get(deviceId);
	}

	@Override
	public Collection<DeviceAgent> getAgents() {
		// Returns the map's live values view, so later adds and removes show through it.
		return agents.values();
	}
}
