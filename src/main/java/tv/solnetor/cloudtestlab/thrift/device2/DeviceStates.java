/*
 * Holds one device's screen orientation, clipboard text and battery ratio as a Thrift struct that
 * can be written to and read from any TProtocol. The field ids 1 to 3 tie together the TField
 * descriptors, the DeviceStatesField enum and the switches in read, setField, getField and
 * isSetField, so a new field has to be added to each of them. The two object fields count as
 * present when they are non-null. batteryRatio is a primitive, so its presence is kept in a
 * one-bit BitSet that the constructors, setters, clear and read must keep in step. writeCompact
 * and readCompact run the same write and read path through TCompactProtocol over Java object
 * streams.
 */
package tv.solnetor.cloudtestlab.thrift.device2;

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

/**
 * Implementing TBase lets Thrift's generic helpers work with this class through the id lookups,
 * deepCopy and the Object-typed bridge methods at the end of the class.
 */
public class DeviceStates implements Serializable, Cloneable, TBase {
  private static final TStruct STRUCT_DESC = new TStruct("DeviceStates");

  /**
   * Each descriptor pairs a wire name and type with a field id; write passes them to
   * writeFieldBegin, and these ids must match the case labels in read.
   */
  private static final TField DEVICE_ORIENTATION_FIELD_DESC = new TField("deviceOrientation", TType.I32, (short)1);
  private static final TField CLIPBOARD_TEXT_FIELD_DESC = new TField("clipboardText", TType.STRING, (short)2);
  private static final TField BATTERY_RATIO_FIELD_DESC = new TField("batteryRatio", TType.I32, (short)3);

