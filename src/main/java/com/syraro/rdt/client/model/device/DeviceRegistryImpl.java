/*
 * Shares one copy-on-write list of device sessions, which callers change directly and can iterate
 * while others add or remove.
 */
package com.syraro.rdt.client.model.device;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * セッションの集合クラス。
 */
public final class DeviceRegistryImpl implements SessionProvider {

	private List<DeviceSession> devices;


	public DeviceRegistryImpl() {
		devices = Lists.newCopyOnWriteArrayList();
	}

	@Override
	public List<DeviceSession> getSessions() {
		return devices;
	}

}
