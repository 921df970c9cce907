/*
 * Plays a remote device's audio stream through a local speaker line. onStart opens a mono 16-bit
 * little-endian playback line, then tries each resolvable server address in turn with a TLS
 * multiplexer client whose last channel handler is the inner AudioFrameDecoder. When the channel
 * connects, that decoder writes a handshake naming the device, secondary name and stream type.
 * After that it reads length-prefixed Speex frames, decodes them and writes the PCM into the line.
 * The connected flag, channel and decoder are shared between lifecycle calls and network callbacks
 * under one lock, and a closing channel ends in closeLine releasing the line.
 */
package com.syraro.rdt.client.model.device3;

import com.google.common.base.Preconditions;
import com.syraro.rdt.client.model.preferences.ClientSettings;
import com.syraro.rdt.client.view.ServiceConnector;
import com.syraro.rdt.shared.agent.audio.AudioModes;
import com.syraro.rdt.shared.config.ServerConnectionSettings;
import com.syraro.utils.thrift.multiplexer.MultiplexerClient;
import com.syraro.utils.thrift.multiplexer.ProxySettings;

import java.net.InetSocketAddress;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.apache.commons.io.EndianUtils;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.xiph.speex.SpeexDecoder;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;

public final class AudioStreamer extends LifecycleComponent {

	/**
	 * Guards connected, channel and decoder, which both the lifecycle methods and the network
	 * thread's channel events read and change.
	 */
	private final Object lock = new Object();

	private final String[] serverAddresses;

	private final int port;

	private final String deviceName;

	private final String secondaryName;

	private final String streamType = "sound";

	private final int bufferSize;

	private final AudioFormat audioFormat;

	/**
	 * Set once the handshake has been written, so a repeated channelConnected or a second onStart
	 * returns early.
	 */
	private boolean connected;

	private volatile Channel channel;

	private SourceDataLine line;

	private SpeexDecoder decoder;

	/**
	 * The bytes counted in the current window are reset whenever more than 1000 ms have passed
	 * since the last reset.
	 */
	private long lastRateCheckTime = (new Date()).getTime();
	private int bytesInWindow = 0;

	public AudioStreamer(final String[] serverAddresses,

	final int port,

	final String device,

	final String secondary)
	{
		this.serverAddresses = Preconditions.checkNotNull(serverAddresses);

		this.port = port;

		this.deviceName = Preconditions.checkNotNull(device);

		this.secondaryName = secondary;

		// Two bytes per 16-bit mono sample times the sample rate gives one second of audio, e.g.
		// 16000 bytes at 8000 Hz.
		bufferSize = 2 * AudioModes.DEFAULT_BAND.getSampleRate();

		audioFormat = new AudioFormat(AudioModes.DEFAULT_BAND.getSampleRate(),
				16, 1, true, false);
	}

	@Override
	protected void onStart() throws CloudTestLabException {
		// Already connected: the current line and channel stay as they are.
		if (connected) {
			return;
		}

		// A line left from an earlier start is closed before a new one is opened.
		if (line != null) {
			line.close();
		}
		try {
			line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(
					SourceDataLine.class, audioFormat));
			line.open(audioFormat, bufferSize);
			line.start();
		} catch (LineUnavailableException | IllegalArgumentException lineException) {
			// IllegalArgumentException: no mixer has such a line, as on a machine without sound
			throw new CloudTestLabException(lineException);
		}
		if (line == null) {
			return;
		}

		ProxySettings settings = ServerConnectionSettings
				.getProxySettings(ClientSettings.useAutoProxyDetectionBeforeConnecting);

