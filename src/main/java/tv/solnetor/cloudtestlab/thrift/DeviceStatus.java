/*
 * Holds one device's status record and moves it through Thrift protocols and through Java
 * serialization. Strings and nested structs count as present when non-null, while the four
 * booleans record presence in a shared bit vector that the setters, unset methods, copy
 * constructor, clear and read all update. The _Fields enum maps wire ids and names to fields, and
 * the generic accessors (setFieldValue, getFieldValue, isSet) switch on it to reach the typed
 * accessors. read and write walk the fields by id, and writeObject/readObject reuse them over a
 * compact-protocol stream. equals and compareTo apply the same per-field presence rules, in id
 * order.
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

/**
 * A mutable struct whose fields are public, so code may assign them directly; a direct assignment
 * to a boolean field does not touch its presence bit, unlike the matching setter.
 */
@SuppressWarnings({ "unused", "serial" })
public class DeviceStatus implements Serializable, Cloneable, TBase<DeviceStatus, DeviceStatus._Fields> {
    /**
     * The set of fields this struct contains, along with convenience methods for finding and
     * manipulating them.
     */
    public enum _Fields implements TFieldIdEnum {
        /**
         * Each constant pairs a wire id with a field name, and the id must agree with the TField
         * descriptor and the case in read: LISTED is 4 in all three places, so changing one alone
         * makes read skip the field.
         */
        DEVICE_ID((short) 1, "deviceId"), ONLINE((short) 2, "online"), DEVICE_INFO((short) 3, "deviceInfo"), LISTED((short) 4, "listed"),
        MAINTAINED((short) 5, "maintained"), RENTED((short) 6, "rented"), RENTED_DEVICE((short) 7, "rentedDevice"), INTERNAL_STATUS(
                (short) 8, "internalStatus");

