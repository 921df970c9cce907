/*
 * Holds the state a connection's handlers share: the protocol version, a tag counter and the
 * handler used to push attach notices. Setup goes through addHandlers; after that, addDevice can
 * send an Attached plist down the same pipeline.
 */
package jp.co.bravanix.usbmuxd.common;

import com.dd.plist.NSDictionary;

import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.DefaultChannelPipeline;

public final class MessageContext {

    private ProtocolVersion _protocolVersion;
    private final AtomicInteger _tag = new AtomicInteger();
    private AttachDetachEventGenerator _attachDetachEventGenerator;

    public MessageContext(final ProtocolVersion protocolVersion) {
        _protocolVersion = protocolVersion;
    }

    public MessageContext() {
        // UNKNOWN stays until a handler sets a real version, and ConnectionRequester rejects it.
        this(ProtocolVersion.UNKNOWN);
    }

    public void setProtocolVersion(final ProtocolVersion protocolVersion) {
        _protocolVersion = protocolVersion;
    }

    public ProtocolVersion getProtocolVersion() {
        return _protocolVersion;
    }

    /**
     * ConnectionReceiver is added before the generator. addDevice needs this call first, because
     * the generator field is null until then.
     */
    public void addHandlers(final DefaultChannelPipeline pipeline) {
        pipeline.addLast(ConnectionReceiver.NAME, new ConnectionReceiver(this));
        _attachDetachEventGenerator = new AttachDetachEventGenerator(this);
        pipeline.addLast(AttachDetachEventGenerator.NAME, _attachDetachEventGenerator);
    }

    public void addDevice(final UsbAppleDevice device) {
        final NSDictionary dictionary = new NSDictionary();
        // The device id is written both at the top level and inside Properties.
        dictionary.put("DeviceID", device.getDeviceId());
        dictionary.put("MessageType", "Attached");
        final NSDictionary properties = new NSDictionary();
        dictionary.put("Properties", properties);
        properties.put("ConnectionType", "USB");
        properties.put("DeviceID", device.getDeviceId());
        properties.put("LocationID", device.getLocationId());
        properties.put("ProductID", device.getProductId());
        properties.put("SerialNumber", device.getSerialNumber());

        final Message message = new Message(this, dictionary);
        _attachDetachEventGenerator.write(message);
    }

    public void setTag(final int tag) {
        _tag.set(tag);
    }

    int getTag() {
        return _tag.get();
    }

    /**
     * Returns the current value and then increments it, so a message built just before this call
     * carries the returned tag.
     */
    public int getAndAddTag() {
        return _tag.getAndAdd(1);
    }
}
