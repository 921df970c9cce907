package stubs.adbd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Part of the Android device stand-in (see AdbdStandIn). A service of the stand-in device: it gets
 * one bidirectional byte stream opened by the adb server, e.g. "tcp:6668" for a forward or for the
 * code's "host:transport:SERIAL" + "tcp:6668", and serves it until it returns. The stream closes
 * when serve returns; reading gives -1 once the host has closed it.
 */
public interface TcpService {

    void serve(InputStream in, OutputStream out) throws IOException;

    /**
     * False while no process on the device listens on the port, so an OPEN is refused as adbd
     * refuses it.
     */
    default boolean isListening() {
        return true;
    }

    /**
     * Serves a stream by relaying it to a server on a loopback port until either side closes it.
     */
    static void relay(InputStream in, OutputStream out, int port) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            Thread upstream = new Thread(() -> {
                try {
                    in.transferTo(socket.getOutputStream());
                    socket.close();
                } catch (IOException e) {
                    // either side closed
                }
            }, "relay to " + port);
            upstream.start();
            try {
                InputStream fromServer = socket.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = fromServer.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                }
            } finally {
                upstream.interrupt();
            }
        }
    }
}
