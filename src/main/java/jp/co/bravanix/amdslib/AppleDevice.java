package jp.co.bravanix.amdslib;

import com.dd.plist.PropertyListParser;
import com.google.common.base.Charsets;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.Uninterruptibles;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpProgressMonitor;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import jp.co.bravanix.amdslib.impl.ImobiledeviceLibrary;
import jp.co.bravanix.amdslib.impl.PlistLibrary;
import jp.co.bravanix.amdslib.impl.UsbmuxdLibrary;
import jp.co.bravanix.amdslib.utils.Services;

/**
 * An iOS device found by {@link AppleDeviceListService}. Device values and screenshots come from
 * lockdownd and screenshotr, forwards go through usbmuxd, shell commands and files go over ssh
 * (root, through a forward to the device's port 22) and applications are handled by
 * ideviceinstaller on this machine. Nothing is asked of the device until a method needs it.
 */
final class AppleDevice implements IAppleDevice {

    private static final String LABEL = "amdslib";
    private static final int SSH_PORT = 22;
    private static final int ETIMEDOUT = 110;

    private final UsbmuxdLibrary _usbmuxdLibrary;
    private final PlistLibrary _plistLibrary;
    private final ImobiledeviceLibrary _imobiledeviceLibrary;
    private final String _udid;
    private final IServerCommandExecutor _commandExecutor = new ServerCommandExecutor();
    private final ExecutorService _executor;
    /** Listening sockets of the forwards, keyed by host port. */
    private final Map<Integer, ServerSocket> _forwards = Maps.newConcurrentMap();
    private volatile String _sshPassword;
    private volatile String _ideviceInstallerPath;
    private volatile int _timeoutMillis;

    /** Read once: the hardware does not change, and each touch and the device's removal ask for it. */
    private volatile IProductType _productType;

    AppleDevice(final UsbmuxdLibrary usbmuxdLibrary, final PlistLibrary plistLibrary,
            final ImobiledeviceLibrary imobiledeviceLibrary, final String udid) {
        _usbmuxdLibrary = usbmuxdLibrary;
        _plistLibrary = plistLibrary;
        _imobiledeviceLibrary = imobiledeviceLibrary;
        _udid = udid;
        _executor = Services.newThreadPooledExecutor("AppleDevice " + udid);
    }

    /**
     * Closes the forwards and stops the running tasks.
     */
    void dispose() {
        for (final Integer hostPort : _forwards.keySet())
            removeForward(hostPort, 0);
        _executor.shutdownNow();
    }

    // -------------------------------------------------------------------------
    // lockdownd and screenshotr

    @Override
    public String getUdid() {
        return _udid;
    }

    @Override
    public String getDeviceName() {
        final Pointer device = newDevice();
        try {
            final Pointer client = newLockdownClient(device);
            try {
                final PointerByReference name = new PointerByReference();
                AppleDeviceException.handleLockdownResult(_imobiledeviceLibrary.lockdownd_get_device_name(client, name));
                return takeString(name.getValue());
            } finally {
                _imobiledeviceLibrary.lockdownd_client_free(client);
            }
        } finally {
            _imobiledeviceLibrary.idevice_free(device);
        }
    }

    @Override
    public String getPropertyListAsString() {
        return getValueAsXml(null);
    }

    @Override
    public IProductCategory getProductCategory() {
        return getProductType().getProductCategory();
    }

    @Override
    public IProductType getProductType() {
        if (_productType == null)
            _productType = IProductType.getDeviceTypeByCodeName(getStringValue("HardwareModel"));
        return _productType;
    }

    @Override
    public String getSoftwareVersion() {
        return getStringValue("ProductVersion");
    }

    @Override
    public byte[] getScreenshotAsTiff() {
        final Pointer device = newDevice();
        try {
            final PointerByReference service = new PointerByReference();
            final Pointer client = newLockdownClient(device);
            try {
                final int result = _imobiledeviceLibrary.lockdownd_start_service(client, "com.apple.mobile.screenshotr", service);
                // screenshotr is only there once the developer disk image is mounted
                if (result == AppleDeviceException.RawErrorCode.LOCKDOWN_INVALID_SERVICE.getNativeErrorCode())
                    throw new AppleDeviceException(AppleDeviceException.RawErrorCode.SCREENSHOTR_NO_DEVELOPER_DISK_IMAGE);
                AppleDeviceException.handleLockdownResult(result);
            } finally {
                _imobiledeviceLibrary.lockdownd_client_free(client);
            }
            try {
                final PointerByReference screenshotr = new PointerByReference();
                AppleDeviceException.handleScreenshotrResult(_imobiledeviceLibrary.screenshotr_client_new(device, service.getValue(), screenshotr));
                try {
                    final PointerByReference data = new PointerByReference();
                    final LongByReference size = new LongByReference();
                    AppleDeviceException.handleScreenshotrResult(_imobiledeviceLibrary.screenshotr_take_screenshot(screenshotr.getValue(), data, size));
                    final byte[] tiff = data.getValue().getByteArray(0, (int) size.getValue());
                    Native.free(Pointer.nativeValue(data.getValue()));
                    return tiff;
                } finally {
                    _imobiledeviceLibrary.screenshotr_client_free(screenshotr.getValue());
                }
            } finally {
                _imobiledeviceLibrary.lockdownd_service_descriptor_free(service.getValue());
            }
        } finally {
            _imobiledeviceLibrary.idevice_free(device);
        }
    }

