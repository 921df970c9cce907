package com.syraro.utils.thrift.multiplexer;

import java.net.Proxy;

/**
 * The server host name and the proxy a MultiplexerClient connects through. A SOCKS proxy with
 * credentials is spoken to as SOCKS5, one without as SOCKS4.
 */
public final class ProxySettings {
	/** No proxy and no server host name. */
	public static final ProxySettings DIRECT = new ProxySettings(null, Proxy.Type.DIRECT, null, 0, null, null);

	private final String _serverHostName;
	private final Proxy.Type _type;
	private final String _hostname;
	private final int _port;
	private final String _username;
	private final String _password;

	public ProxySettings(String serverHostName, Proxy.Type type, String hostname, int port, String username,
			String password) {
		_serverHostName = serverHostName;
		_type = type;
		_hostname = hostname;
		_port = port;
		_username = username;
		_password = password;
	}

	public String getServerHostName() {
		return _serverHostName;
	}

	public Proxy.Type getType() {
		return _type;
	}

	/** The host name of the proxy. */
	public String getHostname() {
		return _hostname;
	}

	/** The port of the proxy. */
	public int getPort() {
		return _port;
	}

	public String getUsername() {
		return _username;
	}

	public String getPassword() {
		return _password;
	}

	/** True if a user name is given. */
	public boolean hasCredentials() {
		return _username != null && !_username.isEmpty();
	}
}
