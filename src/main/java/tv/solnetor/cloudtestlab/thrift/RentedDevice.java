/*
 * Holds one device rental record (device info, points per unit, user name, two login tokens, start
 * and end timestamps, remaining milliseconds, rental type, client type and an optional error flag)
 * and moves it to and from Thrift protocol streams. The five primitive fields track whether they
 * were assigned through a shared bit vector indexed by the __*_ISSET_ID constants, while object
 * fields count as set whenever they are non-null. Setters, read, clear and the copy constructor
 * keep those bits in step, and isSet, equals, compareTo, write and toString consult them. read
 * fills fields from a protocol by field id and write emits them in id order. Java serialization is
 * routed through the same write and read using the compact protocol.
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

public class RentedDevice implements Serializable, Cloneable, TBase<RentedDevice, RentedDevice._Fields> {
    /**
     * Struct name passed to writeStructBegin at the start of every write.
     */
    private static final TStruct STRUCT_DESC = new TStruct("RentedDevice");
    /**
     * Each descriptor pairs a field name with its wire type and numeric id; write emits these as
     * field headers, so the ids here must stay equal to the case labels in read and the ids in
     * _Fields or written fields will be skipped on reading.
     */
    private static final TField DEVICE_INFO_FIELD_DESC = new TField("deviceInfo", TType.STRUCT, (short)1);
    private static final TField POINTS_PER_UNIT_FIELD_DESC = new TField("pointsPerUnit", TType.I32, (short)2);
    private static final TField USER_NAME_FIELD_DESC = new TField("userName", TType.STRING, (short)3);
    private static final TField RENTED_LOGIN_TOKEN_FIELD_DESC = new TField("rentedLoginToken", TType.STRING, (short)4);
    private static final TField LAUNCHED_LOGIN_TOKEN_FIELD_DESC = new TField("launchedLoginToken", TType.STRING, (short)5);
    private static final TField START_TIMESTAMP_FIELD_DESC = new TField("startTimestamp", TType.I64, (short)6);
    private static final TField END_TIMESTAMP_FIELD_DESC = new TField("endTimestamp", TType.I64, (short)7);
    private static final TField REMAINING_MILLIS_FIELD_DESC = new TField("remainingMillis", TType.I64, (short)8);
    private static final TField RENTAL_TYPE_FIELD_DESC = new TField("rentalType", TType.I32, (short)9);
    private static final TField CLIENT_TYPE_FIELD_DESC = new TField("clientType", TType.I32, (short)10);
    private static final TField IS_ERROR_FIELD_DESC = new TField("isError", TType.BOOL, (short)11);

    /**
     * Fields are public, so callers can assign them directly; for the primitive fields a direct
     * assignment does not set the matching isset bit, so isSet and compareTo treat the value as
     * unset even though write still emits it.
     */
    public DeviceInfo deviceInfo;
    public int pointsPerUnit;
    public String userName;
    public String rentedLoginToken;
    public String launchedLoginToken;
    public long startTimestamp;
    public long endTimestamp;
    public long remainingMillis;
    public RentalType rentalType;
    public ClientType clientType;
    public boolean isError;

    /**
     * Maps each field to its Thrift id and wire name for the generic accessors setFieldValue,
     * getFieldValue and isSet, and for fieldForId.
     */
    public enum _Fields implements TFieldIdEnum {
        DEVICE_INFO((short)1, "deviceInfo"),
        POINTS_PER_UNIT((short)2, "pointsPerUnit"),
        USER_NAME((short)3, "userName"),
        RENTED_LOGIN_TOKEN((short)4, "rentedLoginToken"),
        LAUNCHED_LOGIN_TOKEN((short)5, "launchedLoginToken"),
        START_TIMESTAMP((short)6, "startTimestamp"),
        END_TIMESTAMP((short)7, "endTimestamp"),
        REMAINING_MILLIS((short)8, "remainingMillis"),
        RENTAL_TYPE((short)9, "rentalType"),
        CLIENT_TYPE((short)10, "clientType"),
        IS_ERROR((short)11, "isError");

        /**
         * Filled once at class initialisation from each constant's wire name, so findByName works
         * only with those exact, case-sensitive names.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Returns null for any id outside 1 to 11, for example 0 or 12; read does not use this
         * lookup and instead switches on the raw id itself.
         */
        public static _Fields findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return DEVICE_INFO;
                case 2:
                    return POINTS_PER_UNIT;
                case 3:
                    return USER_NAME;
                case 4:
                    return RENTED_LOGIN_TOKEN;
                case 5:
                    return LAUNCHED_LOGIN_TOKEN;
                case 6:
                    return START_TIMESTAMP;
                case 7:
                    return END_TIMESTAMP;
                case 8:
                    return REMAINING_MILLIS;
                case 9:
                    return RENTAL_TYPE;
                case 10:
                    return CLIENT_TYPE;
                case 11:
                    return IS_ERROR;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId but turns an unknown id into an IllegalArgumentException
         * naming the id, for callers that cannot handle null.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Returns null for a name that is not one of the eleven wire names, such as a Java
         * constant name like DEVICE_INFO.
         */
        public static _Fields findByName(String name) {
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

    /**
     * Bit positions in __isset_bit_vector, one per primitive field; object fields have no bit
     * because null already means unset.
     */
    private static final int __POINTSPERUNIT_ISSET_ID = 0;
    private static final int __STARTTIMESTAMP_ISSET_ID = 1;
    private static final int __ENDTIMESTAMP_ISSET_ID = 2;
    private static final int __REMAININGMILLIS_ISSET_ID = 3;
    private static final int __ISERROR_ISSET_ID = 4;
    /**
     * All five bits start clear, so a new instance reports every primitive field as unset until a
     * setter, the full constructor or read marks it.
     */
    private BitSet __isset_bit_vector = new BitSet(5);
    /**
     * Per-field metadata keyed by _Fields; only isError is OPTIONAL, which matches write emitting
     * it only when its bit is set.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.DEVICE_INFO, new FieldMetaData("deviceInfo", TFieldRequirementType.DEFAULT, 
            new StructMetaData(TType.STRUCT, DeviceInfo.class)));
        tmpMap.put(_Fields.POINTS_PER_UNIT, new FieldMetaData("pointsPerUnit", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.USER_NAME, new FieldMetaData("userName", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.RENTED_LOGIN_TOKEN, new FieldMetaData("rentedLoginToken", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.LAUNCHED_LOGIN_TOKEN, new FieldMetaData("launchedLoginToken", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.STRING)));
        tmpMap.put(_Fields.START_TIMESTAMP, new FieldMetaData("startTimestamp", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.END_TIMESTAMP, new FieldMetaData("endTimestamp", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.REMAINING_MILLIS, new FieldMetaData("remainingMillis", TFieldRequirementType.DEFAULT, 
            new FieldValueMetaData(TType.I64)));
        tmpMap.put(_Fields.RENTAL_TYPE, new FieldMetaData("rentalType", TFieldRequirementType.DEFAULT, 
            new EnumMetaData(TType.ENUM, RentalType.class)));
        tmpMap.put(_Fields.CLIENT_TYPE, new FieldMetaData("clientType", TFieldRequirementType.DEFAULT, 
            new EnumMetaData(TType.ENUM, ClientType.class)));
        tmpMap.put(_Fields.IS_ERROR, new FieldMetaData("isError", TFieldRequirementType.OPTIONAL, 
            new FieldValueMetaData(TType.BOOL)));
        // Wrapped as unmodifiable before registration so callers reading the shared map cannot
        // alter it.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers this class's metadata globally so code that only has the class can look up its
        // fields.
        FieldMetaData.addStructMetaDataMap(RentedDevice.class, metaDataMap);
    }

    /**
     * Leaves object fields null, primitives zero or false and every isset bit clear.
     */
    public RentedDevice() {
    }

    /**
     * Assigns ten of the eleven fields and marks the four primitive ones as set; isError is not a
     * parameter, so its bit stays clear and write and toString omit it until setIsError is called.
     */
    public RentedDevice(
        DeviceInfo deviceInfo,
        int pointsPerUnit,
        String userName,
        String rentedLoginToken,
        String launchedLoginToken,
        long startTimestamp,
        long endTimestamp,
        long remainingMillis,
        RentalType rentalType,
        ClientType clientType)
    {
        this();
        this.deviceInfo = deviceInfo;
        this.pointsPerUnit = pointsPerUnit;
        // Marks the bit right after the assignment so isSetPointsPerUnit and compareTo see the
        // value as present.
        setPointsPerUnitIsSet(true);
        this.userName = userName;
        this.rentedLoginToken = rentedLoginToken;
        this.launchedLoginToken = launchedLoginToken;
        this.startTimestamp = startTimestamp;
        setStartTimestampIsSet(true);
        this.endTimestamp = endTimestamp;
        setEndTimestampIsSet(true);
        this.remainingMillis = remainingMillis;
        setRemainingMillisIsSet(true);
        this.rentalType = rentalType;
        this.clientType = clientType;
    }

    /**
     * Copies the other instance's isset bits first, clearing then OR-ing, so each primitive
     * field's set state matches the source exactly; primitives are then copied by value whether or
     * not their bits are set.
     */
    public RentedDevice(RentedDevice other) {
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetDeviceInfo()) {
            // deviceInfo gets a new DeviceInfo built from the other's rather than sharing the same
            // reference, so later changes to one copy's deviceInfo object do not reach the other.
            this.deviceInfo = new DeviceInfo(other.deviceInfo);
        }
        this.pointsPerUnit = other.pointsPerUnit;
        if (other.isSetUserName()) {
            // Strings and enum values are copied by reference, and only when non-null, which
            // leaves this field null otherwise.
            this.userName = other.userName;
        }
        if (other.isSetRentedLoginToken()) {
            this.rentedLoginToken = other.rentedLoginToken;
        }
        if (other.isSetLaunchedLoginToken()) {
            this.launchedLoginToken = other.launchedLoginToken;
        }
        this.startTimestamp = other.startTimestamp;
        this.endTimestamp = other.endTimestamp;
        this.remainingMillis = other.remainingMillis;
        if (other.isSetRentalType()) {
            this.rentalType = other.rentalType;
        }
        if (other.isSetClientType()) {
            this.clientType = other.clientType;
        }
        this.isError = other.isError;
    }

    /**
     * Delegates to the copy constructor, so the result's isset bits and values match this instance
     * at the time of the call.
     */
    public RentedDevice deepCopy() {
        return new RentedDevice(this);
    }

    /**
     * Returns the instance to the state of the no-arg constructor: object fields null, primitives
     * zero or false and all five bits clear.
     */
    public void clear() {
        this.deviceInfo = null;
        setPointsPerUnitIsSet(false);
        this.pointsPerUnit = 0;
        this.userName = null;
        this.rentedLoginToken = null;
        this.launchedLoginToken = null;
        setStartTimestampIsSet(false);
        this.startTimestamp = 0;
        setEndTimestampIsSet(false);
        this.endTimestamp = 0;
        setRemainingMillisIsSet(false);
        this.remainingMillis = 0;
        this.rentalType = null;
        this.clientType = null;
        setIsErrorIsSet(false);
        this.isError = false;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public RentedDevice setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /**
     * Clearing the reference is the only way to unset this field, since its set state is derived
     * from non-null.
     */
    public void unsetDeviceInfo() {
        this.deviceInfo = null;
    }

    /** Returns true if field deviceInfo is set (has been assigned a value) and false otherwise */
    public boolean isSetDeviceInfo() {
        return this.deviceInfo != null;
    }

    /**
     * Passing true does nothing here, because the field counts as set only once a non-null
     * DeviceInfo is assigned; only false has an effect, nulling the field.
     */
    public void setDeviceInfoIsSet(boolean value) {
        if (!value) {
            this.deviceInfo = null;
        }
    }

    public int getPointsPerUnit() {
        return this.pointsPerUnit;
    }

    /**
     * Stores the value and marks its bit, returning this so setter calls can be chained.
     */
    public RentedDevice setPointsPerUnit(int pointsPerUnit) {
        this.pointsPerUnit = pointsPerUnit;
        setPointsPerUnitIsSet(true);
        return this;
    }

    /**
     * Clears only the bit and leaves the stored int in place, so getPointsPerUnit still returns
     * the old value and write still emits it.
     */
    public void unsetPointsPerUnit() {
        __isset_bit_vector.clear(__POINTSPERUNIT_ISSET_ID);
    }

    /** Returns true if field pointsPerUnit is set (has been assigned a value) and false otherwise */
    public boolean isSetPointsPerUnit() {
        return __isset_bit_vector.get(__POINTSPERUNIT_ISSET_ID);
    }

    /**
     * Toggles the bit without touching the value; read and the full constructor use this right
     * after assigning.
     */
    public void setPointsPerUnitIsSet(boolean value) {
        __isset_bit_vector.set(__POINTSPERUNIT_ISSET_ID, value);
    }

    public String getUserName() {
        return this.userName;
    }

    public RentedDevice setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public void unsetUserName() {
        this.userName = null;
    }

    /** Returns true if field userName is set (has been assigned a value) and false otherwise */
    public boolean isSetUserName() {
        return this.userName != null;
    }

    /**
     * As with the other object fields, only false has an effect; true cannot mark a null name as
     * set.
     */
    public void setUserNameIsSet(boolean value) {
        if (!value) {
            this.userName = null;
        }
    }

    public String getRentedLoginToken() {
        return this.rentedLoginToken;
    }

    public RentedDevice setRentedLoginToken(String rentedLoginToken) {
        this.rentedLoginToken = rentedLoginToken;
        return this;
    }

    public void unsetRentedLoginToken() {
        this.rentedLoginToken = null;
    }

    /** Returns true if field rentedLoginToken is set (has been assigned a value) and false otherwise */
    public boolean isSetRentedLoginToken() {
        return this.rentedLoginToken != null;
    }

    public void setRentedLoginTokenIsSet(boolean value) {
        if (!value) {
            this.rentedLoginToken = null;
        }
    }

    public String getLaunchedLoginToken() {
        return this.launchedLoginToken;
    }

    public RentedDevice setLaunchedLoginToken(String launchedLoginToken) {
        this.launchedLoginToken = launchedLoginToken;
        return this;
    }

    public void unsetLaunchedLoginToken() {
        this.launchedLoginToken = null;
    }

    /** Returns true if field launchedLoginToken is set (has been assigned a value) and false otherwise */
    public boolean isSetLaunchedLoginToken() {
        return this.launchedLoginToken != null;
    }

    public void setLaunchedLoginTokenIsSet(boolean value) {
        if (!value) {
            this.launchedLoginToken = null;
        }
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    /**
     * Sets the value and marks bit 1 so compareTo orders this field by value instead of by
     * absence.
     */
    public RentedDevice setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        setStartTimestampIsSet(true);
        return this;
    }

    /**
     * Clears bit 1 but keeps the long, so getStartTimestamp and write still see the last value.
     */
    public void unsetStartTimestamp() {
        __isset_bit_vector.clear(__STARTTIMESTAMP_ISSET_ID);
    }

    /** Returns true if field startTimestamp is set (has been assigned a value) and false otherwise */
    public boolean isSetStartTimestamp() {
        return __isset_bit_vector.get(__STARTTIMESTAMP_ISSET_ID);
    }

    public void setStartTimestampIsSet(boolean value) {
        __isset_bit_vector.set(__STARTTIMESTAMP_ISSET_ID, value);
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }

    /**
     * Sets the value and marks bit 2.
     */
    public RentedDevice setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
        setEndTimestampIsSet(true);
        return this;
    }

    /**
     * Clears bit 2 only; the stored value remains.
     */
    public void unsetEndTimestamp() {
        __isset_bit_vector.clear(__ENDTIMESTAMP_ISSET_ID);
    }

    /** Returns true if field endTimestamp is set (has been assigned a value) and false otherwise */
    public boolean isSetEndTimestamp() {
        return __isset_bit_vector.get(__ENDTIMESTAMP_ISSET_ID);
    }

    public void setEndTimestampIsSet(boolean value) {
        __isset_bit_vector.set(__ENDTIMESTAMP_ISSET_ID, value);
    }

    public long getRemainingMillis() {
        return this.remainingMillis;
    }

    /**
     * Sets the value and marks bit 3.
     */
    public RentedDevice setRemainingMillis(long remainingMillis) {
        this.remainingMillis = remainingMillis;
        setRemainingMillisIsSet(true);
        return this;
    }

    /**
     * Clears bit 3 only; the stored value remains.
     */
    public void unsetRemainingMillis() {
        __isset_bit_vector.clear(__REMAININGMILLIS_ISSET_ID);
    }

    /** Returns true if field remainingMillis is set (has been assigned a value) and false otherwise */
    public boolean isSetRemainingMillis() {
        return __isset_bit_vector.get(__REMAININGMILLIS_ISSET_ID);
    }

    public void setRemainingMillisIsSet(boolean value) {
        __isset_bit_vector.set(__REMAININGMILLIS_ISSET_ID, value);
    }

    public RentalType getRentalType() {
        return this.rentalType;
    }

    /**
     * Stores the enum reference; passing null has the same effect as unsetRentalType.
     */
    public RentedDevice setRentalType(RentalType rentalType) {
        this.rentalType = rentalType;
        return this;
    }

    public void unsetRentalType() {
        this.rentalType = null;
    }

    /** Returns true if field rentalType is set (has been assigned a value) and false otherwise */
    public boolean isSetRentalType() {
        return this.rentalType != null;
    }

    public void setRentalTypeIsSet(boolean value) {
        if (!value) {
            this.rentalType = null;
        }
    }

    public ClientType getClientType() {
        return this.clientType;
    }

    /**
     * Stores the enum reference; passing null has the same effect as unsetClientType.
     */
    public RentedDevice setClientType(ClientType clientType) {
        this.clientType = clientType;
        return this;
    }

    public void unsetClientType() {
        this.clientType = null;
    }

    /** Returns true if field clientType is set (has been assigned a value) and false otherwise */
    public boolean isSetClientType() {
        return this.clientType != null;
    }

    public void setClientTypeIsSet(boolean value) {
        if (!value) {
            this.clientType = null;
        }
    }

    /**
     * Returns the stored flag whether or not its bit is set, so an unset field reads as false
     * after construction or clear.
     */
    public boolean isIsError() {
        return this.isError;
    }

    /**
     * Setting the flag also marks bit 4, which is what makes write emit field 11 and toString show
     * it.
     */
    public RentedDevice setIsError(boolean isError) {
        this.isError = isError;
        setIsErrorIsSet(true);
        return this;
    }

    /**
     * With bit 4 clear, write leaves field 11 out of the stream and equals ignores the value.
     */
    public void unsetIsError() {
        __isset_bit_vector.clear(__ISERROR_ISSET_ID);
    }

    /** Returns true if field isError is set (has been assigned a value) and false otherwise */
    public boolean isSetIsError() {
        return __isset_bit_vector.get(__ISERROR_ISSET_ID);
    }

    public void setIsErrorIsSet(boolean value) {
        __isset_bit_vector.set(__ISERROR_ISSET_ID, value);
    }

    /**
     * A null value routes to the matching unset method; otherwise the value is cast to the field's
     * type, so for example setFieldValue(START_TIMESTAMP, 5L) stores 5 and marks bit 1, while
     * passing an Integer 5 for that field throws ClassCastException because the cast is to Long.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
        case DEVICE_INFO:
            if (value == null) {
                unsetDeviceInfo();
            } else {
                setDeviceInfo((DeviceInfo)value);
            }
            break;

        case POINTS_PER_UNIT:
            if (value == null) {
                unsetPointsPerUnit();
            } else {
                setPointsPerUnit((Integer)value);
            }
            break;

        case USER_NAME:
            if (value == null) {
                unsetUserName();
            } else {
                setUserName((String)value);
            }
            break;

        case RENTED_LOGIN_TOKEN:
            if (value == null) {
                unsetRentedLoginToken();
            } else {
                setRentedLoginToken((String)value);
            }
            break;

        case LAUNCHED_LOGIN_TOKEN:
            if (value == null) {
                unsetLaunchedLoginToken();
            } else {
                setLaunchedLoginToken((String)value);
            }
            break;

        case START_TIMESTAMP:
            if (value == null) {
                unsetStartTimestamp();
            } else {
                setStartTimestamp((Long)value);
            }
            break;

        case END_TIMESTAMP:
            if (value == null) {
                unsetEndTimestamp();
            } else {
                setEndTimestamp((Long)value);
            }
            break;

        case REMAINING_MILLIS:
            if (value == null) {
                unsetRemainingMillis();
            } else {
                setRemainingMillis((Long)value);
            }
            break;

        case RENTAL_TYPE:
            if (value == null) {
                unsetRentalType();
            } else {
                setRentalType((RentalType)value);
            }
            break;

        case CLIENT_TYPE:
            if (value == null) {
                unsetClientType();
            } else {
                setClientType((ClientType)value);
            }
            break;

        case IS_ERROR:
            if (value == null) {
                unsetIsError();
            } else {
                setIsError((Boolean)value);
            }
            break;

        }
    }

    /**
     * Primitive fields are boxed and returned whether or not their bits are set, so after clear
     * the START_TIMESTAMP case yields 0 rather than null; object fields return null when unset.
     */
    public Object getFieldValue(_Fields field) {
        switch (field) {
        case DEVICE_INFO:
            return getDeviceInfo();

        case POINTS_PER_UNIT:
            return new Integer(getPointsPerUnit());

        case USER_NAME:
            return getUserName();

        case RENTED_LOGIN_TOKEN:
            return getRentedLoginToken();

        case LAUNCHED_LOGIN_TOKEN:
            return getLaunchedLoginToken();

        case START_TIMESTAMP:
            return new Long(getStartTimestamp());

        case END_TIMESTAMP:
            return new Long(getEndTimestamp());

        case REMAINING_MILLIS:
            return new Long(getRemainingMillis());

        case RENTAL_TYPE:
            return getRentalType();

        case CLIENT_TYPE:
            return getClientType();

        case IS_ERROR:
            return new Boolean(isIsError());

        }
        // With all eleven constants handled above, no case reaches this line; a null field fails
        // earlier with a NullPointerException from the switch.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Rejects null explicitly, so callers get IllegalArgumentException rather than the
        // NullPointerException a switch on null would raise.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case DEVICE_INFO:
            return isSetDeviceInfo();
        case POINTS_PER_UNIT:
            return isSetPointsPerUnit();
        case USER_NAME:
            return isSetUserName();
        case RENTED_LOGIN_TOKEN:
            return isSetRentedLoginToken();
        case LAUNCHED_LOGIN_TOKEN:
            return isSetLaunchedLoginToken();
        case START_TIMESTAMP:
            return isSetStartTimestamp();
        case END_TIMESTAMP:
            return isSetEndTimestamp();
        case REMAINING_MILLIS:
            return isSetRemainingMillis();
        case RENTAL_TYPE:
            return isSetRentalType();
        case CLIENT_TYPE:
            return isSetClientType();
        case IS_ERROR:
            return isSetIsError();
        }
        throw new IllegalStateException();
    }

    /**
     * Any non-RentedDevice argument, including null, compares unequal; RentedDevice arguments go
     * to the typed overload.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof RentedDevice)
            return this.equals((RentedDevice)that);
        return false;
    }

    /**
     * Compares fields in id order and returns false at the first difference. Object fields must be
     * either both absent or both present and equal. The four default primitive fields are compared
     * by value alone, while isError is compared only when at least one side has its bit set.
     */
    public boolean equals(RentedDevice that) {
        if (that == null)
            return false;

        boolean this_present_deviceInfo = true && this.isSetDeviceInfo();
        boolean that_present_deviceInfo = true && that.isSetDeviceInfo();
        if (this_present_deviceInfo || that_present_deviceInfo) {
            if (!(this_present_deviceInfo && that_present_deviceInfo))
                return false;
            if (!this.deviceInfo.equals(that.deviceInfo))
                return false;
        }

        // Presence is fixed at true, so the isset bit plays no part: an instance with
        // pointsPerUnit 0 and its bit set equals one with 0 and the bit clear.
        boolean this_present_pointsPerUnit = true;
        boolean that_present_pointsPerUnit = true;
        if (this_present_pointsPerUnit || that_present_pointsPerUnit) {
            if (!(this_present_pointsPerUnit && that_present_pointsPerUnit))
                return false;
            if (this.pointsPerUnit != that.pointsPerUnit)
                return false;
        }

        boolean this_present_userName = true && this.isSetUserName();
        boolean that_present_userName = true && that.isSetUserName();
        if (this_present_userName || that_present_userName) {
            if (!(this_present_userName && that_present_userName))
                return false;
            if (!this.userName.equals(that.userName))
                return false;
        }

        boolean this_present_rentedLoginToken = true && this.isSetRentedLoginToken();
        boolean that_present_rentedLoginToken = true && that.isSetRentedLoginToken();
        if (this_present_rentedLoginToken || that_present_rentedLoginToken) {
            if (!(this_present_rentedLoginToken && that_present_rentedLoginToken))
                return false;
            if (!this.rentedLoginToken.equals(that.rentedLoginToken))
                return false;
        }

        boolean this_present_launchedLoginToken = true && this.isSetLaunchedLoginToken();
        boolean that_present_launchedLoginToken = true && that.isSetLaunchedLoginToken();
        if (this_present_launchedLoginToken || that_present_launchedLoginToken) {
            if (!(this_present_launchedLoginToken && that_present_launchedLoginToken))
                return false;
            if (!this.launchedLoginToken.equals(that.launchedLoginToken))
                return false;
        }

        // Like pointsPerUnit, the three long fields are compared purely by value, ignoring their
        // bits.
        boolean this_present_startTimestamp = true;
        boolean that_present_startTimestamp = true;
        if (this_present_startTimestamp || that_present_startTimestamp) {
            if (!(this_present_startTimestamp && that_present_startTimestamp))
                return false;
            if (this.startTimestamp != that.startTimestamp)
                return false;
        }

        boolean this_present_endTimestamp = true;
        boolean that_present_endTimestamp = true;
        if (this_present_endTimestamp || that_present_endTimestamp) {
            if (!(this_present_endTimestamp && that_present_endTimestamp))
                return false;
            if (this.endTimestamp != that.endTimestamp)
                return false;
        }

        boolean this_present_remainingMillis = true;
        boolean that_present_remainingMillis = true;
        if (this_present_remainingMillis || that_present_remainingMillis) {
            if (!(this_present_remainingMillis && that_present_remainingMillis))
                return false;
            if (this.remainingMillis != that.remainingMillis)
                return false;
        }

        boolean this_present_rentalType = true && this.isSetRentalType();
        boolean that_present_rentalType = true && that.isSetRentalType();
        if (this_present_rentalType || that_present_rentalType) {
            if (!(this_present_rentalType && that_present_rentalType))
                return false;
            if (!this.rentalType.equals(that.rentalType))
                return false;
        }

        boolean this_present_clientType = true && this.isSetClientType();
        boolean that_present_clientType = true && that.isSetClientType();
        if (this_present_clientType || that_present_clientType) {
            if (!(this_present_clientType && that_present_clientType))
                return false;
            if (!this.clientType.equals(that.clientType))
                return false;
        }

        // Unlike the other primitives, isError uses its bit: two instances with the bit clear are
        // equal even if one holds true, and one set against one unset is unequal.
        boolean this_present_isError = true && this.isSetIsError();
        boolean that_present_isError = true && that.isSetIsError();
        if (this_present_isError || that_present_isError) {
            if (!(this_present_isError && that_present_isError))
                return false;
            if (this.isError != that.isError)
                return false;
        }

        return true;
    }

    /**
     * Every instance hashes to 0, which keeps hashCode consistent with equals however the fields
     * are set; hash-based collections then depend on equals alone to tell instances apart.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    /**
     * Orders instances of different classes by class name, then walks the fields in id order. For
     * each field, an unset value sorts before a set one, and when both are set the values decide.
     * Unlike equals, the primitive fields here are ordered by their isset bits first.
     */
    public int compareTo(RentedDevice other) {
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        RentedDevice typedOther = (RentedDevice)other;

        // Boolean ordering puts false before true, so if this deviceInfo is null and the other's
        // is not, the comparison is -1 and this instance sorts first.
        lastComparison = Boolean.valueOf(isSetDeviceInfo()).compareTo(typedOther.isSetDeviceInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceInfo()) {
            lastComparison = TBaseHelper.compareTo(this.deviceInfo, typedOther.deviceInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // For example, with both bits set and pointsPerUnit values 3 and 7, this returns a
        // negative number; with both bits clear the values are not compared at all.
        lastComparison = Boolean.valueOf(isSetPointsPerUnit()).compareTo(typedOther.isSetPointsPerUnit());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPointsPerUnit()) {
            lastComparison = TBaseHelper.compareTo(this.pointsPerUnit, typedOther.pointsPerUnit);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetUserName()).compareTo(typedOther.isSetUserName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetUserName()) {
            lastComparison = TBaseHelper.compareTo(this.userName, typedOther.userName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRentedLoginToken()).compareTo(typedOther.isSetRentedLoginToken());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRentedLoginToken()) {
            lastComparison = TBaseHelper.compareTo(this.rentedLoginToken, typedOther.rentedLoginToken);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLaunchedLoginToken()).compareTo(typedOther.isSetLaunchedLoginToken());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLaunchedLoginToken()) {
            lastComparison = TBaseHelper.compareTo(this.launchedLoginToken, typedOther.launchedLoginToken);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetStartTimestamp()).compareTo(typedOther.isSetStartTimestamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetStartTimestamp()) {
            lastComparison = TBaseHelper.compareTo(this.startTimestamp, typedOther.startTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetEndTimestamp()).compareTo(typedOther.isSetEndTimestamp());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetEndTimestamp()) {
            lastComparison = TBaseHelper.compareTo(this.endTimestamp, typedOther.endTimestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRemainingMillis()).compareTo(typedOther.isSetRemainingMillis());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRemainingMillis()) {
            lastComparison = TBaseHelper.compareTo(this.remainingMillis, typedOther.remainingMillis);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRentalType()).compareTo(typedOther.isSetRentalType());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRentalType()) {
            lastComparison = TBaseHelper.compareTo(this.rentalType, typedOther.rentalType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetClientType()).compareTo(typedOther.isSetClientType());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetClientType()) {
            lastComparison = TBaseHelper.compareTo(this.clientType, typedOther.clientType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // isError follows the same rule, so an instance whose flag was never set sorts before one
        // whose flag was explicitly set to false.
        lastComparison = Boolean.valueOf(isSetIsError()).compareTo(typedOther.isSetIsError());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetIsError()) {
            lastComparison = TBaseHelper.compareTo(this.isError, typedOther.isError);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns null for ids this type does not know.
     */
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    /**
     * Reads field headers until a STOP marker and dispatches on the numeric id. A known id
     * arriving with an unexpected wire type is skipped rather than failing, and unknown ids are
     * skipped too. Fields absent from the stream keep whatever value the instance already held,
     * because nothing is cleared before reading.
     */
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true)
        {
            field = iprot.readFieldBegin();
            if (field.type == TType.STOP) { 
                break;
            }
            switch (field.id) {
                case 1: // DEVICE_INFO
                    if (field.type == TType.STRUCT) {
                        // A fresh DeviceInfo replaces any existing one before its own read
                        // consumes the nested struct from the same protocol.
                        this.deviceInfo = new DeviceInfo();
                        this.deviceInfo.read(iprot);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // POINTS_PER_UNIT
                    if (field.type == TType.I32) {
                        this.pointsPerUnit = iprot.readI32();
                        // The bit is set only after a successful read, so a skipped field 2 of the
                        // wrong type leaves the previous set state unchanged.
                        setPointsPerUnitIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // USER_NAME
                    if (field.type == TType.STRING) {
                        this.userName = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // RENTED_LOGIN_TOKEN
                    if (field.type == TType.STRING) {
                        this.rentedLoginToken = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5: // LAUNCHED_LOGIN_TOKEN
                    if (field.type == TType.STRING) {
                        this.launchedLoginToken = iprot.readString();
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: // START_TIMESTAMP
                    if (field.type == TType.I64) {
                        this.startTimestamp = iprot.readI64();
                        setStartTimestampIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 7: // END_TIMESTAMP
                    if (field.type == TType.I64) {
                        this.endTimestamp = iprot.readI64();
                        setEndTimestampIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 8: // REMAINING_MILLIS
                    if (field.type == TType.I64) {
                        this.remainingMillis = iprot.readI64();
                        setRemainingMillisIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 9: // RENTAL_TYPE
                    if (field.type == TType.I32) {
                        // The wire carries the enum as an i32, and RentalType.findByValue turns
                        // that number into the enum value stored here.
                        this.rentalType = RentalType.findByValue(iprot.readI32());
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 10: // CLIENT_TYPE
                    if (field.type == TType.I32) {
                        // ClientType is decoded from its i32 wire value the same way.
                        this.clientType = ClientType.findByValue(iprot.readI32());
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 11: // IS_ERROR
                    if (field.type == TType.BOOL) {
                        this.isError = iprot.readBool();
                        // Marking bit 4 here makes a read-then-write round trip emit isError
                        // again.
                        setIsErrorIsSet(true);
                    } else { 
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    // Skipping consumes the unknown field's payload so the next readFieldBegin
                    // starts at a field header.
                    TProtocolUtil.skip(iprot, field.type);
            }
            // Called after every field, including skipped ones, to keep the protocol's field
            // framing balanced.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // validate runs only after the whole struct has been consumed; its body is empty, so any
        // combination of fields is accepted.
        validate();
    }

    /**
     * Writes fields in id order after validate. Object fields appear only when non-null, and the
     * four default primitive fields are always written regardless of their bits, so a fresh
     * instance still writes pointsPerUnit 0 and all three timestamps as 0. isError appears only
     * when its bit is set.
     */
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.deviceInfo != null) {
            oprot.writeFieldBegin(DEVICE_INFO_FIELD_DESC);
            this.deviceInfo.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(POINTS_PER_UNIT_FIELD_DESC);
        oprot.writeI32(this.pointsPerUnit);
        oprot.writeFieldEnd();
        if (this.userName != null) {
            oprot.writeFieldBegin(USER_NAME_FIELD_DESC);
            oprot.writeString(this.userName);
            oprot.writeFieldEnd();
        }
        if (this.rentedLoginToken != null) {
            oprot.writeFieldBegin(RENTED_LOGIN_TOKEN_FIELD_DESC);
            oprot.writeString(this.rentedLoginToken);
            oprot.writeFieldEnd();
        }
        if (this.launchedLoginToken != null) {
            oprot.writeFieldBegin(LAUNCHED_LOGIN_TOKEN_FIELD_DESC);
            oprot.writeString(this.launchedLoginToken);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(START_TIMESTAMP_FIELD_DESC);
        oprot.writeI64(this.startTimestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(END_TIMESTAMP_FIELD_DESC);
        oprot.writeI64(this.endTimestamp);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(REMAINING_MILLIS_FIELD_DESC);
        oprot.writeI64(this.remainingMillis);
        oprot.writeFieldEnd();
        if (this.rentalType != null) {
            oprot.writeFieldBegin(RENTAL_TYPE_FIELD_DESC);
            // Enums go on the wire as their integer values via getValue, matching the i32 read in
            // read.
            oprot.writeI32(this.rentalType.getValue());
            oprot.writeFieldEnd();
        }
        if (this.clientType != null) {
            oprot.writeFieldBegin(CLIENT_TYPE_FIELD_DESC);
            oprot.writeI32(this.clientType.getValue());
            oprot.writeFieldEnd();
        }
        // The only field whose presence on the wire depends on an isset bit, matching its OPTIONAL
        // metadata.
        if (isSetIsError()) {
            oprot.writeFieldBegin(IS_ERROR_FIELD_DESC);
            oprot.writeBool(this.isError);
            oprot.writeFieldEnd();
        }
        // The STOP marker is what ends the reading loop in read; without it the reader would keep
        // looking for another field header.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Lists every field except isError, which appears only when its bit is set, and prints
        // null object fields as null. For example, a fresh instance prints
        // RentedDevice(deviceInfo:null, pointsPerUnit:0, userName:null, rentedLoginToken:null,
        // launchedLoginToken:null, startTimestamp:0, endTimestamp:0, remainingMillis:0,
        // rentalType:null, clientType:null).
        StringBuilder sb = new StringBuilder("RentedDevice(");
        boolean first = true;

        sb.append("deviceInfo:");
        if (this.deviceInfo == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceInfo);
        }
        // After the first field the flag is false for the rest of the method, so every later field
        // is prefixed with a comma and space.
        first = false;
        if (!first) sb.append(", ");
        sb.append("pointsPerUnit:");
        sb.append(this.pointsPerUnit);
        first = false;
        if (!first) sb.append(", ");
        sb.append("userName:");
        if (this.userName == null) {
            sb.append("null");
        } else {
            sb.append(this.userName);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("rentedLoginToken:");
        if (this.rentedLoginToken == null) {
            sb.append("null");
        } else {
            sb.append(this.rentedLoginToken);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("launchedLoginToken:");
        if (this.launchedLoginToken == null) {
            sb.append("null");
        } else {
            sb.append(this.launchedLoginToken);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("startTimestamp:");
        sb.append(this.startTimestamp);
        first = false;
        if (!first) sb.append(", ");
        sb.append("endTimestamp:");
        sb.append(this.endTimestamp);
        first = false;
        if (!first) sb.append(", ");
        sb.append("remainingMillis:");
        sb.append(this.remainingMillis);
        first = false;
        if (!first) sb.append(", ");
        sb.append("rentalType:");
        if (this.rentalType == null) {
            sb.append("null");
        } else {
            sb.append(this.rentalType);
        }
        first = false;
        if (!first) sb.append(", ");
        sb.append("clientType:");
        if (this.clientType == null) {
            sb.append("null");
        } else {
            sb.append(this.clientType);
        }
        first = false;
        // isError is printed only when its bit is set, mirroring write.
        if (isSetIsError()) {
            if (!first) sb.append(", ");
            sb.append("isError:");
            sb.append(this.isError);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Called by both read and write; it has no checks, so neither ever rejects a record here.
     */
    public void validate() throws TException {
    }

    /**
     * Replaces default Java serialization with this struct's own compact-protocol encoding written
     * straight into the object stream; a TException is wrapped in IOException, as the
     * serialization hook requires.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(oos)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    /**
     * The field initializer for the bit vector does not run when a Serializable object is
     * deserialized, so it is recreated here before read sets bits; BitSet grows on demand, so the
     * small initial size still holds bits 0 to 4.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        try {
            __isset_bit_vector = new BitSet(1);
            // Decodes the compact-protocol bytes produced by writeObject, and fields missing from
            // them keep Java defaults.
            read(new TCompactProtocol(new TIOStreamTransport(ois)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

}
