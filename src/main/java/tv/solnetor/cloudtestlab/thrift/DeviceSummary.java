/*
 * Holds one device's descriptive record as an Apache Thrift struct of 24 numbered fields and
 * converts it to and from a TProtocol stream. The nested _Fields enum maps each wire id and each
 * field name to a constant, and metaDataMap gives each field's Thrift type to reflective Thrift
 * tooling. Object fields count as present when they are non-null. The three int fields width,
 * height and points keep their presence in a shared bit vector, which the int setters, clear, the
 * copy constructor and read keep in step with the values. read fills fields from a protocol stream
 * and write emits them in ascending id order; Java serialization goes through the same pair using
 * the compact protocol.
 */
package tv.solnetor.cloudtestlab.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so generic Thrift code can read, write, copy, compare and inspect fields
 * through _Fields. Implements Serializable so instances can also travel through Java object
 * streams. Cloneable is declared, but copying is done by the copy constructor and deepCopy.
 */
public class DeviceSummary implements Serializable, Cloneable, TBase<DeviceSummary, DeviceSummary._Fields> {

  /**
   * Struct name passed to writeStructBegin. Text-based protocols may emit it; binary and compact
   * encodings identify fields only by id.
   */
  private static final TStruct STRUCT_DESC = new TStruct("DeviceSummary");