    @Override
    public BufferedImage getScreenshot() {
        try {
            return ImageIO.read(new ByteArrayInputStream(getScreenshotAsTiff()));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Pointer newDevice() {
        final PointerByReference device = new PointerByReference();
        AppleDeviceException.handleIdeviceResult(_imobiledeviceLibrary.idevice_new(device, _udid));
        return device.getValue();
    }

    private Pointer newLockdownClient(final Pointer device) {
        final PointerByReference client = new PointerByReference();
        AppleDeviceException.handleLockdownResult(_imobiledeviceLibrary.lockdownd_client_new_with_handshake(device, client, LABEL));
        return client.getValue();
    }

    /**
     * @param key null for all values of the device
     */
    private String getValueAsXml(final String key) {
        final Pointer device = newDevice();
        try {
            final Pointer client = newLockdownClient(device);
            try {
                final PointerByReference value = new PointerByReference();
                AppleDeviceException.handleLockdownResult(_imobiledeviceLibrary.lockdownd_get_value(client, null, key, value));
                try {
                    final PointerByReference xml = new PointerByReference();
                    final IntByReference length = new IntByReference();
                    _plistLibrary.plist_to_xml(value.getValue(), xml, length);
                    final byte[] bytes = xml.getValue().getByteArray(0, length.getValue());
                    Native.free(Pointer.nativeValue(xml.getValue()));
                    return new String(bytes, Charsets.UTF_8);
                } finally {
                    _plistLibrary.plist_free(value.getValue());
                }
            } finally {
                _imobiledeviceLibrary.lockdownd_client_free(client);
            }
        } finally {
            _imobiledeviceLibrary.idevice_free(device);
        }
    }

    private String getStringValue(final String key) {
        try {
            return PropertyListParser.parse(getValueAsXml(key).getBytes(Charsets.UTF_8)).toJavaObject().toString();
        } catch (final Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies a string the library allocated, then frees it. */
    private static String takeString(final Pointer string) {
        final String result = string.getString(0, "UTF-8");
        Native.free(Pointer.nativeValue(string));
        return result;
    }

    // -------------------------------------------------------------------------
    // forwards through usbmuxd

    @Override
    public void createForward(final int hostPort, final int devicePort) throws IOException {
        startForward(new ServerSocket(hostPort, 50, InetAddress.getLoopbackAddress()), devicePort);
    }

    @Override
    public int allocateLocalPortAndCreateForward(final int devicePort) throws IOException {
        final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startForward(serverSocket, devicePort);
        return serverSocket.getLocalPort();
    }

    /**
     * Stops accepting on hostPort; connections already made run on until either side closes.
     */
    @Override
    public void removeForward(final int hostPort, final int devicePort) {
        final ServerSocket serverSocket = _forwards.remove(hostPort);
        if (serverSocket != null)
            closeQuietly(serverSocket);
    }

    private void startForward(final ServerSocket serverSocket, final int devicePort) {
        _forwards.put(serverSocket.getLocalPort(), serverSocket);
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        _executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                relay(socket, devicePort);
                            }
                        });
                    } catch (final IOException e) {
                        closeQuietly(serverSocket);
                    }
                }
            }
        });
    }

    /**
     * Copies bytes both ways between a local connection and the device's port until either side
     * closes. Only the receiving thread disconnects, once the sending side is done: a descriptor
     * closed while the other thread still used it could already belong to the next connection.
     */
    private void relay(final Socket socket, final int devicePort) {
        final UsbmuxdLibrary.UsbmuxdDeviceInfo deviceInfo = new UsbmuxdLibrary.UsbmuxdDeviceInfo();
        final int handle = _usbmuxdLibrary.usbmuxd_get_device_by_udid(_udid, deviceInfo) > 0
                ? _usbmuxdLibrary.usbmuxd_connect(deviceInfo.getHandle(), (short) devicePort) : -1;
        if (handle < 0) {
            closeQuietly(socket);
            return;
        }
        final CountDownLatch sendingDone = new CountDownLatch(1);
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                final byte[] buffer = new byte[16384];
                final IntByReference received = new IntByReference();
                try {
                    final OutputStream out = socket.getOutputStream();
                    while (!socket.isClosed()) {
                        final int result = _usbmuxdLibrary.usbmuxd_recv(handle, buffer, buffer.length, received);
                        if (result == -ETIMEDOUT)
                            continue;
                        if (result < 0 || received.getValue() == 0)
                            break;
                        out.write(buffer, 0, received.getValue());
                    }
                } catch (final IOException e) {
                    // the local side is gone
                }
                closeQuietly(socket);
                Uninterruptibles.awaitUninterruptibly(sendingDone);
                _usbmuxdLibrary.usbmuxd_disconnect(handle);
            }
        });
        try {
            final InputStream in = socket.getInputStream();
            final byte[] buffer = new byte[16384];
            final IntByReference sent = new IntByReference();
            int length;
            while ((length = in.read(buffer)) >= 0) {
                if (_usbmuxdLibrary.usbmuxd_send(handle, buffer, length, sent) < 0)
                    break;
            }
        } catch (final IOException e) {
            // the local side is gone
        } finally {
            closeQuietly(socket);
            sendingDone.countDown();
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        try {
            closeable.close();
        } catch (final IOException e) {
            // already closed
        }
    }

    // -------------------------------------------------------------------------
    // ssh

    @Override
    public void setSshPassword(final String sshPassword) {
        _sshPassword = sshPassword;
    }

    @Override
    public void setOperationTimeoutMillis(final int timeoutMillis) {
        _timeoutMillis = timeoutMillis;
        _commandExecutor.setTimeoutMillis(timeoutMillis);
    }

    /**
     * The future is true once the command has run, whatever its exit status, which goes to
     * receiver.onFinished. It is false, after receiver.onCanceled, when the command could not be
     * run. receiver may be null.
     */
    @Override
    public Future<Boolean> executeShellCommand(final String command, final ICommandOutputReceiver receiver) throws IOException {
        return submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final int port;
                try {
                    port = allocateLocalPortAndCreateForward(SSH_PORT);
                } catch (final IOException e) {
                    if (receiver != null)
                        receiver.onCanceled();
                    return false;
                }
                Session session = null;
                try {
                    session = openSshSession(port);
                    final ChannelExec channel = (ChannelExec) session.openChannel("exec");
                    channel.setCommand(command);
                    final InputStream out = channel.getInputStream();
                    channel.connect();
                    final byte[] buffer = new byte[4096];
                    int length;
                    while ((length = out.read(buffer)) >= 0) {
                        if (receiver != null)
                            receiver.onReceived(buffer, 0, length);
                    }
                    // the exit status arrives with the channel's close
                    while (!channel.isClosed())
                        Thread.sleep(10);
                    if (receiver != null)
                        receiver.onFinished(channel.getExitStatus());
                    return true;
                } catch (final Exception e) {
                    if (receiver != null)
                        receiver.onCanceled();
                    return false;
                } finally {
                    if (session != null)
                        session.disconnect();
                    removeForward(port, SSH_PORT);
                }
            }
        });
    }

    @Override
    public Future<Boolean> pushFile(final byte[] data, final String remoteFullPath, final IProgressMonitor monitor) throws IOException {
        return submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final int port = allocateLocalPortAndCreateForward(SSH_PORT);
                Session session = null;
                try {
                    session = openSshSession(port);
                    final ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
                    sftp.connect();
                    sftp.put(new ByteArrayInputStream(data), remoteFullPath, toSftpMonitor(monitor, data.length));
                    return true;
                } catch (final Exception e) {
                    if (monitor != null)
                        monitor.onCanceled();
                    return false;
                } finally {
                    if (session != null)
                        session.disconnect();
                    removeForward(port, SSH_PORT);
                }
            }
        });
    }

    @Override
    public Future<byte[]> pullFile(final String remoteFullPath, final IProgressMonitor monitor) throws IOException {
        return submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws Exception {
                final int port = allocateLocalPortAndCreateForward(SSH_PORT);
                Session session = null;
                try {
                    session = openSshSession(port);
                    final ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
                    sftp.connect();
                    final ByteArrayOutputStream data = new ByteArrayOutputStream();
                    sftp.get(remoteFullPath, data, toSftpMonitor(monitor, -1));
                    return data.toByteArray();
                } catch (final Exception e) {
                    if (monitor != null)
                        monitor.onCanceled();
                    throw e;
                } finally {
                    if (session != null)
                        session.disconnect();
                    removeForward(port, SSH_PORT);
                }
            }
        });
    }

    @Override
    public void openUrl(final String url) throws IOException {
        runShellCommand("uiopen '" + url.replace("'", "'\\''") + "'");
    }

    /**
     * Parses the output of {@code ps -ax -o pid,command}, skipping its header line.
     */
    @Override
    public List<ProcessInfo> getProcesses() throws IOException {
        final List<ProcessInfo> processes = Lists.newArrayList();
        final List<String> lines = runShellCommand("ps -ax -o pid,command");
        for (final String line : lines.subList(1, lines.size())) {
            final String[] pidAndCommand = line.trim().split("\\s+", 2);
            if (pidAndCommand.length == 2)
                processes.add(new ProcessInfo(Integer.parseInt(pidAndCommand[0]), pidAndCommand[1]));
        }
        return processes;
    }

    @Override
    public void killProcess(final ProcessInfo process) throws IOException {
        runShellCommand("kill " + process.getPid());
    }

    /**
     * The connection drops while the device goes down, so only the start of the command is
     * checked.
     */
    @Override
    public void reboot() throws IOException {
        if (!Futures.getUnchecked(executeShellCommand("reboot", null)))
            throw new IOException("reboot failed");
    }

    /**
     * A removed device runs nothing more: the task is refused with an IOException.
     */
    private <T> Future<T> submit(final Callable<T> task) throws IOException {
        try {
            return _executor.submit(task);
        } catch (final RejectedExecutionException e) {
            throw new IOException("the device is gone: " + _udid, e);
        }
    }

    private Session openSshSession(final int port) throws Exception {
        final Session session = new JSch().getSession("root", "127.0.0.1", port);
        session.setPassword(_sshPassword);
        // the device's host key is not known beforehand
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect(_timeoutMillis);
        return session;
    }

    /**
     * Runs a command and returns its output lines; a command that cannot run or exits non-zero
     * throws.
     */
    private List<String> runShellCommand(final String command) throws IOException {
        final List<String> lines = Lists.newArrayList();
        final AtomicInteger exitStatus = new AtomicInteger(-1);
        final Future<Boolean> result = executeShellCommand(command, new MultiLineOutputReceiver() {
            @Override
            protected void onNewLinesReceived(final String[] newLines) {
                lines.addAll(Arrays.asList(newLines));
            }

            @Override
            protected void afterFinished(final int status) {
                exitStatus.set(status);
            }
        });
        if (!Futures.getUnchecked(result) || exitStatus.get() != 0)
            throw new IOException(command + " failed: exit status " + exitStatus.get());
        return lines;
    }

    private static SftpProgressMonitor toSftpMonitor(final IProgressMonitor monitor, final long size) {
        if (monitor == null)
            return null;
        return new SftpProgressMonitor() {
            @Override
            public void init(final int op, final String src, final String dest, final long max) {
                monitor.onStarted((int) (max < 0 ? size : max));
            }

            @Override
            public boolean count(final long count) {
                monitor.onWorked((int) count);
                return true;
            }

            @Override
            public void end() {
                monitor.onFinished();
            }
        };
    }

    // -------------------------------------------------------------------------
    // applications through ideviceinstaller

    @Override
    public void setIDeviceInstallerPath(final String fullPath) {
        _ideviceInstallerPath = fullPath;
    }

    @Override
    public boolean installApplication(final byte[] packageData) throws IOException {
        final File packageFile = File.createTempFile("amdslib", ".ipa");
        try {
            Files.write(packageFile.toPath(), packageData);
            return installApplication(packageFile);
        } finally {
            packageFile.delete();
        }
    }

    @Override
    public boolean installApplication(final File packageFile) throws IOException {
        return _commandExecutor.execute(_ideviceInstallerPath, "-u", _udid, "-i", packageFile.getAbsolutePath()) != null;
    }

    /**
     * @return the bundle identifiers of the user's applications, or null when ideviceinstaller
     *         failed
     */
    @Override
    public List<String> getUserApplicationPackageNames() throws IOException {
        final List<String> lines = _commandExecutor.execute(_ideviceInstallerPath, "-u", _udid, "-l");
        if (lines == null)
            return null;
        final List<String> packageNames = Lists.newArrayList();
        for (final String line : lines) {
            // a header line, then one "identifier, version, name" or "identifier - name version" a line
            if (!line.isEmpty() && !line.startsWith("Total:") && !line.startsWith("CFBundleIdentifier"))
                packageNames.add(line.split("[ ,]", 2)[0]);
        }
        return packageNames;
    }

    @Override
    public boolean uninstallApplication(final String packageName) throws IOException {
        return _commandExecutor.execute(_ideviceInstallerPath, "-u", _udid, "-U", packageName) != null;
    }

}
