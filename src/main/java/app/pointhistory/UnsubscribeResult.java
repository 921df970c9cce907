/*
 * Holds a one-field Thrift record carrying the string generatedTransactionId, marked REQUIRED in
 * the metadata map. With no primitive fields there is no presence BitSet: the field counts as set
 * exactly when it is non-null. read stores field 1 when it arrives as a string, skips anything
 * else, then calls validate, which throws if the string is still null. write validates before
 * emitting anything. The nested enum maps id 1 and the field name to the constant used by the
 * generic TBase accessors.
 */
package app.pointhistory;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Thrift 構造体 UnsubscribeResult
 */
public class UnsubscribeResult implements Serializable, Cloneable, org.apache.thrift.TBase
{
	/**
	 * Id 1 with type STRING must match case 1 in read and the enum constant.
	 */
	private static final org.apache.thrift.protocol.TStruct	STRUCT_DESC = new org.apache.thrift.protocol.TStruct("UnsubscribeResult");
	private static final org.apache.thrift.protocol.TField	GENERATED_TRANSACTION_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("generatedTransactionId", org.apache.thrift.protocol.TType.STRING,
		(short) 1);
	public String				generatedTransactionId;

	public static final Map<UnsubscribeResultField, org.apache.thrift.meta_data.FieldMetaData>	metaDataMap;
	static
	{
		// Registered with FieldMetaData under this class, so generic Thrift code can look up the
		// field's requirement and type.
		Map<UnsubscribeResultField, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<UnsubscribeResultField, org.apache.thrift.meta_data.FieldMetaData>(UnsubscribeResultField.class);
		tmpMap.put(UnsubscribeResultField.GENERATED_TRANSACTION_ID, new org.apache.thrift.meta_data.FieldMetaData("generatedTransactionId", org.apache.thrift.TFieldRequirementType.REQUIRED, 
			new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
		metaDataMap = java.util.Collections.unmodifiableMap(tmpMap);
		org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(UnsubscribeResult.class, metaDataMap);
	}

	public UnsubscribeResult() {}

	/**
	 * A null argument is accepted here, but the instance then fails validate, so write throws.
	 */
	public UnsubscribeResult(String generatedTransactionId)
	{
		this();
		this.generatedTransactionId = generatedTransactionId;
	}

	/**
	 * The string reference is copied only when it is non-null; otherwise the field stays null,
	 * which gives the same result.
	 */
	public UnsubscribeResult(UnsubscribeResult other)
	{
		if (other.isSetGeneratedTransactionId()) this.generatedTransactionId = other.generatedTransactionId;
	}

	public UnsubscribeResult copy()
	{
		return new UnsubscribeResult(this);
	}

	public void clear()
	{
		this.generatedTransactionId = null;
	}

	public String getGeneratedTransactionId()
	{
		return this.generatedTransactionId;
	}

	public UnsubscribeResult setGeneratedTransactionId(String generatedTransactionId)
	{
		this.generatedTransactionId = generatedTransactionId;
		return this;
	}

	public void unsetGeneratedTransactionId()
	{
		this.generatedTransactionId = null;
	}

	// Returns true if field generatedTransactionId is set (has been assigned a value) and false otherwise
	public boolean isSetGeneratedTransactionId()
	{
		return this.generatedTransactionId != null;
	}

	/**
	 * Passing true does nothing, because presence follows non-null.
	 */
	public void setGeneratedTransactionIdIsSet(boolean value)
	{
		if (!value)
		{
			this.generatedTransactionId = null;
		}
	}

	/**
	 * A null value unsets the field; any non-String value throws ClassCastException.
	 */
	public void assignField(UnsubscribeResultField field, Object value)
	{
		switch(field)
		{
		case GENERATED_TRANSACTION_ID:
			if (value == null)
			{
				unsetGeneratedTransactionId();
			}
			else
			{
				setGeneratedTransactionId((String) value);
			}
			break;
		}
	}

	/**
	 * A null field throws NullPointerException at the switch.
	 */
	public Object getField(UnsubscribeResultField field)
	{
		switch(field)
		{
		case GENERATED_TRANSACTION_ID:
			return getGeneratedTransactionId();
		}
		throw new IllegalStateException();
	}

	// Returns true if the given field is set (has been assigned a value) and false otherwise
	public boolean isSetField(UnsubscribeResultField field)
	{
		if (field == null)
		{
			throw new IllegalArgumentException();
		}
		switch(field)
		{
		case GENERATED_TRANSACTION_ID:
			return isSetGeneratedTransactionId();
		}
		throw new IllegalStateException();
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o instanceof UnsubscribeResult)
		{
			return this.equalsStruct((UnsubscribeResult) o);
		}
		return false;
	}

	/**
	 * Equal when both sides are null or both strings are equal; if exactly one side is null, the
	 * result is false.
	 */
	public boolean equalsStruct(UnsubscribeResult thatStruct)
	{
		if (thatStruct == null)
		{
			return false;
		}
		// Check for equality of generatedTransactionId
		boolean thisIsset = true && this.isSetGeneratedTransactionId();
		boolean thatIsset = true && thatStruct.isSetGeneratedTransactionId();
		if (thisIsset || thatIsset)
		{
			if (!(thisIsset && thatIsset))
			{
				return false;
			}
			if (!this.generatedTransactionId.equals(thatStruct.generatedTransactionId))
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

	@Override
	public int compareTo(Object other)
	{
		return compareFields((UnsubscribeResult) other);
	}

	/**
	 * Unset sorts before set, so null against a set value gives -1. When both are set, the strings
	 * decide through TBaseHelper.
	 */
	public int compareFields(UnsubscribeResult other)
	{
		int lastComparison = 0;
		if (!getClass().equals(other.getClass()))
		{
			return getClass().getName().compareTo(other.getClass().getName());
		}
		lastComparison = Boolean.valueOf(isSetGeneratedTransactionId()).compareTo(other.isSetGeneratedTransactionId());
		if (lastComparison != 0)
		{
			return lastComparison;
		}
		if (isSetGeneratedTransactionId())
		{
			lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.generatedTransactionId, other.generatedTransactionId);
			if (lastComparison != 0)
			{
				return lastComparison;
			}
		}
		return 0;
	}

	public UnsubscribeResultField findField(int fieldId)
	{
		return UnsubscribeResultField.findByThriftId(fieldId);
	}

	/**
	 * Loops until STOP, skipping unknown ids and a field 1 of the wrong type. The field is not
	 * reset first, so on a reused object an earlier value survives a stream without field 1 and
	 * passes validate.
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
				if (field.type == org.apache.thrift.protocol.TType.STRING)
				{
					this.generatedTransactionId = iprot.readString();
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
		validate();
	}

	/**
	 * Validating first means nothing is written for a struct whose string is null.
	 */
	public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException
	{
		validate();
		oprot.writeStructBegin(STRUCT_DESC);
		if (this.generatedTransactionId != null)
		{
			oprot.writeFieldBegin(GENERATED_TRANSACTION_ID_FIELD_DESC);
			oprot.writeString(this.generatedTransactionId);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * With id xyz the result is UnsubscribeResult(generatedTransactionId:xyz), or ends in null
	 * when unset; validate embeds this text in its message.
	 */
	public String toString()
	{
		StringBuilder sb = new StringBuilder("UnsubscribeResult(");
		boolean first = true;
		sb.append("generatedTransactionId:");
		if (this.generatedTransactionId == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(this.generatedTransactionId);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	public void validate() throws org.apache.thrift.TException
	{
		// check for required fields
		if (this.generatedTransactionId == null)
		{
			throw new org.apache.thrift.protocol.TProtocolException("Required field 'generatedTransactionId' was not present! Struct: " + toString());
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
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		}
		catch (org.apache.thrift.TException te)
		{
			throw new java.io.IOException(te);
		}
	}

	/**
	 * The generic methods below cast to UnsubscribeResultField, so a field constant from another
	 * struct throws ClassCastException.
	 */
	@Override
	public TBase deepCopy()
	{
		return copy();
	}

	@Override
	public void setFieldValue(TFieldIdEnum field, Object value)
	{
		assignField((UnsubscribeResultField) field, value);
	}

	@Override
	public Object getFieldValue(TFieldIdEnum field)
	{
		return getField((UnsubscribeResultField) field);
	}

	@Override
	public boolean isSet(TFieldIdEnum field)
	{
		return isSetField((UnsubscribeResultField) field);
	}

	@Override
	public TFieldIdEnum fieldForId(int fieldId)
	{
		return findField(fieldId);
	}

	public enum UnsubscribeResultField implements org.apache.thrift.TFieldIdEnum
	{
		GENERATED_TRANSACTION_ID((short) 1, "generatedTransactionId");
		/**
		 * Filled once in the static block, keyed by field name, after all constants exist.
		 */
		private static final Map<String, UnsubscribeResultField>	byName = new HashMap<String, UnsubscribeResultField>();
		static
		{
			for (UnsubscribeResultField field : EnumSet.allOf(UnsubscribeResultField.class))
			{
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Find the field constant that matches fieldId, or null if it is not found.
		 */
		public static UnsubscribeResultField findByThriftId(int fieldId)
		{
			// Any id other than 1 gives null, which findField and fieldForId pass straight back to
			// the caller.
			switch(fieldId)
			{
			case 1:
				return GENERATED_TRANSACTION_ID;
			default:
				return null;
			}
		}

		/**
		 * Find the field constant that matches fieldId, throwing an exception if it is not found.
		 */
		public static UnsubscribeResultField findByThriftIdOrThrow(int fieldId)
		{
			// For example, fieldId 2 throws with the message Field 2 doesn't exist!
			UnsubscribeResultField field = findByThriftId(fieldId);
			if (field == null)
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return field;
		}

		/**
		 * Find the field constant that matches name, or null if it is not found.
		 */
		public static UnsubscribeResultField findByName(String name)
		{
			return byName.get(name);
		}

		private final short	_thriftId;
		private final String	_fieldName;

		UnsubscribeResultField(short thriftId, String fieldName)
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
