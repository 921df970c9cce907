/*
 * Holds a ten-field record (a string id, four int point counts, three long values, an order type
 * string and a source transaction id string) as a Thrift struct and moves it to and from any
 * TProtocol. Primitive fields record whether they were assigned in one shared BitSet, while string
 * fields count as assigned when non-null; the setters, read, the copy constructor, clear and
 * compareToFields all consult this same state. read accepts fields in any order and then enforces
 * required presence, and write calls validate first, so a record lacking id or orderType is never
 * written. The nested Field enum maps wire ids and names to constants and drives the generic
 * setField, getField and isSetField accessors, which the TBase adapter methods at the end delegate
 * to.
 */
package app.pointhistory;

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
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so Thrift serializers and generic code can drive it through field ids; copying
 * goes through copy() and deepCopy(), which both use the copy constructor.
 */
public class PointHistory implements Serializable, Cloneable, TBase {
  /**
   * Struct descriptor handed to writeStructBegin at the start of write.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PointHistory");

  /**
   * Each descriptor pairs a wire name, a Thrift type and a field id used by write; ids 1 to 10
   * must match the case labels in read and in Field.findByThriftId, or written values would fall
   * into read's default branch and be skipped.
   */
  private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
  private static final TField CHARGE_POINTS_FIELD_DESC = new TField("chargePoints", TType.I32, (short)2);
  private static final TField INVALIDATE_POINTS_FIELD_DESC = new TField("invalidatePoints", TType.I32, (short)3);
  private static final TField DRAW_POINTS_FIELD_DESC = new TField("drawPoints", TType.I32, (short)4);
  private static final TField VALID_POINTS_FIELD_DESC = new TField("validPoints", TType.I32, (short)5);
  private static final TField ORDER_DATE_FIELD_DESC = new TField("orderDate", TType.I64, (short)6);
  private static final TField INVALIDATE_DATE_FIELD_DESC = new TField("invalidateDate", TType.I64, (short)7);
  private static final TField ESTIMATED_INVALIDATE_DATE_FIELD_DESC = new TField("estimatedInvalidateDate", TType.I64, (short)8);
  private static final TField ORDER_TYPE_FIELD_DESC = new TField("orderType", TType.STRING, (short)9);
  private static final TField SOURCE_TRANSACTION_ID_FIELD_DESC = new TField("sourceTransactionId", TType.STRING, (short)10);

  /**
   * Fields are public and can be assigned directly, but assigning a primitive this way leaves its
   * isset bit untouched, so isSet and compareToFields still treat it as unset until a setter or
   * read marks it, while write emits the required ones regardless.
   */
  public String id;
  public int chargePoints;
  public int invalidatePoints;
  public int drawPoints;
  public int validPoints;
  public long orderDate;
  /**
   * The only field marked OPTIONAL in metaDataMap; write and toString include it only while its
   * isset bit is on.
   */
  public long invalidateDate;
  public long estimatedInvalidateDate;
  public String orderType;
  /**
   * Marked DEFAULT rather than REQUIRED, so validate does not check it; write sends it only when
   * it is non-null.
   */
  public String sourceTransactionId;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  
  public enum Field implements TFieldIdEnum {
    /**
     * Each constant carries the wire id and the name also used by the field descriptors and
     * metaDataMap, so the three must stay in step.
     */
    ID((short)1, "id"),
    CHARGE_POINTS((short)2, "chargePoints"),
    INVALIDATE_POINTS((short)3, "invalidatePoints"),
    DRAW_POINTS((short)4, "drawPoints"),
    VALID_POINTS((short)5, "validPoints"),
    ORDER_DATE((short)6, "orderDate"),
    INVALIDATE_DATE((short)7, "invalidateDate"),
    ESTIMATED_INVALIDATE_DATE((short)8, "estimatedInvalidateDate"),
    ORDER_TYPE((short)9, "orderType"),
    SOURCE_TRANSACTION_ID((short)10, "sourceTransactionId");

    /**
     * Filled once by the static block below from every constant; lookups are exact and
     * case-sensitive, e.g. findByName("drawPoints") gives DRAW_POINTS while "DrawPoints" gives
     * null.
     */
    private static final Map<String, Field> byName = new HashMap<String, Field>();

