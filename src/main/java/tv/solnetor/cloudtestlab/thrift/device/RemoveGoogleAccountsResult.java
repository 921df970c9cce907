/*
 * Holds two independent optional string lists, with wire ids 1 and 2, as a Thrift struct read from
 * and written to any TProtocol. Each list counts as set exactly when it is non-null, and the typed
 * accessors, equals and compareWith handle the two separately, always the id 1 list before the id
 * 2 list. read fills whichever ids arrive and write emits only the non-null lists, in id order.
 * validate runs around both but checks nothing. Field maps ids and names to the two members for
 * the generic TBase methods, which cast their argument and forward to the typed ones.
 */
package tv.solnetor.cloudtestlab.thrift.device;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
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
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class RemoveGoogleAccountsResult implements Serializable, Cloneable, TBase {
  private static final TStruct STRUCT_DESC = new TStruct("RemoveGoogleAccountsResult");

  /**
   * Both descriptors carry type byte 15, the Thrift list type code that read checks through
   * TType.LIST; their ids 1 and 2 must match the cases in read and in Field.
   */
  private static final TField REMOVED_GOOGLE_ACCOUNTS_DESC = new TField("removedGoogleAccounts", (byte) 15, (short) 1);
  private static final TField NOT_REMOVED_GOOGLE_ACCOUNTS_DESC = new TField("notRemovedGoogleAccounts", (byte) 15, (short) 2);

  /**
   * Both lists are public and mutable; null means unset, while an empty list counts as set and is
   * sent as a zero-length list.
   */
  public List<String> removedGoogleAccounts;
  public List<String> notRemovedGoogleAccounts;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum Field implements TFieldIdEnum {
    REMOVED_GOOGLE_ACCOUNTS((short) 1, "removedGoogleAccounts"),
    NOT_REMOVED_GOOGLE_ACCOUNTS((short) 2, "notRemovedGoogleAccounts");

    /**
     * Name-to-constant index for findByName, filled once by the static block below from each
     * constant's field name; an unknown or null name returns null.
     */
    private static final Map<String, Field> byName = new HashMap<String, Field>();

    static {
      for (Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /** Find the Field constant that matches fieldId, or null if its not found. */
    public static Field findByThriftId(int fieldId) {
      // Only ids 1 and 2 are known; any other id yields null rather than an exception, and
      // findByThriftIdOrThrow is the throwing variant.
      switch(fieldId) {
        case 1: // REMOVED_GOOGLE_ACCOUNTS
          return REMOVED_GOOGLE_ACCOUNTS;
        case 2: // NOT_REMOVED_GOOGLE_ACCOUNTS
          return NOT_REMOVED_GOOGLE_ACCOUNTS;
        default:
          return null;
      }
    }

    /** Find the Field constant that matches fieldId, throwing an exception if it is not found. */
    public static Field findByThriftIdOrThrow(int fieldId) {
      Field fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /** Find the Field constant that matches name, or null if its not found. */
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

  public static final Map<Field, FieldMetaData> metaDataMap;
  static {
    // EnumMap keyed by Field holding one list-of-string entry per member, wrapped as unmodifiable
    // and registered with FieldMetaData when the class initializes. The DEFAULT requirement is not
    // enforced by validate.
    Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
    tmpMap.put(Field.REMOVED_GOOGLE_ACCOUNTS, new FieldMetaData("removedGoogleAccounts", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(Field.NOT_REMOVED_GOOGLE_ACCOUNTS, new FieldMetaData("notRemovedGoogleAccounts", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(RemoveGoogleAccountsResult.class, metaDataMap);
  }

  public RemoveGoogleAccountsResult() {
  }

  public RemoveGoogleAccountsResult(
    List<String> removedGoogleAccounts,
    List<String> notRemovedGoogleAccounts)
  {
    this();
    // Both lists are stored by reference, so the struct and the caller share them; either argument
    // may be null, which leaves that field unset.
    this.removedGoogleAccounts = removedGoogleAccounts;
    this.notRemovedGoogleAccounts = notRemovedGoogleAccounts;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoveGoogleAccountsResult(RemoveGoogleAccountsResult other) {
    // Each list is copied only if set, so an unset field in other stays null rather than becoming
    // empty. The lists are new but the strings are shared, and a null other throws
    // NullPointerException.
    if (other.isSetRemovedGoogleAccounts()) {
      List<String> __this__removedGoogleAccounts = new ArrayList<String>();
      for (String other_element : other.removedGoogleAccounts) {
        __this__removedGoogleAccounts.add(other_element);
      }
      this.removedGoogleAccounts = __this__removedGoogleAccounts;
    }
    if (other.isSetNotRemovedGoogleAccounts()) {
      List<String> __this__notRemovedGoogleAccounts = new ArrayList<String>();
      for (String other_element : other.notRemovedGoogleAccounts) {
        __this__notRemovedGoogleAccounts.add(other_element);
      }
      this.notRemovedGoogleAccounts = __this__notRemovedGoogleAccounts;
    }
  }

  public RemoveGoogleAccountsResult copy() {
    return new RemoveGoogleAccountsResult(this);
  }

  public void clear() {
    // Unsets both fields at once; each also has its own unset method.
    this.removedGoogleAccounts = null;
    this.notRemovedGoogleAccounts = null;
  }

  public int getRemovedGoogleAccountsSize() {
    // Unset counts as size 0, so this cannot tell null from empty; isSetRemovedGoogleAccounts
    // makes that distinction.
    return (this.removedGoogleAccounts == null) ? 0 : this.removedGoogleAccounts.size();
  }

  public Iterator<String> getRemovedGoogleAccountsIterator() {
    // Returns null rather than an empty iterator when unset, unlike the size getter.
    return (this.removedGoogleAccounts == null) ? null : this.removedGoogleAccounts.iterator();
  }

  public void addToRemovedGoogleAccounts(String elem) {
    // Creates the list lazily, so the first add also marks the field as set.
    if (this.removedGoogleAccounts == null) {
      this.removedGoogleAccounts = new ArrayList<String>();
    }
    this.removedGoogleAccounts.add(elem);
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<String> getRemovedGoogleAccounts() {
    return this.removedGoogleAccounts;
  }

  public RemoveGoogleAccountsResult setRemovedGoogleAccounts(List<String> removedGoogleAccounts) {
    this.removedGoogleAccounts = removedGoogleAccounts;
    return this;
  }

  public void unsetRemovedGoogleAccounts() {
    this.removedGoogleAccounts = null;
  }

  /** Returns true if field removedGoogleAccounts is set (has been assigned a value) and false otherwise */
  public boolean isSetRemovedGoogleAccounts() {
    return this.removedGoogleAccounts != null;
  }

  public void setRemovedGoogleAccountsIsSet(boolean value) {
    // Passing true does nothing, because being set means only that the list is non-null and there
    // is no value to supply.
    if (!value) {
      this.removedGoogleAccounts = null;
    }
  }

  public int getNotRemovedGoogleAccountsSize() {
    // Same rule as the first list: unset gives 0, so null and empty look alike here.
    return (this.notRemovedGoogleAccounts == null) ? 0 : this.notRemovedGoogleAccounts.size();
  }

  public Iterator<String> getNotRemovedGoogleAccountsIterator() {
    // Returns null when unset, not an empty iterator.
    return (this.notRemovedGoogleAccounts == null) ? null : this.notRemovedGoogleAccounts.iterator();
  }

  public void addToNotRemovedGoogleAccounts(String elem) {
    // The first add allocates the list and so also makes the field set.
    if (this.notRemovedGoogleAccounts == null) {
      this.notRemovedGoogleAccounts = new ArrayList<String>();
    }
    this.notRemovedGoogleAccounts.add(elem);
  }

  public List<String> getNotRemovedGoogleAccounts() {
    return this.notRemovedGoogleAccounts;
  }

  public RemoveGoogleAccountsResult setNotRemovedGoogleAccounts(List<String> notRemovedGoogleAccounts) {
    this.notRemovedGoogleAccounts = notRemovedGoogleAccounts;
    return this;
  }

  public void unsetNotRemovedGoogleAccounts() {
    this.notRemovedGoogleAccounts = null;
  }

  /** Returns true if field notRemovedGoogleAccounts is set (has been assigned a value) and false otherwise */
  public boolean isSetNotRemovedGoogleAccounts() {
    return this.notRemovedGoogleAccounts != null;
  }

  public void setNotRemovedGoogleAccountsIsSet(boolean value) {
    // Passing true is a no-op for the same reason as setRemovedGoogleAccountsIsSet.
    if (!value) {
      this.notRemovedGoogleAccounts = null;
    }
  }

  public void assignField(Field fieldId, Object value) {
    // A null value unsets the chosen field. The cast checks only that value is a List, so a list
    // of non-strings is accepted and fails later when its elements are read as strings; a non-List
    // throws ClassCastException here.
    switch (fieldId) {
    case REMOVED_GOOGLE_ACCOUNTS:
      if (value == null) {
        unsetRemovedGoogleAccounts();
      } else {
        setRemovedGoogleAccounts((List<String>)value);
      }
      break;

    case NOT_REMOVED_GOOGLE_ACCOUNTS:
      if (value == null) {
        unsetNotRemovedGoogleAccounts();
      } else {
        setNotRemovedGoogleAccounts((List<String>)value);
      }
      break;

    }
  }

  public Object readField(Field fieldId) {
    switch (fieldId) {
    case REMOVED_GOOGLE_ACCOUNTS:
      return getRemovedGoogleAccounts();

    case NOT_REMOVED_GOOGLE_ACCOUNTS:
      return getNotRemovedGoogleAccounts();

    }
    // Not reached for either Field constant; a null fieldId fails earlier with a
    // NullPointerException at the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isFieldSet(Field fieldId) {
    // Unlike readField and assignField, a null id is rejected here with IllegalArgumentException
    // before the switch.
    if (fieldId == null) {
      throw new IllegalArgumentException();
    }

    switch (fieldId) {
    case REMOVED_GOOGLE_ACCOUNTS:
      return isSetRemovedGoogleAccounts();
    case NOT_REMOVED_GOOGLE_ACCOUNTS:
      return isSetNotRemovedGoogleAccounts();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof RemoveGoogleAccountsResult)
      return this.isEqualTo((RemoveGoogleAccountsResult)that);
    return false;
  }

  public boolean isEqualTo(RemoveGoogleAccountsResult that) {
    if (that == null)
      return false;

    boolean this_present_removedGoogleAccounts = this.isSetRemovedGoogleAccounts();
    boolean that_present_removedGoogleAccounts = that.isSetRemovedGoogleAccounts();
    // For each field, presence must match before contents are compared, so a null list never
    // equals an empty one. The first mismatch returns false, and the second field is checked only
    // if the first agrees.
    if (this_present_removedGoogleAccounts || that_present_removedGoogleAccounts) {
      if (!(this_present_removedGoogleAccounts && that_present_removedGoogleAccounts))
        return false;
      if (!this.removedGoogleAccounts.equals(that.removedGoogleAccounts))
        return false;
    }

    boolean this_present_notRemovedGoogleAccounts = this.isSetNotRemovedGoogleAccounts();
    boolean that_present_notRemovedGoogleAccounts = that.isSetNotRemovedGoogleAccounts();
    if (this_present_notRemovedGoogleAccounts || that_present_notRemovedGoogleAccounts) {
      if (!(this_present_notRemovedGoogleAccounts && that_present_notRemovedGoogleAccounts))
        return false;
      if (!this.notRemovedGoogleAccounts.equals(that.notRemovedGoogleAccounts))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public int compareWith(RemoveGoogleAccountsResult other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    RemoveGoogleAccountsResult typedOther = other;

    // The order is lexicographic over the fields: presence of the id 1 list, then its contents,
    // then presence and contents of the id 2 list. Unset sorts before set because false compares
    // below true, so a struct with only the id 2 list set is less than one with the id 1 list set.
    lastComparison = Boolean.valueOf(isSetRemovedGoogleAccounts()).compareTo(typedOther.isSetRemovedGoogleAccounts());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRemovedGoogleAccounts()) {
      // Both lists are non-null here, because the presence comparison above has already returned
      // unless both sides match.
      lastComparison = TBaseHelper.compareTo(removedGoogleAccounts, typedOther.removedGoogleAccounts);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNotRemovedGoogleAccounts()).compareTo(typedOther.isSetNotRemovedGoogleAccounts());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNotRemovedGoogleAccounts()) {
      lastComparison = TBaseHelper.compareTo(notRemovedGoogleAccounts, typedOther.notRemovedGoogleAccounts);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public Field fieldForThriftId(int fieldId) {
    return Field.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    TField field;
    iprot.readStructBegin();
    // Fields may come in any order until STOP. Nothing is cleared first, so a list that is absent
    // from the stream keeps the value this object already held.
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // REMOVED_GOOGLE_ACCOUNTS
          // An id 1 field of a non-list type is skipped and the list is left as it was; if id 1
          // repeats, the later list replaces the earlier one.
          if (field.type == TType.LIST) {
            {
              TList _list30 = iprot.readListBegin();
              // Presized from the count on the wire; a negative count makes the ArrayList
              // constructor throw IllegalArgumentException.
              this.removedGoogleAccounts = new ArrayList<String>(_list30.size);
              for (int _i31 = 0; _i31 < _list30.size; ++_i31)
              {
                String _elem32;
                _elem32 = iprot.readString();
                this.removedGoogleAccounts.add(_elem32);
              }
              iprot.readListEnd();
            }
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2: // NOT_REMOVED_GOOGLE_ACCOUNTS
          // Same handling as id 1: a type mismatch is skipped, and a repeat replaces the earlier
          // list.
          if (field.type == TType.LIST) {
            {
              TList _list33 = iprot.readListBegin();
              this.notRemovedGoogleAccounts = new ArrayList<String>(_list33.size);
              for (int _i34 = 0; _i34 < _list33.size; ++_i34)
              {
                String _elem35;
                _elem35 = iprot.readString();
                this.notRemovedGoogleAccounts.add(_elem35);
              }
              iprot.readListEnd();
            }
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids are skipped by their type so that the following fields stay aligned.
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

    validate();
  }

  public void write(TProtocol oprot) throws TException {
    validate();

    oprot.writeStructBegin(STRUCT_DESC);
    // A null list writes no field, so a reader keeps its own value for that id; an empty list is
    // still written, with size 0.
    if (this.removedGoogleAccounts != null) {
      oprot.writeFieldBegin(REMOVED_GOOGLE_ACCOUNTS_DESC);
      {
        oprot.writeListBegin(new TList(TType.STRING, this.removedGoogleAccounts.size()));
        for (String _iter36 : this.removedGoogleAccounts)
        {
          oprot.writeString(_iter36);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // Written after id 1; read accepts either order, so the order matters only for the exact
    // bytes.
    if (this.notRemovedGoogleAccounts != null) {
      oprot.writeFieldBegin(NOT_REMOVED_GOOGLE_ACCOUNTS_DESC);
      {
        oprot.writeListBegin(new TList(TType.STRING, this.notRemovedGoogleAccounts.size()));
        for (String _iter37 : this.notRemovedGoogleAccounts)
        {
          oprot.writeString(_iter37);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // The stop marker ends read's loop; without it a reader would take the next bytes as another
    // field.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("RemoveGoogleAccountsResult(");
    boolean first = true;

    // Both fields are always printed, null as the word null; for example, one removed account a
    // and an unset second list give RemoveGoogleAccountsResult(removedGoogleAccounts:[a],
    // notRemovedGoogleAccounts:null).
    sb.append("removedGoogleAccounts:");
    if (this.removedGoogleAccounts == null) {
      sb.append("null");
    } else {
      sb.append(this.removedGoogleAccounts);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("notRemovedGoogleAccounts:");
    if (this.notRemovedGoogleAccounts == null) {
      sb.append("null");
    } else {
      sb.append(this.notRemovedGoogleAccounts);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
  }

  /** Writes this struct to the stream with the compact protocol. */
  private void writeCompact(ObjectOutputStream out) throws IOException {
    try {
      // Encodes with the compact protocol straight onto the object stream; a TException becomes an
      // IOException that carries only its message.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /** Reads this struct from the stream with the compact protocol. */
  private void readCompact(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // Decodes into this same instance, so a list that the stream omits keeps its current value.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  @Override
  public TBase deepCopy() {
    return copy();
  }

  @Override
  public void setFieldValue(TFieldIdEnum fieldId, Object value) {
    assignField((Field) fieldId, value);
  }

  @Override
  public Object getFieldValue(TFieldIdEnum fieldId) {
    return readField((Field) fieldId);
  }

  @Override
  public boolean isSet(TFieldIdEnum fieldId) {
    return isFieldSet((Field) fieldId);
  }

  @Override
  public TFieldIdEnum fieldForId(int fieldId) {
    return fieldForThriftId(fieldId);
  }

  @Override
  public int compareTo(Object other) {
    // Casts without a check, so an argument of another type throws ClassCastException.
    return compareWith((RemoveGoogleAccountsResult) other);
  }

}
