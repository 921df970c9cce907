/*
 * Sends a sequence of commands over a Netty channel, one at a time, each encoded with
 * AdbUtils.encodeCommand. The first command goes out on connect, and each next one only after the
 * previous one is answered with the 4-byte status OKAY. Status bytes are gathered in
 * responseBuffer across fragmented reads, and any other status closes the channel. Another thread
 * calls awaitCompletion to block until every command is acknowledged.
 */
package com.syraro.rdt.shared.agent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.thrift.transport.TTransportException;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

import com.syraro.rdt.shared.util.AdbUtils;

public final class AdbCommandHandler extends SimpleChannelHandler {
	private final String[] commands;
	private final ChannelBuffer responseBuffer = ChannelBuffers.dynamicBuffer();
	private final CountDownLatch doneLatch = new CountDownLatch(1);

	private int commandIndex = 0;
	private volatile boolean finished;

	public AdbCommandHandler(String... commands) {
		this.commands = commands;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Needs at least one command; an empty array throws ArrayIndexOutOfBoundsException here.
		Channels.write(ctx, Channels.future(ctx.getChannel()), ChannelBuffers.wrappedBuffer(AdbUtils.encodeCommand(commands[0])));
		super.channelConnected(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (!finished) {
			final ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			// Each command must be answered with a 4-byte "OKAY" status before the next one is sent.
			for (int i = commandIndex; i < commands.length; i++) {
				// A partial status is kept for later: if "OK" arrives alone, it is stored and the
				// next read supplies the missing 2 bytes.
				if (buffer.readableBytes() < 4 - responseBuffer.readableBytes()) {
					buffer.readBytes(responseBuffer, buffer.readableBytes());
					return;
				}
				buffer.readBytes(responseBuffer, 4 - responseBuffer.readableBytes());
				final String response = readString(responseBuffer, 4);
				if ("OKAY".equals(response)) {
					responseBuffer.clear();
					commandIndex++;
					if (commandIndex == commands.length) {
						finished = true;
						doneLatch.countDown();
					} else {
						Channels.write(ctx, Channels.future(ctx.getChannel()),
								ChannelBuffers.wrappedBuffer(AdbUtils.encodeCommand(commands[commandIndex])));
					}
					// Bytes left after an OKAY are read as the next command's status in the
					// following loop pass.
					if (buffer.readableBytes() == 0) {
						return;
					}
				} else {
					// Releases the waiter without setting finished, so awaitCompletion returns
					// false.
					doneLatch.countDown();
					ctx.getChannel().close();
					return;
				}
			}
		}
		// Once finished, later messages, and any bytes left after the last status, go on to the
		// next handler.
		super.messageReceived(ctx, e);
	}

	private static String readString(ChannelBuffer buffer, int length) throws TTransportException {
		final byte[] bytes = new byte[length];
		buffer.readBytes(bytes);
		return AdbUtils.decodeString(bytes);
	}

	public boolean awaitCompletion(long timeoutMillis) {
		try {
			// True only when all commands were acknowledged; false on timeout, a rejected status
			// or an interrupt.
			return doneLatch.await(timeoutMillis, TimeUnit.MILLISECONDS) && finished;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
