/*
 * Holds six values (fileBaseName, dirPath, an ImageFormat fileType, ratioCaptureSize,
 * pixelCaptureSize and includeDeviceWindow) as a Thrift struct that can be read from or written to
 * any TProtocol, and that also goes through Java serialization in compact-protocol form. The
 * nested Field enum maps wire ids and names to fields, and metaDataMap describes each field's wire
 * type and requirement. Reference fields count as set when non-null. The three primitive fields
 * keep their presence in a shared bit vector, which setters, unsetters, read, copy, equality,
 * comparison and write all consult. The untyped TBase methods at the end forward to the typed
 * assignField, getField, isFieldSet and compareWith.
 */
package app.screenshot;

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

public class ScreenShotType implements Serializable, Cloneable, TBase {
  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum Field implements TFieldIdEnum {
    /**
     * Each constant pairs the wire id used by read, write and findByThriftId with the name used as
     * the key in byName; changing an id here also means changing the matching TField descriptor
     * and the read switch case.
     */
    FILE_BASE_NAME((short)1, "fileBaseName"),
    DIR_PATH((short)2, "dirPath"),
    FILE_TYPE((short)3, "fileType"),
    RATIO_CAPTURE_SIZE((short)4, "ratioCaptureSize"),
    PIXEL_CAPTURE_SIZE((short)5, "pixelCaptureSize"),
    INCLUDE_DEVICE_WINDOW((short)6, "includeDeviceWindow");

    /**
     * Keyed by the camel-case wire names such as "fileBaseName", not by the enum constant names,
     * so findByName("FILE_BASE_NAME") returns null.
     */
    private static final Map<String, Field> byName = new HashMap<String, Field>();

    static {
      // Runs once when the enum class loads, so byName is filled before any findByName call can
      // reach it.
      for (Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the Field constant that matches fieldId, or null if its not found.
     */
    public static Field findByThriftId(int fieldId) {
      // Only ids 1 through 6 resolve; read uses its own switch on the same ids, so both must
      // change together.
      switch(fieldId) {
        case 1: // FILE_BASE_NAME
          return FILE_BASE_NAME;
        case 2: // DIR_PATH
          return DIR_PATH;
        case 3: // FILE_TYPE
          return FILE_TYPE;
        case 4: // RATIO_CAPTURE_SIZE
          return RATIO_CAPTURE_SIZE;
        case 5: // PIXEL_CAPTURE_SIZE
          return PIXEL_CAPTURE_SIZE;
        case 6: // INCLUDE_DEVICE_WINDOW
          return INCLUDE_DEVICE_WINDOW;
        default:
          return null;
      }
    }

    /**
     * Find the Field constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static Field findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but a missing id such as 7 becomes an
      // IllegalArgumentException instead of a null result.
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

  private static final TStruct structDesc = new TStruct("ScreenShotType");
  /**
   * These descriptors give the name, wire type and id that write emits for each field; read
   * expects the same type for each id and skips a field whose type differs.
   */
  private static final TField fileBaseNameField = new TField("fileBaseName", TType.STRING, (short)1);
  private static final TField dirPathField = new TField("dirPath", TType.STRING, (short)2);
  /**
   * The enum travels as its I32 value, not by name, which is why read rebuilds it through
   * ImageFormat.findByValue.
   */
  private static final TField fileTypeField = new TField("fileType", TType.I32, (short)3);
  private static final TField ratioCaptureSizeField = new TField("ratioCaptureSize", TType.DOUBLE, (short)4);
  private static final TField pixelCaptureSizeField = new TField("pixelCaptureSize", TType.I32, (short)5);
  private static final TField includeDeviceWindowField = new TField("includeDeviceWindow", TType.BOOL, (short)6);

  /**
   * Public fields can be assigned directly; for the three primitives this bypasses the setters, so
   * the presence bit stays unchanged and write and equalsStruct behave as if the field were unset.
   */
  public String fileBaseName;
  public String dirPath;
  public ImageFormat fileType;
  public double ratioCaptureSize;
  public int pixelCaptureSize;
  public boolean includeDeviceWindow;

  // isset id assignments
  private static final int __RATIOCAPTURESIZE_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bit_vector; each primitive field owns one fixed index from 0 to
   * 2.
   */
  private static final int __PIXELCAPTURESIZE_ISSET_ID = 1;
  private static final int __INCLUDEDEVICEWINDOW_ISSET_ID = 2;
  /**
   * A primitive cannot be null, so this vector is the only record of whether ratioCaptureSize,
   * pixelCaptureSize or includeDeviceWindow has been assigned.
   */
  private BitSet __isset_bit_vector = new BitSet(3);

  public static final Map<Field, FieldMetaData> metaDataMap;

  static {
    // An EnumMap keeps the entries in Field declaration order; the map is wrapped as unmodifiable
    // before it is published and registered.
    Map<Field, FieldMetaData> tmpMetaDataMap = new EnumMap<Field, FieldMetaData>(Field.class);
    tmpMetaDataMap.put(Field.FILE_BASE_NAME, new FieldMetaData("fileBaseName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMetaDataMap.put(Field.DIR_PATH, new FieldMetaData("dirPath", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    // The first two fields use DEFAULT requirement and the last four OPTIONAL; validate checks
    // neither, so either kind may be absent on read or write.
    tmpMetaDataMap.put(Field.FILE_TYPE, new FieldMetaData("fileType", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ImageFormat.class)));
    tmpMetaDataMap.put(Field.RATIO_CAPTURE_SIZE, new FieldMetaData("ratioCaptureSize", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMetaDataMap.put(Field.PIXEL_CAPTURE_SIZE, new FieldMetaData("pixelCaptureSize", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMetaDataMap.put(Field.INCLUDE_DEVICE_WINDOW, new FieldMetaData("includeDeviceWindow", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    metaDataMap = Collections.unmodifiableMap(tmpMetaDataMap);
    // Registers this struct's metadata with the Thrift library under ScreenShotType.class, so it
    // can be looked up by class through FieldMetaData.
    FieldMetaData.addStructMetaDataMap(ScreenShotType.class, metaDataMap);
  }

  public ScreenShotType() {
  }

  /**
   * Sets only the two string fields; the primitives keep their zero values with presence bits
   * clear, and fileType stays null.
   */
  public ScreenShotType(
      String fileBaseName,
      String dirPath)
  {
    this();
    this.fileBaseName = fileBaseName;
    this.dirPath = dirPath;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ScreenShotType(ScreenShotType other) {
    // The presence bits are copied first, so a primitive's set state carries over even though its
    // value is copied below without any check.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetFileBaseName()) {
      // Strings and enum constants are immutable, so sharing the references gives the same result
      // as a deep copy.
      this.fileBaseName = other.fileBaseName;
    }
    if (other.isSetDirPath()) {
      this.dirPath = other.dirPath;
    }
    if (other.isSetFileType()) {
      this.fileType = other.fileType;
    }
    // Primitive values are copied whether set or not, so an unset field's leftover value also
    // travels into the copy.
    this.ratioCaptureSize = other.ratioCaptureSize;
    this.pixelCaptureSize = other.pixelCaptureSize;
    this.includeDeviceWindow = other.includeDeviceWindow;
  }

  public ScreenShotType copy() {
    return new ScreenShotType(this);
  }

  @Override
  public void clear() {
    this.fileBaseName = null;
    this.dirPath = null;
    this.fileType = null;
    // Each presence bit is cleared next to the reset of its value, so afterwards every isSet
    // method reports false and write emits only the stop marker.
    setRatioCaptureSizeIsSet(false);
    this.ratioCaptureSize = 0.0;
    setPixelCaptureSizeIsSet(false);
    this.pixelCaptureSize = 0;
    setIncludeDeviceWindowIsSet(false);
    this.includeDeviceWindow = false;
  }

  public String getFileBaseName() {
    return this.fileBaseName;
  }

  public ScreenShotType setFileBaseName(String fileBaseName) {
    this.fileBaseName = fileBaseName;
    return this;
  }

  public void unsetFileBaseName() {
    this.fileBaseName = null;
  }

  /** Returns true if field fileBaseName is set (has been assigned a value) and false otherwise */
  public boolean isSetFileBaseName() {
    // Null doubles as unset, so setFileBaseName(null) and unsetFileBaseName have the same effect.
    return this.fileBaseName != null;
  }

  /**
   * Passing true changes nothing, because a string field becomes set only when a non-null value is
   * assigned.
   */
  public void setFileBaseNameIsSet(boolean value) {
    if (!value) {
      this.fileBaseName = null;
    }
  }

  public String getDirPath() {
    return this.dirPath;
  }

  public ScreenShotType setDirPath(String dirPath) {
    this.dirPath = dirPath;
    return this;
  }

  public void unsetDirPath() {
    this.dirPath = null;
  }

  /** Returns true if field dirPath is set (has been assigned a value) and false otherwise */
  public boolean isSetDirPath() {
    return this.dirPath != null;
  }

  public void setDirPathIsSet(boolean value) {
    if (!value) {
      this.dirPath = null;
    }
  }

  /**
   * 
   * @see ImageFormat
   */
  public ImageFormat getFileType() {
    return this.fileType;
  }

  /**
   * 
   * @see ImageFormat
   */
  public ScreenShotType setFileType(ImageFormat fileType) {
    this.fileType = fileType;
    return this;
  }

  public void unsetFileType() {
    this.fileType = null;
  }

  /** Returns true if field fileType is set (has been assigned a value) and false otherwise */
  public boolean isSetFileType() {
    return this.fileType != null;
  }

  public void setFileTypeIsSet(boolean value) {
    if (!value) {
      this.fileType = null;
    }
  }

  public double getRatioCaptureSize() {
    return this.ratioCaptureSize;
  }

  public ScreenShotType setRatioCaptureSize(double ratioCaptureSize) {
    this.ratioCaptureSize = ratioCaptureSize;
    // Marking the bit here is what lets write and equalsStruct see the value; assigning the public
    // field directly would leave the field looking unset.
    setRatioCaptureSizeIsSet(true);
    return this;
  }

  public void unsetRatioCaptureSize() {
    // Clears only the presence bit; the old number stays in the field and getRatioCaptureSize
    // still returns it.
    __isset_bit_vector.clear(__RATIOCAPTURESIZE_ISSET_ID);
  }

  /** Returns true if field ratioCaptureSize is set (has been assigned a value) and false otherwise */
  public boolean isSetRatioCaptureSize() {
    return __isset_bit_vector.get(__RATIOCAPTURESIZE_ISSET_ID);
  }

  public void setRatioCaptureSizeIsSet(boolean value) {
    __isset_bit_vector.set(__RATIOCAPTURESIZE_ISSET_ID, value);
  }

  public int getPixelCaptureSize() {
    return this.pixelCaptureSize;
  }

  public ScreenShotType setPixelCaptureSize(int pixelCaptureSize) {
    this.pixelCaptureSize = pixelCaptureSize;
    setPixelCaptureSizeIsSet(true);
    return this;
  }

  public void unsetPixelCaptureSize() {
    __isset_bit_vector.clear(__PIXELCAPTURESIZE_ISSET_ID);
  }

  /** Returns true if field pixelCaptureSize is set (has been assigned a value) and false otherwise */
  public boolean isSetPixelCaptureSize() {
    return __isset_bit_vector.get(__PIXELCAPTURESIZE_ISSET_ID);
  }

  public void setPixelCaptureSizeIsSet(boolean value) {
    __isset_bit_vector.set(__PIXELCAPTURESIZE_ISSET_ID, value);
  }

  public boolean isIncludeDeviceWindow() {
    return this.includeDeviceWindow;
  }

  public ScreenShotType setIncludeDeviceWindow(boolean includeDeviceWindow) {
    this.includeDeviceWindow = includeDeviceWindow;
    setIncludeDeviceWindowIsSet(true);
    return this;
  }

  public void unsetIncludeDeviceWindow() {
    __isset_bit_vector.clear(__INCLUDEDEVICEWINDOW_ISSET_ID);
  }

  /** Returns true if field includeDeviceWindow is set (has been assigned a value) and false otherwise */
  public boolean isSetIncludeDeviceWindow() {
    return __isset_bit_vector.get(__INCLUDEDEVICEWINDOW_ISSET_ID);
  }

  public void setIncludeDeviceWindowIsSet(boolean value) {
    __isset_bit_vector.set(__INCLUDEDEVICEWINDOW_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; any other value is cast to the field's type, so for example an
   * Integer passed for RATIO_CAPTURE_SIZE throws ClassCastException at the (Double) cast.
   */
  public void assignField(Field fieldID, Object value) {
    switch (fieldID) {
    case FILE_BASE_NAME:
      if (value == null) {
        unsetFileBaseName();
      } else {
        setFileBaseName((String)value);
      }
      break;

    case DIR_PATH:
      if (value == null) {
        unsetDirPath();
      } else {
        setDirPath((String)value);
      }
      break;

    case FILE_TYPE:
      if (value == null) {
        unsetFileType();
      } else {
        setFileType((ImageFormat)value);
      }
      break;

    case RATIO_CAPTURE_SIZE:
      if (value == null) {
        unsetRatioCaptureSize();
      } else {
        // The Double is unboxed, and the setter also marks the presence bit.
        setRatioCaptureSize((Double)value);
      }
      break;

    case PIXEL_CAPTURE_SIZE:
      if (value == null) {
        unsetPixelCaptureSize();
      } else {
        setPixelCaptureSize((Integer)value);
      }
      break;

    case INCLUDE_DEVICE_WINDOW:
      if (value == null) {
        unsetIncludeDeviceWindow();
      } else {
        setIncludeDeviceWindow((Boolean)value);
      }
      break;

    }
  }

  /**
   * Primitives come back boxed and are returned even when unset, so an unset pixelCaptureSize
   * yields Integer 0 rather than null.
   */
  public Object getField(Field fieldID) {
    switch (fieldID) {
    case FILE_BASE_NAME:
      return getFileBaseName();

    case DIR_PATH:
      return getDirPath();

    case FILE_TYPE:
      return getFileType();

    case RATIO_CAPTURE_SIZE:
      return new Double(getRatioCaptureSize());

    case PIXEL_CAPTURE_SIZE:
      return new Integer(getPixelCaptureSize());

    case INCLUDE_DEVICE_WINDOW:
      return new Boolean(isIncludeDeviceWindow());

    }
    // Reached only if the switch misses a constant; a null fieldID fails earlier, when the switch
    // unboxes the enum.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isFieldSet(Field fieldID) {
    // Unlike getField, a null id is turned into an explicit IllegalArgumentException before the
    // switch.
    if (fieldID == null) {
      throw new IllegalArgumentException();
    }

    switch (fieldID) {
    case FILE_BASE_NAME:
      return isSetFileBaseName();
    case DIR_PATH:
      return isSetDirPath();
    case FILE_TYPE:
      return isSetFileType();
    case RATIO_CAPTURE_SIZE:
      return isSetRatioCaptureSize();
    case PIXEL_CAPTURE_SIZE:
      return isSetPixelCaptureSize();
    case INCLUDE_DEVICE_WINDOW:
      return isSetIncludeDeviceWindow();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ScreenShotType)
      return this.equalsStruct((ScreenShotType)that);
    return false;
  }

  /**
   * For each field, presence must match first and then the values are compared; two unset
   * primitives count as equal whatever values they hold, for example both with ratioCaptureSize
   * unset but holding 0.5 and 2.0.
   */
  public boolean equalsStruct(ScreenShotType that) {
    if (that == null)
      return false;

    boolean this_present_fileBaseName = true && this.isSetFileBaseName();
    boolean that_present_fileBaseName = true && that.isSetFileBaseName();
    if (this_present_fileBaseName || that_present_fileBaseName) {
      if (!(this_present_fileBaseName && that_present_fileBaseName))
        return false;
      // Safe from null dereference because this branch runs only when both sides have a non-null
      // fileBaseName.
      if (!this.fileBaseName.equals(that.fileBaseName))
        return false;
    }

    boolean this_present_dirPath = true && this.isSetDirPath();
    boolean that_present_dirPath = true && that.isSetDirPath();
    if (this_present_dirPath || that_present_dirPath) {
      if (!(this_present_dirPath && that_present_dirPath))
        return false;
      if (!this.dirPath.equals(that.dirPath))
        return false;
    }

    boolean this_present_fileType = true && this.isSetFileType();
    boolean that_present_fileType = true && that.isSetFileType();
    if (this_present_fileType || that_present_fileType) {
      if (!(this_present_fileType && that_present_fileType))
        return false;
      if (!this.fileType.equals(that.fileType))
        return false;
    }

    boolean this_present_ratioCaptureSize = true && this.isSetRatioCaptureSize();
    boolean that_present_ratioCaptureSize = true && that.isSetRatioCaptureSize();
    if (this_present_ratioCaptureSize || that_present_ratioCaptureSize) {
      if (!(this_present_ratioCaptureSize && that_present_ratioCaptureSize))
        return false;
      // Primitives are compared with ==, so the stored values must match exactly.
      if (this.ratioCaptureSize != that.ratioCaptureSize)
        return false;
    }

    boolean this_present_pixelCaptureSize = true && this.isSetPixelCaptureSize();
    boolean that_present_pixelCaptureSize = true && that.isSetPixelCaptureSize();
    if (this_present_pixelCaptureSize || that_present_pixelCaptureSize) {
      if (!(this_present_pixelCaptureSize && that_present_pixelCaptureSize))
        return false;
      if (this.pixelCaptureSize != that.pixelCaptureSize)
        return false;
    }

    boolean this_present_includeDeviceWindow = true && this.isSetIncludeDeviceWindow();
    boolean that_present_includeDeviceWindow = true && that.isSetIncludeDeviceWindow();
    if (this_present_includeDeviceWindow || that_present_includeDeviceWindow) {
      if (!(this_present_includeDeviceWindow && that_present_includeDeviceWindow))
        return false;
      if (this.includeDeviceWindow != that.includeDeviceWindow)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A constant hash stays consistent with equalsStruct, since equal instances always get the
    // same value.
    return 0;
  }

  /**
   * Fields are compared in id order, and on each field presence decides before value: Boolean
   * false sorts before true, so an instance with fileBaseName unset returns -1 against one that
   * has it set, before any later field is looked at.
   */
  public int compareWith(ScreenShotType other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    ScreenShotType typedOther = (ScreenShotType)other;

    lastComparison = Boolean.valueOf(isSetFileBaseName()).compareTo(typedOther.isSetFileBaseName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileBaseName()) {
      // Runs only when both sides are set, because the presence comparison above already returned
      // if they differed.
      lastComparison = TBaseHelper.compareTo(this.fileBaseName, typedOther.fileBaseName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDirPath()).compareTo(typedOther.isSetDirPath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDirPath()) {
      lastComparison = TBaseHelper.compareTo(this.dirPath, typedOther.dirPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFileType()).compareTo(typedOther.isSetFileType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileType()) {
      lastComparison = TBaseHelper.compareTo(this.fileType, typedOther.fileType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRatioCaptureSize()).compareTo(typedOther.isSetRatioCaptureSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRatioCaptureSize()) {
      lastComparison = TBaseHelper.compareTo(this.ratioCaptureSize, typedOther.ratioCaptureSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPixelCaptureSize()).compareTo(typedOther.isSetPixelCaptureSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPixelCaptureSize()) {
      lastComparison = TBaseHelper.compareTo(this.pixelCaptureSize, typedOther.pixelCaptureSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIncludeDeviceWindow()).compareTo(typedOther.isSetIncludeDeviceWindow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIncludeDeviceWindow()) {
      lastComparison = TBaseHelper.compareTo(this.includeDeviceWindow, typedOther.includeDeviceWindow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public Field fieldById(int fieldId) {
    return Field.findByThriftId(fieldId);
  }

  /**
   * Fills fields from the stream in whatever order they arrive, until the STOP marker; fields
   * absent from the stream keep their current values, because nothing is cleared first.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // A STOP field marks the end of the struct; it has no readFieldEnd, so the loop exits before
      // that call.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // FILE_BASE_NAME
          // A known id carrying an unexpected wire type is skipped rather than read, which keeps
          // the stream positioned at the next field.
          if (field.type == TType.STRING) {
            this.fileBaseName = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // DIR_PATH
          if (field.type == TType.STRING) {
            this.dirPath = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // FILE_TYPE
          if (field.type == TType.I32) {
            this.fileType = ImageFormat.findByValue(iprot.readI32());
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // RATIO_CAPTURE_SIZE
          if (field.type == TType.DOUBLE) {
            this.ratioCaptureSize = iprot.readDouble();
            // Primitive fields are flagged as set only when actually read, so a struct missing id
            // 4 leaves its presence bit as it was.
            setRatioCaptureSizeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // PIXEL_CAPTURE_SIZE
          if (field.type == TType.I32) {
            this.pixelCaptureSize = iprot.readI32();
            setPixelCaptureSizeIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // INCLUDE_DEVICE_WINDOW
          if (field.type == TType.BOOL) {
            this.includeDeviceWindow = iprot.readBool();
            setIncludeDeviceWindowIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids, such as fields that only a newer sender has, are consumed and dropped so
          // that decoding can go on.
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Called after the whole struct is consumed; validate has an empty body, so no field is
    // required.
    validate();
  }

  /**
   * Writes fields in id order 1 to 6, leaving out null references and unset primitives, and then
   * the stop marker that read looks for.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(structDesc);
    if (this.fileBaseName != null) {
      oprot.writeFieldBegin(fileBaseNameField);
      oprot.writeString(this.fileBaseName);
      oprot.writeFieldEnd();
    }
    if (this.dirPath != null) {
      oprot.writeFieldBegin(dirPathField);
      oprot.writeString(this.dirPath);
      oprot.writeFieldEnd();
    }
    if (this.fileType != null) {
      if (isSetFileType()) {
        oprot.writeFieldBegin(fileTypeField);
        oprot.writeI32(this.fileType.getValue());
        oprot.writeFieldEnd();
      }
    }
    // Only the presence bit decides whether a primitive is written; a value assigned straight to
    // the public field with its bit clear is dropped.
    if (isSetRatioCaptureSize()) {
      oprot.writeFieldBegin(ratioCaptureSizeField);
      oprot.writeDouble(this.ratioCaptureSize);
      oprot.writeFieldEnd();
    }
    if (isSetPixelCaptureSize()) {
      oprot.writeFieldBegin(pixelCaptureSizeField);
      oprot.writeI32(this.pixelCaptureSize);
      oprot.writeFieldEnd();
    }
    if (isSetIncludeDeviceWindow()) {
      oprot.writeFieldBegin(includeDeviceWindowField);
      oprot.writeBool(this.includeDeviceWindow);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // fileBaseName and dirPath are always printed, null included, while the other four appear only
    // when set; for example ("a","b") with pixelCaptureSize set to 640 prints
    // ScreenShotType(fileBaseName:a, dirPath:b, pixelCaptureSize:640).
    StringBuilder sb = new StringBuilder("ScreenShotType(");
    boolean first = true;

    sb.append("fileBaseName:");
    if (this.fileBaseName == null) {
      sb.append("null");
    } else {
      sb.append(this.fileBaseName);
    }
    first = false;
    // first was set to false on the line above, so this separator is always appended after
    // fileBaseName.
    if (!first) sb.append(", ");
    sb.append("dirPath:");
    if (this.dirPath == null) {
      sb.append("null");
    } else {
      sb.append(this.dirPath);
    }
    first = false;
    if (isSetFileType()) {
      if (!first) sb.append(", ");
      sb.append("fileType:");
      if (this.fileType == null) {
        sb.append("null");
      } else {
        sb.append(this.fileType);
      }
      first = false;
    }
    if (isSetRatioCaptureSize()) {
      if (!first) sb.append(", ");
      sb.append("ratioCaptureSize:");
      sb.append(this.ratioCaptureSize);
      first = false;
    }
    if (isSetPixelCaptureSize()) {
      if (!first) sb.append(", ");
      sb.append("pixelCaptureSize:");
      sb.append(this.pixelCaptureSize);
      first = false;
    }
    if (isSetIncludeDeviceWindow()) {
      if (!first) sb.append(", ");
      sb.append("includeDeviceWindow:");
      sb.append(this.includeDeviceWindow);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Both read and write call this hook; it is empty, so neither one rejects a struct with missing
   * fields.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization of this object writes the Thrift compact encoding to the stream instead of
   * the default field-by-field form, and a TException comes back wrapped as IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // java serialization doesn't call the default constructor, so the bit vector has to be created here.
      __isset_bit_vector = new BitSet(1);
      // Mirrors writeObject: the compact encoding is decoded with read, which sets presence bits
      // only for the primitives found in the stream.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  @Override
  public TBase deepCopy() {
    // Returns a copy built by the copy constructor, so presence bits and values match the source.
    return copy();
  }

  @Override
  public void setFieldValue(TFieldIdEnum fieldID, Object value) {
    // The cast means any TFieldIdEnum that is not this struct's Field throws ClassCastException
    // before assignField runs.
    assignField((Field)fieldID, value);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum fieldID) {
    return getField((Field)fieldID);
  }

  @Override
  public boolean isSet(TFieldIdEnum fieldID) {
    // Forwards to isFieldSet, so a null id is reported as IllegalArgumentException.
    return isFieldSet((Field)fieldID);
  }

  @Override
  public TFieldIdEnum fieldForId(int fieldId) {
    return fieldById(fieldId);
  }

  @Override
  public int compareTo(Object o) {
    // The cast runs before compareWith, so an argument of another class throws ClassCastException
    // rather than reaching the class-name comparison there.
    return compareWith((ScreenShotType)o);
  }
}
