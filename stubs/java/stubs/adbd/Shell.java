package stubs.adbd;

import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the device's shell, for "shell:COMMAND".
 * It splits the line as sh does for the quoting its callers use ('...', "...", backslash, $NAME,
 * ';' between commands; a redirection such as "</dev/null" is dropped) and answers, from the
 * device's state and changing it, the commands that ddmlib, adb and the project's DeviceAgent and
 * TestsForAndroid send, in the formats they parse: getprop, echo, id, cat, chmod, rm, date, logcat
 * (the log so far), settings get/put, pm path/list/install/uninstall/clear/grant/remove-user, am
 * start/startservice/broadcast/force-stop/switch-user, ime enable/disable/set, dumpsys input_method
 * and activity top, export and app_process, and programs pushed to the device; input
 * tap/swipe/text/keyevent lets a person drive the display. The stand-in runs no device code:
 * app_process and a pushed program just run as a process until killed or until the host closes
 * the stream.
 */
final class Shell {

    private static final Map<Character, String> DATE_PATTERNS = Map.of('Y', "yyyy", 'm', "MM", 'd', "dd", 'H',
        "HH", 'M', "mm", 'S', "ss", 'a', "EEE", 'b', "MMM", 'Z', "zzz");

    private static final Map<String, String> KEY_CODES = Map.of("3", "HOME", "4", "BACK", "19", "DPAD_UP", "20",
        "DPAD_DOWN", "23", "DPAD_CENTER", "24", "VOLUME_UP", "25", "VOLUME_DOWN", "66", "ENTER", "67", "DEL", "82",
        "MENU");

    private final AndroidDevice device;
    private final InputStream in;
    private final PrintStream out;
    private final Map<String, String> env = new HashMap<>(Map.of("ANDROID_DATA", "/data", "ANDROID_ROOT",
        "/system", "EXTERNAL_STORAGE", "/sdcard"));

    Shell(AndroidDevice device, InputStream in, OutputStream out) {
        this.device = device;
        this.in = in;
        // The output passes a terminal, as adbd's shell did before Android 7, so each "\n" reaches
        // the host as "\r\n", where ddmlib's MultiLineReceiver splits lines.
        this.out = new PrintStream(new FilterOutputStream(new BufferedOutputStream(out)) {

            @Override
            public void write(int b) throws IOException {
                if (b == '\n') {
                    super.write('\r');
                }
                super.write(b);
            }
        }, false, StandardCharsets.UTF_8);
    }

    void run(String line) throws IOException {
        try {
            for (List<String> words : parse(line)) {
                if (!words.isEmpty()) {
                    execute(words.get(0), words.subList(1, words.size()));
                }
            }
        } finally {
            out.flush();
        }
    }

    private List<List<String>> parse(String line) {
        List<List<String>> commands = new ArrayList<>();
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        char quote = 0;
        boolean redirect = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quote == '\'') {
                if (c == '\'') {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\\' && i + 1 < line.length()) {
                word = started(word).append(line.charAt(++i));
            } else if (c == '$' && i + 1 < line.length() && isNameChar(line.charAt(i + 1))) {
                int end = i + 1;
                while (end < line.length() && isNameChar(line.charAt(end))) {
                    end++;
                }
                word = started(word).append(env.getOrDefault(line.substring(i + 1, end), ""));
                i = end - 1;
            } else if (quote == '"') {
                if (c == '"') {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
                word = started(word);
            } else if (c == ';' || c == '<' || c == '>' || Character.isWhitespace(c)) {
                if (word != null && !redirect) {
                    words.add(word.toString());
                }
                redirect = (c == '<' || c == '>') || redirect && word == null;
                word = null;
                if (c == ';') {
                    commands.add(words);
                    words = new ArrayList<>();
                }
            } else {
                word = started(word).append(c);
            }
        }
        if (word != null && !redirect) {
            words.add(word.toString());
        }
        commands.add(words);
        return commands;
    }

