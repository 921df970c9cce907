/*
 * Holds a Thrift struct made of a required list of SubscribeHistory records and a required int
 * count, and reads and writes it over any TProtocol. An isset bit tracks count, because an int has
 * no null; historyList counts as set whenever it is non-null. read fills the fields and then
 * enforces both required fields, while write validates first and then emits the list and count in
 * field-id order. Copying, equality, ordering and the generic field accessors all rest on the same
 * isset rules, and the Field enum maps Thrift ids and names to these two fields.
 */
package app.pointhistory;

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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class SubscribeHistoryResult implements Serializable, Cloneable, TBase {
    private static final TStruct STRUCT_DESC = new TStruct("SubscribeHistoryResult");
    /**
     * Type 15 is the Thrift list type and id 1 is the wire id that read matches on; count uses
     * type 8 (i32) with id 2.
     */
    private static final TField HISTORY_LIST_FIELD_DESC = new TField("historyList", (byte)15, (short)1);
    private static final TField COUNT_FIELD_DESC = new TField("count", (byte)8, (short)2);
    public List<SubscribeHistory> historyList;
    public int count;
    private static final int __COUNT_ISSET_ID = 0;
    /**
     * Bit 0 (__COUNT_ISSET_ID) records whether count was assigned, so a real 0 can be told apart
     * from an absent value.
     */
    private BitSet __isset_bit_vector = new BitSet(1);
    public static final Map<Field, FieldMetaData> metaDataMap;

    public SubscribeHistoryResult() {
    }

    /**
     * Both fields are stored as given: the list reference is kept without a copy, and count is
     * marked set.
     */
    public SubscribeHistoryResult(List<SubscribeHistory> historyList, int count) {
        this();
        this.historyList = historyList;
        this.count = count;
        this.setCountIsSet(true);
    }

    /**
     * Deep copy: each SubscribeHistory element gets its own copy, so changing this list or its
     * elements leaves the other instance untouched. clear followed by or copies the isset bits.
     */
    public SubscribeHistoryResult(SubscribeHistoryResult other) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetHistoryList()) {
            List<SubscribeHistory> __this__historyList = new ArrayList();
            Iterator iterator = other.historyList.iterator();

            while(iterator.hasNext()) {
                SubscribeHistory other_element = (SubscribeHistory)iterator.next();
                __this__historyList.add(new SubscribeHistory(other_element));
            }

            this.historyList = __this__historyList;
        }

        this.count = other.count;
    }

    public SubscribeHistoryResult copy() {
        return new SubscribeHistoryResult(this);
    }

    /**
     * Resetting count to 0 alone would leave it flagged as set, so the isset bit is cleared as
     * well.
     */
    public void clear() {
        this.historyList = null;
        this.setCountIsSet(false);
        this.count = 0;
    }

    public int getHistoryListSize() {
        return this.historyList == null ? 0 : this.historyList.size();
    }

    /**
     * Returns null rather than an empty iterator when the list is absent, so callers must check
     * before iterating.
     */
    public Iterator<SubscribeHistory> historyListIterator() {
        return this.historyList == null ? null : this.historyList.iterator();
    }

    /**
     * Creates the list on first use, so adding to an empty result makes historyList set and lets
     * validate pass.
     */
    public void addToHistoryList(SubscribeHistory elem) {
        if (this.historyList == null) {
            this.historyList = new ArrayList();
        }

        this.historyList.add(elem);
    }

    public List<SubscribeHistory> getHistoryList() {
        return this.historyList;
    }

    public SubscribeHistoryResult setHistoryList(List<SubscribeHistory> historyList) {
        this.historyList = historyList;
        return this;
    }

    public void unsetHistoryList() {
        this.historyList = null;
    }

    public boolean isSetHistoryList() {
        return this.historyList != null;
    }

    /**
     * Passing true has no effect, because a list only counts as set once it is non-null.
     */
    public void setHistoryListIsSet(boolean value) {
        if (!value) {
            this.historyList = null;
        }

    }

    public int getCount() {
        return this.count;
    }

    public SubscribeHistoryResult setCount(int count) {
        this.count = count;
        this.setCountIsSet(true);
        return this;
    }

    public void unsetCount() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetCount() {
        return this.__isset_bit_vector.get(0);
    }

    public void setCountIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    /**
     * A null value unsets the field. For COUNT the value is cast to Integer and unboxed, so a
     * value of any other type throws ClassCastException.
     */
    public void setFieldValueByField(Field field, Object value) {
        switch(field) {
            case HISTORY_LIST:
                if (value == null) {
                    this.unsetHistoryList();
                } else {
                    this.setHistoryList((List)value);
                }
                break;
            case COUNT:
                if (value == null) {
                    this.unsetCount();
                } else {
                    this.setCount((Integer)value);
                }
        }

    }

    public Object getFieldValueByField(Field field) {
        switch(field) {
            case HISTORY_LIST:
                return this.getHistoryList();
            case COUNT:
                // The int is boxed because the generic accessor returns Object.
                return new Integer(this.getCount());
            default:
                throw new IllegalStateException();
        }
    }

    public boolean isSetByField(Field field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch(field) {
                case HISTORY_LIST:
                    return this.isSetHistoryList();
                case COUNT:
                    return this.isSetCount();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof SubscribeHistoryResult ? this.isEqualTo((SubscribeHistoryResult)that) : false;
        }
    }

    /**
     * Two absent lists count as equal, while a list present on only one side makes the results
     * unequal. Lists are compared with List.equals, which compares elements in order.
     */
    public boolean isEqualTo(SubscribeHistoryResult that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_historyList = this.isSetHistoryList();
            boolean that_present_historyList = that.isSetHistoryList();
            if (this_present_historyList || that_present_historyList) {
                if (!this_present_historyList || !that_present_historyList) {
                    return false;
                }

                if (!this.historyList.equals(that.historyList)) {
                    return false;
                }
            }

            // count is treated as always present here, so only the values are compared and the
            // isset bit plays no part in equality.
            boolean this_present_count = true;
            boolean that_present_count = true;
            if (this_present_count || that_present_count) {
                if (!this_present_count || !that_present_count) {
                    return false;
                }

                if (this.count != that.count) {
                    return false;
                }
            }

            return true;
        }
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Orders first by class name, then field by field in id order. For each field, unset sorts
     * before set, because false compares below true. Example: a result with no list sorts before
     * one that has a list, whatever the counts. Values are compared only when both sides have the
     * field set.
     */
    public int compareToOther(SubscribeHistoryResult other) {
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            SubscribeHistoryResult typedOther = other;
            lastComparison = Boolean.valueOf(this.isSetHistoryList()).compareTo(typedOther.isSetHistoryList());
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetHistoryList()) {
                    lastComparison = TBaseHelper.compareTo(this.historyList, typedOther.historyList);
                    if (lastComparison != 0) {
                        return lastComparison;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetCount()).compareTo(typedOther.isSetCount());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetCount()) {
                        lastComparison = TBaseHelper.compareTo(this.count, typedOther.count);
                        if (lastComparison != 0) {
                            return lastComparison;
                        }
                    }

                    return 0;
                }
            }
        }
    }

    public Field fieldForThriftId(int fieldId) {
        return Field.findByThriftId(fieldId);
    }

    /**
     * Reads fields until the stop marker (type 0). A known id whose wire type doesn't match, and
     * any unknown id, is skipped rather than rejected. Example: id 2 arriving as a string is
     * skipped, count stays unset, and the required-field check at the end throws.
     */
    public void read(TProtocol iprot) throws TException {
        iprot.readStructBegin();

        while(true) {
            TField field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                // count must have arrived in this stream. Its isset bit is the only proof of that,
                // which is why deserializeObject starts from a fresh BitSet.
                if (!this.isSetCount()) {
                    throw new TProtocolException("Required field 'count' was not found in serialized data! Struct: " + this.toString());
                }

                // After the count check, validate rejects a stream that carried no historyList.
                this.validate();
                return;
            }

            TList list;
            switch(field.id) {
                case 1:
                    if (field.type == 15) {
                        list = iprot.readListBegin();
                        // list.size comes from the stream and is used as the initial capacity.
                        // Each element is read in turn by its own SubscribeHistory.read.
                        this.historyList = new ArrayList(list.size);

                        for(int i = 0; i < list.size; ++i) {
                            SubscribeHistory elem = new SubscribeHistory();
                            elem.read(iprot);
                            this.historyList.add(elem);
                        }

                        iprot.readListEnd();
                        break;
                    }

                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 2:
                    if (field.type == 8) {
                        this.count = iprot.readI32();
                        this.setCountIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
            }

            iprot.readFieldEnd();
        }
    }

    /**
     * validate runs before anything is written, so a missing historyList throws without writing
     * any partial struct.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(STRUCT_DESC);
        Iterator iterator;
        if (this.historyList != null) {
            oprot.writeFieldBegin(HISTORY_LIST_FIELD_DESC);
            // Type 12 is the Thrift struct type, declared as the list's element type so readers
            // know how to decode each entry.
            oprot.writeListBegin(new TList((byte)12, this.historyList.size()));
            iterator = this.historyList.iterator();

            while(iterator.hasNext()) {
                SubscribeHistory elem = (SubscribeHistory)iterator.next();
                elem.write(oprot);
            }

            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }

        // count is written on every call, even when its isset bit is clear. In that case the value
        // written is whatever the field holds, 0 after clear.
        oprot.writeFieldBegin(COUNT_FIELD_DESC);
        oprot.writeI32(this.count);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * The first flag is always false by the time the separator is reached, so ", " always follows
     * the list. Example output: SubscribeHistoryResult(historyList:[...], count:3).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("SubscribeHistoryResult(");
        boolean first = true;
        sb.append("historyList:");
        if (this.historyList == null) {
            sb.append("null");
        } else {
            sb.append(this.historyList);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("count:");
        sb.append(this.count);
        first = false;
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only historyList is checked here. The count requirement is enforced in read, through the
     * isset bit.
     */
    public void validate() throws TException {
        if (this.historyList == null) {
            throw new TProtocolException("Required field 'historyList' was not present! Struct: " + this.toString());
        }
    }

    /**
     * Encodes this struct with TCompactProtocol onto the object stream and wraps any TException in
     * an IOException.
     */
    private void serializeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Replaces the isset BitSet before reading, because read decides whether count arrived from
     * bit 0.
     */
    private void deserializeObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            this.__isset_bit_vector = new BitSet(1);
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * The TBase methods from here on delegate to the typed methods above after casting. Passing
     * another struct's field enum, or a different class to compareTo, throws ClassCastException.
     */
    public TBase deepCopy() {
        return this.copy();
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        this.setFieldValueByField((Field)field, value);
    }

    public Object getFieldValue(TFieldIdEnum field) {
        return this.getFieldValueByField((Field)field);
    }

    public boolean isSet(TFieldIdEnum field) {
        return this.isSetByField((Field)field);
    }

    public TFieldIdEnum fieldForId(int fieldId) {
        return this.fieldForThriftId(fieldId);
    }

    public int compareTo(Object that) {
        return this.compareToOther((SubscribeHistoryResult)that);
    }

    static {
        // EnumMap keeps entries in enum order, and requirement byte 1 marks both fields as
        // required. The read-only map is registered globally so generic Thrift tooling can look up
        // this struct's field types.
        Map<Field, FieldMetaData> tmpMap = new EnumMap(Field.class);
        tmpMap.put(Field.HISTORY_LIST, new FieldMetaData("historyList", (byte)1, new ListMetaData((byte)15, new StructMetaData((byte)12, SubscribeHistory.class))));
        tmpMap.put(Field.COUNT, new FieldMetaData("count", (byte)1, new FieldValueMetaData((byte)8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(SubscribeHistoryResult.class, metaDataMap);
    }

    public static enum Field implements TFieldIdEnum {
        HISTORY_LIST((short)1, "historyList"),
        COUNT((short)2, "count");

        private static final Map<String, Field> byName = new HashMap();
        private final short _thriftId;
        private final String _fieldName;

        /**
         * Returns null for an unknown id rather than throwing; findByThriftIdOrThrow is the strict
         * variant.
         */
        public static Field findByThriftId(int fieldId) {
            switch(fieldId) {
                case 1:
                    return HISTORY_LIST;
                case 2:
                    return COUNT;
                default:
                    return null;
            }
        }

        public static Field findByThriftIdOrThrow(int fieldId) {
            Field field = findByThriftId(fieldId);
            if (field == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return field;
            }
        }

        /**
         * Returns null for an unknown name. Lookup is exact and case-sensitive against the wire
         * names "historyList" and "count".
         */
        public static Field findByName(String name) {
            return (Field)byName.get(name);
        }

        private Field(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }

        static {
            // Fills byName after all constants have been built, so every field name maps back to
            // its constant.
            Iterator iterator = EnumSet.allOf(Field.class).iterator();

            while(iterator.hasNext()) {
                Field field = (Field)iterator.next();
                byName.put(field.getFieldName(), field);
            }

        }
    }
}
