/*
 * Holds the record of one use, made of two required strings, an int count and a long date, and
 * moves it to and from the Apache Thrift wire format. Callers fill it through the constructors or
 * the chained setters. write calls validate and then emits fields 1 to 4 in id order. read walks
 * incoming fields by id, skips unknown or mistyped ones, and then requires both primitives and
 * both strings. A string counts as set when non-null, while the int and long keep their set state
 * in a two-bit BitSet that the setters, read and clear update together.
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

public class UseInfo implements Serializable, Cloneable, TBase {
  /**
   * Descriptor passed to writeStructBegin, so its name reaches the wire only if the protocol
   * records struct names.
   */
  private static final TStruct STRUCT_DESC = new TStruct("UseInfo");

  /**
   * Each descriptor pairs a name and wire type with a field id, and that id must match the case
   * labels in read and in findByThriftId.
   */
  private static final TField sourceTransactionTypeField = new TField("sourceTransactionType", TType.STRING, (short)1);
  private static final TField sourceTransactionIdField = new TField("sourceTransactionId", TType.STRING, (short)2);
  private static final TField ticketsField = new TField("tickets", TType.I32, (short)3);
  private static final TField useDateField = new TField("useDate", TType.I64, (short)4);

  public String sourceTransactionType;
  public String sourceTransactionId;
  public int tickets;
  public long useDate;

  /**
   * Bit positions in __isset_bit_vector, needed because an int or long has no null to mark
   * "absent".
   */
  private static final int __TICKETS_ISSET_ID = 0;
  private static final int __USEDATE_ISSET_ID = 1;
  private BitSet __isset_bit_vector = new BitSet(2);

  /**
   * Marks all four fields REQUIRED and registers the map under UseInfo.class, so generic Thrift
   * metadata lookups can find it.
   */
  public static final Map<UseInfoField, FieldMetaData> metaDataMap;
  static {
    Map<UseInfoField, FieldMetaData> tmpMap = new EnumMap<UseInfoField, FieldMetaData>(UseInfoField.class);
    tmpMap.put(UseInfoField.SOURCE_TRANSACTION_TYPE, new FieldMetaData("sourceTransactionType", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(UseInfoField.SOURCE_TRANSACTION_ID, new FieldMetaData("sourceTransactionId", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(UseInfoField.TICKETS, new FieldMetaData("tickets", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(UseInfoField.USE_DATE, new FieldMetaData("useDate", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I64)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(UseInfo.class, metaDataMap);
  }

  public UseInfo() {
  }

  /**
   * Both primitive bits are set here, and each string counts as set only if the argument passed is
   * non-null.
   */
  public UseInfo(
    String sourceTransactionType,
    String sourceTransactionId,
    int tickets,
    long useDate)
  {
    this();
    this.sourceTransactionType = sourceTransactionType;
    this.sourceTransactionId = sourceTransactionId;
    this.tickets = tickets;
    setTicketsIsSet(true);
    this.useDate = useDate;
    setUseDateIsSet(true);
  }

  
  /**
   * Copies the set bits first so the copy reports the same presence. The primitives are copied
   * even when unset, and the strings share references.
   */
  public UseInfo(UseInfo other) {
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetSourceTransactionType()) {
      this.sourceTransactionType = other.sourceTransactionType;
    }
    if (other.isSetSourceTransactionId()) {
      this.sourceTransactionId = other.sourceTransactionId;
    }
    this.tickets = other.tickets;
    this.useDate = other.useDate;
  }

  public UseInfo copy() {
    return new UseInfo(this);
  }

  /**
   * Restores the state of the empty constructor, with both strings null, both bits clear and both
   * primitives at 0.
   */
  @Override
  public void clear() {
    this.sourceTransactionType = null;
    this.sourceTransactionId = null;
    setTicketsIsSet(false);
    this.tickets = 0;
    setUseDateIsSet(false);
    this.useDate = 0;
  }

  public String getSourceTransactionType() {
    return this.sourceTransactionType;
  }

  /**
   * Returns this for chaining, and passing null has the same effect as unsetSourceTransactionType.
   */
  public UseInfo setSourceTransactionType(String sourceTransactionType) {
    this.sourceTransactionType = sourceTransactionType;
    return this;
  }

  public void unsetSourceTransactionType() {
    this.sourceTransactionType = null;
  }

  public boolean isSetSourceTransactionType() {
    return this.sourceTransactionType != null;
  }

  /**
   * Only false has an effect, because a string is "set" exactly when it is non-null.
   */
  public void setSourceTransactionTypeIsSet(boolean value) {
    if (!value) {
      this.sourceTransactionType = null;
    }
  }

  public String getSourceTransactionId() {
    return this.sourceTransactionId;
  }

  public UseInfo setSourceTransactionId(String sourceTransactionId) {
    this.sourceTransactionId = sourceTransactionId;
    return this;
  }

  public void unsetSourceTransactionId() {
    this.sourceTransactionId = null;
  }

  public boolean isSetSourceTransactionId() {
    return this.sourceTransactionId != null;
  }

  public void setSourceTransactionIdIsSet(boolean value) {
    if (!value) {
      this.sourceTransactionId = null;
    }
  }

  public int getTickets() {
    return this.tickets;
  }

  /**
   * Writing the value also raises its bit, which read and compareWith later consult.
   */
  public UseInfo setTickets(int tickets) {
    this.tickets = tickets;
    setTicketsIsSet(true);
    return this;
  }

  /**
   * Clears only the bit, so getTickets still returns the old value and write still sends it.
   */
  public void unsetTickets() {
    __isset_bit_vector.clear(__TICKETS_ISSET_ID);
  }

  public boolean isSetTickets() {
    return __isset_bit_vector.get(__TICKETS_ISSET_ID);
  }

  public void setTicketsIsSet(boolean value) {
    __isset_bit_vector.set(__TICKETS_ISSET_ID, value);
  }

  public long getUseDate() {
    return this.useDate;
  }

  public UseInfo setUseDate(long useDate) {
    this.useDate = useDate;
    setUseDateIsSet(true);
    return this;
  }

  public void unsetUseDate() {
    __isset_bit_vector.clear(__USEDATE_ISSET_ID);
  }

  public boolean isSetUseDate() {
    return __isset_bit_vector.get(__USEDATE_ISSET_ID);
  }

  public void setUseDateIsSet(boolean value) {
    __isset_bit_vector.set(__USEDATE_ISSET_ID, value);
  }

  /**
   * A null value unsets the field. A non-null value must be the matching boxed type, so passing a
   * Long for TICKETS throws ClassCastException.
   */
  public void setField(UseInfoField field, Object value) {
    switch (field) {
    case SOURCE_TRANSACTION_TYPE:
      if (value == null) {
        unsetSourceTransactionType();
      } else {
        setSourceTransactionType((String)value);
      }
      break;

    case SOURCE_TRANSACTION_ID:
      if (value == null) {
        unsetSourceTransactionId();
      } else {
        setSourceTransactionId((String)value);
      }
      break;

    case TICKETS:
      if (value == null) {
        unsetTickets();
      } else {
        setTickets((Integer)value);
      }
      break;

    case USE_DATE:
      if (value == null) {
        unsetUseDate();
      } else {
        setUseDate((Long)value);
      }
      break;

    default:
      break;
    }
  }

  /**
   * Boxes the primitives and returns them whether or not their bit is set, so an unset tickets
   * comes back as its last value.
   */
  public Object getField(UseInfoField field) {
    switch (field) {
    case SOURCE_TRANSACTION_TYPE:
      return getSourceTransactionType();

    case SOURCE_TRANSACTION_ID:
      return getSourceTransactionId();

    case TICKETS:
      return new Integer(getTickets());

    case USE_DATE:
      return new Long(getUseDate());

    default:
      throw new IllegalStateException();
    }
  }

  /**
   * A null field throws IllegalArgumentException instead of reaching the switch.
   */
  public boolean isSetField(UseInfoField field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SOURCE_TRANSACTION_TYPE:
      return isSetSourceTransactionType();
    case SOURCE_TRANSACTION_ID:
      return isSetSourceTransactionId();
    case TICKETS:
      return isSetTickets();
    case USE_DATE:
      return isSetUseDate();
    default:
      throw new IllegalStateException();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o instanceof UseInfo) {
      return this.isEqualTo((UseInfo)o);
    }
    return false;
  }

  /**
   * Two strings match when both are null or both are equal. The primitives are compared by value
   * alone, ignoring the bits, so an unset tickets of 0 equals a set tickets of 0.
   */
  public boolean isEqualTo(UseInfo o) {
    if (o == null) {
      return false;
    }

    boolean this_present_sourceTransactionType = true && this.isSetSourceTransactionType();
    boolean that_present_sourceTransactionType = true && o.isSetSourceTransactionType();
    if (this_present_sourceTransactionType || that_present_sourceTransactionType) {
      if (!(this_present_sourceTransactionType && that_present_sourceTransactionType)) {
        return false;
      }
      if (!this.sourceTransactionType.equals(o.sourceTransactionType)) {
        return false;
      }
    }

    boolean this_present_sourceTransactionId = true && this.isSetSourceTransactionId();
    boolean that_present_sourceTransactionId = true && o.isSetSourceTransactionId();
    if (this_present_sourceTransactionId || that_present_sourceTransactionId) {
      if (!(this_present_sourceTransactionId && that_present_sourceTransactionId)) {
        return false;
      }
      if (!this.sourceTransactionId.equals(o.sourceTransactionId)) {
        return false;
      }
    }

    boolean this_present_tickets = true;
    boolean that_present_tickets = true;
    if (this_present_tickets || that_present_tickets) {
      if (!(this_present_tickets && that_present_tickets)) {
        return false;
      }
      if (this.tickets != o.tickets) {
        return false;
      }
    }

    boolean this_present_useDate = true;
    boolean that_present_useDate = true;
    if (this_present_useDate || that_present_useDate) {
      if (!(this_present_useDate && that_present_useDate)) {
        return false;
      }
      if (this.useDate != o.useDate) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Every instance hashes to 0, which keeps equal objects at equal hashes.
    return 0;
  }

  /**
   * Orders by field id. For each field, an unset value sorts before a set one (false before true),
   * and then the values are compared. If this has sourceTransactionType "A" and other has null,
   * true compared with false gives a positive result at once. A null other throws
   * NullPointerException at getClass.
   */
  public int compareWith(UseInfo other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    UseInfo typedOther = (UseInfo)other;

    // If this comparison returns nonzero, it decides the order before any value is examined.
    lastComparison = Boolean.valueOf(isSetSourceTransactionType()).compareTo(typedOther.isSetSourceTransactionType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSourceTransactionType()) {
      lastComparison = TBaseHelper.compareTo(this.sourceTransactionType, typedOther.sourceTransactionType);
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
    lastComparison = Boolean.valueOf(isSetTickets()).compareTo(typedOther.isSetTickets());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTickets()) {
      lastComparison = TBaseHelper.compareTo(this.tickets, typedOther.tickets);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUseDate()).compareTo(typedOther.isSetUseDate());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUseDate()) {
      lastComparison = TBaseHelper.compareTo(this.useDate, typedOther.useDate);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for an id outside 1 to 4.
   */
  public UseInfoField findFieldById(int fieldId) {
    return UseInfoField.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      // A STOP field header ends the loop, and write sends one after the last field.
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id)
      {
        case 1: // SOURCETRANSACTIONTYPE
          // A known id with the wrong wire type is skipped rather than rejected, leaving the field
          // as it was.
          if (field.type == TType.STRING) {
            this.sourceTransactionType = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // SOURCETRANSACTIONID
          if (field.type == TType.STRING) {
            this.sourceTransactionId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3: // TICKETS
          if (field.type == TType.I32) {
            this.tickets = iprot.readI32();
            setTicketsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4: // USEDATE
          if (field.type == TType.I64) {
            this.useDate = iprot.readI64();
            setUseDateIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Unknown ids are skipped, so input carrying extra fields still parses.
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();


    // Presence is judged only by the bits raised in the loop. Input with fields 1, 2 and 4 but no
    // 3 fails here, and the message names tickets.
    if (!isSetTickets()) {
      throw new TProtocolException("Required field 'tickets' was not found in serialized data! Struct: " + toString());
    }
    if (!isSetUseDate()) {
      throw new TProtocolException("Required field 'useDate' was not found in serialized data! Struct: " + toString());
    }
    
    // The loop never checks the strings, so validate rejects input that lacks field 1 or 2.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Validating before writeStructBegin means a missing string aborts before any bytes of this
    // struct are written, so the null checks below always pass.
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    if (this.sourceTransactionType != null) {
      oprot.writeFieldBegin(sourceTransactionTypeField);
      oprot.writeString(this.sourceTransactionType);
      oprot.writeFieldEnd();
    }
    if (this.sourceTransactionId != null) {
      oprot.writeFieldBegin(sourceTransactionIdField);
      oprot.writeString(this.sourceTransactionId);
      oprot.writeFieldEnd();
    }
    // Both primitives are always written, even with their bits cleared, so read on the other side
    // always finds them.
    oprot.writeFieldBegin(ticketsField);
    oprot.writeI32(this.tickets);
    oprot.writeFieldEnd();
    oprot.writeFieldBegin(useDateField);
    oprot.writeI64(this.useDate);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UseInfo(");
    boolean first = true;

    sb.append("sourceTransactionType:");
    if (this.sourceTransactionType == null) {
      sb.append("null");
    } else {
      sb.append(this.sourceTransactionType);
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
    if (!first) sb.append(", ");
    sb.append("tickets:");
    sb.append(this.tickets);
    first = false;
    if (!first) sb.append(", ");
    sb.append("useDate:");
    sb.append(this.useDate);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only the two strings. The primitives have no null state, so their presence is enforced
   * in read through the bits.
   */
  public void validate() throws TException {
    // check for required fields
    if (sourceTransactionType == null) {
      throw new TProtocolException("Required field 'sourceTransactionType' was not present! Struct: " + toString());
    }
    if (sourceTransactionId == null) {
      throw new TProtocolException("Required field 'sourceTransactionId' was not present! Struct: " + toString());
    }
  }

  // Writes this struct to the stream with the compact protocol
  private void writeCompact(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // Reads this struct from the stream with the compact protocol
  private void readCompact(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // A fresh BitSet starts both primitives unset before read runs, and it grows as needed to
      // hold bit 1.
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Each constant's id and name must match the TField descriptors above, since field lookups go
   * through this enum.
   */
  public static enum UseInfoField implements TFieldIdEnum {
    SOURCE_TRANSACTION_TYPE((short)1, "sourceTransactionType"),
    SOURCE_TRANSACTION_ID((short)2, "sourceTransactionId"),
    TICKETS((short)3, "tickets"),
    USE_DATE((short)4, "useDate");

    private final short _thriftId;
    private final String _fieldName;

    UseInfoField(short thriftId, String fieldName) {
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

    /**
     * Filled once by the static block below, after every constant exists, and keyed by the wire
     * field name.
     */
    private final static Map<String, UseInfoField> byName = new HashMap<String, UseInfoField>();

    static {
      for (UseInfoField field : EnumSet.allOf(UseInfoField.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the field constant that matches fieldId, or null if its not found.
     */
    public static UseInfoField findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // SOURCETRANSACTIONTYPE
          return SOURCE_TRANSACTION_TYPE;
        case 2: // SOURCETRANSACTIONID
          return SOURCE_TRANSACTION_ID;
        case 3: // TICKETS
          return TICKETS;
        case 4: // USEDATE
          return USE_DATE;
        default:
          return null;
      }
    }

    /**
     * Find the field constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static UseInfoField findByThriftIdOrThrow(int fieldId) {
      // Turns the null from findByThriftId into an IllegalArgumentException that names the id.
      UseInfoField fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the field constant that matches name, or null if its not found.
     */
    public static UseInfoField findByName(String name) {
      return byName.get(name);
    }
  }

  /**
   * Delegates to the copy constructor, where shared String references stay distinct because
   * strings are immutable.
   */
  @Override
  public TBase deepCopy() {
    return this.copy();
  }

  /**
   * The cast means a field constant from another struct's enum throws ClassCastException.
   */
  @Override
  public void setFieldValue(TFieldIdEnum field, Object value) {
    setField((UseInfoField)field, value);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum field) {
    return getField((UseInfoField)field);
  }

  @Override
  public boolean isSet(TFieldIdEnum field) {
    return isSetField((UseInfoField)field);
  }

  @Override
  public TFieldIdEnum fieldForId(int fieldId) {
    return findFieldById(fieldId);
  }

  /**
   * The cast runs first, so a non-UseInfo argument throws ClassCastException before compareWith's
   * class-name comparison can run.
   */
  @Override
  public int compareTo(Object o) {
    return compareWith((UseInfo)o);
  }

}
