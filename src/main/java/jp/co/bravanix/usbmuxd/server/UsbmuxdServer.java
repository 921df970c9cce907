/*
 * Runs a Guava idle service that listens on TCP port 27015 with Netty 3 and gives each accepted
 * connection a pipeline of message encoder, decoder and a per-connection MessageContext that
 * installs its own handlers. Each context joins a shared copy-on-write list when its pipeline is
 * built and leaves it when the channel closes, and addDevice hands a device to every context in
 * that list. startUp has to finish before any connection exists, since the channel tracker reads
 * the group it creates. shutDown closes the group, which holds the listener and accepted channels,
 * before releasing the factory.
 */
package jp.co.bravanix.usbmuxd.server;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AbstractIdleService;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.bravanix.amdslib.utils.NamedDaemonFactory;
import jp.co.bravanix.usbmuxd.common.MessageContext;
import jp.co.bravanix.usbmuxd.common.MessageDecorder;
import jp.co.bravanix.usbmuxd.common.MessageEncoder;
import jp.co.bravanix.usbmuxd.common.UsbAppleDevice;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.DefaultChannelPipeline;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public final class UsbmuxdServer extends AbstractIdleService
{
	public static void main(String[] args) throws Exception
	{
		UsbmuxdServer server = new UsbmuxdServer();
		// awaitRunning blocks until startUp has returned, so the port is bound before the device
		// is added.
		server.startAsync().awaitRunning();

		System.out.println("usbmuxd server started");
		Thread.sleep(1000);

		server.addDevice(new UsbAppleDevice(1, 0, 4667, "d44bb3d2299881aaf8f01cc498c2544d2c8f739f"));

		// Blocks until a byte or end of input arrives; main then returns without calling
		// stopAsync.
		System.in.read();
	}

	//////////////////

	private ChannelFactory _channelFactory;
	/**
	 * Volatile because startUp and shutDown write it on the service's thread while channelOpen
	 * reads it on Netty worker threads.
	 */
	private volatile ChannelGroup _channelGroup;

	/**
	 * Copy-on-write, because getPipeline runs on a Netty thread while addDevice iterates from the
	 * caller's thread. Contexts are removed again when their connection closes.
	 */
	private List<MessageContext> _messageContexts = Lists.newCopyOnWriteArrayList();

	@Override
	protected void startUp() throws Exception
	{
		// The boss pool accepts connections and the worker pool does socket I/O;
		// releaseExternalResources in shutDown is what ends them.
		ExecutorService bossExecutor = Executors.newCachedThreadPool(new NamedDaemonFactory("StreamBossExecutor"));
		ExecutorService workerExecutor = Executors.newCachedThreadPool(new NamedDaemonFactory("StreamWorkerExecutor"));
		_channelFactory = new NioServerSocketChannelFactory(bossExecutor, workerExecutor);

		ServerBootstrap bootstrap = new ServerBootstrap(_channelFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory()
		{
			@Override
			public ChannelPipeline getPipeline() throws Exception
			{
				DefaultChannelPipeline pipeline = new DefaultChannelPipeline();
				pipeline.addLast("MessageEncoder", new MessageEncoder());
				pipeline.addLast("MessageDecorder", new MessageDecorder());

				// A new context per pipeline, so each connection keeps its own state and device
				// announcements.
				final MessageContext context = new MessageContext();
				context.addHandlers(pipeline);
				// addFirst puts the tracker ahead of the encoder, decoder and context handlers, so
				// it sees each connection's open and close events first.
				pipeline.addFirst("ChannelTracker", new SimpleChannelUpstreamHandler()
				{
					@Override
					public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception
					{
						// Accepted channels join the group here so that closing the group in
						// shutDown also closes live client connections.
						_channelGroup.add(e.getChannel());
						super.channelOpen(ctx, e);
					}

					@Override
					public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception
					{
						// Dropping the context on close stops addDevice from reaching dead
						// connections and keeps the list from growing with every connection ever
						// accepted.
						_messageContexts.remove(context);
						super.channelClosed(ctx, e);
					}
				});

				// The context is listed when the pipeline is built, which is before the channel
				// has opened.
				_messageContexts.add(context);

				return pipeline;
			}
		});

		// child.* options apply to accepted sockets; reuseAddress applies to the listening socket
		// so a restart can bind the port again.
		bootstrap.setOption("child.tcpNoDelay", true);
		bootstrap.setOption("child.keepAlive", true);
		bootstrap.setOption("reuseAddress", true);

		// Created before bind so it is non-null by the time the first accepted channel opens and
		// the tracker adds to it.
		_channelGroup = new DefaultChannelGroup();
		// The listening channel goes into the group here; accepted child channels join it from
		// their pipeline.
		_channelGroup.add(bootstrap.bind(new InetSocketAddress(27015)));
	}

	@Override
	protected void shutDown() throws Exception
	{
		// The null checks let shutDown run after a startUp that failed partway, and clearing the
		// fields makes a second call do nothing.
		if(_channelGroup != null)
		{
			_channelGroup.close().awaitUninterruptibly();
			_channelGroup = null;
		}

		if(_channelFactory != null)
		{
			// Done after the channels are closed, since this stops the executors those channels
			// run on.
			_channelFactory.releaseExternalResources();
			_channelFactory = null;
		}
	}

	/**
	 * Announces the device to every connection registered so far that is still open.
	 */
	public void addDevice(UsbAppleDevice device)
	{
		// The loop walks a snapshot of the copy-on-write list, so contexts added or removed during
		// it are neither seen nor cause an exception.
		for(MessageContext context : _messageContexts)
			context.addDevice(device);
	}
}
