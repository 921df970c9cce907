/*
 * Turns each decoded Message back into a ChannelBuffer and passes it upstream, so handlers after
 * it receive bytes. It expects every event to carry a Message from the decoder ahead of it, and
 * ConnectRequestDetecter removes it by NAME.
 */
package jp.co.bravanix.usbmuxd.server.protocol_analyzer;

import jp.co.bravanix.usbmuxd.common.Message;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

final class MessageToChannelBufferHandler extends SimpleChannelUpstreamHandler
{
	static final String NAME = "MessageToChannelBufferHandler";

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception
	{
		Message message = (Message) e.getMessage();

		Channels.fireMessageReceived(ctx, message.toChannelBuffer());
	}
}
