/*
 * Lets code outside the pipeline inject messages at this handler's position, using the handler
 * context captured when the channel opens.
 */
package jp.co.bravanix.usbmuxd.common;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.SimpleChannelHandler;

public final class AttachDetachEventGenerator extends SimpleChannelHandler {
    public static final String NAME = "AttachDetachEventGenerator";
    private final MessageContext _context;
    private ChannelHandlerContext _channelContext;

    AttachDetachEventGenerator(MessageContext context) {
        _context = context;
    }

    @Override
    public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        _channelContext = ctx;
        super.channelOpen(ctx, e);
    }

    /**
     * Must not be called before channelOpen, because the context is null until then. Each call
     * writes downstream with a fresh future for the channel.
     */
    void write(final Object message) {
        Channels.write(
                _channelContext,
                Channels.future(_channelContext.getChannel()),
                message);
    }
}
