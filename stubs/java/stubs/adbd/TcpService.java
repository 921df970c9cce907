package stubs.adbd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
}
