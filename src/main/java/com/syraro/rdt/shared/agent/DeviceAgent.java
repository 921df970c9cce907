/*
 * Drives one attached Android or iOS device for remote use. start() installs helper packages on
 * the device and launches helper processes: an app-side service, an app_process shell service and
 * a screenshot daemon on Android, or inputd and screenshotd on iOS. It then connects to them over
 * Thrift through adb or port forwards. The Thrift clients are wrapped in reflective proxies that
 * retry failed calls and relaunch a helper when its connection drops, unless stopping is set or
 * the device no longer answers a shell probe. A scheduled checker polls device state every 200 ms,
 * removes prohibited screens or processes, and posts DeviceStateEvent deltas on an EventBus. The
 * remaining methods reset the device between sessions, install applications, send input and
 * capture web pages through WebDriver; those that use the helper clients need start() to have
 * succeeded first.
 */
package com.syraro.rdt.shared.agent;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.IShellOutputReceiver;
import com.android.ddmlib.InstallException;
import com.android.ddmlib.MultiLineReceiver;
import com.android.ddmlib.NullOutputReceiver;
import com.android.ddmlib.ShellCommandUnresponsiveException;
import com.android.ddmlib.SyncService;
import com.android.ddmlib.TimeoutException;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.Lists;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.Resources;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.Messages;
import com.syraro.rdt.shared.config.ApplicationsProperties;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.rdt.shared.config.ServerSettings;
import com.syraro.rdt.shared.device.DeviceSummaries;
import com.syraro.rdt.shared.device.RotationCalculator;
import com.syraro.rdt.shared.util.AdbUtils;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import app.action.UserActionLogger;
import app.logging.LogContext;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.device.AgentPort;
import tv.solnetor.cloudtestlab.thrift.device.CheckerAgent;
import tv.solnetor.cloudtestlab.thrift.device.DeviceProfile;
import tv.solnetor.cloudtestlab.thrift.device.DeviceService;
import tv.solnetor.cloudtestlab.thrift.device.DeviceStates;
import tv.solnetor.cloudtestlab.thrift.device.RemoveFilesInExternalStorageResult;
import tv.solnetor.cloudtestlab.thrift.device.RemoveGoogleAccountsResult;
import tv.solnetor.cloudtestlab.thrift.device.ScreenMode;
import tv.solnetor.cloudtestlab.thrift.device2.InputAgentService;
import tv.solnetor.cloudtestlab.thrift.device.PointerEvent;
import tv.solnetor.cloudtestlab.thrift.device2.ScreenOrientation;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.bravanix.amdslib.AbstractCommandOutputReceiver;
import jp.co.bravanix.amdslib.IAppleDevice;
import jp.co.bravanix.amdslib.MultiLineOutputReceiver;
import jp.co.bravanix.amdslib.ProcessInfo;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.android.AndroidDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.support.ui.ExpectedCondition;
import org.openqa.selenium.support.ui.Wait;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.slf4j.Logger;

import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceListDevice;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DeviceMessageType;
import tv.solnetor.cloudtestlab.thrift.DeviceState;
import tv.solnetor.cloudtestlab.thrift.DeviceSummary;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PixelFormat;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ServiceException;

/**
 * Besides per-device instance state, the class keeps static state shared by every agent in the
 * JVM: helper binaries extracted once in the static initializer, and the per-device iOS reset
 * flags in resetStateCache.
 */
public final class DeviceAgent {

    /**
     * Divisor for the kB figure read from /proc/meminfo: kB divided by 1024 × 1024 gives the GB
     * value that queryTotalMemorySize reports.
     */
    private final static int BYTES_PER_MB = 1048576;

    /**
     * Divisor for the byte count returned by getInternalStorageSize, turning bytes into the GB
     * value that queryInternalStorageSize reports.
     */
    private final static int BYTES_PER_GB = 1073741824;

    /**
     * Used for the component logger, the per-device thread group name and the executor thread
     * names.
     */
    private final static String TAG = "RemoteDeviceAgent";

    private final static Logger LOGGER = Loggers.getComponentLogger(TAG);

    private final static String APP_NAME = "CloudTestLabAgent";

    /**
     * Set once in the static initializer: a locally built apk when the relative development path
     * exists, otherwise a temp copy of the bundled resource. start() installs it on every Android
     * device.
     */
    private final static String agentApkPath;

    public final static String PACKAGE_NAME = "tv.solnetor.cloudtestlab";

    /**
     * Intent action that launchAndroidProcessAgent passes to "am startservice -a".
     */
    private final static String ANDROID_PROCESS_AGENT_SERVICE = PACKAGE_NAME + ".agent.AndroidProcessAgentService";

    /**
     * Main classes run through app_process; launchShellProcessAgent picks one of these five by the
     * prefix of the device's version.
     */
    private final static String SHELL_PROCESS_AGENT_SERVICE_22X = PACKAGE_NAME + ".agent.ShellProcessAgentService22x";

    private final static String SHELL_PROCESS_AGENT_SERVICE_23X = PACKAGE_NAME + ".agent.ShellProcessAgentService23x";

    private final static String SHELL_PROCESS_AGENT_SERVICE_41X = PACKAGE_NAME + ".agent.ShellProcessAgentService41x";

    private final static String SHELL_PROCESS_AGENT_SERVICE_42X = PACKAGE_NAME + ".agent.ShellProcessAgentService42x";

    private final static String SHELL_PROCESS_AGENT_SERVICE_43X = PACKAGE_NAME + ".agent.ShellProcessAgentService43x";

    /**
     * Paths of temp copies of every bundled screenshot daemon build, all extracted at class load;
     * pushScreenshotd copies just one of them to the device.
     */
    private static String screenshotd22xPath;

    private static String screenshotd23xPath;

    private static String screenshotd23xScaledPath;

    private static String screenshotd40xPath;

    private static String screenshotd42xPath;

    private static String screenshotd43xPath;

    private static String screenshotd44xPath;

    private static String screenshotd50xPath;

    /**
     * Server apk that setWebDriverEnabled installs when no package with the driver app prefix is
     * present on the device.
     */
    private static String androidServerApkPath;

    /**
     * Resource base name of the iOS driver ipa, and the identifier used to open and uninstall it.
     */
    private static String IWEBDRIVER_NAME = "iWebDriver";

    private static String IWEBDRIVER_PACKAGE = "jp.co.nttr-tech.development.iphonedriver";

    private final static String AGENT_RESOURCE_DIR = "/agent/";

    /**
     * Fixed device path where the chosen daemon build is pushed, made executable with chmod 700,
     * and launched from.
     */
    private final static String SCREENSHOTD_DEVICE_PATH = "/data/local/tmp/screenshotd";

    /**
     * The iOS payloads are kept as bytes because pushFile takes a byte array; every iOS start()
     * pushes and reinstalls both packages.
     */
    private static byte[] inputdIosDebBytes;

    private static byte[] screenshotdIosDebBytes;

    /**
     * Pushed to the iOS device, run with sh and removed again during the first phase of reset().
     */
    private final static String CLEAR_DATA_SCRIPT_NAME = "clear-all-data-except-installed-applications.sh";

    private static byte[] clearDataScriptBytes;

    private final static String inputdIosDebName = "inputd-ios.deb";

    private final static String screenshotdIosDebName = "screenshotd-ios.deb";

    /**
     * Small apk that reset() installs and then removes, to prove that application installs still
     * work before the device is wiped.
     */
    public final static String INSTALL_CHECK_APK_NAME = "ForInstallCheck";

    public static String installCheckApkPath;

    public final static String INSTALL_CHECK_PACKAGE = "com.syraro.android.forinstallcheck";

    /**
     * Activity components of the agent app, in the package/.Class form that "am start -n" expects.
     */
    public final static String CLEAR_APPLICATION_DATA_ACTIVITY = PACKAGE_NAME + "/.ClearApplicationDataActivity";

    public final static String UNINSTALL_APPLICATIONS_ACTIVITY = PACKAGE_NAME + "/.UninstallApplicationsActivity";

    public final static String CHANGE_IME_ACTIVITY = PACKAGE_NAME + "/.ChangeImeActivity";

    public final static String BLANK_ACTIVITY = PACKAGE_NAME + "/.BlankActivity";

    public final static String TOUCH_AND_KEY_CHECK_ACTIVITY = PACKAGE_NAME + "/.test.TouchAndKeyCheckActivity";

    public final static String TEXT_CHECK_ACTIVITY = PACKAGE_NAME + "/.test.TextCheckActivity";

    public final static String ROTATION_CHECK_ACTIVITY = PACKAGE_NAME + "/.test.RotationCheckActivity";

    public final static String HTTP_CHECK_ACTIVITY = PACKAGE_NAME + "/.test.HttpCheckActivity";

    public final static String SCREENSHOT_CHECK_ACTIVITY = PACKAGE_NAME + "/.test.ScreenshotCheckActivity";

    /**
     * Input method that switchDirectInputIme enables and selects, then disables once the previous
     * IME has been restored.
     */
    public final static String DIRECT_INPUT_IME = PACKAGE_NAME + "/.ime.DirectInput";

    /**
     * Passed to ddmlib as the longest wait without any shell output, so a command that keeps
     * printing can run for longer than a minute.
     */
    public final static int COMMAND_TIMEOUT_MS = 60 * 1000;

    /**
     * Used per package for pm uninstall and pm clear, in place of the one-minute limit.
     */
    private final static int LONG_COMMAND_TIMEOUT_MS = 5 * 60 * 1000;

    /**
     * Per-device flag that alternates the two phases of the iOS reset. A false flag runs the wipe
     * phase, which stores true; a true flag runs the follow-up phase, which invalidates the entry.
     * An entry left untouched for five minutes expires, so the next reset starts with the wipe
     * phase again.
     */
    private final static LoadingCache<String, Boolean> resetStateCache;

    /**
     * createShellProcessAgentClient makes ten tries and sleeps 2 s after each failed one. A helper
     * that never answers therefore costs about 20 s of sleeps, plus up to 5 s of handshake wait
     * per try.
     */
    private final static int CONNECT_RETRY_COUNT = 10;

    private final static long CONNECT_RETRY_INTERVAL_MS = 2000L;

    static {
        // The relative path is resolved against the working directory; when that apk exists it is
        // used as is, and the bundled resource is not extracted.
        File devEnvAgent = new File("../CloudTestLabAgent/bin/CloudTestLabAgent.apk");
        String path = null;
        if (devEnvAgent.exists()) {
            path = devEnvAgent.getAbsolutePath();
        } else {
            try {
                path = copyResourceToTempFile(APP_NAME, "apk");
            } catch (IOException e) {
                // Each missing resource is reported through Loggers.logAndExit; the path fields
                // stay null if that call returns.
                Loggers.logAndExit(LOGGER, "No agent apk file: " + APP_NAME + ".apk", e);
            }
        }
        agentApkPath = path;
        try {
            // Every daemon build is extracted here, before any device is known, so a missing build
            // shows up at class load rather than when a device of that version connects.
            screenshotd22xPath = copyResourceToTempFile("screenshotd22x", "bin");
            screenshotd23xPath = copyResourceToTempFile("screenshotd23x", "bin");
            screenshotd23xScaledPath = copyResourceToTempFile("screenshotd23x_WITH_SOFTWARE_SCALE_DOWN", "bin");
            screenshotd40xPath = copyResourceToTempFile("screenshotd40x", "bin");
            screenshotd42xPath = copyResourceToTempFile("screenshotd42x", "bin");
            screenshotd43xPath = copyResourceToTempFile("screenshotd43x", "bin");
            screenshotd44xPath = copyResourceToTempFile("screenshotd44x", "bin");
            screenshotd50xPath = copyResourceToTempFile("screenshotd50x", "bin");
            androidServerApkPath = copyResourceToTempFile("android-server-2.35.0", "apk");
        } catch (IOException e) {
            Loggers.logAndExit(LOGGER, "No screenshotd file", e);
        }
        try {
            inputdIosDebBytes = readResourceBytes(inputdIosDebName);
            screenshotdIosDebBytes = readResourceBytes(screenshotdIosDebName);
            clearDataScriptBytes = readResourceBytes(CLEAR_DATA_SCRIPT_NAME);
        } catch (IOException e) {
            Loggers.logAndExit(LOGGER, "No agent file", e);
        }
        String apkPath = null;
        try {
            apkPath = copyResourceToTempFile(INSTALL_CHECK_APK_NAME, "apk");
        } catch (IOException e) {
            Loggers.logAndExit(LOGGER, "No install check application apk file: " + INSTALL_CHECK_APK_NAME
                    + ".apk", e);
        }
        installCheckApkPath = apkPath;
        resetStateCache = CacheBuilder.newBuilder().expireAfterAccess(5, TimeUnit.MINUTES).build(new ResetFlagLoader());
    }

    /**
     * Copies the class-path resource /agent/<fileName>.<extension> to a new temp file whose name
     * starts with fileName, marks that file for deletion at JVM exit, and returns its absolute
     * path. For example, ("screenshotd44x", "bin") reads /agent/screenshotd44x.bin.
     */
    private static String copyResourceToTempFile(String fileName, String extension) throws IOException {
        byte[] bytes = Resources.toByteArray(DeviceAgent.class
            .getResource(AGENT_RESOURCE_DIR + fileName + "." + extension));
        File tempFile = File.createTempFile(fileName, "." + extension);
        Files.write(bytes, tempFile);
        tempFile.deleteOnExit();
        return tempFile.getAbsolutePath();
    }

    /**
     * Unlike copyResourceToTempFile, fileName already carries its extension and the bytes stay in
     * memory.
     */
    private static byte[] readResourceBytes(String fileName) throws IOException {
        return Resources.toByteArray(DeviceAgent.class
            .getResource(AGENT_RESOURCE_DIR + fileName));
    }

    public enum Platform {
        ANDROID,
        IOS
    }

    /**
     * Lifecycle of the agent. start() moves INSTANTIATED to STARTED. On failure it moves to
     * FAILED_TO_START, set after its own cleanup stop() has briefly set STOPPED. A later stop()
     * sets STOPPED.
     */
    public enum AgentState {
        INSTANTIATED,
        STARTED,
        FAILED_TO_START,
        STOPPED
    }

    /**
     * Chooses the iOS or Android branch throughout. Outside the test constructor, iosDevice is
     * non-null exactly when this is true and androidDevice exactly when it is false.
     */
    private final boolean isIos;

    private final String deviceId;

    private final String model;

    private final String board;

    private final String platformName;

    private final Platform platform;

    private final String osVersion;

    /**
     * osVersion, except that the preview release name "L" becomes "5.0"; the version checks read
     * this field, not osVersion.
     */
    private final String comparableVersion;

    private final String buildId;

    private final IAppleDevice iosDevice;

    private final IDevice androidDevice;

    private final Logger logger;

    /**
     * No core threads and a SynchronousQueue, so every submitted task gets its own thread. The
     * screenshot daemon and the shell helper each hold one thread for as long as their shell
     * command runs.
     */
    private final ExecutorService executor;

    /**
     * A single thread, so runs of ActivityStatusChecker or ProcessStatusChecker never overlap.
     */
    private final ScheduledExecutorService statusExecutor;

    /**
     * Handle of the scheduled checker; stop() cancels it with interruption.
     */
    private ScheduledFuture<?> statusFuture;

    /**
     * Full snapshot that registerListener replays to each new listener. The checkers update its
     * rotation and clipboard fields while they post deltas.
     */
    private volatile DeviceState deviceState;

    /**
     * Guards killProhibitedProcesses and the checkers' prohibited-activity or prohibited-process
     * handling, so a setter call waits until a running check has finished.
     */
    private final Object stateLock = new Object();

    /**
     * When true, the checkers remove prohibited screens or processes. factoryReset and the iOS
     * account-clearing step switch it off while they open such screens themselves.
     */
    private boolean killProhibitedProcesses;

    private final boolean wifiSettingEnabled;

    /**
     * Flipped by compare-and-set in start() and stop(), so each of them runs its body at most once
     * per flip.
     */
    private AtomicBoolean running = new AtomicBoolean();

    private AgentState state = AgentState.INSTANTIATED;

    /**
     * Retrying proxies built by createAndroidProcessAgentProxy and createShellProcessAgentProxy;
     * null before start() and after stop().
     */
    private DeviceService.Iface androidProcessAgent;

    private DeviceProfile.Iface shellProcessAgent;

    private ScreenShotdClient screenshotdClient;

    /**
     * Local port forwarded to inputd's port on the device. It is 0 until start() allocates it, and
     * it is replaced whenever the inputd proxy reconnects.
     */
    private int inputdPort;

    /**
     * inputdClient is the retrying proxy handed to callers. rawInputClient is the plain client it
     * delegates to, swapped for a new one after each reconnect.
     */
    private InputAgentService.Iface inputdClient;

    private InputAgentService.Iface rawInputClient;

    /**
     * Serializes every inputd call and also the reconnect, so other callers wait and then use the
     * new rawInputClient.
     */
    private final Object inputdLock = new Object();

    /**
     * Set by stop() and reboot(). Once it is true the proxies stop retrying and the checkers drop
     * their errors silently.
     */
    private volatile boolean stopping;

    /**
     * When true, a prohibited activity is left with the back key instead of "am force-stop";
     * start() sets it from RotationCalculator.
     */
    private boolean forceStopDisabled;

    /**
     * Per-device prefix rules that isProhibitedActivity checks first; a leading "!" turns a prefix
     * into an allow rule.
     */
    private String[] activityPrefixes = new String[0];

    /**
     * Non-null means direct input is on. On Android it holds the IME id that was current before,
     * so that it can be restored; on iOS it only holds the marker "direct".
     */
    String directImeId;

    /**
     * Last text that sendClipboardText pushed to the device. When the device reports this same
     * text, the checkers leave the clipboard out of their delta, so it is not echoed back.
     */
    private String lastClipboardText;

    /**
     * Set in prepare() from the model and board.
     */
    private int defaultWindowSizeRatio;

    /**
     * Set on the first SECURED_SCREEN event and cleared on NORMAL_SCREEN or by closeSecuredScreen;
     * only the change from false to true posts an event.
     */
    private volatile boolean securedScreen;

    /**
     * Locale for the checkers' dialog texts and for the lookup in applyInitialLocale; set through
     * setInitialLocale.
     */
    private LocaleInfo messageLocale;

    /**
     * Guava EventBus delivers synchronously on the posting thread, so a slow subscriber delays the
     * next status check.
     */
    private final EventBus eventBus = new EventBus("RemoteDeviceAgent EventBus");

    private boolean webPageCaptureUnsupported;

    /**
     * Each transport is closed before it is replaced, and all of them again in stop().
     */
    private TTransport androidTransport;

    private TTransport shellTransport;

    private TTransport checkerTransport;

    /**
     * Cleared after each successful Android reboot request, and set by prepare() once it has sent
     * the HOME key. Only the first prepare() after construction or after a reboot therefore sends
     * HOME presses.
     */
    private volatile boolean rebootPending = false;

    private String carrier;

    private String networkInfo = "";

    /**
     * Cached by setupSettings for fillDeviceDetails; it stays null if getDisplayInfo failed.
     */
    private DisplayInfo displayInfo;

    /**
     * Written by callers and read by the status thread, hence volatile. While it is null, no
     * activity-change analytics are logged.
     */
    private volatile LogContext analyticsTracker;

    private static final String CHANGE_CONFIGURATION_PERMISSION = "android.permission.CHANGE_CONFIGURATION";

