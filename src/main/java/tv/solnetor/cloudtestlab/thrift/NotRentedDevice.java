/*
 * Holds one device entry as a Thrift struct with four numbered fields: a nested DeviceInfo, two
 * int point counts and an optional boolean. Whether the nested struct is present is read from its
 * nullness. Whether each primitive is present is read from a bit in a shared BitSet, which the
 * setters, unsetters, clear, read, the copy constructor, compareTo and write all consult. read
 * consumes fields from a protocol until STOP and then calls validate; write calls validate first
 * and emits fields in id order. Java serialization is routed through the same read and write using
 * the compact protocol, and _Fields plus metaDataMap let generic code address fields by id or
 * name.
 */
package tv.solnetor.cloudtestlab.thrift;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements TBase keyed by its own _Fields enum, so generic helpers can read, set and compare
 * fields through fieldForId, getFieldValue and setFieldValue.
 */
@SuppressWarnings({ "all", "unchecked", "serial", "rawtypes", "unused" })
public class NotRentedDevice implements java.io.Serializable, Cloneable,
        org.apache.thrift.TBase<NotRentedDevice, NotRentedDevice._Fields> {
    /**
     * The set of fields this struct contains, along with convenience methods for finding and
     * manipulating them.
     */
    public enum _Fields implements org.apache.thrift.TFieldIdEnum {
        /**
         * The short ids are what goes on the wire and must agree with the TField descriptors and
         * the cases in read; the names are what findByName matches.
         */
        DEVICE_INFO((short) 1, "deviceInfo"),
        POINTS_PER_UNIT_FOR_PC_CLIENT((short) 2, "pointsPerUnitForPcClient"),
        POINTS_PER_UNIT_FOR_WEB_CLIENT((short) 3, "pointsPerUnitForWebClient"),
        NOT_AVAILABLE((short) 4, "notAvailable");

        /**
         * Filled once when the enum class loads, mapping each wire name such as "deviceInfo" to
         * its constant; the four names differ, so no entry overwrites another.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
        static {
            for (final _Fields field : EnumSet
                    .allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final short _thriftId;
        private final String _fieldName;

        _Fields(final short thriftId,
                final String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(
                final int fieldId) {
            // For example, 3 yields POINTS_PER_UNIT_FOR_WEB_CLIENT, while 0, 5 or any negative id
            // yields null rather than an exception.
            switch (fieldId) {
                case 1: // DEVICE_INFO
                    return DEVICE_INFO;
                case 2: // POINTS_PER_UNIT_FOR_PC_CLIENT
                    return POINTS_PER_UNIT_FOR_PC_CLIENT;
                case 3: // POINTS_PER_UNIT_FOR_WEB_CLIENT
                    return POINTS_PER_UNIT_FOR_WEB_CLIENT;
                case 4: // NOT_AVAILABLE
                    return NOT_AVAILABLE;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(
                final int fieldId) {
            final _Fields fields = findByThriftId(fieldId);
            // Turns the null from findByThriftId into an error, so an id of 7 ends in an
            // IllegalArgumentException naming field 7.
            if (fields == null) {
                throw new IllegalArgumentException(
                        "Field " + fieldId + " doesn't exist!");
            }
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(final String name) {
            // Exact, case-sensitive match on the wire name; a name with no entry, including null,
            // returns null.
            return byName.get(name);
        }

        @Override
        public String getFieldName() {
            return _fieldName;
        }

        @Override
        public short getThriftFieldId() {
            return _thriftId;
        }
    }

    // Filled once by the static block below and wrapped as unmodifiable, so callers can look up
    // field metadata but not change it.
    public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;

    // Bit positions in __isset_bit_vector for the three primitive fields; deviceInfo has no bit
    // because its presence is read from nullness.
    private static final int __POINTSPERUNITFORPCCLIENT_ISSET_ID = 0;
    private static final int __POINTSPERUNITFORWEBCLIENT_ISSET_ID = 1;
    private static final int __NOTAVAILABLE_ISSET_ID = 2;

    // Each descriptor pairs the wire name with the type tag and id that write emits; read checks
    // incoming type tags against the same types.
    private static final org.apache.thrift.protocol.TField DEVICE_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField(
            "deviceInfo", org.apache.thrift.protocol.TType.STRUCT, (short) 1);

    public DeviceInfo deviceInfo;
    public int pointsPerUnitForPcClient;

    public boolean notAvailable;
    public int pointsPerUnitForWebClient;
    private static final org.apache.thrift.protocol.TField POINTS_PER_UNIT_FOR_PC_CLIENT_FIELD_DESC = new org.apache.thrift.protocol.TField(
            "pointsPerUnitForPcClient", org.apache.thrift.protocol.TType.I32, (short) 2);
    private static final org.apache.thrift.protocol.TField POINTS_PER_UNIT_FOR_WEB_CLIENT_FIELD_DESC = new org.apache.thrift.protocol.TField(
            "pointsPerUnitForWebClient", org.apache.thrift.protocol.TType.I32, (short) 3);
    private static final org.apache.thrift.protocol.TField NOT_AVAILABLE_FIELD_DESC = new org.apache.thrift.protocol.TField(
            "notAvailable", org.apache.thrift.protocol.TType.BOOL, (short) 4);
    private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct(
            "NotRentedDevice");
    // One bit per primitive field; a primitive cannot be null, so these bits are the only record
    // of whether it was given a value.
    private java.util.BitSet __isset_bit_vector = new java.util.BitSet(3);

    static {
        final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(
                _Fields.class);
        tmpMap.put(_Fields.DEVICE_INFO, new org.apache.thrift.meta_data.FieldMetaData(
                "deviceInfo", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT,
                        DeviceInfo.class)));
        tmpMap.put(_Fields.POINTS_PER_UNIT_FOR_PC_CLIENT, new org.apache.thrift.meta_data.FieldMetaData(
                "pointsPerUnitForPcClient", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
        tmpMap.put(_Fields.POINTS_PER_UNIT_FOR_WEB_CLIENT, new org.apache.thrift.meta_data.FieldMetaData(
                "pointsPerUnitForWebClient", org.apache.thrift.TFieldRequirementType.DEFAULT,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
        // notAvailable is the only field marked OPTIONAL, which matches write emitting it only
        // when its bit is set.
        tmpMap.put(_Fields.NOT_AVAILABLE, new org.apache.thrift.meta_data.FieldMetaData(
                "notAvailable", org.apache.thrift.TFieldRequirementType.OPTIONAL,
                new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
        metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
        // Registers the map under this class so Thrift's metadata lookups can find it by class.
        org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(NotRentedDevice.class, metaDataMap);
    }

    public NotRentedDevice() {
    }

    // Sets both point counts and marks them present; notAvailable is left unset, so write omits it
    // until setNotAvailable is called.
    public NotRentedDevice(
            final DeviceInfo deviceInfo,
            final int pointsPerUnitForPcClient,
            final int pointsPerUnitForWebClient) {
        this();
        this.deviceInfo = deviceInfo;
        this.pointsPerUnitForPcClient = pointsPerUnitForPcClient;
        setPointsPerUnitForPcClientIsSet(true);
        this.pointsPerUnitForWebClient = pointsPerUnitForWebClient;
        setPointsPerUnitForWebClientIsSet(true);
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public NotRentedDevice(
            final NotRentedDevice other) {
        // Presence bits are copied first: clearing and then OR-ing leaves this vector with exactly
        // the other's bits.
        __isset_bit_vector.clear();
        __isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetDeviceInfo()) {
            // Only a non-null source struct is copied, through DeviceInfo's copy constructor;
            // otherwise this field stays null.
            deviceInfo = new DeviceInfo(other.deviceInfo);
        }
        // Primitives are copied whether or not their bits are set; the copied bits decide whether
        // they count as present.
        pointsPerUnitForPcClient = other.pointsPerUnitForPcClient;
        pointsPerUnitForWebClient = other.pointsPerUnitForWebClient;
        notAvailable = other.notAvailable;
    }

    @Override
    public NotRentedDevice deepCopy() {
        // Goes through the copy constructor, so presence bits travel together with the values.
        return new NotRentedDevice(this);
    }

    @Override
    public void clear() {
        // Returns every field to its Java default and clears all presence bits, giving the same
        // state as a newly constructed instance.
        deviceInfo = null;
        setPointsPerUnitForPcClientIsSet(false);
        pointsPerUnitForPcClient = 0;
        setPointsPerUnitForWebClientIsSet(false);
        pointsPerUnitForWebClient = 0;
        setNotAvailableIsSet(false);
        notAvailable = false;
    }

    @Override
    public int compareTo(
            final NotRentedDevice other) {
        // Instances of different runtime classes are ordered by class name before any field is
        // examined.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;
        final NotRentedDevice typedOther = other;

        // For each field in id order, presence is compared first: an unset field sorts before a
        // set one, because Boolean false compares below true and gives -1. Values are compared
        // only when both sides have the field, and the first difference decides the result.
        lastComparison = Boolean.valueOf(isSetDeviceInfo()).compareTo(typedOther.isSetDeviceInfo());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetDeviceInfo()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(deviceInfo,
                    typedOther.deviceInfo);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPointsPerUnitForPcClient()).compareTo(
                typedOther.isSetPointsPerUnitForPcClient());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPointsPerUnitForPcClient()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(pointsPerUnitForPcClient,
                    typedOther.pointsPerUnitForPcClient);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetPointsPerUnitForWebClient()).compareTo(
                typedOther.isSetPointsPerUnitForWebClient());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetPointsPerUnitForWebClient()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(pointsPerUnitForWebClient,
                    typedOther.pointsPerUnitForWebClient);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetNotAvailable()).compareTo(typedOther.isSetNotAvailable());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetNotAvailable()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(notAvailable,
                    typedOther.notAvailable);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Reached only when every field matches in presence and, where present, in value.
        return 0;
    }

    @Override
    public boolean equals(
            final Object that) {
        if (that == null) {
            return false;
        }
        // Anything that is not a NotRentedDevice, including null, is unequal; otherwise the typed
        // overload decides.
        if (that instanceof NotRentedDevice) {
            return equals((NotRentedDevice) that);
        }
        return false;
    }

    public boolean equals(
            final NotRentedDevice that) {
        if (that == null) {
            return false;
        }

        // The nested struct counts only when non-null; one side null and the other not is unequal,
        // and both null skips the value check.
        final boolean this_present_deviceInfo = true && isSetDeviceInfo();
        final boolean that_present_deviceInfo = true && that.isSetDeviceInfo();
        if (this_present_deviceInfo || that_present_deviceInfo) {
            if (!(this_present_deviceInfo && that_present_deviceInfo)) {
                return false;
            }
            if (!deviceInfo.equals(that.deviceInfo)) {
                return false;
            }
        }

        // Both point counts are always treated as present, so they are compared by value whatever
        // their presence bits say.
        final boolean this_present_pointsPerUnitForPcClient = true;
        final boolean that_present_pointsPerUnitForPcClient = true;
        if (this_present_pointsPerUnitForPcClient || that_present_pointsPerUnitForPcClient) {
            if (!(this_present_pointsPerUnitForPcClient && that_present_pointsPerUnitForPcClient)) {
                return false;
            }
            if (pointsPerUnitForPcClient != that.pointsPerUnitForPcClient) {
                return false;
            }
        }

        final boolean this_present_pointsPerUnitForWebClient = true;
        final boolean that_present_pointsPerUnitForWebClient = true;
        if (this_present_pointsPerUnitForWebClient || that_present_pointsPerUnitForWebClient) {
            if (!(this_present_pointsPerUnitForWebClient && that_present_pointsPerUnitForWebClient)) {
                return false;
            }
            if (pointsPerUnitForWebClient != that.pointsPerUnitForWebClient) {
                return false;
            }
        }

        // notAvailable follows its presence bit: two instances with the flag unset are equal here
        // even if the stored booleans differ.
        final boolean this_present_notAvailable = true && isSetNotAvailable();
        final boolean that_present_notAvailable = true && that.isSetNotAvailable();
        if (this_present_notAvailable || that_present_notAvailable) {
            if (!(this_present_notAvailable && that_present_notAvailable)) {
                return false;
            }
            if (notAvailable != that.notAvailable) {
                return false;
            }
        }

        return true;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    // Returns this so setters can be chained; passing null leaves the field unset.
    public NotRentedDevice setDeviceInfo(
            final DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    /****************
     * Accessor for number of points per unit for pc client
     ***************/
    public int getPointsPerUnitForPcClient() {
        return pointsPerUnitForPcClient;
    }

    // Storing a value also marks the field present, which compareTo, isSet, toString and write
    // rely on.
    public NotRentedDevice setPointsPerUnitForPcClient(
            final int pointsPerUnitForPcClient) {
        this.pointsPerUnitForPcClient = pointsPerUnitForPcClient;
        setPointsPerUnitForPcClientIsSet(true);
        return this;
    }

    /****************
     * Accessor for number of points per unit for web client
     ***************/
    public int getPointsPerUnitForWebClient() {
        return pointsPerUnitForWebClient;
    }

    @Override
    public _Fields fieldForId(
            final int fieldId) {
        // Delegates to the enum lookup, so an unknown id gives null.
        return _Fields.findByThriftId(fieldId);
    }

    @Override
    public Object getFieldValue(
            final _Fields field) {
        // Primitives come back boxed; a null field makes the enum switch throw
        // NullPointerException before any case is tried.
        switch (field) {
            case DEVICE_INFO:
                return getDeviceInfo();
            case POINTS_PER_UNIT_FOR_PC_CLIENT:
                return new Integer(getPointsPerUnitForPcClient());
            case POINTS_PER_UNIT_FOR_WEB_CLIENT:
                return new Integer(getPointsPerUnitForWebClient());
            case NOT_AVAILABLE:
                return new Boolean(isNotAvailable());

        }
        throw new IllegalStateException();
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public boolean isNotAvailable() {
        return notAvailable;
    }

    // Marks the flag present, which is what makes write and toString include it.
    public NotRentedDevice setNotAvailable(
            final boolean notAvailable) {
        this.notAvailable = notAvailable;
        setNotAvailableIsSet(true);
        return this;
    }

    public boolean isSet(
            final _Fields field) {
        // Unlike getFieldValue, a null field here is rejected with IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
            case DEVICE_INFO:
                return isSetDeviceInfo();
            case POINTS_PER_UNIT_FOR_PC_CLIENT:
                return isSetPointsPerUnitForPcClient();
            case POINTS_PER_UNIT_FOR_WEB_CLIENT:
                return isSetPointsPerUnitForWebClient();
            case NOT_AVAILABLE:
                return isSetNotAvailable();
        }
        throw new IllegalStateException();
    }

    // Presence of the nested struct is simply non-null.
    public boolean isSetDeviceInfo() {
        return deviceInfo != null;
    }

    // Passing false drops the nested struct; passing true does nothing, since presence of this
    // field comes only from assigning a non-null value.
    public void setDeviceInfoIsSet(
            final boolean value) {
        if (!value) {
            deviceInfo = null;
        }
    }

    public boolean isSetPointsPerUnitForPcClient() {
        return __isset_bit_vector.get(__POINTSPERUNITFORPCCLIENT_ISSET_ID);
    }

    public void setPointsPerUnitForPcClientIsSet(
            final boolean value) {
        // Changes only the bit; the stored int stays as it is.
        __isset_bit_vector.set(__POINTSPERUNITFORPCCLIENT_ISSET_ID, value);
    }

    public boolean isSetPointsPerUnitForWebClient() {
        return __isset_bit_vector.get(__POINTSPERUNITFORWEBCLIENT_ISSET_ID);
    }

    public void setPointsPerUnitForWebClientIsSet(
            final boolean value) {
        __isset_bit_vector.set(__POINTSPERUNITFORWEBCLIENT_ISSET_ID, value);
    }

    public boolean isSetNotAvailable() {
        return __isset_bit_vector.get(__NOTAVAILABLE_ISSET_ID);
    }

    public void setNotAvailableIsSet(
            final boolean value) {
        __isset_bit_vector.set(__NOTAVAILABLE_ISSET_ID, value);
    }

    @Override
    public void read(
            final org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
        org.apache.thrift.protocol.TField field;
        // Fields are consumed until the STOP marker, in whatever order they arrive on the wire.
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == org.apache.thrift.protocol.TType.STOP) {
                break;
            }
            // An id not listed, or a listed id with an unexpected type tag, is passed to
            // TProtocolUtil.skip, which consumes it so the next field begins in the right place.
            // Fields absent from the stream keep the values they held before read was called.
            switch (field.id) {
                case 1: // DEVICE_INFO
                    if (field.type == org.apache.thrift.protocol.TType.STRUCT) {
                        // A fresh DeviceInfo is created and filled from the stream, replacing any
                        // previous one.
                        deviceInfo = new DeviceInfo();
                        deviceInfo.read(iprot);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2: // POINTS_PER_UNIT_FOR_PC_CLIENT
                    if (field.type == org.apache.thrift.protocol.TType.I32) {
                        pointsPerUnitForPcClient = iprot.readI32();
                        setPointsPerUnitForPcClientIsSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3: // POINTS_PER_UNIT_FOR_WEB_CLIENT
                    if (field.type == org.apache.thrift.protocol.TType.I32) {
                        pointsPerUnitForWebClient = iprot.readI32();
                        setPointsPerUnitForWebClientIsSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4: // NOT_AVAILABLE
                    if (field.type == org.apache.thrift.protocol.TType.BOOL) {
                        notAvailable = iprot.readBool();
                        setNotAvailableIsSet(true);
                    } else {
                        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();

        // Runs only after the whole struct has been consumed; validate has an empty body, so any
        // subset of fields is accepted.
        validate();
    }

    @Override
    public void setFieldValue(
            final _Fields field,
            final Object value) {
        // A null value unsets the field; a value of the wrong boxed type fails with
        // ClassCastException at the cast. As in getFieldValue, a null field throws
        // NullPointerException from the switch.
        switch (field) {
            case DEVICE_INFO:
                if (value == null) {
                    unsetDeviceInfo();
                } else {
                    setDeviceInfo((DeviceInfo) value);
                }
                break;

            case POINTS_PER_UNIT_FOR_PC_CLIENT:
                if (value == null) {
                    unsetPointsPerUnitForPcClient();
                } else {
                    setPointsPerUnitForPcClient(((Integer) value).intValue());
                }
                break;

            case POINTS_PER_UNIT_FOR_WEB_CLIENT:
                if (value == null) {
                    unsetPointsPerUnitForWebClient();
                } else {
                    setPointsPerUnitForWebClient(((Integer) value).intValue());
                }
                break;

            case NOT_AVAILABLE:
                if (value == null) {
                    unsetNotAvailable();
                } else {
                    setNotAvailable(((Boolean) value).booleanValue());
                }
                break;

        }
    }

    public NotRentedDevice setPointsPerUnitForWebClient(
            final int pointsPerUnitForWebClient) {
        this.pointsPerUnitForWebClient = pointsPerUnitForWebClient;
        setPointsPerUnitForWebClientIsSet(true);
        return this;
    }

    public void unsetDeviceInfo() {
        deviceInfo = null;
    }

    // Clearing the bit leaves the stored boolean unchanged; it only hides the flag from write,
    // toString, equals and compareTo.
    public void unsetNotAvailable() {
        __isset_bit_vector.clear(__NOTAVAILABLE_ISSET_ID);
    }

    // Clearing the bit leaves the int untouched, and write still emits the value because write
    // does not consult this bit.
    public void unsetPointsPerUnitForPcClient() {
        __isset_bit_vector.clear(__POINTSPERUNITFORPCCLIENT_ISSET_ID);
    }

    public void unsetPointsPerUnitForWebClient() {
        __isset_bit_vector.clear(__POINTSPERUNITFORWEBCLIENT_ISSET_ID);
    }

    // Empty body; both read and write call it, so any check placed here applies in both
    // directions.
    public void validate() throws org.apache.thrift.TException {
    }

    @Override
    public void write(
            final org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
        validate();

        oprot.writeStructBegin(STRUCT_DESC);
        // The nested struct is written only when non-null, so a null deviceInfo is absent on the
        // wire and a later read leaves it as it was.
        if (deviceInfo != null) {
            oprot.writeFieldBegin(DEVICE_INFO_FIELD_DESC);
            deviceInfo.write(oprot);
            oprot.writeFieldEnd();
        }
        // Both ints are written on every call, regardless of their presence bits.
        oprot.writeFieldBegin(POINTS_PER_UNIT_FOR_PC_CLIENT_FIELD_DESC);
        oprot.writeI32(pointsPerUnitForPcClient);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(POINTS_PER_UNIT_FOR_WEB_CLIENT_FIELD_DESC);
        oprot.writeI32(pointsPerUnitForWebClient);
        oprot.writeFieldEnd();
        // notAvailable is emitted only when its bit is set, matching its OPTIONAL metadata.
        if (isSetNotAvailable()) {
            oprot.writeFieldBegin(NOT_AVAILABLE_FIELD_DESC);
            oprot.writeBool(notAvailable);
            oprot.writeFieldEnd();
        }
        // The STOP marker is what ends the field loop in read.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        // Output looks like NotRentedDevice(deviceInfo:null, pointsPerUnitForPcClient:5,
        // pointsPerUnitForWebClient:2) and gains ", notAvailable:true" only when that flag's bit
        // is set.
        final StringBuilder sb = new StringBuilder("NotRentedDevice(");
        boolean first = true;

        sb.append("deviceInfo:");
        if (deviceInfo == null) {
            sb.append("null");
        } else {
            sb.append(deviceInfo);
        }
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("pointsPerUnitForPcClient:");
        sb.append(pointsPerUnitForPcClient);
        first = false;
        if (!first) {
            sb.append(", ");
        }
        sb.append("pointsPerUnitForWebClient:");
        sb.append(pointsPerUnitForWebClient);
        first = false;
        if (isSetNotAvailable()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append("notAvailable:");
            sb.append(notAvailable);
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Java deserialization of this class is handed to read through the compact protocol over the
    // object stream, and any TException is rethrown wrapped in an IOException.
    private void readObject(
            final java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        try {
            // deserialization skips field initializers, so the bit vector is recreated here
            __isset_bit_vector = new java.util.BitSet(1);
            read(new org.apache.thrift.protocol.TCompactProtocol(
                    new org.apache.thrift.transport.TIOStreamTransport(
                            in)));
        } catch (final org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

    private void writeObject(
            final java.io.ObjectOutputStream out) throws java.io.IOException {
        try {
            // Mirrors readObject: the object stream carries the compact-protocol encoding produced
            // by write.
            write(new org.apache.thrift.protocol.TCompactProtocol(
                    new org.apache.thrift.transport.TIOStreamTransport(
                            out)));
        } catch (final org.apache.thrift.TException te) {
            throw new java.io.IOException(te);
        }
    }

}
