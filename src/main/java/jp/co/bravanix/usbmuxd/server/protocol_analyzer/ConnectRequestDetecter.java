/*
 * Passes decoded usbmux messages along unchanged until a plist message whose MessageType is
 * "Connect" arrives. It then removes the decoder, MessageToChannelBufferHandler and itself from
 * the pipeline, and sends that message on re-encoded as a ChannelBuffer, so every later byte on
 * the connection goes on undecoded.
 */
package jp.co.bravanix.usbmuxd.server.protocol_analyzer;

import com.dd.plist.NSDictionary;

import jp.co.bravanix.usbmuxd.common.Message;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

final class ConnectRequestDetecter extends SimpleChannelUpstreamHandler
{
	static final String NAME = "ConnectRequestDetecter";

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception
	{
		Message message = (Message) e.getMessage();

		if(message.getMessageType() != Message.MessageType.PLIST)
		{
			// Binary messages and plists other than Connect go to the next handler, which turns
			// them back into bytes.
			Channels.fireMessageReceived(ctx, message);
			return;
		}

		NSDictionary dictionary = message.getPayloadAsDictionary();
		if(!dictionary.get("MessageType").toString().equals("Connect"))
		{
			Channels.fireMessageReceived(ctx, message);
			return;
		}

		ChannelPipeline pipeline = ctx.getPipeline();

		pipeline.remove("MessageDecorder");
		pipeline.remove(MessageToChannelBufferHandler.NAME);
		// All three removals must happen before the fire below; otherwise later data would still
		// be decoded and converted.
		pipeline.remove(this);

		// Fired from this handler's context, so it reaches the handler that followed
		// MessageToChannelBufferHandler, the forwarder in ProtocolAnalyzer's pipeline.
		Channels.fireMessageReceived(ctx, message.toChannelBuffer());
	}
}
