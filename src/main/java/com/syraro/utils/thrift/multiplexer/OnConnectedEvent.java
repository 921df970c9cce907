package com.syraro.utils.thrift.multiplexer;

import java.util.EventObject;

/**
 * Posted on a client's or a session's event bus once its channel is connected.
 */
public final class OnConnectedEvent extends EventObject {
	public OnConnectedEvent(Object source) {
		super(source);
	}
}
