/*
 * Holds the outcome of a use, a required string and a required int count, and moves it to and from
 * the Apache Thrift wire format. write calls validate and then emits field 1 (only when non-null,
 * which validate guarantees) and field 2. read loops over fields by id, skips unknown or mistyped
 * ones, requires that field 2 arrived, and then calls validate for field 1. The string is set when
 * non-null, and the int's set state lives in a one-bit BitSet kept in step by setCurrentTickets,
 * read and clear.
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

public class UseResult implements Serializable, Cloneable, TBase {
  /**
   * Descriptor handed to writeStructBegin, so its name appears only in protocols that record
   * struct names.
   */
  private static final TStruct structDesc = new TStruct("UseResult");

  /**
   * The ids 1 and 2 here must agree with the case labels in read and in findByThriftId.
   */
  private static final TField generatedTransactionIdField = new TField("generatedTransactionId", TType.STRING, (short)1);
  private static final TField currentTicketsField = new TField("currentTickets", TType.I32, (short)2);

  public String generatedTransactionId;
  public int currentTickets;

  /**
   * Bit position for currentTickets, because an int cannot be null to show absence.
   */
  private static final int __CURRENTTICKETS_ISSET_ID = 0;
  private BitSet __isset_bit_vector = new BitSet(1);

  /**
   * Both fields are REQUIRED, and the map is registered under UseResult.class for generic Thrift
   * metadata lookups.
   */
  public static final Map<UseResultField, FieldMetaData> metaDataMap;
  static {
    Map<UseResultField, FieldMetaData> tmpMap = new EnumMap<UseResultField, FieldMetaData>(UseResultField.class);
    tmpMap.put(UseResultField.GENERATED_TRANSACTION_ID, new FieldMetaData("generatedTransactionId", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(UseResultField.CURRENT_TICKETS, new FieldMetaData("currentTickets", TFieldRequirementType.REQUIRED,
        new FieldValueMetaData(TType.I32)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(UseResult.class, metaDataMap);
  }

  public UseResult() {
  }

  /**
   * Raises the currentTickets bit, and generatedTransactionId counts as set only if the argument
   * passed is non-null.
   */
  public UseResult(
    String generatedTransactionId,
    int currentTickets)
  {
    this();
    this.generatedTransactionId = generatedTransactionId;
    this.currentTickets = currentTickets;
    setCurrentTicketsIsSet(true);
  }

  
  /**
   * The bits are copied before the fields. currentTickets is copied even when unset, and the
   * string reference is shared.
   */
  public UseResult(UseResult other) {
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetGeneratedTransactionId()) {
      this.generatedTransactionId = other.generatedTransactionId;
    }
    this.currentTickets = other.currentTickets;
  }

  public UseResult copy() {
    return new UseResult(this);
  }

  /**
   * Returns the object to the empty-constructor state, with the string null, the bit clear and the
   * count 0.
   */
  @Override
  public void clear() {
    this.generatedTransactionId = null;
    setCurrentTicketsIsSet(false);
    this.currentTickets = 0;
  }

  public String getGeneratedTransactionId() {
    return this.generatedTransactionId;
  }

  /**
   * Returns this for chaining, and a null argument has the same effect as
   * unsetGeneratedTransactionId.
   */
  public UseResult setGeneratedTransactionId(String generatedTransactionId) {
    this.generatedTransactionId = generatedTransactionId;
    return this;
  }

  public void unsetGeneratedTransactionId() {
    this.generatedTransactionId = null;
  }

  public boolean isSetGeneratedTransactionId() {
    return this.generatedTransactionId != null;
  }

  /**
   * Only false changes anything, because presence is defined by the string being non-null.
   */
  public void setGeneratedTransactionIdIsSet(boolean value) {
    if (!value) {
      this.generatedTransactionId = null;
    }
  }

  public int getCurrentTickets() {
    return this.currentTickets;
  }

  /**
   * Also raises the bit, which read and compareWith consult.
   */
  public UseResult setCurrentTickets(int currentTickets) {
    this.currentTickets = currentTickets;
    setCurrentTicketsIsSet(true);
    return this;
  }

  /**
   * Clears only the bit, so the old value is still returned by the getter and still sent by write.
   */
  public void unsetCurrentTickets() {
    __isset_bit_vector.clear(__CURRENTTICKETS_ISSET_ID);
  }

  public boolean isSetCurrentTickets() {
    return __isset_bit_vector.get(__CURRENTTICKETS_ISSET_ID);
  }

  public void setCurrentTicketsIsSet(boolean value) {
    __isset_bit_vector.set(__CURRENTTICKETS_ISSET_ID, value);
  }

  /**
   * Null unsets the field, and any other value must be the matching boxed type. An Integer for
   * GENERATED_TRANSACTION_ID throws ClassCastException.
   */
  public void setField(UseResultField field, Object value) {
    switch (field) {
    case GENERATED_TRANSACTION_ID:
      if (value == null) {
        unsetGeneratedTransactionId();
      } else {
        setGeneratedTransactionId((String)value);
      }
      break;

    case CURRENT_TICKETS:
      if (value == null) {
        unsetCurrentTickets();
      } else {
        setCurrentTickets((Integer)value);
      }
      break;

    default:
      break;
    }
  }

  /**
   * currentTickets is boxed and returned even when its bit is clear.
   */
  public Object getField(UseResultField field) {
    switch (field) {
    case GENERATED_TRANSACTION_ID:
      return getGeneratedTransactionId();

    case CURRENT_TICKETS:
      return new Integer(getCurrentTickets());

    default:
      throw new IllegalStateException();
    }
  }

  /**
   * A null field throws IllegalArgumentException before the switch runs.
   */
  public boolean isSetField(UseResultField field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case GENERATED_TRANSACTION_ID:
      return isSetGeneratedTransactionId();
    case CURRENT_TICKETS:
      return isSetCurrentTickets();
    default:
      throw new IllegalStateException();
    }
  }

  @Override
  public boolean equals(Object o) {
    if (o == null) {
      return false;
    }
    if (o instanceof UseResult) {
      return this.isEqualTo((UseResult)o);
    }
    return false;
  }

  /**
   * The strings match when both are null or both are equal. currentTickets is compared by value
   * only, so the bit is ignored and an unset 0 equals a set 0.
   */
  public boolean isEqualTo(UseResult o) {
    if (o == null) {
      return false;
    }

    boolean this_present_generatedTransactionId = true && this.isSetGeneratedTransactionId();
    boolean that_present_generatedTransactionId = true && o.isSetGeneratedTransactionId();
    if (this_present_generatedTransactionId || that_present_generatedTransactionId) {
      if (!(this_present_generatedTransactionId && that_present_generatedTransactionId)) {
        return false;
      }
      if (!this.generatedTransactionId.equals(o.generatedTransactionId)) {
        return false;
      }
    }

    boolean this_present_currentTickets = true;
    boolean that_present_currentTickets = true;
    if (this_present_currentTickets || that_present_currentTickets) {
      if (!(this_present_currentTickets && that_present_currentTickets)) {
        return false;
      }
      if (this.currentTickets != o.currentTickets) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Returns 0 for every instance, so equal objects trivially hash alike.
    return 0;
  }

  /**
   * Compares field by field in id order, with unset before set and then by value. For example,
   * counts 3 and 5 with equal strings give a negative result. A null other throws
   * NullPointerException at getClass.
   */
  public int compareWith(UseResult other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    UseResult typedOther = (UseResult)other;

    lastComparison = Boolean.valueOf(isSetGeneratedTransactionId()).compareTo(typedOther.isSetGeneratedTransactionId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGeneratedTransactionId()) {
      lastComparison = TBaseHelper.compareTo(this.generatedTransactionId, typedOther.generatedTransactionId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrentTickets()).compareTo(typedOther.isSetCurrentTickets());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrentTickets()) {
      lastComparison = TBaseHelper.compareTo(this.currentTickets, typedOther.currentTickets);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Unknown ids yield null.
   */
  public UseResultField findFieldById(int fieldId) {
    return UseResultField.findByThriftId(fieldId);
  }

  @Override
  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    while (true)
    {
      // A STOP header ends the loop, and write always emits one last.
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id)
      {
        case 1: // GENERATEDTRANSACTIONID
          // A known id with an unexpected wire type is skipped and the field keeps its prior
          // value.
          if (field.type == TType.STRING) {
            this.generatedTransactionId = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // CURRENTTICKETS
          if (field.type == TType.I32) {
            this.currentTickets = iprot.readI32();
            setCurrentTicketsIsSet(true);
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        // Fields with unknown ids are skipped, so input with extra fields is still accepted.
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();


    // Uses the bit raised in the loop. Input holding only field 1 fails here with a message naming
    // currentTickets.
    if (!isSetCurrentTickets()) {
      throw new TProtocolException("Required field 'currentTickets' was not found in serialized data! Struct: " + toString());
    }
    
    // The loop does not require field 1, so validate rejects input where it never arrived.
    validate();
  }

  @Override
  public void write(TProtocol oprot) throws TException {
    // Validation happens before writeStructBegin, so a null generatedTransactionId stops the write
    // before this struct's bytes are emitted.
    validate();

    oprot.writeStructBegin(structDesc);
    if (this.generatedTransactionId != null) {
      oprot.writeFieldBegin(generatedTransactionIdField);
      oprot.writeString(this.generatedTransactionId);
      oprot.writeFieldEnd();
    }
    // currentTickets is always written, whatever its bit says.
    oprot.writeFieldBegin(currentTicketsField);
    oprot.writeI32(this.currentTickets);
    oprot.writeFieldEnd();
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("UseResult(");
    boolean first = true;

    sb.append("generatedTransactionId:");
    if (this.generatedTransactionId == null) {
      sb.append("null");
    } else {
      sb.append(this.generatedTransactionId);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("currentTickets:");
    sb.append(this.currentTickets);
    first = false;
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the string can be checked here, so the int's presence is enforced in read instead.
   */
  public void validate() throws TException {
    // check for required fields
    if (generatedTransactionId == null) {
      throw new TProtocolException("Required field 'generatedTransactionId' was not present! Struct: " + toString());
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
      // A fresh BitSet makes read start with currentTickets unset.
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  /**
   * Ids and names must match the descriptors above, since id and name lookups resolve through
   * these constants.
   */
  public static enum UseResultField implements TFieldIdEnum {
    GENERATED_TRANSACTION_ID((short)1, "generatedTransactionId"),
    CURRENT_TICKETS((short)2, "currentTickets");

    private final short _thriftId;
    private final String _fieldName;

    UseResultField(short thriftId, String fieldName) {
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
     * Built by the static block once all constants exist, and keyed by wire field name.
     */
    private final static Map<String, UseResultField> byName = new HashMap<String, UseResultField>();

    static {
      for (UseResultField field : EnumSet.allOf(UseResultField.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the field constant that matches fieldId, or null if its not found.
     */
    public static UseResultField findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // GENERATEDTRANSACTIONID
          return GENERATED_TRANSACTION_ID;
        case 2: // CURRENTTICKETS
          return CURRENT_TICKETS;
        default:
          return null;
      }
    }

    /**
     * Find the field constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static UseResultField findByThriftIdOrThrow(int fieldId) {
      // Converts the null result for an unknown id into an IllegalArgumentException.
      UseResultField fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the field constant that matches name, or null if its not found.
     */
    public static UseResultField findByName(String name) {
      return byName.get(name);
    }
  }

  /**
   * Delegates to the copy constructor, and sharing the String reference suffices because strings
   * are immutable.
   */
  @Override
  public TBase deepCopy() {
    return this.copy();
  }

  /**
   * Casting to UseResultField means a constant from another struct's enum throws
   * ClassCastException.
   */
  @Override
  public void setFieldValue(TFieldIdEnum field, Object value) {
    setField((UseResultField)field, value);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum field) {
    return getField((UseResultField)field);
  }

  @Override
  public boolean isSet(TFieldIdEnum field) {
    return isSetField((UseResultField)field);
  }

  @Override
  public TFieldIdEnum fieldForId(int fieldId) {
    return findFieldById(fieldId);
  }

  /**
   * The cast fails with ClassCastException for any non-UseResult argument before compareWith can
   * compare class names.
   */
  @Override
  public int compareTo(Object o) {
    return compareWith((UseResult)o);
  }

}
