/*
 * Loads server-wide settings once, when the class is first initialized, from the "settings"
 * configuration returned by AppConfig.loadSettings, and exposes them as public static finals with
 * a default for each missing key. Static fields and the two static blocks run in textual order, so
 * an initializer may only use settings, log or fields declared above it. Numbers are parsed
 * eagerly, so a malformed number fails initialization of the whole class, while
 * Boolean.parseBoolean turns any text other than "true" (in any case) into false. Derived values
 * such as the base URLs and the internal ports are computed from fields set just above them.
 */
package com.syraro.rdt.shared.config;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.slf4j.Logger;

import tv.solnetor.cloudtestlab.thrift.LocaleInfo;

import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.util.ConfigProperties;

/**
 * サーバーの設定を格納するクラス。
 *
 */
public final class ServerSettings {

	private static final String settingsName = "CommonServerSettings";
    /**
     * The temporary-directory block further down logs through this, so it has to be initialized
     * before that block runs.
     */
    private static final Logger log = Loggers.getComponentLogger(settingsName);
	
	/**
	 * Reads mainServer and dbServer, which are declared further down; this works because the
	 * method only runs after class initialization has finished. True only when this host runs the
	 * DB server but not the main server, e.g. is.db.server=true with is.main.server=false.
	 */
	public static boolean isDbOnlyServer() {
		return dbServer && !mainServer;
	}

	/**
	 * Same pattern as isDbOnlyServer: true for is.device.server=true with is.main.server=false,
	 * and false when both keys keep their default of true.
	 */
	public static boolean isDeviceOnlyServer() {
		return deviceServer && !mainServer;
	}

	/**
	 * Most initializers below read from this, so it must stay above them, since static
	 * initializers run top to bottom.
	 */
	private static final ConfigProperties settings = AppConfig.loadSettings("settings");
	
	public static final String clientDownloadUrl = settings.getProperty("client.download.url", null);
	public static final String clientUpdateUrl = settings.getProperty("client.update.url", null);
	public static final String clientUpdateChecksum = settings.getProperty("client.update.checksum", null);
	public static final String adbPath = settings.getProperty("adb.path", "adb");
	public static final String aaptPath = settings.getProperty("aapt.path", "aapt");
	public static final String ideviceInstallerPath = settings.getProperty("ideviceinstaller.path", "ideviceinstaller");
	/**
	 * デバイスのセットアップ時にWifiの設定をするかどうか。デフォルトfalse。
	 */
	public static final boolean setupWifiEnabled = Boolean.parseBoolean(settings.getProperty("setup.wifi.enabled", "false"));
	/**
	 * デバイスのセットアップ時に設定するWifiのSSID
	 */
	public static final String setupWifiSsid = settings.getProperty("setup.wifi.ssid", "");
	/**
	 * デバイスのセットアップ時に設定するWifiのパスワード
	 */
	public static final String setupWifiPassword = settings.getProperty("setup.wifi.password", "");

	public static final String dbServerHost = settings.getProperty("db.server.host", "localhost");
	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric text, which aborts
	 * initialization of the whole class; the same holds for every int setting here.
	 */
	public static final int dbServerPort = Integer.parseInt(settings.getProperty("db.server.port", "9092"));

	/**
	 * Neither value comes from settings; both are taken from RentalSettings fields, which triggers
	 * that class's initialization if it has not run yet.
	 */
	public static final String dbConnectionUrl = RentalSettings.rentalDbFilePath;
	public static final String dbConnectionPassword = RentalSettings.rentalDbPassword;

	public static final boolean dbWebConsoleEnabled = Boolean.parseBoolean(settings.getProperty("is.db.web.console.enabled", "false"));
	
	public static final boolean dbEncryptionEnabled = Boolean.parseBoolean(settings.getProperty("is.db.encryption.enabled", "false"));
	public static final String dbEncryptionAlgorithm = settings.getProperty("db.encryption.algorithm", "AES");
	public static final String dbEncryptionPassword = settings.getProperty("db.encryption.password", null);
	
	public static final String webUiBindHost = settings.getProperty("web.ui.bind.host", "*");
	public static final int webUiBindPort = Integer.parseInt(settings.getProperty("web.ui.bind.port", "8080"));
	public static final String webUiAccessHost = settings.getProperty("web.ui.access.host", "localhost");
	public static final int webUiAccessPort = Integer.parseInt(settings.getProperty("web.ui.access.port", "8080"));