        /**
         * Name lookup table filled once when the enum loads; keys are the exact field names, so
         * lookup is case-sensitive.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // The static block runs after every constant has been built, so all eight names are in
            // the table before any lookup.
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // Ids outside 1 to 8, including 0 and negative values, fall to the default and return
            // null.
            switch (fieldId) {
            case 1: // DEVICE_ID
                return DEVICE_ID;
            case 2: // ONLINE
                return ONLINE;
            case 3: // DEVICE_INFO
                return DEVICE_INFO;
            case 4: // LISTED
                return LISTED;
            case 5: // MAINTAINED
                return MAINTAINED;
            case 6: // RENTED
                return RENTED;
            case 7: // RENTED_DEVICE
                return RENTED_DEVICE;
            case 8: // INTERNAL_STATUS
                return INTERNAL_STATUS;
            default:
                return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // Turns the null from findByThriftId into an exception; for example, id 9 throws with
            // the message "Field 9 doesn't exist!".
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(String name) {
            // An unknown name, or null, is not a key in the table, so the result is null rather
            // than an exception.
            return byName.get(name);
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        public String getFieldName() {
            return _fieldName;
        }
    }

    // Struct name handed to writeStructBegin when this record is written.
    private static final TStruct STRUCT_DESC = new TStruct("DeviceStatus");

    // Each descriptor carries the name, wire type and id written before a value; read checks the
    // same type, so a field sent under a different type is skipped rather than read.
    private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short) 1);
    private static final TField ONLINE_FIELD_DESC = new TField("online", TType.BOOL, (short) 2);
    private static final TField DEVICE_INFO_FIELD_DESC = new TField("deviceInfo", TType.STRUCT, (short) 3);
    private static final TField LISTED_FIELD_DESC = new TField("listed", TType.BOOL, (short) 4);
    private static final TField MAINTAINED_FIELD_DESC = new TField("maintained", TType.BOOL, (short) 5);
    private static final TField RENTED_FIELD_DESC = new TField("rented", TType.BOOL, (short) 6);
    private static final TField RENTED_DEVICE_FIELD_DESC = new TField("rentedDevice", TType.STRUCT, (short) 7);
    private static final TField INTERNAL_STATUS_FIELD_DESC = new TField("internalStatus", TType.STRING, (short) 8);

    // Bit positions for the four booleans, which cannot be null and so need a separate flag to
    // show whether they were assigned.
    private static final int __ONLINE_ISSET_ID = 0;
    private static final int __LISTED_ISSET_ID = 1;
    private static final int __MAINTAINED_ISSET_ID = 2;
    private static final int __RENTED_ISSET_ID = 3;
    // All bits start clear, so a new object reports every boolean as unset even though each holds
    // false.
    private BitSet __isset_bit_vector = new BitSet(4);

    public String deviceId;
    public boolean online;
    // Marked optional: write emits this field only when it is non-null.
    public DeviceInfo deviceInfo; // optional
    public boolean listed;
    public boolean maintained;
    public boolean rented;
    public RentedDevice rentedDevice; // optional
    public String internalStatus;

    // Per-field requirement and type information, keyed in enum order and registered with
    // FieldMetaData under this class so generic Thrift code can look it up by class.
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.DEVICE_ID, new FieldMetaData("deviceId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.STRING)));
        tmpMap.put(_Fields.ONLINE, new FieldMetaData("online", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.DEVICE_INFO, new FieldMetaData("deviceInfo", TFieldRequirementType.OPTIONAL, new StructMetaData(
                TType.STRUCT, DeviceInfo.class)));
        tmpMap.put(_Fields.LISTED, new FieldMetaData("listed", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.MAINTAINED, new FieldMetaData("maintained", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.BOOL)));
        tmpMap.put(_Fields.RENTED, new FieldMetaData("rented", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.BOOL)));
        tmpMap.put(_Fields.RENTED_DEVICE, new FieldMetaData("rentedDevice", TFieldRequirementType.OPTIONAL, new StructMetaData(
                TType.STRUCT, RentedDevice.class)));
        tmpMap.put(_Fields.INTERNAL_STATUS, new FieldMetaData("internalStatus", TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                TType.STRING)));
        // Wrapped as unmodifiable so callers cannot alter the shared table after registration.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(DeviceStatus.class, metaDataMap);
    }

    // Leaves every field unset; read fills an instance built this way.
    public DeviceStatus() {
    }

    // Marks all four booleans as set, leaves both nested structs null, and treats a null deviceId
    // or internalStatus as unset.
    public DeviceStatus(String deviceId, boolean online, boolean listed, boolean maintained, boolean rented, String internalStatus) {

        this();
        this.deviceId = deviceId;
        this.online = online;
        setOnlineIsSet(true);
        this.listed = listed;
        setListedIsSet(true);
        this.maintained = maintained;
        setMaintainedIsSet(true);
        this.rented = rented;
        setRentedIsSet(true);
        this.internalStatus = internalStatus;
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public DeviceStatus(DeviceStatus other) {
        // Clearing and then OR-ing copies the other object's presence bits exactly, so set and
        // unset booleans stay as they were.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        // Strings are immutable, so sharing the reference is enough; the nested structs below are
        // rebuilt through their own copy constructors, so the copy holds separate DeviceInfo and
        // RentedDevice objects.
        if (other.isSetDeviceId()) {
            this.deviceId = other.deviceId;
        }
        // Boolean values are copied whatever their bits say; the bits were already copied above.
        this.online = other.online;
        if (other.isSetDeviceInfo()) {
            this.deviceInfo = new DeviceInfo(other.deviceInfo);
        }
        this.listed = other.listed;
        this.maintained = other.maintained;
        this.rented = other.rented;
        if (other.isSetRentedDevice()) {
            this.rentedDevice = new RentedDevice(other.rentedDevice);
        }
        if (other.isSetInternalStatus()) {
            this.internalStatus = other.internalStatus;
        }
    }

    public DeviceStatus deepCopy() {
        return new DeviceStatus(this);
    }

    @Override
    public void clear() {
        // Resets both value and presence bit for each boolean, and nulls the object fields, which
        // is how they become unset.
        this.deviceId = null;
        setOnlineIsSet(false);
        this.online = false;
        this.deviceInfo = null;
        setListedIsSet(false);
        this.listed = false;
        setMaintainedIsSet(false);
        this.maintained = false;
        setRentedIsSet(false);
        this.rented = false;
        this.rentedDevice = null;
        this.internalStatus = null;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public DeviceStatus setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    // Unsetting an object field means nulling it; there is no bit for it.
    public void unsetDeviceId() {
        this.deviceId = null;
    }

    /** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
    public boolean isSetDeviceId() {
        return this.deviceId != null;
    }

    // Passing true does nothing here, because presence of this field is only a non-null value;
    // passing false nulls it.
    public void setDeviceIdIsSet(boolean value) {
        if (!value) {
            this.deviceId = null;
        }
    }

    public boolean isOnline() {
        return this.online;
    }

    // Setters return this so calls chain; for example, new
    // DeviceStatus().setOnline(true).setListed(false) leaves both bits set.
    public DeviceStatus setOnline(boolean online) {
        this.online = online;
        setOnlineIsSet(true);
        return this;
    }

    // Clears only the presence bit; the stored value stays, so isOnline still returns it and write
    // still sends it.
    public void unsetOnline() {
        __isset_bit_vector.clear(__ONLINE_ISSET_ID);
    }

    /** Returns true if field online is set (has been assigned a value) and false otherwise */
    public boolean isSetOnline() {
        return __isset_bit_vector.get(__ONLINE_ISSET_ID);
    }

