// Stand-in for a device host of the lab, which is not part of this project: a made-up device on its
// own TLS MultiplexerServer that answers the remote window's control and screen shot calls from its
// state and draws its screen itself, showing what it has received.
package stubs.labserver;

import com.google.common.eventbus.Subscribe;
import com.syraro.utils.thrift.multiplexer.MultiplexerServer;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;
import com.syraro.utils.thrift.multiplexer.Session;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;


import org.apache.thrift.TException;

import stubs.adbd.AdbdStandIn;
import stubs.adbd.ApkManifest;
import stubs.adbd.ScreenShotd;
import stubs.adbd.AndroidDevice;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DeviceState;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.PixelFormat;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceControlServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TDeviceScreenShotServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

/**
 * One device and its host. A connection is let in by connect with the launch token the lab
 * server handed out for this device; ping works without. What the device shows is kept under
 * this object's lock, and the state pushes it causes are sent under it too.
 */
final class DeviceHost {
    /** A touch held this long without moving away copies the typed text to the clipboard. */
    private static final long LONG_PRESS_MILLIS = 1000;

    final LabServer lab;
    final String id;
    final DeviceInfo info;
    /** Points per rental unit; 0 for a free device. */
    final int points;
    final Map<String, String> extendedFields = new LinkedHashMap<>();
    private final List<LocaleInfo> locales = new ArrayList<>();
    /** iOS for the client, which then sends touches in the natural orientation's coordinates. */
    final boolean apple;
    private final boolean dummyGps;
    private final boolean webCapture;
    private final boolean rebootable;
    private final boolean resettable;
    /** Whether the ADBD stream plays a tone (DeviceStreams). */
    final boolean sound;
    private final double dpi;
    private final Color background;
    private final List<Connection> connections = new ArrayList<>();
    /** The Android device stand-in behind the ADBD stream, started with the first adb stream. */
    private ServerSocket adbd;

    private DisplayRotation rotation;
    private String clipboard;
    private boolean wifi;
    private boolean ime;
    private LocaleInfo locale;
    private final List<String> installed = new ArrayList<>();
    /** The app or screen in front; null for the home screen. */
    private String foreground;
    private String url;
    private String gps;
    /** The last thing done to the device as a whole, shown on its screen. */
    private String note;
    private final StringBuilder text = new StringBuilder();
    private final LinkedList<String> keys = new LinkedList<>();
    private PointerEventType touchType;
    private Point touch;
    private Point touch2;
    private Point touchDown;
    private long touchDownAt;
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private int uploadCount;

