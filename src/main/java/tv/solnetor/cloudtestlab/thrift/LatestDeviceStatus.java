/*
 * Holds one snapshot of a device's state as a Thrift struct with six numbered fields: a 64-bit
 * time, a display rotation enum, a top-activity string, a rental-expired flag, an optional nested
 * DeviceMessage and an optional clipboard string. Callers fill it through the chained setters or
 * through setFieldValue, and read and write move it to and from any TProtocol one field at a time.
 * The two primitive fields record whether they were assigned in a shared bit vector, while the
 * four reference fields count as unset when they are null. Java serialization reuses the same read
 * and write over the compact protocol.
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

/**
 * Implements TBase so generic Thrift code can read, write, copy and inspect it through the _Fields
 * enum and metaDataMap instead of the concrete accessors.
 */
public class LatestDeviceStatus implements Serializable, Cloneable, TBase<LatestDeviceStatus, LatestDeviceStatus._Fields> {
  /**
   * Struct name written by writeStructBegin; only the field ids and types below decide how read
   * matches incoming data.
   */
  private static final TStruct STRUCT_DESC = new TStruct("LatestDeviceStatus");

  /**
   * Each descriptor pairs a wire id with a type; read accepts a field only when both the id and
   * this type match, so changing either breaks compatibility with existing peers.
   */
  private static final TField TIME_FIELD_DESC = new TField("time", TType.I64, (short)1);
  private static final TField DISPLAY_ROTATION_FIELD_DESC = new TField("displayRotation", TType.I32, (short)2);
  private static final TField TOP_ACTIVITY_FIELD_DESC = new TField("topActivity", TType.STRING, (short)3);
  private static final TField RENTAL_TIME_EXPIRED_FIELD_DESC = new TField("rentalTimeExpired", TType.BOOL, (short)4);
  private static final TField DEVICE_MESSAGE_FIELD_DESC = new TField("deviceMessage", TType.STRUCT, (short)5);
  private static final TField CLIPBOARD_TEXT_FIELD_DESC = new TField("clipboardText", TType.STRING, (short)6);

  /**
   * A primitive cannot be null, so whether time was assigned lives in bit __TIME_ISSET_ID of
   * __isset_bit_vector rather than in the value.
   */
  public long time;
  /**
   * 
   * @see DisplayRotation
   */
  public DisplayRotation displayRotation;
  public String topActivity;
  /**
   * Like time, this flag tracks its assigned state in __isset_bit_vector, under bit
   * __RENTALTIMEEXPIRED_ISSET_ID.
   */
  public boolean rentalTimeExpired;
  /**
   * Optional on the wire: write emits it only when non-null, and toString shows it only when set.
   */
  public DeviceMessage deviceMessage;
  /**
   * Optional like deviceMessage; null means absent and nothing is written for it.
   */
  public String clipboardText;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    TIME((short)1, "time"),
    /**
     * 
     * @see DisplayRotation
     */
    DISPLAY_ROTATION((short)2, "displayRotation"),
    TOP_ACTIVITY((short)3, "topActivity"),
    RENTAL_TIME_EXPIRED((short)4, "rentalTimeExpired"),
    DEVICE_MESSAGE((short)5, "deviceMessage"),
    CLIPBOARD_TEXT((short)6, "clipboardText");

    /**
     * Filled once by the static block below from every constant's wire name, so
     * findByName("topActivity") returns TOP_ACTIVITY and any unknown name returns null.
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
      // Maps the numeric wire id to its constant; ids outside 1 to 6 return null, which read
      // handles by skipping the field.
      switch(fieldId) {
        case 1: // TIME
          return TIME;
        case 2: // DISPLAY_ROTATION
          return DISPLAY_ROTATION;
        case 3: // TOP_ACTIVITY
          return TOP_ACTIVITY;
        case 4: // RENTAL_TIME_EXPIRED
          return RENTAL_TIME_EXPIRED;
        case 5: // DEVICE_MESSAGE
          return DEVICE_MESSAGE;
        case 6: // CLIPBOARD_TEXT
          return CLIPBOARD_TEXT;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but an unknown id such as 7 raises IllegalArgumentException
      // instead of returning null.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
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

  // isset id assignments
  private static final int __TIME_ISSET_ID = 0;
  /**
   * Bit indexes into __isset_bit_vector; only the two primitive fields need one, so the vector
   * holds two bits.
   */
  private static final int __RENTALTIMEEXPIRED_ISSET_ID = 1;
  /**
   * Shared by the isSet, unset and set...IsSet methods of time and rentalTimeExpired; the copy
   * constructor copies it wholesale and clear resets both bits.
   */
  private BitSet __isset_bit_vector = new BitSet(2);

