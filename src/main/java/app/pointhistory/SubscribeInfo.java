/*
 * Holds four values (a nested PaymentType struct, the strings planType and sourceTransactionId,
 * and the long startDate) and converts them to and from the Thrift wire format. Each field can be
 * reached through typed getters and setters, and also through the generic TBase accessors, which
 * dispatch on the nested SubscribeInfoField enum. The three reference fields count as set when
 * they are non-null. startDate is a primitive, so a bit in _issetBitField records whether it is
 * set. read fills the fields from a protocol and then requires all four. write checks the
 * reference fields before it emits anything. Java serialization is routed through both, using the
 * compact protocol.
 */
package app.pointhistory;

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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * This class implements the raw TBase interface, so compareTo and the generic field accessors take
 * Object or TFieldIdEnum arguments and cast them to this class's own types. A constant from
 * another struct's enum, or a foreign object, throws ClassCastException.
 */
public class SubscribeInfo implements Serializable, Cloneable, TBase
{

    /**
     * Struct descriptor passed to writeStructBegin. Each TField below pairs a field's name and
     * wire type with the numeric id that read matches in its switch and that SubscribeInfoField
     * also carries. Changing an id therefore means changing it in all three places.
     */
    private static final TStruct strucDesc       = new TStruct("SubscribeInfo");

    private static final TField  paymentTypeFild = new TField("paymentType", TType.STRUCT, (short)1);

    private static final TField  planTypeField   = new TField("planType", TType.STRING, (short)2);

    private static final TField  startDateField  = new TField("startDate", TType.I64, (short)3);

    private static final TField  sourceTransactionIdField   = new TField("sourceTransactionId", TType.STRING, (short)4);

    public PaymentType           paymentType;

    public String                planType;

    /**
     * A long has no null state, so whether it was assigned is recorded separately, in
     * _issetBitField at index staringDateIssetId.
     */
    public long                  startDate;

    public String                sourceTransactionId;

    private static final int     staringDateIssetId = 0;

    /**
     * Single bit recording whether startDate was assigned. The all-values constructor,
     * setStartDate and read raise it. clear and unsetStartDate drop it. read rejects input that
     * never raised it.
     */
    private BitSet               _issetBitField     = new BitSet(1);

    public static final Map<SubscribeInfoField, FieldMetaData> metaDataMap;

