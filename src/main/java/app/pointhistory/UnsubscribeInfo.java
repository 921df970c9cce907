/*
 * Holds a three-field Thrift record for an unsubscribe: two 64-bit values, cancelDate and endDate,
 * and a string, sourceTransactionId, all marked REQUIRED in the metadata map. Presence of the two
 * longs is tracked in a small BitSet that the setters keep in step; the string counts as present
 * exactly when it is non-null. read fills fields from a protocol stream by field id, then throws
 * if either long bit is unset and calls validate to require the string. write calls validate first
 * and emits fields in id order. The nested enum maps ids and names to field constants for the
 * generic TBase accessors.
 */
package app.pointhistory;

import java.io.Serializable;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Thrift 構造体 UnsubscribeInfo
 */
public class UnsubscribeInfo implements Serializable, Cloneable, org.apache.thrift.TBase
{
	/**
	 * Each descriptor gives write the name, wire type and id of a field; ids 1 to 3 must match the
	 * case labels in read and the enum constants.
	 */
	private static final org.apache.thrift.protocol.TStruct	STRUCT_DESC = new org.apache.thrift.protocol.TStruct("UnsubscribeInfo");
	private static final org.apache.thrift.protocol.TField	CANCEL_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("cancelDate", org.apache.thrift.protocol.TType.I64, (short) 1);
	private static final org.apache.thrift.protocol.TField	END_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("endDate", org.apache.thrift.protocol.TType.I64, (short) 2);
	private static final org.apache.thrift.protocol.TField	SOURCE_TRANSACTION_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("sourceTransactionId", org.apache.thrift.protocol.TType.STRING, (short) 3);
	/**
	 * These fields are public, so assigning them directly skips the setters and leaves the
	 * presence bits for the two longs unchanged.
	 */
	public long				cancelDate;
	public long				endDate;
	public String			sourceTransactionId;
	// isset id assignments
	private static final int	CANCEL_DATE_BIT = 0;
	private static final int	END_DATE_BIT = 1;
	private BitSet				__isset_bit_vector = new BitSet(2);

