/*
 * Holds four device-state values (a display rotation, a top-activity string, clipboard text and an
 * integer battery value) as a Thrift struct that can be written to and read from any Thrift
 * protocol. The three object fields count as unset when null. The primitive batteryRatio keeps its
 * set state in a one-bit BitSet, which its setters, clear(), read() and the copy constructor keep
 * in step. The nested Field enum maps wire ids and names to fields, and the generic setFieldValue,
 * getFieldValue and isSet dispatch through it to the typed accessors. Java serialization is routed
 * through read() and write() using the compact protocol.
 */
package tv.solnetor.cloudtestlab.thrift.device;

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
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

import tv.solnetor.cloudtestlab.thrift.DisplayRotation;

public class DeviceStates implements Serializable, Cloneable, Comparable<DeviceStates>, TBase<DeviceStates, DeviceStates.Field> {
    private static final TStruct STRUCT_DESC = new TStruct("DeviceStates");

    /**
     * Each id and type here must agree with the Field enum ids and with the case labels and type
     * checks in read(); otherwise data written by one side is skipped when read back by the other.
     */
    private static final TField DISPLAY_ROTATION_FIELD_DESC = new TField("displayRotation", TType.I32, (short)1);
    private static final TField TOP_ACTIVITY_FIELD_DESC = new TField("topActivity", TType.STRING, (short)2);
    private static final TField CLIPBOARD_TEXT_FIELD_DESC = new TField("clipboardText", TType.STRING, (short)3);
    private static final TField BATTERY_RATIO_FIELD_DESC = new TField("batteryRatio", TType.I32, (short)4);

    /**
     * 
     * @see DisplayRotation
     */
    public DisplayRotation displayRotation;
    public String topActivity;
    public String clipboardText;
    /**
     * This is a primitive, so it cannot be null; whether it has been assigned is kept separately
     * in __isset_bit_vector at BATTERY_RATIO_ISSET_ID.
     */
    public int batteryRatio;

    /**
     * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
     */
    public enum Field implements TFieldIdEnum {
        /**
         * 
         * @see DisplayRotation
         */
        DISPLAY_ROTATION((short)1, "displayRotation"),
        TOP_ACTIVITY((short)2, "topActivity"),
        CLIPBOARD_TEXT((short)3, "clipboardText"),
        BATTERY_RATIO((short)4, "batteryRatio");

        /**
         * The static block below fills this once from every constant's name, so findByName is a
         * single hash lookup; nothing changes it after class initialisation.
         */
        private static final Map<String, Field> byName = new HashMap<String, Field>();

