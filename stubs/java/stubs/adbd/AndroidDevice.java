package stubs.adbd;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.ObjectArrays;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the device itself, its state kept in
 * memory. The shell commands, the sync service and the tcp: services read and change it. Every
 * change that shows on the display bumps version(), and screen() draws the display from the state.
 */
public final class AndroidDevice {

    static final String HOME_ACTIVITY = "com.android.launcher3/.Launcher";

    /** The package of the project's agent apk; its check activities answer CheckerAgent. */
    static final String AGENT_PACKAGE = "tv.solnetor.cloudtestlab";

    private static final String[] SYSTEM_PACKAGES = { "android", "com.android.settings", "com.android.launcher3",
            "com.android.inputmethod.latin", "com.android.vending", "com.google.android.gsf" };

    private static final String[] DIRECTORIES = { "/", "/data", "/data/app", "/data/local", "/data/local/tmp",
            "/proc", "/sdcard", "/system", "/system/app", "/system/bin" };

    /** An installed package: the path "pm path" prints and the permissions "pm grant" gave it. */
    public record App(String name, String path, boolean system, Set<String> grants) {
    }

    record FileEntry(byte[] data, int mode, long mtime) {
    }

    /** A running process; killing it interrupts its thread, the shell's for the programs it runs. */
    private record Proc(String name, Thread thread) {
    }

    private final Map<String, String> properties = new TreeMap<>();
    private final Map<String, App> packages = new TreeMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, FileEntry> files = new HashMap<>();
    private final Set<String> directories = new HashSet<>(Arrays.asList(DIRECTORIES));
    /** The activity stack, top first. */
    private final Deque<String> activities = new ArrayDeque<>();
    private final Map<Integer, Proc> processes = new TreeMap<>();
    private final Map<Integer, String> users = new TreeMap<>();
    private final List<String> log = new ArrayList<>();
    private final Map<Integer, TcpService> services = new ConcurrentHashMap<>();
    private int nextPid = 500;
    private final int systemPid;

    private final int width;
    private final int height;
    private final int density;
    private final String home;
    private int touchX = -1;
    private int touchY = -1;
    private boolean touching;
    private String lastKey = "";
    private final StringBuilder typed = new StringBuilder();
    private String clipboard = "";
    /** What the agent's check activity on top reports through CheckerAgent, oldest first. */
    private final Deque<String> checks = new ArrayDeque<>();
    private final StringBuilder checkLine = new StringBuilder();

    private long version;
    private BufferedImage screen;
    private long screenVersion = -1;

    public AndroidDevice() {
        this(720, 1280, 320, HOME_ACTIVITY);
    }

