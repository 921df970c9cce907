package stubs.adbd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the device's WebDriver server, which the
 * Android WebDriver app serves on device port 8080 under /wd/hub and the project reaches through an
 * adb forward. Debian's chromedriver does the work, speaking the JSON wire protocol the project's
 * Selenium 2 client sends, with a headless chromium as the device's browser; it is started on first
 * use on a free loopback port. Each HTTP request on the stream is passed to it as it came, but the
 * new-session request: that one asks for browserName "android", which chromedriver cannot start, so
 * it is given the device's browser instead (the chromium binary and its flags).
 */
final class WebDriverServer implements TcpService {

    private static final String BROWSER = "/usr/bin/chromium";
    private static final List<String> BROWSER_FLAGS = Arrays.asList("--headless", "--no-sandbox", "--disable-gpu",
            "--disable-quic", "--no-first-run", "--disable-background-networking", "--disable-component-update",
            "--disable-sync");

    private final AndroidDevice device;
    private Process driver;
    private int driverPort;

    WebDriverServer(AndroidDevice device) {
        this.device = device;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), driverPort())) {
            InputStream request = new BufferedInputStream(in);
            InputStream response = new BufferedInputStream(socket.getInputStream());
            for (;;) {
                Message message = Message.read(request);
                if (message == null) {
                    return;
                }
                if (message.start.matches("POST \\S*/session HTTP/.*")) {
                    message.body = deviceBrowser(message.body);
                }
                message.write(socket.getOutputStream());
                message = Message.read(response);
                if (message == null) {
                    return;
                }
                message.write(out);
            }
        }
    }

    /** The new-session request with the device's browser in its desired capabilities. */
    private byte[] deviceBrowser(byte[] body) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject capabilities = request.getJSONObject("desiredCapabilities");
            List<String> flags = new ArrayList<>(BROWSER_FLAGS);
            int ratio = device.density() / 160;
            flags.add("--window-size=" + device.displayWidth() / ratio + "," + device.displayHeight() / ratio);
            capabilities.put("browserName", "chrome");
            capabilities.put("goog:chromeOptions", new JSONObject().put("binary", BROWSER).put("args", new JSONArray(flags)));
            return request.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException("not a new-session request: " + e.getMessage());
        }
    }

    private synchronized int driverPort() throws IOException {
        if (driver == null) {
            try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                driverPort = socket.getLocalPort();
            }
            driver = new ProcessBuilder("chromedriver", "--port=" + driverPort, "--url-base=/wd/hub", "--silent")
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Process started = driver;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
            for (int i = 0; ; i++) {
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), driverPort)) {
                    break;
                } catch (IOException e) {
                    if (i == 100 || !driver.isAlive()) {
                        throw new IOException("chromedriver did not start", e);
                    }
                    sleep();
                }
            }
        }
        return driverPort;
    }

    private static void sleep() throws IOException {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** One HTTP/1.1 message: its start line, its header lines and a body of Content-Length bytes. */
    private static final class Message {
        String start;
        final List<String> headers = new ArrayList<>();
        byte[] body = new byte[0];

        /** Null at the end of the stream. */
        static Message read(InputStream in) throws IOException {
            Message message = new Message();
            message.start = line(in);
            if (message.start == null) {
                return null;
            }
            int length = 0;
            for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring("content-length:".length()).trim());
                } else {
                    message.headers.add(header);
                }
            }
            message.body = in.readNBytes(length);
            return message;
        }

        private static String line(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    return null;
                }
                line.write(c);
            }
            return line.toString(StandardCharsets.ISO_8859_1).trim();
        }

        void write(OutputStream out) throws IOException {
            StringBuilder head = new StringBuilder(start).append("\r\n");
            for (String header : headers) {
                head.append(header).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        }
    }
}
