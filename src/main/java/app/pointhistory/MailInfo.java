/*
 * Carries the parts of a mail message, two address lists (cc and bcc), a subject and a body, and
 * moves them to and from a Thrift protocol stream. All four fields are optional: presence is just
 * a non-null reference, validate checks nothing, and write emits only the set fields, in id order
 * 1 to 4, followed by a stop marker. read loops over incoming fields, building fresh lists for ids
 * 1 and 2, reading strings for 3 and 4, and skipping mismatched types or unknown ids. The nested
 * field enum and the generic TBase methods let callers reach each field by wire id or by name.
 */
package app.pointhistory;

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

public class MailInfo implements Serializable, Cloneable, TBase {
	private static final TStruct STRUCT_DESC = new TStruct("MailInfo");
	/**
	 * These descriptors are used only by write; read matches ids and wire types directly in its
	 * switch.
	 */
	private static final TField CC_ADDRESS_FIELD_DESC = new TField("ccAddress", (byte)15, (short)1);
	private static final TField BCC_ADDRESS_FIELD_DESC = new TField("bccAddress", (byte)15, (short)2);
	private static final TField SUBJECT_FIELD_DESC = new TField("subject", (byte)11, (short)3);
	private static final TField BODY_FIELD_DESC = new TField("body", (byte)11, (short)4);
	/**
	 * Null means absent. The setters and the four-argument constructor store the caller's list
	 * itself, so later changes to that list show through this struct; only the copy constructor
	 * and read build new lists.
	 */
	public List<String> ccAddress;
	public List<String> bccAddress;
	public String subject;
	public String body;
	public static final Map<MailInfoField, FieldMetaData> metaDataMap;
	public MailInfo() {
	}
	public MailInfo(List<String> ccAddress, List<String> bccAddress, String subject, String body) {
		this();
		this.ccAddress = ccAddress;
		this.bccAddress = bccAddress;
		this.subject = subject;
		this.body = body;
	}
	/**
	 * Builds new ArrayLists element by element, so the copy's lists can be modified without
	 * touching other's; the String elements are shared, which is enough because strings are
	 * immutable.
	 */
	public MailInfo(MailInfo other) {
		if (other.isSetCcAddress()) {
			List<String> __this__ccAddress = new ArrayList();
			for (String other_element : other.ccAddress) {
				__this__ccAddress.add(other_element);
			}
			this.ccAddress = __this__ccAddress;
		}
		if (other.isSetBccAddress()) {
			List<String> __this__bccAddress = new ArrayList();
			for (String other_element : other.bccAddress) {
				__this__bccAddress.add(other_element);
			}
			this.bccAddress = __this__bccAddress;
		}
		if (other.isSetSubject()) {
			this.subject = other.subject;
		}
		if (other.isSetBody()) {
			this.body = other.body;
		}
	}
	public MailInfo copy() {
		return new MailInfo(this);
	}
	public void clear() {
		this.ccAddress = null;
		this.bccAddress = null;
		this.subject = null;
		this.body = null;
	}
	/**
	 * Reports 0 for an unset list as well as for an empty one, so use isSetCcAddress to tell
	 * absent from empty.
	 */
	public int ccAddressSize() {
		return this.ccAddress == null ? 0 : this.ccAddress.size();
	}
	/**
	 * An unset list gives null rather than an empty iterator, so callers must check before
	 * iterating.
	 */
	public Iterator<String> ccAddressIterator() {
		return this.ccAddress == null ? null : this.ccAddress.iterator();
	}
	/**
	 * Creates the list on the first add, which also makes the field count as set.
	 */
	public void addCcAddress(String elem) {
		if (this.ccAddress == null) {
			this.ccAddress = new ArrayList();
		}
		this.ccAddress.add(elem);
	}
	public List<String> getCcAddress() {
		return this.ccAddress;
	}
	public MailInfo setCcAddress(List<String> ccAddress) {
		this.ccAddress = ccAddress;
		return this;
	}
	public void unsetCcAddress() {
		this.ccAddress = null;
	}
	public boolean isSetCcAddress() {
		return this.ccAddress != null;
	}
	/**
	 * Presence comes from the list reference, so true changes nothing; only false drops the list.
	 */
	public void setCcAddressIsSet(boolean value) {
		if (!value) {
			this.ccAddress = null;
		}
	}
	public int bccAddressSize() {
		return this.bccAddress == null ? 0 : this.bccAddress.size();
	}
	public Iterator<String> bccAddressIterator() {
		return this.bccAddress == null ? null : this.bccAddress.iterator();
	}
	/**
	 * Like addCcAddress, the first add creates the list and thereby sets the field.
	 */
	public void addBccAddress(String elem) {
		if (this.bccAddress == null) {
			this.bccAddress = new ArrayList();
		}
		this.bccAddress.add(elem);
	}
	public List<String> getBccAddress() {
		return this.bccAddress;
	}
	public MailInfo setBccAddress(List<String> bccAddress) {
		this.bccAddress = bccAddress;
		return this;
	}
	public void unsetBccAddress() {
		this.bccAddress = null;
	}
	public void setBccAddressIsSet(boolean value) {
		if (!value) {
			this.bccAddress = null;
		}
	}
	public boolean isSetBccAddress() {
		return this.bccAddress != null;
	}
	public String getSubject() {
		return this.subject;
	}
	public MailInfo setSubject(String subject) {
		this.subject = subject;
		return this;
	}
	public void unsetSubject() {
		this.subject = null;
	}
	public void setSubjectIsSet(boolean value) {
		if (!value) {
			this.subject = null;
		}
	}
	public boolean isSetSubject() {
		return this.subject != null;
	}
	public String getBody() {
		return this.body;
	}
	public MailInfo setBody(String body) {
		this.body = body;
		return this;
	}
	public void unsetBody() {
		this.body = null;
	}
	public void setBodyIsSet(boolean value) {
		if (!value) {
			this.body = null;
		}
	}
	public boolean isSetBody() {
		return this.body != null;
	}
	/**
	 * A null value unsets the chosen field. List values are cast to raw List without checking
	 * their elements, so a list holding non-strings is accepted here and fails only when write
	 * casts each element to String.
	 */
	public void setField(MailInfoField field, Object value) {
		switch (field) {
		case CC_ADDRESS: {
			if (value == null) {
				unsetCcAddress();
			} else {
				setCcAddress((List)value);
			}
			break;
		}
		case BCC_ADDRESS: {
			if (value == null) {
				unsetBccAddress();
			} else {
				setBccAddress((List)value);
			}
			break;
		}
		case SUBJECT: {
			if (value == null) {
				unsetSubject();
			} else {
				setSubject((String)value);
			}
			break;
		}
		case BODY: {
			if (value == null) {
				unsetBody();
			} else {
				setBody((String)value);
			}
			break;
		}
		}
	}
	/**
	 * Returns the live field value, so changes made to a returned list change this struct; a null
	 * field makes the switch throw NullPointerException.
	 */
	public Object getField(MailInfoField field) {
		switch (field) {
		case CC_ADDRESS: {
			return getCcAddress();
		}
		case BCC_ADDRESS: {
			return getBccAddress();
		}
		case SUBJECT: {
			return getSubject();
		}
		case BODY: {
			return getBody();
		}
		}
		throw new IllegalStateException();
	}
	/**
	 * A null field is rejected with IllegalArgumentException before the switch.
	 */
	public boolean isSetField(MailInfoField field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		switch (field) {
		case CC_ADDRESS:
			return isSetCcAddress();
		case BCC_ADDRESS:
			return isSetBccAddress();
		case SUBJECT:
			return isSetSubject();
		case BODY:
			return isSetBody();
		}
		throw new IllegalStateException();
	}
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof MailInfo) {
			return equalsOther((MailInfo)o);
		}
		return false;
	}
	/**
	 * Compares the fields in id order and stops at the first difference: both unset counts as
	 * equal, one unset as unequal, and both set falls through to equals, which for the lists means
	 * the same elements in the same order. Example: cc [a] vs [a] with subject "x" vs unset
	 * returns false at the subject check.
	 */
	public boolean equalsOther(MailInfo o) {
		if (o == null) {
			return false;
		}
		boolean this_present_ccAddress = isSetCcAddress();
		boolean that_present_ccAddress = o.isSetCcAddress();
		if (this_present_ccAddress || that_present_ccAddress) {
			if (!(this_present_ccAddress && that_present_ccAddress)) {
				return false;
			}
			if (!this.ccAddress.equals(o.ccAddress)) {
				return false;
			}
		}
		boolean this_present_bccAddress = isSetBccAddress();
		boolean that_present_bccAddress = o.isSetBccAddress();
		if (this_present_bccAddress || that_present_bccAddress) {
			if (!(this_present_bccAddress && that_present_bccAddress)) {
				return false;
			}
			if (!this.bccAddress.equals(o.bccAddress)) {
				return false;
			}
		}
		boolean this_present_subject = isSetSubject();
		boolean that_present_subject = o.isSetSubject();
		if (this_present_subject || that_present_subject) {
			if (!(this_present_subject && that_present_subject)) {
				return false;
			}
			if (!this.subject.equals(o.subject)) {
				return false;
			}
		}
		boolean this_present_body = isSetBody();
		boolean that_present_body = o.isSetBody();
		if (this_present_body || that_present_body) {
			if (!(this_present_body && that_present_body)) {
				return false;
			}
			if (!this.body.equals(o.body)) {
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
	 * Orders field by field in id order: unset sorts before set, and two set values are compared
	 * through TBaseHelper. Example: if this ccAddress is unset and the other's is set, the result
	 * is negative whatever the later fields hold.
	 */
	public int compareToOther(MailInfo other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		int lastComparison = 0;
		MailInfo typedOther = (MailInfo)other;
		lastComparison = Boolean.valueOf(isSetCcAddress()).compareTo(Boolean.valueOf(typedOther.isSetCcAddress()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCcAddress()) {
			lastComparison = TBaseHelper.compareTo(this.ccAddress, typedOther.ccAddress);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBccAddress()).compareTo(Boolean.valueOf(typedOther.isSetBccAddress()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBccAddress()) {
			lastComparison = TBaseHelper.compareTo(this.bccAddress, typedOther.bccAddress);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSubject()).compareTo(Boolean.valueOf(typedOther.isSetSubject()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSubject()) {
			lastComparison = TBaseHelper.compareTo(this.subject, typedOther.subject);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBody()).compareTo(Boolean.valueOf(typedOther.isSetBody()));
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBody()) {
			lastComparison = TBaseHelper.compareTo(this.body, typedOther.body);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}
	public MailInfoField findFieldById(int fieldId) {
		return MailInfoField.findByThriftId(fieldId);
	}
	/**
	 * Nothing is cleared before the loop, so fields missing from the stream keep their current
	 * values, while a list field that is present replaces the old list entirely.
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
			switch (field.id) {
			case 1:
				if (field.type == TType.LIST) {
					// The header's size fixes how many strings are read and presizes the
					// ArrayList; the header's element type is not checked, and each element is
					// read as a string.
					TList ccList = iprot.readListBegin();
					this.ccAddress = new ArrayList(ccList.size);
					for (int i = 0; i < ccList.size; i++) {
						String elem;
						elem = iprot.readString();
						this.ccAddress.add(elem);
					}
					iprot.readListEnd();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2:
				if (field.type == TType.LIST) {
					TList bccList = iprot.readListBegin();
					this.bccAddress = new ArrayList(bccList.size);
					for (int i = 0; i < bccList.size; i++) {
						String elem;
						elem = iprot.readString();
						this.bccAddress.add(elem);
					}
					iprot.readListEnd();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3:
				if (field.type == TType.STRING) {
					this.subject = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 4:
				if (field.type == TType.STRING) {
					this.body = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			// Unknown ids are skipped whole, whatever their type.
			default:
				TProtocolUtil.skip(iprot, field.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		// validate has no checks here, so a successful read always completes.
		validate();
	}
	/**
	 * Unset fields are left out rather than written empty: an empty but non-null list goes out
	 * with size 0, while a null list is omitted, and a reader sees the two differently.
	 */
	public void write(TProtocol oprot) throws TException {
		validate();
		oprot.writeStructBegin(STRUCT_DESC);
		if (this.ccAddress != null) {
			oprot.writeFieldBegin(CC_ADDRESS_FIELD_DESC);
			// The count comes from size() before iterating, so the list must not change while it
			// is being written or the header and the elements will disagree.
			oprot.writeListBegin(new TList((byte)11, this.ccAddress.size()));
			for (String address : this.ccAddress)
			{
				oprot.writeString(address);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		if (this.bccAddress != null) {
			oprot.writeFieldBegin(BCC_ADDRESS_FIELD_DESC);
			oprot.writeListBegin(new TList((byte)11, this.bccAddress.size()));
			for (String address : this.bccAddress)
			{
				oprot.writeString(address);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		if (this.subject != null) {
			oprot.writeFieldBegin(SUBJECT_FIELD_DESC);
			oprot.writeString(this.subject);
			oprot.writeFieldEnd();
		}
		if (this.body != null) {
			oprot.writeFieldBegin(BODY_FIELD_DESC);
			oprot.writeString(this.body);
			oprot.writeFieldEnd();
		}
		// The stop marker ends the receiver's read loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	/**
	 * Prints every field, with unset ones as null and lists in their own toString form; e.g.
	 * MailInfo(ccAddress:[a, b], bccAddress:null, subject:hi, body:null).
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MailInfo(");
		boolean first = true;
		sb.append("ccAddress:");
		if (this.ccAddress == null) {
			sb.append("null");
		} else {
			sb.append(this.ccAddress);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("bccAddress:");
		if (this.bccAddress == null) {
			sb.append("null");
		} else {
			sb.append(this.bccAddress);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("subject:");
		if (this.subject == null) {
			sb.append("null");
		} else {
			sb.append(this.subject);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("body:");
		if (this.body == null) {
			sb.append("null");
		} else {
			sb.append(this.body);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}
	/**
	 * No field is required, so this never throws; read and write both still call it, so any check
	 * added here applies in both directions.
	 */
	public void validate() throws TException {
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
		setField((MailInfoField)fieldID, value);
	}
	@Override
	public Object getFieldValue(TFieldIdEnum fieldID) {
		return getField((MailInfoField)fieldID);
	}
	@Override
	public boolean isSet(TFieldIdEnum fieldID) {
		return isSetField((MailInfoField)fieldID);
	}
	@Override
	public TFieldIdEnum fieldForId(int fieldId) {
		return findFieldById(fieldId);
	}
	/**
	 * The cast throws ClassCastException for a non-MailInfo argument, so the class-name ordering
	 * in compareToOther only separates subclasses.
	 */
	public int compareTo(Object other) {
		return compareToOther((MailInfo)other);
	}
	/**
	 * Names the four fields by wire id and by the names used in the write descriptors; byName is
	 * built once from every constant.
	 */
	public static enum MailInfoField
	implements TFieldIdEnum
	{
		CC_ADDRESS((short)1, "ccAddress"),
		BCC_ADDRESS((short)2, "bccAddress"),
		SUBJECT((short)3, "subject"),
		BODY((short)4, "body")
		;
		private final short _thriftId;
		private final String _fieldName;
		private static final Map<String, MailInfoField> byName = new HashMap();
		static {
			for (MailInfoField enumValue : EnumSet.allOf(MailInfoField.class)) {
				byName.put(enumValue.getFieldName(), enumValue);
			}
		}
		/**
		 * Ids outside 1 to 4 yield null; the read loop does not use this lookup and skips such ids
		 * itself.
		 */
		public static MailInfoField findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1:
				return CC_ADDRESS;
			case 2:
				return BCC_ADDRESS;
			case 3:
				return SUBJECT;
			case 4:
				return BODY;
			}
			return null;
		}
		public static MailInfoField findByThriftIdOrThrow(int fieldId) {
			MailInfoField field = findByThriftId(fieldId);
			if (field == null) {
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return field;
		}
		/**
		 * Lookup is by the exact field name, such as "ccAddress"; unknown names give null.
		 */
		public static MailInfoField findByName(String name) {
			return byName.get(name);
		}
		private MailInfoField(short thriftId, String fieldName) {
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
		// All four entries use the same requirement code, and the two list entries nest their
		// element metadata inside ListMetaData; the finished map is then registered with Thrift's
		// FieldMetaData under this class.
		Map tmpMap = new EnumMap(MailInfoField.class);
		tmpMap.put(MailInfoField.CC_ADDRESS, new FieldMetaData("ccAddress", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
		tmpMap.put(MailInfoField.BCC_ADDRESS, new FieldMetaData("bccAddress", (byte)3, new ListMetaData((byte)15, new FieldValueMetaData((byte)11))));
		tmpMap.put(MailInfoField.SUBJECT, new FieldMetaData("subject", (byte)3, new FieldValueMetaData((byte)11)));
		tmpMap.put(MailInfoField.BODY, new FieldMetaData("body", (byte)3, new FieldValueMetaData((byte)11)));
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		FieldMetaData.addStructMetaDataMap(MailInfo.class, metaDataMap);
	}
}