  /**
   * Per-field requirement and type, built from an EnumMap so entries iterate in field-id order;
   * deviceMessage and clipboardText are the only OPTIONAL entries.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.TIME, new FieldMetaData("time", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I64, "Timestamp")));
    tmpMap.put(_Fields.DISPLAY_ROTATION, new FieldMetaData("displayRotation", TFieldRequirementType.DEFAULT, 
        new EnumMetaData(TType.ENUM, DisplayRotation.class)));
    tmpMap.put(_Fields.TOP_ACTIVITY, new FieldMetaData("topActivity", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RENTAL_TIME_EXPIRED, new FieldMetaData("rentalTimeExpired", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.DEVICE_MESSAGE, new FieldMetaData("deviceMessage", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, DeviceMessage.class)));
    tmpMap.put(_Fields.CLIPBOARD_TEXT, new FieldMetaData("clipboardText", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    // Wrapped read-only so callers cannot alter the shared metadata.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata under this class with Thrift's global registry, where generic tools
    // can find it by class.
    FieldMetaData.addStructMetaDataMap(LatestDeviceStatus.class, metaDataMap);
  }

  /**
   * Leaves every field at its Java default with both isset bits clear.
   */
  public LatestDeviceStatus() {
  }

  /**
   * Sets the four non-optional fields; deviceMessage and clipboardText stay null until their
   * setters run.
   */
  public LatestDeviceStatus(
    long time,
    DisplayRotation displayRotation,
    String topActivity,
    boolean rentalTimeExpired)
  {
    this();
    this.time = time;
    // Marks time as assigned so isSetTime and compareTo treat it as present even when the value
    // passed is 0.
    setTimeIsSet(true);
    this.displayRotation = displayRotation;
    this.topActivity = topActivity;
    this.rentalTimeExpired = rentalTimeExpired;
    setRentalTimeExpiredIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LatestDeviceStatus(LatestDeviceStatus other) {
    // Clears this instance's bits before or-ing in the source's bits, so the copy ends up with
    // exactly the source's isset state.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.time = other.time;
    if (other.isSetDisplayRotation()) {
      this.displayRotation = other.displayRotation;
    }
    if (other.isSetTopActivity()) {
      this.topActivity = other.topActivity;
    }
    this.rentalTimeExpired = other.rentalTimeExpired;
    if (other.isSetDeviceMessage()) {
      // Only the nested struct gets a new object through DeviceMessage's copy constructor; the
      // strings and the enum are immutable and are shared.
      this.deviceMessage = new DeviceMessage(other.deviceMessage);
    }
    if (other.isSetClipboardText()) {
      this.clipboardText = other.clipboardText;
    }
  }

  public LatestDeviceStatus deepCopy() {
    return new LatestDeviceStatus(this);
  }

  @Override
  public void clear() {
    // Resets every field to its default and clears both isset bits, which returns the object to
    // the state the no-argument constructor gives.
    setTimeIsSet(false);
    this.time = 0;
    this.displayRotation = null;
    this.topActivity = null;
    setRentalTimeExpiredIsSet(false);
    this.rentalTimeExpired = false;
    this.deviceMessage = null;
    this.clipboardText = null;
  }

  public long getTime() {
    return this.time;
  }

  /**
   * timestamp
   * 
   * @param time
   */
  public LatestDeviceStatus setTime(long time) {
    // Returns this so setters can be chained, and sets the isset bit so a later compareTo sees the
    // time as present.
    this.time = time;
    setTimeIsSet(true);
    return this;
  }

  /**
   * Clears only the isset bit; the stored value stays as it was, and write still emits it.
   */
  public void unsetTime() {
    __isset_bit_vector.clear(__TIME_ISSET_ID);
  }

  /** Returns true if field time is set (has been assigned a value) and false otherwise */
  public boolean isSetTime() {
    return __isset_bit_vector.get(__TIME_ISSET_ID);
  }

  /**
   * Sets or clears the bit only; the time value itself is left unchanged.
   */
  public void setTimeIsSet(boolean value) {
    __isset_bit_vector.set(__TIME_ISSET_ID, value);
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
  public LatestDeviceStatus setDisplayRotation(DisplayRotation displayRotation) {
    // Passing null here leaves the field unset, the same as unsetDisplayRotation.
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
   * Only false has an effect, clearing the field; true cannot mark a reference field as set
   * without a value.
   */
  public void setDisplayRotationIsSet(boolean value) {
    if (!value) {
      this.displayRotation = null;
    }
  }

  public String getTopActivity() {
    return this.topActivity;
  }

  public LatestDeviceStatus setTopActivity(String topActivity) {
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

  public boolean isRentalTimeExpired() {
    return this.rentalTimeExpired;
  }

  /**
   * Chains like setTime and marks the flag as assigned, so a false value still counts as set.
   */
  public LatestDeviceStatus setRentalTimeExpired(boolean rentalTimeExpired) {
    this.rentalTimeExpired = rentalTimeExpired;
    setRentalTimeExpiredIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; rentalTimeExpired keeps its value and write still sends it.
   */
  public void unsetRentalTimeExpired() {
    __isset_bit_vector.clear(__RENTALTIMEEXPIRED_ISSET_ID);
  }

  /** Returns true if field rentalTimeExpired is set (has been assigned a value) and false otherwise */
  public boolean isSetRentalTimeExpired() {
    return __isset_bit_vector.get(__RENTALTIMEEXPIRED_ISSET_ID);
  }

  public void setRentalTimeExpiredIsSet(boolean value) {
    __isset_bit_vector.set(__RENTALTIMEEXPIRED_ISSET_ID, value);
  }

  public DeviceMessage getDeviceMessage() {
    return this.deviceMessage;
  }

  /**
   * Stores the caller's object rather than a copy, so later changes to it show through this
   * struct.
   */
  public LatestDeviceStatus setDeviceMessage(DeviceMessage deviceMessage) {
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

  /**
   * As with the other reference fields, true does nothing and false nulls the nested message.
   */
  public void setDeviceMessageIsSet(boolean value) {
    if (!value) {
      this.deviceMessage = null;
    }
  }

  public String getClipboardText() {
    return this.clipboardText;
  }

  public LatestDeviceStatus setClipboardText(String clipboardText) {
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

  /**
   * Generic setter used through TBase: a null value unsets the field, and any other value is cast
   * to the field's type, so a wrong type raises ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case TIME:
      if (value == null) {
        unsetTime();
      } else {
        // The cast unboxes the Long, so setTime marks the field as set just as a direct call
        // would.
        setTime((Long)value);
      }
      break;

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

    case RENTAL_TIME_EXPIRED:
      if (value == null) {
        unsetRentalTimeExpired();
      } else {
        // Unboxes the Boolean and sets the isset bit through setRentalTimeExpired.
        setRentalTimeExpired((Boolean)value);
      }
      break;

    case DEVICE_MESSAGE:
      if (value == null) {
        unsetDeviceMessage();
      } else {
        setDeviceMessage((DeviceMessage)value);
      }
      break;

    case CLIPBOARD_TEXT:
      if (value == null) {
        unsetClipboardText();
      } else {
        setClipboardText((String)value);
      }
      break;

    }
  }

  /**
   * Generic getter; the two primitives come back boxed, and the reference fields may return null
   * when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case TIME:
      return new Long(getTime());

    case DISPLAY_ROTATION:
      return getDisplayRotation();

    case TOP_ACTIVITY:
      return getTopActivity();

    case RENTAL_TIME_EXPIRED:
      return new Boolean(isRentalTimeExpired());

    case DEVICE_MESSAGE:
      return getDeviceMessage();

    case CLIPBOARD_TEXT:
      return getClipboardText();

    }
    // Reached only if the switch matched no constant, which cannot happen for the six current
    // constants and a non-null field.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null up front with IllegalArgumentException, since switching on a null enum would
    // otherwise throw NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case TIME:
      return isSetTime();
    case DISPLAY_ROTATION:
      return isSetDisplayRotation();
    case TOP_ACTIVITY:
      return isSetTopActivity();
    case RENTAL_TIME_EXPIRED:
      return isSetRentalTimeExpired();
    case DEVICE_MESSAGE:
      return isSetDeviceMessage();
    case CLIPBOARD_TEXT:
      return isSetClipboardText();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LatestDeviceStatus)
      return this.equals((LatestDeviceStatus)that);
    return false;
  }

  /**
   * Compares field by field and stops at the first difference; a reference field set on one side
   * and null on the other makes the result false.
   */
  public boolean equals(LatestDeviceStatus that) {
    if (that == null)
      return false;

    // Time is always treated as present on both sides, so equality compares only the values and
    // ignores the isset bits: two instances with time 0, one set and one not, are equal here
    // although compareTo returns nonzero.
    boolean this_present_time = true;
    boolean that_present_time = true;
    if (this_present_time || that_present_time) {
      if (!(this_present_time && that_present_time))
        return false;
      if (this.time != that.time)
        return false;
    }

    // Presence of a reference field means non-null, so two unset rotations count as equal and the
    // equals call below never sees null.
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

    // Like time, the flag is compared by value alone, whatever its isset bit says.
    boolean this_present_rentalTimeExpired = true;
    boolean that_present_rentalTimeExpired = true;
    if (this_present_rentalTimeExpired || that_present_rentalTimeExpired) {
      if (!(this_present_rentalTimeExpired && that_present_rentalTimeExpired))
        return false;
      if (this.rentalTimeExpired != that.rentalTimeExpired)
        return false;
    }

    boolean this_present_deviceMessage = true && this.isSetDeviceMessage();
    boolean that_present_deviceMessage = true && that.isSetDeviceMessage();
    if (this_present_deviceMessage || that_present_deviceMessage) {
      if (!(this_present_deviceMessage && that_present_deviceMessage))
        return false;
      // Delegates to DeviceMessage equality, so nested contents must match as well.
      if (!this.deviceMessage.equals(that.deviceMessage))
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

    return true;
  }

  @Override
  public int hashCode() {
    // Returns the same value for every instance, which stays consistent with equals whatever the
    // fields hold.
    return 0;
  }

  /**
   * Orders by field id, comparing presence first and then value. Boolean ordering puts an unset
   * field before a set one: if this has no time and the other does, false compared to true gives
   * -1 and this sorts first.
   */
  public int compareTo(LatestDeviceStatus other) {
    // Only an instance of a subclass can reach this branch; classes that differ are ordered by
    // their names.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    LatestDeviceStatus typedOther = (LatestDeviceStatus)other;

    // Presence decides before values do, so an unset field ranks below any set value, including 0
    // or false.
    lastComparison = Boolean.valueOf(isSetTime()).compareTo(typedOther.isSetTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTime()) {
      // Reached only when both sides have the field set, since a presence mismatch has already
      // returned.
      lastComparison = TBaseHelper.compareTo(this.time, typedOther.time);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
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
    lastComparison = Boolean.valueOf(isSetRentalTimeExpired()).compareTo(typedOther.isSetRentalTimeExpired());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRentalTimeExpired()) {
      lastComparison = TBaseHelper.compareTo(this.rentalTimeExpired, typedOther.rentalTimeExpired);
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
    return 0;
  }

  /**
   * Lets generic TBase code turn a wire id into a field constant; unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Fields are read in whatever order they arrive until a STOP marker; fields not present in the
    // stream keep whatever values this object already held, so reusing an instance needs clear
    // first.
    iprot.readStructBegin();
    while (true)
    {
      // Each pass reads one field header holding the wire type and id that the switch below
      // dispatches on.
      field = iprot.readFieldBegin();
      // The STOP type marks the end of the struct's fields and ends the loop.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // TIME
          // A known id with an unexpected wire type is skipped instead of misread, so a peer that
          // changed a field's type does not break decoding.
          if (field.type == TType.I64) {
            this.time = iprot.readI64();
            setTimeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // DISPLAY_ROTATION
          if (field.type == TType.I32) {
            // The raw i32 is converted through DisplayRotation.findByValue, so the stored constant
            // is whatever that method returns for the value received.
            this.displayRotation = tv.solnetor.cloudtestlab.thrift.DisplayRotation.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // TOP_ACTIVITY
          if (field.type == TType.STRING) {
            this.topActivity = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // RENTAL_TIME_EXPIRED
          if (field.type == TType.BOOL) {
            this.rentalTimeExpired = iprot.readBool();
            setRentalTimeExpiredIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // DEVICE_MESSAGE
          // Builds a fresh nested message and lets it consume its own fields up to its STOP marker
          // before this loop continues.
          if (field.type == TType.STRUCT) {
            this.deviceMessage = new DeviceMessage();
            this.deviceMessage.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // CLIPBOARD_TEXT
          if (field.type == TType.STRING) {
            this.clipboardText = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Ids this class does not know, such as ones added by newer peers, are skipped whole so
        // later fields still decode.
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // Closes the field just handled, whichever branch ran, before the next header is read.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the struct end so any checks see the fully decoded object.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Runs before any byte is written, so a failed check leaves the output untouched.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Time and rentalTimeExpired are written every time, whatever their isset bits say, so an
    // unset time goes out as its current value, 0 after clear.
    oprot.writeFieldBegin(TIME_FIELD_DESC);
    oprot.writeI64(this.time);
    oprot.writeFieldEnd();
    // The non-optional reference fields are still left out when null, because a protocol has no
    // way to encode a null value.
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
    // Written between topActivity and deviceMessage so fields leave in id order, matching their
    // ids 1 to 6.
    oprot.writeFieldBegin(RENTAL_TIME_EXPIRED_FIELD_DESC);
    oprot.writeBool(this.rentalTimeExpired);
    oprot.writeFieldEnd();
    // For these optional fields the null check and the isSet check test the same condition, so a
    // field is emitted exactly when it is non-null.
    if (this.deviceMessage != null) {
      if (isSetDeviceMessage()) {
        oprot.writeFieldBegin(DEVICE_MESSAGE_FIELD_DESC);
        this.deviceMessage.write(oprot);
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
    // The STOP marker is what ends the reader's field loop; without it the reader would go on
    // reading past this struct.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Builds a fixed "LatestDeviceStatus(time:..., ...)" string; the first four fields always
    // print, with null spelled out.
    StringBuilder sb = new StringBuilder("LatestDeviceStatus(");
    boolean first = true;

    sb.append("time:");
    sb.append(this.time);
    first = false;
    // After the first field the flag is already false, so each later field is preceded by ", ".
    if (!first) sb.append(", ");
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
    sb.append("rentalTimeExpired:");
    sb.append(this.rentalTimeExpired);
    first = false;
    // Optional fields appear only when set, so a status without a message or clipboard text prints
    // just the four fixed fields.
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
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called at the end of read and at the start of write; its body is empty, so no field is
   * required by either.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the Thrift compact encoding into the object stream instead of the
   * default field-by-field form.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Wraps TException in IOException because writeObject may only throw IOException.
      throw new IOException(te);
    }
  }

  /**
   * Reverses writeObject by decoding the compact encoding straight into this instance.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization does not run field initializers, so the isset bits are recreated here.
      __isset_bit_vector = new BitSet(1);
      // Reads from the same stream writeObject wrote to, so the two methods must keep using the
      // same protocol.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

}
