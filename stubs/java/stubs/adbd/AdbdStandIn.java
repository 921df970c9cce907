package stubs.adbd;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.solnetor.cloudtestlab.thrift.device2.AgentPort;

import static tv.solnetor.cloudtestlab.thrift.device.AgentPort.ANDROID_PROCESS_AGENT_PORT;
import static tv.solnetor.cloudtestlab.thrift.device.AgentPort.CHECKER_AGENT_PORT;
import static tv.solnetor.cloudtestlab.thrift.device.AgentPort.SHELL_PROCESS_AGENT_PORT;

/**
 * Stand-in for an Android device attached to this machine; it is not part of the project, it takes
 * the place of the phone. It plays adbd on a TCP port of the loopback address, so Debian's real
 * adb server does the host side:
 *
 * <pre>
 * mvn -q compile exec:java -Dexec.mainClass=stubs.adbd.AdbdStandIn
 * adb connect 127.0.0.1:5600
 * </pre>
 *
 * The port is the first argument, 5600 when none is given. Ports 5555 to 5585 are best avoided:
 * an adb server starting up takes a device there for an emulator and lists it a second time.
 *
 * The device (AndroidDevice) keeps its state in memory: properties, packages, settings, files,
 * activities, processes, rotation and input. It answers shell commands (Shell), file pushes and
 * pulls (SyncService) and tcp: streams through the services registered on its ports: screenshotd's
 * raw screen protocol (ScreenShotd) on SCREEN_SHOT_AGENT_PORT, drawing a display that follows the
 * input it gets, and the agent apk's Thrift services, each listening once DeviceAgent has started
 * it: AndroidProcessAgent on ANDROID_PROCESS_AGENT_PORT, ShellProcessAgent on
 * SHELL_PROCESS_AGENT_PORT and CheckerAgentService on CHECKER_AGENT_PORT; and the WebDriver server
 * (WebDriverServer) on 8080. Connect with 127.0.0.1, not localhost: the project skips "localhost:" serials.
 */
public final class AdbdStandIn {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5600;
        AndroidDevice device = new AndroidDevice();
        serve(device, port);
        System.out.println("Android device stand-in (" + device.property("ro.product.model")
                + ") waiting for adb: adb connect 127.0.0.1:" + port);
    }

    /**
     * Registers the device's services and plays its adbd on the loopback port (0 for a free one),
     * accepting on a thread of its own until the returned socket is closed.
     */
    public static ServerSocket serve(AndroidDevice device, int port) throws IOException {
        device.register(AgentPort.SCREEN_SHOT_AGENT_PORT.getValue(), new ScreenShotd(device));
        device.register(ANDROID_PROCESS_AGENT_PORT.getValue(), new AndroidProcessAgent(device));
        device.register(SHELL_PROCESS_AGENT_PORT.getValue(), new ShellProcessAgent(device));
        device.register(CHECKER_AGENT_PORT.getValue(), new CheckerAgentService(device));
        device.register(8080, new WebDriverServer(device));
        ExecutorService executor = Executors.newCachedThreadPool();
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        executor.execute(() -> {
            try (ServerSocket s = server) {
                for (;;) {
                    executor.execute(new AdbConnection(server.accept(), device, executor));
                }
            } catch (IOException e) {
                // closed
            }
        });
        return server;
    }

    private AdbdStandIn() {
    }
}
