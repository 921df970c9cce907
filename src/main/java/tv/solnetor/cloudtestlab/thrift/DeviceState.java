/*
 * Holds an optional snapshot of a device's display rotation, clipboard text, a nested device
 * message and a secured-screen flag, and moves it over the Thrift wire and through Java
 * serialization. An object field counts as present when it is non-null, while the primitive
 * securedScreen flag keeps its presence in a one-bit BitSet. The _Fields enum and metaDataMap map
 * field ids and names to fields, and setFieldValue, getFieldValue and isSet use them to reach each
 * field generically. read and write walk the same four field ids in id order and call validate at
 * their boundaries, and Java serialization routes through them with the compact protocol.
 */
package tv.solnetor.cloudtestlab.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class DeviceState implements Serializable, Cloneable, TBase<DeviceState, DeviceState._Fields> {
    /**
     * Struct name written by writeStructBegin at the start of every encoded DeviceState.
     */
    private static final TStruct STRUCT_DESC = new TStruct("DeviceState");

    /**
     * Each descriptor pairs a field's wire id with its type, and the ids 1 to 4 must match the
     * cases in read and the _Fields constants, or encoded data will not decode back into the same
     * field.
     */
    private static final TField DISPLAY_ROTATION_FIELD_DESC = new TField("displayRotation", TType.I32, (short)1);
    private static final TField CLIPBOARD_TEXT_FIELD_DESC = new TField("clipboardText", TType.STRING, (short)2);
    private static final TField DEVICE_MESSAGE_FIELD_DESC = new TField("deviceMessage", TType.STRUCT, (short)3);
    private static final TField SECURED_SCREEN_FIELD_DESC = new TField("securedScreen", TType.BOOL, (short)4);

    /**
     * For these three reference fields, null means unset, so their isSet methods and write test
     * nothing but nullness.
     */
    public DisplayRotation displayRotation; // optional
    public String clipboardText; // optional
    public DeviceMessage deviceMessage; // optional
    /**
     * A boolean cannot be null, so whether this was assigned is tracked separately by bit
     * __SECUREDSCREEN_ISSET_ID of __isset_bit_vector.
     */
    public boolean securedScreen; // optional

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements TFieldIdEnum {
        DISPLAY_ROTATION((short)1, "displayRotation"),
        CLIPBOARD_TEXT((short)2, "clipboardText"),
        DEVICE_MESSAGE((short)3, "deviceMessage"),
        SECURED_SCREEN((short)4, "securedScreen");

        /**
         * Filled once in the static block below, so findByName looks up a name such as
         * "clipboardText" without scanning the constants.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // Maps a wire id to its constant, for example 3 gives DEVICE_MESSAGE and an unknown id
            // such as 9 gives null.
            switch(fieldId) {
                case 1: // DISPLAY_ROTATION
                    return DISPLAY_ROTATION;
                case 2: // CLIPBOARD_TEXT
                    return CLIPBOARD_TEXT;
                case 3: // DEVICE_MESSAGE
                    return DEVICE_MESSAGE;
                case 4: // SECURED_SCREEN
                    return SECURED_SCREEN;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            // Callers that cannot handle an unknown id get an exception naming the id instead of a
            // null result.
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(String name) {
            // Matches the wire field names exactly and case-sensitively, returning null for any
            // other string.
            return byName.get(name);
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // isset id assignments
    private static final int __SECUREDSCREEN_ISSET_ID = 0;
    /**
     * Only one bit is needed, since securedScreen is the only primitive field whose presence must
     * be tracked.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        // Gives each field its requirement level (all OPTIONAL here) and value type, with the enum
        // and struct fields naming their Java classes.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.DISPLAY_ROTATION, new FieldMetaData("displayRotation", TFieldRequirementType.OPTIONAL,
                new EnumMetaData(TType.ENUM, DisplayRotation.class)));
        tmpMap.put(_Fields.CLIPBOARD_TEXT, new FieldMetaData("clipboardText", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.DEVICE_MESSAGE, new FieldMetaData("deviceMessage", TFieldRequirementType.OPTIONAL,
                new StructMetaData(TType.STRUCT, DeviceMessage.class)));
        tmpMap.put(_Fields.SECURED_SCREEN, new FieldMetaData("securedScreen", TFieldRequirementType.OPTIONAL,
                new FieldValueMetaData(TType.BOOL)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the read-only map under this class so Thrift's FieldMetaData can look up the
        // field layout of DeviceState by class.
        FieldMetaData.addStructMetaDataMap(DeviceState.class, metaDataMap);
    }

    public DeviceState() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public DeviceState(DeviceState other) {
        // The source's presence bits are copied first, so the copied securedScreen value below
        // keeps the same set or unset state.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetDisplayRotation()) {
            this.displayRotation = other.displayRotation;
        }
        if (other.isSetClipboardText()) {
            this.clipboardText = other.clipboardText;
        }
        if (other.isSetDeviceMessage()) {
            // The nested message gets a new DeviceMessage built from the source, while the enum
            // constant and the immutable String above are shared references.
            this.deviceMessage = new DeviceMessage(other.deviceMessage);
        }
        // Copied whether or not it is set, because presence was already taken from the bit vector
        // above.
        this.securedScreen = other.securedScreen;
    }

    public DeviceState deepCopy() {
        return new DeviceState(this);
    }

    @Override
    public void clear() {
        this.displayRotation = null;
        this.clipboardText = null;
        this.deviceMessage = null;
        // Clears the presence bit and resets the value, so after clear() every isSet method
        // returns false.
        setSecuredScreenIsSet(false);
        this.securedScreen = false;
    }

    public DisplayRotation getDisplayRotation() {
        return this.displayRotation;
    }

    public DeviceState setDisplayRotation(DisplayRotation displayRotation) {
        // Passing null here leaves the field unset, exactly as unsetDisplayRotation would.
        this.displayRotation = displayRotation;
        return this;
    }

    public void unsetDisplayRotation() {
        this.displayRotation = null;
    }

    /** Returns true if field displayRotation is set (has been assigned a value) and false otherwise */
    public boolean isSetDisplayRotation() {
        return this.displayRotation != null;
    }

    /**
     * Only false has an effect: true cannot mark the field set without a value, so presence
     * follows from assigning a non-null rotation.
     */
    public void setDisplayRotationIsSet(boolean value) {
        if (!value) {
            this.displayRotation = null;
        }
    }

    public String getClipboardText() {
        return this.clipboardText;
    }

    public DeviceState setClipboardText(String clipboardText) {
        this.clipboardText = clipboardText;
        return this;
    }

    public void unsetClipboardText() {
        this.clipboardText = null;
    }

    /** Returns true if field clipboardText is set (has been assigned a value) and false otherwise */
    public boolean isSetClipboardText() {
        return this.clipboardText != null;
    }

    public void setClipboardTextIsSet(boolean value) {
        if (!value) {
            this.clipboardText = null;
        }
    }

    public DeviceMessage getDeviceMessage() {
        return this.deviceMessage;
    }

    public DeviceState setDeviceMessage(DeviceMessage deviceMessage) {
        this.deviceMessage = deviceMessage;
        return this;
    }

    public void unsetDeviceMessage() {
        this.deviceMessage = null;
    }

    /** Returns true if field deviceMessage is set (has been assigned a value) and false otherwise */
    public boolean isSetDeviceMessage() {
        return this.deviceMessage != null;
    }

    public void setDeviceMessageIsSet(boolean value) {
        if (!value) {
            this.deviceMessage = null;
        }
    }

    public boolean isSecuredScreen() {
        return this.securedScreen;
    }

    public DeviceState setSecuredScreen(boolean securedScreen) {
        this.securedScreen = securedScreen;
        // Assigning through the setter also marks the field present, so even false is written on
        // the wire once set.
        setSecuredScreenIsSet(true);
        return this;
    }

    public void unsetSecuredScreen() {
        // Only the presence bit is cleared, so isSecuredScreen can still return the old value
        // after this call, although write and equals then ignore it.
        __isset_bit_vector.clear(__SECUREDSCREEN_ISSET_ID);
    }

    /** Returns true if field securedScreen is set (has been assigned a value) and false otherwise */
    public boolean isSetSecuredScreen() {
        return __isset_bit_vector.get(__SECUREDSCREEN_ISSET_ID);
    }

    public void setSecuredScreenIsSet(boolean value) {
        __isset_bit_vector.set(__SECUREDSCREEN_ISSET_ID, value);
    }

    /**
     * A null value unsets the chosen field, and any other value must already have that field's
     * Java type or the cast throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case DISPLAY_ROTATION:
                if (value == null) {
                    unsetDisplayRotation();
                } else {
                    setDisplayRotation((DisplayRotation)value);
                }
                break;

            case CLIPBOARD_TEXT:
                if (value == null) {
                    unsetClipboardText();
                } else {
                    setClipboardText((String)value);
                }
                break;

            case DEVICE_MESSAGE:
                if (value == null) {
                    unsetDeviceMessage();
                } else {
                    setDeviceMessage((DeviceMessage)value);
                }
                break;

            case SECURED_SCREEN:
                if (value == null) {
                    unsetSecuredScreen();
                } else {
                    // The Boolean is unboxed into the primitive field, and setSecuredScreen then
                    // marks it present.
                    setSecuredScreen((Boolean)value);
                }
                break;

        }
    }

    public Object getFieldValue(_Fields field) {
        // Switching on a null field throws NullPointerException before any case is reached.
        switch (field) {
            case DISPLAY_ROTATION:
                return getDisplayRotation();

            case CLIPBOARD_TEXT:
                return getClipboardText();

            case DEVICE_MESSAGE:
                return getDeviceMessage();

            case SECURED_SCREEN:
                // Returns the stored flag even when it is unset, so callers that need presence
                // must check isSet first.
                return new Boolean(isSecuredScreen());

        }
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Null is rejected here, before the switch, with IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case DISPLAY_ROTATION:
                return isSetDisplayRotation();
            case CLIPBOARD_TEXT:
                return isSetClipboardText();
            case DEVICE_MESSAGE:
                return isSetDeviceMessage();
            case SECURED_SCREEN:
                return isSetSecuredScreen();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof DeviceState)
            return this.equals((DeviceState)that);
        return false;
    }

    public boolean equals(DeviceState that) {
        if (that == null)
            return false;

        // A field counts only when set on both sides: if one side has clipboardText "a" and the
        // other has none, the result is false, and if neither side sets it, it is skipped.
        boolean this_present_displayRotation = true && this.isSetDisplayRotation();
        boolean that_present_displayRotation = true && that.isSetDisplayRotation();
        if (this_present_displayRotation || that_present_displayRotation) {
            if (!(this_present_displayRotation && that_present_displayRotation))
                return false;
            if (!this.displayRotation.equals(that.displayRotation))
                return false;
        }

        boolean this_present_clipboardText = true && this.isSetClipboardText();
        boolean that_present_clipboardText = true && that.isSetClipboardText();
        if (this_present_clipboardText || that_present_clipboardText) {
            if (!(this_present_clipboardText && that_present_clipboardText))
                return false;
            if (!this.clipboardText.equals(that.clipboardText))
                return false;
        }

        boolean this_present_deviceMessage = true && this.isSetDeviceMessage();
        boolean that_present_deviceMessage = true && that.isSetDeviceMessage();
        if (this_present_deviceMessage || that_present_deviceMessage) {
            if (!(this_present_deviceMessage && that_present_deviceMessage))
                return false;
            if (!this.deviceMessage.equals(that.deviceMessage))
                return false;
        }

        // Presence comes from the bit vector, so two instances with securedScreen unset are equal
        // even if one holds true and the other false.
        boolean this_present_securedScreen = true && this.isSetSecuredScreen();
        boolean that_present_securedScreen = true && that.isSetSecuredScreen();
        if (this_present_securedScreen || that_present_securedScreen) {
            if (!(this_present_securedScreen && that_present_securedScreen))
                return false;
            if (this.securedScreen != that.securedScreen)
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps the contract with equals, since any two equal instances return the
        // same value.
        return 0;
    }

    public int compareTo(DeviceState other) {
        // Instances of different classes are ordered by class name before any field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        DeviceState typedOther = (DeviceState)other;

        // Boolean ordering puts unset before set, so an instance without displayRotation sorts
        // before one with it, and later fields decide only when this one ties.
        lastComparison = Boolean.valueOf(isSetDisplayRotation()).compareTo(typedOther.isSetDisplayRotation());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDisplayRotation()) {
            lastComparison = TBaseHelper.compareTo(this.displayRotation, typedOther.displayRotation);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetClipboardText()).compareTo(typedOther.isSetClipboardText());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetClipboardText()) {
            lastComparison = TBaseHelper.compareTo(this.clipboardText, typedOther.clipboardText);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetDeviceMessage()).compareTo(typedOther.isSetDeviceMessage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceMessage()) {
            lastComparison = TBaseHelper.compareTo(this.deviceMessage, typedOther.deviceMessage);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSecuredScreen()).compareTo(typedOther.isSetSecuredScreen());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSecuredScreen()) {
            lastComparison = TBaseHelper.compareTo(this.securedScreen, typedOther.securedScreen);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot) throws TException {
        TField field;
        // Fields are read until a STOP marker, in whatever order the stream gives, and a field
        // absent from the stream keeps the value this instance already held.
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            // Each field is decoded only when its wire type matches the expected one, and any
            // mismatch is skipped so the stream stays aligned for the next field.
            switch (field.id) {
                case 1: // DISPLAY_ROTATION
                    if (field.type == TType.I32) {
                        // The I32 on the wire is turned back into a DisplayRotation through its
                        // findByValue lookup.
                        this.displayRotation = DisplayRotation.findByValue(iprot.readI32());
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // CLIPBOARD_TEXT
                    if (field.type == TType.STRING) {
                        this.clipboardText = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // DEVICE_MESSAGE
                    if (field.type == TType.STRUCT) {
                        // A fresh DeviceMessage is created and then read in place, so it takes
                        // over the bytes of the nested struct up to that struct's own STOP.
                        this.deviceMessage = new DeviceMessage();
                        this.deviceMessage.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // SECURED_SCREEN
                    if (field.type == TType.BOOL) {
                        this.securedScreen = iprot.readBool();
                        // Marks the flag present so write and equals treat it as set, even when
                        // the decoded value is false.
                        setSecuredScreenIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Ids outside 1 to 4 are skipped, so data carrying extra fields still decodes.
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs after the whole struct has been read, so any check sees the final field values.
        validate();
    }

    public void write(TProtocol oprot) throws TException {
        // Validation comes before any bytes are written, so a failing check leaves nothing partly
        // written.
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // Only set fields are written, in id order, so an unset field leaves no trace on the wire.
        if (this.displayRotation != null) {
            if (isSetDisplayRotation()) {
                oprot.writeFieldBegin(DISPLAY_ROTATION_FIELD_DESC);
                oprot.writeI32(this.displayRotation.getValue());
                oprot.writeFieldEnd();
            }
        }
        if (this.clipboardText != null) {
            if (isSetClipboardText()) {
                oprot.writeFieldBegin(CLIPBOARD_TEXT_FIELD_DESC);
                oprot.writeString(this.clipboardText);
                oprot.writeFieldEnd();
            }
        }
        if (this.deviceMessage != null) {
            if (isSetDeviceMessage()) {
                oprot.writeFieldBegin(DEVICE_MESSAGE_FIELD_DESC);
                this.deviceMessage.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        // The flag is written only when its presence bit is set, regardless of its current value.
        if (isSetSecuredScreen()) {
            oprot.writeFieldBegin(SECURED_SCREEN_FIELD_DESC);
            oprot.writeBool(this.securedScreen);
            oprot.writeFieldEnd();
        }
        // The STOP marker ends the struct; read relies on it to leave its field loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeviceState(");
        // Tracks whether a separator is needed, so the output looks like
        // DeviceState(clipboardText:x, securedScreen:true) with only set fields listed.
        boolean first = true;

        if (isSetDisplayRotation()) {
            sb.append("displayRotation:");
            if (this.displayRotation == null) {
                sb.append("null");
            } else {
                sb.append(this.displayRotation);
            }
            first = false;
        }
        if (isSetClipboardText()) {
            if (!first) sb.append(", ");
            sb.append("clipboardText:");
            if (this.clipboardText == null) {
                sb.append("null");
            } else {
                sb.append(this.clipboardText);
            }
            first = false;
        }
        if (isSetDeviceMessage()) {
            if (!first) sb.append(", ");
            sb.append("deviceMessage:");
            if (this.deviceMessage == null) {
                sb.append("null");
            } else {
                sb.append(this.deviceMessage);
            }
            first = false;
        }
        if (isSetSecuredScreen()) {
            if (!first) sb.append(", ");
            sb.append("securedScreen:");
            sb.append(this.securedScreen);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Has no checks, since every field is optional; read calls it after decoding and write before
     * encoding.
     */
    public void validate() throws TException {
    }

    /**
     * Java serialization stores the Thrift compact encoding of this struct, and any TException is
     * rethrown wrapped in an IOException.
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Must decode with the same compact protocol that writeObject used, and wraps any TException
     * in an IOException.
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Deserialization skips field initializers, so the isset bits are recreated here.
            __isset_bit_vector = new BitSet(1);
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

}