  /**
   * These fields are public, so assigning batteryRatio directly skips the isset bit;
   * isSetBatteryRatio stays false until setBatteryRatio, the full constructor or read sets it.
   */
  public ScreenOrientation deviceOrientation;
  public String clipboardText;
  public int batteryRatio;

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum DeviceStatesField implements TFieldIdEnum {
    DEVICE_ORIENTATION((short)1, "deviceOrientation"),
    CLIPBOARD_TEXT((short)2, "clipboardText"),
    BATTERY_RATIO((short)3, "batteryRatio");

    /**
     * Filled once in the static block below from every constant, keyed by getFieldName, so
     * findByName returns null for any name not listed.
     */
    private static final Map<String, DeviceStatesField> byName = new HashMap<String, DeviceStatesField>();

    static {
      for (DeviceStatesField field : EnumSet.allOf(DeviceStatesField.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the field constant that matches fieldId, or null if its not found.
     */
    public static DeviceStatesField findByThriftId(int fieldId) {
      // Maps a wire id to its constant; for example 3 gives BATTERY_RATIO and 4 gives null.
      switch(fieldId) {
        case 1: // DEVICE_ORIENTATION
          return DEVICE_ORIENTATION;
        case 2: // CLIPBOARD_TEXT
          return CLIPBOARD_TEXT;
        case 3: // BATTERY_RATIO
          return BATTERY_RATIO;
        default:
          return null;
      }
    }

    /**
     * Find the field constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static DeviceStatesField findByThriftIdOrThrow(int fieldId) {
      // An unknown id such as 4 ends here with the message "Field 4 doesn't exist!".
      DeviceStatesField fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the field constant that matches name, or null if its not found.
     */
    public static DeviceStatesField findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    DeviceStatesField(short thriftId, String fieldName) {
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
  private static final int ISSET_BATTERY_RATIO_BIT = 0;
  /**
   * One bit is enough because batteryRatio is the only primitive field; bit 0 is
   * ISSET_BATTERY_RATIO_BIT.
   */
  private BitSet __isset_bit_vector = new BitSet(1);

  public static final Map<DeviceStatesField, FieldMetaData> metaDataMap;

  static {
    // The EnumMap keeps entries in field-id order; the map is wrapped read-only and then
    // registered with FieldMetaData so code can look up this struct's metadata by class.
    Map<DeviceStatesField, FieldMetaData> tmpMap = new EnumMap<DeviceStatesField, FieldMetaData>(DeviceStatesField.class);
    tmpMap.put(DeviceStatesField.DEVICE_ORIENTATION, new FieldMetaData("deviceOrientation", TFieldRequirementType.DEFAULT, 
        new EnumMetaData(TType.ENUM, ScreenOrientation.class)));
    tmpMap.put(DeviceStatesField.CLIPBOARD_TEXT, new FieldMetaData("clipboardText", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(DeviceStatesField.BATTERY_RATIO, new FieldMetaData("batteryRatio", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(DeviceStates.class, metaDataMap);
  }

  public DeviceStates() {
  }

  public DeviceStates(
    ScreenOrientation deviceOrientation,
    String clipboardText,
    int batteryRatio)
  {
    this();
    this.deviceOrientation = deviceOrientation;
    this.clipboardText = clipboardText;
    this.batteryRatio = batteryRatio;
    // The battery ratio is marked set even when it is 0, because a primitive has no null to signal
    // absence; orientation and clipboard text count as set only if the arguments are non-null.
    setBatteryRatioIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DeviceStates(DeviceStates other) {
    // The isset bits are copied first so battery presence carries over; the enum and the immutable
    // String can share references, which is enough for a deep copy.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetDeviceOrientation()) {
      this.deviceOrientation = other.deviceOrientation;
    }
    if (other.isSetClipboardText()) {
      this.clipboardText = other.clipboardText;
    }
    // Copied whether or not it is set, so an unset ratio still carries the other instance's stored
    // value.
    this.batteryRatio = other.batteryRatio;
  }

  public DeviceStates copy() {
    return new DeviceStates(this);
  }

  @Override
  public void clear() {
    this.deviceOrientation = null;
    this.clipboardText = null;
    // Both the bit and the value are reset, so a cleared struct reports battery ratio unset and
    // holds 0.
    setBatteryRatioIsSet(false);
    this.batteryRatio = 0;
  }

  public ScreenOrientation getDeviceOrientation() {
    return this.deviceOrientation;
  }

  /**
   * 
   * @see ScreenOrientation
   */
  public DeviceStates setDeviceOrientation(ScreenOrientation deviceOrientation) {
    this.deviceOrientation = deviceOrientation;
    return this;
  }

  public void unsetDeviceOrientation() {
    this.deviceOrientation = null;
  }

  /** Returns true if field deviceOrientation is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceOrientation() {
    return this.deviceOrientation != null;
  }

  /**
   * Passing true does nothing, because presence of this field comes only from a non-null value.
   */
  public void setDeviceOrientationIsSet(boolean value) {
    if (!value) {
      this.deviceOrientation = null;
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
   * Returns this so that setter calls can be chained, as
   * setBatteryRatio(80).setClipboardText(text).
   */
  public DeviceStates setBatteryRatio(int batteryRatio) {
    this.batteryRatio = batteryRatio;
    setBatteryRatioIsSet(true);
    return this;
  }

  public void unsetBatteryRatio() {
    // Only the presence bit is cleared; the stored number stays, and write still sends field 3.
    __isset_bit_vector.clear(ISSET_BATTERY_RATIO_BIT);
  }

  /** Returns true if field batteryRatio is set (has been assigned a value) and false otherwise */
  public boolean isSetBatteryRatio() {
    return __isset_bit_vector.get(ISSET_BATTERY_RATIO_BIT);
  }

  public void setBatteryRatioIsSet(boolean value) {
    __isset_bit_vector.set(ISSET_BATTERY_RATIO_BIT, value);
  }

  /**
   * A null value unsets the field; any other value is cast, so BATTERY_RATIO needs an Integer and
   * a wrong type throws ClassCastException.
   */
  public void setField(DeviceStatesField field, Object value) {
    switch (field) {
    case DEVICE_ORIENTATION:
      if (value == null) {
        unsetDeviceOrientation();
      } else {
        setDeviceOrientation((ScreenOrientation)value);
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
        setBatteryRatio(((Integer)value).intValue());
      }
      break;
    }
  }

  public Object getField(DeviceStatesField field) {
    switch (field) {
    case DEVICE_ORIENTATION:
      return getDeviceOrientation();

    case CLIPBOARD_TEXT:
      return getClipboardText();

    case BATTERY_RATIO:
      // The primitive is boxed so all three cases can return Object.
      return new Integer(getBatteryRatio());

    }
    throw new IllegalStateException();
  }

  /** Returns true if field field is set (has been assigned a value) and false otherwise */
  public boolean isSetField(DeviceStatesField field) {
    // Null is rejected before the switch, so callers get IllegalArgumentException and not the
    // NullPointerException a switch on null would throw.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case DEVICE_ORIENTATION:
      return isSetDeviceOrientation();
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
      return this.isEqualTo((DeviceStates)that);
    return false;
  }

  /**
   * For each object field, both sides must be absent, or both present and equal. Two instances
   * with null orientation, the same text and ratio 50 are equal even if only one has the battery
   * bit set.
   */
  public boolean isEqualTo(DeviceStates that) {
    if (that == null)
      return false;

    boolean this_present_deviceOrientation = true && this.isSetDeviceOrientation();
    boolean that_present_deviceOrientation = true && that.isSetDeviceOrientation();
    if (this_present_deviceOrientation || that_present_deviceOrientation) {
      if (!(this_present_deviceOrientation && that_present_deviceOrientation))
        return false;
      if (!this.deviceOrientation.equals(that.deviceOrientation))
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

    // These flags are constant true, so the battery ratio is always compared by value and its
    // presence bit is ignored.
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
   * Instances of different classes are ordered by class name. Otherwise fields are compared in id
   * order, an unset field sorts before a set one (false before true), and the first difference
   * decides. For example, no orientation against PORTRAIT gives a negative result.
   */
  public int compareTo(DeviceStates other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetDeviceOrientation()).compareTo(other.isSetDeviceOrientation());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDeviceOrientation()) {
      lastComparison = TBaseHelper.compareTo(this.deviceOrientation, other.deviceOrientation);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetClipboardText()).compareTo(other.isSetClipboardText());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetClipboardText()) {
      lastComparison = TBaseHelper.compareTo(this.clipboardText, other.clipboardText);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // In this method, battery presence comes from the isset bit, and the values are compared only
    // when this instance has it set.
    lastComparison = Boolean.valueOf(isSetBatteryRatio()).compareTo(other.isSetBatteryRatio());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBatteryRatio()) {
      lastComparison = TBaseHelper.compareTo(this.batteryRatio, other.batteryRatio);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public DeviceStatesField fieldForThriftId(int fieldId) {
    return DeviceStatesField.findByThriftId(fieldId);
  }

  /**
   * Reads fields until STOP. A known id with the expected wire type is stored; a wrong type or an
   * unknown id is skipped, so extra fields sent by a peer do not break the read. Fields absent
   * from the input keep their current values, because nothing is cleared first.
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
        case 1: // DEVICE_ORIENTATION
          if (field.type == TType.I32) {
            // A number outside ScreenOrientation's range, such as 7, makes findByValue return
            // null, which leaves orientation unset.
            this.deviceOrientation = ScreenOrientation.findByValue(iprot.readI32());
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
        case 3: // BATTERY_RATIO
          if (field.type == TType.I32) {
            this.batteryRatio = iprot.readI32();
            // The bit is set here so isSetBatteryRatio reports that the value came from the
            // stream.
            setBatteryRatioIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // Called after every field, skipped ones included, to keep the protocol's field framing
      // balanced.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // validate has nothing to check because no field is required.
    validate();
  }

  /**
   * Null object fields are left out, while batteryRatio is written whatever its presence bit says.
   * The closing writeFieldStop is what ends read's loop on the other side.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.deviceOrientation != null) {
      oprot.writeFieldBegin(DEVICE_ORIENTATION_FIELD_DESC);
      // Sent as the enum's integer value; for example LANDSCAPE_LEFT goes out as 4.
      oprot.writeI32(this.deviceOrientation.getValue());
      oprot.writeFieldEnd();
    }
    if (this.clipboardText != null) {
      oprot.writeFieldBegin(CLIPBOARD_TEXT_FIELD_DESC);
      oprot.writeString(this.clipboardText);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(BATTERY_RATIO_FIELD_DESC);
    oprot.writeI32(this.batteryRatio);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Lists all three fields, showing null as "null"; for example
    // "DeviceStates(deviceOrientation:PORTRAIT, clipboardText:null, batteryRatio:80)".
    StringBuilder sb = new StringBuilder("DeviceStates(");
    boolean first = true;

    sb.append("deviceOrientation:");
    if (this.deviceOrientation == null) {
      sb.append("null");
    } else {
      sb.append(this.deviceOrientation);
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

  public void validate() throws TException {
    // no required fields
  }

  /**
   * A TException is rethrown as an IOException carrying only its message, which matches the
   * checked exceptions of Java object streams.
   */
  private void writeCompact(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  private void readCompact(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // The bit vector starts empty, so the battery bit reflects only what this stream contains.
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }
  /**
   * deepCopy goes through copy, so it has the same copy-constructor semantics.
   */
  public TBase deepCopy() {
    return copy();
  }

  /**
   * These bridges cast the generic field id to DeviceStatesField, so passing another struct's
   * field enum throws ClassCastException.
   */
  public void setFieldValue(TFieldIdEnum field, Object value) {
    setField((DeviceStatesField)field, value);
  }

  public Object getFieldValue(TFieldIdEnum field) {
    return getField((DeviceStatesField)field);
  }

  public boolean isSet(TFieldIdEnum field) {
    return isSetField((DeviceStatesField)field);
  }

  public TFieldIdEnum fieldForId(int fieldId) {
    return DeviceStatesField.findByThriftId(fieldId);
  }

  /**
   * The cast happens first, so a non-DeviceStates argument throws ClassCastException before the
   * class-name comparison is reached.
   */
  @Override
  public int compareTo(Object otherObject) {
    return compareTo((DeviceStates)otherObject);
  }

}
