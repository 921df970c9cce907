/*
 * Holds the description of one device (identifiers, platform, display size and hardware strings)
 * as an Apache Thrift struct that can be read from and written to any TProtocol, and also sent
 * through Java serialization. Reference-typed members count as unset when null. The three
 * primitive members releaseDay, displayWidth and displayHeight instead track their set state in a
 * BitSet, which the setters, unset methods, clear and read must keep in step with the values. The
 * DeviceField enum maps Thrift field ids and names to members, and setField, getField and
 * isSetField dispatch on it; the TBase methods at the end forward to those. read decodes fields by
 * id, write emits them in id order, and Java serialization routes both through the compact
 * protocol.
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
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class Device implements Serializable, Cloneable, TBase {
	/**
	 * Wire descriptors for the struct and each field. The byte is the Thrift type code (11 string,
	 * 8 i32, 10 i64) and the short is the field id that read matches in its switch, so changing an
	 * id here without changing read breaks round trips.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("Device");
	private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", (byte) 11, (short) 1);
	private static final TField PRODUCT_NAME_FIELD_DESC = new TField("productName", (byte) 11, (short) 2);
	private static final TField OS_TYPE_FIELD_DESC = new TField("osType", (byte) 8, (short) 3);
	private static final TField OS_VERSION_FIELD_DESC = new TField("osVersion", (byte) 11, (short) 4);
	private static final TField RELEASE_DAY_FIELD_DESC = new TField("releaseDay", (byte) 10, (short) 5);
	private static final TField DISPLAY_WIDTH_FIELD_DESC = new TField("displayWidth", (byte) 8, (short) 6);
	private static final TField DISPLAY_HEIGHT_FIELD_DESC = new TField("displayHeight", (byte) 8, (short) 7);
	private static final TField CARRIER_FIELD_DESC = new TField("carrier", (byte) 11, (short) 8);
	private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", (byte) 11, (short) 9);
	private static final TField PROCESSOR_FIELD_DESC = new TField("processor", (byte) 11, (short) 10);
	private static final TField GPU_FIELD_DESC = new TField("gpu", (byte) 11, (short) 11);
	private static final TField RAM_FIELD_DESC = new TField("ram", (byte) 11, (short) 12);
	private static final TField ROM_FIELD_DESC = new TField("rom", (byte) 11, (short) 13);

	/**
	 * Public members may be assigned directly. Doing so for releaseDay, displayWidth or
	 * displayHeight leaves their isset bits unchanged, whereas for the reference members null
	 * alone means unset.
	 */
	public String deviceId;
	public String productName;
	public DevicePlatform osType;
	public String osVersion;
	public long releaseDay;
	public int displayWidth;
	public int displayHeight;
	public String carrier;
	public String manufacturer;
	public String processor;
	public String gpu;
	public String ram;
	public String rom;

	/**
	 * Bit positions in issetBitfield for the three primitive members, which cannot use null to
	 * mark absence.
	 */
	private static final int RELEASE_DAY_ISSET_ID = 0;
	private static final int DISPLAY_WIDTH_ISSET_ID = 1;
	private static final int DISPLAY_HEIGHT_ISSET_ID = 2;

	/**
	 * Set state of the primitive members, starting all clear. A default-constructed Device
	 * therefore reports releaseDay, displayWidth and displayHeight as unset even though they hold
	 * 0.
	 */
	private BitSet issetBitfield = new BitSet(3);

	/**
	 * Per-field metadata keyed by DeviceField, read-only once the static block finishes.
	 */
	public static final Map<DeviceField, FieldMetaData> metaDataMap;

	static {
		// EnumMap keeps entries in DeviceField declaration order. Requirement byte 3 is Thrift's
		// default requirement level, the string arguments name typedefs, and OS_TYPE is described
		// as enum type 16 backed by DevicePlatform.
		Map<DeviceField, FieldMetaData> map = new EnumMap<DeviceField, FieldMetaData>(DeviceField.class);
		map.put(DeviceField.DEVICE_ID, new FieldMetaData("deviceId", (byte) 3, new FieldValueMetaData((byte) 11, "DeviceId")));
		map.put(DeviceField.PRODUCT_NAME, new FieldMetaData("productName", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.OS_TYPE, new FieldMetaData("osType", (byte) 3, new EnumMetaData((byte) 16, DevicePlatform.class)));
		map.put(DeviceField.OS_VERSION, new FieldMetaData("osVersion", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.RELEASE_DAY, new FieldMetaData("releaseDay", (byte) 3, new FieldValueMetaData((byte) 10, "Timestamp")));
		map.put(DeviceField.DISPLAY_WIDTH, new FieldMetaData("displayWidth", (byte) 3, new FieldValueMetaData((byte) 8)));
		map.put(DeviceField.DISPLAY_HEIGHT, new FieldMetaData("displayHeight", (byte) 3, new FieldValueMetaData((byte) 8)));
		map.put(DeviceField.CARRIER, new FieldMetaData("carrier", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.MANUFACTURER, new FieldMetaData("manufacturer", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.PROCESSOR, new FieldMetaData("processor", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.GPU, new FieldMetaData("gpu", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.RAM, new FieldMetaData("ram", (byte) 3, new FieldValueMetaData((byte) 11)));
		map.put(DeviceField.ROM, new FieldMetaData("rom", (byte) 3, new FieldValueMetaData((byte) 11)));
		metaDataMap = Collections.unmodifiableMap(map);
		// Registers the map with Thrift's global metadata registry so library code can look up
		// this struct's fields by class.
		FieldMetaData.addStructMetaDataMap(Device.class, metaDataMap);
	}

	/**
	 * Leaves every reference member null and every isset bit clear.
	 */
	public Device() {
	}

	/**
	 * Marks all three primitive members set even when 0 is passed, so they count as present for
	 * compareDevice and isSetField. Reference arguments passed as null stay unset.
	 */
	public Device(String deviceId, String productName, DevicePlatform osType, String osVersion, long releaseDay, int displayWidth, int displayHeight, String carrier, String manufacturer, String processor, String gpu, String ram, String rom) {
		this();
		this.deviceId = deviceId;
		this.productName = productName;
		this.osType = osType;
		this.osVersion = osVersion;
		this.releaseDay = releaseDay;
		setReleaseDayIsSet(true);
		this.displayWidth = displayWidth;
		setDisplayWidthIsSet(true);
		this.displayHeight = displayHeight;
		setDisplayHeightIsSet(true);
		this.carrier = carrier;
		this.manufacturer = manufacturer;
		this.processor = processor;
		this.gpu = gpu;
		this.ram = ram;
		this.rom = rom;
	}

	/**
	 * Copies another Device member by member. Strings and enum constants are immutable, so sharing
	 * references is enough for a deep copy. The bitfield is cleared and then ORed rather than
	 * assigned, so the two objects never share one BitSet. A null other throws
	 * NullPointerException at the first access.
	 */
	public Device(Device other) {
		issetBitfield.clear();
		issetBitfield.or(other.issetBitfield);
		if (other.isSetDeviceId()) {
			this.deviceId = other.deviceId;
		}
		if (other.isSetProductName()) {
			this.productName = other.productName;
		}
		if (other.isSetOsType()) {
			this.osType = other.osType;
		}
		if (other.isSetOsVersion()) {
			this.osVersion = other.osVersion;
		}
		// Primitive values are copied whether or not their bits are set; the bits copied above
		// keep their set state matching the source.
		this.releaseDay = other.releaseDay;
		this.displayWidth = other.displayWidth;
		this.displayHeight = other.displayHeight;
		if (other.isSetCarrier()) {
			this.carrier = other.carrier;
		}
		if (other.isSetManufacturer()) {
			this.manufacturer = other.manufacturer;
		}
		if (other.isSetProcessor()) {
			this.processor = other.processor;
		}
		if (other.isSetGpu()) {
			this.gpu = other.gpu;
		}
		if (other.isSetRam()) {
			this.ram = other.ram;
		}
		if (other.isSetRom()) {
			this.rom = other.rom;
		}
	}

	/**
	 * Same as new Device(this); deepCopy forwards here.
	 */
	public Device copy() {
		return new Device(this);
	}

	/**
	 * Returns the object to its default-constructed state: every reference null, every primitive 0
	 * and every isset bit clear.
	 */
	@Override
	public void clear() {
		this.deviceId = null;
		this.productName = null;
		this.osType = null;
		this.osVersion = null;
		setReleaseDayIsSet(false);
		this.releaseDay = 0;
		setDisplayWidthIsSet(false);
		this.displayWidth = 0;
		setDisplayHeightIsSet(false);
		this.displayHeight = 0;
		this.carrier = null;
		this.manufacturer = null;
		this.processor = null;
		this.gpu = null;
		this.ram = null;
		this.rom = null;
	}

	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * Fluent setter returning this for chaining. Passing null is the same as unsetDeviceId, and
	 * the same pattern holds for every reference-typed member below.
	 */
	public Device setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public void unsetDeviceId() {
		this.deviceId = null;
	}

	/**
	 * Presence is defined by non-null alone, so an empty string counts as set.
	 */
	public boolean isSetDeviceId() {
		return this.deviceId != null;
	}

	/**
	 * Only the false case has an effect, nulling the member; true cannot supply a value, so it is
	 * ignored.
	 */
	public void setDeviceIdIsSet(boolean isSet) {
		if (!isSet) {
			this.deviceId = null;
		}
	}

	public String getProductName() {
		return productName;
	}

	public Device setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public void unsetProductName() {
		this.productName = null;
	}

	public boolean isSetProductName() {
		return this.productName != null;
	}

	public void setProductNameIsSet(boolean isSet) {
		if (!isSet) {
			this.productName = null;
		}
	}

	public DevicePlatform getOsType() {
		return osType;
	}

	public Device setOsType(DevicePlatform osType) {
		this.osType = osType;
		return this;
	}

	public void unsetOsType() {
		this.osType = null;
	}

	public boolean isSetOsType() {
		return this.osType != null;
	}

	public void setOsTypeIsSet(boolean isSet) {
		if (!isSet) {
			this.osType = null;
		}
	}

	public String getOsVersion() {
		return osVersion;
	}

	public Device setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		return this;
	}

	public void unsetOsVersion() {
		this.osVersion = null;
	}

	public boolean isSetOsVersion() {
		return this.osVersion != null;
	}

	public void setOsVersionIsSet(boolean isSet) {
		if (!isSet) {
			this.osVersion = null;
		}
	}

	public long getReleaseDay() {
		return releaseDay;
	}

	/**
	 * Storing the value and setting the bit go together. Assigning releaseDay directly would leave
	 * isSetReleaseDay false.
	 */
	public Device setReleaseDay(long releaseDay) {
		this.releaseDay = releaseDay;
		setReleaseDayIsSet(true);
		return this;
	}

	/**
	 * Clears only the bit. The stored number stays, and getReleaseDay still returns it and write
	 * still emits it.
	 */
	public void unsetReleaseDay() {
		issetBitfield.clear(RELEASE_DAY_ISSET_ID);
	}

	public boolean isSetReleaseDay() {
		return issetBitfield.get(RELEASE_DAY_ISSET_ID);
	}

	public void setReleaseDayIsSet(boolean isSet) {
		issetBitfield.set(RELEASE_DAY_ISSET_ID, isSet);
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public Device setDisplayWidth(int displayWidth) {
		this.displayWidth = displayWidth;
		setDisplayWidthIsSet(true);
		return this;
	}

	public void unsetDisplayWidth() {
		issetBitfield.clear(DISPLAY_WIDTH_ISSET_ID);
	}

	/**
	 * Reads only the bit, so this can return false after unsetDisplayWidth while getDisplayWidth
	 * still returns a nonzero width.
	 */
	public boolean isSetDisplayWidth() {
		return issetBitfield.get(DISPLAY_WIDTH_ISSET_ID);
	}

	public void setDisplayWidthIsSet(boolean isSet) {
		issetBitfield.set(DISPLAY_WIDTH_ISSET_ID, isSet);
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public Device setDisplayHeight(int displayHeight) {
		this.displayHeight = displayHeight;
		setDisplayHeightIsSet(true);
		return this;
	}

	public void unsetDisplayHeight() {
		issetBitfield.clear(DISPLAY_HEIGHT_ISSET_ID);
	}

	public boolean isSetDisplayHeight() {
		return issetBitfield.get(DISPLAY_HEIGHT_ISSET_ID);
	}

	public void setDisplayHeightIsSet(boolean isSet) {
		issetBitfield.set(DISPLAY_HEIGHT_ISSET_ID, isSet);
	}

	public String getCarrier() {
		return carrier;
	}

	public Device setCarrier(String carrier) {
		this.carrier = carrier;
		return this;
	}

	public void unsetCarrier() {
		this.carrier = null;
	}

	public boolean isSetCarrier() {
		return this.carrier != null;
	}

	public void setCarrierIsSet(boolean isSet) {
		if (!isSet) {
			this.carrier = null;
		}
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public Device setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
		return this;
	}

	public void unsetManufacturer() {
		this.manufacturer = null;
	}

	public boolean isSetManufacturer() {
		return this.manufacturer != null;
	}

	public void setManufacturerIsSet(boolean isSet) {
		if (!isSet) {
			this.manufacturer = null;
		}
	}

	public String getProcessor() {
		return processor;
	}

	public Device setProcessor(String processor) {
		this.processor = processor;
		return this;
	}

	public void unsetProcessor() {
		this.processor = null;
	}

	public boolean isSetProcessor() {
		return this.processor != null;
	}

	public void setProcessorIsSet(boolean isSet) {
		if (!isSet) {
			this.processor = null;
		}
	}

	public String getGpu() {
		return gpu;
	}

	public Device setGpu(String gpu) {
		this.gpu = gpu;
		return this;
	}

	public void unsetGpu() {
		this.gpu = null;
	}

	public boolean isSetGpu() {
		return this.gpu != null;
	}

	public void setGpuIsSet(boolean isSet) {
		if (!isSet) {
			this.gpu = null;
		}
	}

	public String getRam() {
		return ram;
	}

	public Device setRam(String ram) {
		this.ram = ram;
		return this;
	}

	public void unsetRam() {
		this.ram = null;
	}

	public boolean isSetRam() {
		return this.ram != null;
	}

	public void setRamIsSet(boolean isSet) {
		if (!isSet) {
			this.ram = null;
		}
	}

	public String getRom() {
		return rom;
	}

	public Device setRom(String rom) {
		this.rom = rom;
		return this;
	}

	public void unsetRom() {
		this.rom = null;
	}

	public boolean isSetRom() {
		return this.rom != null;
	}

	public void setRomIsSet(boolean isSet) {
		if (!isSet) {
			this.rom = null;
		}
	}

	/**
	 * Generic setter keyed by DeviceField, used by setFieldValue. A null value unsets the member;
	 * otherwise the value is cast to the member's type, so a mismatched type throws
	 * ClassCastException. A null field makes the enum switch throw NullPointerException.
	 */
	public void setField(DeviceField field, Object value) {
		switch (field) {
			case DEVICE_ID: {
				// The null check comes before the cast so that null means unset rather than being
				// stored or unboxed.
				if (value == null) {
					unsetDeviceId();
				} else {
					setDeviceId((String) value);
				}
				break;
			}

			case PRODUCT_NAME: {
				if (value == null) {
					unsetProductName();
				} else {
					setProductName((String) value);
				}
				break;
			}

			case OS_TYPE: {
				if (value == null) {
					unsetOsType();
				} else {
					setOsType((DevicePlatform) value);
				}
				break;
			}

			case OS_VERSION: {
				if (value == null) {
					unsetOsVersion();
				} else {
					setOsVersion((String) value);
				}
				break;
			}

			case RELEASE_DAY: {
				if (value == null) {
					unsetReleaseDay();
				} else {
					// The value must be a Long, not an Integer: casting an Integer to Long throws
					// ClassCastException even when the number would fit.
					setReleaseDay((Long) value);
				}
				break;
			}

			case DISPLAY_WIDTH: {
				if (value == null) {
					unsetDisplayWidth();
				} else {
					setDisplayWidth((Integer) value);
				}
				break;
			}

			case DISPLAY_HEIGHT: {
				if (value == null) {
					unsetDisplayHeight();
				} else {
					setDisplayHeight((Integer) value);
				}
				break;
			}

			case CARRIER: {
				if (value == null) {
					unsetCarrier();
				} else {
					setCarrier((String) value);
				}
				break;
			}

			case MANUFACTURER: {
				if (value == null) {
					unsetManufacturer();
				} else {
					setManufacturer((String) value);
				}
				break;
			}

			case PROCESSOR: {
				if (value == null) {
					unsetProcessor();
				} else {
					setProcessor((String) value);
				}
				break;
			}

			case GPU: {
				if (value == null) {
					unsetGpu();
				} else {
					setGpu((String) value);
				}
				break;
			}

			case RAM: {
				if (value == null) {
					unsetRam();
				} else {
					setRam((String) value);
				}
				break;
			}

			case ROM: {
				if (value == null) {
					unsetRom();
				} else {
					setRom((String) value);
				}
				break;
			}

		}
	}

	/**
	 * Returns the member for the given field, boxing primitives. It does not consult isset state,
	 * so an unset releaseDay still yields its stored value (0 after clear). A null field throws
	 * NullPointerException from the switch.
	 */
	public Object getField(DeviceField field) {
		switch (field) {
			case DEVICE_ID:
				return getDeviceId();
			case PRODUCT_NAME:
				return getProductName();
			case OS_TYPE:
				return getOsType();
			case OS_VERSION:
				return getOsVersion();
			case RELEASE_DAY:
				return new Long (getReleaseDay());
			case DISPLAY_WIDTH:
				return new Integer (getDisplayWidth());
			case DISPLAY_HEIGHT:
				return new Integer (getDisplayHeight());
			case CARRIER:
				return getCarrier();
			case MANUFACTURER:
				return getManufacturer();
			case PROCESSOR:
				return getProcessor();
			case GPU:
				return getGpu();
			case RAM:
				return getRam();
			case ROM:
				return getRom();
		}
		// Reached only if DeviceField gains a constant with no case above.
		throw new IllegalStateException();
	}

	/**
	 * Reports set state through the per-member isSet methods; unlike getField, it rejects null
	 * explicitly with IllegalArgumentException.
	 */
	public boolean isSetField(DeviceField field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		switch (field) {
			case DEVICE_ID:
				return isSetDeviceId();
			case PRODUCT_NAME:
				return isSetProductName();
			case OS_TYPE:
				return isSetOsType();
			case OS_VERSION:
				return isSetOsVersion();
			case RELEASE_DAY:
				return isSetReleaseDay();
			case DISPLAY_WIDTH:
				return isSetDisplayWidth();
			case DISPLAY_HEIGHT:
				return isSetDisplayHeight();
			case CARRIER:
				return isSetCarrier();
			case MANUFACTURER:
				return isSetManufacturer();
			case PROCESSOR:
				return isSetProcessor();
			case GPU:
				return isSetGpu();
			case RAM:
				return isSetRam();
			case ROM:
				return isSetRom();
		}
		throw new IllegalStateException();
	}

	/**
	 * Delegates to isEqual for any Device argument; null or any other type is unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof Device) {
			return this.isEqual((Device) obj);
		}
		return false;
	}

	/**
	 * Field-by-field equality in id order, returning false at the first difference. For each
	 * reference member, both sides must be null, or both must be non-null and equal by equals. For
	 * example, carrier null on one side and "x" on the other fails at the presence check before
	 * equals is reached.
	 */
	public boolean isEqual(Device other) {
		if (other == null) {
			return false;
		}
		// The leading true has no effect; presence comes from isSetDeviceId alone.
		boolean this_present_deviceId = true && this.isSetDeviceId();
		boolean other_present_deviceId = true && other.isSetDeviceId();
		if (this_present_deviceId || other_present_deviceId) {
			if (!(this_present_deviceId && other_present_deviceId)) {
				return false;
			}
			if (!deviceId.equals(other.deviceId)) {
				return false;
			}
		}
		boolean this_present_productName = true && this.isSetProductName();
		boolean other_present_productName = true && other.isSetProductName();
		if (this_present_productName || other_present_productName) {
			if (!(this_present_productName && other_present_productName)) {
				return false;
			}
			if (!productName.equals(other.productName)) {
				return false;
			}
		}
		boolean this_present_osType = true && this.isSetOsType();
		boolean other_present_osType = true && other.isSetOsType();
		if (this_present_osType || other_present_osType) {
			if (!(this_present_osType && other_present_osType)) {
				return false;
			}
			if (!osType.equals(other.osType)) {
				return false;
			}
		}
		boolean this_present_osVersion = true && this.isSetOsVersion();
		boolean other_present_osVersion = true && other.isSetOsVersion();
		if (this_present_osVersion || other_present_osVersion) {
			if (!(this_present_osVersion && other_present_osVersion)) {
				return false;
			}
			if (!osVersion.equals(other.osVersion)) {
				return false;
			}
		}
		// The primitive members are treated as always present, so only their values are compared
		// and their isset bits are ignored. Two Devices with displayWidth 0, one set and one
		// unset, are equal here.
		boolean this_present_releaseDay = true;
		boolean other_present_releaseDay = true;
		if (this_present_releaseDay || other_present_releaseDay) {
			if (!(this_present_releaseDay && other_present_releaseDay)) {
				return false;
			}
			if (releaseDay != other.releaseDay) {
				return false;
			}
		}
		boolean this_present_displayWidth = true;
		boolean other_present_displayWidth = true;
		if (this_present_displayWidth || other_present_displayWidth) {
			if (!(this_present_displayWidth && other_present_displayWidth)) {
				return false;
			}
			if (displayWidth != other.displayWidth) {
				return false;
			}
		}
		boolean this_present_displayHeight = true;
		boolean other_present_displayHeight = true;
		if (this_present_displayHeight || other_present_displayHeight) {
			if (!(this_present_displayHeight && other_present_displayHeight)) {
				return false;
			}
			if (displayHeight != other.displayHeight) {
				return false;
			}
		}
		boolean this_present_carrier = true && this.isSetCarrier();
		boolean other_present_carrier = true && other.isSetCarrier();
		if (this_present_carrier || other_present_carrier) {
			if (!(this_present_carrier && other_present_carrier)) {
				return false;
			}
			if (!carrier.equals(other.carrier)) {
				return false;
			}
		}
		boolean this_present_manufacturer = true && this.isSetManufacturer();
		boolean other_present_manufacturer = true && other.isSetManufacturer();
		if (this_present_manufacturer || other_present_manufacturer) {
			if (!(this_present_manufacturer && other_present_manufacturer)) {
				return false;
			}
			if (!manufacturer.equals(other.manufacturer)) {
				return false;
			}
		}
		boolean this_present_processor = true && this.isSetProcessor();
		boolean other_present_processor = true && other.isSetProcessor();
		if (this_present_processor || other_present_processor) {
			if (!(this_present_processor && other_present_processor)) {
				return false;
			}
			if (!processor.equals(other.processor)) {
				return false;
			}
		}
		boolean this_present_gpu = true && this.isSetGpu();
		boolean other_present_gpu = true && other.isSetGpu();
		if (this_present_gpu || other_present_gpu) {
			if (!(this_present_gpu && other_present_gpu)) {
				return false;
			}
			if (!gpu.equals(other.gpu)) {
				return false;
			}
		}
		boolean this_present_ram = true && this.isSetRam();
		boolean other_present_ram = true && other.isSetRam();
		if (this_present_ram || other_present_ram) {
			if (!(this_present_ram && other_present_ram)) {
				return false;
			}
			if (!ram.equals(other.ram)) {
				return false;
			}
		}
		boolean this_present_rom = true && this.isSetRom();
		boolean other_present_rom = true && other.isSetRom();
		if (this_present_rom || other_present_rom) {
			if (!(this_present_rom && other_present_rom)) {
				return false;
			}
			if (!rom.equals(other.rom)) {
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
	 * Orders two Devices field by field in id order. For each field an unset value sorts before a
	 * set one, because Boolean false compares below true; only when both are set are the values
	 * compared through TBaseHelper. Example: if this has deviceId null and other has "a", the
	 * first comparison is false against true and returns a negative number without looking
	 * further.
	 */
	public int compareDevice(Device other) {
		// Objects of different runtime classes, such as a subclass, are ordered by class name
		// instead of by content.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}
		int lastComparison = 0;
		lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(other.isSetDeviceId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// Both sides have the same set state at this point, so checking this side alone decides
		// whether to compare values.
		if (isSetDeviceId()) {
			lastComparison = TBaseHelper.compareTo(this.deviceId, other.deviceId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetProductName()).compareTo(other.isSetProductName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetProductName()) {
			lastComparison = TBaseHelper.compareTo(this.productName, other.productName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOsType()).compareTo(other.isSetOsType());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOsType()) {
			lastComparison = TBaseHelper.compareTo(this.osType, other.osType);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOsVersion()).compareTo(other.isSetOsVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOsVersion()) {
			lastComparison = TBaseHelper.compareTo(this.osVersion, other.osVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Unlike isEqual, the primitive members compare their set state first: a set releaseDay of
		// 0 sorts after an unset one holding any value.
		lastComparison = Boolean.valueOf(isSetReleaseDay()).compareTo(other.isSetReleaseDay());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReleaseDay()) {
			lastComparison = TBaseHelper.compareTo(this.releaseDay, other.releaseDay);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDisplayWidth()).compareTo(other.isSetDisplayWidth());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDisplayWidth()) {
			lastComparison = TBaseHelper.compareTo(this.displayWidth, other.displayWidth);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDisplayHeight()).compareTo(other.isSetDisplayHeight());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDisplayHeight()) {
			lastComparison = TBaseHelper.compareTo(this.displayHeight, other.displayHeight);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCarrier()).compareTo(other.isSetCarrier());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCarrier()) {
			lastComparison = TBaseHelper.compareTo(this.carrier, other.carrier);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetManufacturer()).compareTo(other.isSetManufacturer());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetManufacturer()) {
			lastComparison = TBaseHelper.compareTo(this.manufacturer, other.manufacturer);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetProcessor()).compareTo(other.isSetProcessor());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetProcessor()) {
			lastComparison = TBaseHelper.compareTo(this.processor, other.processor);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetGpu()).compareTo(other.isSetGpu());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetGpu()) {
			lastComparison = TBaseHelper.compareTo(this.gpu, other.gpu);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRam()).compareTo(other.isSetRam());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRam()) {
			lastComparison = TBaseHelper.compareTo(this.ram, other.ram);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRom()).compareTo(other.isSetRom());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRom()) {
			lastComparison = TBaseHelper.compareTo(this.rom, other.rom);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	/**
	 * Maps a numeric id to its DeviceField, or null for ids outside 1 to 13.
	 */
	public DeviceField fieldByThriftId(int fieldId) {
		return DeviceField.findByThriftId(fieldId);
	}

	/**
	 * Decodes a struct from the protocol into this object. Each field header is matched by id and
	 * expected type; a known id with an unexpected type, and any unknown id, is skipped with
	 * TProtocolUtil.skip, so data from a differing schema is tolerated. Members absent from the
	 * input keep the values they held before the call, since nothing is cleared first.
	 */
	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			// A STOP header marks the end of the struct's fields.
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: {
					if (schemeField.type == TType.STRING) {
						this.deviceId = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 2: {
					if (schemeField.type == TType.STRING) {
						this.productName = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 3: {
					// osType travels as its i32 value and is mapped back through
					// DevicePlatform.findByValue.
					if (schemeField.type == TType.I32) {
						this.osType = DevicePlatform.findByValue(iprot.readI32());
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 4: {
					if (schemeField.type == TType.STRING) {
						this.osVersion = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 5: {
					// Primitive reads also set their isset bit, so the member is reported present
					// after decoding.
					if (schemeField.type == TType.I64) {
						this.releaseDay = iprot.readI64();
						setReleaseDayIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 6: {
					if (schemeField.type == TType.I32) {
						this.displayWidth = iprot.readI32();
						setDisplayWidthIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 7: {
					if (schemeField.type == TType.I32) {
						this.displayHeight = iprot.readI32();
						setDisplayHeightIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 8: {
					if (schemeField.type == TType.STRING) {
						this.carrier = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 9: {
					if (schemeField.type == TType.STRING) {
						this.manufacturer = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 10: {
					if (schemeField.type == TType.STRING) {
						this.processor = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 11: {
					if (schemeField.type == TType.STRING) {
						this.gpu = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 12: {
					if (schemeField.type == TType.STRING) {
						this.ram = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				case 13: {
					if (schemeField.type == TType.STRING) {
						this.rom = iprot.readString();
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				}

				default: {
					TProtocolUtil.skip(iprot, schemeField.type);
					break;
				}

			}
			// Every field, whether read or skipped, is closed before the next header is read.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}

	/**
	 * Encodes this object in id order followed by a STOP marker. Reference members that are null
	 * are omitted.
	 */
	public void write(TProtocol oprot) throws TException {
		validate();

		oprot.writeStructBegin(STRUCT_DESC);
		if (this.deviceId != null) {
			oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
			oprot.writeString(this.deviceId);
			oprot.writeFieldEnd();
		}
		if (this.productName != null) {
			oprot.writeFieldBegin(PRODUCT_NAME_FIELD_DESC);
			oprot.writeString(this.productName);
			oprot.writeFieldEnd();
		}
		if (this.osType != null) {
			oprot.writeFieldBegin(OS_TYPE_FIELD_DESC);
			// The enum is written as its numeric value, which read converts back.
			oprot.writeI32(this.osType.getValue());
			oprot.writeFieldEnd();
		}
		if (this.osVersion != null) {
			oprot.writeFieldBegin(OS_VERSION_FIELD_DESC);
			oprot.writeString(this.osVersion);
			oprot.writeFieldEnd();
		}
		// There is no presence check for the primitives, so they are emitted even after their
		// unset methods; a new Device() writes fields 5, 6 and 7, each as 0.
		oprot.writeFieldBegin(RELEASE_DAY_FIELD_DESC);
		oprot.writeI64(this.releaseDay);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(DISPLAY_WIDTH_FIELD_DESC);
		oprot.writeI32(this.displayWidth);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(DISPLAY_HEIGHT_FIELD_DESC);
		oprot.writeI32(this.displayHeight);
		oprot.writeFieldEnd();
		if (this.carrier != null) {
			oprot.writeFieldBegin(CARRIER_FIELD_DESC);
			oprot.writeString(this.carrier);
			oprot.writeFieldEnd();
		}
		if (this.manufacturer != null) {
			oprot.writeFieldBegin(MANUFACTURER_FIELD_DESC);
			oprot.writeString(this.manufacturer);
			oprot.writeFieldEnd();
		}
		if (this.processor != null) {
			oprot.writeFieldBegin(PROCESSOR_FIELD_DESC);
			oprot.writeString(this.processor);
			oprot.writeFieldEnd();
		}
		if (this.gpu != null) {
			oprot.writeFieldBegin(GPU_FIELD_DESC);
			oprot.writeString(this.gpu);
			oprot.writeFieldEnd();
		}
		if (this.ram != null) {
			oprot.writeFieldBegin(RAM_FIELD_DESC);
			oprot.writeString(this.ram);
			oprot.writeFieldEnd();
		}
		if (this.rom != null) {
			oprot.writeFieldBegin(ROM_FIELD_DESC);
			oprot.writeString(this.rom);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * Lists every member as name:value in id order, printing null for absent references and the
	 * raw number for primitives whatever their isset state. A new instance gives
	 * "Device(deviceId:null, productName:null, osType:null, osVersion:null, releaseDay:0, ...)".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Device(");
		boolean first = true;

		sb.append("deviceId:");
		if (this.deviceId == null) {
			sb.append("null");
		} else {
			sb.append(this.deviceId);
		}
		first = false;
		// first is set false after each entry, so every later entry is preceded by a comma and a
		// space; the flag never suppresses one.
		if (!first) sb.append(", ");
		sb.append("productName:");
		if (this.productName == null) {
			sb.append("null");
		} else {
			sb.append(this.productName);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("osType:");
		if (this.osType == null) {
			sb.append("null");
		} else {
			sb.append(this.osType);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("osVersion:");
		if (this.osVersion == null) {
			sb.append("null");
		} else {
			sb.append(this.osVersion);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("releaseDay:");
		sb.append(this.releaseDay);
		first = false;
		if (!first) sb.append(", ");
		sb.append("displayWidth:");
		sb.append(this.displayWidth);
		first = false;
		if (!first) sb.append(", ");
		sb.append("displayHeight:");
		sb.append(this.displayHeight);
		first = false;
		if (!first) sb.append(", ");
		sb.append("carrier:");
		if (this.carrier == null) {
			sb.append("null");
		} else {
			sb.append(this.carrier);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("manufacturer:");
		if (this.manufacturer == null) {
			sb.append("null");
		} else {
			sb.append(this.manufacturer);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("processor:");
		if (this.processor == null) {
			sb.append("null");
		} else {
			sb.append(this.processor);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("gpu:");
		if (this.gpu == null) {
			sb.append("null");
		} else {
			sb.append(this.gpu);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("ram:");
		if (this.ram == null) {
			sb.append("null");
		} else {
			sb.append(this.ram);
		}
		first = false;
		if (!first) sb.append(", ");
		sb.append("rom:");
		if (this.rom == null) {
			sb.append("null");
		} else {
			sb.append(this.rom);
		}
		first = false;
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Called at the end of read and the start of write. The body is empty, so neither call rejects
	 * any combination of set and unset members.
	 */
	public void validate() throws TException {
	}

	/**
	 * Java serialization hook that replaces default field serialization with the Thrift compact
	 * encoding from write, wrapping any TException in IOException.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Counterpart of writeObject; it must decode with the same compact protocol that writeObject
	 * encodes with.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Default deserialization is not invoked and field initializers do not run, so without
			// this line issetBitfield would be null when read sets a bit. BitSet grows as needed,
			// so an initial size of 1 still holds bits 0 to 2.
			issetBitfield = new BitSet(1);
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * TBase deep copy, delegating to the copy constructor through copy.
	 */
	@Override
	public TBase deepCopy() {
		return copy();
	}

	/**
	 * The TBase accessors below cast the id to DeviceField, so any other TFieldIdEnum
	 * implementation throws ClassCastException.
	 */
	public void setFieldValue(TFieldIdEnum fieldID, Object value) {
		setField((DeviceField) fieldID, value);
	}

	public Object getFieldValue(TFieldIdEnum fieldID) {
		return getField((DeviceField) fieldID);
	}

	public boolean isSet(TFieldIdEnum fieldID) {
		return isSetField((DeviceField) fieldID);
	}

	public TFieldIdEnum fieldForId(int fieldId) {
		return fieldByThriftId(fieldId);
	}

	/**
	 * Comparable-style entry point. A non-Device argument throws ClassCastException, and null
	 * throws NullPointerException when compareDevice reads its class.
	 */
	public int compareTo(Object other) {
		return compareDevice((Device) other);
	}

	/**
	 * Names each struct member with its Thrift field id and wire name. The ids must match the
	 * descriptors at the top of the class and the cases in read and findByThriftId.
	 */
	public enum DeviceField implements TFieldIdEnum {
		DEVICE_ID((short) 1, "deviceId"),
		PRODUCT_NAME((short) 2, "productName"),
		OS_TYPE((short) 3, "osType"),
		OS_VERSION((short) 4, "osVersion"),
		RELEASE_DAY((short) 5, "releaseDay"),
		DISPLAY_WIDTH((short) 6, "displayWidth"),
		DISPLAY_HEIGHT((short) 7, "displayHeight"),
		CARRIER((short) 8, "carrier"),
		MANUFACTURER((short) 9, "manufacturer"),
		PROCESSOR((short) 10, "processor"),
		GPU((short) 11, "gpu"),
		RAM((short) 12, "ram"),
		ROM((short) 13, "rom");

		/**
		 * Lookup from wire name to constant, filled once when the enum class initializes.
		 */
		private static final Map<String, DeviceField> byName = new HashMap<String, DeviceField>();

		static {
			for (DeviceField field : EnumSet.allOf(DeviceField.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Switch over ids; any id not listed, such as 0 or 14, yields null.
		 */
		public static DeviceField findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return DEVICE_ID;
				case 2:
					return PRODUCT_NAME;
				case 3:
					return OS_TYPE;
				case 4:
					return OS_VERSION;
				case 5:
					return RELEASE_DAY;
				case 6:
					return DISPLAY_WIDTH;
				case 7:
					return DISPLAY_HEIGHT;
				case 8:
					return CARRIER;
				case 9:
					return MANUFACTURER;
				case 10:
					return PROCESSOR;
				case 11:
					return GPU;
				case 12:
					return RAM;
				case 13:
					return ROM;
			}
			return null;
		}

		/**
		 * Same lookup, but throws IllegalArgumentException naming the id instead of returning
		 * null.
		 */
		public static DeviceField findByThriftIdOrThrow(int fieldId) {
			DeviceField fields = findByThriftId(fieldId);
			if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			return fields;
		}

		/**
		 * Matches the exact field name, as in "displayWidth"; names that differ in case, or
		 * unknown names, give null.
		 */
		public static DeviceField findByName(String name) {
			return byName.get(name);
		}

		/**
		 * Per-constant id and name, fixed at construction and exposed through the TFieldIdEnum
		 * accessors.
		 */
		private final short _thriftId;
		private final String _fieldName;

		DeviceField(short thriftId, String fieldName) {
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

}
