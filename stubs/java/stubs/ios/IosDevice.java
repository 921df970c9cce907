package stubs.ios;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dd.plist.NSDictionary;
import com.syraro.rdt.shared.config.ServerSettings;

import stubs.adbd.AndroidDevice;
import stubs.adbd.ScreenShotd;
import stubs.adbd.TcpService;
import tv.solnetor.cloudtestlab.thrift.device2.AgentPort;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): the device itself, an iPhone 5s, its
 * state kept in memory. Its display, input and processes are the Android stand-in's
 * (AndroidDevice, sized as the iPhone's screen), and so are its ports: each serves one stream that
 * usbmuxd's Connect hands it. It runs lockdownd (62078), an ssh server for root (22) whose
 * commands act on the state here (installed debs, processes, the app or web page in front), the
 * input agent once inputd runs (6667) and the screen-shot agent (6668, the Android stand-in's
 * ScreenShotd) once the screenshotd deb is installed, which launchd then keeps running.
 */
public final class IosDevice {

    static final String SPRINGBOARD = "/System/Library/CoreServices/SpringBoard.app/SpringBoard";
    static final String INPUTD = "/usr/bin/inputd";
    static final String SCREENSHOTD = "/usr/bin/screenshotd";
    /** The browser that opens URLs, shown in front with the URL as its page. */
    static final String SAFARI = "com.apple.mobilesafari";

    private static final Pattern DEB_PACKAGE = Pattern.compile("(?m)^Package: *(\\S+)");

    final String udid;
    final AndroidDevice display = new AndroidDevice(640, 1136, 326, "com.apple.springboard/SpringBoard");
    /** What lockdownd's GetValue answers, by key. */
    final NSDictionary values = new NSDictionary();
    /** Root's home folder, where sftp puts files and the shell finds them. */
    final Path home;
    /** The media folder that the file transfer service (AFC) serves. */
    final Path media;
    private final Set<Observer> observers = new CopyOnWriteArraySet<>();
    private final Set<String> debs = new TreeSet<>();
    /** The apps installed by the installation proxy: their Info.plist by bundle identifier. */
    private final Map<String, NSDictionary> apps = new TreeMap<>();
    private final AtomicInteger nextServicePort = new AtomicInteger(49152);

    public IosDevice(String udid) throws IOException {
        this.udid = udid;
        home = Files.createTempDirectory("ios-root");
        media = Files.createTempDirectory("ios-media");
        display.setProperty("ro.product.model", "iPhone 5s");
        values.put("UniqueDeviceID", udid);
        values.put("SerialNumber", "F17STANDIN5S");
        values.put("DeviceName", "Stand-in iPhone");
        values.put("DeviceClass", "iPhone");
        values.put("HardwareModel", "N51AP");
        values.put("ProductType", "iPhone6,1");
        values.put("ProductName", "iPhone OS");
        values.put("ProductVersion", "12.5.7");
        values.put("BuildVersion", "16H81");
        values.put("WiFiAddress", "02:00:00:00:05:51");
        display.install(SAFARI, false);
        boot();
        display.register(22, new SshDaemon(this, ServerSettings.iosDeviceSshPassword));
        display.register(AgentPort.INPUT_AGENT_PORT.getValue(), new InputAgent(display, INPUTD));
        ScreenShotd screenShotd = new ScreenShotd(display);
        display.register(AgentPort.SCREEN_SHOT_AGENT_PORT.getValue(), new TcpService() {

            @Override
            public void serve(InputStream in, OutputStream out) throws IOException {
                screenShotd.serve(in, out);
            }

            @Override
            public boolean isListening() {
                return display.pidOf(SCREENSHOTD) != 0;
            }
        });
    }

    /**
     * Serves a service that lockdownd starts on a port of its own, and returns the port.
     */
    int startService(TcpService service) {
        int port = nextServicePort.getAndIncrement();
        display.register(port, service);
        return port;
    }

    /** Hears the notifications the device posts, as the notification proxy relays them. */
    interface Observer {
        void notified(String name) throws IOException;
    }

    void observe(Observer observer, boolean add) {
        if (add) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    void post(String name) {
        for (Observer observer : observers) {
            try {
                observer.notified(name);
            } catch (IOException e) {
                observers.remove(observer);
            }
        }
    }

    // Apps, as the installation proxy installs them

    synchronized void install(NSDictionary infoPlist) {
        String bundleId = infoPlist.objectForKey("CFBundleIdentifier").toString();
        apps.put(bundleId, infoPlist);
        display.install(bundleId, true);
    }

    synchronized boolean uninstall(String bundleId) {
        display.uninstall(bundleId);
        return apps.remove(bundleId) != null;
    }

    synchronized List<NSDictionary> apps() {
        return new ArrayList<>(apps.values());
    }

    // The shell that ssh runs commands in

    /**
     * Runs a command line as root's shell does, writing its output, and returns its exit status.
     */
    synchronized int run(String commandLine, PrintStream out) throws IOException {
        List<String> words = words(commandLine);
        String command = words.isEmpty() ? "" : words.get(0);
        String argument = words.size() > 1 ? words.get(words.size() - 1) : "";
        switch (command) {
            case "id":
                out.println("uid=0(root) gid=0(wheel) groups=0(wheel)");
                return 0;
            case "dpkg":
                return words.size() == 3 && words.get(1).equals("-i") ? installDeb(argument, out)
                        : words.size() == 3 && words.get(1).equals("-r") ? removeDeb(argument, out) : 2;
            case "killall":
                if (!killAll("/" + argument)) {
                    out.println("No matching processes were found");
                    return 1;
                }
                if (argument.equals("SpringBoard")) {
                    display.startProcess(SPRINGBOARD, null);
                }
                return 0;
            case "inputd":
                if (!debs.contains("inputd")) {
                    break;
                }
                if (display.pidOf(INPUTD) == 0) {
                    display.startProcess(INPUTD, null);
                }
                return 0;
            case "open":
                NSDictionary app = apps.get(argument);
                if (app == null) {
                    out.println("open: no app " + argument);
                    return 1;
                }
                display.startActivity(argument + "/" + app.objectForKey("CFBundleExecutable"));
                return 0;
            case "uiopen":
                display.startActivity(SAFARI + "/" + argument);
                return 0;
            case "ps":
                out.println("  PID COMMAND");
                display.processes().forEach((pid, name) -> out.printf("%5d %s%n", pid, name));
                return 0;
            case "kill":
                return argument.matches("\\d+") && display.kill(Integer.parseInt(argument)) ? 0 : 1;
            case "rm":
                return Files.deleteIfExists(home.resolve(argument)) ? 0 : 1;
            case "reboot":
                reboot();
                return 0;
            default:
        }
        out.println("sh: " + command + ": command not found");
        return 127;
    }

    /**
     * Installs the package that the file's control data names (its "Package:" line). Installing
     * screenshotd starts it, as its launch daemon would.
     */
    private int installDeb(String file, PrintStream out) throws IOException {
        Path path = home.resolve(file);
        Matcher name = DEB_PACKAGE.matcher(Files.exists(path) ? Files.readString(path, StandardCharsets.ISO_8859_1)
                : "");
        if (!name.find()) {
            out.println("dpkg: error processing archive " + file);
            return 1;
        }
        removeDeb(name.group(1), out);
        debs.add(name.group(1));
        if (name.group(1).equals("screenshotd")) {
            display.startProcess(SCREENSHOTD, null);
        }
        return 0;
    }

    /**
     * Removing a package that is not installed only warns, as dpkg does.
     */
    private int removeDeb(String name, PrintStream out) {
        if (!debs.remove(name)) {
            out.println("dpkg: warning: ignoring request to remove " + name + " which isn't installed");
        }
        killAll("/usr/bin/" + name);
        return 0;
    }

    /**
     * Kills the processes whose command ends with the name; false when there was none.
     */
    private boolean killAll(String name) {
        boolean killed = false;
        for (Map.Entry<Integer, String> process : display.processes().entrySet()) {
            if (process.getValue().endsWith(name)) {
                killed |= display.kill(process.getKey());
            }
        }
        return killed;
    }

    /**
     * Everything started since boot ends; the system processes and the installed daemons come
     * back.
     */
    private void reboot() {
        for (int pid : display.processes().keySet()) {
            display.kill(pid);
        }
        boot();
    }

    private void boot() {
        for (String process : new String[] { "/sbin/launchd", "/usr/libexec/lockdownd", "/usr/sbin/sshd",
                SPRINGBOARD }) {
            display.startProcess(process, null);
        }
        if (debs.contains("screenshotd")) {
            display.startProcess(SCREENSHOTD, null);
        }
    }

    /**
     * Splits a command line into words as sh does for plain words, 'single quoted' text and
     * backslash escapes.
     */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                }
                word = null;
                continue;
            }
            word = word != null ? word : new StringBuilder();
            if (c == '\'') {
                int end = line.indexOf('\'', i + 1);
                end = end < 0 ? line.length() : end;
                word.append(line, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else {
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
