/*
 * Holds one pointer event as a Thrift struct: a type, x and y coordinates and three optional long
 * values, readable from and writable to any TProtocol. Primitive fields track assignment through a
 * shared bitset, while type counts as unset when it is null. The setters, read, clear and the copy
 * constructor keep values and flags in step. The nested Field enum maps Thrift field ids and names
 * onto the TBase accessors setFieldValue, getFieldValue and isSet. The static metadata map
 * registers the field types with the Thrift library, and Java serialization is routed through
 * write and read using the compact protocol.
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
import java.util.Iterator;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

import tv.solnetor.cloudtestlab.thrift.PointerEventType;

/**
 * Fields are public, so assigning a long field directly leaves its isset bit clear, and write will
 * then omit it; use the setters, or call the matching setXxxIsSet after the assignment.
 */
public class PointerEvent implements Serializable, Cloneable, TBase {
    private static final TStruct STRUCT_DESC = new TStruct("PointerEvent");

    /**
     * Each descriptor pairs a wire name with its Thrift type code (8 is I32, 10 is I64) and a
     * field id from 1 to 6; read switches on the same ids and type codes, so the two must change
     * together.
     */
    private static final TField TYPE_FIELD_DESC = new TField("type", (byte)8, (short)1);
    private static final TField X_FIELD_DESC = new TField("x", (byte)8, (short)2);
    private static final TField Y_FIELD_DESC = new TField("y", (byte)8, (short)3);
    private static final TField SENDER_TIME_FIELD_DESC = new TField("senderTime", (byte)10, (short)4);
    private static final TField SENDER_USER_NAME_FIELD_DESC = new TField("senderUserName", (byte)10, (short)5);
    private static final TField AGENT_TIME_FIELD_DESC = new TField("agentTime", (byte)10, (short)6);

    /**
     * A null value means type is unset; there is no bit for it in issetBitfield.
     */
    public PointerEventType type;
    public int x;
    public int y;
    /**
     * The three long fields are optional: write emits each one only when its isset bit is on.
     */
    public long senderTime;
    public long senderUserName;
    public long agentTime;

    /**
     * Bit positions in issetBitfield, one per primitive field; the accessors below use the literal
     * indexes 0 to 4 rather than these constants, so the two must agree.
     */
    private static final int X_ISSET_ID = 0;
    private static final int Y_ISSET_ID = 1;
    private static final int SENDER_TIME_ISSET_ID = 2;
    private static final int SENDER_USER_NAME_ISSET_ID = 3;
    private static final int AGENT_TIME_ISSET_ID = 4;
    /**
     * Assignment flags for the five primitive fields; on a fresh object all bits are clear, so x
     * and y read 0 yet report unset.
     */
    private BitSet issetBitfield = new BitSet(5);
    /**
     * Field-to-metadata table, read-only once the static block finishes.
     */
    public static final Map<Field, FieldMetaData> metaDataMap;

