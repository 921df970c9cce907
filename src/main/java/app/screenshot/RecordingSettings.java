/*
 * Holds the settings for one recording as a Thrift struct: a base file name, a directory path, and
 * five optional capture options, which can be read from and written to any Thrift protocol. The
 * two strings and the enum count as present when they are non-null. The four primitive fields keep
 * their presence in a shared BitSet, and setters, unsetters, equality, ordering, toString and
 * write all use those same presence rules. The nested Field enum maps wire ids 1 to 7 to names,
 * and the generic accessors setField, getField and isSetField switch on it to reach the typed
 * accessors. read fills fields from a protocol stream, and write emits only the present fields,
 * both in id order.
 */
package app.screenshot;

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

public class RecordingSettings implements Serializable, Cloneable, TBase {
  /**
   * Struct name passed to writeStructBegin; toString prints the same literal as its prefix.
   */
  private static final TStruct STRUCT_DESC = new TStruct("RecorgingType");

  /**
   * Each descriptor pairs a wire name, a Thrift type and a field id. write emits these, and the
   * switch in read matches the same ids and types, so changing an id or type here needs the
   * matching case in read changed too.
   */
  private static final TField FILE_BASE_NAME_FIELD_DESC = new TField("fileBaseName", TType.STRING, (short) 1);
  private static final TField DIR_PATH_FIELD_DESC = new TField("dirPath", TType.STRING, (short) 2);
  private static final TField FILE_TYPE_FIELD_DESC = new TField("fileType", TType.I32, (short) 3);
  private static final TField RATIO_CAPTURE_SIZE_FIELD_DESC = new TField("ratioCaptureSize", TType.DOUBLE, (short) 4);
  private static final TField PIXEL_CAPTURE_SIZE_FIELD_DESC = new TField("pixelCaptureSize", TType.I32, (short) 5);
  private static final TField INCLUDE_DEVICE_WINDOW_FIELD_DESC = new TField("includeDeviceWindow", TType.BOOL, (short) 6);
  private static final TField INCLUDE_POINTER_FIELD_DESC = new TField("includePointer", TType.BOOL, (short) 7);


  /**
   * These two strings have DEFAULT requirement: they are present whenever non-null, and write
   * sends them only then.
   */
  public String fileBaseName;
  public String dirPath;
  /**
   * No isset bit exists for fileType; null means absent.
   */
  public VideoFormat fileType; // optional
  /**
   * The four primitive fields can never be null, so whether they hold a real value is kept in
   * issetBits rather than in the value itself; a 0, 0.0 or false here may simply be unset.
   */
  public double ratioCaptureSize; // optional
  public int pixelCaptureSize; // optional
  public boolean includeDeviceWindow; // optional
  public boolean includePointer; // optional