  /**
   * Each descriptor bundles a field name, a wire type and a field id for writeFieldBegin. The id
   * and type here must match the case numbers and type checks in read. Otherwise a value written
   * by this class would be skipped when read back rather than assigned.
   */
  private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short)1);
  private static final TField MODEL_NAME_FIELD_DESC = new TField("modelName", TType.STRING, (short)2);
  private static final TField BOARD_NAME_FIELD_DESC = new TField("boardName", TType.STRING, (short)3);
  private static final TField ANDROID_VERSION_FIELD_DESC = new TField("androidVersion", TType.STRING, (short)4);
  private static final TField PRODUCT_NAME_FIELD_DESC = new TField("productName", TType.STRING, (short)5);
  private static final TField SUB_DOMAIN_NAME_FIELD_DESC = new TField("subDomainName", TType.STRING, (short)6);
  /**
   * Marked STRUCT, so write hands the nested YearMonthDay its own write call instead of a scalar
   * write.
   */
  private static final TField RELEASE_DAY_FIELD_DESC = new TField("releaseDay", TType.STRUCT, (short)7);
  private static final TField WIDTH_FIELD_DESC = new TField("width", TType.I32, (short)8);
  private static final TField HEIGHT_FIELD_DESC = new TField("height", TType.I32, (short)9);
  private static final TField CARRIER_FIELD_DESC = new TField("carrier", TType.STRING, (short)10);
  private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", TType.STRING, (short)11);
  private static final TField CARRIER_PAGE_URL_FIELD_DESC = new TField("carrierPageUrl", TType.STRING, (short)12);
  private static final TField MANUFACTURER_PAGE_URL_FIELD_DESC = new TField("manufacturerPageUrl", TType.STRING, (short)13);
  private static final TField WIKIPEDIA_PAGE_URL_FIELD_DESC = new TField("wikipediaPageUrl", TType.STRING, (short)14);
  private static final TField MANUAL_PAGE_URL_FIELD_DESC = new TField("manualPageUrl", TType.STRING, (short)15);
  private static final TField PROCESSOR_FIELD_DESC = new TField("processor", TType.STRING, (short)16);
  private static final TField GPU_FIELD_DESC = new TField("gpu", TType.STRING, (short)17);
  private static final TField RAM_FIELD_DESC = new TField("ram", TType.STRING, (short)18);
  private static final TField ROM_FIELD_DESC = new TField("rom", TType.STRING, (short)19);
  /**
   * Marked LIST. The element type is declared separately as STRUCT in the TList header that write
   * builds for each element list.
   */
  private static final TField EXTENDED_FIELDS_FIELD_DESC = new TField("extendedFields", TType.LIST, (short)20);
  private static final TField POINTS_FIELD_DESC = new TField("points", TType.I32, (short)21);
  private static final TField NOT_AVAILABLE_FUNCTIONS_FIELD_DESC = new TField("notAvailableFunctions", TType.STRING, (short)22);
  private static final TField BUILD_ID_FIELD_DESC = new TField("buildId", TType.STRING, (short)23);
  private static final TField IMEI_FIELD_DESC = new TField("imei", TType.STRING, (short)24);

  /**
   * The public String fields double as presence flags: null means unset. The isSetX methods test
   * exactly that, and write omits null fields from the output.
   */
  public String deviceId;
  public String modelName;
  public String boardName;
  public String androidVersion;
  public String productName;
  public String subDomainName;
  /**
   * Held by reference. setReleaseDay stores the caller's object, so later changes by the caller
   * show through here; only the copy constructor makes an independent YearMonthDay.
   */
  public YearMonthDay releaseDay;
  /**
   * A primitive cannot be null, so its presence is tracked by bit __WIDTH_ISSET_ID in
   * __isset_bit_vector rather than by the value. A width of 0 can therefore be either unset or
   * explicitly set to 0.
   */
  public int width;
  public int height;
  public String carrier;
  public String manufacturer;
  public String carrierPageUrl;
  public String manufacturerPageUrl;
  public String wikipediaPageUrl;
  public String manualPageUrl;
  public String processor;
  public String gpu;
  public String ram;
  public String rom;
  /**
   * Null means unset. An empty list still counts as set: isSetExtendedFields is true for it, and
   * write emits a zero-length list.
   */
  public List<ExtendedField> extendedFields;
  /**
   * Presence is tracked by bit __POINTS_ISSET_ID, the same way as width and height.
   */
  public int points;
  public String notAvailableFunctions;
  public String buildId;
  public String imei;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant pairs the numeric Thrift id with the field name. findByThriftId maps ids to
     * constants, and the static block maps names to constants.
     */
    DEVICE_ID((short)1, "deviceId"),
    MODEL_NAME((short)2, "modelName"),
    BOARD_NAME((short)3, "boardName"),
    ANDROID_VERSION((short)4, "androidVersion"),
    PRODUCT_NAME((short)5, "productName"),
    SUB_DOMAIN_NAME((short)6, "subDomainName"),
    RELEASE_DAY((short)7, "releaseDay"),
    WIDTH((short)8, "width"),
    HEIGHT((short)9, "height"),
    CARRIER((short)10, "carrier"),
    MANUFACTURER((short)11, "manufacturer"),
    CARRIER_PAGE_URL((short)12, "carrierPageUrl"),
    MANUFACTURER_PAGE_URL((short)13, "manufacturerPageUrl"),
    WIKIPEDIA_PAGE_URL((short)14, "wikipediaPageUrl"),
    MANUAL_PAGE_URL((short)15, "manualPageUrl"),
    PROCESSOR((short)16, "processor"),
    GPU((short)17, "gpu"),
    RAM((short)18, "ram"),
    ROM((short)19, "rom"),
    EXTENDED_FIELDS((short)20, "extendedFields"),
    POINTS((short)21, "points"),
    NOT_AVAILABLE_FUNCTIONS((short)22, "notAvailableFunctions"),
    BUILD_ID((short)23, "buildId"),
    IMEI((short)24, "imei");

    /**
     * Name-to-constant index filled once during enum initialization. It is only read afterwards,
     * through findByName.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Registers every constant under its field name, for example "deviceId" maps to DEVICE_ID.
      // Lookups are exact-match and case-sensitive.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Hand-written id-to-constant switch. For example, id 8 returns WIDTH and id 24 returns
      // IMEI. Id 0, negative ids and ids above 24 fall to default.
      switch(fieldId) {
        case 1: // DEVICE_ID
          return DEVICE_ID;
        case 2: // MODEL_NAME
          return MODEL_NAME;
        case 3: // BOARD_NAME
          return BOARD_NAME;
        case 4: // ANDROID_VERSION
          return ANDROID_VERSION;
        case 5: // PRODUCT_NAME
          return PRODUCT_NAME;
        case 6: // SUB_DOMAIN_NAME
          return SUB_DOMAIN_NAME;
        case 7: // RELEASE_DAY
          return RELEASE_DAY;
        case 8: // WIDTH
          return WIDTH;
        case 9: // HEIGHT
          return HEIGHT;
        case 10: // CARRIER
          return CARRIER;
        case 11: // MANUFACTURER
          return MANUFACTURER;
        case 12: // CARRIER_PAGE_URL
          return CARRIER_PAGE_URL;
        case 13: // MANUFACTURER_PAGE_URL
          return MANUFACTURER_PAGE_URL;
        case 14: // WIKIPEDIA_PAGE_URL
          return WIKIPEDIA_PAGE_URL;
        case 15: // MANUAL_PAGE_URL
          return MANUAL_PAGE_URL;
        case 16: // PROCESSOR
          return PROCESSOR;
        case 17: // GPU
          return GPU;
        case 18: // RAM
          return RAM;
        case 19: // ROM
          return ROM;
        case 20: // EXTENDED_FIELDS
          return EXTENDED_FIELDS;
        case 21: // POINTS
          return POINTS;
        case 22: // NOT_AVAILABLE_FUNCTIONS
          return NOT_AVAILABLE_FUNCTIONS;
        case 23: // BUILD_ID
          return BUILD_ID;
        case 24: // IMEI
          return IMEI;
        // Unknown ids return null instead of throwing. This lets callers such as fieldForId test
        // for fields this class does not know.
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Delegates to the null-returning lookup and turns its null into an exception. For example,
      // id 25 yields IllegalArgumentException with the message "Field 25 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Returns null for a name with no field, and for a differently cased name such as
      // "DeviceId".
      return byName.get(name);
    }

    /**
     * Fixed at construction from the enum constant's arguments. getThriftFieldId and getFieldName
     * return these values unchanged.
     */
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
  private static final int __WIDTH_ISSET_ID = 0;
  /**
   * Bit index within __isset_bit_vector for height. Each int field needs a distinct index so that
   * setting one field does not mark another as present.
   */
  private static final int __HEIGHT_ISSET_ID = 1;
  /**
   * Bit index for points, the third and last tracked int field.
   */
  private static final int __POINTS_ISSET_ID = 2;
  /**
   * Presence flags for the three int fields, at bits 0, 1 and 2. A fresh instance has all bits
   * clear, so all three ints start unset even though their values are 0.
   */
  private BitSet __isset_bit_vector = new BitSet(3);

  /**
   * Unmodifiable after the static block. Reflective Thrift tools look up each field's requirement
   * level and value type here.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps entries in _Fields declaration order, which is ascending id order.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.DEVICE_ID, new FieldMetaData("deviceId", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MODEL_NAME, new FieldMetaData("modelName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.BOARD_NAME, new FieldMetaData("boardName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.ANDROID_VERSION, new FieldMetaData("androidVersion", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.PRODUCT_NAME, new FieldMetaData("productName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SUB_DOMAIN_NAME, new FieldMetaData("subDomainName", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RELEASE_DAY, new FieldMetaData("releaseDay", TFieldRequirementType.DEFAULT, 
        new StructMetaData(TType.STRUCT, YearMonthDay.class)));
    tmpMap.put(_Fields.WIDTH, new FieldMetaData("width", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.HEIGHT, new FieldMetaData("height", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.CARRIER, new FieldMetaData("carrier", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MANUFACTURER, new FieldMetaData("manufacturer", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CARRIER_PAGE_URL, new FieldMetaData("carrierPageUrl", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MANUFACTURER_PAGE_URL, new FieldMetaData("manufacturerPageUrl", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.WIKIPEDIA_PAGE_URL, new FieldMetaData("wikipediaPageUrl", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MANUAL_PAGE_URL, new FieldMetaData("manualPageUrl", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.PROCESSOR, new FieldMetaData("processor", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.GPU, new FieldMetaData("gpu", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RAM, new FieldMetaData("ram", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.ROM, new FieldMetaData("rom", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    // The only field marked OPTIONAL; all others are DEFAULT. This matches write, which guards the
    // list with isSetExtendedFields, and toString, which prints the list only when it is set.
    tmpMap.put(_Fields.EXTENDED_FIELDS, new FieldMetaData("extendedFields", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, ExtendedField.class))));
    tmpMap.put(_Fields.POINTS, new FieldMetaData("points", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.NOT_AVAILABLE_FUNCTIONS, new FieldMetaData("notAvailableFunctions", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.BUILD_ID, new FieldMetaData("buildId", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.IMEI, new FieldMetaData("imei", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
    // Wrapping prevents callers from changing the shared metadata at run time.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this class's metadata with Thrift's global registry, so FieldMetaData lookups by
    // class can find it.
    FieldMetaData.addStructMetaDataMap(DeviceSummary.class, metaDataMap);
  }

  /**
   * Leaves every object field null and every presence bit clear, so a new instance reports every
   * field as unset.
   */
  public DeviceSummary() {
  }

  /**
   * Takes every field except extendedFields, which stays null and therefore unset. Strings and
   * releaseDay are stored by reference.
   */
  public DeviceSummary(
    String deviceId,
    String modelName,
    String boardName,
    String androidVersion,
    String productName,
    String subDomainName,
    YearMonthDay releaseDay,
    int width,
    int height,
    String carrier,
    String manufacturer,
    String carrierPageUrl,
    String manufacturerPageUrl,
    String wikipediaPageUrl,
    String manualPageUrl,
    String processor,
    String gpu,
    String ram,
    String rom,
    int points,
    String notAvailableFunctions,
    String buildId,
    String imei)
  {
    // Runs the empty constructor first; instance field initializers, including the bit vector,
    // have already run by then.
    this();
    this.deviceId = deviceId;
    this.modelName = modelName;
    this.boardName = boardName;
    this.androidVersion = androidVersion;
    this.productName = productName;
    this.subDomainName = subDomainName;
    this.releaseDay = releaseDay;
    this.width = width;
    // Passing a value marks the int as set even when that value is 0. For example, width 0 here
    // gives isSetWidth() true, unlike a freshly constructed instance.
    setWidthIsSet(true);
    this.height = height;
    setHeightIsSet(true);
    this.carrier = carrier;
    this.manufacturer = manufacturer;
    this.carrierPageUrl = carrierPageUrl;
    this.manufacturerPageUrl = manufacturerPageUrl;
    this.wikipediaPageUrl = wikipediaPageUrl;
    this.manualPageUrl = manualPageUrl;
    this.processor = processor;
    this.gpu = gpu;
    this.ram = ram;
    this.rom = rom;
    this.points = points;
    setPointsIsSet(true);
    this.notAvailableFunctions = notAvailableFunctions;
    this.buildId = buildId;
    this.imei = imei;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public DeviceSummary(DeviceSummary other) {
    // Copies presence bits before the values. OR-ing into a cleared set makes this instance's
    // flags equal to other's for width, height and points.
    __isset_bit_vector.clear();
    // BitSet.or copies the bits into this instance's own BitSet, so later flag changes on either
    // object do not affect the other.
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings are immutable, so sharing the reference is enough for a deep copy. Unset (null)
    // fields stay null here.
    if (other.isSetDeviceId()) {
      this.deviceId = other.deviceId;
    }
    if (other.isSetModelName()) {
      this.modelName = other.modelName;
    }
    if (other.isSetBoardName()) {
      this.boardName = other.boardName;
    }
    if (other.isSetAndroidVersion()) {
      this.androidVersion = other.androidVersion;
    }
    if (other.isSetProductName()) {
      this.productName = other.productName;
    }
    if (other.isSetSubDomainName()) {
      this.subDomainName = other.subDomainName;
    }
    if (other.isSetReleaseDay()) {
      // YearMonthDay is mutable, so its copy constructor is used. Without it, both DeviceSummary
      // objects would share and co-modify one date object.
      this.releaseDay = new YearMonthDay(other.releaseDay);
    }
    // Int values are copied whether or not their presence bit is set, so an unset-but-nonzero
    // value carries over along with its clear flag.
    this.width = other.width;
    this.height = other.height;
    if (other.isSetCarrier()) {
      this.carrier = other.carrier;
    }
    if (other.isSetManufacturer()) {
      this.manufacturer = other.manufacturer;
    }
    if (other.isSetCarrierPageUrl()) {
      this.carrierPageUrl = other.carrierPageUrl;
    }
    if (other.isSetManufacturerPageUrl()) {
      this.manufacturerPageUrl = other.manufacturerPageUrl;
    }
    if (other.isSetWikipediaPageUrl()) {
      this.wikipediaPageUrl = other.wikipediaPageUrl;
    }
    if (other.isSetManualPageUrl()) {
      this.manualPageUrl = other.manualPageUrl;
    }
    if (other.isSetProcessor()) {
      this.processor = other.processor;
    }
    if (other.isSetGpu()) {
      this.gpu = other.gpu;
    }
    if (other.isSetRam()) {
      this.ram = other.ram;
    }
    if (other.isSetRom()) {
      this.rom = other.rom;
    }
    // Builds a new list and copies each ExtendedField through its copy constructor. Neither the
    // list nor its elements are shared with other, so editing one side's list leaves the other
    // untouched.
    if (other.isSetExtendedFields()) {
      List<ExtendedField> __this__extendedFields = new ArrayList<ExtendedField>();
      for (ExtendedField other_element : other.extendedFields) {
        __this__extendedFields.add(new ExtendedField(other_element));
      }
      this.extendedFields = __this__extendedFields;
    }
    // Copied unconditionally, like width and height; its presence bit already came across in the
    // OR above.
    this.points = other.points;
    if (other.isSetNotAvailableFunctions()) {
      this.notAvailableFunctions = other.notAvailableFunctions;
    }
    if (other.isSetBuildId()) {
      this.buildId = other.buildId;
    }
    if (other.isSetImei()) {
      this.imei = other.imei;
    }
  }

  /**
   * Returns a fresh independent instance through the copy constructor; this object is not
   * modified.
   */
  public DeviceSummary deepCopy() {
    return new DeviceSummary(this);
  }

  /**
   * Resets the instance to the same state as a new DeviceSummary(): object fields null, and int
   * fields 0 with their presence bits cleared.
   */
  @Override
  public void clear() {
    this.deviceId = null;
    this.modelName = null;
    this.boardName = null;
    this.androidVersion = null;
    this.productName = null;
    this.subDomainName = null;
    this.releaseDay = null;
    // Both the flag and the value are reset. Clearing only the flag would leave the old width
    // visible through getWidth and in equals.
    setWidthIsSet(false);
    this.width = 0;
    setHeightIsSet(false);
    this.height = 0;
    this.carrier = null;
    this.manufacturer = null;
    this.carrierPageUrl = null;
    this.manufacturerPageUrl = null;
    this.wikipediaPageUrl = null;
    this.manualPageUrl = null;
    this.processor = null;
    this.gpu = null;
    this.ram = null;
    this.rom = null;
    this.extendedFields = null;
    setPointsIsSet(false);
    this.points = 0;
    this.notAvailableFunctions = null;
    this.buildId = null;
    this.imei = null;
  }

  public String getDeviceId() {
    return this.deviceId;
  }

  /**
   * Returns this so calls can be chained, for example new
   * DeviceSummary().setDeviceId(a).setModelName(b). Passing null has the same effect as
   * unsetDeviceId.
   */
  public DeviceSummary setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  /**
   * For object fields, unsetting and nulling are the same operation, because presence is defined
   * by non-null.
   */
  public void unsetDeviceId() {
    this.deviceId = null;
  }

  /** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
  public boolean isSetDeviceId() {
    // An empty string counts as set; only null counts as unset.
    return this.deviceId != null;
  }

  /**
   * Only false has an effect here, by nulling the field. true cannot mark a String as present
   * without a value, so it is ignored.
   */
  public void setDeviceIdIsSet(boolean value) {
    if (!value) {
      this.deviceId = null;
    }
  }

  public String getModelName() {
    return this.modelName;
  }

  public DeviceSummary setModelName(String modelName) {
    this.modelName = modelName;
    return this;
  }

  public void unsetModelName() {
    this.modelName = null;
  }

  /** Returns true if field modelName is set (has been assigned a value) and false otherwise */
  public boolean isSetModelName() {
    return this.modelName != null;
  }

  public void setModelNameIsSet(boolean value) {
    if (!value) {
      this.modelName = null;
    }
  }

  public String getBoardName() {
    return this.boardName;
  }

  public DeviceSummary setBoardName(String boardName) {
    this.boardName = boardName;
    return this;
  }

  public void unsetBoardName() {
    this.boardName = null;
  }

  /** Returns true if field boardName is set (has been assigned a value) and false otherwise */
  public boolean isSetBoardName() {
    return this.boardName != null;
  }

  public void setBoardNameIsSet(boolean value) {
    if (!value) {
      this.boardName = null;
    }
  }

  public String getAndroidVersion() {
    return this.androidVersion;
  }

  public DeviceSummary setAndroidVersion(String androidVersion) {
    this.androidVersion = androidVersion;
    return this;
  }

  public void unsetAndroidVersion() {
    this.androidVersion = null;
  }

  /** Returns true if field androidVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetAndroidVersion() {
    return this.androidVersion != null;
  }

  public void setAndroidVersionIsSet(boolean value) {
    if (!value) {
      this.androidVersion = null;
    }
  }

  public String getProductName() {
    return this.productName;
  }

  public DeviceSummary setProductName(String productName) {
    this.productName = productName;
    return this;
  }

  public void unsetProductName() {
    this.productName = null;
  }

  /** Returns true if field productName is set (has been assigned a value) and false otherwise */
  public boolean isSetProductName() {
    return this.productName != null;
  }

  public void setProductNameIsSet(boolean value) {
    if (!value) {
      this.productName = null;
    }
  }

  public String getSubDomainName() {
    return this.subDomainName;
  }

  public DeviceSummary setSubDomainName(String subDomainName) {
    this.subDomainName = subDomainName;
    return this;
  }

  public void unsetSubDomainName() {
    this.subDomainName = null;
  }

  /** Returns true if field subDomainName is set (has been assigned a value) and false otherwise */
  public boolean isSetSubDomainName() {
    return this.subDomainName != null;
  }

  public void setSubDomainNameIsSet(boolean value) {
    if (!value) {
      this.subDomainName = null;
    }
  }

  public YearMonthDay getReleaseDay() {
    return this.releaseDay;
  }

  /**
   * Stores the given reference. Callers who keep and mutate the YearMonthDay also change this
   * record.
   */
  public DeviceSummary setReleaseDay(YearMonthDay releaseDay) {
    this.releaseDay = releaseDay;
    return this;
  }

  public void unsetReleaseDay() {
    this.releaseDay = null;
  }

  /** Returns true if field releaseDay is set (has been assigned a value) and false otherwise */
  public boolean isSetReleaseDay() {
    return this.releaseDay != null;
  }

  public void setReleaseDayIsSet(boolean value) {
    if (!value) {
      this.releaseDay = null;
    }
  }

  public int getWidth() {
    return this.width;
  }

  /**
   * Assigns the value and raises the presence bit together, so isSetWidth becomes true even for 0.
   */
  public DeviceSummary setWidth(int width) {
    this.width = width;
    setWidthIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; getWidth still returns the old value. equals still compares that
   * value, and write still emits it.
   */
  public void unsetWidth() {
    __isset_bit_vector.clear(__WIDTH_ISSET_ID);
  }

  /** Returns true if field width is set (has been assigned a value) and false otherwise */
  public boolean isSetWidth() {
    // Reads the bit, not the value, so a width set to 0 reports true and a width never set reports
    // false.
    return __isset_bit_vector.get(__WIDTH_ISSET_ID);
  }

  /**
   * Unlike the String variants, both true and false take effect, because the flag is stored
   * separately from the value.
   */
  public void setWidthIsSet(boolean value) {
    __isset_bit_vector.set(__WIDTH_ISSET_ID, value);
  }

  public int getHeight() {
    return this.height;
  }

  /**
   * Same value-plus-flag pairing as setWidth, using bit __HEIGHT_ISSET_ID.
   */
  public DeviceSummary setHeight(int height) {
    this.height = height;
    setHeightIsSet(true);
    return this;
  }

  /**
   * Clears the flag only. The stored height remains and is still written by write.
   */
  public void unsetHeight() {
    __isset_bit_vector.clear(__HEIGHT_ISSET_ID);
  }

  /** Returns true if field height is set (has been assigned a value) and false otherwise */
  public boolean isSetHeight() {
    return __isset_bit_vector.get(__HEIGHT_ISSET_ID);
  }

  public void setHeightIsSet(boolean value) {
    __isset_bit_vector.set(__HEIGHT_ISSET_ID, value);
  }

  public String getCarrier() {
    return this.carrier;
  }

  public DeviceSummary setCarrier(String carrier) {
    this.carrier = carrier;
    return this;
  }

  public void unsetCarrier() {
    this.carrier = null;
  }

  /** Returns true if field carrier is set (has been assigned a value) and false otherwise */
  public boolean isSetCarrier() {
    return this.carrier != null;
  }

  public void setCarrierIsSet(boolean value) {
    if (!value) {
      this.carrier = null;
    }
  }

  public String getManufacturer() {
    return this.manufacturer;
  }

  public DeviceSummary setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
    return this;
  }

  public void unsetManufacturer() {
    this.manufacturer = null;
  }

  /** Returns true if field manufacturer is set (has been assigned a value) and false otherwise */
  public boolean isSetManufacturer() {
    return this.manufacturer != null;
  }

  public void setManufacturerIsSet(boolean value) {
    if (!value) {
      this.manufacturer = null;
    }
  }

  public String getCarrierPageUrl() {
    return this.carrierPageUrl;
  }

  public DeviceSummary setCarrierPageUrl(String carrierPageUrl) {
    this.carrierPageUrl = carrierPageUrl;
    return this;
  }

  public void unsetCarrierPageUrl() {
    this.carrierPageUrl = null;
  }

  /** Returns true if field carrierPageUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetCarrierPageUrl() {
    return this.carrierPageUrl != null;
  }

  public void setCarrierPageUrlIsSet(boolean value) {
    if (!value) {
      this.carrierPageUrl = null;
    }
  }

  public String getManufacturerPageUrl() {
    return this.manufacturerPageUrl;
  }

  public DeviceSummary setManufacturerPageUrl(String manufacturerPageUrl) {
    this.manufacturerPageUrl = manufacturerPageUrl;
    return this;
  }

  public void unsetManufacturerPageUrl() {
    this.manufacturerPageUrl = null;
  }

  /** Returns true if field manufacturerPageUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetManufacturerPageUrl() {
    return this.manufacturerPageUrl != null;
  }

  public void setManufacturerPageUrlIsSet(boolean value) {
    if (!value) {
      this.manufacturerPageUrl = null;
    }
  }

  public String getWikipediaPageUrl() {
    return this.wikipediaPageUrl;
  }

  public DeviceSummary setWikipediaPageUrl(String wikipediaPageUrl) {
    this.wikipediaPageUrl = wikipediaPageUrl;
    return this;
  }

  public void unsetWikipediaPageUrl() {
    this.wikipediaPageUrl = null;
  }

  /** Returns true if field wikipediaPageUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetWikipediaPageUrl() {
    return this.wikipediaPageUrl != null;
  }

  public void setWikipediaPageUrlIsSet(boolean value) {
    if (!value) {
      this.wikipediaPageUrl = null;
    }
  }

  public String getManualPageUrl() {
    return this.manualPageUrl;
  }

  public DeviceSummary setManualPageUrl(String manualPageUrl) {
    this.manualPageUrl = manualPageUrl;
    return this;
  }

  public void unsetManualPageUrl() {
    this.manualPageUrl = null;
  }

  /** Returns true if field manualPageUrl is set (has been assigned a value) and false otherwise */
  public boolean isSetManualPageUrl() {
    return this.manualPageUrl != null;
  }

  public void setManualPageUrlIsSet(boolean value) {
    if (!value) {
      this.manualPageUrl = null;
    }
  }

  public String getProcessor() {
    return this.processor;
  }

  public DeviceSummary setProcessor(String processor) {
    this.processor = processor;
    return this;
  }

  public void unsetProcessor() {
    this.processor = null;
  }

  /** Returns true if field processor is set (has been assigned a value) and false otherwise */
  public boolean isSetProcessor() {
    return this.processor != null;
  }

  public void setProcessorIsSet(boolean value) {
    if (!value) {
      this.processor = null;
    }
  }

  public String getGpu() {
    return this.gpu;
  }

  public DeviceSummary setGpu(String gpu) {
    this.gpu = gpu;
    return this;
  }

  public void unsetGpu() {
    this.gpu = null;
  }

  /** Returns true if field gpu is set (has been assigned a value) and false otherwise */
  public boolean isSetGpu() {
    return this.gpu != null;
  }

  public void setGpuIsSet(boolean value) {
    if (!value) {
      this.gpu = null;
    }
  }

  public String getRam() {
    return this.ram;
  }

  public DeviceSummary setRam(String ram) {
    this.ram = ram;
    return this;
  }

  public void unsetRam() {
    this.ram = null;
  }

  /** Returns true if field ram is set (has been assigned a value) and false otherwise */
  public boolean isSetRam() {
    return this.ram != null;
  }

  public void setRamIsSet(boolean value) {
    if (!value) {
      this.ram = null;
    }
  }

  public String getRom() {
    return this.rom;
  }

  public DeviceSummary setRom(String rom) {
    this.rom = rom;
    return this;
  }

  public void unsetRom() {
    this.rom = null;
  }

  /** Returns true if field rom is set (has been assigned a value) and false otherwise */
  public boolean isSetRom() {
    return this.rom != null;
  }

  public void setRomIsSet(boolean value) {
    if (!value) {
      this.rom = null;
    }
  }

  /**
   * Treats an unset list as size 0, so callers need no null check. Note that isSetExtendedFields
   * still distinguishes null from empty.
   */
  public int getExtendedFieldsSize() {
    return (this.extendedFields == null) ? 0 : this.extendedFields.size();
  }

  /**
   * Returns null, not an empty iterator, when the list is unset. Callers must check for null
   * before iterating.
   */
  public Iterator<ExtendedField> getExtendedFieldsIterator() {
    return (this.extendedFields == null) ? null : this.extendedFields.iterator();
  }

  /**
   * Creates the list on first use, so adding one element to an unset field makes it set with size
   * 1.
   */
  public void addToExtendedFields(ExtendedField elem) {
    if (this.extendedFields == null) {
      this.extendedFields = new ArrayList<ExtendedField>();
    }
    this.extendedFields.add(elem);
  }

  /**
   * Returns the stored list itself. Changes made through it change this record directly.
   */
  public List<ExtendedField> getExtendedFields() {
    return this.extendedFields;
  }

  /**
   * Stores the caller's list without copying, so the caller and this record share it afterwards.
   */
  public DeviceSummary setExtendedFields(List<ExtendedField> extendedFields) {
    this.extendedFields = extendedFields;
    return this;
  }

  public void unsetExtendedFields() {
    this.extendedFields = null;
  }

  /** Returns true if field extendedFields is set (has been assigned a value) and false otherwise */
  public boolean isSetExtendedFields() {
    return this.extendedFields != null;
  }

  public void setExtendedFieldsIsSet(boolean value) {
    if (!value) {
      this.extendedFields = null;
    }
  }

  public int getPoints() {
    return this.points;
  }

  /**
   * Sets the value and its presence bit together, so isSetPoints becomes true even for 0.
   */
  public DeviceSummary setPoints(int points) {
    this.points = points;
    setPointsIsSet(true);
    return this;
  }

  /**
   * Clears only the points flag. The previous value is still returned by getPoints and written by
   * write.
   */
  public void unsetPoints() {
    __isset_bit_vector.clear(__POINTS_ISSET_ID);
  }

  /** Returns true if field points is set (has been assigned a value) and false otherwise */
  public boolean isSetPoints() {
    return __isset_bit_vector.get(__POINTS_ISSET_ID);
  }

  public void setPointsIsSet(boolean value) {
    __isset_bit_vector.set(__POINTS_ISSET_ID, value);
  }

  public String getNotAvailableFunctions() {
    return this.notAvailableFunctions;
  }

  public DeviceSummary setNotAvailableFunctions(String notAvailableFunctions) {
    this.notAvailableFunctions = notAvailableFunctions;
    return this;
  }

  public void unsetNotAvailableFunctions() {
    this.notAvailableFunctions = null;
  }

  /** Returns true if field notAvailableFunctions is set (has been assigned a value) and false otherwise */
  public boolean isSetNotAvailableFunctions() {
    return this.notAvailableFunctions != null;
  }

  public void setNotAvailableFunctionsIsSet(boolean value) {
    if (!value) {
      this.notAvailableFunctions = null;
    }
  }

  public String getBuildId() {
    return this.buildId;
  }

  public DeviceSummary setBuildId(String buildId) {
    this.buildId = buildId;
    return this;
  }

  public void unsetBuildId() {
    this.buildId = null;
  }

  /** Returns true if field buildId is set (has been assigned a value) and false otherwise */
  public boolean isSetBuildId() {
    return this.buildId != null;
  }

  public void setBuildIdIsSet(boolean value) {
    if (!value) {
      this.buildId = null;
    }
  }

  public String getImei() {
    return this.imei;
  }

  public DeviceSummary setImei(String imei) {
    this.imei = imei;
    return this;
  }

  public void unsetImei() {
    this.imei = null;
  }

  /** Returns true if field imei is set (has been assigned a value) and false otherwise */
  public boolean isSetImei() {
    return this.imei != null;
  }

  public void setImeiIsSet(boolean value) {
    if (!value) {
      this.imei = null;
    }
  }

  /**
   * Generic setter used by reflective Thrift code. A null value routes to the matching unset
   * method. Any other value is cast to the field's declared type, so a wrong type fails with
   * ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case DEVICE_ID:
      if (value == null) {
        unsetDeviceId();
      } else {
        setDeviceId((String)value);
      }
      break;

    case MODEL_NAME:
      if (value == null) {
        unsetModelName();
      } else {
        setModelName((String)value);
      }
      break;

    case BOARD_NAME:
      if (value == null) {
        unsetBoardName();
      } else {
        setBoardName((String)value);
      }
      break;

    case ANDROID_VERSION:
      if (value == null) {
        unsetAndroidVersion();
      } else {
        setAndroidVersion((String)value);
      }
      break;

    case PRODUCT_NAME:
      if (value == null) {
        unsetProductName();
      } else {
        setProductName((String)value);
      }
      break;

    case SUB_DOMAIN_NAME:
      if (value == null) {
        unsetSubDomainName();
      } else {
        setSubDomainName((String)value);
      }
      break;

    case RELEASE_DAY:
      if (value == null) {
        unsetReleaseDay();
      } else {
        setReleaseDay((YearMonthDay)value);
      }
      break;

    case WIDTH:
      // For int fields, null clears only the presence bit. The previous int value is kept.
      if (value == null) {
        unsetWidth();
      } else {
        // Auto-unboxing turns the Integer into an int. setWidth then marks the field as set.
        setWidth((Integer)value);
      }
      break;

    case HEIGHT:
      if (value == null) {
        unsetHeight();
      } else {
        setHeight((Integer)value);
      }
      break;

    case CARRIER:
      if (value == null) {
        unsetCarrier();
      } else {
        setCarrier((String)value);
      }
      break;

    case MANUFACTURER:
      if (value == null) {
        unsetManufacturer();
      } else {
        setManufacturer((String)value);
      }
      break;

    case CARRIER_PAGE_URL:
      if (value == null) {
        unsetCarrierPageUrl();
      } else {
        setCarrierPageUrl((String)value);
      }
      break;

    case MANUFACTURER_PAGE_URL:
      if (value == null) {
        unsetManufacturerPageUrl();
      } else {
        setManufacturerPageUrl((String)value);
      }
      break;

    case WIKIPEDIA_PAGE_URL:
      if (value == null) {
        unsetWikipediaPageUrl();
      } else {
        setWikipediaPageUrl((String)value);
      }
      break;

    case MANUAL_PAGE_URL:
      if (value == null) {
        unsetManualPageUrl();
      } else {
        setManualPageUrl((String)value);
      }
      break;

    case PROCESSOR:
      if (value == null) {
        unsetProcessor();
      } else {
        setProcessor((String)value);
      }
      break;

    case GPU:
      if (value == null) {
        unsetGpu();
      } else {
        setGpu((String)value);
      }
      break;

    case RAM:
      if (value == null) {
        unsetRam();
      } else {
        setRam((String)value);
      }
      break;

    case ROM:
      if (value == null) {
        unsetRom();
      } else {
        setRom((String)value);
      }
      break;

    case EXTENDED_FIELDS:
      if (value == null) {
        unsetExtendedFields();
      } else {
        // The cast is unchecked at run time for element type, so a list with non-ExtendedField
        // elements is accepted here. Such a list fails later, when write casts each element.
        setExtendedFields((List<ExtendedField>)value);
      }
      break;

    case POINTS:
      if (value == null) {
        unsetPoints();
      } else {
        setPoints((Integer)value);
      }
      break;

    case NOT_AVAILABLE_FUNCTIONS:
      if (value == null) {
        unsetNotAvailableFunctions();
      } else {
        setNotAvailableFunctions((String)value);
      }
      break;

    case BUILD_ID:
      if (value == null) {
        unsetBuildId();
      } else {
        setBuildId((String)value);
      }
      break;

    case IMEI:
      if (value == null) {
        unsetImei();
      } else {
        setImei((String)value);
      }
      break;

    }
  }

  /**
   * Generic getter matching setFieldValue. Object fields return null when unset. Int fields always
   * return a boxed value, whatever their presence bit says.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case DEVICE_ID:
      return getDeviceId();

    case MODEL_NAME:
      return getModelName();

    case BOARD_NAME:
      return getBoardName();

    case ANDROID_VERSION:
      return getAndroidVersion();

    case PRODUCT_NAME:
      return getProductName();

    case SUB_DOMAIN_NAME:
      return getSubDomainName();

    case RELEASE_DAY:
      return getReleaseDay();

    case WIDTH:
      // Boxes the primitive so it fits the Object return type. An unset width returns its stored
      // value, 0 on a fresh instance.
      return new Integer(getWidth());

    case HEIGHT:
      return new Integer(getHeight());

    case CARRIER:
      return getCarrier();

    case MANUFACTURER:
      return getManufacturer();

    case CARRIER_PAGE_URL:
      return getCarrierPageUrl();

    case MANUFACTURER_PAGE_URL:
      return getManufacturerPageUrl();

    case WIKIPEDIA_PAGE_URL:
      return getWikipediaPageUrl();

    case MANUAL_PAGE_URL:
      return getManualPageUrl();

    case PROCESSOR:
      return getProcessor();

    case GPU:
      return getGpu();

    case RAM:
      return getRam();

    case ROM:
      return getRom();

    case EXTENDED_FIELDS:
      return getExtendedFields();

    case POINTS:
      return new Integer(getPoints());

    case NOT_AVAILABLE_FUNCTIONS:
      return getNotAvailableFunctions();

    case BUILD_ID:
      return getBuildId();

    case IMEI:
      return getImei();

    }
    // Reached only if the switch matches no case, which cannot happen for the 24 constants listed.
    // A null field fails earlier, because switching on a null enum throws NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException before the switch, unlike
    // getFieldValue.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case DEVICE_ID:
      return isSetDeviceId();
    case MODEL_NAME:
      return isSetModelName();
    case BOARD_NAME:
      return isSetBoardName();
    case ANDROID_VERSION:
      return isSetAndroidVersion();
    case PRODUCT_NAME:
      return isSetProductName();
    case SUB_DOMAIN_NAME:
      return isSetSubDomainName();
    case RELEASE_DAY:
      return isSetReleaseDay();
    case WIDTH:
      return isSetWidth();
    case HEIGHT:
      return isSetHeight();
    case CARRIER:
      return isSetCarrier();
    case MANUFACTURER:
      return isSetManufacturer();
    case CARRIER_PAGE_URL:
      return isSetCarrierPageUrl();
    case MANUFACTURER_PAGE_URL:
      return isSetManufacturerPageUrl();
    case WIKIPEDIA_PAGE_URL:
      return isSetWikipediaPageUrl();
    case MANUAL_PAGE_URL:
      return isSetManualPageUrl();
    case PROCESSOR:
      return isSetProcessor();
    case GPU:
      return isSetGpu();
    case RAM:
      return isSetRam();
    case ROM:
      return isSetRom();
    case EXTENDED_FIELDS:
      return isSetExtendedFields();
    case POINTS:
      return isSetPoints();
    case NOT_AVAILABLE_FUNCTIONS:
      return isSetNotAvailableFunctions();
    case BUILD_ID:
      return isSetBuildId();
    case IMEI:
      return isSetImei();
    }
    // Reached only if a constant were missing from the switch above; all 24 are listed.
    throw new IllegalStateException();
  }

  /**
   * Matches only DeviceSummary instances, subclasses included, and delegates to the typed
   * overload. Any other type, or null, gives false.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof DeviceSummary)
      return this.equals((DeviceSummary)that);
    return false;
  }

  /**
   * Compares field by field in id order and returns false at the first difference. Two unset
   * fields are equal, a set and an unset field differ, and two set fields are compared with
   * equals.
   */
  public boolean equals(DeviceSummary that) {
    if (that == null)
      return false;

    // The leading "true &&" does not change the result; the presence test alone decides. Each
    // field follows the same present-on-both-sides check before its value comparison.
    boolean this_present_deviceId = true && this.isSetDeviceId();
    boolean that_present_deviceId = true && that.isSetDeviceId();
    if (this_present_deviceId || that_present_deviceId) {
      if (!(this_present_deviceId && that_present_deviceId))
        return false;
      // Safe from null because this line is only reached when both sides are present.
      // String.equals is case-sensitive, so "abc" and "ABC" differ.
      if (!this.deviceId.equals(that.deviceId))
        return false;
    }

    boolean this_present_modelName = true && this.isSetModelName();
    boolean that_present_modelName = true && that.isSetModelName();
    if (this_present_modelName || that_present_modelName) {
      if (!(this_present_modelName && that_present_modelName))
        return false;
      if (!this.modelName.equals(that.modelName))
        return false;
    }

    boolean this_present_boardName = true && this.isSetBoardName();
    boolean that_present_boardName = true && that.isSetBoardName();
    if (this_present_boardName || that_present_boardName) {
      if (!(this_present_boardName && that_present_boardName))
        return false;
      if (!this.boardName.equals(that.boardName))
        return false;
    }

    boolean this_present_androidVersion = true && this.isSetAndroidVersion();
    boolean that_present_androidVersion = true && that.isSetAndroidVersion();
    if (this_present_androidVersion || that_present_androidVersion) {
      if (!(this_present_androidVersion && that_present_androidVersion))
        return false;
      if (!this.androidVersion.equals(that.androidVersion))
        return false;
    }

    boolean this_present_productName = true && this.isSetProductName();
    boolean that_present_productName = true && that.isSetProductName();
    if (this_present_productName || that_present_productName) {
      if (!(this_present_productName && that_present_productName))
        return false;
      if (!this.productName.equals(that.productName))
        return false;
    }

    boolean this_present_subDomainName = true && this.isSetSubDomainName();
    boolean that_present_subDomainName = true && that.isSetSubDomainName();
    if (this_present_subDomainName || that_present_subDomainName) {
      if (!(this_present_subDomainName && that_present_subDomainName))
        return false;
      if (!this.subDomainName.equals(that.subDomainName))
        return false;
    }

    boolean this_present_releaseDay = true && this.isSetReleaseDay();
    boolean that_present_releaseDay = true && that.isSetReleaseDay();
    if (this_present_releaseDay || that_present_releaseDay) {
      if (!(this_present_releaseDay && that_present_releaseDay))
        return false;
      // Delegates to YearMonthDay.equals for the nested date.
      if (!this.releaseDay.equals(that.releaseDay))
        return false;
    }

    // Both flags are fixed to true, so width values are always compared and the presence bits are
    // ignored. An unset width of 0 equals a set width of 0.
    boolean this_present_width = true;
    boolean that_present_width = true;
    if (this_present_width || that_present_width) {
      if (!(this_present_width && that_present_width))
        return false;
      if (this.width != that.width)
        return false;
    }

    boolean this_present_height = true;
    boolean that_present_height = true;
    if (this_present_height || that_present_height) {
      if (!(this_present_height && that_present_height))
        return false;
      if (this.height != that.height)
        return false;
    }

    boolean this_present_carrier = true && this.isSetCarrier();
    boolean that_present_carrier = true && that.isSetCarrier();
    if (this_present_carrier || that_present_carrier) {
      if (!(this_present_carrier && that_present_carrier))
        return false;
      if (!this.carrier.equals(that.carrier))
        return false;
    }

    boolean this_present_manufacturer = true && this.isSetManufacturer();
    boolean that_present_manufacturer = true && that.isSetManufacturer();
    if (this_present_manufacturer || that_present_manufacturer) {
      if (!(this_present_manufacturer && that_present_manufacturer))
        return false;
      if (!this.manufacturer.equals(that.manufacturer))
        return false;
    }

    boolean this_present_carrierPageUrl = true && this.isSetCarrierPageUrl();
    boolean that_present_carrierPageUrl = true && that.isSetCarrierPageUrl();
    if (this_present_carrierPageUrl || that_present_carrierPageUrl) {
      if (!(this_present_carrierPageUrl && that_present_carrierPageUrl))
        return false;
      if (!this.carrierPageUrl.equals(that.carrierPageUrl))
        return false;
    }

    boolean this_present_manufacturerPageUrl = true && this.isSetManufacturerPageUrl();
    boolean that_present_manufacturerPageUrl = true && that.isSetManufacturerPageUrl();
    if (this_present_manufacturerPageUrl || that_present_manufacturerPageUrl) {
      if (!(this_present_manufacturerPageUrl && that_present_manufacturerPageUrl))
        return false;
      if (!this.manufacturerPageUrl.equals(that.manufacturerPageUrl))
        return false;
    }

    boolean this_present_wikipediaPageUrl = true && this.isSetWikipediaPageUrl();
    boolean that_present_wikipediaPageUrl = true && that.isSetWikipediaPageUrl();
    if (this_present_wikipediaPageUrl || that_present_wikipediaPageUrl) {
      if (!(this_present_wikipediaPageUrl && that_present_wikipediaPageUrl))
        return false;
      if (!this.wikipediaPageUrl.equals(that.wikipediaPageUrl))
        return false;
    }

    boolean this_present_manualPageUrl = true && this.isSetManualPageUrl();
    boolean that_present_manualPageUrl = true && that.isSetManualPageUrl();
    if (this_present_manualPageUrl || that_present_manualPageUrl) {
      if (!(this_present_manualPageUrl && that_present_manualPageUrl))
        return false;
      if (!this.manualPageUrl.equals(that.manualPageUrl))
        return false;
    }

    boolean this_present_processor = true && this.isSetProcessor();
    boolean that_present_processor = true && that.isSetProcessor();
    if (this_present_processor || that_present_processor) {
      if (!(this_present_processor && that_present_processor))
        return false;
      if (!this.processor.equals(that.processor))
        return false;
    }

    boolean this_present_gpu = true && this.isSetGpu();
    boolean that_present_gpu = true && that.isSetGpu();
    if (this_present_gpu || that_present_gpu) {
      if (!(this_present_gpu && that_present_gpu))
        return false;
      if (!this.gpu.equals(that.gpu))
        return false;
    }

    boolean this_present_ram = true && this.isSetRam();
    boolean that_present_ram = true && that.isSetRam();
    if (this_present_ram || that_present_ram) {
      if (!(this_present_ram && that_present_ram))
        return false;
      if (!this.ram.equals(that.ram))
        return false;
    }

    boolean this_present_rom = true && this.isSetRom();
    boolean that_present_rom = true && that.isSetRom();
    if (this_present_rom || that_present_rom) {
      if (!(this_present_rom && that_present_rom))
        return false;
      if (!this.rom.equals(that.rom))
        return false;
    }

    boolean this_present_extendedFields = true && this.isSetExtendedFields();
    boolean that_present_extendedFields = true && that.isSetExtendedFields();
    if (this_present_extendedFields || that_present_extendedFields) {
      if (!(this_present_extendedFields && that_present_extendedFields))
        return false;
      // List.equals compares size and then each element pair in order with ExtendedField.equals.
      // An empty list therefore differs from a null (unset) one only through the presence check
      // above.
      if (!this.extendedFields.equals(that.extendedFields))
        return false;
    }

    // Points, like width and height, is compared by value alone; its presence bit plays no part in
    // equality.
    boolean this_present_points = true;
    boolean that_present_points = true;
    if (this_present_points || that_present_points) {
      if (!(this_present_points && that_present_points))
        return false;
      if (this.points != that.points)
        return false;
    }

    boolean this_present_notAvailableFunctions = true && this.isSetNotAvailableFunctions();
    boolean that_present_notAvailableFunctions = true && that.isSetNotAvailableFunctions();
    if (this_present_notAvailableFunctions || that_present_notAvailableFunctions) {
      if (!(this_present_notAvailableFunctions && that_present_notAvailableFunctions))
        return false;
      if (!this.notAvailableFunctions.equals(that.notAvailableFunctions))
        return false;
    }

    boolean this_present_buildId = true && this.isSetBuildId();
    boolean that_present_buildId = true && that.isSetBuildId();
    if (this_present_buildId || that_present_buildId) {
      if (!(this_present_buildId && that_present_buildId))
        return false;
      if (!this.buildId.equals(that.buildId))
        return false;
    }

    boolean this_present_imei = true && this.isSetImei();
    boolean that_present_imei = true && that.isSetImei();
    if (this_present_imei || that_present_imei) {
      if (!(this_present_imei && that_present_imei))
        return false;
      if (!this.imei.equals(that.imei))
        return false;
    }

    // Reached only when all 24 fields matched.
    return true;
  }

  /**
   * Returns the same constant for every instance. This is consistent with equals, since equal
   * objects get equal hashes, but all instances share one bucket in hash-based collections.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders records field by field in id order. For each field, presence is compared first and
   * then, if both are set, the value. The first nonzero result decides. Unlike equals, this also
   * consults the presence bits of the int fields.
   */
  public int compareTo(DeviceSummary other) {
    // Different runtime classes, possible with subclasses, are ordered by class name instead of by
    // content.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    // The cast is redundant after the class check, but it gives a typed reference for the field
    // accesses below.
    DeviceSummary typedOther = (DeviceSummary)other;

    // Boolean ordering puts false before true. For example, if this deviceId is set and the
    // other's is null, true compareTo false gives 1, so a record with the field set sorts after
    // one without it.
    lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(typedOther.isSetDeviceId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Value comparison runs only when both are set, because the presence comparison above has
    // already returned if only one side was set.
    if (isSetDeviceId()) {
      // TBaseHelper.compareTo compares Strings lexicographically by their natural ordering, so "A"
      // sorts before "a".
      lastComparison = TBaseHelper.compareTo(this.deviceId, typedOther.deviceId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetModelName()).compareTo(typedOther.isSetModelName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetModelName()) {
      lastComparison = TBaseHelper.compareTo(this.modelName, typedOther.modelName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBoardName()).compareTo(typedOther.isSetBoardName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBoardName()) {
      lastComparison = TBaseHelper.compareTo(this.boardName, typedOther.boardName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAndroidVersion()).compareTo(typedOther.isSetAndroidVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAndroidVersion()) {
      lastComparison = TBaseHelper.compareTo(this.androidVersion, typedOther.androidVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProductName()).compareTo(typedOther.isSetProductName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProductName()) {
      lastComparison = TBaseHelper.compareTo(this.productName, typedOther.productName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSubDomainName()).compareTo(typedOther.isSetSubDomainName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubDomainName()) {
      lastComparison = TBaseHelper.compareTo(this.subDomainName, typedOther.subDomainName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetReleaseDay()).compareTo(typedOther.isSetReleaseDay());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetReleaseDay()) {
      // Delegates to TBaseHelper, which compares the nested structs through their own Comparable
      // implementation.
      lastComparison = TBaseHelper.compareTo(this.releaseDay, typedOther.releaseDay);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // An int set to 0 sorts after an unset int, even though equals treats the two as equal when
    // both values are 0.
    lastComparison = Boolean.valueOf(isSetWidth()).compareTo(typedOther.isSetWidth());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWidth()) {
      // Numeric comparison of the two ints. For example, width 720 against 1080 gives a negative
      // result.
      lastComparison = TBaseHelper.compareTo(this.width, typedOther.width);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHeight()).compareTo(typedOther.isSetHeight());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHeight()) {
      lastComparison = TBaseHelper.compareTo(this.height, typedOther.height);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCarrier()).compareTo(typedOther.isSetCarrier());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCarrier()) {
      lastComparison = TBaseHelper.compareTo(this.carrier, typedOther.carrier);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetManufacturer()).compareTo(typedOther.isSetManufacturer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetManufacturer()) {
      lastComparison = TBaseHelper.compareTo(this.manufacturer, typedOther.manufacturer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCarrierPageUrl()).compareTo(typedOther.isSetCarrierPageUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCarrierPageUrl()) {
      lastComparison = TBaseHelper.compareTo(this.carrierPageUrl, typedOther.carrierPageUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetManufacturerPageUrl()).compareTo(typedOther.isSetManufacturerPageUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetManufacturerPageUrl()) {
      lastComparison = TBaseHelper.compareTo(this.manufacturerPageUrl, typedOther.manufacturerPageUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWikipediaPageUrl()).compareTo(typedOther.isSetWikipediaPageUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWikipediaPageUrl()) {
      lastComparison = TBaseHelper.compareTo(this.wikipediaPageUrl, typedOther.wikipediaPageUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetManualPageUrl()).compareTo(typedOther.isSetManualPageUrl());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetManualPageUrl()) {
      lastComparison = TBaseHelper.compareTo(this.manualPageUrl, typedOther.manualPageUrl);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProcessor()).compareTo(typedOther.isSetProcessor());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProcessor()) {
      lastComparison = TBaseHelper.compareTo(this.processor, typedOther.processor);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGpu()).compareTo(typedOther.isSetGpu());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGpu()) {
      lastComparison = TBaseHelper.compareTo(this.gpu, typedOther.gpu);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRam()).compareTo(typedOther.isSetRam());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRam()) {
      lastComparison = TBaseHelper.compareTo(this.ram, typedOther.ram);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRom()).compareTo(typedOther.isSetRom());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRom()) {
      lastComparison = TBaseHelper.compareTo(this.rom, typedOther.rom);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExtendedFields()).compareTo(typedOther.isSetExtendedFields());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExtendedFields()) {
      // Lists are compared by TBaseHelper's list ordering, which looks at list sizes and elements
      // in order.
      lastComparison = TBaseHelper.compareTo(this.extendedFields, typedOther.extendedFields);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPoints()).compareTo(typedOther.isSetPoints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPoints()) {
      lastComparison = TBaseHelper.compareTo(this.points, typedOther.points);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNotAvailableFunctions()).compareTo(typedOther.isSetNotAvailableFunctions());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNotAvailableFunctions()) {
      lastComparison = TBaseHelper.compareTo(this.notAvailableFunctions, typedOther.notAvailableFunctions);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBuildId()).compareTo(typedOther.isSetBuildId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBuildId()) {
      lastComparison = TBaseHelper.compareTo(this.buildId, typedOther.buildId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetImei()).compareTo(typedOther.isSetImei());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetImei()) {
      lastComparison = TBaseHelper.compareTo(this.imei, typedOther.imei);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // All fields tied; the records order as equal.
    return 0;
  }

  /**
   * Instance-level access to the id lookup. It returns null for unknown ids, mirroring
   * findByThriftId.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Reads fields until the STOP marker and assigns each known id whose wire type matches. It does
   * not clear the object first: fields absent from the stream keep their current values. Reading
   * into a reused instance can therefore mix old and new data unless clear is called beforehand.
   */
  public void read(TProtocol iprot) throws TException {
    TField field;
    // Consumes the struct header so the protocol is positioned at the first field.
    iprot.readStructBegin();
    while (true)
    {
      // Each field begins with a header giving its wire type and id; the switch below dispatches
      // on the id.
      field = iprot.readFieldBegin();
      // STOP marks the end of this struct's fields, so the loop ends here and control moves to
      // readStructEnd.
      if (field.type == TType.STOP) { 
        break;
      }
      // Fields may arrive in any order and may repeat. Each occurrence overwrites the previous
      // one, so the last value for an id wins.
      switch (field.id) {
        case 1: // DEVICE_ID
          if (field.type == TType.STRING) {
            this.deviceId = iprot.readString();
          } else { 
            // A known id with an unexpected wire type is skipped rather than rejected. For
            // example, a deviceId sent as I32 leaves deviceId unchanged.
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // MODEL_NAME
          if (field.type == TType.STRING) {
            this.modelName = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // BOARD_NAME
          if (field.type == TType.STRING) {
            this.boardName = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // ANDROID_VERSION
          if (field.type == TType.STRING) {
            this.androidVersion = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // PRODUCT_NAME
          if (field.type == TType.STRING) {
            this.productName = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // SUB_DOMAIN_NAME
          if (field.type == TType.STRING) {
            this.subDomainName = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: // RELEASE_DAY
          if (field.type == TType.STRUCT) {
            // A fresh YearMonthDay is created before reading, so data from an earlier releaseDay
            // object is never merged into the new one.
            this.releaseDay = new YearMonthDay();
            this.releaseDay.read(iprot);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8: // WIDTH
          if (field.type == TType.I32) {
            this.width = iprot.readI32();
            // Marks width as present only after a successful I32 read, so a skipped or missing
            // width leaves its flag as it was.
            setWidthIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 9: // HEIGHT
          if (field.type == TType.I32) {
            this.height = iprot.readI32();
            setHeightIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 10: // CARRIER
          if (field.type == TType.STRING) {
            this.carrier = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 11: // MANUFACTURER
          if (field.type == TType.STRING) {
            this.manufacturer = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 12: // CARRIER_PAGE_URL
          if (field.type == TType.STRING) {
            this.carrierPageUrl = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 13: // MANUFACTURER_PAGE_URL
          if (field.type == TType.STRING) {
            this.manufacturerPageUrl = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 14: // WIKIPEDIA_PAGE_URL
          if (field.type == TType.STRING) {
            this.wikipediaPageUrl = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 15: // MANUAL_PAGE_URL
          if (field.type == TType.STRING) {
            this.manualPageUrl = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 16: // PROCESSOR
          if (field.type == TType.STRING) {
            this.processor = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 17: // GPU
          if (field.type == TType.STRING) {
            this.gpu = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 18: // RAM
          if (field.type == TType.STRING) {
            this.ram = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 19: // ROM
          if (field.type == TType.STRING) {
            this.rom = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 20: // EXTENDED_FIELDS
          if (field.type == TType.LIST) {
            {
              // The list header gives the element count, and the loop below reads exactly that
              // many elements.
              TList list = iprot.readListBegin();
              // Replaces any existing list with a new one sized to the announced count. Elements
              // from earlier reads are discarded, not appended to.
              this.extendedFields = new ArrayList<ExtendedField>(list.size);
              for (int i = 0; i < list.size; ++i)
              {
                ExtendedField element;
                element = new ExtendedField();
                // Each element reads its own nested struct, up to and including that struct's STOP
                // marker.
                element.read(iprot);
                this.extendedFields.add(element);
              }
              iprot.readListEnd();
            }
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 21: // POINTS
          if (field.type == TType.I32) {
            this.points = iprot.readI32();
            // Only set once the I32 value has actually been read from the stream.
            setPointsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 22: // NOT_AVAILABLE_FUNCTIONS
          if (field.type == TType.STRING) {
            this.notAvailableFunctions = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 23: // BUILD_ID
          if (field.type == TType.STRING) {
            this.buildId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 24: // IMEI
          if (field.type == TType.STRING) {
            this.imei = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Ids not in this struct, for example fields added by a newer schema, are skipped by type.
        // This keeps the stream aligned for the next field header.
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      // Every field, whether assigned or skipped, is closed before the next header is read.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // Runs after the whole struct is consumed. It currently checks nothing, since no field is
    // marked required.
    validate();
  }

  /**
   * Writes fields in ascending id order. Null object fields are left out entirely; the three int
   * fields are always written.
   */
  public void write(TProtocol oprot) throws TException {
    // Called before any output, so a future required-field check would abort the write before
    // partial data reaches the protocol.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // Null fields produce no bytes at all, so a reader leaves its own value for that id untouched.
    if (this.deviceId != null) {
      oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
      oprot.writeString(this.deviceId);
      oprot.writeFieldEnd();
    }
    if (this.modelName != null) {
      oprot.writeFieldBegin(MODEL_NAME_FIELD_DESC);
      oprot.writeString(this.modelName);
      oprot.writeFieldEnd();
    }
    if (this.boardName != null) {
      oprot.writeFieldBegin(BOARD_NAME_FIELD_DESC);
      oprot.writeString(this.boardName);
      oprot.writeFieldEnd();
    }
    if (this.androidVersion != null) {
      oprot.writeFieldBegin(ANDROID_VERSION_FIELD_DESC);
      oprot.writeString(this.androidVersion);
      oprot.writeFieldEnd();
    }
    if (this.productName != null) {
      oprot.writeFieldBegin(PRODUCT_NAME_FIELD_DESC);
      oprot.writeString(this.productName);
      oprot.writeFieldEnd();
    }
    if (this.subDomainName != null) {
      oprot.writeFieldBegin(SUB_DOMAIN_NAME_FIELD_DESC);
      oprot.writeString(this.subDomainName);
      oprot.writeFieldEnd();
    }
    if (this.releaseDay != null) {
      oprot.writeFieldBegin(RELEASE_DAY_FIELD_DESC);
      this.releaseDay.write(oprot);
      oprot.writeFieldEnd();
    }
    // Width is written even when its presence bit is clear. A reader then receives the stored
    // value, for example 0, and marks it as set.
    oprot.writeFieldBegin(WIDTH_FIELD_DESC);
    oprot.writeI32(this.width);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(HEIGHT_FIELD_DESC);
    oprot.writeI32(this.height);
    oprot.writeFieldEnd();
    if (this.carrier != null) {
      oprot.writeFieldBegin(CARRIER_FIELD_DESC);
      oprot.writeString(this.carrier);
      oprot.writeFieldEnd();
    }
    if (this.manufacturer != null) {
      oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
      oprot.writeString(this.manufacturer);
      oprot.writeFieldEnd();
    }
    if (this.carrierPageUrl != null) {
      oprot.writeFieldBegin(CARRIER_PAGE_URL_FIELD_DESC);
      oprot.writeString(this.carrierPageUrl);
      oprot.writeFieldEnd();
    }
    if (this.manufacturerPageUrl != null) {
      oprot.writeFieldBegin(MANUFACTURER_PAGE_URL_FIELD_DESC);
      oprot.writeString(this.manufacturerPageUrl);
      oprot.writeFieldEnd();
    }
    if (this.wikipediaPageUrl != null) {
      oprot.writeFieldBegin(WIKIPEDIA_PAGE_URL_FIELD_DESC);
      oprot.writeString(this.wikipediaPageUrl);
      oprot.writeFieldEnd();
    }
    if (this.manualPageUrl != null) {
      oprot.writeFieldBegin(MANUAL_PAGE_URL_FIELD_DESC);
      oprot.writeString(this.manualPageUrl);
      oprot.writeFieldEnd();
    }
    if (this.processor != null) {
      oprot.writeFieldBegin(PROCESSOR_FIELD_DESC);
      oprot.writeString(this.processor);
      oprot.writeFieldEnd();
    }
    if (this.gpu != null) {
      oprot.writeFieldBegin(GPU_FIELD_DESC);
      oprot.writeString(this.gpu);
      oprot.writeFieldEnd();
    }
    if (this.ram != null) {
      oprot.writeFieldBegin(RAM_FIELD_DESC);
      oprot.writeString(this.ram);
      oprot.writeFieldEnd();
    }
    if (this.rom != null) {
      oprot.writeFieldBegin(ROM_FIELD_DESC);
      oprot.writeString(this.rom);
      oprot.writeFieldEnd();
    }
    // The outer null test and the inner isSetExtendedFields test check the same condition; the
    // list field is emitted only when non-null.
    if (this.extendedFields != null) {
      if (isSetExtendedFields()) {
        oprot.writeFieldBegin(EXTENDED_FIELDS_FIELD_DESC);
        {
          // The header announces STRUCT elements and the current size, so the reader allocates a
          // list of that size and reads that many structs.
          oprot.writeListBegin(new TList(TType.STRUCT, this.extendedFields.size()));
          for (ExtendedField extendedField : this.extendedFields)
          {
            extendedField.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
    }
    // Like width and height, points is always emitted regardless of its presence bit.
    oprot.writeFieldBegin(POINTS_FIELD_DESC);
    oprot.writeI32(this.points);
    oprot.writeFieldEnd();
    if (this.notAvailableFunctions != null) {
      oprot.writeFieldBegin(NOT_AVAILABLE_FUNCTIONS_FIELD_DESC);
      oprot.writeString(this.notAvailableFunctions);
      oprot.writeFieldEnd();
    }
    if (this.buildId != null) {
      oprot.writeFieldBegin(BUILD_ID_FIELD_DESC);
      oprot.writeString(this.buildId);
      oprot.writeFieldEnd();
    }
    if (this.imei != null) {
      oprot.writeFieldBegin(IMEI_FIELD_DESC);
      oprot.writeString(this.imei);
      oprot.writeFieldEnd();
    }
    // The STOP marker ends the field list. The reading loop in read relies on it to stop.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  /**
   * Builds a debug string listing fields in id order as name:value pairs separated by ", ". Null
   * object fields print as "null", and ints print their stored value. For example:
   * "DeviceSummary(deviceId:null, modelName:null, ...".
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("DeviceSummary(");
    boolean first = true;

    sb.append("deviceId:");
    if (this.deviceId == null) {
      sb.append("null");
    } else {
      sb.append(this.deviceId);
    }
    // After the first entry, the flag is always false, so every later entry gets a leading
    // separator.
    first = false;
    if (!first) sb.append(", ");
    sb.append("modelName:");
    if (this.modelName == null) {
      sb.append("null");
    } else {
      sb.append(this.modelName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("boardName:");
    if (this.boardName == null) {
      sb.append("null");
    } else {
      sb.append(this.boardName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("androidVersion:");
    if (this.androidVersion == null) {
      sb.append("null");
    } else {
      sb.append(this.androidVersion);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("productName:");
    if (this.productName == null) {
      sb.append("null");
    } else {
      sb.append(this.productName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("subDomainName:");
    if (this.subDomainName == null) {
      sb.append("null");
    } else {
      sb.append(this.subDomainName);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("releaseDay:");
    if (this.releaseDay == null) {
      sb.append("null");
    } else {
      sb.append(this.releaseDay);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("width:");
    sb.append(this.width);
    first = false;
    if (!first) sb.append(", ");
    sb.append("height:");
    sb.append(this.height);
    first = false;
    if (!first) sb.append(", ");
    sb.append("carrier:");
    if (this.carrier == null) {
      sb.append("null");
    } else {
      sb.append(this.carrier);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("manufacturer:");
    if (this.manufacturer == null) {
      sb.append("null");
    } else {
      sb.append(this.manufacturer);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("carrierPageUrl:");
    if (this.carrierPageUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.carrierPageUrl);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("manufacturerPageUrl:");
    if (this.manufacturerPageUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.manufacturerPageUrl);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("wikipediaPageUrl:");
    if (this.wikipediaPageUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.wikipediaPageUrl);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("manualPageUrl:");
    if (this.manualPageUrl == null) {
      sb.append("null");
    } else {
      sb.append(this.manualPageUrl);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("processor:");
    if (this.processor == null) {
      sb.append("null");
    } else {
      sb.append(this.processor);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("gpu:");
    if (this.gpu == null) {
      sb.append("null");
    } else {
      sb.append(this.gpu);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("ram:");
    if (this.ram == null) {
      sb.append("null");
    } else {
      sb.append(this.ram);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("rom:");
    if (this.rom == null) {
      sb.append("null");
    } else {
      sb.append(this.rom);
    }
    first = false;
    // extendedFields appears only when set. An unset list leaves no "extendedFields:" entry,
    // rather than printing "null" as the other fields do.
    if (isSetExtendedFields()) {
      if (!first) sb.append(", ");
      sb.append("extendedFields:");
      if (this.extendedFields == null) {
        sb.append("null");
      } else {
        sb.append(this.extendedFields);
      }
      first = false;
    }
    // The separator before points does not depend on the list branch, because first was already
    // false after rom.
    if (!first) sb.append(", ");
    sb.append("points:");
    sb.append(this.points);
    first = false;
    if (!first) sb.append(", ");
    sb.append("notAvailableFunctions:");
    if (this.notAvailableFunctions == null) {
      sb.append("null");
    } else {
      sb.append(this.notAvailableFunctions);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("buildId:");
    if (this.buildId == null) {
      sb.append("null");
    } else {
      sb.append(this.buildId);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("imei:");
    if (this.imei == null) {
      sb.append("null");
    } else {
      sb.append(this.imei);
    }
    first = false;
    // Closes the parenthesis opened in the StringBuilder's initial text.
    sb.append(")");
    return sb.toString();
  }

  /**
   * Called by both read and write. Since no field is required, it never throws, so empty records
   * pass through unchanged.
   */
  public void validate() throws TException {
    // no required fields to check
  }

  /**
   * Custom Java serialization hook. Instead of default field serialization, it writes the Thrift
   * struct in compact form directly onto the object stream.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      // TIOStreamTransport adapts the ObjectOutputStream for the protocol, so the bytes written
      // match what readObject later decodes with the same protocol.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Wraps the Thrift failure in an IOException, the checked exception type writeObject is
      // allowed to throw, and keeps the original as the cause.
      throw new IOException(te);
    }
  }

  /**
   * Deserialization counterpart of writeObject. It must decode with the same compact protocol that
   * writeObject used, or the stream will be misread.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Java deserialization does not run field initializers, so the isset vector must be created here.
      __isset_bit_vector = new BitSet(1);
      // Fills the fields through the ordinary read path, which also restores presence bits for the
      // int fields it encounters.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      // Thrift decode errors surface to the object stream as IOException, with the original
      // exception as the cause.
      throw new IOException(te);
    }
  }

}