    private static StringBuilder started(StringBuilder word) {
        return word == null ? new StringBuilder() : word;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private void execute(String command, List<String> args) throws IOException {
        try {
            switch (command) {
                case "export":
                    for (String arg : args) {
                        if (0 < arg.indexOf('=')) {
                            env.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                        }
                    }
                    break;
                case "echo":
                    out.println(String.join(" ", args));
                    break;
                case "id":
                    out.println("uid=2000(shell) gid=2000(shell) groups=1004(input),1007(log),1011(adb),3003(inet)");
                    break;
                case "getprop":
                    getprop(args);
                    break;
                case "cat":
                    cat(args);
                    break;
                case "chmod":
                    chmod(args);
                    break;
                case "rm":
                    rm(args);
                    break;
                case "date":
                    date(args);
                    break;
                case "logcat":
                    device.logLines().forEach(out::println);
                    break;
                case "settings":
                    settings(args);
                    break;
                case "pm":
                    pm(args.get(0), args.subList(1, args.size()));
                    break;
                case "am":
                    am(args.get(0), args.subList(1, args.size()));
                    break;
                case "ime":
                    ime(args.get(0), args.get(1));
                    break;
                case "dumpsys":
                    dumpsys(args);
                    break;
                case "input":
                    input(args.get(0), args.subList(1, args.size()));
                    break;
                case "app_process":
                    appProcess(args.get(args.size() - 1));
                    break;
                default:
                    if (command.contains("/")) {
                        runFile(command);
                    } else {
                        out.println("/system/bin/sh: " + command + ": not found");
                    }
                    break;
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            out.println(command + ": bad arguments " + args);
        }
    }

    private void getprop(List<String> args) {
        if (args.isEmpty()) {
            device.properties().forEach((name, value) -> out.println("[" + name + "]: [" + value + "]"));
        } else {
            String value = device.property(args.get(0));
            out.println(value == null ? "" : value);
        }
    }

    private void cat(List<String> paths) throws IOException {
        for (String path : paths) {
            AndroidDevice.FileEntry file = device.file(path);
            if (file == null) {
                out.println("cat: " + path + ": No such file or directory");
            } else {
                out.write(file.data());
            }
        }
    }

    private void chmod(List<String> args) {
        int mode = Integer.parseInt(args.get(0), 8);
        for (String path : args.subList(1, args.size())) {
            if (!device.chmod(path, mode)) {
                out.println("chmod: " + path + ": No such file or directory");
            }
        }
    }

    private void rm(List<String> args) {
        boolean force = false;
        for (String arg : args) {
            if (arg.startsWith("-")) {
                force |= arg.contains("f");
            } else if (!device.deleteFile(arg) && !force) {
                out.println("rm: " + arg + ": No such file or directory");
            }
        }
    }

    /**
     * date [-u] [+FORMAT], FORMAT with %Y %m %d %H %M %S %a %b %Z, in the device's time zone.
     */
    private void date(List<String> args) {
        String format = "%a %b %d %H:%M:%S %Z %Y";
        for (String arg : args) {
            format = arg.startsWith("+") ? arg.substring(1) : format;
        }
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(args.contains("-u") ? "UTC"
                : device.property("persist.sys.timezone")));
        StringBuilder date = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            String pattern = format.charAt(i) == '%' && i + 1 < format.length() ? DATE_PATTERNS.get(format.charAt(i
                    + 1)) : null;
            if (pattern != null) {
                date.append(DateTimeFormatter.ofPattern(pattern, Locale.US).format(now));
                i++;
            } else {
                date.append(format.charAt(i));
            }
        }
        out.println(date);
    }

    /**
     * settings get|put NAMESPACE KEY [VALUE], NAMESPACE one of system, secure and global.
     */
    private void settings(List<String> args) {
        if (args.size() < 3 || !List.of("system", "secure", "global").contains(args.get(1))) {
            out.println("usage: settings get NAMESPACE KEY | settings put NAMESPACE KEY VALUE");
        } else if (args.get(0).equals("get")) {
            out.println(device.setting(args.get(1), args.get(2)));
        } else if (args.get(0).equals("put") && args.size() == 4) {
            device.putSetting(args.get(1), args.get(2), args.get(3));
        } else {
            out.println("usage: settings get NAMESPACE KEY | settings put NAMESPACE KEY VALUE");
        }
    }