	public static final boolean webUiSslEnabled = Boolean.parseBoolean(settings.getProperty("is.web.ui.ssl.enabled", "true"));;
	public static final String webUiSslKeystoreFileName = settings.getProperty("web.ui.ssl.keystore.file.name", "web.jks");
	public static final String webUiSslKeystoreFilePassword = settings.getProperty("web.ui.ssl.keystore.file.password", "WEB_UI_KEYSTORE_PASSWORD");
	/**
	 * Null when the key is absent or empty, otherwise a trimmed array; see parseCipherSuites.
	 */
	public static final String[] webUiSslCipherSuites = parseCipherSuites(settings.getProperty("web.ui.ssl.cipher.suites", null));
	public static final String webUiBaseUrl = ((webUiSslEnabled ? "https" : "http") + "://" + webUiAccessHost + ((webUiSslEnabled ? (webUiAccessPort == 443) : (webUiAccessPort == 80)) ? "" : (":" + webUiAccessPort)) + "/");

	public static final String webUiLoginTokenCookieName = settings.getProperty("web.ui.logintoken.cookie.name", "RTK_LOGIN_TOKEN");
	public static final String webUiLoginTokenCookiePath = settings.getProperty("web.ui.logintoken.cookie.path", "/");
	public static final boolean webUiLoginTokenCookieSecure = Boolean.parseBoolean(settings.getProperty("web.ui.logintoken.cookie.secure", "true"));
	public static final String webUiLoginTokenCookieDomain = settings.getProperty("web.ui.logintoken.cookie.domain", "localhost");
	/**
	 * The default is 24 * 60 * 60 = 86400, passed as text so that parseInt handles it like a
	 * configured value.
	 */
	public static final int webUiLoginTokenCookieExpire = Integer.parseInt(settings.getProperty("web.ui.logintoken.cookie.expire", (24 * 60 * 60) + ""));
	
	public static final String webUiTemporaryDirectory = settings.getProperty("web.ui.temporary.directory", "/tmp/remotetestkit_webui_tmp");
	public static final int webUiTemporaryFileExpire = Integer.parseInt(settings.getProperty("web.ui.temporary.file.expire", "3600"));

	public static final String webSocketBindHost = settings.getProperty("web.socket.bind.host", "*");
	public static final int webSocketBindPort = Integer.parseInt(settings.getProperty("web.socket.bind.port", "8888"));
	public static final String webSocketAccessHost = settings.getProperty("web.socket.access.host", "localhost");
	public static final int webSocketAccessPort = Integer.parseInt(settings.getProperty("web.socket.access.port", "8888"));
	
	public static final boolean webSocketSslEnabled = Boolean.parseBoolean(settings.getProperty("is.web.socket.ssl.enabled", "true"));;
	public static final String webSocketSslKeystoreFileName = settings.getProperty("web.socket.ssl.keystore.file.name", "web.socket.jks");
	public static final String webSocketSslKeystoreFilePassword = settings.getProperty("web.socket.ssl.keystore.file.password", "WEB_SOCKET_KEYSTORE_PASSWORD");
	public static final String[] webSocketSslCipherSuites = parseCipherSuites(settings.getProperty("web.socket.ssl.cipher.suites", null));
	
	public static final boolean dummySkinAllowed = Boolean.parseBoolean(settings.getProperty("is.dummy.skin.allowed", "false"));;
	public static final boolean soundServiceEnabled = Boolean.parseBoolean(settings.getProperty("is.sound.service.enabled", "false"));;
		
	public static final String webSocketBaseUrl = ((webSocketSslEnabled ? "https" : "http") + "://" + webSocketAccessHost + ((webSocketSslEnabled ? (webSocketAccessPort == 443) : (webSocketAccessPort == 80)) ? "" : (":" + webSocketAccessPort)) + "/");

	/** The Constant tlsCipherSuites. */
	public static final String[] tlsCipherSuites = parseCipherSuites(AppConfig.settings.getProperty("tls.cipher.suites", null));
	
	/**
	 * Splits a comma-separated list, trimming each item and dropping empty ones, so " A , ,B"
	 * gives [A, B]. Null or empty input returns null instead of an array, while whitespace-only
	 * input gives an empty array. Being a static method, it can be called by the field
	 * initializers above even though it is declared after them.
	 */
	private static String[] parseCipherSuites(String value) {
		return Strings.isNullOrEmpty(value) ? null : Lists.newArrayList(Splitter.on(',').trimResults().omitEmptyStrings().split(value)).toArray(new String[0]);
	}
	