    /**
     * Builds the per-field metadata once per class load and marks all four fields REQUIRED. It
     * then freezes the map and registers it with FieldMetaData, so Thrift utilities can look up
     * this class's fields by class.
     */
    static
    {
        Map<SubscribeInfoField, FieldMetaData> tmpMap = new EnumMap<SubscribeInfoField, FieldMetaData>(SubscribeInfoField.class);
        tmpMap.put(SubscribeInfoField.PAYMENT_TYPE, new FieldMetaData("paymentType", TFieldRequirementType.REQUIRED, new StructMetaData(TType.STRUCT, PaymentType.class)));
        tmpMap.put(SubscribeInfoField.PLAN_TYPE, new FieldMetaData("planType", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        tmpMap.put(SubscribeInfoField.START_DATE, new FieldMetaData("startDate",TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.I64)));
        tmpMap.put(SubscribeInfoField.SOURCE_TRANSACTION_ID, new FieldMetaData("sourceTransactionId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(SubscribeInfo.class, metaDataMap);
    }

    public SubscribeInfo()
    {
    }

    /**
     * Raises the startDate bit whatever value is passed, so an instance built with startDate 0
     * still reports isSetStartDate as true.
     */
    public SubscribeInfo(PaymentType paymentType, String planType, long startDate, String sourceTransactionId)
    {
        this();
        this.paymentType = paymentType;
        this.planType = planType;
        this.startDate = startDate;
        this.setStartDateIsSet(true);
        this.sourceTransactionId = sourceTransactionId;
    }

    /**
     * The clear-then-or pair makes this instance's isset bits an exact copy of other's. Only
     * reference fields that are set in other are copied; the rest stay null. The strings are
     * shared, which is enough because String is immutable. paymentType is rebuilt through
     * PaymentType's copy constructor, so the two instances never hold the same PaymentType object.
     */
    public SubscribeInfo(SubscribeInfo other)
    {
        this._issetBitField.clear();
        this._issetBitField.or(other._issetBitField);
        if (other.isSetPaymentType())
        {
            this.paymentType = new PaymentType(other.paymentType);
        }
        if (other.isSetPlanType())
        {
            this.planType = other.planType;
        }
        // Copied whether or not the bit is set; the bits copied above carry the set or unset
        // state.
        this.startDate = other.startDate;
        if (other.isSetSourceTransactionId())
        {
            this.sourceTransactionId = other.sourceTransactionId;
        }
    }

    /**
     * Produces a separate instance through the copy constructor; deepCopy delegates here.
     */
    public SubscribeInfo copy()
    {
        return new SubscribeInfo(this);
    }

    /**
     * Returns every field to its unset state, including dropping the startDate bit. A cleared
     * instance fails validate until the three reference fields are assigned again.
     */
    @Override
    public void clear()
    {
        this.paymentType = null;
        this.planType = null;
        this.setStartDateIsSet(false);
        this.startDate = 0;
        this.sourceTransactionId = null;
    }

    public PaymentType getPaymentType()
    {
        return this.paymentType;
    }

    public SubscribeInfo setPaymentType(PaymentType paymentType)
    {
        this.paymentType = paymentType;
        return this;
    }

    public void unsetPaymentType()
    {
        this.paymentType = null;
    }

    public boolean isSetPaymentType()
    {
        return this.paymentType != null;
    }

    /**
     * Passing true does nothing, because a reference field counts as set only while it holds a
     * non-null value. Passing false nulls it. The same holds for the other reference-field IsSet
     * methods.
     */
    public void setPaymentTypeIsSet(boolean value)
    {
        if (!value) {
            this.paymentType = null;
        }
    }

    public String getPlanType()
    {
        return this.planType;
    }

    public SubscribeInfo setPlanType(String planType)
    {
        this.planType = planType;
        return this;
    }

    public void unsetPlanType()
    {
        this.planType = null;
    }

    public boolean isSetPlanType()
    {
        return this.planType != null;
    }

    public void setPlanTypeIsSet(boolean value)
    {
        if (!value) {
            this.planType = null;
        }
    }

    public long getStartDate()
    {
        return this.startDate;
    }

    /**
     * Also raises the isset bit, so setStartDate(0) still counts as set.
     */
    public SubscribeInfo setStartDate(long startDate)
    {
        this.startDate = startDate;
        this.setStartDateIsSet(true);
        return this;
    }

    /**
     * Clears only the bit. The stored long keeps its value, and equals, toString and write still
     * use that value.
     */
    public void unsetStartDate()
    {
        this._issetBitField.clear(staringDateIssetId);
    }

    public boolean isSetStartDate()
    {
        return this._issetBitField.get(staringDateIssetId);
    }

    public void setStartDateIsSet(boolean value)
    {
        this._issetBitField.set(staringDateIssetId, value);
    }

    public String getSourceTransactionId()
    {
        return this.sourceTransactionId;
    }

    public SubscribeInfo setSourceTransactionId(String sourceTransactionId)
    {
        this.sourceTransactionId = sourceTransactionId;
        return this;
    }

    public void unsetSourceTransactionId()
    {
        this.sourceTransactionId = null;
    }

    public boolean isSetSourceTransactionId()
    {
        return this.sourceTransactionId != null;
    }

    public void setSourceTransactionIdIsSet(boolean value)
    {
        if (!value) {
            this.sourceTransactionId = null;
        }
    }

    /**
     * Generic setter behind setFieldValue. A null value unsets the field. Any other value is cast
     * to the field's Java type, so START_DATE needs a Long such as 5L, and any other type throws
     * ClassCastException.
     */
    public void setField(SubscribeInfoField field, Object value)
    {
        switch (field)
        {
            case PAYMENT_TYPE:
                if (value == null)
                {
                    unsetPaymentType();
                }
                else
                {
                    setPaymentType((PaymentType) value);
                }
                break;

            case PLAN_TYPE:
                if (value == null)
                {
                    unsetPlanType();
                }
                else
                {
                    setPlanType((String) value);
                }
                break;
            case START_DATE:
                if (value == null)
                {
                    unsetStartDate();
                }
                else
                {
                    setStartDate(((Long) value).longValue());
                }
                break;
            case SOURCE_TRANSACTION_ID:
                if (value == null)
                {
                    unsetSourceTransactionId();
                }
                else
                {
                    setSourceTransactionId((String) value);
                }
                break;
        }
    }

    /**
     * Returns the field as an Object, boxing startDate into a Long. A null field throws
     * NullPointerException at the switch. The trailing throw is reached only if the enum gains a
     * constant that has no case here.
     */
    public Object getField(SubscribeInfoField field)
    {
        switch (field) {
            case PAYMENT_TYPE:
                return getPaymentType();
            case PLAN_TYPE:
                return getPlanType();
            case START_DATE:
                return new Long(getStartDate());
            case SOURCE_TRANSACTION_ID:
                return getSourceTransactionId();
        }
        throw new IllegalStateException();
    }

    /**
     * Set means non-null for the reference fields and means the isset bit for startDate. A null
     * field is rejected up front with IllegalArgumentException.
     */
    public boolean isSetField(SubscribeInfoField field)
    {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field)
        {
            case PAYMENT_TYPE:
                return isSetPaymentType();
            case PLAN_TYPE:
                return isSetPlanType();
            case START_DATE:
                return isSetStartDate();
            case SOURCE_TRANSACTION_ID:
                return isSetSourceTransactionId();
        }
        throw new IllegalStateException();
    }

    /**
     * Accepts SubscribeInfo and its subclasses through instanceof, then defers to isEqualTo.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;

        if (other instanceof SubscribeInfo)
        {
            return isEqualTo((SubscribeInfo)other);
        }

        return false;
    }

    /**
     * Compares fields in id order and returns false at the first difference. Two unset reference
     * fields match. One set and one unset do not match. Two set fields must be equal by equals.
     */
    public boolean isEqualTo(SubscribeInfo other)
    {
        if (other == null)
        {
            return false;
        }

        // Check if the 'paymentType' fields are equal.
        boolean thisPaymentType = this.isSetPaymentType();
        boolean otherPaymentType = other.isSetPaymentType();
        if (thisPaymentType || otherPaymentType)
        {
            if (!thisPaymentType || !otherPaymentType)
                return false;
            if (!this.paymentType.equals(other.paymentType))
                return false;
        }

        // Check if the 'planType' fields are equal.
        boolean thisPlanType = this.isSetPlanType();
        boolean otherPlanType = other.isSetPlanType();
        if (thisPlanType || otherPlanType) {
            if (!thisPlanType || !otherPlanType)
                return false;
            if (!this.planType.equals(other.planType))
                return false;
        }

        // Check if the 'startDate' fields are equal.
        boolean thisStartDate = true;
        boolean otherStartDate = true;
        if (thisStartDate || otherStartDate) {
            if (!thisStartDate || !otherStartDate)
                return false;
            if (this.startDate != other.startDate)
                return false;
        }

        // Check if the 'sourceTransactionId' fields are equal.
        boolean thisSourceTransactionId = isSetSourceTransactionId();
        boolean otherSourceTransactionId = other.isSetSourceTransactionId();
        if (thisSourceTransactionId || otherSourceTransactionId) {
            if (!thisSourceTransactionId || !otherSourceTransactionId)
                return false;
            if (!this.sourceTransactionId.equals(other.sourceTransactionId))
                return false;
        }

        return true;
    }

    /**
     * Returns the same constant for every instance, which stays consistent with equals whatever
     * the field values are.
     */
    @Override
    public int hashCode()
    {
        return 0;
    }

    /**
     * Orders by class name when the runtime classes differ, and otherwise field by field in id
     * order. For each field the set flags are compared first. Because false sorts before true, an
     * instance missing a field comes before one that has it: this without paymentType against
     * other with it gives -1. Values are compared with TBaseHelper.compareTo only when both sides
     * are set.
     */
    @SuppressWarnings("rawtypes")
    public int compareWith(SubscribeInfo other)
    {
        if (!getClass().equals(other.getClass()))
        {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        int comparison = 0;

        lastComparison = Boolean.valueOf(this.isSetPaymentType()).compareTo(Boolean.valueOf(other.isSetPaymentType()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (this.isSetPaymentType())
        {
            comparison = TBaseHelper.compareTo(this.paymentType, other.paymentType);
            if (comparison != 0)
            {
                return comparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPlanType()).compareTo(Boolean.valueOf(other.isSetPlanType()));
        if (lastComparison != 0)
        {
            return lastComparison;
        }
        if (isSetPlanType()) {
            comparison = TBaseHelper.compareTo(this.planType, other.planType);
            if (comparison != 0)
            {
                return comparison;
            }
        }

        // Here the startDate bit does take part in the order. An instance whose bit is clear sorts
        // before one whose bit is set, and the values are compared only when both bits are set.
        lastComparison = Boolean.valueOf(isSetStartDate()).compareTo(Boolean.valueOf(other.isSetStartDate()));
        if (lastComparison != 0)
        {
            return lastComparison;
        }
        if (isSetStartDate())
        {
            comparison = TBaseHelper.compareTo(this.startDate, other.startDate);
            if (comparison != 0)
            {
                return comparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetSourceTransactionId()).compareTo(Boolean.valueOf(other.isSetSourceTransactionId()));
        if (lastComparison != 0)
        {
            return lastComparison;
        }
        if (isSetSourceTransactionId())
        {
            comparison = TBaseHelper.compareTo(this.sourceTransactionId, other.sourceTransactionId);
            if (comparison != 0)
            {
                return comparison;
            }
        }
        return 0;
    }

    /**
     * Returns the enum constant for a wire id, or null for an id this struct does not define.
     */
    public SubscribeInfoField findFieldByThriftId(int fieldId)
    {
        return SubscribeInfoField.findByThriftId(fieldId);
    }

    /**
     * Consumes fields until the STOP marker, matching each one by id. A known id with an
     * unexpected wire type is skipped with TProtocolUtil.skip, and so is any unknown id; neither
     * fails the read. Fields absent from the input keep whatever values the object held before the
     * call.
     */
    @Override
    public void read(TProtocol iprot) throws TException
    {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { break; }
            switch (field.id)
            {
                case 1: // PAYMENT_TYPE
                    if (field.type == TType.STRUCT)
                    {
                        // A fresh PaymentType is created for each occurrence and reads its own
                        // nested struct from the same protocol.
                        this.paymentType = new PaymentType();
                        this.paymentType.read(iprot);
                    }
                    else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case 2: // PLAN_TYPE
                    if (field.type == TType.STRING)
                    {
                        this.planType = iprot.readString();
                    }
                    else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case 3: // START_DATE
                    if (field.type == TType.I64)
                    {
                        // Raising the bit here is the only way the check after the loop can tell
                        // that the long was present.
                        this.startDate = iprot.readI64();
                        this.setStartDateIsSet(true);
                    }
                    else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                case 4: // SOURCE_TRANSACTION_ID
                    if (field.type == TType.STRING)
                    {
                        this.sourceTransactionId = iprot.readString();
                    }
                    else
                    {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;

                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            // Paired with every readFieldBegin, including the ones for skipped fields.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // check for required fields of primitive type, which can't be checked in the validate method
        if (!isSetStartDate()) {
            throw new TProtocolException("Required field 'startDate' was not found in serialized data! Struct: " + toString());
        }
        // The three reference fields are checked last, by validate, so a struct missing one of
        // them throws only after the whole struct has been consumed.
        validate();
    }

    /**
     * Validates first, so an instance missing a required reference field throws before any bytes
     * reach the protocol. Fields are then written in id order, with startDate always included, and
     * the STOP marker that ends read's loop comes last.
     */
    @Override
    public void write(TProtocol oprot) throws TException
    {
        validate();

        oprot.writeStructBegin(strucDesc);
        if (this.paymentType != null)
        {
            oprot.writeFieldBegin(paymentTypeFild);
            this.paymentType.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.planType != null)
        {
            oprot.writeFieldBegin(planTypeField);
            oprot.writeString(this.planType);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(startDateField);
        oprot.writeI64(this.startDate);
        oprot.writeFieldEnd();
        if (this.sourceTransactionId != null)
        {
            oprot.writeFieldBegin(sourceTransactionIdField);
            oprot.writeString(this.sourceTransactionId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints each field in id order as name:value, writing null for an absent reference field.
     * startDate is printed as its stored number whether or not its bit is set.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("SubscribeInfo(");
        boolean first = true;

        sb.append("paymentType:");
        if (this.paymentType == null) {
            sb.append("null");
        } else {
            sb.append(this.paymentType);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("planType:");
        if (this.planType == null) {
            sb.append("null");
        } else {
            sb.append(this.planType);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("startDate:");
        sb.append(this.startDate);
        first = false;
        if (!first) sb.append(", ");
        sb.append("sourceTransactionId:");
        if (this.sourceTransactionId == null) {
            sb.append("null");
        } else {
            sb.append(this.sourceTransactionId);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Checks only the three reference fields. The presence of startDate is enforced in read
     * instead, because a long always holds some value.
     */
    public void validate() throws TException {
        // check for required fields
        if (this.paymentType == null) {
            throw new TProtocolException("Required field 'paymentType' was not present! Struct: " + toString());
        }
        if (this.planType == null) {
            throw new TProtocolException("Required field 'planType' was not present! Struct: " + toString());
        }
        if (this.sourceTransactionId == null) {
            throw new TProtocolException("Required field 'sourceTransactionId' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization hook that writes the object as a Thrift compact-protocol struct over the
     * ObjectOutputStream. write's validation applies, and any TException surfaces as an
     * IOException.
     */
    @SuppressWarnings("unused")
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Counterpart of writeObject. read's required-field checks apply, and any TException is
     * wrapped in an IOException.
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        try {

            // deserialization skips field initializers, so the bit field is recreated here

            this._issetBitField = new BitSet(1);
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    @Override
    public TBase deepCopy()
    {
        return copy();
    }

    /**
     * The generic TBase accessors here and below cast their TFieldIdEnum argument to
     * SubscribeInfoField before delegating to the typed methods.
     */
    @Override
    public void setFieldValue(TFieldIdEnum field, Object value)
    {
        setField((SubscribeInfoField)field, value);
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field)
    {
        return getField((SubscribeInfoField)field);
    }

    @Override
    public boolean isSet(TFieldIdEnum field)
    {
        return isSetField((SubscribeInfoField)field);
    }

    @Override
    public TFieldIdEnum fieldForId(int fieldId)
    {
        return findFieldByThriftId(fieldId);
    }

    /**
     * The cast throws ClassCastException for any object that is not a SubscribeInfo, before
     * compareWith's class-name branch is reached.
     */
    @Override
    public int compareTo(Object t1)
    {
         return compareWith((SubscribeInfo)t1);
    }

    /**
     * Field identifiers used by the generic accessors and by metaDataMap. Each constant pairs the
     * wire id used in read and write with the field name that keys byName.
     */
    public static enum SubscribeInfoField implements TFieldIdEnum
    {

        PAYMENT_TYPE((short)1, "paymentType"),
        PLAN_TYPE((short)2, "planType"),
        START_DATE((short)3, "startDate"),
        SOURCE_TRANSACTION_ID((short)4, "sourceTransactionId");

        private static final Map<String, SubscribeInfoField> byName;
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null for any id outside 1 to 4; findByThriftIdOrThrow turns that null into an
         * IllegalArgumentException.
         */
        public static SubscribeInfoField findByThriftId(int fieldId)
        {
            switch (fieldId)
            {
                case 1:
                    return PAYMENT_TYPE;
                case 2:
                    return PLAN_TYPE;
                case 3:
                    return START_DATE;
                case 4:
                    return SOURCE_TRANSACTION_ID;
                default:
                    return null;
            }
        }

        public static SubscribeInfoField findByThriftIdOrThrow(int fieldId)
        {
            SubscribeInfoField fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Looks a field up by its name string, for example "planType", and returns null for an
         * unknown name.
         */
        public static SubscribeInfoField findByName(String name) { return byName.get(name); }
        private SubscribeInfoField(short thriftId, String fieldName)
        {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId()
        {
            return this._thriftId;
        }

        @Override
        public String getFieldName()
        {
            return this._fieldName;
        }

        /**
         * Runs after all constants are constructed, so getFieldName already returns each
         * constant's name when byName is filled.
         */
        static
        {
            byName = new HashMap<String, SubscribeInfoField>();
            for (SubscribeInfoField fields : EnumSet.allOf(SubscribeInfoField.class)) {
              byName.put(fields.getFieldName(), fields);
            }
        }
    }
}