    public void setOnlineIsSet(boolean value) {
        __isset_bit_vector.set(__ONLINE_ISSET_ID, value);
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public DeviceStatus setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public void unsetDeviceInfo() {
        this.deviceInfo = null;
    }

    /** Returns true if field deviceInfo is set (has been assigned a value) and false otherwise */
    public boolean isSetDeviceInfo() {
        return this.deviceInfo != null;
    }

    public void setDeviceInfoIsSet(boolean value) {
        if (!value) {
            this.deviceInfo = null;
        }
    }

    public boolean isListed() {
        return this.listed;
    }

    public DeviceStatus setListed(boolean listed) {
        this.listed = listed;
        setListedIsSet(true);
        return this;
    }

    public void unsetListed() {
        __isset_bit_vector.clear(__LISTED_ISSET_ID);
    }

    /** Returns true if field listed is set (has been assigned a value) and false otherwise */
    public boolean isSetListed() {
        return __isset_bit_vector.get(__LISTED_ISSET_ID);
    }

    public void setListedIsSet(boolean value) {
        __isset_bit_vector.set(__LISTED_ISSET_ID, value);
    }

    public boolean isMaintained() {
        return this.maintained;
    }

    public DeviceStatus setMaintained(boolean maintained) {
        this.maintained = maintained;
        setMaintainedIsSet(true);
        return this;
    }

    public void unsetMaintained() {
        __isset_bit_vector.clear(__MAINTAINED_ISSET_ID);
    }

    /** Returns true if field maintained is set (has been assigned a value) and false otherwise */
    public boolean isSetMaintained() {
        return __isset_bit_vector.get(__MAINTAINED_ISSET_ID);
    }

    public void setMaintainedIsSet(boolean value) {
        __isset_bit_vector.set(__MAINTAINED_ISSET_ID, value);
    }

    public boolean isRented() {
        return this.rented;
    }

    public DeviceStatus setRented(boolean rented) {
        this.rented = rented;
        setRentedIsSet(true);
        return this;
    }

    public void unsetRented() {
        __isset_bit_vector.clear(__RENTED_ISSET_ID);
    }

    /** Returns true if field rented is set (has been assigned a value) and false otherwise */
    public boolean isSetRented() {
        return __isset_bit_vector.get(__RENTED_ISSET_ID);
    }

    public void setRentedIsSet(boolean value) {
        __isset_bit_vector.set(__RENTED_ISSET_ID, value);
    }

    public RentedDevice getRentedDevice() {
        return this.rentedDevice;
    }

    public DeviceStatus setRentedDevice(RentedDevice rentedDevice) {
        this.rentedDevice = rentedDevice;
        return this;
    }

    public void unsetRentedDevice() {
        this.rentedDevice = null;
    }

    /** Returns true if field rentedDevice is set (has been assigned a value) and false otherwise */
    public boolean isSetRentedDevice() {
        return this.rentedDevice != null;
    }

    public void setRentedDeviceIsSet(boolean value) {
        if (!value) {
            this.rentedDevice = null;
        }
    }

    public String getInternalStatus() {
        return this.internalStatus;
    }

    public DeviceStatus setInternalStatus(String internalStatus) {
        this.internalStatus = internalStatus;
        return this;
    }

    public void unsetInternalStatus() {
        this.internalStatus = null;
    }

    /** Returns true if field internalStatus is set (has been assigned a value) and false otherwise */
    public boolean isSetInternalStatus() {
        return this.internalStatus != null;
    }

    public void setInternalStatusIsSet(boolean value) {
        if (!value) {
            this.internalStatus = null;
        }
    }

    // A null value unsets the field; otherwise the value is cast to the field's type, so a value
    // of the wrong type throws ClassCastException, and a Boolean is unboxed before the setter sets
    // its bit.
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
        case DEVICE_ID:
            if (value == null) {
                unsetDeviceId();
            } else {
                setDeviceId((String) value);
            }
            break;

        case ONLINE:
            if (value == null) {
                unsetOnline();
            } else {
                setOnline((Boolean) value);
            }
            break;

        case DEVICE_INFO:
            if (value == null) {
                unsetDeviceInfo();
            } else {
                setDeviceInfo((DeviceInfo) value);
            }
            break;

        case LISTED:
            if (value == null) {
                unsetListed();
            } else {
                setListed((Boolean) value);
            }
            break;

        case MAINTAINED:
            if (value == null) {
                unsetMaintained();
            } else {
                setMaintained((Boolean) value);
            }
            break;

        case RENTED:
            if (value == null) {
                unsetRented();
            } else {
                setRented((Boolean) value);
            }
            break;

        case RENTED_DEVICE:
            if (value == null) {
                unsetRentedDevice();
            } else {
                setRentedDevice((RentedDevice) value);
            }
            break;

        case INTERNAL_STATUS:
            if (value == null) {
                unsetInternalStatus();
            } else {
                setInternalStatus((String) value);
            }
            break;

        }
    }