    DeviceHost(final LabServer lab, final String id, final Properties data) {
        this.lab = lab;
        this.id = id;
        final String prefix = "device." + id + ".";
        final String modelName = value(data, prefix + "modelName");
        apple = modelName.startsWith("iPhone ") || modelName.startsWith("iPad ");
        dummyGps = Boolean.parseBoolean(value(data, prefix + "dummyGps"));
        webCapture = Boolean.parseBoolean(value(data, prefix + "webCapture"));
        rebootable = Boolean.parseBoolean(value(data, prefix + "rebootable"));
        resettable = Boolean.parseBoolean(value(data, prefix + "resettable"));
        sound = Boolean.parseBoolean(value(data, prefix + "sound"));
        dpi = Double.parseDouble(value(data, prefix + "dpi"));
        points = Integer.parseInt(value(data, prefix + "points"));
        background = Color.getHSBColor(Math.floorMod(id.hashCode(), 360) / 360f, 0.5f, 0.45f);
        for (final String name : value(data, prefix + "locales").split(",")) {
            final String[] parts = name.trim().split("_");
            locales.add(new LocaleInfo(parts[0], parts.length > 1 ? parts[1] : "", ""));
        }
        for (final String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix + "extended.")) {
                extendedFields.put(key.substring((prefix + "extended.").length()), value(data, key));
            }
        }
        final List<String> missing = new ArrayList<>();
        if (!dummyGps) {
            missing.add("dummy GPS");
        }
        if (!webCapture) {
            missing.add("web page capture");
        }
        if (!rebootable) {
            missing.add("reboot");
        }
        if (!resettable) {
            missing.add("reset");
        }
        final String[] day = value(data, prefix + "releaseDay").split("-");
        final String host = value(data, prefix + "host");
        info = new DeviceInfo(id, modelName, value(data, prefix + "boardName"), value(data, prefix + "osVersion"),
                value(data, prefix + "productName"), id,
                new YearMonthDay(Integer.parseInt(day[0]), Integer.parseInt(day[1]), Integer.parseInt(day[2])),
                Integer.parseInt(value(data, prefix + "width")), Integer.parseInt(value(data, prefix + "height")),
                value(data, prefix + "carrier"), value(data, prefix + "manufacturer"), "", "", "", "",
                value(data, prefix + "processor"), value(data, prefix + "gpu"), value(data, prefix + "ram"),
                value(data, prefix + "rom"), host, host, Integer.parseInt(value(data, prefix + "port")),
                value(data, prefix + "serverLocation"), String.join(", ", missing), value(data, prefix + "buildId"),
                value(data, prefix + "imei"));
        info.setIsSoundAvailable(sound);
        factoryReset();
    }

    private static String value(final Properties data, final String key) {
        return data.getProperty(key, "").trim();
    }

    /** The port of the Android device stand-in behind the ADBD stream, started on first use. */
    synchronized int adbdPort() throws IOException {
        if (adbd == null) {
            final AndroidDevice device = new AndroidDevice();
            if (!info.getImei().isEmpty()) {
                device.setProperty("persist.radio.imei", info.getImei());
            }
            adbd = AdbdStandIn.serve(device, 0);
        }
        return adbd.getLocalPort();
    }

    void start(final byte[] keyStore, final String password) throws IOException {
        final MultiplexerServer server = new MultiplexerServer(new InetSocketAddress(info.getLocalIp(), info.getPort()));
        server.setTlsEnabled(keyStore, password);
        server.setHeartbeatPeriod(30, TimeUnit.SECONDS);
        server.setSessionFactory(() -> new Connection().session);
        server.start();
        LabServer.log(id + ": device host on " + info.getLocalIp() + ":" + info.getPort());
    }

    private void log(final String message) {
        LabServer.log(id + ": " + message);
    }

    /** A rental ended: its windows are sent away and the device is wiped for the next user. */
    synchronized void rentalEnded() {
        factoryReset();
        disconnectAll();
    }

    synchronized void disconnectAll() {
        for (final Connection connection : new ArrayList<>(connections)) {
            connection.session.getChannel().close();
        }
    }

    private void factoryReset() {
        rotation = DisplayRotation.ROTATION_0;
        clipboard = "";
        wifi = true;
        ime = false;
        locale = locales.get(0);
        installed.clear();
        foreground = null;
        url = null;
        gps = null;
        text.setLength(0);
        keys.clear();
        touchType = null;
        touch = null;
        touch2 = null;
        uploads.clear();
        note = null;
    }

    /** What the screen shows, for tests: app in front, installed apps, URL, GPS, Wi-Fi, locale, note. */
    synchronized List<Object> shown() {
        return java.util.Arrays.asList(foreground, new ArrayList<>(installed), url, gps, wifi,
                locale.getLanguage() + "_" + locale.getCountry(), note);
    }

    private void pushState(final DeviceState state) {
        for (final Connection connection : connections) {
            connection.push(state);
        }
    }

    private boolean install(final byte[] data) {
        if (data.length == 0) {
            return false;
        }
        final String name = packageName(data);
        if (!installed.contains(name)) {
            installed.add(name);
        }
        foreground = name;
        note = "installed and launched " + name;
        log(note);
        return true;
    }

    /**
     * The package of an APK-like zip's AndroidManifest.xml (text or binary), the app of an
     * iOS-like zip's Payload/NAME.app, else the upload's size.
     */
    static String packageName(final byte[] data) {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                final Matcher app = Pattern.compile("Payload/([^/]+)\\.app/").matcher(entry.getName());
                if (app.lookingAt()) {
                    return app.group(1);
                }
                if (entry.getName().equals("AndroidManifest.xml")) {
                    final String name = ApkManifest.packageName(zip.readAllBytes());
                    if (name != null) {
                        return name;
                    }
                }
            }
        } catch (final IOException | RuntimeException e) {
            // not a readable zip
        }
        return "app of " + data.length + " bytes";
    }

    /**
     * The screen at the requested size. The picture keeps the device's natural orientation and
     * what is on it turns with the rotation, as in a phone's frame buffer; the client turns it back.
     */
    synchronized BufferedImage draw(final int width, final int height) {
        final int w = info.getWidth();
        final int h = info.getHeight();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.scale((double) width / w, (double) height / h);
        final AffineTransform natural = g.getTransform();
        final int turns = rotation.getValue();
        g.translate(turns == 1 || turns == 2 ? w : 0, turns >= 2 ? h : 0);
        g.rotate(turns * Math.PI / 2);
        final int viewWidth = turns % 2 == 0 ? w : h;
        final int viewHeight = turns % 2 == 0 ? h : w;
        g.setColor(background);
        g.fillRect(0, 0, viewWidth, viewHeight);

        final int size = Math.min(w, h) / 22;
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size * 2));
        int y = size * 3;
        g.drawString(info.getModelName(), size, y);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
        final String typed = text.length() > 300 ? "..." + text.substring(text.length() - 300) : text.toString();
        final String[] lines = {
            (apple ? "iOS " : "Android ") + info.getAndroidVersion() + ", " + info.getProductName(),
            "Rotation " + turns * 90 + "\u00b0   Wi-Fi " + (wifi ? "on" : "off") + "   " + locale.getLanguage() + "_" + locale.getCountry(),
            "App: " + (foreground != null ? foreground : "home screen"),
            "Installed: " + (installed.isEmpty() ? "-" : String.join(", ", installed)),
            "URL: " + (url != null ? url : "-"),
            "GPS: " + (gps != null ? gps : "-"),
            "Keys: " + String.join(" ", keys),
            "Clipboard: " + clipboard,
            "Touch: " + (touch == null ? "-" : touchType + " " + touch.x + "," + touch.y
                    + (touch2 != null ? " and " + touch2.x + "," + touch2.y : "")),
            note != null ? note : "",
            "Text: " + typed };
        for (final String line : lines) {
            for (final String part : wrap(g.getFontMetrics(), line, viewWidth - 2 * size)) {
                y += size * 3 / 2;
                g.drawString(part, size, y);
            }
        }

        if (apple) {
            g.setTransform(natural);
        }
        final int radius = Math.min(w, h) / 25;
        g.setColor(Color.YELLOW);
        g.setStroke(new BasicStroke(radius / 4f));
        for (final Point p : new Point[] { touch, touch2 }) {
            if (p != null) {
                g.drawOval(p.x - radius, p.y - radius, radius * 2, radius * 2);
                if (touchType != PointerEventType.UP) {
                    g.fillOval(p.x - radius / 2, p.y - radius / 2, radius, radius);
                }
            }
        }
        if (touch != null && touch2 != null) {
            g.drawLine(touch.x, touch.y, touch2.x, touch2.y);
        }
        g.dispose();
        return image;
    }

    /** Where the last touch landed (tests read it). */
    synchronized Point touch() {
        return touch;
    }

    /** The last keys pressed, oldest first (tests read them). */
    synchronized List<String> keys() {
        return new ArrayList<>(keys);
    }

    private static List<String> wrap(final FontMetrics metrics, final String text, final int width) {
        final List<String> lines = new ArrayList<>();
        for (final String paragraph : text.split("\n", -1)) {
            int start = 0;
            do {
                int end = start + 1;
                while (end < paragraph.length() && metrics.stringWidth(paragraph.substring(start, end + 1)) <= width) {
                    end++;
                }
                lines.add(paragraph.substring(start, Math.min(end, paragraph.length())));
                start = end;
            } while (start < paragraph.length());
        }
        return lines;
    }

    /** A page the device's browser "shows": the URL in its bar, one screen, or three for the full page. */
    private byte[] page(final String pageUrl, final boolean full) throws ServiceException {
        final int width = info.getWidth() / 2;
        final int screen = info.getHeight() / 2;
        final int screens = full ? 3 : 1;
        final BufferedImage image = new BufferedImage(width, screen * screens, BufferedImage.TYPE_INT_RGB);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        final int size = width / 24;
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, screen * screens);
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(0, 0, width, size * 2);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
        g.drawString(pageUrl, size / 2, size * 3 / 2);
        for (int i = 0; i < screens; i++) {
            int y = i * screen + size * 3;
            for (final String line : wrap(g.getFontMetrics(), (full ? "Full page" : "First view") + " of " + pageUrl
                    + "\nscreen " + (i + 1) + " of " + screens + ", captured on " + info.getModelName(), width - 2 * size)) {
                y += size * 3 / 2;
                g.drawString(line, size, y);
            }
            g.drawLine(0, (i + 1) * screen - 1, width, (i + 1) * screen - 1);
        }
        g.dispose();
        return jpeg(image, 90);
    }

    static byte[] jpeg(final BufferedImage image, final int quality) throws ServiceException {
        try {
            return ScreenShotd.jpeg(image, quality);
        } catch (final IOException e) {
            throw new ServiceException(ErrorCode.IO).setMessage(e.toString());
        }
    }

    /** The smallest rectangle holding every pixel that differs; null if none does. */
    private static Rectangle changedArea(final int[] before, final int[] after, final int width, final int height) {
        if (before == null || before.length != after.length) {
            return new Rectangle(0, 0, width, height);
        }
        int minX = width;
        int minY = height;
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (before[y * width + x] != after[y * width + x]) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = y;
                }
            }
        }
        return maxX < 0 ? null : new Rectangle(minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /** One client connection; the remote window opens one for control and one for screen shots. */
    private final class Connection {
        final Session session = new Session();
        private volatile boolean connected;
        private boolean watching;
        private TDeviceControlServiceOutboundProtocol.Client pushClient;
        private int width = info.getWidth() / 2;
        private int height = info.getHeight() / 2;
        /** The pixels of the last picture sent, which the next diff is made against. */
        private int[] sent;

        Connection() {
            session.addProcessor(ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue(),
                    new TDeviceControlServiceInboundProtocol.Processor<>(new Control()));
            session.addProcessor(ServiceId.DEVICE_SCREEN_SHOT_SERVICE_ID.getValue(),
                    new TDeviceScreenShotServiceInboundProtocol.Processor<>(new ScreenShots()));
            session.addChannelHandler(ServiceId.ADBD_SERVICE_ID.getValue(), new DeviceStreams(DeviceHost.this));
            session.getEventBus().register(new Object() {
                @Subscribe
                public void onClosed(final OnClosedEvent event) {
                    synchronized (DeviceHost.this) {
                        connections.remove(Connection.this);
                    }
                }
            });
        }

        void connect(final String clientName, final String loginToken, final String deviceId) throws ServiceException {
            if (!id.equals(deviceId) || !lab.isLaunchToken(id, loginToken)) {
                log("connect of " + clientName + " refused: not launched with this token");
                throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("not launched with this token");
            }
            synchronized (DeviceHost.this) {
                if (!connected) {
                    connections.add(this);
                }
                connected = true;
            }
            log(clientName + " connected from " + session.getChannel().getRemoteAddress());
        }

        private void check() throws ServiceException {
            if (!connected) {
                throw new ServiceException(ErrorCode.ILLEGAL_STATE).setMessage("connect first");
            }
        }

        void push(final DeviceState state) {
            if (!watching) {
                return;
            }
            try {
                if (pushClient == null) {
                    pushClient = new TDeviceControlServiceOutboundProtocol.Client(
                            session.getProtocol(ServiceId.DEVICE_CONTROL_SERVICE_ID.getValue()));
                }
                pushClient.onDeviceStateChanged(state);
            } catch (final TException e) {
                log("push failed: " + e);
            }
        }

        private final class ScreenShots implements TDeviceScreenShotServiceInboundProtocol.Iface {
            @Override
            public void connect(final String clientName, final String loginToken, final String deviceId,
                    final boolean primary) throws ServiceException {
                Connection.this.connect(clientName, loginToken, deviceId);
            }

            @Override
            public void setScreenShotSize(final int width, final int height) throws ServiceException {
                check();
                if (width <= 0 || height <= 0 || width > 4096 || height > 4096) {
                    throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage(width + "x" + height);
                }
                Connection.this.width = width;
                Connection.this.height = height;
                sent = null;
            }

            /**
             * The client passes its JPEG quality. Answers the part of the picture that changed
             * since the last one sent on this connection (all of it after a new size), or nothing.
             */
            @Override
            public List<ScreenShotDiff> takeScreenShot(final int quality) throws ServiceException {
                check();
                final BufferedImage frame = draw(width, height);
                final int[] pixels = ((DataBufferInt) frame.getRaster().getDataBuffer()).getData();
                final Rectangle area = changedArea(sent, pixels, width, height);
                sent = pixels;
                if (area == null) {
                    return Collections.emptyList();
                }
                final BufferedImage part = new BufferedImage(area.width, area.height, BufferedImage.TYPE_INT_RGB);
                part.getGraphics().drawImage(frame, -area.x, -area.y, null);
                return Collections.singletonList(new ScreenShotDiff(area.x, area.y, ByteBuffer.wrap(jpeg(part, quality)),
                        area.width, area.height, System.currentTimeMillis()));
            }
        }

        private final class Control implements TDeviceControlServiceInboundProtocol.Iface {
            @Override
            public void connect(final String clientName, final String loginToken, final String deviceId,
                    final boolean primary) throws ServiceException {
                Connection.this.connect(clientName, loginToken, deviceId);
            }

            @Override
            public boolean ping() {
                return true;
            }

            @Override
            public void logUserAction(final String action, final String parameter0Name, final String parameter0Value,
                    final String parameter1Name, final String parameter1Value, final String parameter2Name,
                    final String parameter2Value) {
                log("user action " + action + " " + parameter0Name + "=" + parameter0Value + " " + parameter1Name
                        + "=" + parameter1Value + " " + parameter2Name + "=" + parameter2Value);
            }

            /** The client's own locale; the device keeps its own (setDeviceLocale). */
            @Override
            public void setLocaleInfo(final LocaleInfo localeInfo) throws ServiceException {
                check();
            }

            @Override
            public String getModelName() throws ServiceException {
                check();
                return info.getModelName();
            }

            @Override
            public String getBoardName() throws ServiceException {
                check();
                return info.getBoardName();
            }

            @Override
            public String getAndroidVersion() throws ServiceException {
                check();
                return info.getAndroidVersion();
            }

            @Override
            public String getBuildId() throws ServiceException {
                check();
                return info.getBuildId();
            }

            @Override
            public String getImei() throws ServiceException {
                check();
                return info.getImei();
            }

            /** 0: no preferred window size, as for a device without device data. */
            @Override
            public int getDefaultWindowSizeRatio() throws ServiceException {
                check();
                return 0;
            }

            @Override
            public DisplayInfo getDisplayInfo() throws ServiceException {
                check();
                return new DisplayInfo(info.getWidth(), info.getHeight(), PixelFormat.RGBA_8888, dpi, dpi);
            }

            /** A touch held still for a second copies the typed text to the clipboard. */
            @Override
            public void sendPointerEvent(final PointerEventType type, final int x, final int y) {
                if (!connected) {
                    return;
                }
                synchronized (DeviceHost.this) {
                    touchType = type;
                    touch = new Point(x, y);
                    touch2 = null;
                    final long now = System.currentTimeMillis();
                    if (type == PointerEventType.DOWN) {
                        touchDown = touch;
                        touchDownAt = now;
                    } else if (type == PointerEventType.UP && touchDown != null && now - touchDownAt >= LONG_PRESS_MILLIS
                            && touchDown.distance(touch) < Math.min(info.getWidth(), info.getHeight()) / 25 && text.length() > 0) {
                        clipboard = text.toString();
                        note = "long press: copied the text";
                        pushState(new DeviceState().setClipboardText(clipboard));
                    }
                }
            }

            @Override
            public void sendMultitouchEvent(final PointerEventType type, final int x1, final int y1, final int x2,
                    final int y2) {
                if (!connected) {
                    return;
                }
                synchronized (DeviceHost.this) {
                    touchType = type;
                    touch = new Point(x1, y1);
                    touch2 = new Point(x2, y2);
                    touchDown = null;
                }
            }

            /** Keys count when pressed. DEL deletes a typed character, ENTER starts a line, HOME goes home. */
            @Override
            public void sendKeyEvent(final KeyEventType type, final KeyCode key, final int repeatCount) {
                if (!connected || type != KeyEventType.DOWN) {
                    return;
                }
                synchronized (DeviceHost.this) {
                    if (key == KeyCode.DEL && text.length() > 0) {
                        text.setLength(text.length() - 1);
                    } else if (key == KeyCode.ENTER) {
                        text.append('\n');
                    } else if (key == KeyCode.HOME) {
                        foreground = null;
                    }
                    keys.add(key != null ? key.name() : "?");
                    if (keys.size() > 8) {
                        keys.removeFirst();
                    }
                }
            }

            @Override
            public void sendStringEvent(final String string) {
                sendDirectInput(string);
            }

            @Override
            public void sendDirectInput(final String string) {
                if (!connected) {
                    return;
                }
                synchronized (DeviceHost.this) {
                    text.append(string);
                }
            }

            @Override
            public void sendClipboardText(final String string) {
                if (!connected) {
                    return;
                }
                synchronized (DeviceHost.this) {
                    clipboard = string;
                }
            }

            @Override
            public void rotate() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    rotation = DisplayRotation.findByValue((rotation.getValue() + 1) % 4);
                    pushState(new DeviceState().setDisplayRotation(rotation));
                }
            }

            @Override
            public void backToPreviousActivity() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    foreground = null;
                    note = "back to the previous screen";
                }
            }

            @Override
            public boolean installAndLaunch(final ByteBuffer apk) throws ServiceException {
                check();
                final byte[] data = new byte[apk.remaining()];
                apk.duplicate().get(data);
                synchronized (DeviceHost.this) {
                    return install(data);
                }
            }

            @Override
            public String prepareDataUploading() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    final String dataId = "upload-" + ++uploadCount;
                    uploads.put(dataId, new ByteArrayOutputStream());
                    return dataId;
                }
            }

            @Override
            public void uploadAndAppendData(final String dataId, final ByteBuffer data) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    final ByteArrayOutputStream upload = upload(dataId);
                    final byte[] bytes = new byte[data.remaining()];
                    data.duplicate().get(bytes);
                    upload.write(bytes, 0, bytes.length);
                }
            }

            @Override
            public void removeData(final String dataId) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    uploads.remove(dataId);
                }
            }

            @Override
            public boolean installAndLaunchByData(final String dataId) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    return install(upload(dataId).toByteArray());
                }
            }

            private ByteArrayOutputStream upload(final String dataId) throws ServiceException {
                final ByteArrayOutputStream upload = uploads.get(dataId);
                if (upload == null) {
                    throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("no upload " + dataId);
                }
                return upload;
            }

            @Override
            public boolean openUrl(final String newUrl) throws ServiceException {
                check();
                if (newUrl.trim().isEmpty()) {
                    return false;
                }
                synchronized (DeviceHost.this) {
                    url = newUrl.trim();
                    foreground = "Browser";
                    return true;
                }
            }

            @Override
            public boolean setDummyGPSLocation(final double latitude, final double longitude) throws ServiceException {
                check();
                if (!dummyGps || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                    return false;
                }
                synchronized (DeviceHost.this) {
                    gps = String.format("%.5f, %.5f", latitude, longitude);
                    return true;
                }
            }

            @Override
            public boolean isUnsupportedDummyGpsLocationFunction() throws ServiceException {
                check();
                return !dummyGps;
            }

            @Override
            public void setWebDriverEnabled(final boolean newValue) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    note = "WebDriver " + (newValue ? "on" : "off");
                }
            }

            /** Opens the page and answers the inspector's address for it. */
            @Override
            public String openUrlWithWebInspector(final String serverUrl, final String targetUrl) throws ServiceException {
                if (!openUrl(targetUrl)) {
                    throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("no URL");
                }
                synchronized (DeviceHost.this) {
                    note = "web inspector on";
                }
                return serverUrl + "/client/#" + id;
            }

            @Override
            public boolean deleteNormalInstalledPackages() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    installed.clear();
                    foreground = null;
                    note = "installed apps deleted";
                    return true;
                }
            }

            /** The apps' data: the typed text and the browser's page. */
            @Override
            public boolean deleteApplicationData() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    text.setLength(0);
                    url = null;
                    foreground = null;
                    note = "application data deleted";
                    return true;
                }
            }

            @Override
            public boolean doFactoryReset() throws ServiceException {
                return resetDevice();
            }

            @Override
            public boolean setWifiEnabled(final boolean newValue) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    wifi = newValue;
                    return true;
                }
            }

            @Override
            public boolean isWifiEnabled() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    return wifi;
                }
            }

            @Override
            public boolean setClientPcImeEnabled(final boolean newValue) throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    ime = newValue;
                    return true;
                }
            }

            @Override
            public boolean isClientPcImeEnabled() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    return ime;
                }
            }

            @Override
            public boolean isNotSupportedToCaptureWebPagesByAndroidDriver() throws ServiceException {
                check();
                return !webCapture;
            }

            @Override
            public CaptureWebPageByWebDriverResult captureWebPageByWebDriver(final String pageUrl) throws ServiceException {
                check();
                if (!webCapture) {
                    throw new ServiceException(ErrorCode.NOT_IMPLEMENTED).setMessage("no web page capture");
                }
                openUrl(pageUrl);
                return new CaptureWebPageByWebDriverResult(ByteBuffer.wrap(page(pageUrl, false)),
                        ByteBuffer.wrap(page(pageUrl, true)));
            }

            @Override
            public boolean isSoundSupported(final String deviceId) throws ServiceException {
                check();
                return sound;
            }

            /** Pushes the rotation and the clipboard now and whenever they change. */
            @Override
            public void startWatchingEvents() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    watching = true;
                    push(new DeviceState().setDisplayRotation(rotation).setClipboardText(clipboard));
                }
            }

            @Override
            public List<LocaleInfo> getAvailableDeviceLocales() throws ServiceException {
                check();
                return new ArrayList<>(locales);
            }

            @Override
            public void setDeviceLocale(final LocaleInfo localeInfo) throws ServiceException {
                check();
                for (final LocaleInfo available : locales) {
                    if (available.getLanguage().equals(localeInfo.getLanguage())
                            && available.getCountry().equals(localeInfo.getCountry())) {
                        synchronized (DeviceHost.this) {
                            locale = available;
                        }
                        return;
                    }
                }
                throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("locale not available");
            }

            @Override
            public LocaleInfo getDeviceLocale() throws ServiceException {
                check();
                synchronized (DeviceHost.this) {
                    return locale;
                }
            }

            @Override
            public boolean isDeviceResettableByUser() throws ServiceException {
                check();
                return resettable;
            }

            @Override
            public boolean resetDevice() throws ServiceException {
                check();
                if (!resettable) {
                    return false;
                }
                synchronized (DeviceHost.this) {
                    factoryReset();
                    note = "factory reset at " + LocalTime.now().truncatedTo(ChronoUnit.SECONDS);
                    log(note);
                    pushState(new DeviceState().setDisplayRotation(rotation).setClipboardText(clipboard));
                    return true;
                }
            }

            @Override
            public boolean isDeviceRebootableByUser() throws ServiceException {
                check();
                return rebootable;
            }

            /** A reboot closes the app in front; installed apps and settings stay. */
            @Override
            public boolean rebootDevice() throws ServiceException {
                check();
                if (!rebootable) {
                    return false;
                }
                synchronized (DeviceHost.this) {
                    foreground = null;
                    note = "rebooted at " + LocalTime.now().truncatedTo(ChronoUnit.SECONDS);
                    log(note);
                    return true;
                }
            }

            @Override
            public boolean canStartAccessibilitySettingsActibity() throws ServiceException {
                check();
                return !apple;
            }

            @Override
            public void startAccessibilitySettingsActivity() throws ServiceException {
                startSettings("Accessibility settings");
            }

            @Override
            public boolean canStartDateTimeSettingsActibity() throws ServiceException {
                check();
                return !apple;
            }

            @Override
            public void startDateTimeSettingsActivity() throws ServiceException {
                startSettings("Date and time settings");
            }

            private void startSettings(final String activity) throws ServiceException {
                check();
                if (apple) {
                    throw new ServiceException(ErrorCode.NOT_IMPLEMENTED).setMessage("no " + activity);
                }
                synchronized (DeviceHost.this) {
                    foreground = activity;
                }
            }
        }
    }
}