	/**
	 * Defaults to the port from ServerConnectionSettings, turned into text, so an unset key
	 * follows the connection setting.
	 */
	public static final int mainServerPort = Integer.parseInt(settings.getProperty("main.server.port", ServerConnectionSettings.getServerPort() + ""));
	/**
	 * Must stay below mainServerPort: with no internal.main.server.port key the internal port
	 * equals the public one, e.g. main 9000 gives internal 9000.
	 */
	public static final int internalMainServerPort = Integer.parseInt(settings.getProperty("internal.main.server.port", mainServerPort + ""));
	
	
	/**
	 * Defaults to the host from ServerConnectionSettings, and the port below does the same with
	 * that class's port.
	 */
	public static final String deviceServerHost = settings.getProperty("device.server.host", ServerConnectionSettings.getServerHost());
	public static final int deviceServerPort = Integer.parseInt(settings.getProperty("device.server.port", ServerConnectionSettings.getServerPort() + ""));
	/**
	 * Like internalMainServerPort, this falls back to deviceServerPort, so it must stay below it.
	 */
	public static final int internalDeviceServerPort = Integer.parseInt(settings.getProperty("internal.device.server.port", deviceServerPort + ""));
	
	public static final boolean useDistributedLogger = Boolean.parseBoolean(settings.getProperty("use.distributed.logger", "false"));
	
	/**
     * メインサーバが同じホスト上で起動するなら true、デフォルトtrue
	 */
	public static final boolean mainServer = Boolean.parseBoolean(settings.getProperty("is.main.server", "true"));
	/**
     * DBサーバが同じホスト上で起動するなら true、デフォルトtrue
	 */
	public static final boolean dbServer = Boolean.parseBoolean(settings.getProperty("is.db.server", "true"));
	/**
     * デバイスサーバが同じホスト上で起動するなら true、デフォルトtrue
	 */
	public static final boolean deviceServer = Boolean.parseBoolean(settings.getProperty("is.device.server", "true"));
	/**
     * WebUIサーバが同じホスト上で起動するなら true、デフォルトfalse
	 */
	public static final boolean webUiServer = Boolean.parseBoolean(settings.getProperty("is.web.ui.server", "false"));	
	
	/**
	 * WebSocketサーバが同じホスト上で起動するなら true、デフォルトfalse
	 */
	public static final boolean webSocketServer = Boolean.parseBoolean(settings.getProperty("is.web.socket.server", "false"));	
	
	/**
	 * @return 無料端末を貸し出す際に、同時に許容される最大台数。既定値は2。
	 */
	public static final int maxAvailableCountForFreeDevice = Integer.parseInt(settings.getProperty("max.available.count.for.free.device", "2"));

	/**
	 * @return 無料端末として割り当てたペアのうち、次の無料端末として再び割り当て可能となるまで抑制時間。既定値は一年間(365 * 24 * 60 * 60)。
	 */
	public static final int suspendedTimeForFreeDevice = Integer.parseInt(settings.getProperty("suspended.time.for.free.device", (365 * 24 * 60 * 60) + ""));
	
	/**
	 * @return 最大連続貸出時間
	 */
	public static final int maxContinuousRentalPeriod = Integer.parseInt(settings.getProperty("max.continuous.rental.period", "240"));
	
	/**
	 * @return 端末を返却した後、再び貸せるようになるまでの時間
	 */
	public static final int notRentablePeriodAfterReturningDevice = Integer.parseInt(settings.getProperty("not.rentable.period.after.returning.device", "60"));
	
	/**
	 * 無制限プランに対する、機種ごとの同時貸出台数制限
	 */
	public static final Map<String, Long> maxRentableDeviceNumbersForUnlimitedPlans = new HashMap<String, Long>();
	static {
		// An optional JSON object that maps a model to a count, e.g. {"ModelA": 3} puts ModelA ->
		// 3 into the map; when the key is absent the map stays empty.
		final String json = settings.getProperty("max.rentable.device.numbers.for.unlimited.plans", null);
		if (json != null) {
			final JSONParser parser = new JSONParser();
			try {
				// The top-level value has to be a JSON object and each value a whole number, which
				// json-simple yields as Long; other shapes fail the casts with ClassCastException
				// rather than reaching the ParseException branch.
				final JSONObject jsonObject = (JSONObject)parser.parse(json);
		        for (Object key : jsonObject.keySet()) {
		            final Object value = jsonObject.get(key);
		            maxRentableDeviceNumbersForUnlimitedPlans.put((String)key, (Long)value); 
		        }
			} catch (ParseException e) {
				// Malformed JSON is not skipped: the message, including the raw text, is handed to
				// Loggers.logAndExit.
				Loggers.logAndExit(Loggers.generalLogger, "The settings of 'max.rentable.device.numbers.for.unlimited.plans' is not valid JSON format. [" + json + "]");
			}
		}
	}
	