    private void pm(String command, List<String> args) {
        switch (command) {
            case "path":
                AndroidDevice.App app = device.app(args.get(0));
                if (app != null) {
                    out.println("package:" + app.path());
                }
                break;
            case "list":
                if (args.get(0).equals("packages")) {
                    for (AndroidDevice.App each : device.apps()) {
                        if (args.size() < 2 || each.name().contains(args.get(1))) {
                            out.println("package:" + each.name());
                        }
                    }
                } else if (args.get(0).equals("users")) {
                    out.println("Users:");
                    device.users().forEach((id, name) -> out.println("\tUserInfo{" + id + ":" + name + ":"
                            + (id == 0 ? 13 : 0) + "} running"));
                }
                break;
            case "install":
                String path = args.get(args.size() - 1);
                AndroidDevice.FileEntry file = device.file(path);
                String failure = file == null ? "INSTALL_FAILED_INVALID_URI" : device.install(file.data(), args
                    .contains("-r"));
                out.println("\tpkg: " + path);
                out.println(failure == null ? "Success" : "Failure [" + failure + "]");
                break;
            case "uninstall":
                out.println(device.uninstall(args.get(0)) ? "Success" : "Failure [DELETE_FAILED_INTERNAL_ERROR]");
                break;
            case "clear":
                out.println(device.clear(args.get(0)) ? "Success" : "Failed");
                break;
            case "grant":
                if (!device.grant(args.get(0), args.get(1))) {
                    out.println("Error: java.lang.IllegalArgumentException: Unknown package: " + args.get(0));
                }
                break;
            case "remove-user":
                out.println(device.removeUser(Integer.parseInt(args.get(0))) ? "Success: removed user"
                        : "Error: couldn't remove user id " + args.get(0));
                break;
            default:
                out.println("Error: unknown command '" + command + "'");
                break;
        }
    }