    /**
     * Android entry point. The device must already report model, board, release and build id
     * properties, or Preconditions.checkNotNull throws NullPointerException.
     */
    public DeviceAgent(IDevice androidDevice, boolean killProhibitedProcesses, boolean wifiSettingEnabled) {
        this(null, androidDevice, killProhibitedProcesses, wifiSettingEnabled);
    }

    /**
     * iOS entry point. The product type name and the software version must be readable, or
     * construction throws NullPointerException.
     */
    public DeviceAgent(IAppleDevice iosDevice, boolean killProhibitedProcesses, boolean wifiSettingEnabled) {
        this(iosDevice, null, killProhibitedProcesses, wifiSettingEnabled);
    }

    /**
     * Identity is read once, and checkNotNull makes construction fail when the model, board,
     * release or build id property is missing. Version checks use startsWith or isVersionAtLeast
     * on comparableVersion, which compares the numbers, so "4.4.2" and "10" are at least "4.2".
     */
    private DeviceAgent(IAppleDevice iosDevice, IDevice androidDevice, boolean killProhibitedProcesses,
            boolean wifiSettingEnabled) {
        this.isIos = iosDevice != null;
        if (this.isIos) {
            this.deviceId = iosDevice.getUdid();
            this.model = Preconditions.checkNotNull(iosDevice.getProductType().getProductName());
            this.board = null;
            this.platformName = "iOS";
            this.platform = Platform.IOS;
            this.osVersion = Preconditions.checkNotNull(iosDevice.getSoftwareVersion());
            this.comparableVersion = this.osVersion;
            this.buildId = "";

            this.iosDevice = iosDevice;
            this.androidDevice = null;
            this.iosDevice.setSshPassword(ServerSettings.iosDeviceSshPassword);
            this.iosDevice.setIDeviceInstallerPath(ServerSettings.ideviceInstallerPath);
        } else {
            this.deviceId = androidDevice.getSerialNumber();
            this.model = Preconditions.checkNotNull(androidDevice.getProperty("ro.product.model"));
            this.board = Preconditions.checkNotNull(androidDevice.getProperty("ro.product.board"));
            this.platformName = "Android";
            this.platform = Platform.ANDROID;
            String osVersion = androidDevice.getProperty("ro.build.version.release");
            this.osVersion = Preconditions.checkNotNull(osVersion);
            // An Android preview can report the letter "L" as its release. Mapping it to "5.0"
            // makes isVersionAtLeast treat it as 5.0; its parser would otherwise read "L" as 0.
            if ("L".equals(osVersion)) {
                this.comparableVersion = "5.0";
            } else {
                this.comparableVersion = this.osVersion;
            }
            this.buildId = Preconditions.checkNotNull(androidDevice.getProperty("ro.build.id"));
            // ro.carrier is optional, so a missing value becomes "".
            this.carrier = Strings.nullToEmpty(androidDevice.getProperty("ro.carrier"));

            this.iosDevice = null;
            this.androidDevice = androidDevice;
        }

        this.logger = Loggers.getLogger(deviceId);
        this.killProhibitedProcesses = killProhibitedProcesses;
        this.wifiSettingEnabled = wifiSettingEnabled;
        // Both executors create their threads in one group named after the device, which keeps
        // this device's threads together in thread dumps.
        ThreadGroup group = new ThreadGroup(TAG + ": " + deviceId);
        this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 0L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new NamedThreadFactory(group, TAG + " Executor"));
        this.statusExecutor = Executors.newScheduledThreadPool(1,
            new NamedThreadFactory(group, TAG + " StatusChecker"));
    }

    /**
     * Test-only instance. Both devices, the executors and every identity field except deviceId are
     * null, so only pure helpers such as isProhibitedActivity can run on it. The settings-activity
     * getters return "" because comparableVersion is null.
     */
    @VisibleForTesting
    DeviceAgent() {
        this.isIos = false;
        this.deviceId = "test";
        this.model = null;
        this.board = null;
        this.platformName = null;
        this.platform = null;
        this.osVersion = null;
        this.comparableVersion = null;
        this.buildId = null;

        this.iosDevice = null;
        this.androidDevice = null;
        this.logger = Loggers.generalLogger;
        this.wifiSettingEnabled = false;
        this.executor = null;
        this.statusExecutor = null;
    }

    /**
     * Runs cat /proc/meminfo, lets MemInfoReceiver keep the MemTotal value in kB, and scales it to
     * GB with one decimal, rounded half up. For example, "MemTotal: 1897460 kB" gives 1897460 /
     * 1048576 = 1.809…, reported as "1.8GB". With no matching line the value stays 0 and the
     * result is "0.0GB"; a shell failure becomes ServiceException FAILED.
     */
    private String queryTotalMemorySize() throws ServiceException {
        final long memTotal;
        // The AtomicLong is only a mutable holder that the receiver can write into.
        AtomicLong memTotalBytes = new AtomicLong();

        Pattern pattern = Pattern.compile("^MemTotal:[ ]*([0-9]+)[ ]*kB");
        try {
            logInfo("Start getting total memory size");
            runShellCommandWithReceiver("cat /proc/meminfo", new MemInfoReceiver(pattern, memTotalBytes));
            memTotal = memTotalBytes.get();
            logInfo("Getting total memory size succeeded");
        } catch (Exception e) {
            logErrorWithCause("Getting total memory size failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }

        return String.valueOf(new BigDecimal(memTotal / (double) BYTES_PER_MB).setScale(1, RoundingMode.HALF_UP))
                + "GB";

    }

    /**
     * Asks the app-side helper for the internal storage size in bytes and reports it in GB with
     * one decimal, rounded half up. For example, 12884901888 bytes is exactly 12 × 1073741824 and
     * gives "12.0GB". Any failure becomes ServiceException FAILED.
     */
    private String queryInternalStorageSize() throws ServiceException {
        final long romTotal;
        try {
            logInfo("Start getting internal storage size");
            romTotal = getAndroidProcessAgent().getInternalStorageSize();
            logInfo("Getting internal storage size succeeded");
        } catch (Exception e) {
            logErrorWithCause("Getting internal storage size failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
        return String.valueOf(new BigDecimal(romTotal / (double) BYTES_PER_GB).setScale(1, RoundingMode.HALF_UP))
                + "GB";
    }

    public IDevice getAndroidDevice() {
        return androidDevice;
    }

    public IAppleDevice getIosDevice() {
        return iosDevice;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }

    public String getBoard() {
        return board;
    }

    public String getPlatformName() {
        return platformName;
    }

    public Platform getPlatform() {
        return platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Returns the empty string on iOS and on any failure. A null helper before start() also ends
     * there, because the NullPointerException is caught too. The field is read directly rather
     * than through getAndroidProcessAgent.
     */
    public String getImei() {
        String imei;
        try {
            if (isIos) {
                imei = "";
            } else {
                imei = androidProcessAgent.getImei();
            }
        } catch (Exception e) {
            imei = "";
        }
        return imei;
    }

    public String getBuildId() {
        return buildId;
    }

    /**
     * Fills only the identity known from build properties plus the carrier; the remaining text
     * fields are empty and the two numeric ones 0 until fillDeviceDetails adds detail.
     */
    public DeviceListDevice createDeviceListDevice() {
        return new DeviceListDevice(deviceId, model, board, osVersion, null, buildId, "", 0, 0, carrier, "", "");
    }

    public String getNetworkInfo() {
        return this.networkInfo;
    }

    public void setNetworkInfo(String networkInfo) {
        this.networkInfo = networkInfo;
    }

    public DeviceListDevice createDetailedDeviceListDevice() {
        DeviceListDevice device = createDeviceListDevice();
        fillDeviceDetails(device);
        return device;
    }

    /**
     * Android only. Copies the imei, ram and rom strings cached by setupSettings, which are null
     * before the first setup, and sets width and height only when displayInfo is known.
     */
    public void fillDeviceDetails(DeviceListDevice device) {
        if (this.platform == Platform.ANDROID) {
            device.setImei(this.imei);
            if (this.displayInfo != null) {
                device.setWidth(this.displayInfo.getWidth());
                device.setHeight(this.displayInfo.getHeight());
            }
            device.setRam(this.ram);
            device.setRom(this.rom);

        }
    }

    public int getDefaultWindowSizeRatio() {
        return defaultWindowSizeRatio;
    }

    public boolean isWebPageCaptureUnsupported() {
        return webPageCaptureUnsupported;
    }

    public AgentState getState() {
        return state;
    }

    public ScreenShotdClient getScreenshotdClient() {
        return screenshotdClient;
    }

    void logDebug(String message) {
        logger.debug(message);
    }

    public void logInfo(String message) {
        logger.info(message);
    }

    void logWarn(String message) {
        logger.warn(message);
    }

    /**
     * A null cause logs the message alone instead of passing null to the logger.
     */
    void logWarnWithCause(String message, Throwable throwable) {
        if (throwable != null) {
            logger.warn(message, throwable);
        } else {
            logger.warn(message);
        }
    }

    public void logError(String message) {
        // The cast selects the Throwable overload of logErrorWithCause.
        logErrorWithCause(message, (Throwable) null);
    }

    public void logErrorWithCause(String message, Throwable throwable) {
        if (throwable != null) {
            logger.error(message, throwable);
        } else {
            logger.error(message);
        }
    }

    /**
     * Dumps the device log with logcat -d. The output reaches only this agent's debug log, through
     * LogOutputReceiver, and failures are logged, not thrown.
     */
    private void fetchLogcat() {
        logInfo("Start getting logs");
        try {
            runShellCommand("logcat -d");
            logInfo("Getting logs succeeded");
        } catch (IOException e) {
            logger.error("Getting logs failed", e);
        }
    }

    ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Brings the agent up once; a second call, or a call while the agent is running, returns at
     * once. On Android it replaces the agent apk, starts and connects both helpers, pushes and
     * launches the daemon, applies settings and schedules ActivityStatusChecker. On iOS it
     * reinstalls the two packages, restarts SpringBoard, launches inputd and schedules
     * ProcessStatusChecker. Any exception runs stop(), sets FAILED_TO_START and is rethrown
     * wrapped in IOException.
     */
    public void start() throws IOException {
        if (!running.compareAndSet(false, true)) {
            return;
        }

        try {
            if (!isIos) {
                logInfo(String.format("%s is %s (Android %s)", androidDevice.getSerialNumber(), model, osVersion));
                logInfo("Start setuping agents");
                logInfo("Uninstall old agent apk");
                // ddmlib reports a failed uninstall or install as a returned message, which
                // throwIfError turns into IOException.
                throwIfError(androidDevice.uninstallPackage(PACKAGE_NAME));
                logInfo("Install new agent apk");
                throwIfError(androidDevice.installPackage(agentApkPath, true));

                // Each of up to ten attempts re-sends the start command and opens a new
                // connection, waiting 10 s after a transport failure. After ten failures the field
                // is still null; the getPid call below then fails, and the outer catch turns that
                // into a failed start.
                final int RETRY_TIME = 10;
                for (int retryCount = 0; retryCount < RETRY_TIME; retryCount++) {
                    try {
                        logInfo("Start android_process_agent");
                        launchAndroidProcessAgent();
                        logInfo("Connect to android_process_agent");
                        androidProcessAgent = createAndroidProcessAgentProxy();
                        break;
                    } catch (TTransportException e) {
                        logWarnWithCause("Connecting to android_process_agent failed", e);
                        Thread.sleep(10000);
                        logInfo("Start retring to connect to android_process_agent");
                        continue;
                    }
                }

                logInfo("Start shell_process_agent");
                launchShellProcessAgent();
                logInfo("Connect to shell_process_agent");
                shellProcessAgent = createShellProcessAgentProxy();

                // Both helper process ids are stored under this device id in IntArrayRegistry.
                IntArrayRegistry.put(getDeviceId(),
                    new int[] { androidProcessAgent.getPid(), shellProcessAgent.getPid() });

                // The daemon must be on the device before launchScreenshotd runs it. The launch
                // only hands the command to an executor thread, so ScreenShotdClient is built
                // while the daemon may still be starting.
                logInfo("Prepare screenshotd");
                pushScreenshotd();
                logInfo("Start screenshotd");
                launchScreenshotd();
                logInfo("Connect to screenshotd");

                screenshotdClient = new ScreenShotdClient(this, androidDevice, getDisplayInfo());

                // Only the change into the secured mode posts an event, and that event carries
                // just securedScreen=true; the change back only clears the flag.
                screenshotdClient.getEventBus().register(new Object() {

                    @Subscribe
                    public void onScreenEvent(ScreenShotdClient.ScreenEvent event) {
                        ScreenMode screenMode = event.getKind();
                        if (screenMode.equals(ScreenMode.SECURED_SCREEN)) {
                            if (!securedScreen) {
                                securedScreen = true;
                                logInfo("Secured screen is being desplayed now.");
                                DeviceState state = new DeviceState();
                                state.setSecuredScreen(true);
                                eventBus.post(new DeviceStateEvent(DeviceAgent.this, state));
                            }
                        } else if (screenMode.equals(ScreenMode.NORMAL_SCREEN)) {
                            if (securedScreen) {
                                securedScreen = false;
                            }
                        }
                    }
                });

                logInfo("Setup settings");
                setupSettings();

                // This snapshot is what registerListener replays to new listeners before any
                // checker delta arrives.
                DeviceStates androidDeviceStates = androidProcessAgent.getDeviceStates();
                deviceState = new DeviceState();
                deviceState.setDisplayRotation(androidDeviceStates.getDisplayRotation());
                deviceState.setClipboardText(androidDeviceStates.getClipboardText());

                logInfo("Start status checker");
                // A fixed delay of 200 ms runs from the end of one check to the start of the next;
                // the first check runs at once.
                statusFuture = statusExecutor.scheduleWithFixedDelay(new ActivityStatusChecker(), 0, 200,
                    TimeUnit.MILLISECONDS);

                logInfo("Setup device information");
                // Model-specific values read by the checker: whether to use the back key instead
                // of force-stop, and extra prohibited or allowed activity prefixes.
                forceStopDisabled = RotationCalculator.isForcedToUseBackKeyForActivityChecker(model, board);
                setActivityPrefixes(RotationCalculator.getAdditionalActivityBlackList(model, board));
            } else {
                logInfo(String.format("%s is %s (iOS %s)", deviceId, model, osVersion));
                logInfo("Start setuping agents");
                // Each package is pushed, removed with dpkg -r and installed with dpkg -i; a
                // non-zero exit status fails the start.
                pushAndInstallDeb("inputd", inputdIosDebBytes, inputdIosDebName);
                pushAndInstallDeb("screenshotd", screenshotdIosDebBytes, screenshotdIosDebName);

                // The returned futures are not awaited here; the fixed one-second sleeps give each
                // command time to act before the next step.
                iosDevice.executeShellCommand("killall SpringBoard", null);
                Thread.sleep(1000);

                logInfo("Start inputd");
                iosDevice.executeShellCommand("inputd", null);
                Thread.sleep(1000);

                logInfo("Connect to inputd");
                // Forwards a newly allocated local port to inputd's port on the device, then talks
                // to inputd over plain TCP on the loopback address.
                this.inputdPort = iosDevice.allocateLocalPortAndCreateForward(tv.solnetor.cloudtestlab.thrift.device2.AgentPort.INPUT_AGENT_PORT
                    .getValue());
                TTransport inputTransport = new TSocket("127.0.0.1", inputdPort);
                inputTransport.open();
                rawInputClient = new InputAgentService.Client(new TBinaryProtocol(inputTransport));

                this.inputdClient = createInputdProxy();

                logInfo("Start screenshotd");
                // On iOS launchScreenshotd issues no command, so this step only waits a second
                // before ScreenShotdClient connects.
                launchScreenshotd();
                Thread.sleep(1000);

                logInfo("Connect to screenshotd");
                screenshotdClient = new ScreenShotdClient(this, iosDevice, getDisplayInfo());

                // The iOS state starts empty; ProcessStatusChecker fills in rotation and
                // clipboard.
                deviceState = new DeviceState();

                logInfo("Start status checker");
                statusFuture = statusExecutor.scheduleWithFixedDelay(new ProcessStatusChecker(), 0, 200,
                    TimeUnit.MILLISECONDS);
            }
            logInfo("Setup all agents finished: " + model + " (" + getDeviceId() + ")");
            state = AgentState.STARTED;
        } catch (Exception e) {
            logErrorWithCause("Start stopping agent because of error", e);
            stop();
            state = AgentState.FAILED_TO_START;
            throw new IOException(e);
        }
    }

    /**
     * Each call is serialized on inputdLock and attempted up to 3 times, with a 1 s pause
     * after each failed attempt. On a transport failure inputd is killed and restarted, and its
     * port forward is recreated before reconnecting. On a CloudTestLabException, an interrupted
     * thread ends the loop. A device that no longer answers also ends the loop and stops the
     * agent.
     */
    private InputAgentService.Iface createInputdProxy() {
        // The proxy exposes only InputAgentService.Iface; every call goes through the invoke
        // method below.
        return (InputAgentService.Iface) Proxy.newProxyInstance(this.rawInputClient.getClass().getClassLoader(),
            new Class[] { InputAgentService.Iface.class }, new InvocationHandler() {

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    final int RETRY_TIME = 3;
                    InvocationTargetException error = null;
                    for (int retryCount = 0; retryCount < RETRY_TIME; retryCount++) {
                        try {
                            // The lock is held across the call, the reconnect and the one-second
                            // pause, so concurrent callers queue and then use the replaced
                            // rawInputClient.
                            synchronized (inputdLock) {
                                try {
                                    return method.invoke(rawInputClient, args);
                                } catch (InvocationTargetException ite) {
                                    error = ite;
                                    // Once stopping is set, no retry or restart happens; the loop
                                    // ends and the failure is rethrown below.
                                    if (stopping) {
                                        break;
                                    }
                                    if (ite.getCause() instanceof TTransportException) {
                                        logInfo("Lost connection to inputd");
                                        // The stale forward is removed before a new port is
                                        // allocated, so forwards do not pile up across reconnects.
                                        if (inputdPort != 0) {
                                            iosDevice.removeForward(inputdPort,
                                                tv.solnetor.cloudtestlab.thrift.device2.AgentPort.INPUT_AGENT_PORT.getValue());
                                        }
                                        try {
                                            iosDevice.executeShellCommand("killall inputd", null);
                                            Thread.sleep(1000);
                                            iosDevice.executeShellCommand("inputd", null);
                                            Thread.sleep(1000);

                                            inputdPort = iosDevice
                                                .allocateLocalPortAndCreateForward(tv.solnetor.cloudtestlab.thrift.device2.AgentPort.INPUT_AGENT_PORT
                                                    .getValue());
                                        } catch (IOException e) {
                                            logError("Failed to restart inputd!");
                                            throw new CloudTestLabException(e);
                                        }

                                        // The loop then retries the same call on the new client.
                                        // If opening this socket fails, the outer catch takes its
                                        // TTransportException and the next attempt starts without
                                        // the pause.
                                        TTransport inputTransport = new TSocket("127.0.0.1", inputdPort);
                                        inputTransport.open();
                                        rawInputClient = new InputAgentService.Client(new TBinaryProtocol(
                                            inputTransport));

                                        logInfo("Reconnected to inputd");
                                    } else if (ite.getCause() instanceof CloudTestLabException) {
                                        if (Thread.currentThread().isInterrupted()) {
                                            break;
                                        }
                                        if (isConnectionLost()) {
                                            stop();
                                            break;
                                        }
                                    }
                                    // Any failure that did not break out of the loop, whatever its
                                    // cause, waits one second before the next attempt.
                                    Thread.sleep(1000);
                                }
                            }
                        } catch (TTransportException tte) {
                        }
                    }

                    // Reached after three failed attempts or an early break; the last cause is
                    // wrapped in CloudTestLabException.
                    logError("Failed to reconnect to inputd!");
                    throw new CloudTestLabException(error.getCause());
                }
            });
    }

    /**
     * Pushes the package bytes to the device under filename, removes any installed copy with dpkg
     * -r by package name, then installs the pushed file with dpkg -i. Both commands write their
     * exit status into one AtomicInteger, which is read after checkFutureResult returns. A
     * non-zero status fails with an IOException naming the file.
     */
    private void pushAndInstallDeb(final String name, byte[] bytes, String filename) throws IOException {
        logInfo("Push " + name);
        Future<Boolean> result = iosDevice.pushFile(bytes, filename, null);
        checkFutureResult("Pushing " + name, result);
        final AtomicInteger exitStatus = new AtomicInteger();

        logInfo("Uninstall " + name);
        result = iosDevice.executeShellCommand("dpkg -r " + name, new AbstractCommandOutputReceiver() {

            @Override
            public void onFinished(int status) {
                exitStatus.set(status);
            }
        });
        checkFutureResult("Uninstall " + name, result);
        if (exitStatus.get() != 0) {
            throw new IOException("Uninstalling " + filename + " failed: exitStatus = " + exitStatus.get());
        }

        logInfo("Install " + name);
        result = iosDevice.executeShellCommand("dpkg -i " + filename, new AbstractCommandOutputReceiver() {

            @Override
            public void onFinished(int status) {
                exitStatus.set(status);
            }
        });
        checkFutureResult("Installing " + name, result);
        if (exitStatus.get() != 0) {
            throw new IOException("Installing " + filename + " failed: exitStatus = " + exitStatus.get());
        }
    }

    /**
     * Blocks until the operation finishes; a false result, an interruption or a failure inside the
     * operation all become IOException.
     */
    private void checkFutureResult(String operationName, Future<Boolean> result) throws IOException {
        try {
            if (!result.get()) {
                String error = operationName + " failed";
                logError(error);
                throw new IOException(error);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch (ExecutionException e) {
            throw new IOException(e);
        }
    }

    /**
     * Chooses one daemon build and pushes it; the order of the tests matters. A model that needs
     * frame-buffer capture always gets the 2.2 build; after that come 5.0 and later, then the 4.x
     * prefixes, then older versions. For example, "4.4.2" gets the 4.4 build, "4.1.2" the 4.0
     * build and "3.2" the 2.2 build. "2.1" and "4" are rejected with IOException.
     */
    private void pushScreenshotd() throws Exception {
        String screenshotdPath;

        if (RotationCalculator.requiresFrameBufferCapture(model, board)) {
            screenshotdPath = screenshotd22xPath;
        } else if (isVersionAtLeast(comparableVersion, 5, 0)) {
            screenshotdPath = screenshotd50xPath;
        } else if (comparableVersion.startsWith("4.4")) {
            screenshotdPath = screenshotd44xPath;
        } else if (comparableVersion.startsWith("4.3")) {
            screenshotdPath = screenshotd43xPath;
        } else if (comparableVersion.startsWith("4.2")) {
            screenshotdPath = screenshotd42xPath;
        } else if (comparableVersion.startsWith("4.0") || comparableVersion.startsWith("4.1")) {
            screenshotdPath = screenshotd40xPath;
        } else if (comparableVersion.startsWith("3.")) {
            screenshotdPath = screenshotd22xPath;
        } else if (comparableVersion.startsWith("2.3") && RotationCalculator.requiresSoftwareScaleDown(model, board)) {
            screenshotdPath = screenshotd23xScaledPath;
        } else if (comparableVersion.startsWith("2.3")) {
            screenshotdPath = screenshotd23xPath;
        } else if (comparableVersion.startsWith("2.2")) {
            screenshotdPath = screenshotd22xPath;
        } else {
            String error = "Not supported android version (" + osVersion + ")";
            logError(error);
            throw new IOException(error);
        }
        // The progress monitor does nothing and never cancels; the sync connection is closed even
        // when the push fails.
        SyncService syncService = androidDevice.getSyncService();
        try {
            syncService.pushFile(screenshotdPath, SCREENSHOTD_DEVICE_PATH, new SyncService.ISyncProgressMonitor() {

                @Override
                public void advance(int i) {
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }

                @Override
                public void start(int i) {
                }

                @Override
                public void startSubTask(String s) {
                }

                @Override
                public void stop() {
                }
            });
        } finally {
            syncService.close();
        }
        // Makes the pushed file executable so that launchScreenshotd can run it.
        runShellCommand("chmod 700 " + SCREENSHOTD_DEVICE_PATH);
    }

    /**
     * On Android the daemon runs as a shell command on its own executor thread with timeout 0,
     * which ddmlib treats as no limit. That thread stays busy for the daemon's whole life, and a
     * failure is only logged and never reaches the caller. The iOS branch does nothing.
     */
    private void launchScreenshotd() throws TException, IOException, TimeoutException, AdbCommandRejectedException {
        final String libPath = "";
        if (isIos) {
        } else {
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The thread is renamed so that the daemon's thread can be told apart from
                        // other executor threads.
                        Thread.currentThread().setName("RemoteDeviceAgent Executor for " + "screenshotd");
                        runShellCommandWithTimeout(libPath + SCREENSHOTD_DEVICE_PATH, 0);
                    } catch (IOException e) {
                        logErrorWithCause("Launching screenshotd failed", e);
                    }
                }
            });
        }
    }

    /**
     * Reads the agent apk path on the calling thread, so a missing package fails here. It then
     * runs app_process on an executor thread, with that apk as CLASSPATH and a main class picked
     * by version: "2.2" → 22x; "2.3", "3." or "4.0." → 23x; "4.1." → 41x; "4.2." → 42x; anything
     * else → 43x. For example, "4.2.2" runs the 42x class and "5.1" the 43x class. With timeout 0
     * the thread stays in the command until the helper exits, and failures are only logged.
     */
    private void launchShellProcessAgent() throws IOException {
        final String agentPackagePath = queryAgentPackagePath();

        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.currentThread().setName("RemoteDeviceAgent Executor for " + "shell_process_agent");
                    if (comparableVersion.startsWith("2.2")) {
                        runShellCommandWithTimeout("export CLASSPATH=" + agentPackagePath + "; "
                                + "app_process /system/bin " + SHELL_PROCESS_AGENT_SERVICE_22X, 0);
                    } else if (comparableVersion.startsWith("2.3") || comparableVersion.startsWith("3.")
                            || comparableVersion.startsWith("4.0.")) {
                        runShellCommandWithTimeout("export CLASSPATH=" + agentPackagePath + "; "
                                + "app_process /system/bin " + SHELL_PROCESS_AGENT_SERVICE_23X, 0);
                    } else if (comparableVersion.startsWith("4.1.")) {
                        runShellCommandWithTimeout("export CLASSPATH=" + agentPackagePath + "; "
                                + "app_process /system/bin " + SHELL_PROCESS_AGENT_SERVICE_41X, 0);
                    } else if (comparableVersion.startsWith("4.2.")) {
                        runShellCommandWithTimeout("export CLASSPATH=" + agentPackagePath + "; "
                                + "app_process /system/bin " + SHELL_PROCESS_AGENT_SERVICE_42X, 0);
                    } else {
                        runShellCommandWithTimeout("export CLASSPATH=" + agentPackagePath + "; "
                                + "app_process /system/bin " + SHELL_PROCESS_AGENT_SERVICE_43X, 0);
                    }
                } catch (IOException e) {
                    logErrorWithCause("Launching shell_process_agent failed", e);
                }
            }
        });
    }

    /**
     * "am startservice" is repeated every 3 s for as long as its output holds a line starting with
     * "Error", with no attempt limit. On 4.2 and later the command reads "am startservice --user 0
     * -a tv.solnetor.cloudtestlab.agent.AndroidProcessAgentService", with the keyguard extra
     * inserted before -a for the models that need it.
     */
    private void launchAndroidProcessAgent() throws IOException {
        final AtomicBoolean needsSleep = new AtomicBoolean();
        do {
            // Cleared on every pass, so only Error lines from this attempt cause another round.
            needsSleep.set(false);

            String startCommand = "am startservice ";
            if (isAndroid42OrLater()) {
                startCommand = startCommand + "--user 0 ";
            }
            if (RotationCalculator.isDisabledToControlKeyguard(model, board)) {
                startCommand = startCommand + "--ez isDisabledToControlKeyguard true ";
            }
            startCommand = startCommand + "-a " + ANDROID_PROCESS_AGENT_SERVICE;

            // ServiceStartReceiver sets needsSleep when any output line starts with "Error".
            runShellCommandWithReceiver(startCommand, new ServiceStartReceiver(needsSleep));
            if (needsSleep.get()) {
                logInfo("Sleep to wait for the system running");
                ThreadUtils.sleep(3000);
            }
        } while (needsSleep.get());
    }

    /**
     * "4.2.2", "4.4" and "10" pass and "4.1.2" does not.
     */
    public boolean isAndroid42OrLater() {
        return isVersionAtLeast(comparableVersion, 4, 2);
    }

    /**
     * Compares the leading numbers of the first two dot-separated parts; a missing or non-numeric
     * part counts as 0.
     */
    private static boolean isVersionAtLeast(final String version, final int major, final int minor) {
        // For example, "4.4.2" yields 4 and 4, "10" yields 10 and 0, "5.0-beta" yields 5 and 0,
        // and the empty string yields 0 and 0.
        final String[] parts = version.split("\\.");
        final int actualMajor = parseLeadingInt(parts[0]);
        final int actualMinor = parts.length > 1 ? parseLeadingInt(parts[1]) : 0;
        // Against 4.2, version 4.4 passes on the minor test, and version 5.0 passes on the major
        // test alone.
        return actualMajor > major || (actualMajor == major && actualMinor >= minor);
    }

    /**
     * Reads only the leading digits: "2rc1" → 2, "rc" → 0, "" → 0. A run of digits too large for
     * int throws NumberFormatException.
     */
    private static int parseLeadingInt(final String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
    }

    /**
     * ddmlib's install and uninstall calls return null on success and an error text otherwise;
     * such a text is logged and thrown as IOException.
     */
    private void throwIfError(String error) throws IOException {
        if (error != null) {
            logError(error);
            throw new IOException(error);
        }
    }

    /**
     * Flags a process whose command line contains either of two application bundle paths;
     * ProcessStatusChecker kills such processes while killProhibitedProcesses is on.
     */
    @VisibleForTesting
    boolean isProhibitedProcess(ProcessInfo processInfo) {
        if (processInfo.getCommand().contains("/Applications/Preferences.app")) {
            return true;
        }
        if (processInfo.getCommand().contains("/Applications/Cydia.app")) {
            return true;
        }
        return false;
    }

    /**
     * Decides in a fixed order, and the first hit wins. First the per-device prefixes in array
     * order: "!" entries allow, the others block, and null entries are skipped. Then four settings
     * screens are allowed, every other com.android.settings/ screen is blocked, five fixed
     * packages are blocked, and anything else is allowed. Example with prefixes
     * {"!com.android.settings/.WifiSettings", "com.foo/"}: the Wi-Fi screen is allowed,
     * "com.foo/.Main" is blocked, and "com.android.settings/.DisplaySettings" is blocked by the
     * built-in rule.
     */
    @VisibleForTesting
    boolean isProhibitedActivity(String activity) {
        for (String prefix : activityPrefixes) {
            if (prefix != null) {
                if (prefix.startsWith("!")) {
                    if (activity.startsWith(prefix.substring(1))) {
                        return false;
                    }
                } else if (activity.startsWith(prefix)) {
                    return true;
                }
            }
        }
        if (activity.equals(getAccessibilitySettingsActivity())) {
            return false;
        }
        if (activity.equals(getDateTimeSettingsActivity())) {
            return false;
        }
        if (activity.equals("com.android.settings/.ActivityPicker")) {
            return false;
        }
        if (activity.equals("com.android.settings/.AppWidgetPickActivity")) {
            return false;
        }
        if (activity.startsWith("com.android.settings/")) {
            return true;
        }
        if (activity.startsWith("jp.co.sec.aircube.ui.view/")) {
            return true;
        }
        if (activity.startsWith("jp.co.fsi.fs1seg/")) {
            return true;
        }
        if (activity.startsWith("com.samsung.sec.mtv/")) {
            return true;
        }
        if (activity.startsWith("jp.pixela.StationMobile/")) {
            return true;
        }
        if (activity.startsWith("com.panasonic.mobile.dtv.app1/")) {
            return true;
        }
        return false;
    }

    /**
     * On Android this is false only when a per-device prefix blocks the screen, because the
     * built-in rules allow it before the general settings block applies. iOS always gets false.
     */
    public boolean isDateTimeSettingsAllowed() {
        if (isIos) {
            return false;
        }
        return !isProhibitedActivity(getDateTimeSettingsActivity());
    }

    public void openDateTimeSettings() {
        try {
            // The single quotes keep the device shell from expanding the "$" in the activity name
            // used on 3.0 and later.
            runShellCommand("am start -n '" + getDateTimeSettingsActivity() + "'");
        } catch (Exception e) {
            logErrorWithCause("Start date & time settings failed", e);
        }
    }

    public boolean isAccessibilitySettingsAllowed() {
        if (isIos) {
            return false;
        }
        return !isProhibitedActivity(getAccessibilitySettingsActivity());
    }

    public void openAccessibilitySettings() {
        try {
            runShellCommand("am start -n '" + getAccessibilitySettingsActivity() + "'");
        } catch (Exception e) {
            logErrorWithCause("Start accessibility settings failed", e);
        }
    }

    /**
     * Versions "2." use the top-level class, 3.0 and later the nested Settings$…Activity form, and
     * anything older gets "".
     */
    private String getDateTimeSettingsActivity() {
        String activity = "";
        if (this.comparableVersion == null) {
            // unit test
            return activity;
        }

        if (this.comparableVersion.startsWith("2.")) {
            activity = "com.android.settings/.DateTimeSettings";
        } else if (isVersionAtLeast(this.comparableVersion, 3, 0)) {
            activity = "com.android.settings/.Settings$DateTimeSettingsActivity";
        }
        return activity;
    }

    /**
     * Uses the same version split as getDateTimeSettingsActivity.
     */
    private String getAccessibilitySettingsActivity() {
        String activity = "";
        if (this.comparableVersion == null) {
            // unit test
            return activity;
        }
        if (this.comparableVersion.startsWith("2.")) {
            activity = "com.android.settings/.AccessibilitySettings";
        } else if (isVersionAtLeast(this.comparableVersion, 3, 0)) {
            activity = "com.android.settings/.Settings$AccessibilitySettingsActivity";
        }
        return activity;
    }

    /**
     * Wraps the app-side client in a proxy that makes up to three attempts per call. A call named
     * kill, or any call once stopping is set, is never retried. On a transport failure the device
     * is probed with isConnectionLost. If the device is gone, the agent stops; otherwise the old
     * helper is asked to exit, the service is started again and a new client replaces the
     * delegate. Other failures are simply retried.
     */
    private DeviceService.Iface createAndroidProcessAgentProxy() throws TTransportException {
        class AndroidProcessAgentHandler implements InvocationHandler {

            private DeviceService.Iface delegate;

            AndroidProcessAgentHandler(DeviceService.Iface delegate) {
                this.delegate = delegate;
            }

            /**
             * The handler method is synchronized, so calls through this proxy run one at a time,
             * and a reconnect finishes before any waiting call proceeds.
             */
            @Override
            public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                final int RETRY_TIME = 3;
                InvocationTargetException error = null;
                for (int retryCount = 0; retryCount < RETRY_TIME; retryCount++) {
                    synchronized (delegate) {
                        try {
                            return method.invoke(delegate, args);
                        } catch (InvocationTargetException e) {
                            error = e;
                            if (stopping) {
                                break;
                            }
                            if (method.getName().equals("kill")) {
                                // no reconnect
                                break;
                            }
                            if (e.getCause() instanceof TTransportException) {
                                if (isConnectionLost()) {
                                    logInfo("Stop restarting android_process_agent");
                                    stop();
                                    break;
                                }
                                try {
                                    // The kill goes over the connection that just failed, so its
                                    // TException is ignored.
                                    delegate.kill();
                                } catch (TException te) {
                                    // ignore
                                }
                                logInfo("Restart android_process_agent");
                                launchAndroidProcessAgent();

                                // Closes androidTransport and opens a new one; the next pass of
                                // the loop repeats the call on it.
                                delegate = createAndroidProcessAgentClient();
                                logInfo("Reconnected to android_process_agent");
                            }
                        }
                    }
                }
                logError("Failed to reconnect to android_process_agent!");
                // Unwrapped so that callers see the helper's declared exception types rather than
                // InvocationTargetException.
                throw error.getCause();
            }
        }
        return (DeviceService.Iface) Proxy.newProxyInstance(DeviceAgent.class.getClassLoader(),
            new Class[] { DeviceService.Iface.class },
            new AndroidProcessAgentHandler(createAndroidProcessAgentClient()));
    }

    /**
     * Follows the same retry and restart rules as the app-side proxy. The restart runs app_process
     * again on an executor thread, then reconnects through createShellProcessAgentClient, which
     * itself retries for about 20 s. Unlike that proxy, this one does not log when it gives up.
     */
    private DeviceProfile.Iface createShellProcessAgentProxy() throws Exception {
        class ShellProcessAgentHandler implements InvocationHandler {

            private DeviceProfile.Client delegate;

            ShellProcessAgentHandler(DeviceProfile.Client delegate) {
                this.delegate = delegate;
            }

            @Override
            public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                final int RETRY_TIME = 3;
                InvocationTargetException error = null;
                for (int retryCount = 0; retryCount < RETRY_TIME; retryCount++) {
                    synchronized (delegate) {
                        try {
                            return method.invoke(delegate, args);
                        } catch (InvocationTargetException e) {
                            error = e;
                            if (stopping) {
                                break;
                            }
                            if (method.getName().equals("kill")) {
                                // no reconnect
                                break;
                            }
                            if (e.getCause() instanceof TTransportException) {
                                if (isConnectionLost()) {
                                    logInfo("Stop restarting shell_process_agent");
                                    stop();
                                    break;
                                }
                                try {
                                    delegate.kill();
                                } catch (TException te) {
                                    // ignore
                                }
                                logInfo("Restart shell_process_agent");
                                launchShellProcessAgent();
                                delegate = createShellProcessAgentClient();
                                logInfo("Reconnected to shell_process_agent");
                            }
                        }
                    }
                }
                throw error.getCause();
            }
        }
        return (DeviceProfile.Iface) Proxy.newProxyInstance(DeviceAgent.class.getClassLoader(),
            new Class[] { DeviceProfile.Iface.class }, new ShellProcessAgentHandler(createShellProcessAgentClient()));
    }

    /**
     * Probes the device with the id command. On Android any IOException counts as lost, including
     * a timeout after up to 60 s of silence. On iOS only a synchronous IOException counts, since
     * the returned future is not awaited.
     */
    private boolean isConnectionLost() {
        if (isIos) {
            try {
                this.iosDevice.executeShellCommand("id", null);
                return false;
            } catch (IOException e) {
                return true;
            }
        } else {
            try {
                executeShell("id", new NullOutputReceiver(), COMMAND_TIMEOUT_MS);
                return false;
            } catch (IOException e) {
                return true;
            }
        }
    }

    /**
     * Only the three ddmlib-specific exceptions are wrapped; ddmlib's own IOException passes
     * straight through. timeout is ddmlib's longest wait without output, and 0 means no limit.
     */
    public void executeShell(String command, IShellOutputReceiver receiver, int timeout) throws IOException {
        try {
            androidDevice.executeShellCommand(command, receiver, timeout);
        } catch (TimeoutException e) {
            throw new IOException(e);
        } catch (AdbCommandRejectedException e) {
            throw new IOException(e);
        } catch (ShellCommandUnresponsiveException e) {
            throw new IOException(e);
        }
    }

    /**
     * Each call opens a new transport and replaces androidTransport, which stop() closes. The
     * wrapper caches getDisplayInfo for the life of this client. For models that need it, the
     * wrapper overwrites width and height with the values from DeviceSummaries.
     */
    private DeviceService.Iface createAndroidProcessAgentClient() throws TTransportException {
        if (androidTransport != null) {
            androidTransport.close();
        }
        androidTransport = AdbUtils.openTransport(getDeviceId(), AgentPort.ANDROID_PROCESS_AGENT_PORT.getValue());
        TBinaryProtocol clientProtocol = new TBinaryProtocol(androidTransport);
        return new ForwardingDeviceService(new DeviceService.Client(clientProtocol)) {

            DisplayInfo displayInfo;

            @Override
            public synchronized DisplayInfo getDisplayInfo() throws TException {
                // Computed on the first call only; the synchronized method keeps two first calls
                // from both querying the helper.
                if (displayInfo == null) {
                    displayInfo = super.getDisplayInfo();
                    if (RotationCalculator.hasOnScreenKeys(model, board)) {
                        // Only the width and height of the summary built from version, model and
                        // board are used.
                        DeviceSummary summary = DeviceSummaries.createSummary("dummy", osVersion, model, board, null,
                            null);
                        displayInfo.setWidth(summary.getWidth());
                        displayInfo.setHeight(summary.getHeight());
                    }
                }
                return displayInfo;
            }
        };
    }

    /**
     * Connects through the local adb server with a multiplexed Thrift client. The initializer
     * sends host:transport:<serial> to select the device, then tcp:<port> to reach the helper's
     * port. The handshake gets 5 s; an unfinished handshake or an IOException leads to a 2 s sleep
     * and another try, up to ten tries, after which IOException is thrown. An interrupt during the
     * sleep restores the flag and stops the retries.
     */
    private DeviceProfile.Client createShellProcessAgentClient() throws Exception {
        for (int connectRetry = 0; connectRetry < CONNECT_RETRY_COUNT; connectRetry++) {
            try {
                MultiplexerClient client = new MultiplexerClient(AndroidDebugBridge.getSocketAddress().getHostName(),
                        AndroidDebugBridge.getSocketAddress().getPort());
                AdbCommandHandler adbComandHandler = new AdbCommandHandler("host:transport:" + getDeviceId(), "tcp:"
                        + AgentPort.SHELL_PROCESS_AGENT_PORT.getValue());
                client.setInitializer(adbComandHandler);
                TProtocol clientProtocol = client.getProtocol(0);
                client.open();
                if (adbComandHandler.awaitCompletion(5000)) {
                    return new DeviceProfile.Client(clientProtocol);
                }
            } catch (IOException e2) {
                // Ignore exception to retry to connect
            }
            try {
                Thread.sleep(CONNECT_RETRY_INTERVAL_MS);
            } catch (InterruptedException e2) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        throw new IOException("Creating shell process agent clint failed.");
    }

    /**
     * "pm path" prints lines such as "package:/data/app/tv.solnetor.cloudtestlab-1.apk". The text
     * after "package:" becomes the CLASSPATH for app_process. The last matching line wins, and no
     * match raises IOException.
     */
    private String queryAgentPackagePath() throws IOException {
        // A one-element array, so the anonymous receiver can write the result.
        final String[] odexPath = new String[1];
        IShellOutputReceiver receiver = new MultiLineReceiver() {

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void processNewLines(String[] lines) {
                for (String line : lines) {
                    String trimmedLine = line.trim();
                    if (trimmedLine.startsWith("package:")) {
                        odexPath[0] = trimmedLine.substring("package:".length());
                    }
                }
            }
        };

        // Fails with IOException when pm prints no line starting with "package:".
        executeShell("pm path " + PACKAGE_NAME, receiver, COMMAND_TIMEOUT_MS);
        String odexPathString = odexPath[0];
        if (odexPathString == null) {
            String error = "Getting odex path failed";
            logError(error);
            throw new IOException(error);
        }
        return odexPathString;
    }

    /**
     * Runs every setup step even after one has failed, and throws ServiceException FAILED at the
     * end if any counted step failed. A Wi-Fi failure counts only when
     * ServerSettings.wifiCheckEnabled is on. The two size queries are not collected: they throw
     * straight out, before the display check. The cached imei, ram, rom and displayInfo feed
     * fillDeviceDetails.
     */
    private void setupSettings() throws ServiceException {
        boolean error = false;
        try {
            setupWifi(true);
        } catch (ServiceException e) {
            error = ServerSettings.wifiCheckEnabled;
        }
        try {
            setupTimeZone();
        } catch (ServiceException e) {
            error = true;
        }
        try {
            muteAllSounds();
        } catch (ServiceException e) {
            error = true;
        }
        try {
            turnOffVibrator();
        } catch (ServiceException e) {
            error = true;
        }
        try {
            ensureAccelerometerRotation();
        } catch (ServiceException e) {
            error = true;
        }
        // pm grant is attempted only on 4.2 and later, and a failed grant counts as a setup
        // failure.
        if (isAndroid42OrLater()) {
            try {
                grantChangeConfigurationPermission();
            } catch (IOException e) {
                error = true;
            }
        }
        applyInitialLocale();
        imei = getImei();
        ram = queryTotalMemorySize();
        rom = queryInternalStorageSize();
        networkInfo = getNetworkInfo();
        try {
            displayInfo = getDisplayInfo();
        } catch (TException te) {
            error = true;
        }
        if (error) {
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Changes the setting only when accelerometer rotation is off; any failure, not only a Thrift
     * one, becomes ServiceException FAILED.
     */
    @VisibleForTesting
    public void ensureAccelerometerRotation() throws ServiceException {
        try {
            if (getAndroidProcessAgent().isAccelerometerRotationEnabled()) {
                logInfo("Accelerometer rotation is enabled");
            } else {
                logInfo("Start enabling accelerometer rotation");
                getAndroidProcessAgent().setAutoRotate(true);
                logInfo("Enabling accelerometer rotation succeeded");
            }
        } catch (Exception e) {
            logErrorWithCause("Enabling accelerometer rotation failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Any exception from the helper is logged and mapped to ServiceException FAILED; muteAllSounds
     * and setSoundVolume follow the same pattern.
     */
    @VisibleForTesting
    public void turnOffVibrator() throws ServiceException {
        logInfo("Start turning off vibrator");
        try {
            getAndroidProcessAgent().turnOffVibrator();
            logInfo("Turning off vibrator succeeded");
        } catch (Exception e) {
            logErrorWithCause("Turning off vibrator failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    @VisibleForTesting
    public void muteAllSounds() throws ServiceException {
        logInfo("Start muting all sounds");
        try {
            getAndroidProcessAgent().muteAllSounds();
            logInfo("Muting all sounds succeeded");
        } catch (Exception e) {
            logErrorWithCause("Muting all sounds failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    @VisibleForTesting
    public void setSoundVolume(int level) throws ServiceException {
        logInfo("Set Sound Volume");
        try {
            getAndroidProcessAgent().setSoundVolume(level);
            logInfo("Setting sound volume succeeded");
        } catch (Exception e) {
            logErrorWithCause("Setting sound volume failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Uses the field directly, and maps only a Thrift failure to ServiceException FAILED.
     */
    @VisibleForTesting
    public void setupTimeZone() throws ServiceException {
        logInfo("Start setup time zone: " + ServerSettings.setupTimeZone);
        try {
            androidProcessAgent.setTimeZone(ServerSettings.setupTimeZone);
            logInfo("Setup time zone succeeded");
        } catch (TException e) {
            logErrorWithCause("Setup time zone failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    @SuppressWarnings("unused")
    private void enableMasterSync() {
        try {
            androidProcessAgent.enableMasterSync();
        } catch (TException e) {
            logErrorWithCause("Enabling master sync failed", e);
        }
    }

    /**
     * Launches the activity with am start, then sends fixed key presses and types the credentials
     * with fixed sleeps in between, never checking what is on screen. Any failure is only logged.
     */
    public void setupGoogleAccount(String userName, String password) {
        try {
            runShellCommand("am start -n com.android.vending/.AssetBrowserActivity");
            Thread.sleep(3000);
            shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
            shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
            shellProcessAgent.sendKeyCode(KeyCode.ENTER);
            Thread.sleep(3000);
            shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
            shellProcessAgent.sendKeyCode(KeyCode.ENTER);
            Thread.sleep(3000);
            shellProcessAgent.typeText(userName);
            shellProcessAgent.sendKeyCode(KeyCode.ENTER);
            shellProcessAgent.typeText(password);
            shellProcessAgent.sendKeyCode(KeyCode.ENTER);
            Thread.sleep(15000);
            shellProcessAgent.sendKeyCode(KeyCode.HOME);
        } catch (Exception e) {
            logErrorWithCause("Setup Google account failed", e);
        }
    }

    /**
     * Does nothing when the agent was built with Wi-Fi setting off or the model has no Wi-Fi, and
     * returns early when Wi-Fi is already in the wanted state. Enabling checks the state again
     * afterwards. Disabling polls three times, 5 s apart, so it reports failure after about 15 s.
     * Every exception inside, including the ServiceException thrown here, ends as a new
     * ServiceException FAILED.
     */
    public void setupWifi(boolean enable) throws ServiceException {
        if (!wifiSettingEnabled) {
            logInfo("Setting WiFi is skipped because of no setting or disabled setting");
            return;
        }
        if (RotationCalculator.hasNoWifiFunction(model, board)) {
            logInfo("Setting WiFi is skipped because of no wifi function");
            return;
        }
        if (enable) {
            logInfo("Start enabling WiFi");
            try {
                if (isWifiEnabled()) {
                    logInfo("Enabling WiFi is skipped because it is enabled");
                    return;
                }
                if (isIos) {
                    inputdClient.setWifiEnabled(true);
                } else {
                    // On Android without configured Wi-Fi setup, the request is skipped with only
                    // a warning, not an error.
                    if (!ServerSettings.setupWifiEnabled) {
                        logWarn("Enabling WiFi failed because of no setting");
                        return;
                    }
                    synchronized (androidProcessAgent) {
                        if (!androidProcessAgent.enableWifi(ServerSettings.setupWifiSsid,
                            ServerSettings.setupWifiPassword)) {
                            logError("Enabling WiFi failed: SSID=" + ServerSettings.setupWifiSsid);
                            throw new ServiceException(ErrorCode.FAILED);
                        }
                    }
                }
                if (!isWifiEnabled()) {
                    logError("Enabling WiFi failed: SSID=" + ServerSettings.setupWifiSsid);
                    throw new ServiceException(ErrorCode.FAILED);
                }
                logInfo("Enabling WiFi succeeded: SSID=" + ServerSettings.setupWifiSsid);
            } catch (Exception e) {
                logErrorWithCause("Enabling WiFi failed: SSID=" + ServerSettings.setupWifiSsid, e);
                throw new ServiceException(ErrorCode.FAILED);
            }
        } else {
            logInfo("Start disabling WiFi");
            try {
                if (!isWifiEnabled()) {
                    logInfo("Disabling WiFi is skipped because it is disabled");
                    return;
                }
                if (isIos) {
                    inputdClient.setWifiEnabled(false);
                } else {
                    if (!ServerSettings.setupWifiEnabled) {
                        logWarn("Disabling WiFi failed because of no setting");
                        return;
                    }
                    synchronized (androidProcessAgent) {
                        if (!androidProcessAgent.disableWifi()) {
                            logError("Disabling WiFi failed: SSID=" + ServerSettings.setupWifiSsid);
                            throw new ServiceException(ErrorCode.FAILED);
                        }
                    }
                }

                for (int i = 0; i < 3; ++i) {
                    Thread.sleep(5000);
                    if (!isWifiEnabled()) {
                        logInfo("Disabling WiFi succeeded");
                        return;
                    }
                }
                logError("Disabling WiFi failed: SSID=" + ServerSettings.setupWifiSsid);
                throw new ServiceException(ErrorCode.FAILED);
            } catch (Exception e) {
                logErrorWithCause("Disabling WiFi failed", e);
                throw new ServiceException(ErrorCode.FAILED);
            }
        }
    }

    /**
     * Switches off prohibited-screen removal first. The settings screens it opens are blocked by
     * isProhibitedActivity, and the checker would otherwise force-stop them or back out of them.
     * On 4.0 and later it only launches the main settings activity. Older versions open the
     * master-clear screen and replay a fixed key, text and tap sequence chosen by model, with
     * sleeps between steps. Nothing is verified, and every failure is only logged.
     */
    public void factoryReset() {
        try {
            setKillProhibitedProcesses(false);
            String model = this.model;
            if (isVersionAtLeast(this.comparableVersion, 4, 0)) {
                this.runShellCommand("am start -W -n com.android.settings/.Settings");
            } else {
                // Each model branch is a script for that model's screens; its coordinates and
                // typed strings apply only to that branch.
                if (model.equals("IS11PT")) {
                    this.runShellCommand("am start -W -n com.android.settings/.MasterClear");
                    sleepQuietly(2000);
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    shellProcessAgent.sendPointerEvent(PointerEventType.DOWN, 52, 646);
                    shellProcessAgent.sendPointerEvent(PointerEventType.UP, 52, 646);
                    shellProcessAgent.sendPointerEvent(PointerEventType.DOWN, 244, 758);
                    shellProcessAgent.sendPointerEvent(PointerEventType.UP, 244, 758);
                    sleepQuietly(2000);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                } else if (model.equals("F-05D")) {
                    this.runShellCommand("am start -W -n com.android.settings/.MasterClear");
                    sleepQuietly(2000);
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    shellProcessAgent.sendPointerEvent(PointerEventType.DOWN, 0, 50);
                    shellProcessAgent.sendPointerEvent(PointerEventType.UP, 0, 50);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                } else if (model.equals("IS03")) {
                    this.runShellCommand("am start -W -n com.android.settings/.MasterClear");
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    sleepQuietly(2000);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    sleepQuietly(2000);
                    shellProcessAgent.typeText("1234");
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    sleepQuietly(2000);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                } else if (model.equals("T-01C")) {
                    // These two branches start the activity without -W, so am does not wait for
                    // the launch; a 5 s sleep takes its place.
                    this.runShellCommand("am start -n com.android.settings/.MasterClear");
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    sleepQuietly(5000);
                    this.tapAt(shellProcessAgent, 250, 656);
                    sleepQuietly(5000);
                    this.tapAt(shellProcessAgent, 246, 334);
                } else if (model.equals("SC-02B")) {
                    this.runShellCommand("am start -n com.android.settings/.MasterClear");
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    sleepQuietly(5000);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    sleepQuietly(5000);
                    this.tapAt(shellProcessAgent, 246, 330);
                } else {
                    this.runShellCommand("am start -W -n com.android.settings/.MasterClear");
                    DeviceProfile.Iface shellProcessAgent = this.getShellProcessAgent();
                    sleepQuietly(2000);
                    if (model.equals("P-07C")) {
                        shellProcessAgent.typeText("0000");
                        this.tapAt(shellProcessAgent, 434, 864);
                        sleepQuietly(2000);
                        shellProcessAgent.typeText("0000");
                        this.tapAt(shellProcessAgent, 434, 864);
                    }
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    sleepQuietly(2000);
                    // endsWith also matches model names that carry a prefix before these suffixes.
                    if (model.equals("INFOBAR A01")
                            || (model.endsWith("IS13SH") || model.endsWith("IS14SH") || model.endsWith("IS11SH"))) {
                        this.tapAt(shellProcessAgent, 0, 0);
                        shellProcessAgent.typeText("1234");
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    if (model.equals("IS12SH")) {
                        this.tapAt(shellProcessAgent, 0, 50);
                        shellProcessAgent.typeText("1234");
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    if (model.equals("IS11CA")) {
                        shellProcessAgent.sendKeyCode(KeyCode.DPAD_UP);
                        shellProcessAgent.typeText("1234");
                        shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    if (model.equals("SH-13C") || model.equals("SH-12C") || model.equals("SH-01D")) {
                        this.tapAt(shellProcessAgent, 0, 50);
                        shellProcessAgent.typeText("0000");
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    if (model.equals("ISW11K") || model.equals("ISW11M")) {
                        shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    if (model.equals("IS11T")) {
                        shellProcessAgent.sendKeyCode(KeyCode.DPAD_UP);
                        shellProcessAgent.typeText("1234");
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                        sleepQuietly(2000);
                    }
                    // Every model in the generic branch ends with this tap and a DPAD_DOWN; one
                    // model skips the final ENTER.
                    this.tapAt(shellProcessAgent, 0, 50);
                    shellProcessAgent.sendKeyCode(KeyCode.DPAD_DOWN);
                    if (!model.equals("P-07C")) {
                        shellProcessAgent.sendKeyCode(KeyCode.ENTER);
                    }
                }
            }
        } catch (Exception e) {
            logErrorWithCause("Factory reset failed.", e);
        }
    }

    /**
     * A tap is a DOWN followed by an UP at the same point.
     */
    private void tapAt(DeviceProfile.Iface shellProcessAgent, int x, int y) throws TException {
        shellProcessAgent.sendPointerEvent(PointerEventType.DOWN, x, y);
        shellProcessAgent.sendPointerEvent(PointerEventType.UP, x, y);
    }

    /**
     * Restores the interrupt flag so that later interrupt checks still see it.
     */
    private void sleepQuietly(long millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            logErrorWithCause("Sleep is interrupted", e);
            Thread.currentThread().interrupt();
        }
    }

    public DeviceService.Iface getAndroidProcessAgent() {
        return androidProcessAgent;
    }

    public DeviceProfile.Iface getShellProcessAgent() {
        return shellProcessAgent;
    }

    /**
     * Asks screenshotdClient for a service through addListener(isIos) and wraps it with the
     * screenshot retry rules.
     */
    public ScreenShotDiffService getScreenshotdProxy() {
        return wrapScreenshotdWithRetry(screenshotdClient.addListener(isIos));
    }

    /**
     * Makes up to three attempts per call while holding the service's monitor. Methods without the
     * RemoteMethod annotation fail at once, as does any call once stopping is set. For a
     * CloudTestLabException cause it gives up when the thread is interrupted and stops the agent
     * when the device no longer answers. Otherwise it disconnects, relaunches the daemon and waits
     * one second before retrying. Other causes are retried at once, and the final cause is thrown
     * wrapped in CloudTestLabException.
     */
    private ScreenShotDiffService wrapScreenshotdWithRetry(final ScreenShotDiffService service) {
        ScreenShotDiffService wrapper = (ScreenShotDiffService) Proxy.newProxyInstance(service.getClass()
            .getClassLoader(), new Class<?>[] { ScreenShotDiffService.class }, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                final int RETRY_TIME = 3;
                InvocationTargetException error = null;
                for (int retryCount = 0; retryCount < RETRY_TIME; retryCount++) {
                    synchronized (service) {
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException ite) {
                            error = ite;
                            if (stopping) {
                                break;
                            }

                            if (method.getAnnotation(RemoteMethod.class) == null) {
                                break;
                            }

                            if (ite.getCause() instanceof CloudTestLabException) {
                                if (Thread.currentThread().isInterrupted()) {
                                    break;
                                }
                                if (isConnectionLost()) {
                                    logInfo("Stop restarting screenshotd");
                                    stop();
                                    break;
                                }
                                try {
                                    screenshotdClient.disconnect();
                                } catch (CloudTestLabException e) {
                                    // ignore
                                }
                                logInfo("Restart screenshotd");
                                launchScreenshotd();
                                Thread.sleep(1000);
                            }
                        }
                    }
                }
                logError("Failed to restart screenshotd!");
                throw new CloudTestLabException(error.getCause());
            }
        });
        return wrapper;
    }

    /**
     * Read under stateLock, the same lock the checkers hold while they use the flag.
     */
    private boolean isKillProhibitedProcesses() {
        synchronized (stateLock) {
            return killProhibitedProcesses;
        }
    }

    public void setKillProhibitedProcesses(boolean killProhibitedProcesses) {
        synchronized (stateLock) {
            this.killProhibitedProcesses = killProhibitedProcesses;
        }
    }

    /**
     * Tears the agent down once per start. stopping is set first, so proxies that fail during
     * teardown give up instead of restarting helpers. Then the checker is cancelled with
     * interruption and its executor shut down, the daemon client is stopped, the helpers or inputd
     * are killed, the iOS forward is removed and the transports are closed. Kill failures are
     * ignored. Because statusExecutor is shut down, a later start() on this instance cannot
     * schedule its checker and ends as FAILED_TO_START.
     */
    public void stop() {
        if (!running.compareAndSet(true, false)) {
            return;
        }
        stopping = true;
        if (statusFuture != null) {
            logInfo("Stop status_checker");
            statusFuture.cancel(true);
            statusFuture = null;
        }
        statusExecutor.shutdown();
        try {
            if (screenshotdClient != null) {
                logInfo("Stop screenshotd");
                screenshotdClient.stop();
                screenshotdClient = null;
            }
        } catch (CloudTestLabException te) {
            // ignore exception caused by killing processes
        }
        try {
            if (inputdClient != null) {
                logInfo("Stop inputd");
                // The future of the killall command is not awaited.
                iosDevice.executeShellCommand("killall inputd", null);
                inputdClient = null;
            } else {
                if (shellProcessAgent != null) {
                    logInfo("Stop shell_process_agent");
                    // The proxies never retry a call named kill, so these calls do not relaunch
                    // the helpers; the shell helper goes first, then the app-side one.
                    shellProcessAgent.kill();
                    shellProcessAgent = null;
                }
                if (androidProcessAgent != null) {
                    logInfo("Stop android_process_agent");
                    androidProcessAgent.kill();
                    androidProcessAgent = null;
                }
            }
        } catch (TException te) {
            // ignore exception caused by killing processes
        } catch (IOException e) {
            // ignore exception caused by killing processes
        }
        if (isIos) {
            if (inputdPort != 0) {
                logInfo("Remove port fowarding for inputd");
                iosDevice.removeForward(inputdPort, tv.solnetor.cloudtestlab.thrift.device2.AgentPort.INPUT_AGENT_PORT.getValue());
            }
        }
        try {
            if (androidTransport != null) {
                androidTransport.close();
            }
            if (shellTransport != null) {
                shellTransport.close();
            }
            if (checkerTransport != null) {
                checkerTransport.close();
            }
        } catch (Exception e) {
            // ignore
        }
        state = AgentState.STOPPED;
    }

    /**
     * On Android, writes the bytes to a temp .apk and installs it with reinstall allowed. It then
     * runs aapt dump badging on the host to find the package and launchable activity, and starts
     * that activity with "am start -W". It returns true even when no launchable activity is found.
     * Install failures, a non-zero aapt exit (an IOException from commons-exec) and shell errors
     * return false, and the temp file is always deleted. On iOS the bytes go straight to the
     * device library.
     */
    public boolean installApplication(byte[] applicationBytes) {
        if (isIos) {
            logInfo("Start installing an ipa file");
            try {
                boolean result = iosDevice.installApplication(applicationBytes);
                if (!result) {
                    logWarn("Installing an ipa file failed");
                }
                return result;
            } catch (IOException e) {
                logErrorWithCause("Installing an ipa file failed", e);
                return false;
            }
        } else {
            logInfo("Try to install & launch apk");
            File tempFile = new File(FileUtils.getTempDirectory(), UUID.randomUUID().toString() + ".apk");
            try {
                try {
                    FileUtils.writeByteArrayToFile(tempFile, applicationBytes);
                    String result;

                    try {
                        result = androidDevice.installPackage(tempFile.getAbsolutePath(), true);
                    } catch (InstallException e) {
                        throw new IOException(e);
                    }
                    if (result != null) {
                        logError("Installing an application failed: " + result);
                        return false;
                    }

                    DefaultExecutor exec = new DefaultExecutor();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    exec.setStreamHandler(new PumpStreamHandler(output));
                    exec.execute(CommandLine.parse(ServerSettings.aaptPath + " dump badging "
                            + tempFile.getAbsolutePath()));

                    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output
                        .toByteArray())));

                    String line;
                    String packageName = null;
                    String activityName = null;
                    while ((line = reader.readLine()) != null) {
                        // For example, "package: name='com.example.app' versionCode='3'" yields
                        // "com.example.app"; the launchable-activity line is cut the same way.
                        if (line.startsWith("package: name='")) {
                            line = line.substring("package: name='".length());
                            packageName = line.substring(0, line.indexOf('\''));
                        }
                        if (line.startsWith("launchable-activity: name='")) {
                            line = line.substring("launchable-activity: name='".length());
                            activityName = line.substring(0, line.indexOf('\''));
                        }
                    }
                    logInfo("Launch " + packageName + "/" + activityName);
                    if (packageName != null && activityName != null) {
                        runShellCommand("am start -W -n " + quoteForShell(packageName + "/" + activityName));
                    }

                    return true;
                } catch (IOException e) {
                    logErrorWithCause("Installing & launching failed", e);
                    return false;
                }
            } finally {
                tempFile.delete();
            }
        }
    }

    /**
     * Same flow for a file already on disk. The file is renamed to add the .ipa or .apk extension,
     * installed, and renamed back in finally; if the first rename fails, false is returned without
     * logging.
     */
    public boolean installApplicationFile(File applicationFile) {
        if (isIos) {
            logInfo("Start installing an ipa file");
            File ipaFile = new File(applicationFile.getParentFile(), applicationFile.getName() + ".ipa");
            boolean renameResult = applicationFile.renameTo(ipaFile);
            if (!renameResult) {
                return false;
            }
            try {
                try {
                    boolean result = iosDevice.installApplication(ipaFile);
                    if (!result) {
                        logWarn("Installing an ipa file failed");
                    }
                    return result;
                } catch (IOException e) {
                    logErrorWithCause("Installing an ipa file failed", e);
                    return false;
                }

            } finally {
                ipaFile.renameTo(applicationFile);
            }
        } else {
            logInfo("Try to install & launch apk");
            File renamedFile = new File(applicationFile.getParentFile(), applicationFile.getName() + ".apk");
            boolean renameResult = applicationFile.renameTo(renamedFile);
            if (!renameResult) {
                return false;
            }
            try {
                try {
                    String result;

                    try {
                        result = androidDevice.installPackage(renamedFile.getAbsolutePath(), true);
                    } catch (InstallException e) {
                        throw new IOException(e);
                    }
                    if (result != null) {
                        logError("Installing an application failed: " + result);
                        return false;
                    }

                    DefaultExecutor exec = new DefaultExecutor();
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    exec.setStreamHandler(new PumpStreamHandler(output));
                    exec.execute(CommandLine.parse(ServerSettings.aaptPath + " dump badging "
                            + renamedFile.getAbsolutePath()));

                    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(output
                        .toByteArray())));

                    String line;
                    String packageName = null;
                    String activityName = null;
                    while ((line = reader.readLine()) != null) {
                        if (line.startsWith("package: name='")) {
                            line = line.substring("package: name='".length());
                            packageName = line.substring(0, line.indexOf('\''));
                        }
                        if (line.startsWith("launchable-activity: name='")) {
                            line = line.substring("launchable-activity: name='".length());
                            activityName = line.substring(0, line.indexOf('\''));
                        }
                    }
                    logInfo("Launch " + packageName + "/" + activityName);
                    if (packageName != null && activityName != null) {
                        runShellCommand("am start -W -n " + quoteForShell(packageName + "/" + activityName));
                    }

                    return true;
                } catch (IOException e) {
                    logErrorWithCause("Installing & launching failed", e);
                    return false;
                }
            } finally {
                renamedFile.renameTo(applicationFile);
            }
        }
    }

    /**
     * Enabling on Android installs the bundled server apk only when no package starting with the
     * driver app prefix exists, then sends BACK and launches the driver's MainActivity. On iOS it
     * installs the bundled ipa every time and opens it by identifier. Disabling uninstalls the
     * driver. Every failure is only logged.
     */
    public void setWebDriverEnabled(boolean enable) throws ServiceException {
        if (enable) {
            logInfo("Enable WebDriver");
            if (!isIos) {
                File tempFile = new File(FileUtils.getTempDirectory(), UUID.randomUUID().toString() + ".apk");
                try {
                    boolean installed = false;
                    for (String packageName : getAndroidProcessAgent().getNormalInstalledPackageNames()) {
                        if (packageName.startsWith("org.openqa.selenium.android.app")) {
                            installed = true;
                            break;
                        }
                    }
                    if (installed == false) {
                        throwIfError(androidDevice.installPackage(androidServerApkPath, true));
                    }
                    shellProcessAgent.sendKeyCode(KeyCode.BACK);
                    ThreadUtils.sleep(1000);
                    androidDevice.executeShellCommand("am start -a android.intent.action.MAIN -n org.openqa.selenium.android.app/.MainActivity",
                        new NullOutputReceiver());
                } catch (Exception e) {
                    logErrorWithCause("Enabling WebDriver failed", e);
                } finally {
                    tempFile.delete();
                }
            } else {
                try {
                    byte[] bytes = Resources.toByteArray(DeviceAgent.class
                        .getResource(AGENT_RESOURCE_DIR + IWEBDRIVER_NAME + "." + "ipa"));
                    if (!iosDevice.installApplication(bytes)) {
                        logError("Failed to install iwebdriver");
                    }
                } catch (IOException e) {
                    logErrorWithCause("Failed to set enabled iwebdriver", e);
                }

                try {
                    iosDevice.executeShellCommand("open " + IWEBDRIVER_PACKAGE, null);
                    ThreadUtils.sleep(1000);
                } catch (IOException e) {
                    logErrorWithCause("Failed to launch iwebdriver", e);
                }
            }
        } else {
            logInfo("Disable WebDriver");
            if (!isIos) {
                try {
                    String result;
                    try {
                        result = androidDevice.uninstallPackage("org.openqa.selenium.android.app");
                    } catch (InstallException e) {
                        throw new IOException(e);
                    }
                    if (result != null) {
                        logError("Uninstalling WebDriver failed:" + result);
                    }
                } catch (IOException e) {
                    logErrorWithCause("Disabling WebDriver failed.", e);
                }
            } else {
                try {
                    iosDevice.uninstallApplication(IWEBDRIVER_PACKAGE);
                } catch (IOException e) {
                    logErrorWithCause("Failed to uninstall iwebdriver", e);
                }
            }
        }
    }

    /**
     * On Android the URL is only written to the device clipboard; on iOS the device library opens
     * it.
     */
    public boolean openUrl(String url) {
        logInfo("Start opening URL: " + url);
        try {
            if (isIos) {
                iosDevice.openUrl(url);
            } else {
                getAndroidProcessAgent().setClipboardText(url);
            }
            logInfo("Opening URL succeeded: " + url);
            return true;
        } catch (Exception e) {
            logErrorWithCause("Opening URL failed: " + url, e);
            return false;
        }
    }

    /**
     * On iOS no call is made and true is returned. On Android a failure returns false and logs the
     * coordinates without the cause.
     */
    public boolean setDummyLocation(double latitude, double longitude) {
        logInfo("Start setting dummy location info: " + latitude + "," + longitude);
        try {
            if (!isIos) {
                getAndroidProcessAgent().setLocation(latitude, longitude);
            }
            logInfo("Setting dummy location succeeded: " + latitude + "," + longitude);
            return true;
        } catch (Exception e) {
            logError("Setting dummy location failed: " + latitude + "," + longitude);
            return false;
        }
    }

    public boolean isUnsupportedDummyGpsLocation() {
        return RotationCalculator.isUnsupportedDummyGpsLocationFunction(model, board);
    }

    /**
     * iOS gets an empty list; any failure returns null instead.
     */
    public List<LocaleInfo> getLocaleList() {
        logInfo("Start getting locale list");
        try {
            List<LocaleInfo> result;
            if (isIos) {
                result = Collections.<LocaleInfo> emptyList();
            } else {
                result = getAndroidProcessAgent().getAvailableLocales();
            }
            logInfo("Getting locale list succeeded");
            return result;
        } catch (Exception e) {
            logErrorWithCause("Getting locale list failed", e);
            return null;
        }
    }

    public void setLocale(LocaleInfo locale) {
        logInfo("Start setting locale: " + locale);
        try {
            getAndroidProcessAgent().setLocale(locale);
            logInfo("Setting locale succeeded");
        } catch (Exception e) {
            logErrorWithCause("Setting locale failed", e);
        }
    }

    /**
     * On iOS the result is always null.
     */
    public LocaleInfo getLocale() {
        logInfo("Start getting locale");
        try {
            LocaleInfo result = null;
            if (isIos) {
            } else {
                result = getAndroidProcessAgent().getLocale();
            }
            logInfo("Getting locale succeeded: " + result);
            return result;
        } catch (Exception e) {
            logErrorWithCause("Getting locale failed", e);
            return null;
        }
    }

    /**
     * Opens the URL in the agent's inspector activity, passing the server URL and a random nonce
     * as extras. It returns the server URL followed by "/client/#" and that nonce, or null on
     * failure. url and serverUrl are quoted for the shell; the UUID needs no quoting.
     */
    public String openWebInspector(String serverUrl, String url) {
        logInfo("Start opening URL with Web inspector");
        try {
            String sessionNonce = UUID.randomUUID().toString();
            runShellCommand("am start -W -a tv.solnetor.cloudtestlab.weinre.MAIN -d " + quoteForShell(url)
                    + " -c android.intent.category.DEFAULT" + " -e serverUrl " + quoteForShell(serverUrl)
                    + " -e guid " + sessionNonce);
            logError("Opening URL with Web inspector succeeded");
            return serverUrl + "/client/#" + sessionNonce;
        } catch (Exception e) {
            logErrorWithCause("Opening URL with Web inspector failed", e);
            return null;
        }
    }

    // Wraps a value in single quotes so the device shell passes it as one literal argument.
    private static String quoteForShell(String value) {
        // For example, it's becomes 'it'\''s' (close the quote, an escaped quote, reopen); a null
        // value becomes the text 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    /**
     * Per-device package lists from ApplicationsProperties: packages that deleteUserApplications
     * never uninstalls, and packages whose data clearApplicationData keeps.
     */
    private List<String> getNormalKeptPackages() {
        return ApplicationsProperties.getNotUninstallList(deviceId);
    }

    private List<String> getDataKeptPackages() {
        return ApplicationsProperties.getNotClearList(deviceId);
    }

    /**
     * On iOS, tries to remove every user application, keeps going after a failure and returns
     * false if any failed. On Android it shows the uninstall activity while it works and removes
     * the agent package and the per-device keep list from the helper's list. It then runs pm
     * uninstall on each remaining package with the five-minute limit. Only a shell IOException
     * counts as failure; pm's own failure text is just logged. Any ServiceException, including one
     * from closeActivity, returns false.
     */
    public boolean deleteUserApplications() {
        if (isIos) {
            logInfo("Start deleting user applications");
            try {
                boolean deleteFailed = false;
                List<String> packageNames = iosDevice.getUserApplicationPackageNames();
                if (packageNames == null) {
                    logError("Getting application names failed");
                    return false;
                }
                for (String packageName : packageNames) {
                    try {
                        boolean result = iosDevice.uninstallApplication(packageName);
                        if (result) {
                            logInfo("Deleting application succeeded: " + packageName);
                        } else {
                            logError("Deleting application failed: " + packageName);
                            deleteFailed = true;
                        }
                    } catch (IOException e) {
                        logErrorWithCause("Deleting application failed: " + packageName, e);
                        deleteFailed = true;
                    }
                }
                if (deleteFailed) {
                    logError("Deleting user applications failed");
                    return false;
                }
                logInfo("Deleting user applications succeeded");
                return true;
            } catch (IOException e) {
                logErrorWithCause("Deleting user applications failed", e);
                return false;
            }
        } else {
            logInfo("Start deleting normal installed packages");
            try {
                CheckerAgentLauncher checkerAgentLauncher = new CheckerAgentLauncher();
                try {
                    checkerAgentLauncher.openActivity(UNINSTALL_APPLICATIONS_ACTIVITY);
                    List<String> packageNames;
                    try {
                        packageNames = getAndroidProcessAgent().getNormalInstalledPackageNames();
                    } catch (TException e1) {
                        logErrorWithCause("Getting normal installed package names failed", e1);
                        throw new ServiceException(ErrorCode.FAILED);
                    }
                    packageNames.remove(PACKAGE_NAME);
                    packageNames.removeAll(getNormalKeptPackages());

                    boolean failed = false;
                    for (String packageName : packageNames) {
                        try {
                            runShellCommandWithTimeout("pm uninstall " + packageName, LONG_COMMAND_TIMEOUT_MS);
                        } catch (IOException e) {
                            logErrorWithCause("Uninstalling application failed: " + packageName, e);
                            failed = true;
                        }
                    }
                    if (failed) {
                        throw new ServiceException(ErrorCode.FAILED);
                    }
                } finally {
                    checkerAgentLauncher.closeActivity();
                }
                logInfo("Deleting normal installed packages succeeded");
                return true;
            } catch (ServiceException e) {
                logErrorWithCause("Deleting normal installed packages failed", e);
                return false;
            }
        }
    }

    /**
     * Skips 2.2 and returns false. Otherwise it shows the clear-data activity and drops two
     * platform packages, the agent and the per-device keep list from the helper's list, then runs
     * pm clear on each remaining package. A "Failed" output line only logs a warning. A shell
     * IOException marks failure, and the method throws ServiceException FAILED after trying every
     * package. Errors from closing the activity are ignored.
     */
    public boolean clearApplicationData() throws ServiceException {
        logInfo("Start clearing application data");
        if (comparableVersion.startsWith("2.2")) {
            // FIXME Android 2.2 does not have API to clear data
            logError("Android 2.2 is not supported because of no commannd to clear application data");
            return false;
        }
        CheckerAgentLauncher checkerAgentLauncher = new CheckerAgentLauncher();
        try {
            checkerAgentLauncher.openActivity(CLEAR_APPLICATION_DATA_ACTIVITY);
            List<String> packageNames;
            try {
                packageNames = getAndroidProcessAgent().getDataClearablePackageNames();
            } catch (TException e) {
                logErrorWithCause("Getting package names failed", e);
                throw new ServiceException(ErrorCode.FAILED);
            }
            packageNames.remove("com.google.android.gsf");
            packageNames.remove("com.android.vending");
            packageNames.remove(PACKAGE_NAME);
            packageNames.removeAll(getDataKeptPackages());

            AtomicBoolean failed = new AtomicBoolean();
            for (String packageName : packageNames) {
                try {
                    runLoggedShellCommand("pm clear " + packageName, new ClearDataReceiver(packageName),
                        LONG_COMMAND_TIMEOUT_MS);
                } catch (IOException e) {
                    logErrorWithCause("Clearing application data failed: " + packageName, e);
                    failed.set(true);
                }
            }
            if (failed.get()) {
                throw new ServiceException(ErrorCode.FAILED);
            }
            logInfo("Clearing application data succeeded");
        } finally {
            try {
                checkerAgentLauncher.closeActivity();
            } catch (ServiceException e) {
            }
        }

        return true;
    }

    /**
     * Runs only on 4.2 and later. It switches to user 0 twice, one second apart; any failure of
     * the second switch is logged as a switch followed by a lost adb connection and ends with a
     * plain ServiceException. It then lists the users and removes every id except "0". The first
     * failed removal stops the loop with ScreenShotAgentException.
     */
    public void removeUserAccounts() throws IOException, ServiceException {
        logInfo("Start removing added user accounts");
        if (isPreAndroid42()) {
            return;
        }
        logInfo("Switch user if forward-user is not owner");
        runShellCommand("am switch-user 0");
        try {
            Thread.sleep(1000);
            runShellCommand("am switch-user 0");
        } catch (Exception e) {
            logInfo("Switch user succeeded and disconnect from ADB");
            throw new ServiceException();
        }

        List<String> userIds = Lists.<String> newLinkedList();
        runShellCommandWithReceiver("pm list users", new UserListReceiver(userIds));
        for (String userId : userIds) {
            try {
                if (!userId.equals("0")) {
                    runShellCommand("pm remove-user " + userId);
                }
            } catch (Exception ec) {
                logErrorWithCause("Removing user failed : " + userId, ec);
                throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
            }
        }
    }

    private boolean isPreAndroid42() {
        return !isAndroid42OrLater();
    }

    private void ensureAndroid() {
        if (isIos) {
            throw new IllegalStateException("this method is not implemented for iOS");
        }
    }

    /**
     * Takes the text between "UserInfo{" and the first ":" of each line, so "UserInfo{10:Work:30}
     * running" adds "10"; lines without both markers are skipped.
     */
    private static class UserListReceiver extends MultiLineReceiver {

        private List<String> list;

        public UserListReceiver(List<String> list) {
            this.list = list;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                if (line.length() > 0) {
                    String begin = "UserInfo{";
                    String sep = ":";
                    int beginIndex = line.indexOf(begin);
                    int finalIndex = line.indexOf(sep);
                    if (beginIndex < 0 || finalIndex < 0) {
                        continue;
                    }
                    String id = line.substring(beginIndex + begin.length(), finalIndex);
                    list.add(id);
                }
            }
        }
    }

    /**
     * Throws IllegalStateException on iOS. Below 4.0 a single account left behind is accepted; any
     * other leftover accounts are logged one by one and raise ServiceException FAILED.
     */
    @VisibleForTesting
    public void removeGoogleAccounts() throws ServiceException {
        ensureAndroid();
        logInfo("Start removing google accounts");

        try {
            RemoveGoogleAccountsResult result;
            try {
                result = getAndroidProcessAgent().removeGoogleAccounts();
            } catch (TException e) {
                logErrorWithCause("Calling AndroidProcessAgent#removeGoogleAccounts failed", e);
                throw new ServiceException(ErrorCode.FAILED);
            }

            if (!result.getNotRemovedGoogleAccounts().isEmpty()) {
                if (!isVersionAtLeast(comparableVersion, 4, 0) && result.getNotRemovedGoogleAccounts().size() == 1) {
                    logInfo("Keep primary google account because Android version is < 4.0: "
                            + result.getNotRemovedGoogleAccounts().get(0));
                    return;
                } else {
                    for (String userName : result.getNotRemovedGoogleAccounts()) {
                        logError("Removing google account failed: " + userName);
                    }
                    throw new ServiceException(ErrorCode.FAILED);
                }
            }

            logInfo("Removing google accounts succeeded");
        } catch (ServiceException e) {
            logErrorWithCause("Removing google accounts failed", e);
        }
    }

    /**
     * Clears external storage only when the helper reports "mounted". mounted_ro, removed and
     * shared only log warnings and return. Any other state, including an unrecognised one, throws
     * ServiceException FAILED. Paths the helper could not delete are warned about but do not fail
     * the call.
     */
    @VisibleForTesting
    public void removeFilesInExternalStorage() throws ServiceException {
        ensureAndroid();
        logInfo("Start removing files in external storage");
        try {
            String state;

            try {
                state = getAndroidProcessAgent().getExternalStorageState();
            } catch (TException e) {
                logErrorWithCause("Calling removeFilesInExternalStorage failed", e);
                throw new ServiceException(ErrorCode.FAILED);
            }

            if (!"mounted".equals(state)) {
                String message = "unknown";
                boolean isError = true;
                if ("mounted_ro".equals(state)) {
                    message = "present and mounted at its mount point with read only access"
                            + "mounted as read only mode";
                    isError = false;
                } else if ("removed".equals(state)) {
                    message = "not present";
                    isError = false;
                } else if ("shared".equals(state)) {
                    message = "present not mounted, and shared via USB mass storage";
                    isError = false;
                } else if ("unmounted".equals(state)) {
                    message = "present but not mounted";
                } else if ("bad_removal".equals(state)) {
                    message = "removed before it was unmounted";
                } else if ("checking".equals(state)) {
                    message = "present and being disk-checked";
                } else if ("nofs".equals(state)) {
                    message = "present but is blank or is using an unsupported filesystem";
                } else if ("unmountable".equals(state)) {
                    message = "present but cannot be mounted (typically this happens if the file system on the media is corrupted)";
                }
                if (isError) {
                    logError("External storage is " + message + "");
                    throw new ServiceException(ErrorCode.FAILED);
                }
                logWarn("External storage is " + message + "");
                logWarn("Removing files in external storage failed");
            } else {
                RemoveFilesInExternalStorageResult result;

                try {
                    result = getAndroidProcessAgent().removeFilesInExternalStorage();
                } catch (TException e) {
                    logErrorWithCause("Calling removeFilesInExternalStorage failed", e);
                    throw new ServiceException(ErrorCode.FAILED);
                }

                if (!result.getNotRemovedFilePaths().isEmpty()) {
                    for (String failedPath : result.getNotRemovedFilePaths()) {
                        logWarn("Removing file in external storage failed: " + failedPath);
                    }
                }
                logInfo("Removing files in external storage succeeded");
            }
        } catch (ServiceException e) {
            logErrorWithCause("Removing files in external storage failed", e);
            throw e;
        }
    }

    @VisibleForTesting
    void clearWallpaper() throws ServiceException {
        ensureAndroid();
        logInfo("Start clearing wallpaper");
        try {
            getAndroidProcessAgent().clearWallpaper();
            logInfo("Clearing wallpaper succeeded");
        } catch (TException e) {
            logErrorWithCause("Clearing wallpaper failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    @VisibleForTesting
    void clearClipboard() throws ServiceException {
        ensureAndroid();
        logInfo("Start clearing clipboard");
        try {
            // The replacement text comes from RotationCalculator for the model and board.
            getAndroidProcessAgent().setClipboardText(RotationCalculator.getClearClipboardText(model, board));
            logInfo("Clearing clipboard succeeded");
        } catch (TException e) {
            logErrorWithCause("Clearing clipboard failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    @VisibleForTesting
    void clearOwnerProfile() throws ServiceException {
        ensureAndroid();
        logInfo("Start clearing owner profile");
        try {
            getShellProcessAgent().clearOwnerProfile();
            logInfo("Clearing owner profile succeeded");
        } catch (TException e) {
            logErrorWithCause("Clearing owner profile failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Sets stopping first, so proxies and checkers give up quietly while the device restarts. A
     * successful Android request clears rebootPending, so the next prepare() presses HOME again.
     * Failures become ServiceException FAILED.
     */
    public void reboot() throws ServiceException {
        logInfo("Start rebooting");
        try {
            stopping = true;
            if (isIos) {
                iosDevice.reboot();
            } else {
                try {
                    androidDevice.reboot(null);
                    rebootPending = false;
                } catch (TimeoutException e) {
                    throw new IOException(e);
                } catch (AdbCommandRejectedException e) {
                    throw new IOException(e);
                }
            }
            logInfo("Rebooting requested");
        } catch (IOException e) {
            logErrorWithCause("Rebooting failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Caches two model-specific values and turns direct input off with the blank activity shown.
     * Then it wakes the device: iOS unlocks through inputd, while Android resets the idle timer.
     * Unless rebootPending is set, Android then presses HOME the model-specific number of times,
     * sleeping the model-specific time before each press. Every failure is ignored.
     */
    public void prepare() {
        logInfo("Start preparing");
        defaultWindowSizeRatio = RotationCalculator.getDefaultWindowSizeRatio(model, board);
        webPageCaptureUnsupported = RotationCalculator.isNotSupportedToCaptureWebPagesByAndroidDriver(model, board);

        try {
            switchDirectInputIme(false, false);
        } catch (ServiceException e) {
            // ignore
        }

        try {
            if (isIos) {
                inputdClient.unlockDevice();
            } else {
                androidProcessAgent.resetIdleTimer();
                if (!rebootPending) {
                    int count = RotationCalculator.getRepeatCountOfSendingHomeKeyWhenPreparing(model, board);
                    int sleepTime = RotationCalculator.getSleepTimeOfSendingHomeKeyWhenPreparing(model, board);
                    for (int i = 0; i < count; i++) {
                        Thread.sleep(sleepTime);
                        logInfo("Send HOME Key Event");
                        pressKey(KeyCode.HOME);
                        // Set after the first press; with a count of 0 the flag stays false.
                        rebootPending = true;
                    }
                }
            }
        } catch (TException te) {
            // ignore
        } catch (InterruptedException e) {
            // ignore
        }
        logInfo("Preparing succeeded");
    }

    /**
     * Any exception, not only ServiceException, becomes false.
     */
    public boolean tryReboot() throws ServiceException {
        try {
            reboot();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * iOS runs in two phases tracked in resetStateCache. With no stored flag, it deletes user
     * applications, moves one application bundle out of /Applications, runs the pushed clear
     * script, stores true and returns true. The next call within five minutes of the last access
     * runs the account-clearing sequence and sets up Wi-Fi; it can also check that a test URL is
     * reachable, then drops the flag and returns false. Android runs the wipe steps in order and
     * stops at the first one that throws, then redoes setupSettings; the closing BACK/HOME and
     * backlight steps only log failures. Any exception ends as ServiceException FAILED.
     */
    public boolean reset() throws ServiceException {
        logInfo("Start resetting");
        try {
            if (isIos) {
                if (resetStateCache.getUnchecked(getDeviceId())) {
                    clearAppleId();
                    setupWifi(true);
                    if (ServerSettings.wifiTestEnabled) {
                        if (inputdClient.canConnectToWebServer(ServerSettings.wifiTestUrl)) {
                            logInfo("WiFi test succeeded: url = " + ServerSettings.wifiTestUrl);
                        } else {
                            logError("WiFi test failed: url = " + ServerSettings.wifiTestUrl);
                            throw new ServiceException(ErrorCode.FAILED);
                        }
                    } else {
                        logInfo("WiFi test is skipped because the setting is turned off");
                    }
                    // Dropping the entry makes the next reset start again with the wipe phase.
                    resetStateCache.invalidate(getDeviceId());
                    return false;
                } else {
                    // The host operating system decides this: on Windows hosts the application
                    // deletion is skipped.
                    if (!SystemUtils.IS_OS_WINDOWS) {
                        if (!deleteUserApplications()) {
                            throw new ServiceException(ErrorCode.FAILED);
                        }
                    }
                    runIosClearScript();
                    runClearDataScript();
                    resetStateCache.put(getDeviceId(), true);
                    return true;
                }
            } else {
                logInfo("Device time:" + getDeviceDate());
                checkInstallApplication();
                allowUnknownApps();
                disableAirplaneMode();
                setDirectInputIme(false);
                clearContentProviders();
                removeGoogleAccounts();
                removeUserAccounts();
                clearApplicationData();
                if (!deleteUserApplications()) {
                    throw new ServiceException(ErrorCode.FAILED);
                }
                enableDefaultIme();
                removeFilesInExternalStorage();
                clearWallpaper();
                clearClipboard();
                clearOwnerProfile();

                try {
                    logInfo("Start setup settings");
                    setupSettings();
                    logInfo("Setup settings succeeded");
                } catch (ServiceException e) {
                    logErrorWithCause("Setup settings failed", e);
                    throw e;
                }
                try {
                    getShellProcessAgent().sendKeyCode(KeyCode.BACK);
                    getShellProcessAgent().sendKeyCode(KeyCode.HOME);
                } catch (Exception e) {
                    logErrorWithCause("Going to home screen failed", e);
                }
                try {
                    androidProcessAgent.turnOffBacklight();
                } catch (Exception e) {
                    logErrorWithCause("Turn off backlight failed", e);
                }
            }
            logInfo("Resetting succeeded");
            return false;
        } catch (Exception e) {
            logErrorWithCause("Resetting failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Runs date -u with a year-month-day, T, hour:minute:second format and returns the first
     * non-empty line. A failure returns a fixed message, and iOS returns "".
     */
    private String getDeviceDate() {
        String deviceDate = "";
        if (!isIos) {
            List<String> list = Lists.<String> newLinkedList();
            try {
                runShellCommandWithReceiver("date -u '+%Y-%m-%dT%H:%M:%S'", new DeviceDateReceiver(list));
            } catch (IOException e) {
                logErrorWithCause("failed to get device date", e);
            }
            if (list.size() > 0) {
                deviceDate = list.get(0);
            } else {
                deviceDate = "Failed to get device date";
            }
        }
        return deviceDate;
    }

    /**
     * Turns airplane mode off only when it is on. On iOS the NOT_IMPLEMENTED error is caught here
     * and rethrown as FAILED.
     */
    private void disableAirplaneMode() throws ServiceException {
        try {
            if (!isAirplaneModeOn()) {
                logInfo("Airplane mode is turned off");
                return;
            }
            logInfo("Start turning airplane mode  off");
            setAirplaneMode(false);
            logInfo("Turning airplane mode off succeeded");
        } catch (Exception e) {
            logErrorWithCause("Turning airplane mode off failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Enables and selects the model-specific default IME; a model without one is left alone, and
     * shell failures are only logged.
     */
    public void enableDefaultIme() {
        String imeId = RotationCalculator.getDefaultImeId(model, board);
        if (imeId != null) {
            try {
                runShellCommand("ime enable " + imeId);
                runShellCommand("ime set " + imeId);
            } catch (IOException e) {
                logErrorWithCause("Enabling default IME failed", e);
            }
        }
    }

    /**
     * Opens a settings page with uiopen, replays taps chosen by product type and major iOS
     * version, then presses POWER. Prohibited-process killing is switched off meanwhile, since
     * isProhibitedProcess matches the settings app, and the saved value is restored in finally.
     * Version 7 does no taps; other unlisted versions and product types throw. Taps are given in
     * pixels, and sendPointerEvent halves them on high-density types.
     */
    private void clearAppleId() throws Exception {
        logInfo("Start clearing Apple ID");
        boolean saved = isKillProhibitedProcesses();
        setKillProhibitedProcesses(false);
        try {
            int sleepSecond = 30;
            logInfo("Start sleeping for " + sleepSecond + " seconds to wait for home screen");
            Thread.sleep(sleepSecond * 1000);

            logInfo("Start auto inputs to clear Apple ID");
            inputdClient.unlockDevice();
            pressKey(KeyCode.HOME);
            Thread.sleep(5000);

            runIosShellCommand("uiopen prefs:root=STORE");
            Thread.sleep(15000);
            switch (iosDevice.getProductType()) {
                case IPHONE_4:
                case IPHONE_4S:
                    if (iosDevice.getSoftwareVersion().startsWith("5.")) {
                        tapIosPoint(324, 822);
                        Thread.sleep(4000);
                        tapIosPoint(324, 504);
                        Thread.sleep(4000);
                        tapIosPoint(61, 84);
                        Thread.sleep(4000);
                        tapIosPoint(169, 632);
                        Thread.sleep(4000);
                        tapIosPoint(61, 84);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("6.")) {
                        tapIosPoint(315, 192);
                        Thread.sleep(4000);
                        tapIosPoint(326, 470);
                        Thread.sleep(4000);
                        tapIosPoint(59, 82);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                case IPHONE_5:
                    if (iosDevice.getSoftwareVersion().startsWith("6.")) {
                        tapIosPoint(320, 192);
                        Thread.sleep(4000);
                        tapIosPoint(320, 588);
                        Thread.sleep(4000);
                        tapIosPoint(66, 82);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                case IPHONE_5c:
                case IPHONE_5s:
                    if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                case IPAD_MINI_1G:
                    if (iosDevice.getSoftwareVersion().startsWith("6.")) {
                        tapIosPoint(543, 112);
                        Thread.sleep(4000);
                        tapIosPoint(385, 519);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                case IPAD_MINI_2G:
                    if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                case IPAD_3:
                    // fall through
                case IPAD_4:
                    // The tablet taps assume portrait, so the screen is rotated to portrait first.
                    ensurePortrait();
                    if (iosDevice.getSoftwareVersion().startsWith("5.")) {
                        tapIosPoint(1080, 581);
                        Thread.sleep(4000);
                        tapIosPoint(768, 1046);
                        Thread.sleep(4000);
                        tapIosPoint(628, 1170);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("6.")) {
                        tapIosPoint(1068, 236);
                        Thread.sleep(4000);
                        tapIosPoint(768, 1054);
                        Thread.sleep(4000);
                    } else if (iosDevice.getSoftwareVersion().startsWith("7.")) {
                    } else {
                        throw new com.syraro.rdt.shared.agent.ScreenShotAgentException();
                    }
                    break;
                default:
                    logError("No implementation for " + iosDevice.getProductType() + " to clear Apple ID");
                    throw new ServiceException(ErrorCode.FAILED);
            }
            pressKey(KeyCode.POWER);
        } finally {
            setKillProhibitedProcesses(saved);
        }
    }

    /**
     * Calls rotateScreen until inputd reports portrait, waiting 4 s after each call, and fails
     * with ServiceException FAILED after eight rotations. From landscape one call is enough,
     * because rotateScreen goes straight to portrait. An orientation that rotateScreen does not
     * handle uses up all eight rounds.
     */
    private void ensurePortrait() throws Exception {
        int count = 0;
        while (this.inputdClient.getDeviceStates().getDeviceOrientation() != ScreenOrientation.PORTRAIT) {
            rotateScreen();
            count++;
            sleepQuietly(4000);
            if (8 <= count) {
                logError("Changing to portrait failed");
                throw new ServiceException(ErrorCode.FAILED);
            }
        }
    }

    private void tapIosPoint(int x, int y) throws TException {
        sendPointerEvent(PointerEventType.DOWN, x, y);
        sendPointerEvent(PointerEventType.UP, x, y);
    }

    /**
     * Key taps carry meta state 0.
     */
    public void pressKey(KeyCode keyCode) throws TException {
        sendKeyEvent(KeyEventType.DOWN, keyCode, 0);
        sendKeyEvent(KeyEventType.UP, keyCode, 0);
    }

    /**
     * Pushes the script under its bare name, runs it with sh and deletes it; a failed push or
     * command throws ServiceException FAILED.
     */
    private void runClearDataScript() throws InterruptedException, ExecutionException, IOException, ServiceException,
            Exception {
        Future<Boolean> result = this.iosDevice.pushFile(clearDataScriptBytes, CLEAR_DATA_SCRIPT_NAME, null);
        if (!result.get()) {
            logError("Pushing shell script file failed");
            throw new ServiceException(ErrorCode.FAILED);
        }
        runIosShellCommand("sh " + CLEAR_DATA_SCRIPT_NAME);
        runIosShellCommand("rm " + CLEAR_DATA_SCRIPT_NAME);
    }

    private void runIosClearScript() throws Exception {
        runIosShellCommand("mv /Applications/Cydia.app/ /var/root");
    }

    /**
     * Waits for the command and logs its output at debug level; a false result throws
     * ServiceException FAILED.
     */
    private void runIosShellCommand(String command) throws Exception {
        logDebug("Execute command: $ " + command);
        Future<Boolean> result = iosDevice.executeShellCommand(command, new ShellOutputLogger());
        if (!result.get()) {
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Installs and removes a small app; either error becomes ServiceException FAILED, which stops
     * reset().
     */
    private void checkInstallApplication() throws ServiceException {
        logInfo("Start checking installing application");
        try {
            String error;

            error = androidDevice.installPackage(installCheckApkPath, true);
            if (error != null) {
                logError("Installing application for check failed: " + error);
                throw new ServiceException(ErrorCode.FAILED);
            }

            error = androidDevice.uninstallPackage(INSTALL_CHECK_PACKAGE);
            if (error != null) {
                logError("Uninstalling application for check failed: " + error);
                throw new ServiceException(ErrorCode.FAILED);
            }
            logInfo("Checking installing application succeeded");
        } catch (Exception e) {
            logErrorWithCause("Checking installing application failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Skips the change when unknown sources are already allowed. 4.1 and 4.2 set it through the
     * shell helper, and 4.3 and later through settings put global. Older versions only reach the
     * final check, which fails when installs are still disallowed; for example, "4.0.4" takes
     * neither branch.
     */
    private void allowUnknownApps() throws ServiceException {
        try {
            if (getAndroidProcessAgent().isInstallingUnknownAppsAllowed()) {
                logInfo("Installing unknown apps is allowed");
                return;
            }
            if (comparableVersion.startsWith("4.1") || comparableVersion.startsWith("4.2")) {
                getShellProcessAgent().setUnknownAppsAllowed(true);
            } else if (isVersionAtLeast(comparableVersion, 4, 3)) {
                runShellCommand("settings put global install_non_market_apps 1");
            }
            if (!getAndroidProcessAgent().isInstallingUnknownAppsAllowed()) {
                logError("Installing unknown apps is not allowed. Please, allow it manually.");
                throw new ServiceException(ErrorCode.FAILED);
            }
            logInfo("Setting installing unknown apps allowed succeeded");
        } catch (Exception e) {
            logErrorWithCause("Setting installing unknown apps allowed failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    private void clearContentProviders() throws ServiceException {
        logInfo("Start clearing records in content providers");
        try {
            getAndroidProcessAgent().clearRecordsInContentProviders();
            logInfo("Clearing records in content providers succeeded");
        } catch (TException e) {
            logErrorWithCause("Clearing records in content providers failed", e);
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Opens a new transport to the checker port, closing the previous one first; stop() closes the
     * last one.
     */
    @VisibleForTesting
    public CheckerAgent.Client createCheckerAgentClient() throws Exception {
        if (checkerTransport != null) {
            checkerTransport.close();
        }
        checkerTransport = AdbUtils.openTransport(getDeviceId(), AgentPort.CHECKER_AGENT_PORT.getValue());
        TBinaryProtocol checkerClientProtocol = new TBinaryProtocol(checkerTransport);
        return new CheckerAgent.Client(checkerClientProtocol);
    }

    /**
     * Output is logged at debug level, and the one-minute silence limit applies.
     */
    @VisibleForTesting
    public void runShellCommand(String command) throws IOException {
        runLoggedShellCommand(command, new LogOutputReceiver(), COMMAND_TIMEOUT_MS);
    }

    private void runShellCommandWithReceiver(String command, IShellOutputReceiver receiver) throws IOException {
        runLoggedShellCommand(command, receiver, COMMAND_TIMEOUT_MS);
    }

    private void runShellCommandWithTimeout(String command, int timeout) throws IOException {
        runLoggedShellCommand(command, new LogOutputReceiver(), timeout);
    }

    /**
     * Logs the command at debug level before running it through executeShell.
     */
    private void runLoggedShellCommand(String command, IShellOutputReceiver receiver, int timeout) throws IOException {
        logDebug("Execute command: $ " + command);
        executeShell(command, receiver, timeout);
    }

    @VisibleForTesting
    void setActivityPrefixes(String[] activityPrefixes) {
        this.activityPrefixes = activityPrefixes;
    }

    /**
     * Puts an agent activity on screen for the length of a long operation. openActivity starts it
     * with "am start -W" and tries to connect the checker agent. closeActivity asks that agent to
     * close the activity and falls back to the BACK key when no client exists or the close failed.
     * A connection failure is only logged, which leaves the BACK fallback.
     */
    private class CheckerAgentLauncher {

        private CheckerAgent.Client checkerClient;

        void openActivity(String activityName) throws ServiceException {
            startActivity(activityName);
            try {
                this.checkerClient = createCheckerAgentClient();
                logInfo("Creating checker agent succeeded");
            } catch (Exception e) {
                logErrorWithCause("Creating checker agent failed", e);
            }
        }

        private void startActivity(String activityName) throws ServiceException {
            try {
                runShellCommand("am start -W -n " + activityName);
            } catch (IOException e) {
                logErrorWithCause("Launching activity failed", e);
                throw new ServiceException(ErrorCode.FAILED);
            }
        }

        void closeActivity() throws ServiceException {
            if (checkerClient != null) {
                try {
                    checkerClient.closeActivity();
                    logInfo("Closing activity by checker agent succeeded");
                } catch (TException te) {
                    checkerClient = null;
                    logErrorWithCause("Closing activity by checker agent failed", te);
                }
            }
            if (checkerClient == null) {
                try {
                    getShellProcessAgent().sendKeyCode(KeyCode.BACK);
                    logInfo("Sending back key succeeded");
                } catch (TException e) {
                    logErrorWithCause("Sending back key failed", e);
                    throw new ServiceException(ErrorCode.FAILED);
                }
            }
        }

    }

    public void setDirectInputIme(boolean enable) throws ServiceException {
        switchDirectInputIme(enable, true);
    }

    /**
     * Does nothing when directImeId already shows the wanted state. On Android, enabling first
     * records the current IME from dumpsys into directImeId, then enables and selects the direct
     * IME. Disabling restores that IME, clears the id and disables the direct IME. activityChange
     * picks whether the IME-change screen or the blank screen is shown meanwhile. Only IOException
     * is mapped to ServiceException FAILED; a ServiceException from the launcher passes through.
     * If dumpsys has no mCurMethodId line, directImeId stays null and the agent still counts as
     * disabled.
     */
    private void switchDirectInputIme(boolean enable, boolean activityChange) throws ServiceException {
        try {
            if (enable) {
                logInfo("Start enabling direct input IME");
            } else {
                logInfo("Start disabling direct input IME");
            }
            if (enable) {
                if (directImeId != null) {
                    logInfo("Skip enabling direct input IME");
                    return;
                }
            } else {
                if (directImeId == null) {
                    logInfo("Skip disabling direct input IME");
                    return;
                }
            }
            if (isIos) {
                if (enable) {
                    directImeId = "direct";
                } else {
                    directImeId = null;
                }
            } else {
                CheckerAgentLauncher launcher = new CheckerAgentLauncher();
                try {
                    if (activityChange) {
                        launcher.openActivity(CHANGE_IME_ACTIVITY);
                    } else {
                        launcher.openActivity(BLANK_ACTIVITY);
                    }
                    if (enable) {
                        runShellCommandWithReceiver("dumpsys input_method", new InputMethodReceiver());
                        runShellCommand("ime enable " + DIRECT_INPUT_IME);
                        runShellCommand("ime set " + DIRECT_INPUT_IME);
                    } else {
                        runShellCommand("ime set " + directImeId);
                        directImeId = null;
                        runShellCommand("ime disable " + DIRECT_INPUT_IME);
                    }
                } finally {
                    launcher.closeActivity();
                }
            }
            if (enable) {
                logInfo("Enabling direct input IME succeeded");
            } else {
                logInfo("Disabling direct input IME succeeded");
            }
        } catch (IOException e) {
            if (enable) {
                logErrorWithCause("Enabling direct input IME failed", e);
            } else {
                logErrorWithCause("Disabling direct input IME failed", e);
            }
            throw new ServiceException(ErrorCode.FAILED);
        }
    }

    /**
     * Any non-empty output line is treated as the error; result holds the first non-empty line of
     * the last output batch that had one.
     */
    public void grantChangeConfigurationPermission() throws IOException {
        logInfo("Start setting grant " + CHANGE_CONFIGURATION_PERMISSION);

        final String[] result = new String[1];
        IShellOutputReceiver receiver = new MultiLineReceiver() {

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public void processNewLines(String[] lines) {
                for (String line : lines) {
                    if (line.length() > 0) {
                        result[0] = line;
                        break;
                    }
                }
            }

        };
        try {
            androidDevice.executeShellCommand("pm grant " + PACKAGE_NAME + " " + CHANGE_CONFIGURATION_PERMISSION,
                receiver);
        } catch (TimeoutException e) {
            throw new IOException(e);
        } catch (AdbCommandRejectedException e) {
            throw new IOException(e);
        } catch (ShellCommandUnresponsiveException e) {
            throw new IOException(e);
        }
        if (result[0] != null) {
            String error = "Setting grant failed - " + result[0];
            logError(error);
            throw new IOException(error);
        }
        logInfo("Setting grant succeeded");
    }

    /**
     * Splits the model's initial locale at "_": "ja_JP" gives language ja and country JP, "en"
     * gives the language only, and parts after the second are dropped. A missing value leaves the
     * locale unchanged and logs a warning.
     */
    public void applyInitialLocale() {
        String language = RotationCalculator.getInitialDeviceLocale(model, board, this.deviceId, messageLocale);
        LocaleInfo newLocale = null;
        if (language != null && language.length() > 0) {
            String[] items = language.split("_");
            if (items.length > 1) {
                newLocale = new LocaleInfo(items[0], items[1], "");
            } else {
                newLocale = new LocaleInfo(items[0], "", "");
            }
            setLocale(newLocale);
        } else {
            logWarn("Getting DeviceProperty 'initialDeviceLocale' for " + model + " failed");
        }
    }

    public boolean isDirectInputImeEnabled() {
        return directImeId != null;
    }

    /**
     * A null text changes nothing but is still logged as sent; failures are only logged.
     */
    public void sendClipboardText(String text) {
        logInfo("Start sending clipboard text");
        try {
            if (text != null) {
                lastClipboardText = text;
                if (isIos) {
                    inputdClient.sendClipboardText(text);
                } else {
                    getAndroidProcessAgent().setClipboardText(text);
                }
            }
            logInfo("Sending clipboard text succeeded");
        } catch (TException e) {
            logErrorWithCause("Sending clipboard text failed", e);
        }
    }

    public void setInitialLocale(LocaleInfo initialLocale) {
        this.messageLocale = initialLocale;
    }

    /**
     * A throwaway EventBus hands the current full snapshot to this listener alone; the listener
     * then joins the shared bus for later deltas. Before start() the snapshot is null.
     */
    public void registerListener(Object listener) {
        EventBus eventBus = new EventBus();
        eventBus.register(listener);
        eventBus.post(new DeviceStateEvent(this, deviceState));
        eventBus.unregister(listener);

        this.eventBus.register(listener);
    }

    public void unregisterListener(Object listener) {
        eventBus.unregister(listener);
    }

    /**
     * Runs only when debug logging is on; blank lines and lines matching the configured
     * socket-close pattern are dropped.
     */
    private void logShellOutput(String[] lines) {
        if (logger.isDebugEnabled()) {
            for (String line : lines) {
                Matcher closeMatcher = ServerConnectionSettings.closeSocketPattern.matcher(line);
                if (!line.isEmpty() && !closeMatcher.matches()) {
                    logDebug("| " + line);
                }
            }
        }
    }

    /**
     * iOS sizes are fixed per product type, and an unlisted type throws AssertionError. Android
     * asks the helper through a client that caches the answer.
     */
    public DisplayInfo getDisplayInfo() throws TException {
        if (isIos) {
            switch (iosDevice.getProductType()) {
                case IPHONE_4:
                case IPHONE_4S:
                    return new DisplayInfo(640, 960, PixelFormat.RGBA_8888, 250.0, 250.0);
                case IPHONE_5:
                case IPHONE_5c:
                case IPHONE_5s:
                    return new DisplayInfo(640, 1136, PixelFormat.RGBA_8888, 250.0, 250.0);
                case IPAD_MINI_1G:
                case IPAD:
                case IPAD_2:
                    return new DisplayInfo(768, 1024, PixelFormat.RGBA_8888, 250.0, 250.0);
                case IPAD_MINI_2G:
                    return new DisplayInfo(1536, 2048, PixelFormat.RGBA_8888, 250.0, 250.0);
                case IPAD_3:
                case IPAD_4:
                    return new DisplayInfo(1536, 2048, PixelFormat.RGBA_8888, 250.0, 250.0);
                default:
                    throw new AssertionError();
            }
        }
        return getAndroidProcessAgent().getDisplayInfo();
    }

    public void sendPointerEvent(PointerEventType type, int x, int y) throws TException {
        if (isIos) {
            // inputd takes points, so retina devices get halved coordinates
            switch (iosDevice.getProductType()) {
                case IPHONE_4:
                case IPHONE_4S:
                case IPHONE_5:
                case IPHONE_5c:
                case IPHONE_5s:
                    // Integer division: (639, 1135) becomes (319, 567).
                    inputdClient.sendPointerEvent(new PointerEvent(type, x / 2, y / 2));
                    break;
                case IPAD_MINI_1G:
                case IPAD:
                case IPAD_2:
                    inputdClient.sendPointerEvent(new PointerEvent(type, x, y));
                    break;
                case IPAD_MINI_2G:
                    inputdClient.sendPointerEvent(new PointerEvent(type, x / 2, y / 2));
                    break;
                case IPAD_3:
                case IPAD_4:
                    inputdClient.sendPointerEvent(new PointerEvent(type, x / 2, y / 2));
                    break;
                default:
                    throw new AssertionError();
            }
        } else {
            getShellProcessAgent().sendPointerEvent(type, x, y);
        }
    }

    public void sendKeyEvent(KeyEventType type, KeyCode keyCode, int metaState) throws TException {
        if (isIos) {
            inputdClient.sendKeyEvent(type, keyCode, metaState);
        } else {
            getShellProcessAgent().sendKeyEvent(type, keyCode, metaState);
        }
    }

    /**
     * A two-finger event, ignored on iOS.
     */
    public void sendPointerEvent(PointerEventType type, int x1, int y1, int x2, int y2) throws TException {
        if (!isIos) {
            getShellProcessAgent().sendMultitouchEvent(type, x1, y1, x2, y2);
        }
    }

    /**
     * On Android typeText uses the shell helper while inputText uses the app-side helper; on iOS
     * both go to inputd.
     */
    public void typeText(String text) throws TException {
        if (isIos) {
            inputdClient.typeText(text);
        } else {
            getShellProcessAgent().typeText(text);
        }
    }

    public void inputText(String text) throws TException {
        if (isIos) {
            inputdClient.typeText(text);
        } else {
            getAndroidProcessAgent().typeText(text);
        }
    }

    /**
     * On iOS, portrait flips to landscape-right and landscape flips back to portrait; any other
     * orientation is left as it is. Android passes the helper whether the model is
     * landscape-shaped.
     */
    public void rotateScreen() throws TException {
        if (isIos) {
            switch (inputdClient.getDeviceStates().getDeviceOrientation()) {
                case PORTRAIT:
                case PORTRAIT_UPSIDE_DOWN:
                    inputdClient.setDeviceOrientation(ScreenOrientation.LANDSCAPE_RIGHT);
                    break;
                case LANDSCAPE_RIGHT:
                case LANDSCAPE_LEFT:
                    inputdClient.setDeviceOrientation(ScreenOrientation.PORTRAIT);
                    break;
                default:
                    break;
            }
        } else {
            getAndroidProcessAgent().rotate(RotationCalculator.isLandscapeShape(model, board));
        }
    }

    /**
     * Sends BACK and clears the flag after a second; if the sleep is interrupted, the flag stays
     * set. On iOS nothing happens.
     */
    public void closeSecuredScreen() throws TException {
        if (!isIos) {
            try {
                getShellProcessAgent().sendKeyCode(KeyCode.BACK);
                Thread.sleep(1000);
                securedScreen = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public boolean isWifiEnabled() throws TException {
        if (isIos) {
            return inputdClient.isWifiEnabled();
        }
        return getAndroidProcessAgent().isWifiEnabled();
    }

    /**
     * Makes sure Wi-Fi and the driver app are up, forwards a free local port to port 8080 on the
     * device and opens a driver session through it. It then loads the URL, waits for the page and
     * returns a daemon JPEG screenshot plus the driver's own screenshot. Navigation errors are
     * ignored and left to waitForPageLoad. Each exit path quits the driver and removes the
     * forward; a failed driver screenshot sends BACK and leaves the second image empty.
     */
    public CaptureWebPageByWebDriverResult captureWebPage(String url) throws TException {
        logInfo("Start capturing URL: " + url);
        if (isIos) {
            throw new TException("Not supported on iOS");
        }
        if (!isWifiEnabled()) {
            try {
                setupWifi(true);
            } catch (ServiceException e) {
                throw new TException("Enabling WiFi failed");
            }
        }
        try {
            setWebDriverEnabled(true);
        } catch (ServiceException e) {
            throw new TException("Enabling WebDriver failed");
        }
        int port = 0;
        RemoteWebDriver driver = null;
        byte[] browserScreenshot = new byte[0];
        try {
            // serialize port allocation and forwarding across agents
            synchronized (DeviceAgent.class) {
                port = allocateLocalPort();
                if (port == 0) {
                    throw new TException("Allocating a port failed");
                }
                // The local port is forwarded to device port 8080, the port the driver URL below
                // reaches.
                getAndroidDevice().createForward(port, 8080);
                ThreadUtils.sleep(1000);
            }
            driver = new AndroidDriver("http://127.0.0.1:" + port + "/wd/hub");
            driver.setLogLevel(Level.SEVERE);
            ThreadUtils.sleep(1000);
            logDebug("Create port forward:" + port);
        } catch (Exception e) {
            if (port != 0) {
                try {
                    logDebug("Quit WebDriver and remove port forward:" + port);
                    if (driver != null) {
                        driver.quit();
                    }
                    getAndroidDevice().removeForward(port, 8080);
                } catch (Exception e2) {
                }
            }
            throw new TException("Initialize WebDriver failed: ", e);
        }
        byte[] deviceScreenshot;
        try {
            try {
                driver.get(url);
                ThreadUtils.sleep(1000);
            } catch (Exception e) {
            }
            waitForPageLoad(driver);
            // The device image comes from the screenshot daemon, not from the driver.
            deviceScreenshot = screenshotdClient.captureJpeg();
            logDebug("Open Browser succeeded: " + url);
        } catch (Exception e) {
            try {
                logDebug("Quit WebDriver and remove port forward:" + port);
                driver.quit();
                getAndroidDevice().removeForward(port, 8080);
            } catch (Exception e2) {
            }
            throw new TException("Remote browser may have died", e);
        }
        try {
            try {
                browserScreenshot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES);
            } catch (Exception e) {
                shellProcessAgent.sendKeyCode(KeyCode.BACK);
                ThreadUtils.sleep(1000);
                logErrorWithCause("TakesScreenshot failed: ", e);
            }
        } finally {
            try {
                logDebug("Quit WebDriver and remove port forward:" + port);
                driver.quit();
                getAndroidDevice().removeForward(port, 8080);
            } catch (Exception e) {
            }
        }
        logDebug("Capturing URL succeeded: " + url);
        return new CaptureWebPageByWebDriverResult(ByteBuffer.wrap(deviceScreenshot), ByteBuffer.wrap(browserScreenshot));
    }

    /**
     * Waits up to 15 s for document.readyState to be "complete", counting a failing script as not
     * ready. On timeout it reads the state once more and also accepts "loaded"; any other state is
     * thrown.
     */
    private void waitForPageLoad(WebDriver driver) throws Exception {
        ThreadUtils.sleep(1000);
        ExpectedCondition<Boolean> pageLoaded = new ExpectedCondition<Boolean>() {

            @Override
            public Boolean apply(WebDriver driver) {
                String readyState = "";
                try {
                    readyState = ((JavascriptExecutor) driver).executeScript("return document.readyState").toString();
                } catch (Throwable e) {
                }
                return readyState.equals("complete");
            }
        };
        Wait<WebDriver> wait = new WebDriverWait(driver, 15L);
        try {
            wait.until(pageLoaded);
        } catch (Throwable e) {
            String readyState = "";
            try {
                readyState = ((JavascriptExecutor) driver).executeScript("return document.readyState").toString();
            } catch (Throwable e2) {
            }
            logger.debug("readyState:" + readyState, e);
            if (!"complete".equals(readyState) && !"loaded".equals(readyState)) {
                throw new Exception(e);
            }
        }
    }

    /**
     * Asks the OS for a free port by binding port 0, then releases it; 0 signals failure.
     */
    private int allocateLocalPort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            int localPort = socket.getLocalPort();
            socket.setReuseAddress(true);
            socket.close();
            return localPort;
        } catch (IOException e) {
            return 0;
        }
    }

    public boolean isAirplaneModeOn() throws ServiceException, IOException {
        if (isIos) {
            throw new ServiceException(ErrorCode.NOT_IMPLEMENTED);
        }
        try {
            return getAndroidProcessAgent().isAirplaneModeEnabled();
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * On 4.2 and later it writes the global setting and sends the AIRPLANE_MODE broadcast to all
     * users; older versions go through the helper. iOS throws NOT_IMPLEMENTED.
     */
    public void setAirplaneMode(boolean on) throws ServiceException, IOException {
        if (isIos) {
            throw new ServiceException(ErrorCode.NOT_IMPLEMENTED);
        }
        if (isAndroid42OrLater()) {
            runShellCommand("settings put global airplane_mode_on " + (on ? "1" : "0"));
            runShellCommand("am broadcast --user all -a android.intent.action.AIRPLANE_MODE --ez state " + (on ? "true" : "false"));
        } else {
            try {
                getAndroidProcessAgent().setAirplaneMode(on);
            } catch (TException e) {
                throw new IOException(e);
            }
        }
    }

    /**
     * Polls the agent once a second, at most 30 times, until Wi-Fi's connected state equals
     * connected.
     */
    public void waitForNetwork(boolean connected) throws TException, InterruptedException {
        // Returns silently after the 30th check even when the state never matched.
        for (int i = 0; i < 30 && getAndroidProcessAgent().isWifiConnected() != connected; i++) {
            Thread.sleep(1000);
        }
    }

    public void setAnalyticsTracker(LogContext analyticsTracker) {
        this.analyticsTracker = analyticsTracker;
    }

    /**
     * The default for an unseen device is false, so the next iOS reset runs the wipe phase.
     */
    private static class ResetFlagLoader extends CacheLoader<String, Boolean> {

        @Override
        public Boolean load(String deviceId) {
            return false;
        }
    }

    /**
     * Keeps the kB value from the last matching line.
     */
    private class MemInfoReceiver extends MultiLineReceiver {

        private final Pattern pattern;

        private final AtomicLong memTotal;

        MemInfoReceiver(Pattern pattern, AtomicLong memTotal) {
            this.pattern = pattern;
            this.memTotal = memTotal;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    memTotal.set(Long.parseLong(matcher.group(1)));
                }
            }
        }
    }

    /**
     * Any line starting with "Error" means the start attempt must wait and repeat.
     */
    private static class ServiceStartReceiver extends MultiLineReceiver {

        private final AtomicBoolean needsSleep;

        ServiceStartReceiver(AtomicBoolean needsSleep) {
            this.needsSleep = needsSleep;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                if (line.trim().startsWith("Error")) {
                    needsSleep.set(true);
                }
            }
        }
    }

    /**
     * Only warns; pm clear's failure text does not fail clearApplicationData.
     */
    private class ClearDataReceiver extends MultiLineReceiver {

        private final String packageName;

        ClearDataReceiver(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                if (line.trim().startsWith("Failed")) {
                    logWarn("Clearing application data failed: " + packageName);
                }
            }
        }
    }

    /**
     * Collects every non-empty trimmed line; getDeviceDate uses the first one.
     */
    private static class DeviceDateReceiver extends MultiLineReceiver {

        private final List<String> list;

        DeviceDateReceiver(List<String> list) {
            this.list = list;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                String trimmedLine = line.trim();
                if (trimmedLine.length() > 0) {
                    list.add(trimmedLine);
                }
            }
        }
    }

    /**
     * Saves the id after "mCurMethodId=", so "mCurMethodId=pkg/.Ime" gives "pkg/.Ime"; the last
     * such line wins.
     */
    private class InputMethodReceiver extends MultiLineReceiver {

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            for (String line : lines) {
                String trimmedLine = line.trim();
                if (trimmedLine.startsWith("mCurMethodId=")) {
                    directImeId = trimmedLine.substring("mCurMethodId=".length());
                }
            }
        }
    }

    private class ShellOutputLogger extends MultiLineOutputReceiver {

        @Override
        protected void onNewLinesReceived(String[] lines) {
            logShellOutput(lines);
        }
    }

    /**
     * Default receiver for runShellCommand; the output only goes to the debug log.
     */
    class LogOutputReceiver extends MultiLineReceiver {

        LogOutputReceiver() {
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public void processNewLines(String[] lines) {
            logShellOutput(lines);
        }

    }

    /**
     * The state is a full snapshot when registerListener sends it, and otherwise a delta with only
     * the changed fields set.
     */
    public static class DeviceStateEvent extends EventObject {

        private DeviceState state;

        public DeviceStateEvent(DeviceAgent agent, DeviceState state) {
            super(agent);
            this.state = state;
        }

        public DeviceState getState() {
            return state;
        }
    }

    /**
     * The iOS checker, run only by the single status thread, so its fields need no locking. Each
     * run resets inputd's idle timer at most every 10 s, reports rotation changes, and kills
     * prohibited processes while killProhibitedProcesses is on. It also tracks clipboard and
     * battery. A delta is posted only when something changed, and errors are dropped once stopping
     * is set.
     */
    private final class ProcessStatusChecker implements Runnable {

        DisplayRotation lastRotation;

        String lastClipboardText;

        int lastBatteryLevel = -1;

        long lastCheckTime;

        int messageId = 1;

        @Override
        public void run() {
            try {
                boolean changed = false;

                // lastCheckTime is 0 on the first run, so the timer is reset at once.
                if (lastCheckTime == 0 || 10000 < System.currentTimeMillis() - lastCheckTime) {
                    inputdClient.resetIdleTimer();
                    lastCheckTime = System.currentTimeMillis();
                }

                DeviceState newDeviceState = new DeviceState();
                String message = null;
                ProcessInfo prohibitedProcess = null;
                tv.solnetor.cloudtestlab.thrift.device2.DeviceStates deviceStates = inputdClient.getDeviceStates();

                DisplayRotation newRotation = toDisplayRotation(deviceStates.getDeviceOrientation());
                if (!newRotation.equals(lastRotation)) {
                    changed = true;
                    lastRotation = newRotation;
                    newDeviceState.setDisplayRotation(newRotation);
                    logInfo("Rotation changed: " + lastRotation);
                }

                // stop() cancels with interruption, and these checks end the run quietly between
                // steps.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                synchronized (stateLock) {
                    List<ProcessInfo> processInfos = iosDevice.getProcesses();
                    if (killProhibitedProcesses && processInfos != null) {
                        for (ProcessInfo processInfo : processInfos) {
                            if (isProhibitedProcess(processInfo)) {
                                changed = true;
                                prohibitedProcess = processInfo;
                                message = Messages.getMessage("RemoteDeviceAgent.prohibitiveActivityDialog.message",
                                    messageLocale);
                                try {
                                    iosDevice.killProcess(prohibitedProcess);
                                    logInfo("Killing a black listed process succeeded: " + prohibitedProcess.getCommand());
                                } catch (IOException e) {
                                    logErrorWithCause("Killing a black listed process failed: "
                                            + prohibitedProcess.getCommand(), e);
                                }
                            }
                        }
                    }
                }

                boolean clipboardChanged = false;
                String newClipboardText = deviceStates.getClipboardText();
                if (!Objects.equal(lastClipboardText, newClipboardText)) {
                    clipboardChanged = true;
                    lastClipboardText = newClipboardText;
                    logInfo("Clipboard text changed");
                }

                // Starts at -1, so the first reading is always logged. Above 30 logs info, 6 to 30
                // a warning, and 5 or below an error: 31 gives info, 30 a warning and 5 an error.
                if (lastBatteryLevel != deviceStates.getBatteryRatio()) {
                    int previousLevel = lastBatteryLevel;
                    lastBatteryLevel = deviceStates.getBatteryRatio();
                    if (30 < lastBatteryLevel) {
                        logInfo("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    } else if (5 < lastBatteryLevel) {
                        logWarn("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    } else {
                        logError("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    }
                }

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                if (changed || clipboardChanged) {
                    if (prohibitedProcess != null) {
                        newDeviceState.setDeviceMessage(new DeviceMessage(messageId++, DeviceMessageType.WARN,
                                Messages.getMessage("RemoteDeviceAgent.prohibitiveActivityDialog.title", messageLocale),
                                message, false, false));
                    }

                    if (clipboardChanged) {
                        // The clipboard joins the delta only when it differs from the text this
                        // agent last sent, so text set by sendClipboardText is not echoed back;
                        // the snapshot still takes the new text.
                        if (newClipboardText != null && !newClipboardText.equals(DeviceAgent.this.lastClipboardText)) {
                            newDeviceState.setClipboardText(newClipboardText);
                        }
                    }
                    deviceState.setDisplayRotation(newRotation);
                    deviceState.setClipboardText(newClipboardText);
                    eventBus.post(new DeviceStateEvent(DeviceAgent.this, newDeviceState));
                }
            } catch (Exception e) {
                if (stopping) {
                    // ignore
                    return;
                }
                logErrorWithCause("Getting latest status failed", e);
            }
        }

        /**
         * An unlisted orientation counts as upright.
         */
        private DisplayRotation toDisplayRotation(ScreenOrientation orientation) {
            switch (orientation) {
                case LANDSCAPE_LEFT:
                    return DisplayRotation.ROTATION_270;
                case LANDSCAPE_RIGHT:
                    return DisplayRotation.ROTATION_90;
                case PORTRAIT:
                    return DisplayRotation.ROTATION_0;
                case PORTRAIT_UPSIDE_DOWN:
                    return DisplayRotation.ROTATION_180;
                default:
                    return DisplayRotation.ROTATION_0;
            }
        }
    }

    /**
     * The Android checker. It reads the top activity from dumpsys on 5.0 and later, and from the
     * helper before that. On 4.0 and later, unless forceStopDisabled is set, a prohibited
     * activity's package is force-stopped. Otherwise the checker backs out: it sends BACK and
     * polls up to ten times, 50 ms apart, for the top activity to change, repeating while the new
     * one is still prohibited. Top-activity changes are logged and, when a tracker is set,
     * recorded as a changeActivity user action.
     */
    private final class ActivityStatusChecker implements Runnable {

        String lastTopActivity;

        DisplayRotation lastRotation;

        String lastClipboardText;

        int lastBatteryLevel = -1;

        int messageId = 1;

        @Override
        public void run() {
            try {
                boolean changed = false;

                DeviceState newDeviceState = new DeviceState();
                String message = null;
                String prohibitedActivity = null;
                DeviceStates deviceStates = androidProcessAgent.getDeviceStates();

                DisplayRotation newRotation = deviceStates.getDisplayRotation();
                if (!newRotation.equals(lastRotation)) {
                    changed = true;
                    lastRotation = newRotation;
                    newDeviceState.setDisplayRotation(newRotation);
                    logInfo("Rotation changed: " + lastRotation);
                }

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                synchronized (stateLock) {
                    // Read inside the lock, so the prohibited check and the removal act on the
                    // same activity name.
                    String newActivity = isAndroid5OrLater() ? getTopActivity() : deviceStates.getTopActivity();
                    if (killProhibitedProcesses) {
                        if (isProhibitedActivity(newActivity)) {
                            changed = true;
                            prohibitedActivity = newActivity;
                            message = Messages.getMessage("RemoteDeviceAgent.prohibitiveActivityDialog.message",
                                messageLocale);
                            if (isVersionAtLeast(comparableVersion, 4, 0) && !forceStopDisabled) {
                                // "pkg/.Main" gives the package "pkg" for am force-stop.
                                String packageName = StringUtils.substringBefore(newActivity, "/");
                                logInfo("Start killing activity because in black list: " + newActivity);
                                runShellCommand("am force-stop " + packageName);
                                logInfo("Killing activity because in black list succeeded: " + newActivity);
                            } else {
                                logInfo("Start going back to previous activiy because of black list activity: "
                                        + newActivity);
                                String lastActivity = newActivity;
                                while (isProhibitedActivity(lastActivity)) {
                                    logInfo("Send back key to go to previous activiy because of black list activity: "
                                            + lastActivity);
                                    shellProcessAgent.sendKeyCode(KeyCode.BACK);

                                    for (int i = 0; i < 10; i++) {
                                        String actualActivity = isAndroid5OrLater() ? getTopActivity()
                                                : androidProcessAgent.getTopActivity();
                                        if (!lastActivity.equals(actualActivity)) {
                                            lastActivity = actualActivity;
                                            break;
                                        }
                                        ThreadUtils.sleep(50);
                                    }
                                }
                                logInfo("Going back to previous activiy because of black list activity succeeded: "
                                        + newActivity);
                            }
                        }
                    }
                    if (!newActivity.equals(lastTopActivity)) {
                        changed = true;
                        lastTopActivity = newActivity;
                        logInfo("Top activity changed: " + lastTopActivity);

                        if (analyticsTracker != null) {
                            analyticsTracker.set();
                            UserActionLogger logger = UserActionLogger.getInstance();
                            logger.putString(UserActionLogger.DEVICE_ID, deviceId);
                            logger.putString(UserActionLogger.ACTION, "changeActivity");
                            logger.putString(UserActionLogger.PARAMETER0_NAME, "activity");
                            logger.putString(UserActionLogger.PARAMETER0_VALUE, lastTopActivity);
                            logger.logWithContext("changeActivity");
                        }
                    }
                }

                boolean clipboardChanged = false;
                String newClipboardText = deviceStates.getClipboardText();
                if (!Objects.equal(lastClipboardText, newClipboardText)) {
                    clipboardChanged = true;
                    lastClipboardText = newClipboardText;
                    logInfo("Clipboard text changed");
                }

                if (lastBatteryLevel != deviceStates.getBatteryRatio()) {
                    int previousLevel = lastBatteryLevel;
                    lastBatteryLevel = deviceStates.getBatteryRatio();
                    if (30 < lastBatteryLevel) {
                        logInfo("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    } else if (5 < lastBatteryLevel) {
                        logWarn("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    } else {
                        logError("Battery ratio changed: " + lastBatteryLevel + "% from " + previousLevel + "%");
                    }
                }

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                if (changed || clipboardChanged) {
                    if (prohibitedActivity != null) {
                        newDeviceState.setDeviceMessage(new DeviceMessage(messageId++, DeviceMessageType.WARN,
                                Messages.getMessage("RemoteDeviceAgent.prohibitiveActivityDialog.title", messageLocale),
                                message, false, false));
                    }

                    if (clipboardChanged) {
                        if (newClipboardText != null && !newClipboardText.equals(DeviceAgent.this.lastClipboardText)) {
                            newDeviceState.setClipboardText(newClipboardText);
                        }
                    }
                    // The snapshot always takes the latest rotation and clipboard, even when the
                    // clipboard was left out of the delta.
                    deviceState.setDisplayRotation(newRotation);
                    deviceState.setClipboardText(newClipboardText);
                    eventBus.post(new DeviceStateEvent(DeviceAgent.this, newDeviceState));
                }
            } catch (Exception e) {
                if (stopping) {
                    // ignore
                    return;
                }
                logErrorWithCause("Getting latest status failed", e);
            }
        }

        private boolean isAndroid5OrLater() {
            return isVersionAtLeast(comparableVersion, 5, 0);
        }

        /**
         * Parses "dumpsys activity top": from a line such as "ACTIVITY pkg/.Main 41a2b3c pid=123"
         * it keeps "pkg/.Main". Within the first output batch that holds ACTIVITY lines the last
         * one wins, and later batches are ignored. A failure logs an error and returns "", which
         * the caller then compares like any activity name.
         */
        private String getTopActivity() {
            final String[] result = new String[1];
            IShellOutputReceiver receiver = new MultiLineReceiver() {

                boolean found;

                @Override
                public boolean isCancelled() {
                    return false;
                }

                @Override
                public void processNewLines(String[] lines) {
                    if (found) {
                        return;
                    }
                    for (String line : lines) {
                        line = line.trim();
                        if (!line.startsWith("ACTIVITY ")) {
                            continue;
                        }
                        String key = "ACTIVITY ";
                        line = line.substring(key.length());
                        result[0] = line.substring(0, line.indexOf(' '));
                        found = true;
                    }
                }
            };
            try {
                executeShell("dumpsys activity top", receiver, COMMAND_TIMEOUT_MS);
            } catch (IOException e) {
            }
            if (result[0] == null) {
                logError("Getting top activity by dumpsys command failed");
                return "";
            }
            return result[0];
        }

    }

    /**
     * Cached by setupSettings for fillDeviceDetails: the IMEI, and the RAM and storage sizes as
     * text such as "1.8GB".
     */
    private String imei;

    private String ram;

    private String rom;
}