    // Returns the current value even when the field is unset, boxing booleans; a null field throws
    // NullPointerException from the enum switch before reaching the final throw.
    public Object getFieldValue(_Fields field) {
        switch (field) {
        case DEVICE_ID:
            return getDeviceId();

        case ONLINE:
            return new Boolean(isOnline());

        case DEVICE_INFO:
            return getDeviceInfo();

        case LISTED:
            return new Boolean(isListed());

        case MAINTAINED:
            return new Boolean(isMaintained());

        case RENTED:
            return new Boolean(isRented());

        case RENTED_DEVICE:
            return getRentedDevice();

        case INTERNAL_STATUS:
            return getInternalStatus();

        }
        throw new IllegalStateException();
    }

    /**
     * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
     */
    public boolean isSet(_Fields field) {
        // Null is rejected explicitly, before the switch.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case DEVICE_ID:
            return isSetDeviceId();
        case ONLINE:
            return isSetOnline();
        case DEVICE_INFO:
            return isSetDeviceInfo();
        case LISTED:
            return isSetListed();
        case MAINTAINED:
            return isSetMaintained();
        case RENTED:
            return isSetRented();
        case RENTED_DEVICE:
            return isSetRentedDevice();
        case INTERNAL_STATUS:
            return isSetInternalStatus();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        // Only another DeviceStatus can be equal; any other type or null gives false.
        if (that == null)
            return false;
        if (that instanceof DeviceStatus)
            return this.equals((DeviceStatus) that);
        return false;
    }

