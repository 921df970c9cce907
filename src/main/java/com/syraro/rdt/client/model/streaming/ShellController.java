package com.syraro.rdt.client.model.streaming;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.xiph.speex.SpeexDecoder;

import com.syraro.rdt.shared.agent.audio.AudioModes;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;

/**
 * Plays a remote audio stream. It connects over TCP, sends the client id, then decodes
 * length-prefixed Speex frames into the local audio line.
 */
public final class ShellController extends HostTarget {
	private SourceDataLine line;
	private SpeexDecoder decoder;
	private Channel channel;
	
	public ShellController(@Nonnull final String host, final int port, @Nonnull final String clientId) {
		super(host, port, clientId);
	}
	
	@Override
	protected void onStart() throws CloudTestLabException {
		// one second of 16-bit mono audio
		int bufferSize = AudioModes.DEFAULT_BAND.getSampleRate() * 2;
		int frameRate = 50;
		byte[] buffer = new byte[bufferSize / frameRate];
		
		// Must agree with the rate and channel count given to the decoder below, because decoded
		// bytes go to the line unchanged.
		AudioFormat audioFormat = new AudioFormat(AudioModes.DEFAULT_BAND.getSampleRate(), 16, 1, true, false);
		try {
			line = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, audioFormat));
			// The line buffer holds one second of audio. For example, at 16000 Hz that is 32000
			// bytes.
			line.open(audioFormat, bufferSize);
			line.start();
		} catch (LineUnavailableException e) {
			throw new CloudTestLabException(e);
		}
		decoder = new SpeexDecoder();
		decoder.init(AudioModes.DEFAULT_BAND.getMode(), AudioModes.DEFAULT_BAND.getSampleRate(), 1, false);
		ClientBootstrap bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
						Executors.newCachedThreadPool()));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() throws Exception {
				return Channels.pipeline(new AudioFrameDecoder());
			}
		});
		// Little-endian buffers make readInt in decode read the length prefix in the same byte
		// order used by channelConnected.
		bootstrap.setOption("bufferFactory", new HeapChannelBufferFactory(ByteOrder.LITTLE_ENDIAN));
		// Connecting is asynchronous; the channel is kept at once so onStop can close it even
		// before the connection completes.
		channel = bootstrap.connect(new InetSocketAddress(getHost(), getPort())).getChannel();
	}
	
	@Override
	protected void onStop() throws CloudTestLabException {
		// Closing fires channelClosed in the decoder, which releases the audio line and decoder.
		channel.close();
		channel = null;
	}

	private class AudioFrameDecoder extends FrameDecoder {
		@Override
		public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			// sends the client id as a length-prefixed, zero-terminated string
			String clientId = getClientId();
			ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN,
					4 + clientId.length() + 1);
			// Wire layout is a 4-byte little-endian length, the id bytes, then a 0 byte; "ab"
			// becomes 02 00 00 00 61 62 00.
			buffer.writeInt(clientId.length());
			buffer.writeBytes(clientId.getBytes());
			buffer.writeByte(0);
			ctx.getChannel().write(buffer);
		}
		
		@Override
		protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer)
				throws Exception {
			// The full 4-byte prefix must be present before it can be read.
			if (buffer.readableBytes() < 4) {
				return null;
			}
			
			// The mark lets an incomplete frame be re-read from its prefix once more bytes arrive.
			buffer.markReaderIndex();
			int frameSize = buffer.readInt();
			// an encoded frame never exceeds one second of 16-bit mono audio
			if (frameSize < 0 || frameSize > AudioModes.DEFAULT_BAND.getSampleRate() * 2) {
				throw new CorruptedFrameException("Invalid audio frame size: " + frameSize);
			}
			if (buffer.readableBytes() < frameSize) {
				// wait until the whole frame has arrived
				buffer.resetReaderIndex();
				return null;
			}
			byte[] frame = new byte[frameSize];
			buffer.readBytes(frame);
			// Decoding and playback run on the I/O thread, and line.write blocks while the line
			// buffer is full.
			decoder.processData(frame, 0, frame.length);
			byte[] processedData = new byte[decoder.getProcessedDataByteSize()];
			decoder.getProcessedData(processedData, 0);
			line.write(processedData, 0, processedData.length);
			// A non-null return makes FrameDecoder consume this frame and try the next one in the
			// buffer.
			return processedData;
		}
		
		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			super.channelClosed(ctx, e);
			// Drain plays out queued audio before the line is stopped and closed.
			line.drain();
			line.stop();
			line.close();
			line = null;
			decoder = null;
		}
		
		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
			// Any error, including a bad frame size, closes the connection and so leads to
			// channelClosed.
			ctx.getChannel().close();
		}
	}
}