    static {
        // Requiredness byte 3 marks type, x and y as default fields and 2 marks the three longs as
        // optional, matching how write treats them; type is described as an enum (16) of
        // PointerEventType.
        Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
        tmpMap.put(Field.TYPE, new FieldMetaData("type", (byte)3, new EnumMetaData((byte)16, PointerEventType.class)));
        tmpMap.put(Field.X, new FieldMetaData("x", (byte)3, new FieldValueMetaData((byte)8)));
        tmpMap.put(Field.Y, new FieldMetaData("y", (byte)3, new FieldValueMetaData((byte)8)));
        tmpMap.put(Field.SENDER_TIME, new FieldMetaData("senderTime", (byte)2, new FieldValueMetaData((byte)10)));
        tmpMap.put(Field.SENDER_USER_NAME, new FieldMetaData("senderUserName", (byte)2, new FieldValueMetaData((byte)10)));
        tmpMap.put(Field.AGENT_TIME, new FieldMetaData("agentTime", (byte)2, new FieldValueMetaData((byte)10)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the table under this class so Thrift's metadata lookups can find it.
        FieldMetaData.addStructMetaDataMap(PointerEvent.class, metaDataMap);
    }

    /**
     * Leaves everything unset: type is null and all five bits are clear.
     */
    public PointerEvent() {
    }

    /**
     * Marks x and y as set; type counts as set only if the argument is non-null, and the optional
     * longs stay unset.
     */
    public PointerEvent(PointerEventType type, int x, int y) {
        this();
        this.type = type;
        this.x = x;
        this.setXIsSet(true);
        this.y = y;
        this.setYIsSet(true);
    }

    public PointerEvent(PointerEvent other) {
        // Clearing and then or-ing copies other's bits into this object's own BitSet, so later
        // changes to either object do not affect the other.
        this.issetBitfield.clear();
        this.issetBitfield.or(other.issetBitfield);
        // The reference is shared; when other's type is null, this field simply stays null.
        if(other.isSetType()) {
            this.type = other.type;
        }

        // Primitive values are copied whatever their bits say; the bits copied above keep their
        // set state.
        this.x = other.x;
        this.y = other.y;
        this.senderTime = other.senderTime;
        this.senderUserName = other.senderUserName;
        this.agentTime = other.agentTime;
    }

    public PointerEvent copy() {
        return new PointerEvent(this);
    }

    /**
     * Resets every field to its unset state and zero value; afterwards toString still prints x:0
     * and y:0, and write still emits them.
     */
    public void clear() {
        this.type = null;
        this.setXIsSet(false);
        this.x = 0;
        this.setYIsSet(false);
        this.y = 0;
        this.setSenderTimeIsSet(false);
        this.senderTime = 0L;
        this.setSenderUserNameIsSet(false);
        this.senderUserName = 0L;
        this.setAgentTimeIsSet(false);
        this.agentTime = 0L;
    }

    public PointerEventType getType() {
        return this.type;
    }

    /**
     * Setters return this so calls can be chained, e.g. new PointerEvent().setX(3).setY(4).
     */
    public PointerEvent setType(PointerEventType type) {
        this.type = type;
        return this;
    }

    public void unsetType() {
        this.type = null;
    }

    // Returns true if field type is set (has been assigned a value) and false otherwise
    public boolean isSetType() {
        return this.type != null;
    }

    /**
     * Passing true does nothing; type becomes set only when a non-null value is assigned.
     */
    public void setTypeIsSet(boolean value) {
        if(!value) {
            this.type = null;
        }

    }

    public int getX() {
        return this.x;
    }

    /**
     * Stores the value and turns on bit 0; setY, setSenderTime, setSenderUserName and setAgentTime
     * follow the same pattern with bits 1 to 4.
     */
    public PointerEvent setX(int x) {
        this.x = x;
        this.setXIsSet(true);
        return this;
    }

    /**
     * Clears only the flag; the old value stays in x and is still returned by getX.
     */
    public void unsetX() {
        this.issetBitfield.clear(0);
    }

    // Returns true if field x is set (has been assigned a value) and false otherwise
    public boolean isSetX() {
        return this.issetBitfield.get(0);
    }

    public void setXIsSet(boolean value) {
        this.issetBitfield.set(0, value);
    }

    public int getY() {
        return this.y;
    }

    public PointerEvent setY(int y) {
        this.y = y;
        this.setYIsSet(true);
        return this;
    }

    public void unsetY() {
        this.issetBitfield.clear(1);
    }

    // Returns true if field y is set (has been assigned a value) and false otherwise
    public boolean isSetY() {
        return this.issetBitfield.get(1);
    }

    public void setYIsSet(boolean value) {
        this.issetBitfield.set(1, value);
    }

    public long getSenderTime() {
        return this.senderTime;
    }

    public PointerEvent setSenderTime(long senderTime) {
        this.senderTime = senderTime;
        this.setSenderTimeIsSet(true);
        return this;
    }

    public void unsetSenderTime() {
        this.issetBitfield.clear(2);
    }

    // Returns true if field senderTime is set (has been assigned a value) and false otherwise
    public boolean isSetSenderTime() {
        return this.issetBitfield.get(2);
    }

    public void setSenderTimeIsSet(boolean value) {
        this.issetBitfield.set(2, value);
    }

    public long getSenderUserName() {
        return this.senderUserName;
    }

    public PointerEvent setSenderUserName(long senderUserName) {
        this.senderUserName = senderUserName;
        this.setSenderUserNameIsSet(true);
        return this;
    }

    public void unsetSenderUserName() {
        this.issetBitfield.clear(3);
    }

    // Returns true if field senderUserName is set (has been assigned a value) and false otherwise
    public boolean isSetSenderUserName() {
        return this.issetBitfield.get(3);
    }

    public void setSenderUserNameIsSet(boolean value) {
        this.issetBitfield.set(3, value);
    }

    public long getAgentTime() {
        return this.agentTime;
    }

    public PointerEvent setAgentTime(long agentTime) {
        this.agentTime = agentTime;
        this.setAgentTimeIsSet(true);
        return this;
    }

    public void unsetAgentTime() {
        this.issetBitfield.clear(4);
    }

    // Returns true if field agentTime is set (has been assigned a value) and false otherwise
    public boolean isSetAgentTime() {
        return this.issetBitfield.get(4);
    }

    public void setAgentTimeIsSet(boolean value) {
        this.issetBitfield.set(4, value);
    }

    /**
     * Setter keyed by Field: a null value unsets the field, otherwise the value is unboxed by a
     * cast. An X value must therefore be an Integer and a SENDER_TIME value a Long, or a
     * ClassCastException results. A null field makes the switch throw NullPointerException.
     */
    public void setField(Field field, Object value) {
        switch(field) {
        case TYPE:
            if(value == null) {
                this.unsetType();
            } else {
                this.setType((PointerEventType)value);
            }
            break;
        case X:
            if(value == null) {
                this.unsetX();
            } else {
                this.setX(((Integer)value).intValue());
            }
            break;
        case Y:
            if(value == null) {
                this.unsetY();
            } else {
                this.setY(((Integer)value).intValue());
            }
            break;
        case SENDER_TIME:
            if(value == null) {
                this.unsetSenderTime();
            } else {
                this.setSenderTime(((Long)value).longValue());
            }
            break;
        case SENDER_USER_NAME:
            if(value == null) {
                this.unsetSenderUserName();
            } else {
                this.setSenderUserName(((Long)value).longValue());
            }
            break;
        case AGENT_TIME:
            if(value == null) {
                this.unsetAgentTime();
            } else {
                this.setAgentTime(((Long)value).longValue());
            }
        }

    }

    /**
     * Boxes primitives whether or not they are set, so an unset x comes back as 0, not null; only
     * type can yield null.
     */
    public Object getField(Field field) {
        switch(field) {
        case TYPE:
            return this.getType();
        case X:
            return new Integer(this.getX());
        case Y:
            return new Integer(this.getY());
        case SENDER_TIME:
            return new Long(this.getSenderTime());
        case SENDER_USER_NAME:
            return new Long(this.getSenderUserName());
        case AGENT_TIME:
            return new Long(this.getAgentTime());
        default:
            throw new IllegalStateException();
        }
    }

    // Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
    public boolean isSetField(Field field) {
        // A null field is rejected here before the switch, unlike in setField and getField.
        if(field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
            case TYPE:
                return this.isSetType();
            case X:
                return this.isSetX();
            case Y:
                return this.isSetY();
            case SENDER_TIME:
                return this.isSetSenderTime();
            case SENDER_USER_NAME:
                return this.isSetSenderUserName();
            case AGENT_TIME:
                return this.isSetAgentTime();
            default:
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Accepts only PointerEvent instances, including subclasses, and defers to isEqualTo.
     */
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else {
            return obj instanceof PointerEvent?this.isEqualTo((PointerEvent)obj):false;
        }
    }

    /**
     * Compares field by field in id order. type and the three longs must agree on whether they are
     * set and, when both are set, on their values. x and y count as always present, so they are
     * compared by value alone and their isset bits are ignored; two events with x equal to 0, one
     * of them with x unset, are equal if the rest matches.
     */
    public boolean isEqualTo(PointerEvent that) {
        if(that == null) {
            return false;
        } else {
            boolean this_present_type = this.isSetType();
            boolean that_present_type = that.isSetType();
            if(this_present_type || that_present_type) {
                if(!this_present_type || !that_present_type) {
                    return false;
                }

                if(!this.type.equals(that.type)) {
                    return false;
                }
            }

            // Presence is fixed at true, so this block reduces to comparing the two values.
            boolean this_present_x = true;
            boolean that_present_x = true;
            if(this_present_x || that_present_x) {
                if(!this_present_x || !that_present_x) {
                    return false;
                }

                if(this.x != that.x) {
                    return false;
                }
            }

            boolean this_present_y = true;
            boolean that_present_y = true;
            if(this_present_y || that_present_y) {
                if(!this_present_y || !that_present_y) {
                    return false;
                }

                if(this.y != that.y) {
                    return false;
                }
            }

            // An optional field's value matters only when both sides have it set; two events whose
            // senderTime bits are both clear are equal even if the stored numbers differ.
            boolean this_present_senderTime = this.isSetSenderTime();
            boolean that_present_senderTime = that.isSetSenderTime();
            if(this_present_senderTime || that_present_senderTime) {
                if(!this_present_senderTime || !that_present_senderTime) {
                    return false;
                }

                if(this.senderTime != that.senderTime) {
                    return false;
                }
            }

            boolean this_present_senderUserName = this.isSetSenderUserName();
            boolean that_present_senderUserName = that.isSetSenderUserName();
            if(this_present_senderUserName || that_present_senderUserName) {
                if(!this_present_senderUserName || !that_present_senderUserName) {
                    return false;
                }

                if(this.senderUserName != that.senderUserName) {
                    return false;
                }
            }

            boolean this_present_agentTime = this.isSetAgentTime();
            boolean that_present_agentTime = that.isSetAgentTime();
            if(this_present_agentTime || that_present_agentTime) {
                if(!this_present_agentTime || !that_present_agentTime) {
                    return false;
                }

                if(this.agentTime != that.agentTime) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns the same constant for every instance, which keeps it consistent with equals: equal
     * events always have equal hash codes.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Orders first by class name when the classes differ, then field by field in id order. For
     * each field an unset side sorts before a set one (Boolean false before true), and values are
     * compared only when both are set; the first non-zero result wins. For example, an event with
     * senderTime unset sorts before one with it set, whatever later fields hold. The x and y bits
     * take part here, unlike in isEqualTo.
     */
    public int compareFields(PointerEvent other) {
        if(!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            PointerEvent typedOther = other;
            int lastComparison = Boolean.valueOf(this.isSetType()).compareTo(Boolean.valueOf(typedOther.isSetType()));
            if(lastComparison != 0) {
                return lastComparison;
            } else {
                if(this.isSetType()) {
                    lastComparison = TBaseHelper.compareTo(this.type, typedOther.type);
                    if(lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetX()).compareTo(Boolean.valueOf(typedOther.isSetX()));
                if(lastComparison != 0) {
                    return lastComparison;
                } else {
                    if(this.isSetX()) {
                        lastComparison = TBaseHelper.compareTo(this.x, typedOther.x);
                        if(lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetY()).compareTo(Boolean.valueOf(typedOther.isSetY()));
                    if(lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if(this.isSetY()) {
                            lastComparison = TBaseHelper.compareTo(this.y, typedOther.y);
                            if(lastComparison != 0) {
                                return lastComparison;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetSenderTime()).compareTo(Boolean.valueOf(typedOther.isSetSenderTime()));
                        if(lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if(this.isSetSenderTime()) {
                                lastComparison = TBaseHelper.compareTo(this.senderTime, typedOther.senderTime);
                                if(lastComparison != 0) {
                                    return lastComparison;
                                }
                            }

                            lastComparison = Boolean.valueOf(this.isSetSenderUserName()).compareTo(Boolean.valueOf(typedOther.isSetSenderUserName()));
                            if(lastComparison != 0) {
                                return lastComparison;
                            } else {
                                if(this.isSetSenderUserName()) {
                                    lastComparison = TBaseHelper.compareTo(this.senderUserName, typedOther.senderUserName);
                                    if(lastComparison != 0) {
                                        return lastComparison;
                                    }
                                }

                                lastComparison = Boolean.valueOf(this.isSetAgentTime()).compareTo(Boolean.valueOf(typedOther.isSetAgentTime()));
                                if(lastComparison != 0) {
                                    return lastComparison;
                                } else {
                                    if(this.isSetAgentTime()) {
                                        lastComparison = TBaseHelper.compareTo(this.agentTime, typedOther.agentTime);
                                        if(lastComparison != 0) {
                                            return lastComparison;
                                        }
                                    }

                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for an id outside 1 to 6.
     */
    public Field findField(int fieldId) {
        return PointerEvent.Field.findByThriftId(fieldId);
    }

    /**
     * Reads fields until the STOP marker (type 0), so fields may arrive in any order. A known id
     * with an unexpected wire type, and any unknown id, is skipped with TProtocolUtil.skip rather
     * than rejected, which leaves that field as it was. Fields absent from the input keep their
     * current values and bits, so a reused object should be cleared first.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while(true) {
            field = iprot.readFieldBegin();
            if(field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            switch(field.id) {
            case 1:
                if(field.type == 8) {
                    // The i32 is mapped through PointerEventType.findByValue; no isset bit is
                    // touched because type's presence is its non-null value.
                    this.type = PointerEventType.findByValue(iprot.readI32());
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2:
                if(field.type == 8) {
                    this.x = iprot.readI32();
                    this.setXIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3:
                if(field.type == 8) {
                    this.y = iprot.readI32();
                    this.setYIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4:
                if(field.type == 10) {
                    this.senderTime = iprot.readI64();
                    this.setSenderTimeIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5:
                if(field.type == 10) {
                    this.senderUserName = iprot.readI64();
                    this.setSenderUserNameIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6:
                if(field.type == 10) {
                    this.agentTime = iprot.readI64();
                    this.setAgentTimeIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            default:
                TProtocolUtil.skip(iprot, field.type);
            }

            // readFieldEnd runs after every field, including skipped ones, to match each
            // readFieldBegin.
            iprot.readFieldEnd();
        }
    }

    /**
     * Writes type only when it is non-null, x and y unconditionally, and each long only when its
     * bit is set, then the stop marker. For example, new PointerEvent() writes fields 2 and 3 with
     * value 0 and nothing else.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if(this.type != null) {
            oprot.writeFieldBegin(TYPE_FIELD_DESC);
            oprot.writeI32(this.type.getValue());
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(X_FIELD_DESC);
        oprot.writeI32(this.x);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(Y_FIELD_DESC);
        oprot.writeI32(this.y);
        oprot.writeFieldEnd();
        if(this.isSetSenderTime()) {
            oprot.writeFieldBegin(SENDER_TIME_FIELD_DESC);
            oprot.writeI64(this.senderTime);
            oprot.writeFieldEnd();
        }

        if(this.isSetSenderUserName()) {
            oprot.writeFieldBegin(SENDER_USER_NAME_FIELD_DESC);
            oprot.writeI64(this.senderUserName);
            oprot.writeFieldEnd();
        }

        if(this.isSetAgentTime()) {
            oprot.writeFieldBegin(AGENT_TIME_FIELD_DESC);
            oprot.writeI64(this.agentTime);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints type, x and y, and each long only when it is set; a fresh object gives
     * PointerEvent(type:null, x:0, y:0). first is false after y, so every optional entry gets a
     * leading comma.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("PointerEvent(");
        boolean first = true;
        sb.append("type:");
        if(this.type == null) {
            sb.append("null");
        } else {
            sb.append(this.type);
        }

        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("x:");
        sb.append(this.x);
        first = false;
        if(!first) {
            sb.append(", ");
        }

        sb.append("y:");
        sb.append(this.y);
        first = false;
        if(this.isSetSenderTime()) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("senderTime:");
            sb.append(this.senderTime);
            first = false;
        }

        if(this.isSetSenderUserName()) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("senderUserName:");
            sb.append(this.senderUserName);
            first = false;
        }

        if(this.isSetAgentTime()) {
            if(!first) {
                sb.append(", ");
            }

            sb.append("agentTime:");
            sb.append(this.agentTime);
            first = false;
        }

        sb.append(")");
        return sb.toString();
    }

    /**
     * The body is empty, so no field is required and read and write accept any combination of set
     * fields.
     */
    public void validate() throws TException {
    }

    /**
     * The object stream carries only the compact-protocol encoding of this struct, not the default
     * serialized fields. A TException is rethrown as an IOException carrying just its message.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Java deserialization does not run field initializers for this class, so the bitset
            // would otherwise be null when read sets bits; BitSet grows past its initial size as
            // bits 0 to 4 are set.
            this.issetBitfield = new BitSet(1);
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Same as copy: the copy constructor duplicates the bitset and the primitives.
     */
    public TBase deepCopy() {
        return this.copy();
    }

    /**
     * These TBase entry points cast the field id to Field, so passing another struct's field enum
     * throws ClassCastException.
     */
    public void setFieldValue(TFieldIdEnum field, Object value) {
        this.setField((Field)field, value);
    }

    public Object getFieldValue(TFieldIdEnum field) {
        return this.getField((Field)field);
    }

    public boolean isSet(TFieldIdEnum field) {
        return this.isSetField((Field)field);
    }

    public TFieldIdEnum fieldForId(int fieldId) {
        return this.findField(fieldId);
    }

    /**
     * Casts other to PointerEvent; an argument of any other type throws ClassCastException.
     */
    public int compareTo(Object other) {
        return this.compareFields((PointerEvent)other);
    }

    /**
     * Links each field's Thrift id and name; the ids must match the field descriptors and the
     * cases in read.
     */
    public static enum Field implements TFieldIdEnum {
        TYPE((short)1, "type"),
        X((short)2, "x"),
        Y((short)3, "y"),
        SENDER_TIME((short)4, "senderTime"),
        SENDER_USER_NAME((short)5, "senderUserName"),
        AGENT_TIME((short)6, "agentTime");

        /**
         * Filled by the static block at the end of the enum, which runs after the constants and
         * this map exist; the constructor cannot fill it, because the map is still null while the
         * constants are built.
         */
        private static final Map<String, Field> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Looks up by numeric id and returns null for unknown ids such as 0 or 7.
         */
        public static Field findByThriftId(int fieldId) {
            switch(fieldId) {
            case 1:
                return TYPE;
            case 2:
                return X;
            case 3:
                return Y;
            case 4:
                return SENDER_TIME;
            case 5:
                return SENDER_USER_NAME;
            case 6:
                return AGENT_TIME;
            default:
                return null;
            }
        }

        /**
         * Same lookup, but throws IllegalArgumentException instead, e.g. "Field 9 doesn't exist!"
         * for id 9.
         */
        public static Field findByThriftIdOrThrow(int fieldId) {
            Field fields = findByThriftId(fieldId);
            if(fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn\'t exist!");
            } else {
                return fields;
            }
        }

        /**
         * Matches wire names such as senderTime, not constant names like SENDER_TIME, and returns
         * null when the name is absent.
         */
        public static Field findByName(String name) {
            return (Field)byName.get(name);
        }

        private Field(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Registers every constant under its field name.
            Iterator<Field> iterator = EnumSet.allOf(Field.class).iterator();

            while(iterator.hasNext()) {
                Field field = (Field)iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }
}
