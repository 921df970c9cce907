/*
 * Holds one required string, generatedTransactionId, and converts it to and from the Thrift wire
 * format as field id 1. The field counts as set when it is non-null, so no isset bits are kept.
 * read consumes a struct and then validates it, while write validates before emitting. Java
 * serialization is routed through both using the compact protocol. The generic TBase accessors
 * dispatch through the nested SubscribeResultField enum.
 */
package app.pointhistory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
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
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Raw TBase implementation. The generic methods take Object or TFieldIdEnum and cast to this
 * class's own types, so an argument of another struct's type throws ClassCastException.
 */
public class SubscribeResult implements Serializable, Cloneable, TBase
{

    private static final TStruct strucDesc = new TStruct("SubscribeResult");

    /**
     * Carries the name, the STRING wire type and id 1. read's switch and SubscribeResultField must
     * agree with that id.
     */
    private static final TField generatedTransactionIdField = new TField("generatedTransactionId", TType.STRING, (short) 1);

    public String                generatedTransactionId;

    public static final Map<SubscribeResultField, FieldMetaData> metaDataMap;

    /**
     * Builds the metadata once per class load, marks the single field REQUIRED, freezes the map
     * and registers it with FieldMetaData.
     */
    static
    {
        Map<SubscribeResultField, FieldMetaData> tmpMap = new EnumMap<SubscribeResultField, FieldMetaData>(SubscribeResultField.class);
        tmpMap.put(SubscribeResultField.GENERATED_TRANSACTION_ID, new FieldMetaData("generatedTransactionId", TFieldRequirementType.REQUIRED, new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(SubscribeResult.class, metaDataMap);
    }

    public SubscribeResult()
    {
    }

    public SubscribeResult(String generatedTransactionId)
    {
        this();
        this.generatedTransactionId = generatedTransactionId;
    }

    /**
     * Copies the string only when it is set. Sharing the reference is enough for an independent
     * copy because String is immutable.
     */
    public SubscribeResult(SubscribeResult other)
    {
        if (other.isSetGeneratedTransactionId())
        {
            this.generatedTransactionId = other.generatedTransactionId;
        }
    }

    public SubscribeResult copy()
    {
        return new SubscribeResult(this);
    }

    /**
     * Leaves the instance unset, so validate, and therefore write, throws until an id is assigned
     * again.
     */
    @Override
    public void clear()
    {
        this.generatedTransactionId = null;
    }

    public String getGeneratedTransactionId()
    {
        return this.generatedTransactionId;
    }

    public SubscribeResult setGeneratedTransactionId(String generatedTransactionId)
    {
        this.generatedTransactionId = generatedTransactionId;
        return this;
    }

    public void unsetGeneratedTransactionId()
    {
        this.generatedTransactionId = null;
    }

    public boolean isSetGeneratedTransactionId()
    {
        return this.generatedTransactionId != null;
    }

    /**
     * Passing true does nothing, because the field counts as set only while it holds a non-null
     * value.
     */
    public void setGeneratedTransactionIdIsSet(boolean value)
    {
        if (!value)
        {
            this.generatedTransactionId = null;
        }
    }

    /**
     * A null value unsets the field. Any non-null value is cast to String, so other types throw
     * ClassCastException.
     */
    public void setField(SubscribeResultField field, Object value)
    {
        switch (field) {
            case GENERATED_TRANSACTION_ID:
                if (value == null)
                {
                    unsetGeneratedTransactionId();
                }
                else
                {
                    setGeneratedTransactionId((String) value);
                }
                break;
        }
    }

    /**
     * A null field throws NullPointerException at the switch. The trailing throw is reached only
     * if the enum gains a constant that has no case here.
     */
    public Object getField(SubscribeResultField field)
    {
        switch (field) {
            case GENERATED_TRANSACTION_ID:
                return getGeneratedTransactionId();
        }
        throw new IllegalStateException();
    }

    /**
     * Null is rejected with IllegalArgumentException before the switch is reached.
     */
    public boolean isSetField(SubscribeResultField field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case GENERATED_TRANSACTION_ID:
                return isSetGeneratedTransactionId();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
            return false;

        // Accepts SubscribeResult and its subclasses through instanceof, then defers to isEqualTo.
        if (other instanceof SubscribeResult)
        {
            return isEqualTo((SubscribeResult) other);
        }
        return false;
    }

    /**
     * Two unset ids are equal, one set and one unset are not, and two set ids must match by
     * String.equals.
     */
    public boolean isEqualTo(SubscribeResult other) {
        if (other == null) {
            return false;
        }

        boolean thisGeneratedTransactionId = this.isSetGeneratedTransactionId();
        boolean otherGeneratedTransactionId = other.isSetGeneratedTransactionId();
        if (thisGeneratedTransactionId || otherGeneratedTransactionId) {
            if (!thisGeneratedTransactionId || !otherGeneratedTransactionId)
                return false;
            if (!this.generatedTransactionId.equals(other.generatedTransactionId))
                return false;
        }

        return true;
    }

    /**
     * The same constant for every instance, so it stays consistent with equals for any value.
     */
    @Override
    public int hashCode()
    {
        return 0;
    }

    /**
     * Differing runtime classes are ordered by class name. Otherwise an unset id sorts before a
     * set one, since false compares below true and gives -1. Two set ids are compared as strings
     * by TBaseHelper.compareTo.
     */
    @SuppressWarnings("rawtypes")
    public int compareWith(SubscribeResult other)
    {
        if (!getClass().equals(other.getClass()))
        {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        SubscribeResult typedOther = (SubscribeResult) other;

        lastComparison = Boolean.valueOf(this.isSetGeneratedTransactionId()).compareTo(Boolean.valueOf(typedOther.isSetGeneratedTransactionId()));
        if (lastComparison != 0)
        {
            return lastComparison;
        }
        if (this.isSetGeneratedTransactionId())
        {
            lastComparison = TBaseHelper.compareTo(this.generatedTransactionId, typedOther.generatedTransactionId);
            if (lastComparison != 0)
            {
                return lastComparison;
            }
        }
        return 0;
    }

    public SubscribeResultField findFieldByThriftId(int fieldId) {
        return SubscribeResultField.findByThriftId(fieldId);
    }

    /**
     * Reads fields until STOP. Id 1 is accepted only with the STRING type, and any other id or
     * type is skipped. validate then throws if the field is still null once the whole struct has
     * been consumed.
     */
    @Override
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
                case 1: // GENERATED_TRANSACTION_ID
                    if (field.type == TType.STRING) {
                        this.generatedTransactionId = iprot.readString();
                    } else {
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

        validate();
    }

    /**
     * Validates first, so a null id throws before anything is written. The field is then written
     * with id 1, followed by the STOP marker that ends read's loop.
     */
    @Override
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(strucDesc);
        if (this.generatedTransactionId != null) {
            oprot.writeFieldBegin(generatedTransactionIdField);
            oprot.writeString(this.generatedTransactionId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Prints the id, or null when it is unset.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("SubscribeResult(");
        boolean first = true;

        sb.append("generatedTransactionId:");
        if (this.generatedTransactionId == null) {
            sb.append("null");
        } else {
            sb.append(this.generatedTransactionId);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Shared by read and write. The exception message embeds toString, which shows the field as
     * null.
     */
    public void validate() throws TException {
        // check for required fields
        if (this.generatedTransactionId == null) {
            throw new TProtocolException("Required field 'generatedTransactionId' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization hook that writes the struct in the compact protocol over the
     * ObjectOutputStream. write's validation applies, and any TException surfaces as an
     * IOException.
     */
    @SuppressWarnings("unused")
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try
        {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch(TException te)
        {
            throw new IOException(te);
        }
    }

    /**
     * Reads back what writeObject wrote. A missing id makes validate throw, and that exception
     * arrives wrapped in an IOException.
     */
    @SuppressWarnings("unused")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    @Override
    public TBase deepCopy() {
        return copy();
    }

    /**
     * Casts to SubscribeResultField, so a constant from another struct's enum throws
     * ClassCastException.
     */
    @Override
    public void setFieldValue(TFieldIdEnum field, Object value) {
        setField((SubscribeResultField) field, value);
    }

    @Override
    public Object getFieldValue(TFieldIdEnum field) {
        return getField((SubscribeResultField) field);
    }

    @Override
    public boolean isSet(TFieldIdEnum field) {
        return isSetField((SubscribeResultField) field);
    }

    @Override
    public TFieldIdEnum fieldForId(int fieldId) {
        return findFieldByThriftId(fieldId);
    }

    /**
     * Casts the argument, so any object that is not a SubscribeResult throws ClassCastException.
     */
    @Override
    public int compareTo(Object t1)
    {
        return compareWith((SubscribeResult) t1);
    }

    /**
     * Identifies the single field. Its wire id and its name feed findByThriftId and the byName
     * map.
     */
    public static enum SubscribeResultField implements TFieldIdEnum {
        GENERATED_TRANSACTION_ID((short) 1, "generatedTransactionId");

        private static final Map<String, SubscribeResultField> byName;
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Any id other than 1 yields null; findByThriftIdOrThrow turns that null into an
         * IllegalArgumentException.
         */
        public static SubscribeResultField findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return GENERATED_TRANSACTION_ID;
                default:
                    return null;
            }
        }

        public static SubscribeResultField findByThriftIdOrThrow(int fieldId) {
            SubscribeResultField fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Returns null for any name other than "generatedTransactionId".
         */
        public static SubscribeResultField findByName(String name) {
            return byName.get(name);
        }

        private SubscribeResultField(short thriftId, String fieldName)    {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return this._thriftId;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Filled after the constant has been constructed, keyed by getFieldName.
            byName = new HashMap<String, SubscribeResultField>();
            for (SubscribeResultField fields : EnumSet.allOf(SubscribeResultField.class)) {
              byName.put(fields.getFieldName(), fields);
            }
        }
    }
}
