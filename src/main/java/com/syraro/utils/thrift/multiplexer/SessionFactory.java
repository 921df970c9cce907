package com.syraro.utils.thrift.multiplexer;

/**
 * Creates the Session of each connection a MultiplexerServer accepts.
 */
public interface SessionFactory {
	Session createSession();
}
