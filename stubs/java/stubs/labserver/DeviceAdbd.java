// Stand-in for the adbd of a lab device, which is not part of this project: the device host runs
// the Android device stand-in (stubs.adbd) on a loopback port and joins to it the ADBD stream of a
// client connection, through which the client's adb proxy (ActiveAppSession) carries an adb
// server's connection to the device.
package stubs.labserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import stubs.adbd.AdbdStandIn;
import stubs.adbd.AndroidDevice;

/**
 * The device's adbd, started with the first stream. A stream starts with three length-prefixed
 * (little-endian) strings, the launch token, the device id and the transport; a stream that does
 * not name this device and a token it was launched with is closed. The rest is adb's wire protocol,
 * passed both ways as it is.
 */
final class DeviceAdbd {
    private final DeviceHost host;
    private ServerSocket adbd;

    DeviceAdbd(final DeviceHost host) {
        this.host = host;
    }

    /** The handler of one connection's ADBD stream. */
    ChannelHandler newHandler() {
        return new Relay();
    }

    private synchronized int port() throws IOException {
        if (adbd == null) {
            adbd = AdbdStandIn.serve(new AndroidDevice(), 0);
        }
        return adbd.getLocalPort();
    }

    /** Passes a stream to the adbd on threads of its own, as the I/O thread must not wait. */
    private final class Relay extends SimpleChannelUpstreamHandler {
        private final ChannelBuffer header = ChannelBuffers.dynamicBuffer();
        /** What the client sent, in order; an empty array ends the stream. */
        private final BlockingQueue<byte[]> toDevice = new LinkedBlockingQueue<>();
        private boolean started;

        @Override
        public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) {
            ChannelBuffer data = (ChannelBuffer) e.getMessage();
            if (!started) {
                header.writeBytes(data);
                final String token = field(), deviceId = field(), transport = field();
                if (transport == null) {
                    header.resetReaderIndex();
                    return;
                }
                if (!host.id.equals(deviceId) || !host.lab.isLaunchToken(host.id, token)) {
                    LabServer.log(host.id + ": adb stream refused: not launched with this token");
                    ctx.getChannel().close();
                    return;
                }
                started = true;
                new Thread(() -> toDevice(ctx.getChannel()), host.id + " adb stream").start();
                data = header;
            }
            final byte[] bytes = new byte[data.readableBytes()];
            data.readBytes(bytes);
            toDevice.add(bytes);
        }

        /** The next string of the header, or null while it has not all come. */
        private String field() {
            if (header.readableBytes() < 4) {
                return null;
            }
            final int length = Integer.reverseBytes(header.getInt(header.readerIndex()));
            if (header.readableBytes() < 4 + length) {
                return null;
            }
            header.skipBytes(4);
            return header.readBytes(length).toString(StandardCharsets.UTF_8);
        }

        private void toDevice(final Channel channel) {
            try (Socket device = new Socket(InetAddress.getLoopbackAddress(), port())) {
                new Thread(() -> toClient(device, channel), host.id + " adb stream").start();
                final OutputStream out = device.getOutputStream();
                for (byte[] bytes = toDevice.take(); bytes.length > 0; bytes = toDevice.take()) {
                    out.write(bytes);
                }
            } catch (final IOException | InterruptedException e) {
                // the device or the client went away
            }
            channel.close();
        }

        private void toClient(final Socket device, final Channel channel) {
            final byte[] buffer = new byte[64 * 1024];
            try (InputStream in = device.getInputStream()) {
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    channel.write(ChannelBuffers.copiedBuffer(buffer, 0, n));
                }
            } catch (final IOException e) {
                // the stream was closed
            }
            channel.close();
        }

        @Override
        public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
            toDevice.add(new byte[0]);
        }
    }
}
