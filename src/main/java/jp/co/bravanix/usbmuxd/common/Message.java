/*
 * Models one muxer frame: a 16-byte header of four little-endian ints (total length, protocol
 * version, message type and tag), followed by a payload. A frame is either read from a decoded
 * buffer or built from a context plus a bare type or a plist dictionary. toChannelBuffer writes it
 * back in the same layout. Plist payloads are stored as UTF-8 XML and parsed again when asked for.
 */
package jp.co.bravanix.usbmuxd.common;

import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.common.base.Charsets;
import com.google.common.base.Splitter;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public final class Message {

    /**
     * Wire codes for the type field; 6 and 7 have no constant, so valueToEnum rejects them with
     * IllegalArgumentException.
     */
    public static enum MessageType {

        RESULT(1),
        CONNECT(2),
        LISTEN(3),
        DEVICE_ADDED(4),
        DEVICE_REMOVED(5),
        PLIST(8);
        private final int _value;

        private MessageType(final int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static MessageType valueToEnum(final int value) {
            for (MessageType messageType : MessageType.values()) {
                if (messageType.getValue() == value) {
                    return messageType;
                }
            }
            throw new IllegalArgumentException("unsupported message type");
        }
    }

    /**
     * Result codes carried in a Result reply; 4 and 5 have no constant and are rejected by
     * valueToEnum.
     */
    public static enum MessageResult {

        OK(0),
        BAD_COMMAND(1),
        BAD_DEVICE(2),
        CONNECTION_REFUSED(3),
        BAD_VERSION(6);
        private final int _value;

        private MessageResult(final int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static MessageResult valueToEnum(final int value) {
            for (MessageResult messageResult : MessageResult.values()) {
                if (messageResult.getValue() == value) {
                    return messageResult;
                }
            }
            throw new IllegalArgumentException("unsupported message result");
        }
    }

    /**
     * Reverses the four bytes of an int, which turns a little-endian field read as big-endian into
     * its real value: 0x10000000 becomes 0x00000010, that is 16.
     */
    private static int bigToLittleEndian(final int value) {
        return  ((value >> 0) & 0xff) << 24 |
                ((value >> 8) & 0xff) << 16 |
                ((value >> 16) & 0xff) << 8 |
                ((value >> 24) & 0xff) << 0;
    }
    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    private int _length;
    private ProtocolVersion _protocolVersion;
    private MessageType _messageType;
    private int _tag;
    private byte[] _payload;

    public Message(final ChannelBuffer buffer) {
        _length = bigToLittleEndian(buffer.readInt());
        // The length counts the header itself, so any value under 16 cannot be a frame.
        if (_length < 4 * 4) {
            throw new IllegalArgumentException("invalid message length");
        }
        // Unknown version or type codes throw IllegalArgumentException from the enum lookups.
        _protocolVersion = ProtocolVersion.valueToEnum(bigToLittleEndian(buffer.readInt()));
        _messageType = MessageType.valueToEnum(bigToLittleEndian(buffer.readInt()));
        // The payload is the length minus the 16 header bytes; a length of 20 leaves four payload
        // bytes.
        _tag = bigToLittleEndian(buffer.readInt());
        // using "readBytes()" will make excess bytes copy. orz
        // the header is four ints, all counted in "_length"
        _payload = buffer.readBytes(_length - 4 * 4).array();
    }

    public Message(final MessageContext context, final MessageType messageType) {
        // Version and tag are read from the context when the message is built, so later changes to
        // the context do not affect this message.
        this(context.getProtocolVersion(), context.getTag(), messageType, EMPTY_BYTE_ARRAY);
    }

    public Message(final MessageContext context, final NSDictionary dictionary) {
        // The dictionary is stored as UTF-8 XML, and the type is always PLIST.
        this(context.getProtocolVersion(), context.getTag(), MessageType.PLIST, dictionary.toXMLPropertyList().getBytes(Charsets.UTF_8));
    }

    private Message(final ProtocolVersion protocolVersion, final int tag, final MessageType messageType, byte[] payload) {
        // An empty payload gives a length of 16.
        _length = 4 * 4 + payload.length;
        _protocolVersion = protocolVersion;
        _tag = tag;
        _messageType = messageType;
        _payload = payload;
    }

    /**
     * Output a readable dump of this message.
     */
    public String toString(final String firstLineHeader, final String headerExceptFirstLine) {
        // The first line shows type and tag, and the second shows version, total length and
        // payload length, each behind the given header text.
        final StringBuilder builder = new StringBuilder();
        builder.append(firstLineHeader);
        builder.append(_messageType + "(" + _tag + ")\n");
        builder.append(headerExceptFirstLine);
        builder.append(_protocolVersion + ", " + _length + ", " + _payload.length + "\n");
        switch (_messageType) {
            case PLIST:
                // Only PLIST messages add their body, one XML line per output line; a payload that
                // is not a dictionary makes this throw through getPayloadAsDictionary.
                for (String line : Splitter.on('\n').split(getPayloadAsDictionary().toXMLPropertyList())) {
                    builder.append(headerExceptFirstLine);
                    builder.append(line);
                    builder.append('\n');
                }
                break;
            default:
        }
        return builder.toString();
    }

    /**
     * The version of the protocol used.
     */
    public ProtocolVersion getProtocolVersion() {
        return _protocolVersion;
    }

    /**
     * The type of this Message.
     */
    public MessageType getMessageType() {
        return _messageType;
    }

    /**
     * Tag supplied by the sending program. Will be meaningful only if a reply the request from the sending program is
     * supplied, but is ignored for all requests.
     */
    public int getTag() {
        return _tag;
    }

    /**
     * The optional content of this message.
     */
    public byte[] getPayload() {
        return _payload;
    }

    /**
     * The optional content of this message.
     */
    public NSDictionary getPayloadAsDictionary() {
        try {
            // Any parse failure, or a root that is not a dictionary, is rethrown as an unchecked
            // IllegalStateException.
            return (NSDictionary) PropertyListParser.parse(getPayload());
        } catch (final Exception e) {
            // wrap for anyway
            throw new IllegalStateException(e);
        }
    }

    /**
     * Compose the {@link ChannelBuffer} for this message.
     * @return a filled buffer for a valid message
     */
    public ChannelBuffer toChannelBuffer() {
        // The little-endian buffer makes each writeInt emit the byte order that the reading
        // constructor undoes with bigToLittleEndian.
        final ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, _length);
        buffer.writeInt(_length);
        // The version is sent as its ordinal, which is what ProtocolVersion.valueToEnum matches
        // when reading.
        buffer.writeInt(_protocolVersion.ordinal());
        buffer.writeInt(_messageType.getValue());
        buffer.writeInt(_tag);
        buffer.writeBytes(_payload);
        return buffer;
    }
}