    public static final boolean wifiTestEnabled = Boolean.parseBoolean(settings.getProperty("is.wifi.test.enabled", "true"));
    public static final String wifiTestUrl = settings.getProperty("url.for.wifi.test", "http://www.yahoo.co.jp/");
    
    public static final boolean wifiCheckEnabled = Boolean.parseBoolean(settings.getProperty("is.wifi.check.enabled", "true"));

    // セットアップ開始時に設定するタイムゾーン
    public static final String setupTimeZone = settings.getProperty("setup.time.zone", "Asia/Tokyo");
	// iOSのSSHのパスワード設定
    public static final String iosDeviceSshPassword = settings.getProperty("ios.device.ssh.password", "alpine");
    
    /**
     * パスワードの有効日数（デフォルト：30日）
     */
    public static final int maxAvailableDaysForPasswordAfterChange = Integer.parseInt(settings.getProperty("max.available.days.for.password.after.change", "30"));
    /**
     * ログイン試行の許容回数（デフォルト：5回/アカウントロック発令回数）
     */
    public static final int maxAllowableTimesForLoginFailureUntilLockout = Integer.parseInt(settings.getProperty("max.allowable.times.for.login.failure.until.lockout", "5"));
    /**
     * パスワードの有効日数機能を有効化する（デフォルトfalse）
     */
    public static final boolean daysLimitedForPasswordAfterChange = Boolean.parseBoolean(settings.getProperty("is.days.limited.for.password.after.change", "false"));
    /**
     * アカウントロック機能を有効化する（デフォルトfalse）
     */
    public static final boolean timesLimitedForLoginFailureUntilLockout = Boolean.parseBoolean(settings.getProperty("is.times.limited.for.login.failure.until.lockout", "false"));
    /** デバイスエンドポイントの名称（カンマ区切り） **/	
	public static final String[] deviceEndpointNames = Iterables.toArray(Splitter.on(",").split(settings.getProperty("device.endpoint.names", "")), String.class);

	/**
	 * A blank final, assigned exactly once in the static block below.
	 */
	public static final File temporaryDirectory;

	static {
		// A relative path such as the default tmp resolves against the process's working
		// directory.
		File directory = new File(settings.getProperty("temporary.directory.path", "tmp"));
		if (directory.exists()) {
			try {
				// Anything already inside an existing directory is deleted during class
				// initialization; the directory itself stays.
				FileUtils.cleanDirectory(directory);
			} catch (IOException e) {
				log.error("Cleaning temporary directory failed, so use system temporary directory: directory = " + directory, e);
				// The system temp directory used as a fallback is taken as is and not cleaned.
				directory = FileUtils.getTempDirectory();
			}
		} else {
			// A missing directory is created together with its parents, and there is nothing to
			// clean in that case.
			directory.mkdirs();
		}
		temporaryDirectory = directory;
	}

	/**
	 * The default is 512 * 1024 * 1024 = 536870912, below Integer.MAX_VALUE, so the int parse
	 * succeeds.
	 */
	public static final int maxTemporaryDataSize = Integer.parseInt(settings.getProperty("max.temporary.data.size", 512 * 1024 * 1024 + ""));

	public static final boolean useStdoutAndStderrLogger = Boolean.parseBoolean(settings.getProperty("use.stdout.and.stderr.logger", "true"));

	/**
	 * Builds the key from the country id in brackets, e.g. countryId JP gives
	 * server.location.name.[JP], and asks settings for the value for locale, with N/A when nothing
	 * is found.
	 */
	public static String getServerLocationName(String countryId, final LocaleInfo locale) {
		return settings.getLocalizedProperty(locale, "server.location.name.[" + countryId + "]", "N/A");
	}
	
	private ServerSettings() {
	}
}