    /**
     * An activity is started by its component (-n); a service by its action (-a), in the installed
     * package whose name begins the action, the only way the stand-in resolves an intent.
     */
    private void am(String command, List<String> args) {
        String component = null;
        String action = null;
        boolean wait = false;
        List<String> operands = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            switch (args.get(i)) {
                case "-W":
                    wait = true;
                    break;
                case "-n":
                    component = args.get(++i);
                    break;
                case "-a":
                    action = args.get(++i);
                    break;
                case "-d": case "-c": case "-t": case "-f": case "--user":
                    i++;
                    break;
                case "-e": case "--es": case "--ez": case "--ei":
                    i += 2;
                    break;
                default:
                    operands.add(args.get(i));
                    break;
            }
        }
        String intent = "Intent { " + (action != null ? "act=" + action + " " : "")
                + (component != null ? "cmp=" + component + " " : "") + "}";
        switch (command) {
            case "start":
                out.println("Starting: " + intent);
                if (component == null) {
                    out.println("Error: Activity not started, unable to resolve " + intent);
                } else if (!device.startActivity(component)) {
                    out.println("Error type 3");
                    out.println("Error: Activity class {" + component + "} does not exist.");
                } else if (wait) {
                    out.println("Status: ok");
                    out.println("Activity: " + component);
                    out.println("ThisTime: 0");
                    out.println("TotalTime: 0");
                    out.println("Complete");
                }
                break;
            case "startservice":
                String name = null;
                for (AndroidDevice.App app : device.apps()) {
                    if (action != null && action.startsWith(app.name() + ".")) {
                        name = app.name();
                    }
                }
                if (name == null) {
                    out.println("Error: Not found; no service started.");
                } else {
                    out.println("Starting service: " + intent);
                    if (device.pidOf(name) == 0) {
                        device.startProcess(name, null);
                    }
                }
                break;
            case "broadcast":
                out.println("Broadcasting: " + intent);
                out.println("Broadcast completed: result=0");
                break;
            case "force-stop":
                device.forceStop(operands.get(0));
                break;
            case "switch-user":
                // The owner, user 0, is the only user the stand-in has and the one it runs.
                break;
            default:
                out.println("Error: unknown command '" + command + "'");
                break;
        }
    }

    private void ime(String command, String id) {
        if (command.equals("set")) {
            out.println(device.setIme(id) ? "Input method " + id + " selected" : "Unknown input method " + id
                    + " cannot be selected for user #0");
        } else if (command.equals("enable") || command.equals("disable")) {
            out.println(device.enableIme(id, command.equals("enable")) ? "Input method " + id + ": now " + command
                    + "d" : "Unknown input method " + id + " cannot be " + command + "d for user #0");
        } else {
            out.println("Error: unknown command '" + command + "'");
        }
    }

    private void dumpsys(List<String> args) {
        if (args.equals(List.of("input_method"))) {
            out.println("Current Input Method Manager state:");
            out.println("  mCurMethodId=" + device.currentIme());
        } else if (args.equals(List.of("activity", "top"))) {
            String top = device.topActivity();
            String name = top.split("/")[0];
            out.println("TASK " + name + " id=1");
            out.println("  ACTIVITY " + top + " " + Integer.toHexString(top.hashCode()) + " pid=" + device.pidOf(name));
        } else {
            out.println("Can't find service: " + String.join(" ", args));
        }
    }

    /**
     * input tap X Y, swipe X1 Y1 X2 Y2 [MS], text TEXT (%s for a space), keyevent KEY... (a
     * number or a name, KEYCODE_ optional), with the coordinates of the display as it is turned.
     */
    private void input(String command, List<String> args) {
        switch (command) {
            case "tap":
                touch("DOWN", args.get(0), args.get(1));
                touch("UP", args.get(0), args.get(1));
                break;
            case "swipe":
                touch("DOWN", args.get(0), args.get(1));
                touch("MOVE", args.get(2), args.get(3));
                touch("UP", args.get(2), args.get(3));
                break;
            case "text":
                device.text(args.get(0).replace("%s", " "));
                break;
            case "keyevent":
                for (String key : args) {
                    device.key(KEY_CODES.getOrDefault(key, key.replace("KEYCODE_", "")));
                }
                break;
            default:
                out.println("usage: input tap X Y | swipe X1 Y1 X2 Y2 | text TEXT | keyevent KEY...");
                break;
        }
    }

    private void touch(String action, String x, String y) {
        device.tap(action, (int) Double.parseDouble(x), (int) Double.parseDouble(y));
    }

    /**
     * app_process DIR CLASS runs CLASS from the apk that $CLASSPATH names.
     */
    private void appProcess(String className) throws IOException {
        String classPath = env.getOrDefault("CLASSPATH", "");
        if (device.apps().stream().anyMatch(app -> app.path().equals(classPath))) {
            runProcess("app_process");
        } else {
            out.println("java.lang.ClassNotFoundException: Didn't find class \"" + className + "\" on path: "
                    + classPath);
        }
    }

    private void runFile(String path) throws IOException {
        AndroidDevice.FileEntry file = device.file(path);
        if (file == null) {
            out.println("/system/bin/sh: " + path + ": not found");
        } else if ((file.mode() & 0100) == 0) {
            out.println("/system/bin/sh: " + path + ": can't execute: Permission denied");
        } else {
            runProcess(path);
        }
    }

    /**
     * The process lasts until it is killed or the host closes the stream.
     */
    private void runProcess(String name) throws IOException {
        out.flush();
        int pid = device.startProcess(name, Thread.currentThread());
        try {
            in.transferTo(OutputStream.nullOutputStream());
        } catch (InterruptedIOException e) {
            // killed
        } finally {
            device.endProcess(pid);
        }
    }
}