        static {
            for (Field field : EnumSet.allOf(Field.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Find the Field constant that matches fieldId, or null if its not found.
         */
        public static Field findByThriftId(int fieldId) {
            // The cases match the ids given to the constants above; any other id yields null, so
            // read() and other callers can skip that field.
            switch (fieldId) {
                case 1: // DISPLAY_ROTATION
                    return DISPLAY_ROTATION;
                case 2: // TOP_ACTIVITY
                    return TOP_ACTIVITY;
                case 3: // CLIPBOARD_TEXT
                    return CLIPBOARD_TEXT;
                case 4: // BATTERY_RATIO
                    return BATTERY_RATIO;
                default:
                    return null;
            }
        }

        /**
         * Find the Field constant that matches fieldId, throwing an exception if it is not found.
         */
        public static Field findByThriftIdOrThrow(int fieldId) {
            // Use this where an unknown id is a caller error rather than stream data to be
            // skipped.
            Field fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the Field constant that matches name, or null if its not found.
         */
        public static Field findByName(String name) {
            return byName.get(name);
        }

        private final short _thriftId;
        private final String _fieldName;

        Field(short thriftId, String fieldName) {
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
    private static final int BATTERY_RATIO_ISSET_ID = 0;
    /**
     * Holds one bit per primitive field; bit 0 records whether batteryRatio was assigned. Object
     * fields need no bit because null already means unset.
     */
    private BitSet __isset_bit_vector = new BitSet(1);

    public static final Map<Field, FieldMetaData> metaDataMap;
    static {
        // EnumMap keeps its entries in Field declaration order. The map is wrapped unmodifiable
        // and registered in Thrift's global FieldMetaData table, so reflective code can look up
        // this struct's field types by class.
        Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
        tmpMap.put(Field.DISPLAY_ROTATION, new FieldMetaData("displayRotation", TFieldRequirementType.DEFAULT,
                new EnumMetaData(TType.ENUM, DisplayRotation.class)));
        tmpMap.put(Field.TOP_ACTIVITY, new FieldMetaData("topActivity", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Field.CLIPBOARD_TEXT, new FieldMetaData("clipboardText", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.STRING)));
        tmpMap.put(Field.BATTERY_RATIO, new FieldMetaData("batteryRatio", TFieldRequirementType.DEFAULT,
                new FieldValueMetaData(TType.I32)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(DeviceStates.class, metaDataMap);
    }

    /**
     * Leaves every object field null and batteryRatio at 0 with its flag clear, the same state
     * that clear() restores.
     */
    public DeviceStates() {
    }

    public DeviceStates(
            DisplayRotation displayRotation, 
            String topActivity, 
            String clipboardText, 
            int batteryRatio)
    {
        this();
        this.displayRotation = displayRotation;
        this.topActivity = topActivity;
        this.clipboardText = clipboardText;
        this.batteryRatio = batteryRatio;
        // The flag is raised here because a primitive argument always carries a real value, even
        // 0.
        setBatteryRatioIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public DeviceStates(DeviceStates other) {
        // The flag bits are copied wholesale, so the copy's batteryRatio set state matches
        // other's; the value itself is copied unconditionally further down.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        // Enum constants and strings are immutable, so sharing their references keeps the copy as
        // independent as a deep copy would.
        if (other.isSetDisplayRotation()) {
            this.displayRotation = other.displayRotation;
        }
        if (other.isSetTopActivity()) {
            this.topActivity = other.topActivity;
        }
        if (other.isSetClipboardText()) {
            this.clipboardText = other.clipboardText;
        }
        this.batteryRatio = other.batteryRatio;
    }

    public DeviceStates deepCopy() {
        // This delegates to the copy constructor, which satisfies the deepCopy method that TBase
        // declares.
        return new DeviceStates(this);
    }

    @Override
    public void clear() {
        // Returns every field to its unset state, matching a freshly constructed instance.
        this.displayRotation = null;
        this.topActivity = null;
        this.clipboardText = null;
        setBatteryRatioIsSet(false);
        this.batteryRatio = 0;
    }

    /**
     * 
     * @see DisplayRotation
     */
    public DisplayRotation getDisplayRotation() {
        return this.displayRotation;
    }

    /**
     * 
     * @see DisplayRotation
     */
    public DeviceStates setDisplayRotation(DisplayRotation displayRotation) {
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
     * Passing true does nothing, since an object field becomes set only when a non-null value is
     * assigned; passing false drops the value.
     */
    public void setDisplayRotationIsSet(boolean value) {
        if (!value) {
            this.displayRotation = null;
        }
    }

    public String getTopActivity() {
        return this.topActivity;
    }

    public DeviceStates setTopActivity(String topActivity) {
        this.topActivity = topActivity;
        return this;
    }

    public void unsetTopActivity() {
        this.topActivity = null;
    }

    /** Returns true if field topActivity is set (has been assigned a value) and false otherwise */
    public boolean isSetTopActivity() {
        return this.topActivity != null;
    }

    public void setTopActivityIsSet(boolean value) {
        if (!value) {
            this.topActivity = null;
        }
    }

    public String getClipboardText() {
        return this.clipboardText;
    }

    public DeviceStates setClipboardText(String clipboardText) {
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

    public int getBatteryRatio() {
        return this.batteryRatio;
    }

    /**
     * Unlike the object setters, this must also raise the flag bit; otherwise isSetBatteryRatio
     * and compareTo would treat the new value as absent.
     */
    public DeviceStates setBatteryRatio(int batteryRatio) {
        this.batteryRatio = batteryRatio;
        setBatteryRatioIsSet(true);
        return this;
    }

    public void unsetBatteryRatio() {
        // Only the flag is cleared; the old number stays in the field, and equals, write and
        // toString still see it.
        __isset_bit_vector.clear(BATTERY_RATIO_ISSET_ID);
    }

    /** Returns true if field batteryRatio is set (has been assigned a value) and false otherwise */
    public boolean isSetBatteryRatio() {
        return __isset_bit_vector.get(BATTERY_RATIO_ISSET_ID);
    }

    public void setBatteryRatioIsSet(boolean value) {
        __isset_bit_vector.set(BATTERY_RATIO_ISSET_ID, value);
    }

    /**
     * This generic setter treats null as an unset request. Any other value is cast to the field's
     * type, so a wrong type raises ClassCastException, and a battery value must be an Integer,
     * which is then unboxed.
     */
    public void setFieldValue(Field field, Object value) {
        switch (field) {
        case DISPLAY_ROTATION:
            if (value == null) {
                unsetDisplayRotation();
            } else {
                setDisplayRotation((DisplayRotation)value);
            }
            break;

        case TOP_ACTIVITY:
            if (value == null) {
                unsetTopActivity();
            } else {
                setTopActivity((String)value);
            }
            break;

        case CLIPBOARD_TEXT:
            if (value == null) {
                unsetClipboardText();
            } else {
                setClipboardText((String)value);
            }
            break;

        case BATTERY_RATIO:
            if (value == null) {
                unsetBatteryRatio();
            } else {
                // Going through setBatteryRatio raises the flag as well as storing the number.
                setBatteryRatio((Integer)value);
            }
            break;

        }
    }

    public Object getFieldValue(Field field) {
        switch (field) {
        case DISPLAY_ROTATION:
            return getDisplayRotation();

        case TOP_ACTIVITY:
            return getTopActivity();

        case CLIPBOARD_TEXT:
            return getClipboardText();

        case BATTERY_RATIO:
            // The value is boxed because the return type is Object; callers get an Integer even
            // when batteryRatio's flag is clear.
            return new Integer(getBatteryRatio());

        }
        // Execution reaches this line only if a Field constant has no case above; a null field
        // fails earlier, with NullPointerException from the switch.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(Field field) {
        // Null is rejected explicitly here, whereas getFieldValue and setFieldValue let their
        // switch throw NullPointerException instead.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case DISPLAY_ROTATION:
            return isSetDisplayRotation();
        case TOP_ACTIVITY:
            return isSetTopActivity();
        case CLIPBOARD_TEXT:
            return isSetClipboardText();
        case BATTERY_RATIO:
            return isSetBatteryRatio();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof DeviceStates)
            return this.equals((DeviceStates)that);
        return false;
    }

    /**
     * Two object fields match when both are null, or when both are set and equal. For example, a
     * rotation that is null on one side and set on the other returns false at the first block.
     * batteryRatio counts as always present, so its flag plays no part: two instances that differ
     * only in that flag are equal.
     */
    public boolean equals(DeviceStates that) {
        if (that == null)
            return false;

        boolean this_present_displayRotation = true && this.isSetDisplayRotation();
        boolean that_present_displayRotation = true && that.isSetDisplayRotation();
        if (this_present_displayRotation || that_present_displayRotation) {
            if (!(this_present_displayRotation && that_present_displayRotation))
                return false;
            if (!this.displayRotation.equals(that.displayRotation))
                return false;
        }

        boolean this_present_topActivity = true && this.isSetTopActivity();
        boolean that_present_topActivity = true && that.isSetTopActivity();
        if (this_present_topActivity || that_present_topActivity) {
            if (!(this_present_topActivity && that_present_topActivity))
                return false;
            if (!this.topActivity.equals(that.topActivity))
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

        boolean this_present_batteryRatio = true;
        boolean that_present_batteryRatio = true;
        if (this_present_batteryRatio || that_present_batteryRatio) {
            if (!(this_present_batteryRatio && that_present_batteryRatio))
                return false;
            if (this.batteryRatio != that.batteryRatio)
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * When the classes differ, the class names decide the order. Otherwise fields are compared in
     * id order, presence first and then value. Boolean false sorts before true, so an instance
     * with displayRotation unset compares as -1 against one where it is set, before any later
     * field is examined.
     */
    public int compareTo(DeviceStates other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        DeviceStates typedOther = (DeviceStates)other;

        lastComparison = Boolean.valueOf(isSetDisplayRotation()).compareTo(typedOther.isSetDisplayRotation());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Values are reached only when both sides are set, because any difference in presence has
        // already returned above.
        if (isSetDisplayRotation()) {        
            lastComparison = TBaseHelper.compareTo(this.displayRotation, typedOther.displayRotation);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTopActivity()).compareTo(typedOther.isSetTopActivity());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTopActivity()) {        
            lastComparison = TBaseHelper.compareTo(this.topActivity, typedOther.topActivity);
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
        // Unlike equals, this uses the flag bit, so two instances with equal battery numbers but
        // different flags are not ordered as equal.
        lastComparison = Boolean.valueOf(isSetBatteryRatio()).compareTo(typedOther.isSetBatteryRatio());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBatteryRatio()) {        
            lastComparison = TBaseHelper.compareTo(this.batteryRatio, typedOther.batteryRatio);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public Field fieldForId(int fieldId) {
        return Field.findByThriftId(fieldId);
    }

    /**
     * Fields are consumed in whatever order the stream gives them, until a STOP marker. Fields
     * absent from the stream keep the value this instance already had, so a caller that wants only
     * the decoded values should read into a new or cleared instance.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
                break;
            }
            switch (field.id) {
                case 1: // DISPLAY_ROTATION
                    // A known id that arrives with an unexpected wire type is skipped rather than
                    // failing, which keeps the reader in step with the stream.
                    if (field.type == TType.I32) {
                        // The raw integer is turned back into an enum constant through
                        // DisplayRotation.findByValue.
                        this.displayRotation = DisplayRotation.findByValue(iprot.readI32());
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // TOP_ACTIVITY
                    if (field.type == TType.STRING) {
                        this.topActivity = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // CLIPBOARD_TEXT
                    if (field.type == TType.STRING) {
                        this.clipboardText = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // BATTERY_RATIO
                    if (field.type == TType.I32) {
                        this.batteryRatio = iprot.readI32();
                        // The flag must be raised here because the primitive has no null to signal
                        // that it was received.
                        setBatteryRatioIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                // Ids this struct does not know are skipped whole, so extra fields from a peer do
                // not break decoding.
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Validation runs only after the whole struct is consumed, so the protocol is already
        // positioned past it.
        validate();
    }

    /**
     * Fields are emitted in ascending id order, null object fields are omitted, and a field STOP
     * closes the struct so read() knows where it ends.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.displayRotation != null) {
            oprot.writeFieldBegin(DISPLAY_ROTATION_FIELD_DESC);
            oprot.writeI32(this.displayRotation.getValue());
            oprot.writeFieldEnd();
        }
        if (this.topActivity != null) {
            oprot.writeFieldBegin(TOP_ACTIVITY_FIELD_DESC);
            oprot.writeString(this.topActivity);
            oprot.writeFieldEnd();
        }
        if (this.clipboardText != null) {
            oprot.writeFieldBegin(CLIPBOARD_TEXT_FIELD_DESC);
            oprot.writeString(this.clipboardText);
            oprot.writeFieldEnd();
        }
        // batteryRatio is written every time, whatever its flag says. A reader therefore always
        // receives field 4 and sets its own flag; a value unset locally goes out as whatever
        // number the field holds, 0 after clear().
        oprot.writeFieldBegin(BATTERY_RATIO_FIELD_DESC);
        oprot.writeI32(this.batteryRatio);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // All four fields are printed in id order: object fields that are null appear as the word
        // null, and batteryRatio appears as its current number whether or not its flag is set.
        StringBuilder sb = new StringBuilder("DeviceStates(");
        boolean first = true;

        sb.append("displayRotation:");
        if (this.displayRotation == null) {
            sb.append("null");
        } else {
            sb.append(this.displayRotation);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("topActivity:");
        if (this.topActivity == null) {
            sb.append("null");
        } else {
            sb.append(this.topActivity);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("clipboardText:");
        if (this.clipboardText == null) {
            sb.append("null");
        } else {
            sb.append(this.clipboardText);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("batteryRatio:");
        sb.append(this.batteryRatio);
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Both write() before encoding and read() after decoding call this, so any check added here
     * applies in both directions.
     */
    public void validate() throws TException {
        // this struct has no required fields
    }

    /**
     * This Java serialization hook encodes the fields with Thrift's compact protocol directly onto
     * the object stream instead of using default field serialization, so readObject must decode
     * with the same protocol. A TException is rethrown as an IOException that carries only its
     * message.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * Reads back what writeObject produced, using the same compact protocol over the object
     * stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Java deserialization doesn't call the default constructor, so the bit vector is recreated here.
            __isset_bit_vector = new BitSet(1);
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

}
