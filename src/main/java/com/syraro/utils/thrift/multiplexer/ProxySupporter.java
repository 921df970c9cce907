package com.syraro.utils.thrift.multiplexer;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Connects to the remote node directly or through an HTTP (CONNECT, optionally with basic
 * authentication), SOCKS4 or SOCKS5 proxy. The proxy handshake runs first in the pipeline. The
 * handlers after it see the channel connected only once the tunnel to the remote node stands,
 * and the future that connect returns completes then.
 */
final class ProxySupporter {

    private static final String NAME = "ProxyHandler";

    private enum Protocol {
        DIRECT, HTTP, SOCKS4, SOCKS5
    }

    private Protocol _protocol;

    private InetSocketAddress _proxyAddress;

    private InetSocketAddress _remoteAddress;

    private String _username;

    private String _password;

    /** The handler of the pipeline made last, the one connect waits for. */
    private ProxyHandler _handler;

    void configureDirect(final InetSocketAddress remoteAddress) {
        configure(Protocol.DIRECT, null, remoteAddress, null, null);
    }

    void configureHttpProxy(final InetSocketAddress proxyAddress, final InetSocketAddress remoteAddress) {
        configure(Protocol.HTTP, proxyAddress, remoteAddress, null, null);
    }

    void configureHttpProxyBasic(final InetSocketAddress proxyAddress, final InetSocketAddress remoteAddress,
        final String username, final String password) {
        configure(Protocol.HTTP, proxyAddress, remoteAddress, username, password);
    }

    void configureSocks4Proxy(final InetSocketAddress proxyAddress, final InetSocketAddress remoteAddress,
        final String username) {
        configure(Protocol.SOCKS4, proxyAddress, remoteAddress, username, null);
    }

    void configureSocks5Proxy(final InetSocketAddress proxyAddress, final InetSocketAddress remoteAddress,
        final String username, final String password) {
        configure(Protocol.SOCKS5, proxyAddress, remoteAddress, username, password);
    }

    private void configure(final Protocol protocol, final InetSocketAddress proxyAddress,
        final InetSocketAddress remoteAddress, final String username, final String password) {
        _protocol = protocol;
        _proxyAddress = proxyAddress;
        _remoteAddress = remoteAddress;
        _username = username;
        _password = password;
    }

    void addChannelHandlers(final ChannelPipeline pipeline) {
        if (_protocol != Protocol.DIRECT) {
            _handler = new ProxyHandler();
            pipeline.addLast(NAME, _handler);
        }
    }

