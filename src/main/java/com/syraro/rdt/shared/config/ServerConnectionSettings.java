/*
 * Provides the client's server address, port and proxy configuration. Values come from a
 * "/server-settings.properties" resource loaded lazily into a static Properties on first access,
 * with fixed defaults and a "brand" settings file behind them. getProxySettings combines these
 * values, and can fall back to detecting the operating system's proxy. setProxySettings writes a
 * chosen configuration back into the same Properties and saves it to that resource path, where
 * later getters read it.
 */
package com.syraro.rdt.shared.config;

import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.PlatformUtil;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import com.syraro.rdt.shared.util.ConfigProperties;
import com.syraro.rdt.shared.util.PropertiesUtils;

public final class ServerConnectionSettings {

    public static final boolean connectionEnabled = true;

    private static final ConfigProperties brandSettings = AppConfig.loadSettings("brand");
    /**
     * Used by getServerHost when neither an override nor a "serverHost" entry exists.
     */
    private static final String defaultServerHost =
        brandSettings.getProperty("main.server.host", "remote-sp-rental.company.example");

    public static final String mainBrandName = "main";
    public static final String localHost = "localhost";

    public static final boolean debugEnabled = false;

    public static final String orderMailAddress = "order@company.example";
    public static final String phonegapDebugUrl = "http://debug.phonegap.com";

    public static final String adbdProxyDomainFooter =
        brandSettings.getProperty("adbd.proxy.domain.footer", "company.example");

    public static final boolean sslEnabled = true;

    public static final int timeoutMillis = 30000;

    /**
     * Matches lines that begin with "close [socket]" followed by at least one more character,
     * capturing the whole line as group 1.
     */
    public static final Pattern closeSocketPattern = Pattern.compile("(^close\\s\\[socket\\].+)");

    /**
     * Loaded on the first getServerSetting call and shared by every getter and by
     * setProxySettings.
     */
    private static Properties serverSettings;
    /**
     * Set through setServerHost; when non-null it takes precedence over every configured host.
     */
    private static String serverHostOverride;

    private ServerConnectionSettings() { }

    private static String getServerSetting(String settingKey) {
        // Loads once; later calls reuse the same instance, including entries put there by
        // setProxySettings.
        if (serverSettings == null) {
            serverSettings = PropertiesUtils.loadProperties("/server-settings.properties");
        }
        return serverSettings.getProperty(settingKey);
    }