    static {
      for(Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the Field constant that matches fieldId, or null if its not found.
     */
    public static Field findByThriftId(int fieldId) {
      // Ids 1 to 10 map directly to their constants; any other value, such as 0 or 11, returns
      // null, which fieldForThriftId and fieldForId pass on unchanged.
      switch(fieldId) {
        case 1: // ID
          return ID;
        case 2: // CHARGE_POINTS
          return CHARGE_POINTS;
        case 3: // INVALIDATE_POINTS
          return INVALIDATE_POINTS;
        case 4: // DRAW_POINTS
          return DRAW_POINTS;
        case 5: // VALID_POINTS
          return VALID_POINTS;
        case 6: // ORDER_DATE
          return ORDER_DATE;
        case 7: // INVALIDATE_DATE
          return INVALIDATE_DATE;
        case 8: // ESTIMATED_INVALIDATE_DATE
          return ESTIMATED_INVALIDATE_DATE;
        case 9: // ORDER_TYPE
          return ORDER_TYPE;
        case 10: // SOURCE_TRANSACTION_ID
          return SOURCE_TRANSACTION_ID;
        default:
          return null;
      }
    }

    /**
     * Find the Field constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static Field findByThriftIdOrThrow(int fieldId) {
      // Example: findByThriftIdOrThrow(11) finds no constant and throws IllegalArgumentException
      // with the message "Field 11 doesn't exist!".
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

    @Override
    public short getThriftFieldId() {
      return _thriftId;
    }

    @Override
    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __CHARGEPOINTS_ISSET_ID = 0;
  /**
   * Bit positions in __isset_bit_vector for the seven primitive fields, 0 to 6; the string fields
   * have no bit because a null value marks them unset.
   */
  private static final int __INVALIDATEPOINTS_ISSET_ID = 1;
  private static final int __DRAWPOINTS_ISSET_ID = 2;
  private static final int __VALIDPOINTS_ISSET_ID = 3;
  private static final int __ORDERDATE_ISSET_ID = 4;
  private static final int __INVALIDATEDATE_ISSET_ID = 5;
  private static final int __ESTIMATEDINVALIDATEDATE_ISSET_ID = 6;
  /**
   * Sized for positions 0 to 6; BitSet grows on demand, so the size is only an initial capacity.
   */
  private BitSet __isset_bit_vector = new BitSet(7);

  /**
   * An unmodifiable view over an EnumMap filled by an anonymous subclass's instance initializer;
   * the requirement levels are metadata, while the checks this class applies on its own are coded
   * in read and validate.
   */
  public static final Map<Field, FieldMetaData> metaDataMap = Collections.unmodifiableMap(new EnumMap<Field, FieldMetaData>(Field.class) {{
    put(Field.ID, new FieldMetaData("id", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    put(Field.CHARGE_POINTS, new FieldMetaData("chargePoints", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    put(Field.INVALIDATE_POINTS, new FieldMetaData("invalidatePoints", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    put(Field.DRAW_POINTS, new FieldMetaData("drawPoints", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    put(Field.VALID_POINTS, new FieldMetaData("validPoints", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I32)));
    put(Field.ORDER_DATE, new FieldMetaData("orderDate", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    // invalidateDate is the single OPTIONAL entry, matching its conditional handling in write,
    // toString and fieldsEqual.
    put(Field.INVALIDATE_DATE, new FieldMetaData("invalidateDate", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64)));
    put(Field.ESTIMATED_INVALIDATE_DATE, new FieldMetaData("estimatedInvalidateDate", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64)));
    put(Field.ORDER_TYPE, new FieldMetaData("orderType", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    // sourceTransactionId uses DEFAULT, so neither read nor validate insists on it.
    put(Field.SOURCE_TRANSACTION_ID, new FieldMetaData("sourceTransactionId", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING)));
  }});

  static {
    // Registers the map in Thrift's global struct metadata registry when the class loads, so code
    // that looks up metadata by class can find it.
    FieldMetaData.addStructMetaDataMap(PointHistory.class, metaDataMap);
  }

  public PointHistory() {
  }

  /**
   * Takes every field except invalidateDate, which stays unset and is therefore left out by write
   * and toString; each primitive has its bit set, while strings are stored as given, so a null id
   * or orderType is accepted here and rejected only later by validate.
   */
  public PointHistory(
    String id,
    int chargePoints,
    int invalidatePoints,
    int drawPoints,
    int validPoints,
    long orderDate,
    long estimatedInvalidateDate,
    String orderType,
    String sourceTransactionId)
  {
    this();
    this.id = id;
    this.chargePoints = chargePoints;
    setChargePointsIsSet(true);
    this.invalidatePoints = invalidatePoints;
    setInvalidatePointsIsSet(true);
    this.drawPoints = drawPoints;
    setDrawPointsIsSet(true);
    this.validPoints = validPoints;
    setValidPointsIsSet(true);
    this.orderDate = orderDate;
    setOrderDateIsSet(true);
    this.estimatedInvalidateDate = estimatedInvalidateDate;
    setEstimatedInvalidateDateIsSet(true);
    this.orderType = orderType;
    this.sourceTransactionId = sourceTransactionId;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public PointHistory(PointHistory other) {
    // Clearing and then or-ing copies the other object's bits into this object's own BitSet
    // instead of sharing it, so later set or unset calls on either object stay independent.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // String references are assigned directly; String is immutable, so neither object can change
    // the other through them, and a null source leaves the field null.
    if (other.isSetId()) {
      this.id = other.id;
    }
    // Primitives are copied unconditionally, so an unset field carries its stored value (0 unless
    // assigned earlier) across while staying marked unset.
    this.chargePoints = other.chargePoints;
    this.invalidatePoints = other.invalidatePoints;
    this.drawPoints = other.drawPoints;
    this.validPoints = other.validPoints;
    this.orderDate = other.orderDate;
    this.invalidateDate = other.invalidateDate;
    this.estimatedInvalidateDate = other.estimatedInvalidateDate;
    if (other.isSetOrderType()) {
      this.orderType = other.orderType;
    }
    if (other.isSetSourceTransactionId()) {
      this.sourceTransactionId = other.sourceTransactionId;
    }
  }

  public PointHistory copy() {
    return new PointHistory(this);
  }

  @Override
  public void clear() {
    // Leaves the object as the no-argument constructor does: every string null, every primitive 0
    // and all seven bits cleared.
    this.id = null;
    setChargePointsIsSet(false);
    this.chargePoints = 0;
    setInvalidatePointsIsSet(false);
    this.invalidatePoints = 0;
    setDrawPointsIsSet(false);
    this.drawPoints = 0;
    setValidPointsIsSet(false);
    this.validPoints = 0;
    setOrderDateIsSet(false);
    this.orderDate = 0;
    setInvalidateDateIsSet(false);
    this.invalidateDate = 0;
    setEstimatedInvalidateDateIsSet(false);
    this.estimatedInvalidateDate = 0;
    this.orderType = null;
    this.sourceTransactionId = null;
  }

  public String getId() {
    return this.id;
  }

  public PointHistory setId(String id) {
    this.id = id;
    return this;
  }

  /**
   * For string fields null means unset; isSetId, write, toString and validate all test id against
   * null.
   */
  public void unsetId() {
    this.id = null;
  }

  /** Returns true if field id is set (has been assigned a value) and false otherwise */
  public boolean isSetId() {
    return this.id != null;
  }

  /**
   * Only false has an effect; passing true cannot mark a null id as set, because presence follows
   * the value itself.
   */
  public void setIdIsSet(boolean __value) {
    if (!__value) {
      this.id = null;
    }
  }

  public int getChargePoints() {
    return this.chargePoints;
  }

  /**
   * Setters return this so calls can be chained, e.g. new
   * PointHistory().setChargePoints(5).setDrawPoints(2).
   */
  public PointHistory setChargePoints(int chargePoints) {
    this.chargePoints = chargePoints;
    setChargePointsIsSet(true);
    return this;
  }

  /**
   * Clears only the bit; the stored value remains and is still written by write, which emits
   * required primitives without consulting their bits.
   */
  public void unsetChargePoints() {
    __isset_bit_vector.clear(__CHARGEPOINTS_ISSET_ID);
  }

  /** Returns true if field chargePoints is set (has been assigned a value) and false otherwise */
  public boolean isSetChargePoints() {
    return __isset_bit_vector.get(__CHARGEPOINTS_ISSET_ID);
  }

  public void setChargePointsIsSet(boolean __value) {
    __isset_bit_vector.set(__CHARGEPOINTS_ISSET_ID, __value);
  }

  public int getInvalidatePoints() {
    return this.invalidatePoints;
  }

  public PointHistory setInvalidatePoints(int invalidatePoints) {
    this.invalidatePoints = invalidatePoints;
    setInvalidatePointsIsSet(true);
    return this;
  }

  public void unsetInvalidatePoints() {
    __isset_bit_vector.clear(__INVALIDATEPOINTS_ISSET_ID);
  }

  /** Returns true if field invalidatePoints is set (has been assigned a value) and false otherwise */
  public boolean isSetInvalidatePoints() {
    return __isset_bit_vector.get(__INVALIDATEPOINTS_ISSET_ID);
  }

  public void setInvalidatePointsIsSet(boolean __value) {
    __isset_bit_vector.set(__INVALIDATEPOINTS_ISSET_ID, __value);
  }

  public int getDrawPoints() {
    return this.drawPoints;
  }

  public PointHistory setDrawPoints(int drawPoints) {
    this.drawPoints = drawPoints;
    setDrawPointsIsSet(true);
    return this;
  }

  public void unsetDrawPoints() {
    __isset_bit_vector.clear(__DRAWPOINTS_ISSET_ID);
  }

  /** Returns true if field drawPoints is set (has been assigned a value) and false otherwise */
  public boolean isSetDrawPoints() {
    return __isset_bit_vector.get(__DRAWPOINTS_ISSET_ID);
  }

  public void setDrawPointsIsSet(boolean __value) {
    __isset_bit_vector.set(__DRAWPOINTS_ISSET_ID, __value);
  }

  public int getValidPoints() {
    return this.validPoints;
  }

  public PointHistory setValidPoints(int validPoints) {
    this.validPoints = validPoints;
    setValidPointsIsSet(true);
    return this;
  }

  public void unsetValidPoints() {
    __isset_bit_vector.clear(__VALIDPOINTS_ISSET_ID);
  }

  /** Returns true if field validPoints is set (has been assigned a value) and false otherwise */
  public boolean isSetValidPoints() {
    return __isset_bit_vector.get(__VALIDPOINTS_ISSET_ID);
  }

  public void setValidPointsIsSet(boolean __value) {
    __isset_bit_vector.set(__VALIDPOINTS_ISSET_ID, __value);
  }

  public long getOrderDate() {
    return this.orderDate;
  }

  public PointHistory setOrderDate(long orderDate) {
    this.orderDate = orderDate;
    setOrderDateIsSet(true);
    return this;
  }

  public void unsetOrderDate() {
    __isset_bit_vector.clear(__ORDERDATE_ISSET_ID);
  }

  /** Returns true if field orderDate is set (has been assigned a value) and false otherwise */
  public boolean isSetOrderDate() {
    return __isset_bit_vector.get(__ORDERDATE_ISSET_ID);
  }

  public void setOrderDateIsSet(boolean __value) {
    __isset_bit_vector.set(__ORDERDATE_ISSET_ID, __value);
  }

  public long getInvalidateDate() {
    return this.invalidateDate;
  }

  public PointHistory setInvalidateDate(long invalidateDate) {
    this.invalidateDate = invalidateDate;
    setInvalidateDateIsSet(true);
    return this;
  }

  /**
   * Unlike the required primitives, clearing this bit removes the field from write and toString
   * output and makes fieldsEqual skip its value.
   */
  public void unsetInvalidateDate() {
    __isset_bit_vector.clear(__INVALIDATEDATE_ISSET_ID);
  }

  /** Returns true if field invalidateDate is set (has been assigned a value) and false otherwise */
  public boolean isSetInvalidateDate() {
    return __isset_bit_vector.get(__INVALIDATEDATE_ISSET_ID);
  }

  public void setInvalidateDateIsSet(boolean __value) {
    __isset_bit_vector.set(__INVALIDATEDATE_ISSET_ID, __value);
  }

  public long getEstimatedInvalidateDate() {
    return this.estimatedInvalidateDate;
  }

  public PointHistory setEstimatedInvalidateDate(long estimatedInvalidateDate) {
    this.estimatedInvalidateDate = estimatedInvalidateDate;
    setEstimatedInvalidateDateIsSet(true);
    return this;
  }

  public void unsetEstimatedInvalidateDate() {
    __isset_bit_vector.clear(__ESTIMATEDINVALIDATEDATE_ISSET_ID);
  }

  /** Returns true if field estimatedInvalidateDate is set (has been assigned a value) and false otherwise */
  public boolean isSetEstimatedInvalidateDate() {
    return __isset_bit_vector.get(__ESTIMATEDINVALIDATEDATE_ISSET_ID);
  }

  public void setEstimatedInvalidateDateIsSet(boolean __value) {
    __isset_bit_vector.set(__ESTIMATEDINVALIDATEDATE_ISSET_ID, __value);
  }

  public String getOrderType() {
    return this.orderType;
  }

  public PointHistory setOrderType(String orderType) {
    this.orderType = orderType;
    return this;
  }

  public void unsetOrderType() {
    this.orderType = null;
  }

  /** Returns true if field orderType is set (has been assigned a value) and false otherwise */
  public boolean isSetOrderType() {
    return this.orderType != null;
  }

  /**
   * Same rule as setIdIsSet: true is a no-op and false nulls the string.
   */
  public void setOrderTypeIsSet(boolean __value) {
    if (!__value) {
      this.orderType = null;
    }
  }

  public String getSourceTransactionId() {
    return this.sourceTransactionId;
  }

  public PointHistory setSourceTransactionId(String sourceTransactionId) {
    this.sourceTransactionId = sourceTransactionId;
    return this;
  }

  public void unsetSourceTransactionId() {
    this.sourceTransactionId = null;
  }

  /** Returns true if field sourceTransactionId is set (has been assigned a value) and false otherwise */
  public boolean isSetSourceTransactionId() {
    return this.sourceTransactionId != null;
  }

  public void setSourceTransactionIdIsSet(boolean __value) {
    if (!__value) {
      this.sourceTransactionId = null;
    }
  }

  /**
   * A null value unsets the field; any other value is cast to the field's boxed type and handed to
   * the typed setter, so a Long passed for CHARGE_POINTS fails with ClassCastException, and a null
   * field throws NullPointerException at the switch.
   */
  public void setField(Field field, Object value) {
    switch (field) {
    case ID:
      if (value == null) {
        unsetId();
      } else {
        setId((String)value);
      }
      break;

    case CHARGE_POINTS:
      if (value == null) {
        unsetChargePoints();
      } else {
        setChargePoints((Integer)value);
      }
      break;

    case INVALIDATE_POINTS:
      if (value == null) {
        unsetInvalidatePoints();
      } else {
        setInvalidatePoints((Integer)value);
      }
      break;

    case DRAW_POINTS:
      if (value == null) {
        unsetDrawPoints();
      } else {
        setDrawPoints((Integer)value);
      }
      break;

    case VALID_POINTS:
      if (value == null) {
        unsetValidPoints();
      } else {
        setValidPoints((Integer)value);
      }
      break;

    case ORDER_DATE:
      if (value == null) {
        unsetOrderDate();
      } else {
        setOrderDate((Long)value);
      }
      break;

    case INVALIDATE_DATE:
      if (value == null) {
        unsetInvalidateDate();
      } else {
        setInvalidateDate((Long)value);
      }
      break;

    case ESTIMATED_INVALIDATE_DATE:
      if (value == null) {
        unsetEstimatedInvalidateDate();
      } else {
        setEstimatedInvalidateDate((Long)value);
      }
      break;

    case ORDER_TYPE:
      if (value == null) {
        unsetOrderType();
      } else {
        setOrderType((String)value);
      }
      break;

    case SOURCE_TRANSACTION_ID:
      if (value == null) {
        unsetSourceTransactionId();
      } else {
        setSourceTransactionId((String)value);
      }
      break;

    }
  }

  /**
   * Boxes primitives and returns the stored value whether or not its bit is set, so an unset
   * CHARGE_POINTS reads back as 0; callers that need presence must ask isSetField.
   */
  public Object getField(Field field) {
    switch (field) {
    case ID:
      return getId();

    case CHARGE_POINTS:
      return new Integer(getChargePoints());

    case INVALIDATE_POINTS:
      return new Integer(getInvalidatePoints());

    case DRAW_POINTS:
      return new Integer(getDrawPoints());

    case VALID_POINTS:
      return new Integer(getValidPoints());

    case ORDER_DATE:
      return new Long(getOrderDate());

    case INVALIDATE_DATE:
      return new Long(getInvalidateDate());

    case ESTIMATED_INVALIDATE_DATE:
      return new Long(getEstimatedInvalidateDate());

    case ORDER_TYPE:
      return getOrderType();

    case SOURCE_TRANSACTION_ID:
      return getSourceTransactionId();

    }
    // Every Field constant returns inside the switch above, so no current Field value reaches this
    // throw.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSetField(Field field) {
    // Null is rejected explicitly with IllegalArgumentException; without this check the switch
    // would throw NullPointerException instead.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ID:
      return isSetId();
    case CHARGE_POINTS:
      return isSetChargePoints();
    case INVALIDATE_POINTS:
      return isSetInvalidatePoints();
    case DRAW_POINTS:
      return isSetDrawPoints();
    case VALID_POINTS:
      return isSetValidPoints();
    case ORDER_DATE:
      return isSetOrderDate();
    case INVALIDATE_DATE:
      return isSetInvalidateDate();
    case ESTIMATED_INVALIDATE_DATE:
      return isSetEstimatedInvalidateDate();
    case ORDER_TYPE:
      return isSetOrderType();
    case SOURCE_TRANSACTION_ID:
      return isSetSourceTransactionId();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any non-PointHistory object, including null, compares unequal; matching instances go to
    // fieldsEqual.
    if (that instanceof PointHistory)
      return this.fieldsEqual((PointHistory)that);
    return false;
  }

  /**
   * Compares in field id order and stops at the first difference. Required primitives are compared
   * by value alone, ignoring bits, so objects that differ only in whether chargePoints is marked
   * set are equal; id, invalidateDate, orderType and sourceTransactionId must be present on both
   * sides or absent on both, and are compared by value only when present.
   */
  public boolean fieldsEqual(PointHistory that) {
    if (that == null)
      return false;

    boolean this_present_id = this.isSetId();
    boolean that_present_id = that.isSetId();
    if (this_present_id || that_present_id) {
      if (!(this_present_id && that_present_id))
        return false;
      if (!this.id.equals(that.id))
        return false;
    }

    // Both presence flags are constant true, so the outer test always passes and only the two
    // values decide.
    boolean this_present_chargePoints = true;
    boolean that_present_chargePoints = true;
    if (this_present_chargePoints || that_present_chargePoints) {
      if (!(this_present_chargePoints && that_present_chargePoints))
        return false;
      if (this.chargePoints != that.chargePoints)
        return false;
    }

    boolean this_present_invalidatePoints = true;
    boolean that_present_invalidatePoints = true;
    if (this_present_invalidatePoints || that_present_invalidatePoints) {
      if (!(this_present_invalidatePoints && that_present_invalidatePoints))
        return false;
      if (this.invalidatePoints != that.invalidatePoints)
        return false;
    }

    boolean this_present_drawPoints = true;
    boolean that_present_drawPoints = true;
    if (this_present_drawPoints || that_present_drawPoints) {
      if (!(this_present_drawPoints && that_present_drawPoints))
        return false;
      if (this.drawPoints != that.drawPoints)
        return false;
    }

    boolean this_present_validPoints = true;
    boolean that_present_validPoints = true;
    if (this_present_validPoints || that_present_validPoints) {
      if (!(this_present_validPoints && that_present_validPoints))
        return false;
      if (this.validPoints != that.validPoints)
        return false;
    }

    boolean this_present_orderDate = true;
    boolean that_present_orderDate = true;
    if (this_present_orderDate || that_present_orderDate) {
      if (!(this_present_orderDate && that_present_orderDate))
        return false;
      if (this.orderDate != that.orderDate)
        return false;
    }

    // Presence comes from the bit: if only one side has it set the objects differ, and if neither
    // does the stored values are not compared, so an unset 0 and an unset 99 count as equal.
    boolean this_present_invalidateDate = true && this.isSetInvalidateDate();
    boolean that_present_invalidateDate = true && that.isSetInvalidateDate();
    if (this_present_invalidateDate || that_present_invalidateDate) {
      if (!(this_present_invalidateDate && that_present_invalidateDate))
        return false;
      if (this.invalidateDate != that.invalidateDate)
        return false;
    }

    boolean this_present_estimatedInvalidateDate = true;
    boolean that_present_estimatedInvalidateDate = true;
    if (this_present_estimatedInvalidateDate || that_present_estimatedInvalidateDate) {
      if (!(this_present_estimatedInvalidateDate && that_present_estimatedInvalidateDate))
        return false;
      if (this.estimatedInvalidateDate != that.estimatedInvalidateDate)
        return false;
    }

    boolean this_present_orderType = true && this.isSetOrderType();
    boolean that_present_orderType = true && that.isSetOrderType();
    if (this_present_orderType || that_present_orderType) {
      if (!(this_present_orderType && that_present_orderType))
        return false;
      if (!this.orderType.equals(that.orderType))
        return false;
    }

    boolean this_present_sourceTransactionId = true && this.isSetSourceTransactionId();
    boolean that_present_sourceTransactionId = true && that.isSetSourceTransactionId();
    if (this_present_sourceTransactionId || that_present_sourceTransactionId) {
      if (!(this_present_sourceTransactionId && that_present_sourceTransactionId))
        return false;
      if (!this.sourceTransactionId.equals(that.sourceTransactionId))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Returns one constant for every instance, so any two objects that fieldsEqual accepts share a
    // hash code.
    return 0;
  }

  /**
   * Walks fields in id order; for each, presence is compared first through Boolean ordering, so an
   * unset field sorts before a set one, and values are compared only when both are set. Example:
   * this has chargePoints unset, other has it set, so Boolean.FALSE.compareTo(TRUE) is negative
   * and decides the result before any later field is looked at.
   */
  public int compareToFields(PointHistory other) {
    // A null other throws NullPointerException here; the class-name comparison only separates a
    // subclass from this class.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    PointHistory typedOther = (PointHistory)other;

    lastComparison = Boolean.valueOf(isSetId()).compareTo(typedOther.isSetId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetId()) {
      // Strings compare lexicographically by char value, e.g. "A10" sorts before "A9" because '1'
      // is below '9'.
      lastComparison = TBaseHelper.compareTo(this.id, typedOther.id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetChargePoints()).compareTo(typedOther.isSetChargePoints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetChargePoints()) {
      lastComparison = TBaseHelper.compareTo(this.chargePoints, typedOther.chargePoints);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInvalidatePoints()).compareTo(typedOther.isSetInvalidatePoints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInvalidatePoints()) {
      lastComparison = TBaseHelper.compareTo(this.invalidatePoints, typedOther.invalidatePoints);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDrawPoints()).compareTo(typedOther.isSetDrawPoints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDrawPoints()) {
      lastComparison = TBaseHelper.compareTo(this.drawPoints, typedOther.drawPoints);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetValidPoints()).compareTo(typedOther.isSetValidPoints());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetValidPoints()) {
      lastComparison = TBaseHelper.compareTo(this.validPoints, typedOther.validPoints);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOrderDate()).compareTo(typedOther.isSetOrderDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOrderDate()) {
      lastComparison = TBaseHelper.compareTo(this.orderDate, typedOther.orderDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetInvalidateDate()).compareTo(typedOther.isSetInvalidateDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetInvalidateDate()) {
      lastComparison = TBaseHelper.compareTo(this.invalidateDate, typedOther.invalidateDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEstimatedInvalidateDate()).compareTo(typedOther.isSetEstimatedInvalidateDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEstimatedInvalidateDate()) {
      lastComparison = TBaseHelper.compareTo(this.estimatedInvalidateDate, typedOther.estimatedInvalidateDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOrderType()).compareTo(typedOther.isSetOrderType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOrderType()) {
      lastComparison = TBaseHelper.compareTo(this.orderType, typedOther.orderType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSourceTransactionId()).compareTo(typedOther.isSetSourceTransactionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSourceTransactionId()) {
      lastComparison = TBaseHelper.compareTo(this.sourceTransactionId, typedOther.sourceTransactionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public Field fieldForThriftId(int fieldId) {
    return Field.findByThriftId(fieldId);
  }

  /**
   * Reads fields until STOP in whatever order they arrive; a known id with the wrong wire type and
   * any unknown id are skipped, so input carrying extra fields still reads. Values are assigned
   * onto the existing object without clearing it, so fields and bits from before the call survive
   * when the input omits them.
   */
  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldBegin();
      // STOP is the terminator write emits through writeFieldStop; without it the loop would keep
      // reading field headers.
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // ID
          if (field.type == TType.STRING) {
            this.id = iprot.readString();
          } else { 
            // A type mismatch skips the value instead of failing, leaving this field as it was; a
            // required primitive skipped this way then fails the checks after the loop unless its
            // bit was already set.
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // CHARGE_POINTS
          if (field.type == TType.I32) {
            this.chargePoints = iprot.readI32();
            setChargePointsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // INVALIDATE_POINTS
          if (field.type == TType.I32) {
            this.invalidatePoints = iprot.readI32();
            setInvalidatePointsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // DRAW_POINTS
          if (field.type == TType.I32) {
            this.drawPoints = iprot.readI32();
            setDrawPointsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5: // VALID_POINTS
          if (field.type == TType.I32) {
            this.validPoints = iprot.readI32();
            setValidPointsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6: // ORDER_DATE
          if (field.type == TType.I64) {
            this.orderDate = iprot.readI64();
            setOrderDateIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 7: // INVALIDATE_DATE
          if (field.type == TType.I64) {
            this.invalidateDate = iprot.readI64();
            setInvalidateDateIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 8: // ESTIMATED_INVALIDATE_DATE
          if (field.type == TType.I64) {
            this.estimatedInvalidateDate = iprot.readI64();
            setEstimatedInvalidateDateIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 9: // ORDER_TYPE
          if (field.type == TType.STRING) {
            this.orderType = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 10: // SOURCE_TRANSACTION_ID
          if (field.type == TType.STRING) {
            this.sourceTransactionId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids, such as ones above 10, are skipped by wire type so reading can continue
          // with the next field.
          TProtocolUtil.skip(iprot, field.type);
      }
      // Called after every field, skipped or not, to keep field begin and end calls paired for the
      // protocol.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    // check for required fields of primitive type, which can't be checked in the validate method
    if (!isSetChargePoints()) {
      // Example: input carrying every field except drawPoints (id 4) passes the two checks above
      // and throws at the drawPoints check, with the partly filled struct in the message through
      // toString.
      throw new TProtocolException("Required field 'chargePoints' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetInvalidatePoints()) {
      throw new TProtocolException("Required field 'invalidatePoints' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetDrawPoints()) {
      throw new TProtocolException("Required field 'drawPoints' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetValidPoints()) {
      throw new TProtocolException("Required field 'validPoints' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetOrderDate()) {
      throw new TProtocolException("Required field 'orderDate' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetEstimatedInvalidateDate()) {
      throw new TProtocolException("Required field 'estimatedInvalidateDate' was not found in serialized data! Struct: " + toString());
    }
    // validate then covers id and orderType, which are checked by null rather than by bits;
    // invalidateDate and sourceTransactionId are not checked at all.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Runs before anything is written, so a missing id or orderType throws without leaving a
    // half-written struct on the protocol.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.id != null) {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeString(this.id);
      oprot.writeFieldEnd();
    }
    // Required primitives are written unconditionally, even with their bits clear, so an object
    // from the no-argument constructor given only id and orderType writes zeros for all six.
    oprot.writeFieldBegin(CHARGE_POINTS_FIELD_DESC);
    oprot.writeI32(this.chargePoints);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(INVALIDATE_POINTS_FIELD_DESC);
    oprot.writeI32(this.invalidatePoints);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(DRAW_POINTS_FIELD_DESC);
    oprot.writeI32(this.drawPoints);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(VALID_POINTS_FIELD_DESC);
    oprot.writeI32(this.validPoints);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(ORDER_DATE_FIELD_DESC);
    oprot.writeI64(this.orderDate);
    oprot.writeFieldEnd();
    // Written only while its bit is set, which read relies on to leave it unset on the other side.
    if (isSetInvalidateDate()) {
      oprot.writeFieldBegin(INVALIDATE_DATE_FIELD_DESC);
      oprot.writeI64(this.invalidateDate);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldBegin(ESTIMATED_INVALIDATE_DATE_FIELD_DESC);
    oprot.writeI64(this.estimatedInvalidateDate);
    oprot.writeFieldEnd();
    if (this.orderType != null) {
      oprot.writeFieldBegin(ORDER_TYPE_FIELD_DESC);
      oprot.writeString(this.orderType);
      oprot.writeFieldEnd();
    }
    // Sent only when non-null; read leaves the field untouched when it is absent.
    if (this.sourceTransactionId != null) {
      oprot.writeFieldBegin(SOURCE_TRANSACTION_ID_FIELD_DESC);
      oprot.writeString(this.sourceTransactionId);
      oprot.writeFieldEnd();
    }
    // Ends the field list; read's loop stops on this marker.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Builds text such as PointHistory(id:a, chargePoints:5, invalidatePoints:0, ...) in field id
    // order, used also in the exception messages of read and validate; null strings print as null
    // and invalidateDate appears only when its bit is set.
    StringBuilder sb = new StringBuilder("PointHistory(");
    boolean first = true;

    sb.append("id:");
    if (this.id == null) {
      sb.append("null");
    } else {
      sb.append(this.id);
    }
    // first becomes false after id, so every later field gets a leading comma separator; the
    // conditional one before invalidateDate is needed only because that field may be left out.
    first = false;
    if (!first) sb.append(", ");
    sb.append("chargePoints:");
    sb.append(this.chargePoints);
    first = false;
    if (!first) sb.append(", ");
    sb.append("invalidatePoints:");
    sb.append(this.invalidatePoints);
    first = false;
    if (!first) sb.append(", ");
    sb.append("drawPoints:");
    sb.append(this.drawPoints);
    first = false;
    if (!first) sb.append(", ");
    sb.append("validPoints:");
    sb.append(this.validPoints);
    first = false;
    if (!first) sb.append(", ");
    sb.append("orderDate:");
    sb.append(this.orderDate);
    first = false;
    if (isSetInvalidateDate()) {
      if (!first) sb.append(", ");
      sb.append("invalidateDate:");
      sb.append(this.invalidateDate);
      first = false;
    }
    if (!first) sb.append(", ");
    sb.append("estimatedInvalidateDate:");
    sb.append(this.estimatedInvalidateDate);
    first = false;
    if (!first) sb.append(", ");
    sb.append("orderType:");
    if (this.orderType == null) {
      sb.append("null");
    } else {
      sb.append(this.orderType);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("sourceTransactionId:");
    if (this.sourceTransactionId == null) {
      sb.append("null");
    } else {
      sb.append(this.sourceTransactionId);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the two required String fields, by null; write calls it first and read calls it
   * last, each time throwing TProtocolException with the struct's text.
   */
  public void validate() throws TException {
    // check for required fields
    if (id == null) {
      throw new TProtocolException("Required field 'id' was not present! Struct: " + toString());
    }
    if (orderType == null) {
      throw new TProtocolException("Required field 'orderType' was not present! Struct: " + toString());
    }
  }

  /**
   * Encodes with the compact protocol directly onto the object stream and rethrows any TException
   * as an IOException that wraps it as the cause.
   */
  private void writeToStream(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Replaces the bit vector before reading so bits left on this object cannot satisfy read's
   * required-field checks; failures are wrapped the same way as in writeToStream.
   */
  private void readFromStream(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // start from fresh isset bits before reading
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  @Override
  public TBase deepCopy() {
    // Returns an independent object through the copy constructor, with its own BitSet and the same
    // String references.
    return copy();
  }

  @Override
  public void setFieldValue(TFieldIdEnum tfie, Object value) {
    // These TBase adapters cast the generic id to Field, so an id enum belonging to another struct
    // type fails with ClassCastException.
    setField((Field)tfie, value);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum tfie) {
    return getField((Field)tfie);
  }

  @Override
  public boolean isSet(TFieldIdEnum tfie) {
    return isSetField((Field)tfie);
  }

  @Override
  public TFieldIdEnum fieldForId(int fieldId) {
    // Returns null for ids outside 1 to 10, as findByThriftId does.
    return fieldForThriftId(fieldId);
  }

  @Override
  public int compareTo(Object other) {
    // The cast runs first, so comparing with a non-PointHistory object throws ClassCastException
    // before compareToFields can reach its class-name branch.
    return compareToFields((PointHistory)other);
  }

}