    public boolean equals(DeviceStatus that) {
        if (that == null)
            return false;

        // For each object field, both sides must be present or both absent, and present values
        // must be equal; for example, null against "d1" is unequal, while null against null passes
        // this field.
        boolean this_present_deviceId = true && this.isSetDeviceId();
        boolean that_present_deviceId = true && that.isSetDeviceId();
        if (this_present_deviceId || that_present_deviceId) {
            if (!(this_present_deviceId && that_present_deviceId))
                return false;
            if (!this.deviceId.equals(that.deviceId))
                return false;
        }

        // Booleans count as always present, so only their values are compared and the presence
        // bits play no part; an unset false equals a set false.
        boolean this_present_online = true;
        boolean that_present_online = true;
        if (this_present_online || that_present_online) {
            if (!(this_present_online && that_present_online))
                return false;
            if (this.online != that.online)
                return false;
        }

        // Nested structs are compared through their own equals once both are present.
        boolean this_present_deviceInfo = true && this.isSetDeviceInfo();
        boolean that_present_deviceInfo = true && that.isSetDeviceInfo();
        if (this_present_deviceInfo || that_present_deviceInfo) {
            if (!(this_present_deviceInfo && that_present_deviceInfo))
                return false;
            if (!this.deviceInfo.equals(that.deviceInfo))
                return false;
        }

        boolean this_present_listed = true;
        boolean that_present_listed = true;
        if (this_present_listed || that_present_listed) {
            if (!(this_present_listed && that_present_listed))
                return false;
            if (this.listed != that.listed)
                return false;
        }

        boolean this_present_maintained = true;
        boolean that_present_maintained = true;
        if (this_present_maintained || that_present_maintained) {
            if (!(this_present_maintained && that_present_maintained))
                return false;
            if (this.maintained != that.maintained)
                return false;
        }

        boolean this_present_rented = true;
        boolean that_present_rented = true;
        if (this_present_rented || that_present_rented) {
            if (!(this_present_rented && that_present_rented))
                return false;
            if (this.rented != that.rented)
                return false;
        }

        boolean this_present_rentedDevice = true && this.isSetRentedDevice();
        boolean that_present_rentedDevice = true && that.isSetRentedDevice();
        if (this_present_rentedDevice || that_present_rentedDevice) {
            if (!(this_present_rentedDevice && that_present_rentedDevice))
                return false;
            if (!this.rentedDevice.equals(that.rentedDevice))
                return false;
        }

        boolean this_present_internalStatus = true && this.isSetInternalStatus();
        boolean that_present_internalStatus = true && that.isSetInternalStatus();
        if (this_present_internalStatus || that_present_internalStatus) {
            if (!(this_present_internalStatus && that_present_internalStatus))
                return false;
            if (!this.internalStatus.equals(that.internalStatus))
                return false;
        }

        // Reached only when all eight fields passed their checks.
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int compareTo(DeviceStatus other) {
        // Objects of different classes are ordered by class name, before any field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        DeviceStatus typedOther = (DeviceStatus) other;

        // Each field is ordered first by presence, then by value, in id order; false sorts before
        // true, so an object with no deviceId sorts before one that has it.
        lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(typedOther.isSetDeviceId());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceId()) {
            lastComparison = TBaseHelper.compareTo(this.deviceId, typedOther.deviceId);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // For booleans, presence here comes from the bit vector, so an unset boolean sorts before
        // a set one whatever their values.
        lastComparison = Boolean.valueOf(isSetOnline()).compareTo(typedOther.isSetOnline());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOnline()) {
            lastComparison = TBaseHelper.compareTo(this.online, typedOther.online);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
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
        lastComparison = Boolean.valueOf(isSetListed()).compareTo(typedOther.isSetListed());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetListed()) {
            lastComparison = TBaseHelper.compareTo(this.listed, typedOther.listed);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetMaintained()).compareTo(typedOther.isSetMaintained());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetMaintained()) {
            lastComparison = TBaseHelper.compareTo(this.maintained, typedOther.maintained);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRented()).compareTo(typedOther.isSetRented());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRented()) {
            lastComparison = TBaseHelper.compareTo(this.rented, typedOther.rented);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRentedDevice()).compareTo(typedOther.isSetRentedDevice());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRentedDevice()) {
            lastComparison = TBaseHelper.compareTo(this.rentedDevice, typedOther.rentedDevice);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetInternalStatus()).compareTo(typedOther.isSetInternalStatus());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetInternalStatus()) {
            lastComparison = TBaseHelper.compareTo(this.internalStatus, typedOther.internalStatus);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    // Returns null for an id this struct does not define.
    public _Fields fieldForId(int fieldId) {
        return _Fields.findByThriftId(fieldId);
    }

    // Reads field headers until the STOP marker and dispatches on id. Fields missing from the
    // stream keep whatever this object already held, because nothing is cleared first, so reading
    // into a reused object can mix old and new values.
    public void read(TProtocol iprot) throws TException {
        TField field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            // A STOP header marks the end of this struct's fields and carries no value.
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.id) {
            case 1: // DEVICE_ID
                if (field.type == TType.STRING) {
                    this.deviceId = iprot.readString();
                } else {
                    // A matching id with an unexpected type is skipped, which consumes its value
                    // so the next header is read from the right place.
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 2: // ONLINE
                if (field.type == TType.BOOL) {
                    this.online = iprot.readBool();
                    // Reading a boolean also sets its bit, so after a read the field reports set.
                    setOnlineIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 3: // DEVICE_INFO
                if (field.type == TType.STRUCT) {
                    // A fresh nested object is built each time and reads its own fields from the
                    // same protocol, then returns control here.
                    this.deviceInfo = new DeviceInfo();
                    this.deviceInfo.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 4: // LISTED
                if (field.type == TType.BOOL) {
                    this.listed = iprot.readBool();
                    setListedIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 5: // MAINTAINED
                if (field.type == TType.BOOL) {
                    this.maintained = iprot.readBool();
                    setMaintainedIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 6: // RENTED
                if (field.type == TType.BOOL) {
                    this.rented = iprot.readBool();
                    setRentedIsSet(true);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 7: // RENTED_DEVICE
                if (field.type == TType.STRUCT) {
                    this.rentedDevice = new RentedDevice();
                    this.rentedDevice.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            case 8: // INTERNAL_STATUS
                if (field.type == TType.STRING) {
                    this.internalStatus = iprot.readString();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
                break;
            // Ids not defined here are skipped, so a stream with extra fields still reads.
            default:
                TProtocolUtil.skip(iprot, field.type);
            }
            // Closes each field before the next header is read.
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Called once all fields are read; its body is empty, so any combination of fields is
        // accepted.
        validate();
    }

    // Writes in id order 1 to 8. Object fields are written only when non-null, while all four
    // booleans are always written whatever their bits, so a reader marks them set even if they
    // were unset here.
    public void write(TProtocol oprot) throws TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        if (this.deviceId != null) {
            oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
            oprot.writeString(this.deviceId);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldBegin(ONLINE_FIELD_DESC);
        oprot.writeBool(this.online);
        oprot.writeFieldEnd();
        if (this.deviceInfo != null) {
            if (isSetDeviceInfo()) {
                oprot.writeFieldBegin(DEVICE_INFO_FIELD_DESC);
                this.deviceInfo.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        oprot.writeFieldBegin(LISTED_FIELD_DESC);
        oprot.writeBool(this.listed);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(MAINTAINED_FIELD_DESC);
        oprot.writeBool(this.maintained);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(RENTED_FIELD_DESC);
        oprot.writeBool(this.rented);
        oprot.writeFieldEnd();
        if (this.rentedDevice != null) {
            if (isSetRentedDevice()) {
                oprot.writeFieldBegin(RENTED_DEVICE_FIELD_DESC);
                this.rentedDevice.write(oprot);
                oprot.writeFieldEnd();
            }
        }
        if (this.internalStatus != null) {
            oprot.writeFieldBegin(INTERNAL_STATUS_FIELD_DESC);
            oprot.writeString(this.internalStatus);
            oprot.writeFieldEnd();
        }
        // The STOP marker is what ends the read loop on the other side.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Always lists deviceId, the four booleans and internalStatus, and adds deviceInfo and
        // rentedDevice only when they are non-null; for example, "DeviceStatus(deviceId:d1,
        // online:true, listed:false, maintained:false, rented:true, internalStatus:null)".
        StringBuilder sb = new StringBuilder("DeviceStatus(");
        boolean first = true;

        sb.append("deviceId:");
        if (this.deviceId == null) {
            sb.append("null");
        } else {
            sb.append(this.deviceId);
        }
        // first is false from here on, so every later field gets a ", " in front of it.
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("online:");
        sb.append(this.online);
        first = false;
        if (isSetDeviceInfo()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("deviceInfo:");
            if (this.deviceInfo == null) {
                sb.append("null");
            } else {
                sb.append(this.deviceInfo);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("listed:");
        sb.append(this.listed);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("maintained:");
        sb.append(this.maintained);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("rented:");
        sb.append(this.rented);
        first = false;
        if (isSetRentedDevice()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("rentedDevice:");
            if (this.rentedDevice == null) {
                sb.append("null");
            } else {
                sb.append(this.rentedDevice);
            }
            first = false;
        }
        if (!first) {
            sb.append(", ");
        }
        sb.append("internalStatus:");
        if (this.internalStatus == null) {
            sb.append("null");
        } else {
            sb.append(this.internalStatus);
        }
        first = false;
        sb.append(")");
        return sb.toString();
    }

    // Empty body: no field is checked, so both read and write accept nulls in every field.
    public void validate() throws TException {
    }

    // Java serialization goes through the compact Thrift encoding instead of default field
    // serialization, and a TException is wrapped in an IOException.
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Deserialization does not run field initializers here, so the bit vector would be
            // null; a new BitSet is made before read sets bits, and it grows as higher bits are
            // set.
            __isset_bit_vector = new BitSet(1);
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

}
