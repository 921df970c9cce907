/*
 * Represents a client channel over a Unix domain socket, which is created when the channel is
 * built.
 */
package jp.co.bravanix.netty.channel.uds;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.Channels;
import org.newsclub.net.unix.AFUNIXSocket;

class UdsClientSocketChannel extends UdsSocketChannel {
	/**
	 * The getters return these streams as they stand, and they are null until assigned.
	 */
	volatile PushbackInputStream in;
	volatile OutputStream out;
	
	UdsClientSocketChannel(ChannelFactory factory,
            ChannelPipeline pipeline,
            ChannelSink sink) {

        super(null, factory, pipeline, sink, newSocket());
        // Channel-open is fired from the constructor, so pipeline handlers see the event before
        // the caller gets the object.
        Channels.fireChannelOpen(this);
    }
	
	private static AFUNIXSocket newSocket() {
		try {
			// An IOException from the socket library is wrapped in Netty's unchecked
			// ChannelException, so construction fails without a checked exception.
			return AFUNIXSocket.newInstance();
		} catch (IOException e) {
			throw new ChannelException("Failed to open a socket.", e);
		}
	}

	@Override
	PushbackInputStream getInputStream() {
		return in;
	}

	@Override
	OutputStream getOutputStream() {
		return out;
	}
}