		// Use the first resolvable server that accepts the connection
		Exception lastFailure = new IllegalStateException(
				"No server address could be resolved");
		for (final String serverAddress : serverAddresses) {

			// Unresolvable addresses are skipped without a connection attempt; if every one is
			// skipped, lastFailure remains the IllegalStateException.
			if (new InetSocketAddress(Preconditions.checkNotNull(serverAddress),
					port).isUnresolved()) {
				continue;
			}

			MultiplexerClient client = new MultiplexerClient(serverAddress,
					port, settings);
			client.setTlsEnabled(ServiceConnector.readKeystoreBytes(),
					ServiceConnector.getKeystorePassword());
			client.setHeartbeatPeriod(30000, TimeUnit.MILLISECONDS);
			// The ADBD service channel is routed to this stream's decoder, so both the handshake
			// and the audio frames pass through AudioFrameDecoder.
			client.setLastChannelHandler(ServiceId.ADBD_SERVICE_ID.getValue(),
					new AudioFrameDecoder());

			try {
				// The decoder is set up for one channel before open, as the first frames may come
				// while open still runs.
				decoder = new SpeexDecoder();
				decoder.init(AudioModes.DEFAULT_BAND.getMode(),
						AudioModes.DEFAULT_BAND.getSampleRate(), 1, true);
				// Success returns at once with the line open and the decoder set; the handshake
				// itself follows from channelConnected.
				client.open();
				return;
			} catch (Exception ex) {
				// Clearing channel, connected and decoder lets the next address start fresh; a new
				// decoder is built on each attempt.
				onStop();
				lastFailure = ex;
			}
		}
		// A failed attempt's channel close may already have closed and cleared the line
		final SourceDataLine failedLine = line;
		if (failedLine != null) {
			failedLine.close();
		}
		// With every address failed, line is nulled so that a later onStart opens a fresh one.
		line = null;
		throw new CloudTestLabException(lastFailure);
	}

	@Override
	protected void onStop() throws CloudTestLabException {
		synchronized (lock) {
			if (channel != null) {
				closeChannel(channel);
			}
			connected = false;
			channel = null;
			decoder = null;
		}
	}

	/**
	 * The empty write is followed by a close once that write completes, so the close comes after
	 * writes already queued; an unconnected channel is left alone.
	 */
	private static void closeChannel(final Channel channel) {
		if (channel.isConnected()) {
			channel.write(ChannelBuffers.EMPTY_BUFFER).addListener(
					ChannelFutureListener.CLOSE);
		}
	}

	public Channel getChannel() {
		return channel;
	}

	/**
	 * Runs on the network thread: it sends the handshake on connect, turns incoming frames into
	 * played audio, and releases the line when the channel closes or fails.
	 */
	private class AudioFrameDecoder extends FrameDecoder {
		@Override
		public void channelConnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {

			synchronized (lock) {
				if (connected) {
					return;
				}

				channel = e.getChannel();

				// Handshake: length-prefixed (little-endian) device, secondary
				// name and stream type
				byte[] deviceName = AudioStreamer.this.deviceName.getBytes();
				byte[] secondaryName = AudioStreamer.this.secondaryName
						.getBytes();
				byte[] streamType = AudioStreamer.this.streamType.getBytes();

				final ChannelBuffer writeBuffer = ChannelBuffers.dynamicBuffer(
						4 + deviceName.length + 4 + secondaryName.length + 4
								+ streamType.length);
				writeBuffer.writeInt(EndianUtils.swapInteger(deviceName.length));
				writeBuffer.writeBytes(deviceName);
				writeBuffer.writeInt(EndianUtils
						.swapInteger(secondaryName.length));
				writeBuffer.writeBytes(secondaryName);
				writeBuffer.writeInt(EndianUtils.swapInteger(streamType.length));
				writeBuffer.writeBytes(streamType);
				Channels.write(channel, writeBuffer);

				connected = true;
			}
		}

		@Override
		protected Object decode(final ChannelHandlerContext context,
				final Channel frameChannel, final ChannelBuffer buffer) throws Exception {
			// Returning null makes FrameDecoder wait and call decode again when more bytes arrive;
			// the frame length is read in big-endian order, unlike the swapped handshake lengths.
			if (buffer.readableBytes() < 4) {
				return null;
			}

			buffer.markReaderIndex();
			int length = buffer.readInt();
			if (length < 0) {
				throw new CorruptedFrameException("Negative frame length: "
						+ length);
			}
			// The zero-length prefix is consumed, so decoding moves straight on to the next
			// prefix.
			if (length == 0) {
				return null;
			}
			// A partial frame rewinds to the mark, e.g. length 60 with 40 bytes readable, so the
			// prefix is read again once the rest has come.
			if (buffer.readableBytes() < length) {
				buffer.resetReaderIndex();
				return null;
			}

			bytesInWindow += length;
			long now = (new Date()).getTime();
			if (now > lastRateCheckTime + 1000) {
				lastRateCheckTime = now;
				bytesInWindow = 0;
			}

			byte[] frame = new byte[length];
			buffer.readBytes(frame);
			final SpeexDecoder frameDecoder;
			// onStop may null the decoder at any time; a null decoder means the frame is dropped
			// after its bytes were consumed.
			synchronized (lock) {
				frameDecoder = decoder;
			}
			if (frameDecoder == null) {
				return null;
			}
			frameDecoder.processData(frame, 0, frame.length);

			byte[] processedData = new byte[frameDecoder.getProcessedDataByteSize()];
			frameDecoder.getProcessedData(processedData, 0);
			// SourceDataLine.write blocks until all the bytes fit into the line's buffer, so
			// playback rate paces this thread.
			line.write(processedData, 0, processedData.length);

			return processedData;
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx,
				ChannelStateEvent event) throws Exception {
			// Uses the outer channel field rather than the event's channel, then releases the
			// line.
			if (channel != null) {
				closeChannel(channel);
			}
			closeLine();
		}

		@Override
		public void exceptionCaught(final ChannelHandlerContext ctx,
				final ExceptionEvent e) throws Exception {
			// A failing channel is closed and the line released.
			e.getCause().printStackTrace();
			closeChannel(e.getChannel());
			closeLine();
		}

		/**
		 * drain plays out audio already buffered before stop and close; nulling line is why
		 * onStart reads it into a local before closing it.
		 */
		public void closeLine() {
			if (line != null) {
				line.drain();
				line.stop();
				line.close();
				line = null;
			}
		}
	}
}