  /**
   * Bit positions in issetBits, one per primitive field; each index must stay distinct, since
   * sharing a bit would make two fields appear set together.
   */
  private static final int RATIO_CAPTURE_SIZE_ISSET_ID = 0;
  private static final int PIXEL_CAPTURE_SIZE_ISSET_ID = 1;
  private static final int INCLUDE_DEVICE_WINDOW_ISSET_ID = 2;
  private static final int INCLUDE_POINTER_ISSET_ID = 3;
  /**
   * Copied by the copy constructor through or, and replaced by readCompact before a read; each
   * setter or unsetter flips only its own bit.
   */
  private BitSet issetBits = new BitSet(4);

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum Field implements TFieldIdEnum {

    FILE_BASE_NAME((short) 1, "fileBaseName"),
    DIR_PATH((short) 2, "dirPath"),
    FILE_TYPE((short) 3, "fileType"),
    RATIO_CAPTURE_SIZE((short) 4, "ratioCaptureSize"),
    PIXEL_CAPTURE_SIZE((short) 5, "pixelCaptureSize"),
    INCLUDE_DEVICE_WINDOW((short) 6, "includeDeviceWindow"),
    INCLUDE_POINTER((short) 7, "includePointer");

    /**
     * Filled once by the static block from every constant, so findByName resolves exactly the
     * names listed above.
     */
    private static final Map<String, Field> byName = new HashMap<String, Field>();
    private final short _thriftId;
    private final String _fieldName;

    static {
      for (Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * An unknown id returns null rather than throwing, which lets callers probe ids; use
     * findByThriftIdOrThrow when an absent field is an error.
     */
    public static Field findByThriftId(int fieldId) {
      switch (fieldId) {
        case 1:
          return FILE_BASE_NAME;
        case 2:
          return DIR_PATH;
        case 3:
          return FILE_TYPE;
        case 4:
          return RATIO_CAPTURE_SIZE;
        case 5:
          return PIXEL_CAPTURE_SIZE;
        case 6:
          return INCLUDE_DEVICE_WINDOW;
        case 7:
          return INCLUDE_POINTER;

        default:
          return null;
      }
    }


    /**
     * For example, fieldId 9 throws IllegalArgumentException with the message "Field 9 doesn't
     * exist!".
     */
    public static Field findByThriftIdOrThrow(int fieldId) {
      Field field = findByThriftId(fieldId);
      if (field == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return field;
    }


    /**
     * The lookup is case-sensitive, and unknown names give null, as HashMap.get does.
     */
    public static Field findByName(String name) {
      return byName.get(name);
    }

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


  /**
   * Per-field metadata keyed by Field: fileBaseName and dirPath are DEFAULT, and the five others
   * are OPTIONAL.
   */
  public static final Map<Field, FieldMetaData> METADATA_MAP;

  static {
    // EnumMap keeps entries in declaration order; the map is wrapped as unmodifiable before it is
    // published, so callers cannot alter it.
    Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
    tmpMap.put(Field.FILE_BASE_NAME, new FieldMetaData("fileBaseName", org.apache.thrift.TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(Field.DIR_PATH, new FieldMetaData("dirPath", org.apache.thrift.TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(Field.FILE_TYPE, new FieldMetaData("fileType", org.apache.thrift.TFieldRequirementType.OPTIONAL,
        new EnumMetaData(TType.ENUM, VideoFormat.class)));
    tmpMap.put(Field.RATIO_CAPTURE_SIZE, new FieldMetaData("ratioCaptureSize", org.apache.thrift.TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(Field.PIXEL_CAPTURE_SIZE, new FieldMetaData("pixelCaptureSize", org.apache.thrift.TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(Field.INCLUDE_DEVICE_WINDOW, new FieldMetaData("includeDeviceWindow", org.apache.thrift.TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(Field.INCLUDE_POINTER, new FieldMetaData("includePointer", org.apache.thrift.TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.BOOL)));

    METADATA_MAP = Collections.unmodifiableMap(tmpMap);
    // Registers the map in Thrift's class-keyed metadata registry, so generic Thrift code can look
    // up this struct's fields by class.
    FieldMetaData.addStructMetaDataMap(RecordingSettings.class, METADATA_MAP);
  }

  /**
   * Leaves every field absent: the strings and the enum are null, and no isset bit is on.
   */
  public RecordingSettings() {
  }

  /**
   * Sets only the two string fields; all optional fields stay unset.
   */
  public RecordingSettings(
      String fileBaseName,
      String dirPath) {
    this();
    this.fileBaseName = fileBaseName;
    this.dirPath = dirPath;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RecordingSettings(RecordingSettings other) {
    // Clearing and then OR-ing gives this copy exactly other's presence flags in its own BitSet,
    // so later set or unset calls on one object do not affect the other.
    issetBits.clear();
    issetBits.or(other.issetBits);
    // String references are shared, which is enough because String is immutable.
    if (other.isSetFileBaseName()) {
      this.fileBaseName = other.fileBaseName;
    }
    if (other.isSetDirPath()) {
      this.dirPath = other.dirPath;
    }
    if (other.isSetFileType()) {
      this.fileType = other.fileType;
    }
    // Primitive values are copied whether or not they are set, so an unset field carries over
    // other's stored value, still hidden behind the copied presence bits.
    this.ratioCaptureSize = other.ratioCaptureSize;
    this.pixelCaptureSize = other.pixelCaptureSize;
    this.includeDeviceWindow = other.includeDeviceWindow;
    this.includePointer = other.includePointer;
  }

  public RecordingSettings copy() {
    return new RecordingSettings(this);
  }

  /**
   * Resets both the presence bit and the value of each primitive, so after clear the getters
   * return 0, 0.0 or false, and every isSet method returns false.
   */
  @Override
  public void clear() {
    this.fileBaseName = null;
    this.dirPath = null;
    this.fileType = null;
    setRatioCaptureSizeIsSet(false);
    this.ratioCaptureSize = 0.0;
    setPixelCaptureSizeIsSet(false);
    this.pixelCaptureSize = 0;
    setIncludeDeviceWindowIsSet(false);
    this.includeDeviceWindow = false;
    setIncludePointerIsSet(false);
    this.includePointer = false;
  }

  public String getFileBaseName() {
    return this.fileBaseName;
  }

  public RecordingSettings setFileBaseName(String fileBaseName) {
    this.fileBaseName = fileBaseName;
    return this;
  }

  /**
   * For the string and enum fields, unsetting just nulls the reference, because presence is read
   * from the value itself.
   */
  public void unsetFileBaseName() {
    this.fileBaseName = null;
  }

  /**
   * Returns true if field fileBaseName is set (has been assigned a value) and false otherwise
   */
  public boolean isSetFileBaseName() {
    return this.fileBaseName != null;
  }

  /**
   * Passing true has no effect: the field becomes present only once a non-null value is assigned
   * through the setter.
   */
  public void setFileBaseNameIsSet(boolean value) {
    if (!value) {
      this.fileBaseName = null;
    }
  }

  public String getDirPath() {
    return this.dirPath;
  }

  public RecordingSettings setDirPath(String dirPath) {
    this.dirPath = dirPath;
    return this;
  }

  public void unsetDirPath() {
    this.dirPath = null;
  }

  /**
   * Returns true if field dirPath is set (has been assigned a value) and false otherwise
   */
  public boolean isSetDirPath() {
    return this.dirPath != null;
  }

  public void setDirPathIsSet(boolean value) {
    if (!value) {
      this.dirPath = null;
    }
  }

  /**
   * @see VideoFormat
   */
  public VideoFormat getFileType() {
    return this.fileType;
  }

  /**
   * @see VideoFormat
   */
  public RecordingSettings setFileType(VideoFormat fileType) {
    this.fileType = fileType;
    return this;
  }

  public void unsetFileType() {
    this.fileType = null;
  }

  /**
   * Returns true if field fileType is set (has been assigned a value) and false otherwise
   */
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

  /**
   * Stores the value and turns on its presence bit; returning this lets calls chain, as in new
   * RecordingSettings().setRatioCaptureSize(0.5).setIncludePointer(true).
   */
  public RecordingSettings setRatioCaptureSize(double ratioCaptureSize) {
    this.ratioCaptureSize = ratioCaptureSize;
    setRatioCaptureSizeIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit. The old value stays in the field and getRatioCaptureSize still
   * returns it, but write, isEqualTo, compareFields and toString ignore it.
   */
  public void unsetRatioCaptureSize() {
    issetBits.clear(RATIO_CAPTURE_SIZE_ISSET_ID);
  }

  /**
   * Returns true if field ratioCaptureSize is set (has been assigned a value) and false otherwise
   */
  public boolean isSetRatioCaptureSize() {
    return issetBits.get(RATIO_CAPTURE_SIZE_ISSET_ID);
  }

  public void setRatioCaptureSizeIsSet(boolean value) {
    issetBits.set(RATIO_CAPTURE_SIZE_ISSET_ID, value);
  }

  /**
   * Returns the stored int even when unset, so a fresh struct gives 0; check isSetPixelCaptureSize
   * to tell an explicit 0 from absence.
   */
  public int getPixelCaptureSize() {
    return this.pixelCaptureSize;
  }

  /**
   * Setting 0 still marks the field present, so write will send it.
   */
  public RecordingSettings setPixelCaptureSize(int pixelCaptureSize) {
    this.pixelCaptureSize = pixelCaptureSize;
    setPixelCaptureSizeIsSet(true);
    return this;
  }

  public void unsetPixelCaptureSize() {
    issetBits.clear(PIXEL_CAPTURE_SIZE_ISSET_ID);
  }

  /**
   * Returns true if field pixelCaptureSize is set (has been assigned a value) and false otherwise
   */
  public boolean isSetPixelCaptureSize() {
    return issetBits.get(PIXEL_CAPTURE_SIZE_ISSET_ID);
  }

  public void setPixelCaptureSizeIsSet(boolean value) {
    issetBits.set(PIXEL_CAPTURE_SIZE_ISSET_ID, value);
  }

  /**
   * Returns false both when the flag was set to false and when it was never set; only
   * isSetIncludeDeviceWindow distinguishes the two.
   */
  public boolean isIncludeDeviceWindow() {
    return this.includeDeviceWindow;
  }

  public RecordingSettings setIncludeDeviceWindow(boolean includeDeviceWindow) {
    this.includeDeviceWindow = includeDeviceWindow;
    setIncludeDeviceWindowIsSet(true);
    return this;
  }

  public void unsetIncludeDeviceWindow() {
    issetBits.clear(INCLUDE_DEVICE_WINDOW_ISSET_ID);
  }

  /**
   * Returns true if field includeDeviceWindow is set (has been assigned a value) and false otherwise
   */
  public boolean isSetIncludeDeviceWindow() {
    return issetBits.get(INCLUDE_DEVICE_WINDOW_ISSET_ID);
  }

  public void setIncludeDeviceWindowIsSet(boolean value) {
    issetBits.set(INCLUDE_DEVICE_WINDOW_ISSET_ID, value);
  }

  /**
   * Same rule as includeDeviceWindow: false may mean unset, so check isSetIncludePointer.
   */
  public boolean isIncludePointer() {
    return this.includePointer;
  }

  public RecordingSettings setIncludePointer(boolean includePointer) {
    this.includePointer = includePointer;
    setIncludePointerIsSet(true);
    return this;
  }

  public void unsetIncludePointer() {
    issetBits.clear(INCLUDE_POINTER_ISSET_ID);
  }

  /**
   * Returns true if field includePointer is set (has been assigned a value) and false otherwise
   */
  public boolean isSetIncludePointer() {
    return issetBits.get(INCLUDE_POINTER_ISSET_ID);
  }

  public void setIncludePointerIsSet(boolean value) {
    issetBits.set(INCLUDE_POINTER_ISSET_ID, value);
  }

  /**
   * A null value unsets the field; any other value is cast to the field's Java type and unboxed. A
   * value of the wrong type throws ClassCastException. For example,
   * setField(Field.PIXEL_CAPTURE_SIZE, 720) stores 720 and turns on bit 1.
   */
  public void setField(Field field, Object value) {
    switch (field) {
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
          setFileType((VideoFormat)value);
        }
        break;

      case RATIO_CAPTURE_SIZE:
        if (value == null) {
          unsetRatioCaptureSize();
        } else {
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

      case INCLUDE_POINTER:
        if (value == null) {
          unsetIncludePointer();
        } else {
          setIncludePointer((Boolean)value);
        }
        break;

    }
  }

  /**
   * Primitive values come back boxed even when unset, so PIXEL_CAPTURE_SIZE on a fresh struct
   * gives 0, not null; use isSetField to tell them apart.
   */
  public Object getField(Field field) {
    switch (field) {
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

      case INCLUDE_POINTER:
        return new Boolean(isIncludePointer());

    }
    // Reached only if the switch has no case for a constant; a null field already fails inside the
    // switch with a NullPointerException.
    throw new IllegalStateException();
  }

  /**
   * Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise
   */
  public boolean isSetField(Field field) {
    // Rejects null explicitly with IllegalArgumentException, whereas getField and setField fail
    // inside their switch with a NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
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
      case INCLUDE_POINTER:
        return isSetIncludePointer();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof RecordingSettings)
      return isEqualTo((RecordingSettings) that);
    return false;
  }

  /**
   * Compares fields in id order. A field set on one side but not the other makes the structs
   * unequal, and a field unset on both sides is skipped. Only fields set on both sides compare
   * their values, so two structs with pixelCaptureSize unset are equal even if their stored ints
   * differ.
   */
  public boolean isEqualTo(RecordingSettings that) {
    if (that == null)
      return false;

    boolean this_present_fileBaseName = true && this.isSetFileBaseName();
    boolean that_present_fileBaseName = true && that.isSetFileBaseName();
    if (this_present_fileBaseName || that_present_fileBaseName) {
      if (!(this_present_fileBaseName && that_present_fileBaseName))
        return false;
      // The presence check above guarantees both strings are non-null here, so equals cannot
      // throw.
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
      // Primitives compare with == semantics, so 0.5 and 0.50 are equal, while 0.5 and 0.25 are
      // not.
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

    boolean this_present_includePointer = true && this.isSetIncludePointer();
    boolean that_present_includePointer = true && that.isSetIncludePointer();
    if (this_present_includePointer || that_present_includePointer) {
      if (!(this_present_includePointer && that_present_includePointer))
        return false;
      if (this.includePointer != that.includePointer)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * If the classes differ, their names decide the order. Otherwise, each field is checked in id
   * order: an unset field sorts before a set one, two set fields compare by value, and the first
   * difference decides. For example, if this lacks fileBaseName and tother has it, Boolean false
   * compared with true gives -1, so this sorts first.
   */
  public int compareFields(RecordingSettings tother) {
    if (!getClass().equals(tother.getClass())) {
      return getClass().getName().compareTo(tother.getClass().getName());
    }

    int lastComparison;

    lastComparison = Boolean.valueOf(isSetFileBaseName()).compareTo(tother.isSetFileBaseName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileBaseName()) {
      // Reached only when both sides are set, because a presence mismatch has already returned
      // above.
      lastComparison = TBaseHelper.compareTo(this.fileBaseName, tother.fileBaseName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDirPath()).compareTo(tother.isSetDirPath());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDirPath()) {
      lastComparison = TBaseHelper.compareTo(this.dirPath, tother.dirPath);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFileType()).compareTo(tother.isSetFileType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFileType()) {
      lastComparison = TBaseHelper.compareTo(this.fileType, tother.fileType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRatioCaptureSize()).compareTo(tother.isSetRatioCaptureSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRatioCaptureSize()) {
      lastComparison = TBaseHelper.compareTo(this.ratioCaptureSize, tother.ratioCaptureSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPixelCaptureSize()).compareTo(tother.isSetPixelCaptureSize());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPixelCaptureSize()) {
      lastComparison = TBaseHelper.compareTo(this.pixelCaptureSize, tother.pixelCaptureSize);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIncludeDeviceWindow()).compareTo(tother.isSetIncludeDeviceWindow());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIncludeDeviceWindow()) {
      lastComparison = TBaseHelper.compareTo(this.includeDeviceWindow, tother.includeDeviceWindow);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIncludePointer()).compareTo(tother.isSetIncludePointer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIncludePointer()) {
      lastComparison = TBaseHelper.compareTo(this.includePointer, tother.includePointer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Unknown ids give null here, as in Field.findByThriftId.
   */
  public Field findFieldById(int fieldId) {
    return Field.findByThriftId(fieldId);
  }

  /**
   * Reads fields in any order until a STOP marker. An unknown id, or a known id with an unexpected
   * wire type, is skipped, so a stream with extra fields still parses. Fields are assigned onto
   * the current object without clearing it first, so any field missing from the stream keeps its
   * earlier value and presence.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true) {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.id) {
        case 1: // FILE_BASE_NAME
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
            // The wire integer is mapped through VideoFormat.findByValue, and whatever that
            // returns becomes fileType.
            this.fileType = VideoFormat.findByValue(iprot.readI32());
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // RATIO_CAPTURE_SIZE
          if (field.type == TType.DOUBLE) {
            this.ratioCaptureSize = iprot.readDouble();
            // Each primitive read also turns on its bit; without that, write and isEqualTo would
            // treat the value just read as absent.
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
        case 7: // INCLUDE_POINTER
          if (field.type == TType.BOOL) {
            this.includePointer = iprot.readBool();
            setIncludePointerIsSet(true);
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // readFieldEnd runs after every field, including skipped ones, so the protocol stays aligned
      // for the next readFieldBegin.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the whole struct is consumed; validate currently checks nothing, so any mix of
    // present fields is accepted.
    validate();
  }

  /**
   * Emits the present fields in id order 1 to 7, followed by the STOP marker that ends read's
   * loop. Absent fields are left out entirely, so a reader sees them as unset rather than as zero
   * or false.
   */
  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.fileBaseName != null) {
      oprot.writeFieldBegin(FILE_BASE_NAME_FIELD_DESC);
      oprot.writeString(this.fileBaseName);
      oprot.writeFieldEnd();
    }
    if (this.dirPath != null) {
      oprot.writeFieldBegin(DIR_PATH_FIELD_DESC);
      oprot.writeString(this.dirPath);
      oprot.writeFieldEnd();
    }
    // Both tests check the same thing, since isSetFileType is fileType != null.
    if (this.fileType != null) {
      if (isSetFileType()) {
        oprot.writeFieldBegin(FILE_TYPE_FIELD_DESC);
        // The enum goes on the wire as its getValue integer, which read maps back through
        // findByValue.
        oprot.writeI32(this.fileType.getValue());
        oprot.writeFieldEnd();
      }
    }
    if (isSetRatioCaptureSize()) {
      oprot.writeFieldBegin(RATIO_CAPTURE_SIZE_FIELD_DESC);
      oprot.writeDouble(this.ratioCaptureSize);
      oprot.writeFieldEnd();
    }
    if (isSetPixelCaptureSize()) {
      oprot.writeFieldBegin(PIXEL_CAPTURE_SIZE_FIELD_DESC);
      oprot.writeI32(this.pixelCaptureSize);
      oprot.writeFieldEnd();
    }
    if (isSetIncludeDeviceWindow()) {
      oprot.writeFieldBegin(INCLUDE_DEVICE_WINDOW_FIELD_DESC);
      oprot.writeBool(this.includeDeviceWindow);
      oprot.writeFieldEnd();
    }
    if (isSetIncludePointer()) {
      oprot.writeFieldBegin(INCLUDE_POINTER_FIELD_DESC);
      oprot.writeBool(this.includePointer);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // fileBaseName and dirPath are always printed, with null shown as "null", while optional
    // fields appear only when set. For example, a struct built with ("clip", "dir") and then
    // setPixelCaptureSize(640) prints RecorgingType(fileBaseName:clip, dirPath:dir,
    // pixelCaptureSize:640).
    StringBuilder sb = new StringBuilder("RecorgingType(");
    boolean first = true;

    sb.append("fileBaseName:");
    if (this.fileBaseName == null) {
      sb.append("null");
    } else {
      sb.append(this.fileBaseName);
    }
    // first becomes false after the first entry, so every later entry is preceded by ", ".
    first = false;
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
    if (isSetIncludePointer()) {
      if (!first) sb.append(", ");
      sb.append("includePointer:");
      sb.append(this.includePointer);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * With no checks, read and write both accept a struct whose fileBaseName and dirPath are null.
   */
  public void validate() throws TException {
    // no checks
  }

  /**
   * Serializes this struct with the compact protocol onto the object stream, wrapping any
   * TException in an IOException that keeps the original as its cause.
   */
  private void writeCompact(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Replaces issetBits with a fresh BitSet before reading, so presence comes only from the stream;
   * BitSet grows past its size hint of 1 as bits 0 to 3 are set.
   */
  private void readCompact(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      issetBits = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Same result as copy: a new struct built by the copy constructor.
   */
  @Override
  public TBase deepCopy() {
    return copy();
  }

  /**
   * The TBase generic methods cast their TFieldIdEnum to Field, so passing another struct's field
   * enum throws ClassCastException.
   */
  @Override
  public void setFieldValue(TFieldIdEnum tFieldIdEnum, Object o) {
    setField((Field)tFieldIdEnum, o);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum tFieldIdEnum) {
    return getField((Field)tFieldIdEnum);
  }

  @Override
  public boolean isSet(TFieldIdEnum tFieldIdEnum) {
    return isSetField((Field)tFieldIdEnum);
  }

  @Override
  public TFieldIdEnum fieldForId(int i) {
    return findFieldById(i);
  }

  /**
   * The cast runs before compareFields, so an object that is not a RecordingSettings throws
   * ClassCastException; the class-name branch there is reached only for subclasses.
   */
  @Override
  public int compareTo(Object o) {
    return compareFields((RecordingSettings) o);
  }

}
