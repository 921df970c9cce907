/*
 * Holds a file name, a file path and an integer width and height as a Thrift struct that can be
 * read from and written to any TProtocol and also passed through Java serialization. The two
 * strings count as present when non-null, while width and height keep their presence in a two-bit
 * BitSet that their setters raise and their unset methods clear. The generic TBase methods near
 * the end cast the TFieldIdEnum they get to the nested Field enum and dispatch through
 * assignField, getField and isFieldSet. Java serialization is routed through write and read with
 * the compact protocol, so both paths share one encoding.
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TIOStreamTransport;

public class RecordingResult implements Serializable, Cloneable, TBase {
    /**
     * Wire descriptors pair each field name with its Thrift type code and field id; the ids 1 to 4
     * must match the case labels in read and the ids in the Field enum, or values land in the
     * wrong field.
     */
    private static final TStruct STRUCT_DESC = new TStruct("RecordingResult");
    private static final TField FILE_NAME_DESC = new TField("fileName", (byte) 11, (short) 1);
    private static final TField FILE_PATH_DESC = new TField("filePath", (byte) 11, (short) 2);
    private static final TField WIDTH_DESC = new TField("width", (byte) 8, (short) 3);
    private static final TField HEIGHT_DESC = new TField("height", (byte) 8, (short) 4);
    private static final int ISSET_WIDTH_ID = 0;
    private static final int ISSET_HEIGHT_ID = 1;
    /**
     * Built once in the static block, wrapped unmodifiable and registered with FieldMetaData so
     * Thrift's reflective helpers can find this struct's field descriptions by class.
     */
    public final static Map<Field, FieldMetaData> metaDataMap;
    public String fileName;
    public String filePath;
    public int width;
    public int height;
    /**
     * Bit 0 records whether width was set and bit 1 whether height was set; primitives cannot be
     * null, so this is their only presence signal.
     */
    private BitSet issetBitfield = new BitSet(2);

    static {
        Map tmpMap = new EnumMap(Field.class);
        tmpMap.put(Field.FILE_NAME, new FieldMetaData("fileName", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field.FILE_PATH, new FieldMetaData("filePath", (byte) 3, new FieldValueMetaData((byte) 11)));
        tmpMap.put(Field.WIDTH, new FieldMetaData("width", (byte) 3, new FieldValueMetaData((byte) 8)));
        tmpMap.put(Field.HEIGHT, new FieldMetaData("height", (byte) 3, new FieldValueMetaData((byte) 8)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(RecordingResult.class, metaDataMap);
    }

    public RecordingResult() {
    }

    /**
     * Marks width and height as set even when they are 0, so a struct built here reports all four
     * fields present as long as both strings are non-null.
     */
    public RecordingResult(String fileName, String filePath, int width, int height) {
        this();
        this.fileName = fileName;
        this.filePath = filePath;
        this.width = width;
        this.setWidthIsSet(true);
        this.height = height;
        this.setHeightIsSet(true);
    }

    /**
     * The bitfield is cleared and OR-ed from the source rather than shared, so later set or unset
     * calls on the copy do not change the original's flags; the strings are shared references.
     */
    public RecordingResult(RecordingResult other) {
        this.issetBitfield.clear();
        this.issetBitfield.or(other.issetBitfield);
        if (other.isSetFileName()) {
            this.fileName = other.fileName;
        }

        if (other.isSetFilePath()) {
            this.filePath = other.filePath;
        }

        this.width = other.width;
        this.height = other.height;
    }

    public RecordingResult copy() {
        return new RecordingResult(this);
    }

    /**
     * Resets every field to absent; width and height return to 0 with their bits cleared, so
     * isSetWidth and isSetHeight report false afterwards.
     */
    public void clear() {
        this.fileName = null;
        this.filePath = null;
        this.setWidthIsSet(false);
        this.width = 0;
        this.setHeightIsSet(false);
        this.height = 0;
    }

    public String getFileName() {
        return this.fileName;
    }

    public RecordingResult setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void unsetFileName() {
        this.fileName = null;
    }

    public boolean isSetFileName() {
        return this.fileName != null;
    }

    /**
     * Passing true does nothing, since a string's presence is only its non-null value; only false
     * has an effect, dropping the name.
     */
    public void setFileNameIsSet(boolean value) {
        if (!value) {
            this.fileName = null;
        }

    }

    public String getFilePath() {
        return this.filePath;
    }

    public RecordingResult setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public void unsetFilePath() {
        this.filePath = null;
    }

    public boolean isSetFilePath() {
        return this.filePath != null;
    }

    public void setFilePathIsSet(boolean value) {
        if (!value) {
            this.filePath = null;
        }

    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Returns this so setters can be chained, and raises bit 0 so isSetWidth turns true even for a
     * width of 0.
     */
    public RecordingResult setWidth(int width) {
        this.width = width;
        this.setWidthIsSet(true);
        return this;
    }

    /**
     * Clears only the flag; the stored width keeps its old value and is still written by write and
     * compared by isEqualTo.
     */
    public void unsetWidth() {
        this.issetBitfield.clear(0);
    }

    public boolean isSetWidth() {
        return this.issetBitfield.get(0);
    }

    public void setWidthIsSet(boolean value) {
        this.issetBitfield.set(0, value);
    }

    public int getHeight() {
        return this.height;
    }

    public RecordingResult setHeight(int height) {
        this.height = height;
        this.setHeightIsSet(true);
        return this;
    }

    public void unsetHeight() {
        this.issetBitfield.clear(1);
    }

    public boolean isSetHeight() {
        return this.issetBitfield.get(1);
    }

    public void setHeightIsSet(boolean value) {
        this.issetBitfield.set(1, value);
    }

    /**
     * A null value unsets the field; otherwise the value is cast to String or unboxed from
     * Integer, so a value of another type throws ClassCastException, and a null field throws
     * NullPointerException from the switch.
     */
    public void assignField(Field field, Object value) {
        switch (field) {
            case FILE_NAME:
                if (value == null) {
                    this.unsetFileName();
                } else {
                    this.setFileName((String) value);
                }
                break;
            case FILE_PATH:
                if (value == null) {
                    this.unsetFilePath();
                } else {
                    this.setFilePath((String) value);
                }
                break;
            case WIDTH:
                if (value == null) {
                    this.unsetWidth();
                } else {
                    this.setWidth((Integer) value);
                }
                break;
            case HEIGHT:
                if (value == null) {
                    this.unsetHeight();
                } else {
                    this.setHeight((Integer) value);
                }
        }

    }

    /**
     * Width and height are boxed whether or not their bits are set, so an unset width comes back
     * as its stored value, normally 0.
     */
    public Object getField(Field field) {
        switch (field) {
            case FILE_NAME:
                return this.getFileName();
            case FILE_PATH:
                return this.getFilePath();
            case WIDTH:
                return new Integer(this.getWidth());
            case HEIGHT:
                return new Integer(this.getHeight());
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Unlike getField, a null field is rejected up front with IllegalArgumentException.
     */
    public boolean isFieldSet(Field field) {
        if (field == null) {
            throw new IllegalArgumentException();
        } else {
            switch (field) {
                case FILE_NAME:
                    return this.isSetFileName();
                case FILE_PATH:
                    return this.isSetFilePath();
                case WIDTH:
                    return this.isSetWidth();
                case HEIGHT:
                    return this.isSetHeight();
                default:
                    throw new IllegalStateException();
            }
        }
    }

    public boolean equals(Object that) {
        if (that == null) {
            return false;
        } else {
            return that instanceof RecordingResult ? this.isEqualTo((RecordingResult) that) : false;
        }
    }

    /**
     * Strings must be either both absent or both present and equal; width and height are always
     * treated as present, so they are compared by value whatever their set bits say.
     */
    public boolean isEqualTo(RecordingResult that) {
        if (that == null) {
            return false;
        } else {
            boolean this_present_fileName = true && this.isSetFileName();
            boolean that_present_fileName = true && that.isSetFileName();
            if (this_present_fileName || that_present_fileName) {
                if (!this_present_fileName || !that_present_fileName) {
                    return false;
                }

                if (!this.fileName.equals(that.fileName)) {
                    return false;
                }
            }

            boolean this_present_filePath = true && this.isSetFilePath();
            boolean that_present_filePath = true && that.isSetFilePath();
            if (this_present_filePath || that_present_filePath) {
                if (!this_present_filePath || !that_present_filePath) {
                    return false;
                }

                if (!this.filePath.equals(that.filePath)) {
                    return false;
                }
            }

            boolean this_present_width = true;
            boolean that_present_width = true;
            if (this_present_width || that_present_width) {
                if (!this_present_width || !that_present_width) {
                    return false;
                }

                if (this.width != that.width) {
                    return false;
                }
            }

            boolean this_present_height = true;
            boolean that_present_height = true;
            if (this_present_height || that_present_height) {
                if (!this_present_height || !that_present_height) {
                    return false;
                }

                if (this.height != that.height) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Every instance returns 0, which keeps equal objects at equal hash codes but puts all of them
     * in one hash bucket.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Orders field by field in id order, first by whether each side has the field and then by
     * value; Boolean ordering puts absent before present, so a side with no fileName against one
     * that has it gives -1 before any later field is looked at.
     */
    public int compareWith(RecordingResult other) {
        // Compares class names when the runtime classes differ, such as a subclass against this
        // class.
        if (!this.getClass().equals(other.getClass())) {
            return this.getClass().getName().compareTo(other.getClass().getName());
        } else {
            int lastComparison = 0;
            RecordingResult typedOther = other;

            lastComparison = Boolean.valueOf(this.isSetFileName()).compareTo(typedOther.isSetFileName());
            int lastComparison2;
            if (lastComparison != 0) {
                return lastComparison;
            } else {
                if (this.isSetFileName()) {
                    lastComparison2 = TBaseHelper.compareTo(this.fileName, typedOther.fileName);
                    if (lastComparison2 != 0) {
                        return lastComparison2;
                    }
                }

                lastComparison = Boolean.valueOf(this.isSetFilePath()).compareTo(typedOther.isSetFilePath());
                if (lastComparison != 0) {
                    return lastComparison;
                } else {
                    if (this.isSetFilePath()) {
                        lastComparison2 = TBaseHelper.compareTo(this.filePath, typedOther.filePath);
                        if (lastComparison2 != 0) {
                            return lastComparison2;
                        }
                    }

                    lastComparison = Boolean.valueOf(this.isSetWidth()).compareTo(typedOther.isSetWidth());
                    if (lastComparison != 0) {
                        return lastComparison;
                    } else {
                        if (this.isSetWidth()) {
                            lastComparison2 = TBaseHelper.compareTo(this.width, typedOther.width);
                            if (lastComparison2 != 0) {
                                return lastComparison2;
                            }
                        }

                        lastComparison = Boolean.valueOf(this.isSetHeight()).compareTo(typedOther.isSetHeight());
                        if (lastComparison != 0) {
                            return lastComparison;
                        } else {
                            if (this.isSetHeight()) {
                                lastComparison2 = TBaseHelper.compareTo(this.height, typedOther.height);
                                if (lastComparison2 != 0) {
                                    return lastComparison2;
                                }
                            }

                            return 0;
                        }
                    }
                }
            }
        }
    }

    public Field findFieldById(int fieldId) {
        return Field.findByThriftId(fieldId);
    }

    /**
     * Reads fields until the stop marker (type 0), assigning only those whose id and type match;
     * unknown ids and mismatched types are skipped, so fields added by a newer writer do not break
     * this reader.
     */
    public void read(TProtocol iprot) throws TException {
        TField field = null;
        iprot.readStructBegin();

        // Fields missing from the stream are not reset, so reading into a used instance keeps its
        // earlier values for them.
        while (true) {
            field = iprot.readFieldBegin();
            if (field.type == 0) {
                iprot.readStructEnd();
                this.validate();
                return;
            }

            switch (field.id) {
                case 1:
                    if (field.type == 11) {
                        this.fileName = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 2:
                    if (field.type == 11) {
                        this.filePath = iprot.readString();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 3:
                    // Type 8 is Thrift's 32-bit integer code; only a matching type sets the value
                    // and raises the presence bit.
                    if (field.type == 8) {
                        this.width = iprot.readI32();
                        this.setWidthIsSet(true);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 4:
                    if (field.type == 8) {
                        this.height = iprot.readI32();
                        this.setHeightIsSet(true);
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
     * Strings are written only when non-null, but width and height are always written, so an unset
     * width goes out as its stored value and a reader then marks it set.
     */
    public void write(TProtocol oprot) throws TException {
        this.validate();
        oprot.writeStructBegin(STRUCT_DESC);
        if (this.fileName != null) {
            oprot.writeFieldBegin(FILE_NAME_DESC);
            oprot.writeString(this.fileName);
            oprot.writeFieldEnd();
        }

        if (this.filePath != null) {
            oprot.writeFieldBegin(FILE_PATH_DESC);
            oprot.writeString(this.filePath);
            oprot.writeFieldEnd();
        }

        oprot.writeFieldBegin(WIDTH_DESC);
        oprot.writeI32(this.width);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(HEIGHT_DESC);
        oprot.writeI32(this.height);
        oprot.writeFieldEnd();
        // The stop marker ends the struct; without it read would keep taking the following bytes
        // as fields.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    /**
     * Produces a form such as RecordingResult(fileName:a, filePath:null, width:640, height:480);
     * width and height are printed whatever their set bits.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("RecordingResult(");
        boolean first = true;
        sb.append("fileName:");
        if (this.fileName == null) {
            sb.append("null");
        } else {
            sb.append(this.fileName);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("filePath:");
        if (this.filePath == null) {
            sb.append("null");
        } else {
            sb.append(this.filePath);
        }

        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("width:");
        sb.append(this.width);
        first = false;
        if (!first) {
            sb.append(", ");
        }

        sb.append("height:");
        sb.append(this.height);
        first = false;
        sb.append(")");
        return sb.toString();
    }

    public void validate() throws TException {
    }

    /**
     * Java serialization writes the struct through the compact protocol on the object stream,
     * wrapping any TException in an IOException so the stream's contract holds.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            this.write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reading mirrors writeObject, and the Thrift read restores the width and height bits as
     * fields arrive.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // Field initializers do not run on deserialization, so the bitfield is recreated here
            this.issetBitfield = new BitSet(1);
            this.read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException e) {
            throw new IOException(e);
        }
    }

    public TBase deepCopy() {
        return this.copy();
    }

    /**
     * Each TBase accessor casts the id to Field, so an id object of another TFieldIdEnum type
     * throws ClassCastException.
     */
    public void setFieldValue(TFieldIdEnum fieldID, Object value) {
        this.assignField((Field) fieldID, value);
    }

    public Object getFieldValue(TFieldIdEnum fieldID) {
        return this.getField((Field) fieldID);
    }

    public boolean isSet(TFieldIdEnum fieldID) {
        return this.isFieldSet((Field) fieldID);
    }

    public TFieldIdEnum fieldForId(int fieldId) {
        return this.findFieldById(fieldId);
    }

    /**
     * A non-RecordingResult argument fails the cast with ClassCastException before any comparison.
     */
    public int compareTo(Object x0) {
        return this.compareWith((RecordingResult) x0);
    }

    public static enum Field implements TFieldIdEnum {
        FILE_NAME((short) 1, "fileName"),
        FILE_PATH((short) 2, "filePath"),
        WIDTH((short) 3, "width"),
        HEIGHT((short) 4, "height");

        /**
         * Maps each field's name to its constant, filled once in the static block from every enum
         * constant.
         */
        private final static Map<String, Field> byName;
        private final short _thriftId;
        private final String _fieldName;

        static {
            byName = new HashMap<String, Field>();

            for (Field field : EnumSet.allOf(Field.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        Field(short thriftId, String fieldName) {
            this._thriftId = thriftId;
            this._fieldName = fieldName;
        }

        /**
         * Returns null for an unknown id rather than throwing, which is what lets fieldForId
         * report fields this struct does not know.
         */
        public static Field findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1:
                    return FILE_NAME;
                case 2:
                    return FILE_PATH;
                case 3:
                    return WIDTH;
                case 4:
                    return HEIGHT;
                default:
                    return null;
            }
        }

        /**
         * Same lookup as findByThriftId, but an unknown id such as 7 throws
         * IllegalArgumentException naming the id.
         */
        public static Field findByThriftIdOrThrow(int fieldId) {
            Field fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            } else {
                return fields;
            }
        }

        /**
         * Returns null when the name matches no field; names are matched exactly, case included.
         */
        public static Field findByName(String name) {
            return byName.get(name);
        }

        public short getThriftFieldId() {
            return this._thriftId;
        }

        public String getFieldName() {
            return this._fieldName;
        }
    }
}
