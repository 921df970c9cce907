/*
 * Holds the single transaction identifier that a charge returns, and moves it to and from a Thrift
 * protocol stream. The read loop fills the field from wire id 1 and skips everything else, then
 * calls validate, which rejects the struct if the identifier is still null. write calls validate
 * before emitting anything, so a struct without an identifier is never written. The nested field
 * enum maps wire ids and names to the field, and the generic TBase accessors cast their argument
 * to that enum before calling the typed getters and setters. Presence is tracked only by
 * null-ness, so unsetting and clearing do the same thing.
 */
package app.pointhistory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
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
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class ChargeResult implements Serializable, Cloneable, TBase {
	private static final TStruct STRUCT_DESC = new TStruct("ChargeResult");
	/**
	 * Used only by write; read does not consult it and matches the incoming id 1 and string type
	 * directly.
	 */
	private static final TField GENERATED_TRANSACTION_ID_FIELD_DESC = new TField("generatedTransactionId", (byte)11, (short)1);
	/**
	 * Null means absent: isSet, equality, comparison, write and validate all test this reference,
	 * with no separate flag.
	 */
	public String generatedTransactionId;
	/**
	 * Filled once in the static block at the end of the class and wrapped as unmodifiable.
	 */
	public static final Map<ChargeResultField, FieldMetaData> metaDataMap;
	public ChargeResult() {
	}
	public ChargeResult(String generatedTransactionId) {
		this();
		this.generatedTransactionId = generatedTransactionId;
	}
	/**
	 * Strings are immutable, so sharing the reference is enough to give the copy an independent
	 * value.
	 */
	public ChargeResult(ChargeResult other) {
		if (other.isSetGeneratedTransactionId()) {
			this.generatedTransactionId = other.generatedTransactionId;
		}
	}
	public ChargeResult copy() {
		return new ChargeResult(this);
	}
	public void clear() {
		this.generatedTransactionId = null;
	}
	public String getGeneratedTransactionId() {
		return this.generatedTransactionId;
	}
	public ChargeResult setGeneratedTransactionId(String generatedTransactionId) {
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
	 * Presence comes from the value itself, so passing true changes nothing; only false clears the
	 * identifier.
	 */
	public void setGeneratedTransactionIdIsSet(boolean value) {
		if (!value) {
			this.generatedTransactionId = null;
		}
	}
	/**
	 * A null value unsets the field, and a non-String value fails with ClassCastException; a null
	 * field makes the enum switch throw NullPointerException.
	 */
	public void setField(ChargeResultField field, Object value) {
		switch (field) {
		case GENERATED_TRANSACTION_ID: {
			if (value == null) {
				unsetGeneratedTransactionId();
			} else {
				setGeneratedTransactionId((String)value);
			}
			break;
		}
		}
	}
	/**
	 * Returns the raw identifier, which is null when unset; a null field makes the switch throw
	 * NullPointerException.
	 */
	public Object getField(ChargeResultField field) {
		switch (field) {
		case GENERATED_TRANSACTION_ID: {
			return getGeneratedTransactionId();
		}
		}
		throw new IllegalStateException();
	}
	/**
	 * Unlike setField and getField, a null field is rejected explicitly with
	 * IllegalArgumentException.
	 */
	public boolean isSetField(ChargeResultField field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		switch (field) {
		case GENERATED_TRANSACTION_ID:
			return isSetGeneratedTransactionId();
		}
		throw new IllegalStateException();
	}
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof ChargeResult) {
			return equalsOther((ChargeResult)o);
		}
		return false;
	}
	/**
	 * Both unset counts as equal, one set and one unset as unequal, and both set falls through to
	 * String.equals; e.g. ("a") vs ("a") is true, ("a") vs () is false, () vs () is true.
	 */
	public boolean equalsOther(ChargeResult o) {
		if (o == null) {
			return false;
		}
		boolean thatPresent = o.isSetGeneratedTransactionId();
		boolean thisPresent = this.isSetGeneratedTransactionId();
		if (thisPresent || thatPresent) {
			if (!(thisPresent && thatPresent)) {
				return false;
			}
			if (!this.generatedTransactionId.equals(o.generatedTransactionId)) {
				return false;
			}
		}
		return true;
	}
	@Override
	public int hashCode() {
		return 0;
	}
	/**
	 * Orders by class name when the classes differ, then unset before set (Boolean false sorts
	 * below true), then by the identifier strings; e.g. () vs ("a") gives a negative result before
	 * any string is compared.
	 */
	public int compareToOther(ChargeResult other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		int lastComparison = 0;
		ChargeResult typedOther = (ChargeResult)other;
		lastComparison = Boolean.valueOf(isSetGeneratedTransactionId()).compareTo(Boolean.valueOf(typedOther.isSetGeneratedTransactionId()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetGeneratedTransactionId()) {
			lastComparison = TBaseHelper.compareTo(this.generatedTransactionId, typedOther.generatedTransactionId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}
	public ChargeResultField findFieldById(int fieldId) {
		return ChargeResultField.findByThriftId(fieldId);
	}
	/**
	 * Nothing is cleared before the loop, so a stream without id 1 leaves any identifier this
	 * object already held, and validate fails only if it is still null.
	 */
	public void read(TProtocol iprot) throws TException {
		TField field;
		iprot.readStructBegin();
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == TType.STOP) { 
				break;
			}
			// A known id with the wrong wire type is skipped rather than rejected, leaving the
			// field unchanged.
			switch (field.id) {
			case 1:
				if (field.type == TType.STRING) {
					this.generatedTransactionId = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				TProtocolUtil.skip(iprot, field.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}
	/**
	 * Validating first means a missing identifier throws before writeStructBegin, so no partial
	 * struct reaches the protocol.
	 */
	public void write(TProtocol oprot) throws TException {
		validate();
		oprot.writeStructBegin(STRUCT_DESC);
		if (this.generatedTransactionId != null) {
			oprot.writeFieldBegin(GENERATED_TRANSACTION_ID_FIELD_DESC);
			oprot.writeString(this.generatedTransactionId);
			oprot.writeFieldEnd();
		}
		// The stop marker is what ends the read loop on the receiving side.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ChargeResult(");
		boolean first = true;
		sb.append("generatedTransactionId:");
		if (this.generatedTransactionId == null) {
			sb.append("null");
		} else {
			sb.append(this.generatedTransactionId);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}
	/**
	 * The identifier is the only required field; the message embeds toString, which prints it as
	 * null.
	 */
	public void validate() throws TException {
		if (this.generatedTransactionId == null) {
			throw new TProtocolException("Required field 'generatedTransactionId' was not present! Struct: " + toString());
		}
	}
	/**
	 * Runs write through the compact protocol over the object stream, rewrapping TException as
	 * IOException to fit the stream's checked exception type.
	 */
	private void writeCompact(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}
	private void readCompact(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}
	@Override
	public TBase deepCopy() {
		return copy();
	}
	@Override
	public void setFieldValue(TFieldIdEnum fieldID, Object value) {
		setField((ChargeResultField)fieldID, value);
	}
	@Override
	public Object getFieldValue(TFieldIdEnum fieldID) {
		return getField((ChargeResultField)fieldID);
	}
	@Override
	public boolean isSet(TFieldIdEnum fieldID) {
		return isSetField((ChargeResultField)fieldID);
	}
	@Override
	public TFieldIdEnum fieldForId(int fieldId) {
		return findFieldById(fieldId);
	}
	/**
	 * The cast throws ClassCastException for any argument that is not a ChargeResult, so the
	 * class-name ordering in compareToOther only separates subclasses.
	 */
	public int compareTo(Object other) {
		return compareToOther((ChargeResult)other);
	}
	/**
	 * Identifies the struct's one field by wire id and by name; byName is built once from every
	 * constant in the static block.
	 */
	public static enum ChargeResultField
	implements TFieldIdEnum
	{
		GENERATED_TRANSACTION_ID((short)1, "generatedTransactionId")
		;
		private final short _thriftId;
		private final String _fieldName;
		private static final Map<String, ChargeResultField> byName = new HashMap();
		static {
			for (ChargeResultField enumValue : EnumSet.allOf(ChargeResultField.class)) {
				byName.put(enumValue.getFieldName(), enumValue);
			}
		}
		/**
		 * Any id other than 1 yields null, which findByThriftIdOrThrow turns into an exception.
		 */
		public static ChargeResultField findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return GENERATED_TRANSACTION_ID;
			}
			return null;
		}
		/**
		 * Same lookup as findByThriftId but with an exception instead of null; e.g. id 2 gives
		 * "Field 2 doesn't exist!".
		 */
		public static ChargeResultField findByThriftIdOrThrow(int fieldId) {
			ChargeResultField field = findByThriftId(fieldId);
			if (field == null) {
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return field;
		}
		public static ChargeResultField findByName(String name) {
			return byName.get(name);
		}
		private ChargeResultField(short thriftId, String fieldName) {
			this._thriftId = thriftId;
			this._fieldName = fieldName;
		}
		public short getThriftFieldId() {
			return this._thriftId;
		}
		public String getFieldName() {
			return this._fieldName;
		}
	}
	static {
		// After building the map, it is registered with Thrift's FieldMetaData under this class so
		// reflective Thrift code can find the field description by class.
		Map tmpMap = new EnumMap(ChargeResultField.class);
		tmpMap.put(ChargeResultField.GENERATED_TRANSACTION_ID, new FieldMetaData("generatedTransactionId", (byte)1, new FieldValueMetaData((byte)11)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(ChargeResult.class, metaDataMap);
	}
}