    ChannelFuture connect(final ClientBootstrap bootstrap) {
        if (_protocol == Protocol.DIRECT) {
            return bootstrap.connect(_remoteAddress);
        }
        // The pipeline, and so the handler, is made within bootstrap.connect.
        final ChannelFuture connectFuture = bootstrap.connect(_proxyAddress);
        final ChannelFuture tunnelFuture = _handler.getFuture(connectFuture.getChannel());
        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(final ChannelFuture future) {
                if (!future.isSuccess()) {
                    tunnelFuture.setFailure(future.getCause());
                }
            }
        });
        return tunnelFuture;
    }

    private final class ProxyHandler extends SimpleChannelUpstreamHandler {

        private final ChannelBuffer _received = ChannelBuffers.dynamicBuffer();

        private ChannelStateEvent _connectedEvent;

        private ChannelFuture _future;

        /** The SOCKS5 step: 0 method selection, 1 authentication, 2 connect. */
        private int _step;

        synchronized ChannelFuture getFuture(final Channel channel) {
            if (_future == null) {
                _future = Channels.future(channel);
            }
            return _future;
        }

        @Override
        public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
            // Held back until the tunnel stands.
            _connectedEvent = e;
            write(ctx, _protocol == Protocol.HTTP ? httpConnect() : _protocol == Protocol.SOCKS4 ? socks4Connect()
                : socks5Greeting());
        }

        @Override
        public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) throws Exception {
            _received.writeBytes((ChannelBuffer) e.getMessage());
            if (readReply(ctx)) {
                ctx.getPipeline().remove(this);
                ctx.sendUpstream(_connectedEvent);
                if (_received.readable()) {
                    Channels.fireMessageReceived(ctx, _received.readBytes(_received.readableBytes()));
                }
                getFuture(ctx.getChannel()).setSuccess();
            }
        }

        @Override
        public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) throws Exception {
            getFuture(ctx.getChannel()).setFailure(e.getCause());
            super.exceptionCaught(ctx, e);
        }

        @Override
        public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) throws Exception {
            getFuture(ctx.getChannel()).setFailure(new IOException("The proxy closed the connection."));
            super.channelClosed(ctx, e);
        }

        /** True once the tunnel stands. Writes the next SOCKS5 request where one is due. */
        private boolean readReply(final ChannelHandlerContext ctx) throws IOException {
            if (_protocol == Protocol.HTTP) {
                final String text = _received.toString(StandardCharsets.ISO_8859_1);
                final int end = text.indexOf("\r\n\r\n");
                if (end < 0) {
                    return false;
                }
                _received.skipBytes(end + 4);
                final String[] status = text.substring(0, text.indexOf("\r\n")).split(" ");
                if (status.length < 2 || !"200".equals(status[1])) {
                    throw new IOException("The proxy refused the connection: " + text.substring(0, end));
                }
                return true;
            }
            if (_protocol == Protocol.SOCKS4) {
                if (_received.readableBytes() < 8) {
                    return false;
                }
                final int status = _received.getUnsignedByte(_received.readerIndex() + 1);
                _received.skipBytes(8);
                if (status != 90) {
                    throw new IOException("The SOCKS4 proxy refused the connection: " + status);
                }
                return true;
            }
            if (_step < 2) {
                if (_received.readableBytes() < 2) {
                    return false;
                }
                _received.skipBytes(1);
                final int answer = _received.readUnsignedByte();
                if (_step == 0 && answer == 2) {
                    write(ctx, socks5Authentication());
                    _step = 1;
                } else if (answer != 0) {
                    throw new IOException("The SOCKS5 proxy refused the " + (_step == 0 ? "methods" : "credentials")
                        + ": " + answer);
                } else {
                    write(ctx, socks5Connect());
                    _step = 2;
                }
                return false;
            }
            if (_received.readableBytes() < 5) {
                return false;
            }
            final int index = _received.readerIndex();
            final int addressType = _received.getUnsignedByte(index + 3);
            final int addressLength = addressType == 1 ? 4 : addressType == 4 ? 16 : 1 + _received.getUnsignedByte(index + 4);
            if (_received.readableBytes() < 4 + addressLength + 2) {
                return false;
            }
            final int status = _received.getUnsignedByte(index + 1);
            _received.skipBytes(4 + addressLength + 2);
            if (status != 0) {
                throw new IOException("The SOCKS5 proxy refused the connection: " + status);
            }
            return true;
        }

        private ChannelBuffer httpConnect() {
            final String target = _remoteAddress.getHostString() + ":" + _remoteAddress.getPort();
            String request = "CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n";
            if (_username != null) {
                request += "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(
                    (_username + ":" + Strings.nullToEmpty(_password)).getBytes(StandardCharsets.UTF_8)) + "\r\n";
            }
            return ChannelBuffers.copiedBuffer(request + "\r\n", StandardCharsets.ISO_8859_1);
        }

        /** SOCKS4, or SOCKS4a when the remote host name is not resolved here. */
        private ChannelBuffer socks4Connect() {
            final ChannelBuffer request = ChannelBuffers.dynamicBuffer();
            request.writeByte(4);
            request.writeByte(1);
            request.writeShort(_remoteAddress.getPort());
            final boolean resolved = _remoteAddress.getAddress() instanceof Inet4Address;
            request.writeBytes(resolved ? _remoteAddress.getAddress().getAddress() : new byte[] {0, 0, 0, 1});
            request.writeBytes(Strings.nullToEmpty(_username).getBytes(StandardCharsets.UTF_8));
            request.writeByte(0);
            if (!resolved) {
                request.writeBytes(_remoteAddress.getHostString().getBytes(StandardCharsets.UTF_8));
                request.writeByte(0);
            }
            return request;
        }

        /** Offers no authentication, and user name and password where a user name is given. */
        private ChannelBuffer socks5Greeting() {
            return ChannelBuffers.wrappedBuffer(_username != null ? new byte[] {5, 2, 0, 2} : new byte[] {5, 1, 0});
        }

        private ChannelBuffer socks5Authentication() {
            final byte[] username = Strings.nullToEmpty(_username).getBytes(StandardCharsets.UTF_8);
            final byte[] password = Strings.nullToEmpty(_password).getBytes(StandardCharsets.UTF_8);
            final ChannelBuffer request = ChannelBuffers.dynamicBuffer();
            request.writeByte(1);
            request.writeByte(username.length);
            request.writeBytes(username);
            request.writeByte(password.length);
            request.writeBytes(password);
            return request;
        }

        /** Names the remote node by its host name, so the proxy resolves it. */
        private ChannelBuffer socks5Connect() {
            final byte[] host = _remoteAddress.getHostString().getBytes(StandardCharsets.UTF_8);
            final ChannelBuffer request = ChannelBuffers.dynamicBuffer();
            request.writeBytes(new byte[] {5, 1, 0, 3});
            request.writeByte(host.length);
            request.writeBytes(host);
            request.writeShort(_remoteAddress.getPort());
            return request;
        }

        private void write(final ChannelHandlerContext ctx, final ChannelBuffer request) {
            Channels.write(ctx, Channels.future(ctx.getChannel()), request);
        }
    }
}
