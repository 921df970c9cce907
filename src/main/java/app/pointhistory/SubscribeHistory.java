/*
 * Holds one subscription history record as a Thrift struct with three required strings (id, plan
 * type, source transaction id), a required start date and two optional dates, all as longs. String
 * fields count as present when non-null, while the three long fields record presence in
 * issetBitSet, and every setter, reader and comparison consults those flags. write and read move
 * the struct through any TProtocol using wire ids 1 to 6, and Java serialization routes through
 * the same methods with the compact protocol. The generic TBase accessors cast their field ids to
 * SubscribeHistoryField and delegate to the typed switch methods, and a static block registers
 * per-field metadata for Thrift's reflection utilities.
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

public class SubscribeHistory implements Serializable, Cloneable, TBase
{
	private static final TStruct STRUCT_DESC = new TStruct("SubscribeHistory");
	/**
	 * Type byte 11 is Thrift's STRING and 10 is I64; the short is the wire id that read's switch
	 * matches, so changing an id here without changing read breaks round trips.
	 */
	private static final TField ID_FIELD_DESC = new TField("id", (byte)11, (short)1);
	private static final TField PLAN_TYPE_FIELD_DESC = new TField("planType", (byte)11, (short)2);
	private static final TField START_DATE_FIELD_DESC = new TField("startDate", (byte)10, (short)3);
	private static final TField END_DATE_FIELD_DESC = new TField("endDate", (byte)10, (short)4);
	private static final TField CANCEL_DATE_FIELD_DESC = new TField("cancelDate", (byte)10, (short)5);
	private static final TField SOURCE_TRANSACTION_ID_FIELD_DESC = new TField("sourceTransactionId", (byte)11, (short)6);
	public String id;
	public String planType;
	public long startDate;
	public long endDate;
	public long cancelDate;
	public String sourceTransactionId;
	/**
	 * Bit positions in issetBitSet for the three long fields; the string fields have no bit
	 * because null already marks them absent.
	 */
	private static final int startDateBit = 0;
	private static final int endDateBit = 1;
	private static final int cancelDateBit = 2;
	private BitSet issetBitSet = new BitSet(3);
	public static final Map<SubscribeHistoryField, FieldMetaData> metaDataMap;
	public SubscribeHistory()
	{
	}

	/**
	 * Only the start date bit is set here, so a record built this way has endDate and cancelDate
	 * unset and write leaves them out.
	 */
	public SubscribeHistory(String id, String planType, long startDate, String sourceTransactionId)
	{
		this();
		this.id = id;
		this.planType = planType;
		this.startDate = startDate;
		setStartDateIsSet(true);
		this.sourceTransactionId = sourceTransactionId;
	}

	/**
	 * The bit set is emptied and then OR-ed with the other's bits, giving this copy its own
	 * BitSet, so later set or unset calls on either object do not affect the other. The long
	 * values are copied whatever their bits say.
	 */
	public SubscribeHistory(SubscribeHistory other)
	{
		issetBitSet.clear();
		issetBitSet.or(other.issetBitSet);
		if(other.isSetId())
		{
			id = other.id;
		}
		if(other.isSetPlanType())
		{
			planType = other.planType;
		}
		startDate = other.startDate;
		endDate = other.endDate;
		cancelDate = other.cancelDate;
		if(other.isSetSourceTransactionId())
		{
			sourceTransactionId = other.sourceTransactionId;
		}
	}

	public SubscribeHistory copy()
	{
		return new SubscribeHistory(this);
	}

	/**
	 * Each long field has its bit cleared and its value zeroed, so a cleared object writes
	 * startDate as 0 but omits endDate and cancelDate.
	 */
	@Override
	public void clear()
	{
		id = null;
		planType = null;
		setStartDateIsSet(false);
		startDate = 0L;
		setEndDateIsSet(false);
		endDate = 0L;
		setCancelDateIsSet(false);
		cancelDate = 0L;
		sourceTransactionId = null;
	}

	public String getId()
	{
		return id;
	}

	public SubscribeHistory setId(String id)
	{
		this.id = id;
		return this;
	}

	public void unsetId()
	{
		id = null;
	}

	public boolean isSetId()
	{
		return id != null;
	}

	/**
	 * Passing true does nothing for a string field; presence comes only from assigning a non-null
	 * value.
	 */
	public void setIdIsSet(boolean value)
	{
		if(!value)
		{
			id = null;
		}
	}

	public String getPlanType()
	{
		return planType;
	}

	public SubscribeHistory setPlanType(String planType)
	{
		this.planType = planType;
		return this;
	}

	public void unsetPlanType()
	{
		planType = null;
	}

	public boolean isSetPlanType()
	{
		return planType != null;
	}

	public void setPlanTypeIsSet(boolean value)
	{
		if(!value)
		{
			planType = null;
		}
	}

	public long getStartDate()
	{
		return startDate;
	}

	public SubscribeHistory setStartDate(long startDate)
	{
		this.startDate = startDate;
		setStartDateIsSet(true);
		return this;
	}

	/**
	 * Only the bit is cleared; startDate keeps its old value, which getStartDate still returns and
	 * which write still sends.
	 */
	public void unsetStartDate()
	{
		issetBitSet.clear(startDateBit);
	}

	public boolean isSetStartDate()
	{
		return issetBitSet.get(startDateBit);
	}

	public void setStartDateIsSet(boolean value)
	{
		issetBitSet.set(startDateBit, value);
	}

	public long getEndDate()
	{
		return endDate;
	}

	public SubscribeHistory setEndDate(long endDate)
	{
		this.endDate = endDate;
		setEndDateIsSet(true);
		return this;
	}

	public void unsetEndDate()
	{
		issetBitSet.clear(endDateBit);
	}

	public boolean isSetEndDate()
	{
		return issetBitSet.get(endDateBit);
	}

	public void setEndDateIsSet(boolean value)
	{
		issetBitSet.set(endDateBit, value);
	}

	public long getCancelDate()
	{
		return cancelDate;
	}

	public SubscribeHistory setCancelDate(long cancelDate)
	{
		this.cancelDate = cancelDate;
		setCancelDateIsSet(true);
		return this;
	}

	public void unsetCancelDate()
	{
		issetBitSet.clear(cancelDateBit);
	}

	public boolean isSetCancelDate()
	{
		return issetBitSet.get(cancelDateBit);
	}

	public void setCancelDateIsSet(boolean value)
	{
		issetBitSet.set(cancelDateBit, value);
	}

	public String getSourceTransactionId()
	{
		return sourceTransactionId;
	}

	public SubscribeHistory setSourceTransactionId(String sourceTransactionId)
	{
		this.sourceTransactionId = sourceTransactionId;
		return this;
	}

	public void unsetSourceTransactionId()
	{
		sourceTransactionId = null;
	}

	public boolean isSetSourceTransactionId()
	{
		return sourceTransactionId != null;
	}

	public void setSourceTransactionIdIsSet(boolean value)
	{
		if(!value)
		{
			sourceTransactionId = null;
		}
	}

	/**
	 * A null value unsets the field; any other value is cast to String or Long, so passing, for
	 * example, an Integer for START_DATE throws ClassCastException.
	 */
	public void setFieldTyped(SubscribeHistoryField field, Object value)
	{
		switch(field)
		{
		case ID: 
			if(value == null)
			{
				unsetId();
			} else
			{
				setId((String)value);
			}
			break;

		case PLAN_TYPE: 
			if(value == null)
			{
				unsetPlanType();
			} else
			{
				setPlanType((String)value);
			}
			break;

		case START_DATE: 
			if(value == null)
			{
				unsetStartDate();
			} else
			{
				setStartDate(((Long)value).longValue());
			}
			break;

		case END_DATE: 
			if(value == null)
			{
				unsetEndDate();
			} else
			{
				setEndDate(((Long)value).longValue());
			}
			break;

		case CANCEL_DATE: 
			if(value == null)
			{
				unsetCancelDate();
			} else
			{
				setCancelDate(((Long)value).longValue());
			}
			break;

		case SOURCE_TRANSACTION_ID: 
			if(value == null)
			{
				unsetSourceTransactionId();
			} else
			{
				setSourceTransactionId((String)value);
			}
			break;
		}
	}

	/**
	 * Long fields are boxed whether or not their bit is set, so an unset END_DATE yields 0 or a
	 * leftover value; use isSetField to tell the cases apart.
	 */
	public Object getFieldTyped(SubscribeHistoryField field)
	{
		switch(field)
		{
		case ID: 
			return getId();

		case PLAN_TYPE: 
			return getPlanType();

		case START_DATE: 
			return new Long(getStartDate());

		case END_DATE: 
			return new Long(getEndDate());

		case CANCEL_DATE: 
			return new Long(getCancelDate());

		case SOURCE_TRANSACTION_ID: 
			return getSourceTransactionId();
		}
		throw new IllegalStateException();
	}

	/**
	 * A null field is rejected up front instead of failing in the switch.
	 */
	public boolean isSetField(SubscribeHistoryField field)
	{
		if(field == null)
		{
			throw new IllegalArgumentException();
		}
		switch(field)
		{
		case ID: 
			return isSetId();

		case PLAN_TYPE: 
			return isSetPlanType();

		case START_DATE: 
			return isSetStartDate();

		case END_DATE: 
			return isSetEndDate();

		case CANCEL_DATE: 
			return isSetCancelDate();

		case SOURCE_TRANSACTION_ID: 
			return isSetSourceTransactionId();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object o)
	{
		if(o == null)
		{
			return false;
		}
		if(o instanceof SubscribeHistory)
		{
			return isEqualTo((SubscribeHistory)o);
		} else
		{
			return false;
		}
	}

	/**
	 * For every field except startDate, two absent values count as equal, and a value present on
	 * one side only makes the objects unequal. With endDate bits clear on both, endDate values 5
	 * and 9 still compare equal; with only one bit set they do not.
	 */
	public boolean isEqualTo(SubscribeHistory other)
	{
		if(other == null)
		{
			return false;
		}
		boolean TID_HERE = true && isSetId();
		boolean TID_THERE = true && other.isSetId();
		if(TID_HERE || TID_THERE)
		{
			if(!TID_HERE || !TID_THERE)
			{
				return false;
			}
			if(!id.equals(other.id))
			{
				return false;
			}
		}
		boolean TPLANTYPE_HERE = true && isSetPlanType();
		boolean TPLANTYPE_THERE = true && other.isSetPlanType();
		if(TPLANTYPE_HERE || TPLANTYPE_THERE)
		{
			if(!TPLANTYPE_HERE || !TPLANTYPE_THERE)
			{
				return false;
			}
			if(!planType.equals(other.planType))
			{
				return false;
			}
		}
		// Both flags are fixed true, so startDate is always compared by value, even when neither
		// object has its bit set.
		boolean TSTARTDATE_HERE = true;
		boolean TSTARTDATE_THERE = true;
		if(TSTARTDATE_HERE || TSTARTDATE_THERE)
		{
			if(!TSTARTDATE_HERE || !TSTARTDATE_THERE)
			{
				return false;
			}
			if(startDate != other.startDate)
			{
				return false;
			}
		}
		boolean TENDDATE_HERE = true && isSetEndDate();
		boolean TENDDATE_THERE = true && other.isSetEndDate();
		if(TENDDATE_HERE || TENDDATE_THERE)
		{
			if(!TENDDATE_HERE || !TENDDATE_THERE)
			{
				return false;
			}
			if(endDate != other.endDate)
			{
				return false;
			}
		}
		boolean TCANCELDATE_HERE = true && isSetCancelDate();
		boolean TCANCELDATE_THERE = true && other.isSetCancelDate();
		if(TCANCELDATE_HERE || TCANCELDATE_THERE)
		{
			if(!TCANCELDATE_HERE || !TCANCELDATE_THERE)
			{
				return false;
			}
			if(cancelDate != other.cancelDate)
			{
				return false;
			}
		}
		boolean TSOURCETRANSACTIONID_HERE = true && isSetSourceTransactionId();
		boolean TSOURCETRANSACTIONID_THERE = true && other.isSetSourceTransactionId();
		if(TSOURCETRANSACTIONID_HERE || TSOURCETRANSACTIONID_THERE)
		{
			if(!TSOURCETRANSACTIONID_HERE || !TSOURCETRANSACTIONID_THERE)
			{
				return false;
			}
			if(!sourceTransactionId.equals(other.sourceTransactionId))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		return 0;
	}

	/**
	 * Fields are compared in wire id order and the first difference wins. Within a field, Boolean
	 * ordering puts unset before set, so an object without an id sorts before one with id "a"
	 * whatever the later fields hold.
	 */
	public int compareToOther(SubscribeHistory other)
	{
		// Objects of different runtime classes are ordered by class name rather than by field
		// values.
		if(!getClass().equals(other.getClass()))
		{
			return getClass().getName().compareTo(other.getClass().getName());
		}
		int lastComparison = 0;
		SubscribeHistory typedOther = (SubscribeHistory)other;
		lastComparison = Boolean.valueOf(isSetId()).compareTo(Boolean.valueOf(typedOther.isSetId()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetId())
		{
			lastComparison = TBaseHelper.compareTo(id, typedOther.id);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPlanType()).compareTo(Boolean.valueOf(typedOther.isSetPlanType()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetPlanType())
		{
			lastComparison = TBaseHelper.compareTo(planType, typedOther.planType);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetStartDate()).compareTo(Boolean.valueOf(typedOther.isSetStartDate()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetStartDate())
		{
			lastComparison = TBaseHelper.compareTo(startDate, typedOther.startDate);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetEndDate()).compareTo(Boolean.valueOf(typedOther.isSetEndDate()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetEndDate())
		{
			lastComparison = TBaseHelper.compareTo(endDate, typedOther.endDate);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCancelDate()).compareTo(Boolean.valueOf(typedOther.isSetCancelDate()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetCancelDate())
		{
			lastComparison = TBaseHelper.compareTo(cancelDate, typedOther.cancelDate);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSourceTransactionId()).compareTo(Boolean.valueOf(typedOther.isSetSourceTransactionId()));
		if(lastComparison != 0)
		{
			return lastComparison;
		}
		if(isSetSourceTransactionId())
		{
			lastComparison = TBaseHelper.compareTo(sourceTransactionId, typedOther.sourceTransactionId);
			if(lastComparison != 0)
			{
				return lastComparison;
			}
		}
		return 0;
	}

	public SubscribeHistoryField fieldById(int fieldId)
	{
		return SubscribeHistoryField.findByThriftId(fieldId);
	}

	/**
	 * Fields arrive in any order until the STOP marker. An unknown id or a known id with an
	 * unexpected type is skipped instead of failing, so extra fields from other senders are
	 * tolerated. Existing values are not cleared first, so fields missing from the input keep
	 * whatever this object held before the call.
	 */
	@Override
	public void read(TProtocol iprot)
		throws TException
	{
		iprot.readStructBegin();
		do
		{
			TField field = iprot.readFieldBegin();
			if(field.type == TType.STOP)
			{
				break;
			}
			switch(field.id)
			{
			case 1:
				if(field.type == 11)
				{
					id = iprot.readString();
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			case 2:
				if(field.type == 11)
				{
					planType = iprot.readString();
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			case 3:
				if(field.type == 10)
				{
					startDate = iprot.readI64();
					setStartDateIsSet(true);
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			case 4:
				if(field.type == 10)
				{
					endDate = iprot.readI64();
					setEndDateIsSet(true);
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			case 5:
				if(field.type == 10)
				{
					cancelDate = iprot.readI64();
					setCancelDateIsSet(true);
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			case 6:
				if(field.type == 11)
				{
					sourceTransactionId = iprot.readString();
				} else
				{
					TProtocolUtil.skip(iprot, field.type);
				}
				break;

			default:
				TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		} while(true);
		iprot.readStructEnd();
		// startDate needs its bit checked here because validate does not look at it; validate then
		// requires the three strings.
		if(!isSetStartDate())
		{
			throw new TProtocolException((new StringBuilder("Required field 'startDate' was not found in serialized data! Struct: ")).append(toString()).toString());
		} else
		{
			validate();
			return;
		}
	}

	/**
	 * validate runs before anything is written, so a missing required string throws without
	 * emitting a partial struct.
	 */
	@Override
	public void write(TProtocol oprot)
		throws TException
	{
		validate();
		oprot.writeStructBegin(STRUCT_DESC);
		if(id != null)
		{
			oprot.writeFieldBegin(ID_FIELD_DESC);
			oprot.writeString(id);
			oprot.writeFieldEnd();
		}
		if(planType != null)
		{
			oprot.writeFieldBegin(PLAN_TYPE_FIELD_DESC);
			oprot.writeString(planType);
			oprot.writeFieldEnd();
		}
		// startDate is written unconditionally, even if its bit is clear, because it is required
		// on the wire.
		oprot.writeFieldBegin(START_DATE_FIELD_DESC);
		oprot.writeI64(startDate);
		oprot.writeFieldEnd();
		// The optional dates are sent only when their bits are set, which is what lets read
		// restore the same flags on the other side.
		if(isSetEndDate())
		{
			oprot.writeFieldBegin(END_DATE_FIELD_DESC);
			oprot.writeI64(endDate);
			oprot.writeFieldEnd();
		}
		if(isSetCancelDate())
		{
			oprot.writeFieldBegin(CANCEL_DATE_FIELD_DESC);
			oprot.writeI64(cancelDate);
			oprot.writeFieldEnd();
		}
		if(sourceTransactionId != null)
		{
			oprot.writeFieldBegin(SOURCE_TRANSACTION_ID_FIELD_DESC);
			oprot.writeString(sourceTransactionId);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * id, planType, startDate and sourceTransactionId are always printed, with absent strings
	 * shown as "null", while unset endDate and cancelDate are left out. Because first is false
	 * from the id onward, every later entry is preceded by a comma and space.
	 */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder("SubscribeHistory(");
		boolean first = true;
		sb.append("id:");
		if(id == null)
		{
			sb.append("null");
		} else
		{
			sb.append(id);
		}
		first = false;
		if(!first)
		{
			sb.append(", ");
		}
		sb.append("planType:");
		if(planType == null)
		{
			sb.append("null");
		} else
		{
			sb.append(planType);
		}
		first = false;
		if(!first)
		{
			sb.append(", ");
		}
		sb.append("startDate:");
		sb.append(startDate);
		first = false;
		if(isSetEndDate())
		{
			if(!first)
			{
				sb.append(", ");
			}
			sb.append("endDate:");
			sb.append(endDate);
			first = false;
		}
		if(isSetCancelDate())
		{
			if(!first)
			{
				sb.append(", ");
			}
			sb.append("cancelDate:");
			sb.append(cancelDate);
			first = false;
		}
		if(!first)
		{
			sb.append(", ");
		}
		sb.append("sourceTransactionId:");
		if(sourceTransactionId == null)
		{
			sb.append("null");
		} else
		{
			sb.append(sourceTransactionId);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Only the string fields are checked; startDate presence is enforced in read instead, and
	 * write always emits a value for it.
	 */
	public void validate()
		throws TException
	{
		if(id == null)
		{
			throw new TProtocolException((new StringBuilder("Required field 'id' was not present! Struct: ")).append(toString()).toString());
		}
		if(planType == null)
		{
			throw new TProtocolException((new StringBuilder("Required field 'planType' was not present! Struct: ")).append(toString()).toString());
		}
		if(sourceTransactionId == null)
		{
			throw new TProtocolException((new StringBuilder("Required field 'sourceTransactionId' was not present! Struct: ")).append(toString()).toString());
		} else
		{
			return;
		}
	}

	/**
	 * Java serialization delegates to write through the compact protocol on the object stream, so
	 * a record missing a required string fails here as an IOException wrapping the TException.
	 */
	private void writeObject(ObjectOutputStream oos)
		throws IOException
	{
		try
		{
			write(new TCompactProtocol(new TIOStreamTransport(oos)));
		}
		catch(TException te)
		{
			throw new IOException(te);
		}
	}

	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		try
		{
			// Field initializers do not run on Java deserialization, so the bit set is created here
			issetBitSet = new BitSet(1);
			// This must decode the same compact-protocol bytes that writeObject produced; read
			// also enforces the required fields.
			read(new TCompactProtocol(new TIOStreamTransport(ois)));
		}
		catch(TException te)
		{
			throw new IOException(te);
		}
	}

	/**
	 * Returns a copy with its own bit set, as built by the copy constructor.
	 */
	@Override
	public TBase deepCopy()
	{
		return copy();
	}

	/**
	 * The generic id must be a SubscribeHistoryField; any other TFieldIdEnum causes a
	 * ClassCastException.
	 */
	@Override
	public void setFieldValue(TFieldIdEnum fieldId, Object value)
	{
		setFieldTyped((SubscribeHistoryField)fieldId, value);
	}

	@Override
	public Object getFieldValue(TFieldIdEnum fieldId)
	{
		return getFieldTyped((SubscribeHistoryField)fieldId);
	}

	@Override
	public boolean isSet(TFieldIdEnum fieldId)
	{
		return isSetField((SubscribeHistoryField)fieldId);
	}

	@Override
	public TFieldIdEnum fieldForId(int fieldId)
	{
		return fieldById(fieldId);
	}

	/**
	 * The argument is cast before comparing, so a non-SubscribeHistory argument throws
	 * ClassCastException instead of reaching the class-name branch.
	 */
	@Override
	public int compareTo(Object x0)
	{
		return compareToOther((SubscribeHistory)x0);
	}

	/**
	 * Pairs each field with its Thrift wire id and name, and supports lookup both ways for the
	 * generic TBase methods.
	 */
	public enum SubscribeHistoryField implements TFieldIdEnum
	{
		ID((short)1, "id"),
		PLAN_TYPE((short)2, "planType"),
		START_DATE((short)3, "startDate"),
		END_DATE((short)4, "endDate"),
		CANCEL_DATE((short)5, "cancelDate"),
		SOURCE_TRANSACTION_ID((short)6, "sourceTransactionId");

		private static final Map<String, SubscribeHistoryField> byName;
		private final short _thriftId;
		private final String _fieldName;

		/**
		 * The name index is built once from getFieldName, so a name not listed in the constants
		 * above returns null from findByName.
		 */
		static
		{
			byName = new HashMap<String, SubscribeHistoryField>();
			for(SubscribeHistoryField field : EnumSet.allOf(SubscribeHistoryField.class))
			{
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * An unknown id returns null rather than throwing; fieldById and fieldForId pass that null
		 * on to their callers.
		 */
		public static SubscribeHistoryField findByThriftId(int fieldId)
		{
			switch(fieldId)
			{
			case 1:
				return ID;

			case 2:
				return PLAN_TYPE;

			case 3:
				return START_DATE;

			case 4:
				return END_DATE;

			case 5:
				return CANCEL_DATE;

			case 6:
				return SOURCE_TRANSACTION_ID;

			default:
				return null;
			}
		}

		/**
		 * Use this variant when an unknown id should fail immediately; for example, id 7 throws
		 * with the message "Field 7 doesn't exist!".
		 */
		public static SubscribeHistoryField findByThriftIdOrThrow(int fieldId)
		{
			SubscribeHistoryField field = findByThriftId(fieldId);
			if(field == null)
			{
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return field;
		}

		public static SubscribeHistoryField findByName(String name)
		{
			return byName.get(name);
		}

		SubscribeHistoryField(short thriftId, String fieldName)
		{
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		@Override
		public short getThriftFieldId()
		{
			return _thriftId;
		}

		@Override
		public String getFieldName()
		{
			return _fieldName;
		}
	}

	/**
	 * Requirement byte 1 marks a field required and 2 optional, matching read and validate: only
	 * endDate and cancelDate are optional. The map is made unmodifiable and registered against
	 * this class so Thrift's metadata lookups can find it.
	 */
	static 
	{
		Map tmpMap = new EnumMap(app.pointhistory.SubscribeHistory.SubscribeHistoryField.class);
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.ID, new FieldMetaData("id", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.PLAN_TYPE, new FieldMetaData("planType", (byte)1, new FieldValueMetaData((byte)11)));
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.START_DATE, new FieldMetaData("startDate", (byte)1, new FieldValueMetaData((byte)10)));
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.END_DATE, new FieldMetaData("endDate", (byte)2, new FieldValueMetaData((byte)10)));
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.CANCEL_DATE, new FieldMetaData("cancelDate", (byte)2, new FieldValueMetaData((byte)10)));
		tmpMap.put(app.pointhistory.SubscribeHistory.SubscribeHistoryField.SOURCE_TRANSACTION_ID, new FieldMetaData("sourceTransactionId", (byte)1, new FieldValueMetaData((byte)11)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(app.pointhistory.SubscribeHistory.class, metaDataMap);
	}
}
