/*
 * Thrift exception struct holding a required error code and an optional message. read decodes
 * fields from a TProtocol by id, skips unknown or mistyped ones, then validates. write validates
 * first and emits only the set fields, followed by a stop marker. The ServiceExceptionField enum
 * maps ids and names to fields, and the generic TBase accessors route through it to the typed
 * getters and setters. Java serialization reuses the same read and write over a compact protocol,
 * so the errorCode rule applies there too.
 */
package app.screenshot;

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
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class ServiceException2 extends Exception implements Serializable, Cloneable, TBase {
    private static final TStruct STRUCT_DESC = new TStruct("ServiceException");

    /**
     * Field descriptors use type code 8 (Thrift I32, which carries the enum's integer value) for
     * id 1 and code 11 (Thrift STRING) for id 2; read checks for these same codes.
     */
    private static final TField ERROR_CODE_FIELD_DESC = new TField("errorCode", (byte) 8, (short) 1);
    private static final TField MESSAGE_FIELD_DESC = new TField("message", (byte) 11, (short) 2);
    /**
     * Null means unset and there is no separate isset flag, so setErrorCodeIsSet(true) cannot mark
     * a null value as set.
     */
    public ErrorCode2 errorCode;
    /**
     * Null means unset. getMessage overrides Throwable.getMessage, so the exception's message text
     * is this Thrift field.
     */
    public String message;
    /**
     * Per-field metadata, filled once in the static block below and read-only afterwards.
     */
    public static final Map<ServiceExceptionField, FieldMetaData> FIELD_META_DATA;

    public enum ServiceExceptionField implements TFieldIdEnum {
        ERROR_CODE((short) 1, "errorCode"),
        MESSAGE((short) 2, "message");

        /**
         * Filled by the static block from each constant's field name, so findByName("message")
         * yields MESSAGE and an unknown name yields null.
         */
        private static final Map<String, ServiceExceptionField> byName = new HashMap<>();

        private final short _thriftId;
        private final String _fieldName;

        static {
            for (ServiceExceptionField field : EnumSet.allOf(ServiceExceptionField.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Unknown ids return null (for example 3), and fieldForId passes that null on to its
         * callers.
         */
        public static ServiceExceptionField findByThriftId(int thriftId) {
            switch (thriftId) {
                case 1:
                    return ERROR_CODE;
                case 2:
                    return MESSAGE;
                default:
                    return null;
            }
        }

        /**
         * Same lookup, but an unknown id throws IllegalArgumentException that names the id.
         */
        public static ServiceExceptionField findByThriftIdOrThrow(int thriftId) {
            ServiceExceptionField field = findByThriftId(thriftId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + thriftId + " doesn't exist!");
            }
            return field;
        }

        public static ServiceExceptionField findByName(String name) {
            return byName.get(name);
        }

        ServiceExceptionField(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return _thriftId;
        }

        @Override
        public String getFieldName() {
            return _fieldName;
        }
    }

    static {
        // Requirement byte 1 is Thrift's REQUIRED and 2 is OPTIONAL, which matches validate
        // checking only errorCode; value type 16 is Thrift's ENUM and 11 is STRING.
        Map<ServiceExceptionField, FieldMetaData> metaDataMap = new EnumMap<>(ServiceExceptionField.class);
        metaDataMap.put(ServiceExceptionField.ERROR_CODE, new FieldMetaData("errorCode", (byte) 1, new EnumMetaData((byte) 16, ErrorCode2.class)));
        metaDataMap.put(ServiceExceptionField.MESSAGE, new FieldMetaData("message", (byte) 2, new FieldValueMetaData((byte) 11)));
        FIELD_META_DATA = Collections.unmodifiableMap(metaDataMap);
        // Registers the map with Thrift so that generic metadata lookups by class find this
        // struct's fields.
        FieldMetaData.addStructMetaDataMap(ServiceException2.class, FIELD_META_DATA);
    }

    public ServiceException2() {
    }

    /**
     * Sets only the required field; message stays null.
     */
    public ServiceException2(ErrorCode2 errorCode) {
        this();
        this.errorCode = errorCode;
    }

    /**
     * Copies the two references as they are; a field unset in other stays null here.
     */
    public ServiceException2(ServiceException2 other) {
        if (other.isSetErrorCode()) {
            this.errorCode = other.errorCode;
        }
        if (other.isSetMessage()) {
            this.message = other.message;
        }
    }

    public ServiceException2 copy() {
        return new ServiceException2(this);
    }

    /**
     * After clearing, the struct fails validate until errorCode is set again.
     */
    public void clear() {
        this.errorCode = null;
        this.message = null;
    }

    public ErrorCode2 getErrorCode() {
        return this.errorCode;
    }

    /**
     * Fluent setter; passing null has the same effect as unsetErrorCode.
     */
    public ServiceException2 setErrorCode(ErrorCode2 errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public void unsetErrorCode() {
        this.errorCode = null;
    }

    public boolean isSetErrorCode() {
        return this.errorCode != null;
    }

    /**
     * Only false has an effect, and it clears the field.
     */
    public void setErrorCodeIsSet(boolean value) {
        if (!value) {
            this.errorCode = null;
        }
    }

    public String getMessage() {
        return this.message;
    }

    public ServiceException2 setMessage(String message) {
        this.message = message;
        return this;
    }

    public void unsetMessage() {
        this.message = null;
    }

    public boolean isSetMessage() {
        return this.message != null;
    }

    public void setMessageIsSet(boolean value) {
        if (!value) {
            this.message = null;
        }
    }

    /**
     * A null value unsets the field; any other value is cast, so a value of the wrong type throws
     * ClassCastException.
     */
    public void setField(ServiceExceptionField field, Object value) {
        switch (field) {
            case ERROR_CODE:
                if (value == null) {
                    unsetErrorCode();
                } else {
                    setErrorCode((ErrorCode2) value);
                }
                break;

            case MESSAGE:
                if (value == null) {
                    unsetMessage();
                } else {
                    setMessage((String) value);
                }
                break;
        }
    }

    public Object getField(ServiceExceptionField field) {
        switch (field) {
            case ERROR_CODE:
                return getErrorCode();

            case MESSAGE:
                return getMessage();
        }
        throw new IllegalStateException();
    }

    /**
     * A null field is rejected with IllegalArgumentException before the switch is reached.
     */
    public boolean isSetField(ServiceExceptionField field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case ERROR_CODE:
                return isSetErrorCode();

            case MESSAGE:
                return isSetMessage();
        }
        throw new IllegalStateException();
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ServiceException2) {
            return isEqualTo((ServiceException2) that);
        }
        return false;
    }

    /**
     * Compares field by field: unset on both sides counts as equal, set on only one side makes
     * them differ, and set on both uses equals. For example, (X, null) against (X, null) is true,
     * and (X, "a") against (X, null) is false.
     */
    public boolean isEqualTo(ServiceException2 otherServiceException) {
        if (otherServiceException == null) {
            return false;
        }
        boolean errorCode = isSetErrorCode();
        boolean otherErrorCode = otherServiceException.isSetErrorCode();
        if (errorCode || otherErrorCode) {
            if (!errorCode || !otherErrorCode) {
                return false;
            }
            if (!this.errorCode.equals(otherServiceException.errorCode)) {
                return false;
            }
        }
        boolean message = isSetMessage();
        boolean otherMessage = otherServiceException.isSetMessage();
        if (message || otherMessage) {
            if (!message || !otherMessage) {
                return false;
            }
            if (!this.message.equals(otherServiceException.message)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders by class name when the classes differ, then field by field: unset sorts before set
     * because Boolean false is less than true, and set values compare through TBaseHelper. For
     * example, with equal error codes, an instance without a message sorts first.
     */
    public int compareToTyped(ServiceException2 other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        ServiceException2 typedOther = (ServiceException2) other;

        lastComparison = Boolean.valueOf(isSetErrorCode()).compareTo(typedOther.isSetErrorCode());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetErrorCode()) {
            lastComparison = TBaseHelper.compareTo(this.errorCode, typedOther.errorCode);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMessage()).compareTo(typedOther.isSetMessage());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMessage()) {
            lastComparison = TBaseHelper.compareTo(this.message, typedOther.message);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    public ServiceExceptionField findFieldById(int fieldId) {
        return ServiceExceptionField.findByThriftId(fieldId);
    }

    /**
     * Loops until a STOP field (type 0) arrives. A known id with an unexpected type, or any
     * unknown id, is skipped instead of failing the read. A repeated id overwrites the earlier
     * value.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == 0) {
                break;
            }
            switch (schemeField.id) {
                case 1:
                    if (schemeField.type == 8) {
                        // Stores whatever findByValue returns for the integer; a null result
                        // leaves errorCode unset, and validate below then throws.
                        this.errorCode = ErrorCode2.findByValue(iprot.readI32());
                        break;
                    }
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;

                case 2:
                    if (schemeField.type == 11) {
                        this.message = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;

                default:
                    TProtocolUtil.skip(iprot, schemeField.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Validation runs only after the whole struct is consumed, so a missing errorCode is
        // reported at the end.
        validate();
    }

    public void write(TProtocol oprot) throws TException {
        // Validates before writeStructBegin, so an unset errorCode throws before anything is
        // written.
        validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.errorCode != null) {
            oprot.writeFieldBegin(ERROR_CODE_FIELD_DESC);
            oprot.writeI32(this.errorCode.getValue());
            oprot.writeFieldEnd();
        }
        if (this.message != null && isSetMessage()) {
            oprot.writeFieldBegin(MESSAGE_FIELD_DESC);
            oprot.writeString(this.message);
            oprot.writeFieldEnd();
        }
        // The stop marker ends the struct; read loops until it sees one.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Always prints errorCode, as "null" when unset, and adds ", message:..." only when message is
     * set, e.g. ServiceException(errorCode:null).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("ServiceException(");
        boolean first = true;

        sb.append("errorCode:");
        if (this.errorCode == null) {
            sb.append("null");
        } else {
            sb.append(this.errorCode);
        }
        first = false;
        if (isSetMessage()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("message:");
            if (this.message == null) {
                sb.append("null");
            } else {
                sb.append(this.message);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * errorCode is the only required field; the exception text embeds toString of this struct.
     */
    public void validate() throws TException {
        if (this.errorCode == null) {
            throw new TProtocolException("Required field 'errorCode' was not present! Struct: " + toString());
        }
    }

    /**
     * Java serialization hook that encodes the fields with Thrift's compact protocol; any
     * TException, including a validation failure, is rethrown as an IOException.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * Counterpart of writeObject; it reads back the same compact encoding, so the two must stay in
     * step.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    @Override // org.apache.thrift.TBase
    public TBase deepCopy() {
        return copy();
    }

    /**
     * The generic TBase accessors cast to ServiceExceptionField, so passing another TFieldIdEnum
     * type throws ClassCastException.
     */
    @Override // org.apache.thrift.TBase
    public void setFieldValue(TFieldIdEnum field, Object value) { // from interface: org.apache.thrift.TBase
        setField((ServiceExceptionField) field, value);
    }

    @Override // org.apache.thrift.TBase
    public Object getFieldValue(TFieldIdEnum field) { // from interface: org.apache.thrift.TBase
        return getField((ServiceExceptionField) field);
    }

    @Override // org.apache.thrift.TBase
    public boolean isSet(TFieldIdEnum field) { // from interface: org.apache.thrift.TBase
        return isSetField((ServiceExceptionField) field);
    }

    @Override // org.apache.thrift.TBase
    public TFieldIdEnum fieldForId(int fieldId) {
        return findFieldById(fieldId);
    }

    /**
     * Comparable entry point; the cast throws ClassCastException for objects that are not
     * ServiceException2.
     */
    public int compareTo(Object otherObject) {
        return compareToTyped((ServiceException2) otherObject);
    }
}
