package com.syraro.rdt.shared.util;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Queues;
import com.syraro.rdt.shared.config.ServerSettings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.thrift.transport.TIOStreamTransport;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class AdbUtils {
    /**
     * Holds the devices gathered by the first getDevices call. It stays null until then, and the
     * compareAndSet on it lets exactly one caller do the gathering.
     */
    private static final AtomicReference<BlockingQueue<IDevice>> devicesQueue = new AtomicReference<>();

    public static Collection<IDevice> getDevices() {
        // Only the caller that moves the reference off null gathers devices; every later call
        // skips straight to the return at the end.
        if (devicesQueue.compareAndSet(null, new LinkedBlockingQueue<>())) {
            // Listener callbacks feed this local queue, and the loop below drains it into the
            // shared one.
            final BlockingQueue<IDevice> queue = Queues
                    .newLinkedBlockingQueue();

            AndroidDebugBridge.init(false);
            AndroidDebugBridge.createBridge(findAdbPath(), false);

            AndroidDebugBridge.addDeviceChangeListener(
                    new AndroidDebugBridge.IDeviceChangeListener() {
                        @Override
                        public void deviceConnected(IDevice device) {
                        }

                        @Override
                        public void deviceDisconnected(IDevice device) {
                            queue.remove();
                        }

                        @Override
                        public void deviceChanged(IDevice device, int changeMask) {
                            // 4 is IDevice.CHANGE_BUILD_INFO
                            if ((changeMask & 4) != 0) {
                                queue.add(device);
                            }
                        }
                    });

            try {
                for (;;) {
                    // Gathering ends once five seconds pass with no new device. Example: with
                    // devices reported at 1 s and 3 s, the call returns at about 8 s.
                    final IDevice device = queue.poll(5, TimeUnit.SECONDS);
                    if (device == null) {
                        break;
                    }
                    devicesQueue.get().add(device);
                }
            } catch (final InterruptedException e) {
                // An interrupt stops gathering early but restores the flag, and whatever was
                // gathered is still checked below.
                Thread.currentThread().interrupt();
            }

            if (devicesQueue.get().isEmpty()) {
                // The shared reference stays set after this throw, so a later call returns the
                // empty collection instead of throwing again.
                throw new IllegalStateException("No device is connected.");
            }
        }

        // Callers get a read-only view of the shared queue.
        return Collections.unmodifiableCollection(devicesQueue.get());
    }

    /**
     * Candidates are checked in a fixed priority: the adb.path system property, an environment
     * variable with the same name, ServerSettings.adbPath, then 'adb.exe' and 'adb' in each PATH
     * directory, and last the SDK path under the Windows program-files folders. The first
     * candidate that exists is returned, and null means none was found.
     */
    public static String findAdbPath() {
        final List<String> paths = Lists.newArrayList();
        paths.add(System.getProperty("adb.path"));
        paths.add(System.getenv("adb.path"));
        paths.add(ServerSettings.adbPath);
        // Example: with PATH '/usr/bin:/opt/sdk', this adds '/usr/bin/adb.exe' and
        // '/opt/sdk/adb.exe', and the next line adds the same directories with '/adb'.
        paths.addAll(appendToEach(getPathDirectories(), "/adb.exe"));
        paths.addAll(appendToEach(getPathDirectories(), "/adb"));
        paths.addAll(appendToEach(
                removeEmptyEntries(Lists.newArrayList(
                        System.getenv("ProgramFiles"),
                        System.getenv("ProgramFiles(x86)"))),
                "/Android/android-sdk/platform-tools/adb.exe"
                        .replace('/', File.separatorChar)));

        // Null entries from unset properties and variables are dropped first, because new
        // File(null) throws NullPointerException.
        return findExistingPath(removeEmptyEntries(paths));
    }

    private static List<String> getPathDirectories() {
        final String pathEnv = System.getenv("PATH");
        if (Strings.isNullOrEmpty(pathEnv)) {
            return Collections.emptyList();
        }
        return Lists.newLinkedList(Splitter.on(File.pathSeparator).split(
                pathEnv));
    }

    private static String findExistingPath(final List<String> paths) {
        for (final String path : paths) {
            if (new File(path).exists()) {
                return path;
            }
        }
        return null;
    }

    private static List<String> appendToEach(final List<String> paths,
            final String suffix) {
        List<String> result = Lists.newLinkedList();
        for (final String path : paths) {
            result.add(path + suffix);
        }
        return result;
    }

    private static List<String> removeEmptyEntries(final List<String> paths) {
        final List<String> result = Lists.newLinkedList();
        for (final String path : paths) {
            if (!Strings.isNullOrEmpty(path)) {
                result.add(path);
            }
        }
        return result;
    }

    /**
     * Sends a host-serial killforward request straight to the adb server over a new socket.
     * Returns true only when the first 8 response bytes read 'OKAYOKAY'. An I/O failure, including
     * a stream that ends before 8 bytes, returns false, and the socket is closed in every case.
     */
    public static boolean killForward(final String serialNumber,
            final int localPort, final String remoteHost,
            final String remotePort) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.setTcpNoDelay(true);
            try {
                // If connecting to the bridge's current address fails, ddmlib is initialized and
                // the connection is tried once more; an IOException on that second try returns
                // false.
                socket.connect(new InetSocketAddress(AndroidDebugBridge
                        .getSocketAddress().getHostName(), AndroidDebugBridge
                        .getSocketAddress().getPort()));
            } catch (final Exception e) {
                AndroidDebugBridge.init(false);
                socket.connect(new InetSocketAddress(AndroidDebugBridge
                        .getSocketAddress().getHostName(), AndroidDebugBridge
                        .getSocketAddress().getPort()));
            }

            final DataOutputStream output = new DataOutputStream(
                    socket.getOutputStream());
            // Example: serial 'abc', local port 8080, remote 'localhost' and '9000' give the
            // 51-character command 'host-serial:abc:killforward:tcp:8080;localhost:9000', sent as
            // '0033' followed by that text.
            output.write(encodeCommand(String.format(
                    "host-serial:%s:killforward:tcp:%d;%s:%s", serialNumber,
                    localPort, remoteHost, remotePort)));
            output.flush();

            final DataInputStream input = new DataInputStream(
                    socket.getInputStream());
            // The code expects 'OKAY' twice in these eight bytes; any other content, including an
            // error status, returns false.
            final String header = readResponse(input, 8);
            if ("OKAYOKAY".equals(header)) {
                return true;
            }
            return false;
        } catch (final IOException e) {
            return false;
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (final IOException e) {
                    // Ignored
                }
            }
        }
    }

    /**
     * readFully blocks until exactly length bytes arrive and throws EOFException if the stream
     * ends first.
     */
    private static String readResponse(final DataInputStream input,
            final int length) throws IOException {
        final byte[] bytes = new byte[length];
        input.readFully(bytes);
        return decodeString(bytes);
    }

    /**
     * Returns an open Thrift transport whose socket to the adb server has been switched by the
     * handshake to the given TCP port on the device with that serial, so later reads and writes
     * reach that device port.
     */
    public static TTransport openTransport(final String localSerialNumber,
            final int remotePort) throws TTransportException {
        // Tries up to 10 times, waiting 2 seconds after each failure.
        for (int i = 0; i < 10; i++) {
            try {
                final TTransport transport = new TSocket(AndroidDebugBridge
                        .getSocketAddress().getHostName(), AndroidDebugBridge
                        .getSocketAddress().getPort());
                transport.open();

                sendTransportHandshake(transport, localSerialNumber,
                        remotePort);

                return transport;
            } catch (final TTransportException e) {
                try {
                    Thread.sleep(2000L);
                } catch (final InterruptedException e2) {
                    // An interrupt stops the retries at once and restores the flag, ending in the
                    // same exception as running out of attempts.
                    Thread.currentThread().interrupt();
                    break;
                }
                continue;
            }
        }

        throw new TTransportException("Failed to open transport");
    }

    /**
     * Runs the same handshake over streams that are already open and turns a Thrift transport
     * error into an IOException. On success the streams are tunnelled to the device port and left
     * open for the caller.
     */
    public static void openStreamTransport(DataInputStream in,
            DataOutputStream out, final String localSerialNumber,
            final int remotePort) throws IOException {
        Preconditions.checkNotNull(in);
        Preconditions.checkNotNull(out);

        try {
            TTransport adbHandshakeTransport = new TIOStreamTransport(in, out);
            sendTransportHandshake(adbHandshakeTransport, localSerialNumber,
                    remotePort);
        } catch (final TTransportException e) {
            throw new IOException(e);
        }
    }

    /**
     * The order matters: adb must first bind the connection to a device with host:transport before
     * the tcp: service request is sent to that device. A remotePort of zero or below throws
     * IllegalArgumentException.
     */
    private static void sendTransportHandshake(
            final TTransport adbHandshakeTransport,
            final String localSerialNumber, final int remotePort)
            throws TTransportException {
        Preconditions.checkNotNull(adbHandshakeTransport);
        Preconditions.checkNotNull(localSerialNumber);
        Preconditions.checkArgument(0 < remotePort);

        sendAdbCommand(adbHandshakeTransport, "host:transport:"
                + localSerialNumber);
        sendAdbCommand(adbHandshakeTransport, "tcp:" + remotePort);
    }

    /**
     * Any reply other than 'OKAY' counts as a failure. The next four bytes are read as a hex
     * length, and that many bytes are thrown as the error message. Example: 'FAIL' followed by
     * '0010' reads 16 bytes of message.
     */
    private static void sendAdbCommand(final TTransport adbHandshakeTransport,
            final String command) throws TTransportException {
        adbHandshakeTransport.write(encodeCommand(command));
        adbHandshakeTransport.flush();

        final String response = readTransportString(adbHandshakeTransport, 4);
        if ("OKAY".equals(response)) {
            return;
        }

        final String errorLengthString = readTransportString(
                adbHandshakeTransport, 4);
        final int errorLength = Integer.parseInt(errorLengthString, 16);
        final String errorString = readTransportString(adbHandshakeTransport,
                errorLength);
        throw new TTransportException(errorString);
    }

    private static String readTransportString(
            final TTransport adbHandshakeTransport, final int length)
            throws TTransportException {
        final byte[] bytes = new byte[length];
        adbHandshakeTransport.readAll(bytes, 0, length);
        return decodeString(bytes);
    }

    public static String decodeString(final byte[] bytes)
            throws AssertionError {
        try {
            return new String(bytes, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new AssertionError();
        }
    }

    /**
     * Prefixes the command with its length as four uppercase hex digits. Example: 'tcp:5555' has 8
     * characters and becomes '0008tcp:5555'. The length counts chars, which equals the UTF-8 byte
     * count only for ASCII commands.
     */
    public static byte[] encodeCommand(final String command) {
        try {
            return String.format("%04X%s", command.length(), command)
                    .getBytes("UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // UTF-8 encoding is always supported by the java virtual machine.
            throw new AssertionError();
        }
    }

    private AdbUtils() {
    }
}
