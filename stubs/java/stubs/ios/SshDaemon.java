package stubs.ios;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import stubs.adbd.TcpService;

/**
 * Part of the iOS device stand-in (see IosDeviceStandIn): the device's ssh server on port 22, for
 * root with the password the project's setting ios.device.ssh.password gives. Apache MINA SSHD
 * serves it on a free loopback port, and each stream usbmuxd hands port 22 is relayed there.
 * Commands run in the device's shell (IosDevice.run); sftp reads and writes root's home folder.
 */
final class SshDaemon implements TcpService {

    private final SshServer server = SshServer.setUpDefaultServer();

    SshDaemon(IosDevice device, String password) throws IOException {
        // the project opens a session for each command, several a second: only trouble is logged
        Logger.getLogger("org.apache.sshd").setLevel(Level.WARN);
        server.setHost(InetAddress.getLoopbackAddress().getHostAddress());
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, given, session) -> user.equals("root") && given.equals(password));
        server.setFileSystemFactory(new VirtualFileSystemFactory(device.home));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setCommandFactory((channel, commandLine) -> new Command() {

            private OutputStream out;
            private ExitCallback exit;

            @Override
            public void start(ChannelSession channel, Environment environment) throws IOException {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int status = device.run(commandLine, new PrintStream(output, true, StandardCharsets.UTF_8));
                out.write(output.toByteArray());
                out.flush();
                exit.onExit(status);
            }

            @Override
            public void destroy(ChannelSession channel) {
            }

            @Override
            public void setOutputStream(OutputStream out) {
                this.out = out;
            }

            @Override
            public void setExitCallback(ExitCallback exit) {
                this.exit = exit;
            }

            @Override
            public void setInputStream(InputStream in) {
            }

            @Override
            public void setErrorStream(OutputStream err) {
            }
        });
        server.start();
    }

    @Override
    public void serve(InputStream in, OutputStream out) throws IOException {
        TcpService.relay(in, out, server.getPort());
    }
}