	public static final Map<UnsubscribeInfoField, org.apache.thrift.meta_data.FieldMetaData>	metaDataMap;
	static
	{
		// The map is built as an EnumMap, wrapped unmodifiable and registered under this class
		// with FieldMetaData, so generic Thrift code can look up each field's requirement and
		// type.
		Map<UnsubscribeInfoField, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<UnsubscribeInfoField, org.apache.thrift.meta_data.FieldMetaData>(UnsubscribeInfoField.class);
		tmpMap.put(UnsubscribeInfoField.CANCEL_DATE, new org.apache.thrift.meta_data.FieldMetaData("cancelDate", org.apache.thrift.TFieldRequirementType.REQUIRED,
			new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
		tmpMap.put(UnsubscribeInfoField.END_DATE, new org.apache.thrift.meta_data.FieldMetaData("endDate", org.apache.thrift.TFieldRequirementType.REQUIRED,
			new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64)));
		tmpMap.put(UnsubscribeInfoField.SOURCE_TRANSACTION_ID, new org.apache.thrift.meta_data.FieldMetaData("sourceTransactionId", org.apache.thrift.TFieldRequirementType.REQUIRED, 
			new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
		org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(UnsubscribeInfo.class, metaDataMap);
	}

	public UnsubscribeInfo() {}

	/**
	 * Both presence bits are set here, but sourceTransactionId may still be null, in which case
	 * validate and write throw.
	 */
	public UnsubscribeInfo(long cancelDate, long endDate, String sourceTransactionId)
	{
		this();
		this.cancelDate = cancelDate;
		setCancelDateIsSet(true);
		this.endDate = endDate;
		setEndDateIsSet(true);
		this.sourceTransactionId = sourceTransactionId;
	}

	/**
	 * Copies other's presence bits, so a long that was set to 0 still counts as set; the string is
	 * copied by reference.
	 */
	public UnsubscribeInfo(UnsubscribeInfo other)
	{
		__isset_bit_vector.clear();
		__isset_bit_vector.or(other.__isset_bit_vector);
		this.cancelDate = other.cancelDate;
		this.endDate = other.endDate;
		if (other.isSetSourceTransactionId()) this.sourceTransactionId = other.sourceTransactionId;
	}

	public UnsubscribeInfo copy()
	{
		return new UnsubscribeInfo(this);
	}

	/**
	 * After clear, write rejects the struct until the string is set again.
	 */
	public void clear()
	{
		setCancelDateIsSet(false);
		this.cancelDate = 0;
		setEndDateIsSet(false);
		this.endDate = 0;
		this.sourceTransactionId = null;
	}

	public long getCancelDate()
	{
		return this.cancelDate;
	}

	public UnsubscribeInfo setCancelDate(long cancelDate)
	{
		this.cancelDate = cancelDate;
		setCancelDateIsSet(true);
		return this;
	}

	/**
	 * Only the bit is cleared: getCancelDate still returns the old value, and write still sends
	 * it.
	 */
	public void unsetCancelDate()
	{
		__isset_bit_vector.clear(CANCEL_DATE_BIT);
	}

	// Returns true if field cancelDate is set (has been assigned a value) and false otherwise
	public boolean isSetCancelDate()
	{
		return __isset_bit_vector.get(CANCEL_DATE_BIT);
	}

	public void setCancelDateIsSet(boolean value)
	{
		__isset_bit_vector.set(CANCEL_DATE_BIT, value);
	}

	public long getEndDate()
	{
		return this.endDate;
	}

	public UnsubscribeInfo setEndDate(long endDate)
	{
		this.endDate = endDate;
		setEndDateIsSet(true);
		return this;
	}

	public void unsetEndDate()
	{
		__isset_bit_vector.clear(END_DATE_BIT);
	}

	// Returns true if field endDate is set (has been assigned a value) and false otherwise
	public boolean isSetEndDate()
	{
		return __isset_bit_vector.get(END_DATE_BIT);
	}

	public void setEndDateIsSet(boolean value)
	{
		__isset_bit_vector.set(END_DATE_BIT, value);
	}

	public String getSourceTransactionId()
	{
		return this.sourceTransactionId;
	}

	/**
	 * No bit exists for this field, so passing null here is the same as unsetting it.
	 */
	public UnsubscribeInfo setSourceTransactionId(String sourceTransactionId)
	{
		this.sourceTransactionId = sourceTransactionId;
		return this;
	}

	public void unsetSourceTransactionId()
	{
		this.sourceTransactionId = null;
	}

	// Returns true if field sourceTransactionId is set (has been assigned a value) and false otherwise
	public boolean isSetSourceTransactionId()
	{
		return this.sourceTransactionId != null;
	}

	/**
	 * Passing true does nothing, because presence follows non-null; only false clears the value.
	 */
	public void setSourceTransactionIdIsSet(boolean value)
	{
		if (!value)
		{
			this.sourceTransactionId = null;
		}
	}

	/**
	 * A null value unsets the field; otherwise the value is cast, so a non-Long for a date field
	 * or a non-String for the id throws ClassCastException.
	 */
	public void assignField(UnsubscribeInfoField field, Object value)
	{
		switch(field)
		{
		case CANCEL_DATE:
			if (value == null)
			{
				unsetCancelDate();
			}
			else
			{
				setCancelDate(((Long) value).longValue());
			}
			break;
		case END_DATE:
			if (value == null)
			{
				unsetEndDate();
			}
			else
			{
				setEndDate(((Long) value).longValue());
			}
			break;
		case SOURCE_TRANSACTION_ID:
			if (value == null)
			{
				unsetSourceTransactionId();
			}
			else
			{
				setSourceTransactionId((String) value);
			}
			break;
		}
	}

	/**
	 * Longs are boxed and returned even when unset, for example 0 after clear; a null field throws
	 * NullPointerException at the switch.
	 */
	public Object getField(UnsubscribeInfoField field)
	{
		switch(field)
		{
		case CANCEL_DATE:
			return new Long(getCancelDate());
		case END_DATE:
			return new Long(getEndDate());
		case SOURCE_TRANSACTION_ID:
			return getSourceTransactionId();
		}
		throw new IllegalStateException();
	}

	// Returns true if the given field is set (has been assigned a value) and false otherwise
	public boolean isSetField(UnsubscribeInfoField field)
	{
		// Checking null first makes a null field raise IllegalArgumentException instead of a
		// NullPointerException from the switch.
		if (field == null)
		{
			throw new IllegalArgumentException();
		}
		switch(field)
		{
		case CANCEL_DATE:
			return isSetCancelDate();
		case END_DATE:
			return isSetEndDate();
		case SOURCE_TRANSACTION_ID:
			return isSetSourceTransactionId();
		}
		throw new IllegalStateException();
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o instanceof UnsubscribeInfo)
		{
			return this.equalsStruct((UnsubscribeInfo) o);
		}
		return false;
	}

	/**
	 * For the two longs, thisIsset and thatIsset are fixed at true, so only the values are
	 * compared and presence bits are ignored: an unset cancelDate holding 5 equals a set one
	 * holding 5.
	 */
	public boolean equalsStruct(UnsubscribeInfo thatStruct)
	{
		if (thatStruct == null)
		{
			return false;
		}
		// Check for equality of cancelDate
		boolean thisIsset = true;
		thisIsset = true;
		boolean thatIsset = true;
		thatIsset = true;
		if (thisIsset || thatIsset)
		{
			if (!(thisIsset && thatIsset))
			{
				return false;
			}
			if (this.cancelDate != thatStruct.cancelDate)
			{
				return false;
			}
		}
		// Check for equality of endDate
		thisIsset = true;
		thisIsset = true;
		thatIsset = true;
		thatIsset = true;
		if (thisIsset || thatIsset)
		{
			if (!(thisIsset && thatIsset))
			{
				return false;
			}
			if (this.endDate != thatStruct.endDate)
			{
				return false;
			}
		}
		// Check for equality of sourceTransactionId
		boolean thisIsset1 = true && this.isSetSourceTransactionId();
		boolean thatIsset1 = true && thatStruct.isSetSourceTransactionId();
		if (thisIsset1 || thatIsset1)
		{
			if (!(thisIsset1 && thatIsset1))
			{
				return false;
			}
			if (!this.sourceTransactionId.equals(thatStruct.sourceTransactionId))
			{
				return false;
			}
		}
		return true;
	}

	public int hashCode()
	{
		return 0;
	}

	/**
	 * The cast throws ClassCastException for an argument that is not an UnsubscribeInfo before
	 * compareFields runs.
	 */
	@Override
	public int compareTo(Object other)
	{
		return compareFields((UnsubscribeInfo) other);
	}

	/**
	 * Fields are compared in id order, and the first non-zero result decides. For each field,
	 * presence is compared first: unset sorts before set, since false.compareTo(true) is -1.
	 * Values are compared only when both sides are set, because the earlier presence check already
	 * returned if they differ.
	 */
	public int compareFields(UnsubscribeInfo other)
	{
		int lastComparison = 0;
		if (!getClass().equals(other.getClass()))
		{
			return getClass().getName().compareTo(other.getClass().getName());
		}
		lastComparison = Boolean.valueOf(isSetCancelDate()).compareTo(other.isSetCancelDate());
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetCancelDate())
		{
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.cancelDate, other.cancelDate);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEndDate()).compareTo(other.isSetEndDate());
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetEndDate())
		{
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.endDate, other.endDate);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSourceTransactionId()).compareTo(other.isSetSourceTransactionId());
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetSourceTransactionId())
		{
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sourceTransactionId, other.sourceTransactionId);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		return 0;
	}

	public UnsubscribeInfoField findField(int fieldId)
	{
		return UnsubscribeInfoField.findByThriftId(fieldId);
	}

	/**
	 * Loops until a STOP field. A known id with the expected type is stored; an unknown id or a
	 * wrong type is skipped, which leaves that field unset. Nothing is cleared first, so bits
	 * already set on a reused object still count as present.
	 */
	public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException
	{
		org.apache.thrift.protocol.TField field;
		iprot.readStructBegin();
		while (true)
		{
			field = iprot.readFieldBegin();
			if (field.type == org.apache.thrift.protocol.TType.STOP)
			{
				break;
			}
			switch(field.id)
			{
			case 1:
				if (field.type == org.apache.thrift.protocol.TType.I64)
				{
					this.cancelDate = iprot.readI64();
					setCancelDateIsSet(true);
				}
				else
				{
					org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2:
				if (field.type == org.apache.thrift.protocol.TType.I64)
				{
					this.endDate = iprot.readI64();
					setEndDateIsSet(true);
				}
				else
				{
					org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3:
				if (field.type == org.apache.thrift.protocol.TType.STRING)
				{
					this.sourceTransactionId = iprot.readString();
				}
				else
				{
					org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
				}
				break;
			default:
				org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// check for required fields of primitive type, which can't be checked in the validate method
		if (!isSetCancelDate())
		{
			throw new org.apache.thrift.protocol.TProtocolException("Required field 'cancelDate' was not found in serialized data! Struct: " + toString());
		}
		if (!isSetEndDate())
		{
			throw new org.apache.thrift.protocol.TProtocolException("Required field 'endDate' was not found in serialized data! Struct: " + toString());
		}
		// validate runs only after both long checks, so a stream missing all three fields reports
		// cancelDate.
		validate();
	}

	/**
	 * Validating first means nothing is emitted for a struct without the string; the longs are
	 * written whether or not their bits are set.
	 */
	public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException
	{
		validate();
		oprot.writeStructBegin(STRUCT_DESC);
		oprot.writeFieldBegin(CANCEL_DATE_FIELD_DESC);
		oprot.writeI64(this.cancelDate);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(END_DATE_FIELD_DESC);
		oprot.writeI64(this.endDate);
		oprot.writeFieldEnd();
		if (this.sourceTransactionId != null)
		{
			oprot.writeFieldBegin(SOURCE_TRANSACTION_ID_FIELD_DESC);
			oprot.writeString(this.sourceTransactionId);
			oprot.writeFieldEnd();
		}
		// The STOP marker is what ends the field loop in read.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * With cancelDate 10, endDate 20 and id abc, the result is UnsubscribeInfo(cancelDate:10,
	 * endDate:20, sourceTransactionId:abc); read and validate embed this text in their exception
	 * messages.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("UnsubscribeInfo(");
		boolean first = true;
		sb.append("cancelDate:");
		sb.append(this.cancelDate);
		first = false;
		if (!first)
		{
			sb.append(", ");
		}
		sb.append("endDate:");
		sb.append(this.endDate);
		if (!first)
		{
			sb.append(", ");
		}
		first = false;
		sb.append("sourceTransactionId:");
		if (this.sourceTransactionId == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(this.sourceTransactionId);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Only the string is checked here; presence of the primitive longs can only be seen through
	 * their bits, which read checks.
	 */
	public void validate() throws org.apache.thrift.TException
	{
		// check for required fields
		if (this.sourceTransactionId == null)
		{
			throw new org.apache.thrift.protocol.TProtocolException("Required field 'sourceTransactionId' was not present! Struct: " + toString());
		}
	}

	/**
	 * Writes the struct to the object stream with the compact protocol, rethrowing any TException
	 * as an IOException.
	 */
	private void writeCompact(java.io.ObjectOutputStream out) throws java.io.IOException
	{
		try
		{
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		}
		catch (org.apache.thrift.TException te)
		{
			throw new java.io.IOException(te);
		}
	}

	private void readCompact(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		try
		{
			// A fresh BitSet drops any presence bits held before, so presence comes only from the
			// stream; its size argument is only an initial capacity.
			__isset_bit_vector = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		}
		catch (org.apache.thrift.TException te)
		{
			throw new java.io.IOException(te);
		}
	}

	/**
	 * deepCopy goes through the copy constructor; the generic methods below cast to
	 * UnsubscribeInfoField, so a field constant from another struct throws ClassCastException.
	 */
	@Override
	public TBase deepCopy()
	{
		return copy();
	}

	@Override
	public void setFieldValue(TFieldIdEnum field, Object value)
	{
		assignField((UnsubscribeInfoField) field, value);
	}

	@Override
	public Object getFieldValue(TFieldIdEnum field)
	{
		return getField((UnsubscribeInfoField) field);
	}

	@Override
	public boolean isSet(TFieldIdEnum field)
	{
		return isSetField((UnsubscribeInfoField) field);
	}

	@Override
	public TFieldIdEnum fieldForId(int fieldId)
	{
		return findField(fieldId);
	}

	/**
	 * Each constant pairs a Thrift field id with its name; byName is filled once in the static
	 * block, after all constants exist.
	 */
	public enum UnsubscribeInfoField implements org.apache.thrift.TFieldIdEnum
	{
		CANCEL_DATE((short) 1, "cancelDate"),
		END_DATE((short) 2, "endDate"),
		SOURCE_TRANSACTION_ID((short) 3, "sourceTransactionId");
		private static final Map<String, UnsubscribeInfoField>	byName = new HashMap<String, UnsubscribeInfoField>();
		static
		{
			for (UnsubscribeInfoField field : EnumSet.allOf(UnsubscribeInfoField.class))
			{
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Find the field constant that matches fieldId, or null if it is not found.
		 */
		public static UnsubscribeInfoField findByThriftId(int fieldId)
		{
			// Unknown ids give null, which findField and fieldForId pass straight back to the
			// caller.
			switch(fieldId)
			{
			case 1:
				return CANCEL_DATE;
			case 2:
				return END_DATE;
			case 3:
				return SOURCE_TRANSACTION_ID;
			default:
				return null;
			}
		}

		/**
		 * Find the field constant that matches fieldId, throwing an exception if it is not found.
		 */
		public static UnsubscribeInfoField findByThriftIdOrThrow(int fieldId)
		{
			// For example, fieldId 4 throws with the message Field 4 doesn't exist!
			UnsubscribeInfoField field = findByThriftId(fieldId);
			if (field == null)
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return field;
		}

		/**
		 * Find the field constant that matches name, or null if it is not found.
		 */
		public static UnsubscribeInfoField findByName(String name)
		{
			return byName.get(name);
		}

		private final short	_thriftId;
		private final String	_fieldName;

		UnsubscribeInfoField(short thriftId, String fieldName)
		{
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		public short getThriftFieldId()
		{
			return _thriftId;
		}

		public String getFieldName()
		{
			return _fieldName;
		}
	}
}