    /**
     * A device whose display has the size in pixels and the density in dots per inch, and whose
     * home screen is the activity given, of a system package.
     */
    public AndroidDevice(int width, int height, int density, String home) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.home = home;
        properties.put("ro.product.name", "standin");
        properties.put("ro.product.device", "standin");
        properties.put("ro.product.board", "standin");
        properties.put("ro.product.brand", "standin");
        properties.put("ro.product.model", "StandIn A1");
        properties.put("ro.product.manufacturer", "StandIn");
        properties.put("ro.build.version.release", "5.1.1");
        properties.put("ro.build.version.sdk", "22");
        properties.put("ro.build.id", "SI01");
        properties.put("ro.carrier", "unknown");
        properties.put("ro.sf.lcd_density", String.valueOf(density));
        properties.put("persist.sys.language", "en");
        properties.put("persist.sys.country", "US");
        properties.put("persist.sys.timezone", "UTC");
        properties.put("persist.radio.imei", "356938035643809");
        properties.put("ro.storage.internal.size", String.valueOf(16L << 30));
        files.put("/proc/meminfo", new FileEntry("MemTotal:        2097152 kB\nMemFree:         1048576 kB\n"
            .getBytes(StandardCharsets.US_ASCII), 0444, System.currentTimeMillis()));
        putSetting("global", "airplane_mode_on", "0");
        putSetting("global", "wifi_on", "1");
        putSetting("global", "install_non_market_apps", "0");
        putSetting("system", "accelerometer_rotation", "1");
        putSetting("system", "user_rotation", "0");
        putSetting("secure", "enabled_input_methods", "com.android.inputmethod.latin/.LatinIME");
        putSetting("secure", "default_input_method", "com.android.inputmethod.latin/.LatinIME");
        users.put(0, "Owner");
        for (String name : ObjectArrays.concat(SYSTEM_PACKAGES, home.split("/")[0])) {
            packages.put(name, new App(name, "/system/app/" + name + ".apk", true, new TreeSet<>()));
        }
        systemPid = startProcess("system_server", null);
        startActivity(home);
        // Provisioned as a lab device is: an earlier session installed the agent apk the project
        // bundles (DeviceAgent.start uninstalls it before installing it anew, and fails without it).
        try (InputStream agent = AndroidDevice.class.getResourceAsStream("/agent/CloudTestLabAgent.apk")) {
            if (agent != null) {
                install(agent.readAllBytes(), false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized String property(String name) {
        return properties.get(name);
    }

    public synchronized void setProperty(String name, String value) {
        properties.put(name, value);
        changed();
    }

    synchronized Map<String, String> properties() {
        return new TreeMap<>(properties);
    }

    /**
     * Serves a device port: an OPEN "tcp:PORT" from the adb server reaches the service.
     */
    public void register(int port, TcpService service) {
        services.put(port, service);
    }

    /**
     * Null when nothing listens on the port.
     */
    public TcpService service(int port) {
        TcpService service = services.get(port);
        return service != null && service.isListening() ? service : null;
    }

    // Packages

    /**
     * Installs an apk as pm does, under the package its manifest names. Returns null, or the
     * failure code pm prints.
     */
    synchronized String install(byte[] apk, boolean replace) {
        String name = ApkManifest.packageName(apk);
        return name != null ? install(name, replace) : "INSTALL_PARSE_FAILED_NOT_APK";
    }

    /**
     * Installs a package by its name (the iOS stand-in's apps); null, or the failure code.
     */
    public synchronized String install(String name, boolean replace) {
        App old = packages.get(name);
        if (old != null && !replace) {
            return "INSTALL_FAILED_ALREADY_EXISTS";
        }
        forceStop(name);
        packages.put(name, old != null ? old : new App(name, "/data/app/" + name + "-1/base.apk", false,
            new TreeSet<>()));
        log("PackageManager", "Installed " + name);
        return null;
    }

    /**
     * System packages stay, as pm keeps them; so does an unknown package.
     */
    public synchronized boolean uninstall(String name) {
        App app = packages.get(name);
        if (app == null || app.system()) {
            return false;
        }
        forceStop(name);
        for (String ime : enabledImes()) {
            if (ime.startsWith(name + "/")) {
                enableIme(ime, false);
            }
        }
        packages.remove(name);
        log("PackageManager", "Removed " + name);
        return true;
    }

    public synchronized App app(String name) {
        return packages.get(name);
    }

    public synchronized List<App> apps() {
        return new ArrayList<>(packages.values());
    }

    /**
     * Clearing an app's data also stops it.
     */
    synchronized boolean clear(String name) {
        if (!packages.containsKey(name)) {
            return false;
        }
        forceStop(name);
        log("PackageManager", "Cleared data of " + name);
        return true;
    }

    synchronized boolean grant(String name, String permission) {
        App app = packages.get(name);
        if (app != null) {
            app.grants().add(permission);
        }
        return app != null;
    }

    // Activities and processes

    /**
     * Starts an activity given as "package/.Class" or "package/package.Class" on top of the stack;
     * false when no installed package holds it.
     */
    public synchronized boolean startActivity(String component) {
        int slash = component.indexOf('/');
        String name = slash < 0 ? component : component.substring(0, slash);
        if (slash < 0 || !packages.containsKey(name)) {
            return false;
        }
        activities.remove(component);
        activities.push(component);
        if (pidOf(name) == 0) {
            startProcess(name, null);
        }
        checkActivityCreated();
        log("ActivityManager", "START u0 {cmp=" + component + "} from uid 2000");
        changed();
        return true;
    }

    public synchronized String topActivity() {
        return activities.peek();
    }

    /**
     * Ends the top activity, as Activity.finish does; false when it is the launcher.
     */
    public synchronized boolean finishTopActivity() {
        if (activities.size() < 2) {
            return false;
        }
        activities.pop();
        changed();
        return true;
    }

    /**
     * Kills the package's processes and drops its activities; the launcher comes back when the
     * stack runs empty.
     */
    synchronized void forceStop(String name) {
        for (int pid : new ArrayList<>(processes.keySet())) {
            if (processes.get(pid).name().equals(name)) {
                kill(pid);
            }
        }
        if (activities.removeIf(activity -> activity.startsWith(name + "/"))) {
            log("ActivityManager", "Force stopping " + name);
            changed();
        }
        if (activities.isEmpty()) {
            startActivity(home);
        }
    }

    /**
     * Returns the new process's pid. thread, when given, is interrupted when the process is killed.
     */
    public synchronized int startProcess(String name, Thread thread) {
        int pid = nextPid++;
        processes.put(pid, new Proc(name, thread));
        return pid;
    }

    /**
     * The running processes' names by pid.
     */
    public synchronized Map<Integer, String> processes() {
        Map<Integer, String> names = new TreeMap<>();
        processes.forEach((pid, proc) -> names.put(pid, proc.name()));
        return names;
    }

    public synchronized void endProcess(int pid) {
        processes.remove(pid);
    }

    /**
     * The pid of the first process so named, or 0.
     */
    public synchronized int pidOf(String name) {
        for (Map.Entry<Integer, Proc> entry : processes.entrySet()) {
            if (entry.getValue().name().equals(name)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    public synchronized boolean kill(int pid) {
        Proc proc = processes.remove(pid);
        if (proc != null && proc.thread() != null) {
            proc.thread().interrupt();
        }
        return proc != null;
    }

    // Settings (namespaces system, secure and global, as Settings.System/Secure/Global)

    public synchronized String setting(String namespace, String key) {
        return settings.computeIfAbsent(namespace, n -> new TreeMap<>()).get(key);
    }

    public synchronized void putSetting(String namespace, String key, String value) {
        settings.computeIfAbsent(namespace, n -> new TreeMap<>()).put(key, value);
        changed();
    }

    // Input methods, kept where Android keeps them: secure enabled_input_methods and
    // default_input_method.

    synchronized List<String> enabledImes() {
        String ids = setting("secure", "enabled_input_methods");
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(":")));
    }

    synchronized String currentIme() {
        return setting("secure", "default_input_method");
    }

    /**
     * False when no installed package holds the input method. Disabling the current one selects
     * the first one left.
     */
    synchronized boolean enableIme(String id, boolean enable) {
        if (!packages.containsKey(id.split("/")[0])) {
            return false;
        }
        List<String> ids = enabledImes();
        ids.remove(id);
        if (enable) {
            ids.add(id);
        }
        putSetting("secure", "enabled_input_methods", String.join(":", ids));
        if (!enable && id.equals(currentIme())) {
            putSetting("secure", "default_input_method", ids.isEmpty() ? "" : ids.get(0));
        }
        return true;
    }

    synchronized boolean setIme(String id) {
        if (!enabledImes().contains(id)) {
            return false;
        }
        putSetting("secure", "default_input_method", id);
        return true;
    }

    // Users

    synchronized Map<Integer, String> users() {
        return new TreeMap<>(users);
    }

    /**
     * The owner, user 0, stays.
     */
    synchronized boolean removeUser(int id) {
        return id != 0 && users.remove(id) != null;
    }

    // Files, by absolute path

    static String normalize(String path) {
        String normal = ("/" + path).replaceAll("/+", "/");
        return normal.length() > 1 && normal.endsWith("/") ? normal.substring(0, normal.length() - 1) : normal;
    }

    private static String parent(String path) {
        return path.equals("/") ? null : path.substring(0, Math.max(1, path.lastIndexOf('/')));
    }

    synchronized FileEntry file(String path) {
        return files.get(normalize(path));
    }

    synchronized boolean isDirectory(String path) {
        return directories.contains(normalize(path));
    }

    /**
     * Makes the missing parent folders, as adbd does for a push. False when path is a folder.
     */
    synchronized boolean writeFile(String path, byte[] data, int mode, long mtime) {
        String normal = normalize(path);
        if (directories.contains(normal)) {
            return false;
        }
        for (String dir = parent(normal); dir != null && directories.add(dir); dir = parent(dir)) {
        }
        files.put(normal, new FileEntry(data, mode, mtime));
        return true;
    }

    /**
     * The paths of the files in the folder and the folders under it.
     */
    synchronized List<String> filesUnder(String directory) {
        String prefix = normalize(directory) + "/";
        List<String> result = new ArrayList<>();
        for (String path : files.keySet()) {
            if (path.startsWith(prefix)) {
                result.add(path);
            }
        }
        return result;
    }

    synchronized boolean deleteFile(String path) {
        return files.remove(normalize(path)) != null;
    }

    synchronized boolean chmod(String path, int mode) {
        FileEntry file = files.get(normalize(path));
        if (file != null) {
            files.put(normalize(path), new FileEntry(file.data(), mode, file.mtime()));
        }
        return file != null;
    }

    // The log buffer that logcat prints

    synchronized void log(String tag, String message) {
        log.add(String.format("I/%s(%5d): %s", tag, systemPid, message));
    }

    synchronized List<String> logLines() {
        return new ArrayList<>(log);
    }

    // Input and display: the hooks the agents call

    /**
     * A touch at a point of the display in its natural (portrait) orientation; action is DOWN,
     * MOVE or UP.
     */
    public synchronized void touch(String action, int x, int y) {
        touchX = x;
        touchY = y;
        touching = !"UP".equals(action);
        log("InputDispatcher", "Touch " + action + " (" + x + ", " + y + ")");
        changed();
    }

    /**
     * A touch at a point of the display as it is turned, what the user sees upright, as input
     * injection gives it.
     */
    public synchronized void tap(String action, int x, int y) {
        Point2D point = toNatural().transform(new Point2D.Double(x, y), null);
        touch(action, (int) point.getX(), (int) point.getY());
        if (isTopActivity(".test.TouchAndKeyCheckActivity")) {
            addCheck(action + "(" + x + ", " + y + ")");
        }
    }

    /**
     * A key pressed and released, named as Android's KeyEvent names it without "KEYCODE_". HOME and
     * BACK move between activities, DEL takes back the last character typed, ENTER starts a line,
     * and a letter, digit or SPACE types itself.
     */
    public synchronized void key(String name) {
        lastKey = name;
        if (isTopActivity(".test.TouchAndKeyCheckActivity")) {
            addCheck("DOWN(" + name + ")");
            addCheck("UP(" + name + ")");
        } else if (isTopActivity(".test.TextCheckActivity")) {
            checkText(name.equals("ENTER") ? "\n" : name.equals("SPACE") ? " " : name.length() == 1 ? name
                    .toLowerCase() : "");
        }
        if (name.equals("HOME")) {
            startActivity(home);
        } else if (name.equals("BACK") && activities.size() > 1) {
            activities.pop();
        } else if (name.equals("DEL") && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        } else if (name.equals("ENTER")) {
            typed.append('\n');
        } else if (name.equals("SPACE") || name.length() == 1) {
            typed.append(name.equals("SPACE") ? " " : name.toLowerCase());
        }
        changed();
    }

    public synchronized void text(String text) {
        typed.append(text);
        if (isTopActivity(".test.TextCheckActivity")) {
            checkText(text);
        }
        changed();
    }

    public synchronized String clipboard() {
        return clipboard;
    }

    public synchronized void setClipboard(String text) {
        clipboard = text;
        changed();
    }

    // The agent's check activities: TouchAndKeyCheckActivity reports each touch and key,
    // TextCheckActivity each line of text, RotationCheckActivity "showed" each time it is created
    // (rotation recreates it) and HttpCheckActivity whether it reached the network.

    private boolean isTopActivity(String agentActivity) {
        return (AGENT_PACKAGE + "/" + agentActivity).equals(topActivity());
    }

    private void checkActivityCreated() {
        checks.clear();
        checkLine.setLength(0);
        if (isTopActivity(".test.RotationCheckActivity")) {
            addCheck("showed");
        } else if (isTopActivity(".test.HttpCheckActivity")) {
            addCheck("1".equals(setting("global", "wifi_on")) && "0".equals(setting("global", "airplane_mode_on"))
                    ? "OK" : "NG");
        }
    }

    private void checkText(String text) {
        for (char c : text.toCharArray()) {
            if (c != '\n') {
                checkLine.append(c);
            } else if (checkLine.length() > 0) {
                addCheck(checkLine.toString());
                checkLine.setLength(0);
            }
        }
    }

    private void addCheck(String message) {
        checks.add(message);
        notifyAll();
    }

    /**
     * The oldest report of the agent's activity on top, waiting for one up to timeoutMillis; null
     * when none came.
     */
    public synchronized String nextCheck(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (checks.isEmpty() && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return checks.poll();
    }

    /**
     * Quarter turns 0 to 3, as Surface.ROTATION_0 to ROTATION_270, kept where Android keeps a fixed
     * rotation: the system setting user_rotation.
     */
    public synchronized void rotate(int rotation) {
        putSetting("system", "user_rotation", String.valueOf(rotation & 3));
        checkActivityCreated();
    }

    public synchronized int rotation() {
        String rotation = setting("system", "user_rotation");
        return rotation.matches("[0-3]") ? Integer.parseInt(rotation) : 0;
    }

    public int displayWidth() {
        return width;
    }

    public int displayHeight() {
        return height;
    }

    public int density() {
        return density;
    }

    /**
     * Maps the rotated display's coordinates (what the user sees upright) to the natural ones. At
     * ROTATION_90 the device lies turned counter-clockwise, so the picture's top is at the natural
     * right edge.
     */
    synchronized AffineTransform toNatural() {
        int rotation = rotation();
        AffineTransform transform = AffineTransform.getTranslateInstance(rotation == 1 || rotation == 2 ? width
                : 0, rotation >= 2 ? height : 0);
        transform.quadrantRotate(rotation);
        return transform;
    }

    private void changed() {
        version++;
    }

    public synchronized long version() {
        return version;
    }

    /**
     * The display in its natural orientation, as a frame buffer holds it, drawn anew after each
     * change: a colour for the top activity's package, the model, the top activity, the last key,
     * the text typed, and a red mark where the last touch landed (filled while it is down).
     */
    synchronized BufferedImage screen() {
        if (screenVersion == version) {
            return screen;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.transform(toNatural());
        int rotation = rotation();
        int w = rotation % 2 == 0 ? width : height;
        int h = rotation % 2 == 0 ? height : width;
        String top = topActivity();
        g.setColor(Color.getHSBColor((top.split("/")[0].hashCode() & 0xff) / 255f, 0.3f, 0.95f));
        g.fillRect(0, 0, w, h);
        int line = Math.min(w, h) / 18;
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 0, w, line * 3 / 2);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, line * 3 / 4));
        g.setColor(Color.WHITE);
        g.drawString("Wi-Fi " + onOff(setting("global", "wifi_on")) + "   Airplane "
                + onOff(setting("global", "airplane_mode_on")) + "   ROTATION_" + rotation * 90 + "   "
                + property("persist.sys.language") + "-" + property("persist.sys.country"), line / 2, line);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, line * 2));
        g.drawString(property("ro.product.model"), line, line * 6);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, line * 3 / 4));
        List<String> lines = new ArrayList<>(List.of(top, "key: " + lastKey, "typed:"));
        List<String> typedLines = Arrays.asList(typed.toString().split("\n", -1));
        lines.addAll(typedLines.subList(Math.max(0, typedLines.size() - 6), typedLines.size()));
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), line, line * (8 + i));
        }
        g.setTransform(new AffineTransform());
        if (touchX >= 0) {
            int r = width / 20;
            g.setColor(Color.RED);
            g.setStroke(new BasicStroke(4));
            if (touching) {
                g.fillOval(touchX - r, touchY - r, 2 * r, 2 * r);
            } else {
                g.drawOval(touchX - r, touchY - r, 2 * r, 2 * r);
            }
        }
        g.dispose();
        screen = image;
        screenVersion = version;
        return image;
    }

    private static String onOff(String setting) {
        return "1".equals(setting) ? "on" : "off";
    }
}
