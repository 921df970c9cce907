package com.syraro.utils.thrift.multiplexer;

import java.util.EventObject;

/**
 * Posted on a client's or a session's event bus once its channel is closed.
 */
public final class OnClosedEvent extends EventObject {
	public OnClosedEvent(Object source) {
		super(source);
	}
}
