package stubs.adbd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.syraro.utils.thrift.multiplexer.MultiplexerServer;
import com.syraro.utils.thrift.multiplexer.Session;

import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.device.DeviceProfile;

/**
 * Part of the Android device stand-in (see AdbdStandIn): the agent apk's shell process agent, the
 * DeviceProfile service on SHELL_PROCESS_AGENT_PORT. It speaks the project's stream multiplexer
 * without TLS, as DeviceAgent opens it with MultiplexerClient through the adb server: each tcp:
 * stream is relayed to the project's MultiplexerServer on a free loopback port, whose session
 * serves DeviceProfile on stream port 0. It listens while a process started with app_process
 * runs; kill() ends that process and the connection. Pointer, key and text input reach the
 * device's display.
 */
final class ShellProcessAgent implements TcpService {

    private static final String PROCESS = "app_process";

    private final AndroidDevice device;
    private final InetSocketAddress address;

    ShellProcessAgent(AndroidDevice device) throws IOException {
        this.device = device;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            address = new InetSocketAddress(InetAddress.getLoopbackAddress(), free.getLocalPort());
        }
        MultiplexerServer server = new MultiplexerServer(address);
        server.setSessionFactory(() -> {
            Session session = new Session();
            session.addProcessor(0, new DeviceProfile.Processor<>(ThriftAgents.iface(DeviceProfile.Iface.class,
                new Handler(session))));
            return session;
        });
        server.start();
    }

    @Override
    public boolean isListening() {
        return device.pidOf(PROCESS) != 0;
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        TcpService.relay(in, out, address.getPort());
    }

    /**
     * DeviceProfile for one connection.
     */
    public final class Handler {

        private final Session session;

        Handler(Session session) {
            this.session = session;
        }

        public void sendPointerEvent(PointerEventType type, int x, int y) {
            device.tap(type.name(), x, y);
        }

        /**
         * The stand-in's display follows one finger, the first.
         */
        public void sendMultitouchEvent(PointerEventType type, int x1, int y1, int x2, int y2) {
            device.tap(type.name(), x1, y1);
        }

        /**
         * A key reaches the device when it goes down.
         */
        public void sendKeyEvent(KeyEventType type, KeyCode keyCode, int metaState) {
            if (type == KeyEventType.DOWN) {
                device.key(keyCode.name());
            }
        }

        public void sendKeyCode(KeyCode keyCode) {
            device.key(keyCode.name());
        }

        public void typeText(String text) {
            device.text(text);
        }

        public void setUnknownAppsAllowed(boolean allowed) {
            device.putSetting("global", "install_non_market_apps", allowed ? "1" : "0");
        }

        public void clearOwnerProfile() {
            device.log("ShellProcessAgent", "Owner profile cleared");
        }

        public int getPid() {
            return device.pidOf(PROCESS);
        }

        public void kill() {
            device.kill(getPid());
            session.getChannel().close();
        }
    }
}