    public static boolean isServerIpUnset() {
        // True only when no "serverHost" is configured and the brand default is still the
        // placeholder "need_to_set_server_ip".
        if (StringUtils.isBlank(getServerSetting("serverHost"))) {
            if ("need_to_set_server_ip".equals(defaultServerHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precedence: runtime override, then the "serverHost" setting, then the brand default.
     */
    public static String getServerHost() {
        if (serverHostOverride != null) {
            return serverHostOverride;
        }

        String serverHost = getServerSetting("serverHost");
        if (serverHost != null) {
            return serverHost;
        }

        return defaultServerHost;
    }

    public static void setServerHost(String serverHost) {
        serverHostOverride = serverHost;
    }

    /**
     * A missing or non-numeric value gives 443; for example "8443" gives 8443 and "abc" gives 443.
     */
    public static int getServerPort() {
        String serverPort = getServerSetting("serverPort");
        if (serverPort != null) {
            try {
                return Integer.parseInt(serverPort);

            } catch (NumberFormatException e) {
                return 443;
            }
        }

        return 443;
    }

    /**
     * Tries OS default and Java strategies, plus IE on Windows or GNOME and KDE on Linux; a found
     * selector also becomes the JVM-wide default ProxySelector as a side effect.
     */
    private static Proxy detectSystemProxy() {

        final ProxySearch proxySearch = new ProxySearch();
        proxySearch.addStrategy(ProxySearch.Strategy.OS_DEFAULT);
        proxySearch.addStrategy(ProxySearch.Strategy.JAVA);
        if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.WIN) {
            proxySearch.addStrategy(ProxySearch.Strategy.IE);
        } else if (PlatformUtil.getCurrentPlattform() == PlatformUtil.Platform.LINUX) {
            proxySearch.addStrategy(ProxySearch.Strategy.GNOME);
            proxySearch.addStrategy(ProxySearch.Strategy.KDE);
        }

        final ProxySelector proxySelector = proxySearch.getProxySelector();
        if (null == proxySelector) {
            return Proxy.NO_PROXY;
        }

        ProxySelector.setDefault(proxySelector);
        try {
            // Asks for a proxy for an https URI to the current server host and takes the first
            // answer; an empty list or a host that makes the URI invalid yields null.
            final List<Proxy> proxies = proxySelector.select(new URI("https://" + getServerHost()));
            if (null == proxies || 0 >= proxies.size()) {
                return null;
            } else {
                return proxies.get(0);
            }
        } catch (final URISyntaxException e) {
            return null;
        }
    }

    /**
     * Order: an explicit "direct" protocol, then a configured host with a recognized protocol,
     * then optional system detection, else a direct connection.
     */
    public static ProxySettings getProxySettings(final boolean detectSystemProxy) {
        final Proxy.Type proxyType = getProxyType();
        if (proxyType == Proxy.Type.DIRECT) {
            return new ProxySettings(getServerHost(), Proxy.Type.DIRECT, null, 0, null, null);
        }
        // proxyType is null here when the protocol is missing or unrecognized, so a configured
        // host alone does not select a proxy.
        if (null != getProxyHost() && null != proxyType) {
            return new ProxySettings(getServerHost(), proxyType, getProxyHost(), getProxyPort(),
                    getProxyUsername(), getProxyPassword());
        }
        if (detectSystemProxy) {
            final Proxy systemProxy = detectSystemProxy();
            // address() is null for DIRECT proxies, including NO_PROXY, so those end at a
            // direct connection.
            if (null != systemProxy && null != systemProxy.address()) {
                final InetSocketAddress inetSocketAddress = (InetSocketAddress) systemProxy.address();
                return new ProxySettings(getServerHost(), systemProxy.type(), inetSocketAddress.getHostName(),
                        inetSocketAddress.getPort(), null, null);
            }
        }
        // Direct, with the server host: the settings dialog shows it and saves it back.
        return new ProxySettings(getServerHost(), Proxy.Type.DIRECT, null, 0, null, null);
    }

    private static String getProxyHost() {
        return getServerSetting("proxyHost");
    }

    /**
     * A missing or non-numeric "proxyPort" gives 0.
     */
    private static int getProxyPort() {
        final String proxyPort = getServerSetting("proxyPort");
        if (null == proxyPort) {
            return 0;
        }
        try {
            return Integer.parseInt(proxyPort);
        } catch (final NumberFormatException e) {
            return 0;
        }
    }

    public static String getProxyUsername() {
        return getServerSetting("proxyUsername");
    }

    public static String getProxyPassword() {
        return getServerSetting("proxyPassword");
    }

    /**
     * Only the prefixes "direct", "http" and "socks" are recognized. Any other value gives
     * null.
     */
    public static Proxy.Type getProxyType() {
        final String proxyProtocol = getProxyProtocol();
        if (null == proxyProtocol) {
            return null;
        }
        if (proxyProtocol.startsWith("direct")) {
            return Proxy.Type.DIRECT;
        } else if (proxyProtocol.startsWith("http")) {
            return Proxy.Type.HTTP;
        } else if (proxyProtocol.startsWith("socks")) {
            return Proxy.Type.SOCKS;
        }
        return null;
    }

    public static String getProxyProtocol() {
        return getServerSetting("proxyProtocol");
    }

    /**
     * Credentials select "http-basic" or "socks5"; getProxyType reads these back by prefix, so
     * "http-basic" maps to HTTP and both "socks4" and "socks5" map to SOCKS.
     */
    private static String toProtocolName(final Proxy.Type proxyType, final boolean hasCredentials) {
        switch (proxyType) {
            case DIRECT:
                return "direct";
            case HTTP:
                return hasCredentials ? "http-basic" : "http";
            case SOCKS:
                return hasCredentials ? "socks5" : "socks4";
            default:
                return null;
        }
    }

    /**
     * Dereferences serverSettings directly, so it relies on an earlier getter call having loaded
     * it.
     */
    public static void setProxySettings(final ProxySettings proxySettings) {
        serverSettings.put("proxyProtocol", toProtocolName(proxySettings.getType(), proxySettings.hasCredentials()));

        serverSettings.put("serverHost", proxySettings.getServerHostName());

        // A null or empty proxy hostname removes all proxy host, port and credential entries,
        // leaving only the protocol and server host.
        if (null != proxySettings.getHostname() && !proxySettings.getHostname().isEmpty()) {
            serverSettings.put("proxyHost", proxySettings.getHostname());
            serverSettings.put("proxyPort", Integer.toString(proxySettings.getPort()));

            // Without credentials the stored username and password are removed, so stale ones are
            // not reused.
            if (proxySettings.hasCredentials()) {
                serverSettings.put("proxyUsername", proxySettings.getUsername());
                serverSettings.put("proxyPassword", proxySettings.getPassword());
            } else {
                serverSettings.remove("proxyUsername");
                serverSettings.remove("proxyPassword");
            }

        } else {
            serverSettings.remove("proxyHost");
            serverSettings.remove("proxyPort");
            serverSettings.remove("proxyUsername");
            serverSettings.remove("proxyPassword");
        }

        // Saves to the same resource path that getServerSetting loads from.
        PropertiesUtils.saveProperties("/server-settings.properties", serverSettings);
    }
}
