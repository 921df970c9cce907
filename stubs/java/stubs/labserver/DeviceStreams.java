// Stand-in for the raw streams a device host of the lab serves on the ADBD stream port, which are
// not part of this project. A stream starts with three strings, each after its length (int,
// little-endian): the launch token, the device id and the stream type. "adb" relays the rest of
// the stream both ways to an Android device stand-in (stubs.adbd) the host starts with the first
// such stream; "sound" answers with a 440 Hz tone, Speex-encoded, each frame after its length
// (int, big-endian), in real time.
package stubs.labserver;

import com.syraro.rdt.shared.agent.audio.AudioModes;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.xiph.speex.SpeexEncoder;

/** One connection's ADBD stream. */
final class DeviceStreams extends SimpleChannelUpstreamHandler {
    private final DeviceHost host;
    /** What has come of the header; null once it is read. */
    private ChannelBuffer header = ChannelBuffers.dynamicBuffer();
    /** What has come for adbd before the relay thread has connected to it. */
    private final ChannelBuffer pending = ChannelBuffers.dynamicBuffer();
    private boolean adb;
    private volatile Socket adbd;

    DeviceStreams(final DeviceHost host) {
        this.host = host;
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws IOException {
        ChannelBuffer data = (ChannelBuffer) e.getMessage();
        if (header != null) {
            header.writeBytes(data);
            final String[] fields = readHeader(header);
            if (fields == null) {
                return;
            }
            data = header;
            header = null;
            if (!host.id.equals(fields[1]) || !host.lab.isLaunchToken(host.id, fields[0])) {
                LabServer.log(host.id + ": " + fields[2] + " stream refused: not launched with this token");
                ctx.getChannel().close();
                return;
            }
            if (fields[2].equals("adb") && !host.apple) {
                // The device's adbd is started on the relay's thread: this I/O thread may not wait.
                adb = true;
                start(ctx, "adb relay", () -> relay(ctx));
            } else if (fields[2].equals("sound") && host.sound) {
                start(ctx, "sound", () -> tone(ctx));
            } else {
                LabServer.log(host.id + ": no " + fields[2] + " stream on this device");
                ctx.getChannel().close();
                return;
            }
        }
        if (adb && data.readable()) {
            synchronized (this) {
                if (adbd == null) {
                    pending.writeBytes(data);
                } else {
                    data.readBytes(adbd.getOutputStream(), data.readableBytes());
                }
            }
        }
    }

    @Override
    public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws IOException {
        if (adbd != null) {
            adbd.close();
        }
    }

    /** The three strings, or null while they have not all come; leaves the reader after them. */
    private static String[] readHeader(final ChannelBuffer in) {
        final String[] fields = new String[3];
        int at = in.readerIndex();
        for (int i = 0; i < fields.length; i++) {
            if (in.writerIndex() - at < 4 || in.writerIndex() - at - 4 < Integer.reverseBytes(in.getInt(at))) {
                return null;
            }
            final int length = Integer.reverseBytes(in.getInt(at));
            fields[i] = in.toString(at + 4, length, StandardCharsets.UTF_8);
            at += 4 + length;
        }
        in.readerIndex(at);
        return fields;
    }

    private void start(final ChannelHandlerContext ctx, final String name, final Runnable stream) {
        LabServer.log(host.id + ": " + name + " from " + ctx.getChannel().getRemoteAddress());
        final Thread thread = new Thread(() -> {
            stream.run();
            ctx.getChannel().close();
        }, host.id + " " + name);
        thread.setDaemon(true);
        thread.start();
    }

    private void relay(final ChannelHandlerContext ctx) {
        final byte[] buffer = new byte[16384];
        try {
            final Socket socket = new Socket(InetAddress.getLoopbackAddress(), host.adbdPort());
            synchronized (this) {
                pending.readBytes(socket.getOutputStream(), pending.readableBytes());
                adbd = socket;
            }
        } catch (final IOException e) {
            LabServer.log(host.id + ": no adbd: " + e);
            return;
        }
        try (InputStream in = adbd.getInputStream()) {
            for (int n; (n = in.read(buffer)) > 0;) {
                Channels.write(ctx, Channels.future(ctx.getChannel()), ChannelBuffers.copiedBuffer(buffer, 0, n));
            }
        } catch (final IOException e) {
            // adbd or the client went away
        }
    }

    private static void tone(final ChannelHandlerContext ctx) {
        final int rate = AudioModes.DEFAULT_BAND.getSampleRate();
        final SpeexEncoder encoder = new SpeexEncoder();
        encoder.init(AudioModes.DEFAULT_BAND.getMode(), 8, rate, 1);
        final int samples = encoder.getFrameSize();
        final byte[] pcm = new byte[samples * 2];
        final long start = System.currentTimeMillis();
        for (long sent = 0; ctx.getChannel().isOpen(); sent += samples) {
            for (int i = 0; i < samples; i++) {
                final short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (sent + i) / rate));
                pcm[2 * i] = (byte) sample;
                pcm[2 * i + 1] = (byte) (sample >> 8);
            }
            encoder.processData(pcm, 0, pcm.length);
            final ChannelBuffer frame = ChannelBuffers.buffer(4 + encoder.getProcessedDataByteSize());
            frame.writeInt(encoder.getProcessedDataByteSize());
            frame.writerIndex(frame.writerIndex() + encoder.getProcessedData(frame.array(), 4));
            Channels.write(ctx, Channels.future(ctx.getChannel()), frame);
            try {
                Thread.sleep(Math.max(0, start + (sent + samples) * 1000 / rate - System.currentTimeMillis()));
            } catch (final InterruptedException e) {
                return;
            }
        }
    }
}
