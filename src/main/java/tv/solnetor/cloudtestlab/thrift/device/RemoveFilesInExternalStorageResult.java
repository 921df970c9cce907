/*
 * Holds one optional list of file path strings as a Thrift struct and moves it to and from any
 * TProtocol. The field counts as set exactly when its list is non-null, so the setters, unset,
 * clear, the Field-based accessors, equals and compareWith all turn on that null check. read fills
 * the list from the wire and write emits it only when it is non-null. validate runs at the end of
 * read and at the start of write but checks nothing. Field maps wire id 1 and the field name to
 * the single member, and metaDataMap is registered with FieldMetaData under this class.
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

public class RemoveFilesInExternalStorageResult implements Serializable, Cloneable, TBase {
  private static final TStruct STRUCT_DESC = new TStruct("RemoveFilesInExternalStorageResult");

  /**
   * Wire descriptor for the list: its name, type byte 15 (the Thrift list type code that read
   * checks through TType.LIST) and id 1, which must match the case in read and the Field constant.
   */
  private static final TField FIELD_DESC = new TField("notRemovedFilePaths", (byte) 15, (short) 1);

  /**
   * Public and mutable; null means unset, while an empty list counts as set and is written as a
   * zero-length list.
   */
  public List<String> notRemovedFilePaths;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum Field implements TFieldIdEnum {
    NOT_REMOVED_FILE_PATHS((short) 1, "notRemovedFilePaths");

    /**
     * Name-to-constant index for findByName, filled once by the static block below from each
     * constant's field name; an unknown name returns null.
     */
    private static final Map<String, Field> byName = new HashMap<String, Field>();

    static {
      for (Field field : EnumSet.allOf(Field.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /** Find the Field constant that matches fieldId, or null if its not found. */
    public static Field findByThriftId(int fieldId) {
      // Only id 1 is known; any other id yields null rather than an exception, and
      // findByThriftIdOrThrow is the throwing variant.
      switch(fieldId) {
        case 1: // NOT_REMOVED_FILE_PATHS
          return NOT_REMOVED_FILE_PATHS;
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
    // EnumMap keyed by Field, wrapped as unmodifiable and then registered with FieldMetaData when
    // the class initializes. The DEFAULT requirement is not enforced by validate.
    Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
    tmpMap.put(Field.NOT_REMOVED_FILE_PATHS, new FieldMetaData("notRemovedFilePaths", TFieldRequirementType.DEFAULT, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(RemoveFilesInExternalStorageResult.class, metaDataMap);
  }

  public RemoveFilesInExternalStorageResult() {
  }

  public RemoveFilesInExternalStorageResult(
    List<String> notRemovedFilePaths)
  {
    this();
    // Stores the caller's list by reference, so later changes to that list show up here; the copy
    // constructor gives an independent list.
    this.notRemovedFilePaths = notRemovedFilePaths;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public RemoveFilesInExternalStorageResult(RemoveFilesInExternalStorageResult other) {
    // An unset field in other stays null here rather than becoming an empty list. The list is new
    // but the strings are shared, and a null other throws NullPointerException.
    if (other.isSetNotRemovedFilePaths()) {
      List<String> __this__notRemovedFilePaths = new ArrayList<String>();
      for (String other_element : other.notRemovedFilePaths) {
        __this__notRemovedFilePaths.add(other_element);
      }
      this.notRemovedFilePaths = __this__notRemovedFilePaths;
    }
  }

  public RemoveFilesInExternalStorageResult copy() {
    return new RemoveFilesInExternalStorageResult(this);
  }

  public void clear() {
    this.notRemovedFilePaths = null;
  }

  public int getNotRemovedFilePathsSize() {
    // Unset counts as size 0, so this cannot tell null from empty; isSetNotRemovedFilePaths makes
    // that distinction.
    return (this.notRemovedFilePaths == null) ? 0 : this.notRemovedFilePaths.size();
  }

  public Iterator<String> getNotRemovedFilePathsIterator() {
    // Unlike the size getter, this returns null rather than an empty iterator when the field is
    // unset.
    return (this.notRemovedFilePaths == null) ? null : this.notRemovedFilePaths.iterator();
  }

  public void addToNotRemovedFilePaths(String elem) {
    // Creates the list lazily, so the first add also marks the field as set.
    if (this.notRemovedFilePaths == null) {
      this.notRemovedFilePaths = new ArrayList<String>();
    }
    this.notRemovedFilePaths.add(elem);
  }

  /**
   * Returns the live list, not a copy, so edits made through it change this struct.
   */
  public List<String> getNotRemovedFilePaths() {
    return this.notRemovedFilePaths;
  }

  public RemoveFilesInExternalStorageResult setNotRemovedFilePaths(List<String> notRemovedFilePaths) {
    this.notRemovedFilePaths = notRemovedFilePaths;
    return this;
  }

  public void unsetNotRemovedFilePaths() {
    this.notRemovedFilePaths = null;
  }

  /** Returns true if field notRemovedFilePaths is set (has been assigned a value) and false otherwise */
  public boolean isSetNotRemovedFilePaths() {
    return this.notRemovedFilePaths != null;
  }

  public void setNotRemovedFilePathsIsSet(boolean value) {
    // Passing true does nothing, because being set means only that the list is non-null and there
    // is no value to install.
    if (!value) {
      this.notRemovedFilePaths = null;
    }
  }

  public void assignField(Field fieldId, Object value) {
    switch (fieldId) {
    case NOT_REMOVED_FILE_PATHS:
      // A null value unsets the field. The cast checks only that value is a List, so a list
      // holding non-strings is accepted and fails later when its elements are used as strings.
      if (value == null) {
        unsetNotRemovedFilePaths();
      } else {
        setNotRemovedFilePaths((List<String>)value);
      }
      break;

    }
  }

  public Object readField(Field fieldId) {
    switch (fieldId) {
    case NOT_REMOVED_FILE_PATHS:
      return getNotRemovedFilePaths();

    }
    // Not reached for any Field constant; a null fieldId fails earlier with a NullPointerException
    // at the switch.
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
    case NOT_REMOVED_FILE_PATHS:
      return isSetNotRemovedFilePaths();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof RemoveFilesInExternalStorageResult)
      return this.isEqualTo((RemoveFilesInExternalStorageResult)that);
    return false;
  }

  public boolean isEqualTo(RemoveFilesInExternalStorageResult that) {
    if (that == null)
      return false;

    boolean this_present_notRemovedFilePaths = this.isSetNotRemovedFilePaths();
    boolean that_present_notRemovedFilePaths = that.isSetNotRemovedFilePaths();
    // Presence must match first, so a null list and an empty list are not equal; when both are
    // set, List.equals compares the elements in order.
    if (this_present_notRemovedFilePaths || that_present_notRemovedFilePaths) {
      if (!(this_present_notRemovedFilePaths && that_present_notRemovedFilePaths))
        return false;
      if (!this.notRemovedFilePaths.equals(that.notRemovedFilePaths))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public int compareWith(RemoveFilesInExternalStorageResult other) {
    // The parameter type limits this to this class or a subclass, and mixed classes are ordered by
    // class name. A null other throws NullPointerException.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    RemoveFilesInExternalStorageResult typedOther = other;

    // Unset sorts before set because Boolean false compares below true; for example, a struct with
    // a null list is less than one with an empty list.
    lastComparison = Boolean.valueOf(isSetNotRemovedFilePaths()).compareTo(typedOther.isSetNotRemovedFilePaths());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNotRemovedFilePaths()) {
      // Both lists are non-null here, because the presence comparison above has already returned
      // unless both sides match.
      lastComparison = TBaseHelper.compareTo(notRemovedFilePaths, typedOther.notRemovedFilePaths);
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
    // Fields may arrive in any order until STOP. A field missing from the stream keeps the value
    // this object already held, since nothing is cleared first.
    while (true)
    {
      field = iprot.readFieldBegin();
      if (field.type == TType.STOP) { 
        break;
      }
      switch (field.id) {
        case 1: // NOT_REMOVED_FILE_PATHS
          // An id 1 field with another type is skipped and the list is left untouched; a repeated
          // id 1 replaces the earlier list.
          if (field.type == TType.LIST) {
            {
              TList _list14 = iprot.readListBegin();
              // Presized from the count on the wire; a negative count makes the ArrayList
              // constructor throw IllegalArgumentException.
              this.notRemovedFilePaths = new ArrayList<String>(_list14.size);
              for (int _i15 = 0; _i15 < _list14.size; ++_i15)
              {
                String _elem16;
                _elem16 = iprot.readString();
                this.notRemovedFilePaths.add(_elem16);
              }
              iprot.readListEnd();
            }
          } else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          // Unknown ids are skipped by their type so that the rest of the stream stays aligned.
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
    // A null list writes no field at all, so a reader keeps its own value; an empty list is still
    // written, with size 0.
    if (this.notRemovedFilePaths != null) {
      oprot.writeFieldBegin(FIELD_DESC);
      {
        oprot.writeListBegin(new TList(TType.STRING, this.notRemovedFilePaths.size()));
        for (String _iter17 : this.notRemovedFilePaths)
        {
          oprot.writeString(_iter17);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    // The stop marker ends read's loop; without it the reader would take the following bytes as
    // another field.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("RemoveFilesInExternalStorageResult(");
    boolean first = true;

    // The list prints through its own toString; for example, paths a and b give
    // RemoveFilesInExternalStorageResult(notRemovedFilePaths:[a, b]).
    sb.append("notRemovedFilePaths:");
    if (this.notRemovedFilePaths == null) {
      sb.append("null");
    } else {
      sb.append(this.notRemovedFilePaths);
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
      // Decodes into this same instance, so existing values survive for any field the stream
      // leaves out.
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
    return compareWith((RemoveFilesInExternalStorageResult) other);
  }

}
