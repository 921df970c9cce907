/*
 * Holds one device's description as a Thrift struct of twenty-nine numbered fields and converts it
 * to and from any TProtocol. String, struct and list fields count as present when non-null. The
 * int and boolean fields instead keep a presence bit in one shared BitSet, which setters,
 * unsetters, clear, copying, comparison, read and toString all consult. The _Fields enum ties each
 * wire id to a name and drives the generic setFieldValue, getFieldValue and isSet switches. read
 * fills fields from a stream and skips unknown ids, write emits them in id order, and Java
 * serialization reuses the same code through the compact protocol.
 */
package tv.solnetor.cloudtestlab.thrift;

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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so generic Thrift code can read, write, copy and compare instances keyed by
 * _Fields. Java serialization goes through writeObject and readObject at the end of the class
 * rather than through default field serialization.
 */
public class DeviceInfo implements Serializable, Cloneable, TBase<DeviceInfo, DeviceInfo._Fields> {
	/**
	 * Struct header handed to writeStructBegin at the start of write.
	 */
	private static final TStruct STRUCT_DESC = new TStruct("DeviceInfo");

	/**
	 * Wire descriptors pair a field name with its Thrift type and numeric id, and write emits one
	 * before each value. The ids must agree with the _Fields constants and with the cases in read.
	 * If they did not, a peer would decode values into the wrong members.
	 */
	private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short) 1);
	private static final TField MODEL_NAME_FIELD_DESC = new TField("modelName", TType.STRING, (short) 2);
	private static final TField BOARD_NAME_FIELD_DESC = new TField("boardName", TType.STRING, (short) 3);
	private static final TField ANDROID_VERSION_FIELD_DESC = new TField("androidVersion", TType.STRING, (short) 4);
	private static final TField PRODUCT_NAME_FIELD_DESC = new TField("productName", TType.STRING, (short) 5);
	private static final TField SUB_DOMAIN_NAME_FIELD_DESC = new TField("subDomainName", TType.STRING, (short) 6);
	/**
	 * releaseDay is encoded as a nested struct, so read and write hand it to YearMonthDay's own
	 * read and write rather than encoding its parts here.
	 */
	private static final TField RELEASE_DAY_FIELD_DESC = new TField("releaseDay", TType.STRUCT, (short) 7);
	/**
	 * width, height and port travel as 32-bit ints. Because they are primitives and cannot be
	 * null, their presence is tracked by bits in __isset_bit_vector instead.
	 */
	private static final TField WIDTH_FIELD_DESC = new TField("width", TType.I32, (short) 8);
	private static final TField HEIGHT_FIELD_DESC = new TField("height", TType.I32, (short) 9);
	private static final TField CARRIER_FIELD_DESC = new TField("carrier", TType.STRING, (short) 10);
	private static final TField MANUFACTURER_FIELD_DESC = new TField("manufacturer", TType.STRING, (short) 11);
	private static final TField CARRIER_PAGE_URL_FIELD_DESC = new TField("carrierPageUrl", TType.STRING, (short) 12);
	private static final TField MANUFACTURER_PAGE_URL_FIELD_DESC = new TField("manufacturerPageUrl", TType.STRING, (short) 13);
	private static final TField WIKIPEDIA_PAGE_URL_FIELD_DESC = new TField("wikipediaPageUrl", TType.STRING, (short) 14);
	private static final TField MANUAL_PAGE_URL_FIELD_DESC = new TField("manualPageUrl", TType.STRING, (short) 15);
	private static final TField PROCESSOR_FIELD_DESC = new TField("processor", TType.STRING, (short) 16);
	private static final TField GPU_FIELD_DESC = new TField("gpu", TType.STRING, (short) 17);
	private static final TField RAM_FIELD_DESC = new TField("ram", TType.STRING, (short) 18);
	private static final TField ROM_FIELD_DESC = new TField("rom", TType.STRING, (short) 19);
	private static final TField LOCAL_IP_FIELD_DESC = new TField("localIp", TType.STRING, (short) 20);
	private static final TField GLOBAL_IP_FIELD_DESC = new TField("globalIp", TType.STRING, (short) 21);
	private static final TField PORT_FIELD_DESC = new TField("port", TType.I32, (short) 22);
	/**
	 * extendedFields travels as a list whose elements are structs, which is what write declares in
	 * its TList header.
	 */
	private static final TField EXTENDED_FIELDS_FIELD_DESC = new TField("extendedFields", TType.LIST, (short) 23);
	private static final TField SERVER_LOCATION_FIELD_DESC = new TField("serverLocation", TType.STRING, (short) 24);
	private static final TField NOT_AVAILABLE_FUNCTIONS_FIELD_DESC = new TField("notAvailableFunctions", TType.STRING, (short) 25);
	private static final TField WEB_SOCKET_URL_FIELD_DESC = new TField("webSocketUrl", TType.STRING, (short) 26);
	private static final TField BUILD_ID_FIELD_DESC = new TField("buildId", TType.STRING, (short) 27);
	private static final TField IMEI_FIELD_DESC = new TField("imei", TType.STRING, (short) 28);
	/**
	 * The only boolean field; like the ints, it relies on a presence bit rather than on null.
	 */
	private static final TField IS_SOUND_AVAILABLE_FIELD_DESC = new TField("isSoundAvailable", TType.BOOL, (short) 29);

	/**
	 * Fields are public, so callers may assign them directly. A direct assignment to a reference
	 * field marks it present, because presence is just non-null. Assigning width, height, port or
	 * isSoundAvailable directly leaves its presence bit unchanged.
	 */
	public String deviceId;
	public String modelName;
	public String boardName;
	public String androidVersion;
	public String productName;
	public String subDomainName;
	/**
	 * Null when absent. The copy constructor and read each create a new YearMonthDay, while
	 * setReleaseDay keeps the caller's object.
	 */
	public YearMonthDay releaseDay;
	public int width;
	public int height;
	public String carrier;
	public String manufacturer;
	public String carrierPageUrl;
	public String manufacturerPageUrl;
	public String wikipediaPageUrl;
	public String manualPageUrl;
	public String processor;
	public String gpu;
	public String ram;
	public String rom;
	public String localIp;
	public String globalIp;
	public int port;
	/**
	 * Null means absent. An empty list still counts as present and is written as a zero-length
	 * list.
	 */
	public List<ExtendedField> extendedFields;
	public String serverLocation;
	public String notAvailableFunctions;
	public String webSocketUrl;
	public String buildId;
	public String imei;
	/**
	 * Defaults to false, but whether false was actually supplied is known only from bit 3 of the
	 * presence vector.
	 */
	public boolean isSoundAvailable;

	/**
	 * Enumerates the fields with their wire id and name. These constants are the keys used by
	 * setFieldValue, getFieldValue, isSet and metaDataMap.
	 */
	public static enum _Fields implements TFieldIdEnum {
		DEVICE_ID((short) 1, "deviceId"), MODEL_NAME((short) 2, "modelName"), BOARD_NAME((short) 3, "boardName"), ANDROID_VERSION((short) 4, "androidVersion"), PRODUCT_NAME((short) 5, "productName"), SUB_DOMAIN_NAME((short) 6, "subDomainName"), RELEASE_DAY(
				(short) 7, "releaseDay"), WIDTH((short) 8, "width"), HEIGHT((short) 9, "height"), CARRIER((short) 10, "carrier"), MANUFACTURER((short) 11, "manufacturer"), CARRIER_PAGE_URL(
				(short) 12, "carrierPageUrl"), MANUFACTURER_PAGE_URL((short) 13, "manufacturerPageUrl"), WIKIPEDIA_PAGE_URL((short) 14, "wikipediaPageUrl"), MANUAL_PAGE_URL((short) 15, "manualPageUrl"), PROCESSOR(
				(short) 16, "processor"), GPU((short) 17, "gpu"), RAM((short) 18, "ram"), ROM((short) 19, "rom"), LOCAL_IP((short) 20, "localIp"), GLOBAL_IP((short) 21, "globalIp"), PORT((short) 22, "port"), EXTENDED_FIELDS(
				(short) 23, "extendedFields"), SERVER_LOCATION((short) 24, "serverLocation"), NOT_AVAILABLE_FUNCTIONS((short) 25, "notAvailableFunctions"), WEB_SOCKET_URL((short) 26, "webSocketUrl"), BUILD_ID(
				(short) 27, "buildId"), IMEI((short) 28, "imei"), IS_SOUND_AVAILABLE((short) 29, "isSoundAvailable");

		/**
		 * Name lookup table, filled once when the enum class initialises. Names must stay unique,
		 * since a duplicate would silently replace the earlier entry in the HashMap.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

		static {
			for (_Fields field : EnumSet.allOf(_Fields.class)) {
				byName.put(field.getFieldName(), field);
			}
		}

		/**
		 * Maps a wire id to its constant with a switch. Any id outside 1 to 29, including 0 or a
		 * negative one, yields null, which fieldForId passes straight to its caller.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
			case 1: // DEVICE_ID
				return DEVICE_ID;
			case 2: // MODEL_NAME
				return MODEL_NAME;
			case 3: // BOARD_NAME
				return BOARD_NAME;
			case 4: // ANDROID_VERSION
				return ANDROID_VERSION;
			case 5: // PRODUCT_NAME
				return PRODUCT_NAME;
			case 6: // SUB_DOMAIN_NAME
				return SUB_DOMAIN_NAME;
			case 7: // RELEASE_DAY
				return RELEASE_DAY;
			case 8: // WIDTH
				return WIDTH;
			case 9: // HEIGHT
				return HEIGHT;
			case 10: // CARRIER
				return CARRIER;
			case 11: // MANUFACTURER
				return MANUFACTURER;
			case 12: // CARRIER_PAGE_URL
				return CARRIER_PAGE_URL;
			case 13: // MANUFACTURER_PAGE_URL
				return MANUFACTURER_PAGE_URL;
			case 14: // WIKIPEDIA_PAGE_URL
				return WIKIPEDIA_PAGE_URL;
			case 15: // MANUAL_PAGE_URL
				return MANUAL_PAGE_URL;
			case 16: // PROCESSOR
				return PROCESSOR;
			case 17: // GPU
				return GPU;
			case 18: // RAM
				return RAM;
			case 19: // ROM
				return ROM;
			case 20: // LOCAL_IP
				return LOCAL_IP;
			case 21: // GLOBAL_IP
				return GLOBAL_IP;
			case 22: // PORT
				return PORT;
			case 23: // EXTENDED_FIELDS
				return EXTENDED_FIELDS;
			case 24: // SERVER_LOCATION
				return SERVER_LOCATION;
			case 25: // NOT_AVAILABLE_FUNCTIONS
				return NOT_AVAILABLE_FUNCTIONS;
			case 26: // WEB_SOCKET_URL
				return WEB_SOCKET_URL;
			case 27: // BUILD_ID
				return BUILD_ID;
			case 28: // IMEI
				return IMEI;
			case 29: // IS_SOUND_AVAILABLE
				return IS_SOUND_AVAILABLE;
			default:
				return null;
			}
		}

		/**
		 * For callers that treat an unknown id as an error. For example, id 30 gives null from
		 * findByThriftId and so leads to an IllegalArgumentException whose message names 30.
		 */
		public static _Fields findByThriftIdOrThrow(int fieldId) {
			_Fields fields = findByThriftId(fieldId);
			if (fields == null) {
				throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
			}
			return fields;
		}

		/**
		 * Looks up by wire name, for example "modelName". Keys are case-sensitive Strings, and an
		 * unknown name gives null rather than an exception.
		 */
		public static _Fields findByName(String name) {
			return byName.get(name);
		}

		/**
		 * Id and name are fixed per constant at construction and exposed through the TFieldIdEnum
		 * accessors below.
		 */
		private final short _thriftId;

		private final String _fieldName;

		_Fields(short thriftId, String fieldName) {
			_thriftId = thriftId;
			_fieldName = fieldName;
		}

		@Override
		public short getThriftFieldId() {
			return _thriftId;
		}

		@Override
		public String getFieldName() {
			return _fieldName;
		}
	}

	// isset id assignments
	private static final int __WIDTH_ISSET_ID = 0;
	/**
	 * Bit positions in __isset_bit_vector, one per primitive field: width 0, height 1, port 2,
	 * isSoundAvailable 3. They must stay distinct, or two fields would share one presence flag.
	 */
	private static final int __HEIGHT_ISSET_ID = 1;
	private static final int __PORT_ISSET_ID = 2;
	private static final int __ISSOUNDAVAILABLE_ISSET_ID = 3;
	/**
	 * Presence bits for the four primitive fields. Every bit starts clear, so a new instance
	 * reports width, height, port and isSoundAvailable as unset even though their values read as 0
	 * and false.
	 */
	private BitSet __isset_bit_vector = new BitSet(4);

	/**
	 * Per-field metadata keyed by _Fields; read-only once the static block below finishes.
	 */
	public static final Map<_Fields, FieldMetaData> metaDataMap;

	static {
		// EnumMap keeps entries in the enum's declaration order, which here is also wire-id order.
		Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
		// DEFAULT marks fields that are neither required nor optional. No field here is REQUIRED,
		// which fits validate having nothing to check.
		tmpMap.put(_Fields.DEVICE_ID, new FieldMetaData("deviceId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.MODEL_NAME, new FieldMetaData("modelName", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.BOARD_NAME, new FieldMetaData("boardName", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.ANDROID_VERSION, new FieldMetaData("androidVersion", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.PRODUCT_NAME, new FieldMetaData("productName", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.SUB_DOMAIN_NAME, new FieldMetaData("subDomainName", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		// StructMetaData records the nested class, so metadata-driven code can descend into
		// YearMonthDay.
		tmpMap.put(_Fields.RELEASE_DAY, new FieldMetaData("releaseDay", TFieldRequirementType.DEFAULT, new StructMetaData(TType.STRUCT, YearMonthDay.class)));
		tmpMap.put(_Fields.WIDTH, new FieldMetaData("width", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.HEIGHT, new FieldMetaData("height", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I32)));
		tmpMap.put(_Fields.CARRIER, new FieldMetaData("carrier", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.MANUFACTURER, new FieldMetaData("manufacturer", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.CARRIER_PAGE_URL, new FieldMetaData("carrierPageUrl", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.MANUFACTURER_PAGE_URL, new FieldMetaData("manufacturerPageUrl", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.WIKIPEDIA_PAGE_URL, new FieldMetaData("wikipediaPageUrl", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.MANUAL_PAGE_URL, new FieldMetaData("manualPageUrl", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.PROCESSOR, new FieldMetaData("processor", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.GPU, new FieldMetaData("gpu", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.RAM, new FieldMetaData("ram", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.ROM, new FieldMetaData("rom", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.LOCAL_IP, new FieldMetaData("localIp", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.GLOBAL_IP, new FieldMetaData("globalIp", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.PORT, new FieldMetaData("port", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.I32)));
		// One of three OPTIONAL fields, together with webSocketUrl and isSoundAvailable. These
		// same three are the ones left out of the all-fields constructor.
		tmpMap.put(_Fields.EXTENDED_FIELDS, new FieldMetaData("extendedFields", TFieldRequirementType.OPTIONAL, new ListMetaData(TType.LIST, new StructMetaData(TType.STRUCT, ExtendedField.class))));
		tmpMap.put(_Fields.SERVER_LOCATION, new FieldMetaData("serverLocation", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.NOT_AVAILABLE_FUNCTIONS, new FieldMetaData("notAvailableFunctions", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.WEB_SOCKET_URL, new FieldMetaData("webSocketUrl", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.BUILD_ID, new FieldMetaData("buildId", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.IMEI, new FieldMetaData("imei", TFieldRequirementType.DEFAULT, new FieldValueMetaData(TType.STRING)));
		tmpMap.put(_Fields.IS_SOUND_AVAILABLE, new FieldMetaData("isSoundAvailable", TFieldRequirementType.OPTIONAL, new FieldValueMetaData(TType.BOOL)));
		// Wrapped as unmodifiable so no caller can alter the shared metadata after initialisation.
		metaDataMap = Collections.unmodifiableMap(tmpMap);
		// Registers the map with Thrift's global metadata registry under DeviceInfo.class. Code
		// that holds only the class can then look the map up through FieldMetaData.
		FieldMetaData.addStructMetaDataMap(DeviceInfo.class, metaDataMap);
	}

	/**
	 * Leaves every reference field null and every presence bit clear, so nothing counts as set
	 * until a setter, read or direct assignment supplies it.
	 */
	public DeviceInfo() {
	}

	/**
	 * Takes every DEFAULT field in id order, but none of the three OPTIONAL ones. width, height
	 * and port get their presence bits set even when passed 0, so a 0 here counts as present. Null
	 * strings passed in stay absent.
	 */
	public DeviceInfo(String deviceId, String modelName, String boardName, String androidVersion, String productName, String subDomainName, YearMonthDay releaseDay, int width, int height,
			String carrier, String manufacturer, String carrierPageUrl, String manufacturerPageUrl, String wikipediaPageUrl, String manualPageUrl, String processor, String gpu, String ram, String rom,
			String localIp, String globalIp, int port, String serverLocation, String notAvailableFunctions, String buildId, String imei) {
		// Chains to the no-arg constructor; the presence vector itself comes from the field
		// initialiser.
		this();
		this.deviceId = deviceId;
		this.modelName = modelName;
		this.boardName = boardName;
		this.androidVersion = androidVersion;
		this.productName = productName;
		this.subDomainName = subDomainName;
		this.releaseDay = releaseDay;
		this.width = width;
		// Setting the bit right after each primitive assignment mirrors what setWidth, setHeight
		// and setPort do.
		setWidthIsSet(true);
		this.height = height;
		setHeightIsSet(true);
		this.carrier = carrier;
		this.manufacturer = manufacturer;
		this.carrierPageUrl = carrierPageUrl;
		this.manufacturerPageUrl = manufacturerPageUrl;
		this.wikipediaPageUrl = wikipediaPageUrl;
		this.manualPageUrl = manualPageUrl;
		this.processor = processor;
		this.gpu = gpu;
		this.ram = ram;
		this.rom = rom;
		this.localIp = localIp;
		this.globalIp = globalIp;
		this.port = port;
		setPortIsSet(true);
		this.serverLocation = serverLocation;
		this.notAvailableFunctions = notAvailableFunctions;
		this.buildId = buildId;
		this.imei = imei;
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public DeviceInfo(DeviceInfo other) {
		// Copies presence bits wholesale: clearing and then OR-ing in the source bits leaves this
		// vector identical to other's, without sharing the BitSet object.
		__isset_bit_vector.clear();
		__isset_bit_vector.or(other.__isset_bit_vector);
		// Strings are immutable, so sharing the reference is enough. A null source is skipped,
		// leaving this field null as well.
		if (other.isSetDeviceId()) {
			this.deviceId = other.deviceId;
		}
		if (other.isSetModelName()) {
			this.modelName = other.modelName;
		}
		if (other.isSetBoardName()) {
			this.boardName = other.boardName;
		}
		if (other.isSetAndroidVersion()) {
			this.androidVersion = other.androidVersion;
		}
		if (other.isSetProductName()) {
			this.productName = other.productName;
		}
		if (other.isSetSubDomainName()) {
			this.subDomainName = other.subDomainName;
		}
		// releaseDay is a mutable struct, so it is duplicated through YearMonthDay's copy
		// constructor rather than shared.
		if (other.isSetReleaseDay()) {
			this.releaseDay = new YearMonthDay(other.releaseDay);
		}
		// Primitives are copied unconditionally. Whether they count as set comes from the bits
		// copied above, not from the values.
		this.width = other.width;
		this.height = other.height;
		if (other.isSetCarrier()) {
			this.carrier = other.carrier;
		}
		if (other.isSetManufacturer()) {
			this.manufacturer = other.manufacturer;
		}
		if (other.isSetCarrierPageUrl()) {
			this.carrierPageUrl = other.carrierPageUrl;
		}
		if (other.isSetManufacturerPageUrl()) {
			this.manufacturerPageUrl = other.manufacturerPageUrl;
		}
		if (other.isSetWikipediaPageUrl()) {
			this.wikipediaPageUrl = other.wikipediaPageUrl;
		}
		if (other.isSetManualPageUrl()) {
			this.manualPageUrl = other.manualPageUrl;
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
		if (other.isSetLocalIp()) {
			this.localIp = other.localIp;
		}
		if (other.isSetGlobalIp()) {
			this.globalIp = other.globalIp;
		}
		this.port = other.port;
		// Builds a fresh list and copies each element through ExtendedField's copy constructor.
		// Changes to either object's list or elements therefore do not reach the other. An empty
		// source list yields an empty list that still counts as present.
		if (other.isSetExtendedFields()) {
			List<ExtendedField> __this__extendedFields = new ArrayList<ExtendedField>();
			for (ExtendedField other_element : other.extendedFields) {
				__this__extendedFields.add(new ExtendedField(other_element));
			}
			this.extendedFields = __this__extendedFields;
		}
		if (other.isSetServerLocation()) {
			this.serverLocation = other.serverLocation;
		}
		if (other.isSetNotAvailableFunctions()) {
			this.notAvailableFunctions = other.notAvailableFunctions;
		}
		if (other.isSetWebSocketUrl()) {
			this.webSocketUrl = other.webSocketUrl;
		}
		if (other.isSetBuildId()) {
			this.buildId = other.buildId;
		}
		if (other.isSetImei()) {
			this.imei = other.imei;
		}
		this.isSoundAvailable = other.isSoundAvailable;
	}

	@Override
	public DeviceInfo deepCopy() {
		// Delegates to the copy constructor, so the same split applies: strings are shared, while
		// nested structs and the list are duplicated.
		return new DeviceInfo(this);
	}

	@Override
	public void clear() {
		// Returns the object to the no-arg constructor's state: references nulled, presence bits
		// cleared, and primitives reset to 0 or false. The values are reset as well as the bits
		// because equals, write and toString use width, height and port without looking at their
		// bits.
		this.deviceId = null;
		this.modelName = null;
		this.boardName = null;
		this.androidVersion = null;
		this.productName = null;
		this.subDomainName = null;
		this.releaseDay = null;
		setWidthIsSet(false);
		this.width = 0;
		setHeightIsSet(false);
		this.height = 0;
		this.carrier = null;
		this.manufacturer = null;
		this.carrierPageUrl = null;
		this.manufacturerPageUrl = null;
		this.wikipediaPageUrl = null;
		this.manualPageUrl = null;
		this.processor = null;
		this.gpu = null;
		this.ram = null;
		this.rom = null;
		this.localIp = null;
		this.globalIp = null;
		setPortIsSet(false);
		this.port = 0;
		this.extendedFields = null;
		this.serverLocation = null;
		this.notAvailableFunctions = null;
		this.webSocketUrl = null;
		this.buildId = null;
		this.imei = null;
		setIsSoundAvailableIsSet(false);
		this.isSoundAvailable = false;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	/**
	 * Setters return this so calls can be chained, for example new
	 * DeviceInfo().setDeviceId(id).setWidth(1080). Passing null makes the field absent.
	 */
	public DeviceInfo setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public void unsetDeviceId() {
		this.deviceId = null;
	}

	/** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
	public boolean isSetDeviceId() {
		return this.deviceId != null;
	}

	/**
	 * For reference fields only false has an effect, which is to null the value. true is a no-op,
	 * since presence cannot be granted without a value.
	 */
	public void setDeviceIdIsSet(boolean __value) {
		if (!__value) {
			this.deviceId = null;
		}
	}

	public String getModelName() {
		return this.modelName;
	}

	public DeviceInfo setModelName(String modelName) {
		this.modelName = modelName;
		return this;
	}

	public void unsetModelName() {
		this.modelName = null;
	}

	/** Returns true if field modelName is set (has been assigned a value) and false otherwise */
	public boolean isSetModelName() {
		return this.modelName != null;
	}

	public void setModelNameIsSet(boolean __value) {
		if (!__value) {
			this.modelName = null;
		}
	}

	public String getBoardName() {
		return this.boardName;
	}

	public DeviceInfo setBoardName(String boardName) {
		this.boardName = boardName;
		return this;
	}

	public void unsetBoardName() {
		this.boardName = null;
	}

	/** Returns true if field boardName is set (has been assigned a value) and false otherwise */
	public boolean isSetBoardName() {
		return this.boardName != null;
	}

	public void setBoardNameIsSet(boolean __value) {
		if (!__value) {
			this.boardName = null;
		}
	}

	public String getAndroidVersion() {
		return this.androidVersion;
	}

	public DeviceInfo setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
		return this;
	}

	public void unsetAndroidVersion() {
		this.androidVersion = null;
	}

	/** Returns true if field androidVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetAndroidVersion() {
		return this.androidVersion != null;
	}

	public void setAndroidVersionIsSet(boolean __value) {
		if (!__value) {
			this.androidVersion = null;
		}
	}

	public String getProductName() {
		return this.productName;
	}

	public DeviceInfo setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public void unsetProductName() {
		this.productName = null;
	}

	/** Returns true if field productName is set (has been assigned a value) and false otherwise */
	public boolean isSetProductName() {
		return this.productName != null;
	}

	public void setProductNameIsSet(boolean __value) {
		if (!__value) {
			this.productName = null;
		}
	}

	public String getSubDomainName() {
		return this.subDomainName;
	}

	public DeviceInfo setSubDomainName(String subDomainName) {
		this.subDomainName = subDomainName;
		return this;
	}

	public void unsetSubDomainName() {
		this.subDomainName = null;
	}

	/** Returns true if field subDomainName is set (has been assigned a value) and false otherwise */
	public boolean isSetSubDomainName() {
		return this.subDomainName != null;
	}

	public void setSubDomainNameIsSet(boolean __value) {
		if (!__value) {
			this.subDomainName = null;
		}
	}

	/**
	 * Returns the stored object itself, so changes made through it show in this instance.
	 */
	public YearMonthDay getReleaseDay() {
		return this.releaseDay;
	}

	/**
	 * Stores the reference without copying, so later changes to the caller's YearMonthDay show
	 * here too.
	 */
	public DeviceInfo setReleaseDay(YearMonthDay releaseDay) {
		this.releaseDay = releaseDay;
		return this;
	}

	public void unsetReleaseDay() {
		this.releaseDay = null;
	}

	/** Returns true if field releaseDay is set (has been assigned a value) and false otherwise */
	public boolean isSetReleaseDay() {
		return this.releaseDay != null;
	}

	public void setReleaseDayIsSet(boolean __value) {
		if (!__value) {
			this.releaseDay = null;
		}
	}

	public int getWidth() {
		return this.width;
	}

	/**
	 * Assigns and then marks width present, so even setWidth(0) can be told apart from never
	 * setting it.
	 */
	public DeviceInfo setWidth(int width) {
		this.width = width;
		setWidthIsSet(true);
		return this;
	}

	/**
	 * Clears only the bit; width keeps its old value. equals and write still use that value, since
	 * they ignore this bit.
	 */
	public void unsetWidth() {
		__isset_bit_vector.clear(__WIDTH_ISSET_ID);
	}

	/** Returns true if field width is set (has been assigned a value) and false otherwise */
	public boolean isSetWidth() {
		// Reads bit 0 of the presence vector; the stored width is not consulted.
		return __isset_bit_vector.get(__WIDTH_ISSET_ID);
	}

	/**
	 * Unlike the reference-field variants, both true and false take effect. true marks the current
	 * value present without changing it.
	 */
	public void setWidthIsSet(boolean __value) {
		__isset_bit_vector.set(__WIDTH_ISSET_ID, __value);
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Same pattern as setWidth, using bit 1.
	 */
	public DeviceInfo setHeight(int height) {
		this.height = height;
		setHeightIsSet(true);
		return this;
	}

	/**
	 * Clears bit 1 only; height keeps its value and is still written by write.
	 */
	public void unsetHeight() {
		__isset_bit_vector.clear(__HEIGHT_ISSET_ID);
	}

	/** Returns true if field height is set (has been assigned a value) and false otherwise */
	public boolean isSetHeight() {
		return __isset_bit_vector.get(__HEIGHT_ISSET_ID);
	}

	public void setHeightIsSet(boolean __value) {
		__isset_bit_vector.set(__HEIGHT_ISSET_ID, __value);
	}

	public String getCarrier() {
		return this.carrier;
	}

	public DeviceInfo setCarrier(String carrier) {
		this.carrier = carrier;
		return this;
	}

	public void unsetCarrier() {
		this.carrier = null;
	}

	/** Returns true if field carrier is set (has been assigned a value) and false otherwise */
	public boolean isSetCarrier() {
		return this.carrier != null;
	}

	public void setCarrierIsSet(boolean __value) {
		if (!__value) {
			this.carrier = null;
		}
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public DeviceInfo setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
		return this;
	}

	public void unsetManufacturer() {
		this.manufacturer = null;
	}

	/** Returns true if field manufacturer is set (has been assigned a value) and false otherwise */
	public boolean isSetManufacturer() {
		return this.manufacturer != null;
	}

	public void setManufacturerIsSet(boolean __value) {
		if (!__value) {
			this.manufacturer = null;
		}
	}

	public String getCarrierPageUrl() {
		return this.carrierPageUrl;
	}

	public DeviceInfo setCarrierPageUrl(String carrierPageUrl) {
		this.carrierPageUrl = carrierPageUrl;
		return this;
	}

	public void unsetCarrierPageUrl() {
		this.carrierPageUrl = null;
	}

	/** Returns true if field carrierPageUrl is set (has been assigned a value) and false otherwise */
	public boolean isSetCarrierPageUrl() {
		return this.carrierPageUrl != null;
	}

	public void setCarrierPageUrlIsSet(boolean __value) {
		if (!__value) {
			this.carrierPageUrl = null;
		}
	}

	public String getManufacturerPageUrl() {
		return this.manufacturerPageUrl;
	}

	public DeviceInfo setManufacturerPageUrl(String manufacturerPageUrl) {
		this.manufacturerPageUrl = manufacturerPageUrl;
		return this;
	}

	public void unsetManufacturerPageUrl() {
		this.manufacturerPageUrl = null;
	}

	/** Returns true if field manufacturerPageUrl is set (has been assigned a value) and false otherwise */
	public boolean isSetManufacturerPageUrl() {
		return this.manufacturerPageUrl != null;
	}

	public void setManufacturerPageUrlIsSet(boolean __value) {
		if (!__value) {
			this.manufacturerPageUrl = null;
		}
	}

	public String getWikipediaPageUrl() {
		return this.wikipediaPageUrl;
	}

	public DeviceInfo setWikipediaPageUrl(String wikipediaPageUrl) {
		this.wikipediaPageUrl = wikipediaPageUrl;
		return this;
	}

	public void unsetWikipediaPageUrl() {
		this.wikipediaPageUrl = null;
	}

	/** Returns true if field wikipediaPageUrl is set (has been assigned a value) and false otherwise */
	public boolean isSetWikipediaPageUrl() {
		return this.wikipediaPageUrl != null;
	}

	public void setWikipediaPageUrlIsSet(boolean __value) {
		if (!__value) {
			this.wikipediaPageUrl = null;
		}
	}

	public String getManualPageUrl() {
		return this.manualPageUrl;
	}

	public DeviceInfo setManualPageUrl(String manualPageUrl) {
		this.manualPageUrl = manualPageUrl;
		return this;
	}

	public void unsetManualPageUrl() {
		this.manualPageUrl = null;
	}

	/** Returns true if field manualPageUrl is set (has been assigned a value) and false otherwise */
	public boolean isSetManualPageUrl() {
		return this.manualPageUrl != null;
	}

	public void setManualPageUrlIsSet(boolean __value) {
		if (!__value) {
			this.manualPageUrl = null;
		}
	}

	public String getProcessor() {
		return this.processor;
	}

	public DeviceInfo setProcessor(String processor) {
		this.processor = processor;
		return this;
	}

	public void unsetProcessor() {
		this.processor = null;
	}

	/** Returns true if field processor is set (has been assigned a value) and false otherwise */
	public boolean isSetProcessor() {
		return this.processor != null;
	}

	public void setProcessorIsSet(boolean __value) {
		if (!__value) {
			this.processor = null;
		}
	}

	public String getGpu() {
		return this.gpu;
	}

	public DeviceInfo setGpu(String gpu) {
		this.gpu = gpu;
		return this;
	}

	public void unsetGpu() {
		this.gpu = null;
	}

	/** Returns true if field gpu is set (has been assigned a value) and false otherwise */
	public boolean isSetGpu() {
		return this.gpu != null;
	}

	public void setGpuIsSet(boolean __value) {
		if (!__value) {
			this.gpu = null;
		}
	}

	public String getRam() {
		return this.ram;
	}

	public DeviceInfo setRam(String ram) {
		this.ram = ram;
		return this;
	}

	public void unsetRam() {
		this.ram = null;
	}

	/** Returns true if field ram is set (has been assigned a value) and false otherwise */
	public boolean isSetRam() {
		return this.ram != null;
	}

	public void setRamIsSet(boolean __value) {
		if (!__value) {
			this.ram = null;
		}
	}

	public String getRom() {
		return this.rom;
	}

	public DeviceInfo setRom(String rom) {
		this.rom = rom;
		return this;
	}

	public void unsetRom() {
		this.rom = null;
	}

	/** Returns true if field rom is set (has been assigned a value) and false otherwise */
	public boolean isSetRom() {
		return this.rom != null;
	}

	public void setRomIsSet(boolean __value) {
		if (!__value) {
			this.rom = null;
		}
	}

	public String getLocalIp() {
		return this.localIp;
	}

	public DeviceInfo setLocalIp(String localIp) {
		this.localIp = localIp;
		return this;
	}

	public void unsetLocalIp() {
		this.localIp = null;
	}

	/** Returns true if field localIp is set (has been assigned a value) and false otherwise */
	public boolean isSetLocalIp() {
		return this.localIp != null;
	}

	public void setLocalIpIsSet(boolean __value) {
		if (!__value) {
			this.localIp = null;
		}
	}

	public String getGlobalIp() {
		return this.globalIp;
	}

	public DeviceInfo setGlobalIp(String globalIp) {
		this.globalIp = globalIp;
		return this;
	}

	public void unsetGlobalIp() {
		this.globalIp = null;
	}

	/** Returns true if field globalIp is set (has been assigned a value) and false otherwise */
	public boolean isSetGlobalIp() {
		return this.globalIp != null;
	}

	public void setGlobalIpIsSet(boolean __value) {
		if (!__value) {
			this.globalIp = null;
		}
	}

	public int getPort() {
		return this.port;
	}

	/**
	 * Same pattern as setWidth, using bit 2; setPort(0) still counts as present.
	 */
	public DeviceInfo setPort(int port) {
		this.port = port;
		setPortIsSet(true);
		return this;
	}

	/**
	 * Clears bit 2 only; the stored port is still written and compared by equals.
	 */
	public void unsetPort() {
		__isset_bit_vector.clear(__PORT_ISSET_ID);
	}

	/** Returns true if field port is set (has been assigned a value) and false otherwise */
	public boolean isSetPort() {
		return __isset_bit_vector.get(__PORT_ISSET_ID);
	}

	public void setPortIsSet(boolean __value) {
		__isset_bit_vector.set(__PORT_ISSET_ID, __value);
	}

	/**
	 * Reports 0 for an absent list, so size alone cannot tell an absent list from an empty one.
	 */
	public int getExtendedFieldsSize() {
		return (this.extendedFields == null) ? 0 : this.extendedFields.size();
	}

	/**
	 * Returns null, not an empty iterator, when the list is absent; callers must check before
	 * iterating.
	 */
	public Iterator<ExtendedField> getExtendedFieldsIterator() {
		return (this.extendedFields == null) ? null : this.extendedFields.iterator();
	}

	/**
	 * Creates an ArrayList on first use, which also makes the field present. For example, one call
	 * on a fresh object leaves a one-element list and isSetExtendedFields true.
	 */
	public void addToExtendedFields(ExtendedField elem) {
		if (this.extendedFields == null) {
			this.extendedFields = new ArrayList<ExtendedField>();
		}
		this.extendedFields.add(elem);
	}

	/**
	 * Returns the live list, so adding to or removing from it changes this object.
	 */
	public List<ExtendedField> getExtendedFields() {
		return this.extendedFields;
	}

	/**
	 * Keeps the caller's list itself rather than copying it. Passing null makes the field absent.
	 */
	public DeviceInfo setExtendedFields(List<ExtendedField> extendedFields) {
		this.extendedFields = extendedFields;
		return this;
	}

	public void unsetExtendedFields() {
		this.extendedFields = null;
	}

	/** Returns true if field extendedFields is set (has been assigned a value) and false otherwise */
	public boolean isSetExtendedFields() {
		return this.extendedFields != null;
	}

	public void setExtendedFieldsIsSet(boolean __value) {
		if (!__value) {
			this.extendedFields = null;
		}
	}

	public String getServerLocation() {
		return this.serverLocation;
	}

	public DeviceInfo setServerLocation(String serverLocation) {
		this.serverLocation = serverLocation;
		return this;
	}

	public void unsetServerLocation() {
		this.serverLocation = null;
	}

	/** Returns true if field serverLocation is set (has been assigned a value) and false otherwise */
	public boolean isSetServerLocation() {
		return this.serverLocation != null;
	}

	public void setServerLocationIsSet(boolean __value) {
		if (!__value) {
			this.serverLocation = null;
		}
	}

	public String getNotAvailableFunctions() {
		return this.notAvailableFunctions;
	}

	public DeviceInfo setNotAvailableFunctions(String notAvailableFunctions) {
		this.notAvailableFunctions = notAvailableFunctions;
		return this;
	}

	public void unsetNotAvailableFunctions() {
		this.notAvailableFunctions = null;
	}

	/** Returns true if field notAvailableFunctions is set (has been assigned a value) and false otherwise */
	public boolean isSetNotAvailableFunctions() {
		return this.notAvailableFunctions != null;
	}

	public void setNotAvailableFunctionsIsSet(boolean __value) {
		if (!__value) {
			this.notAvailableFunctions = null;
		}
	}

	public String getWebSocketUrl() {
		return this.webSocketUrl;
	}

	/**
	 * webSocketUrl is OPTIONAL, yet it is present simply when non-null, just like the DEFAULT
	 * strings.
	 */
	public DeviceInfo setWebSocketUrl(String webSocketUrl) {
		this.webSocketUrl = webSocketUrl;
		return this;
	}

	public void unsetWebSocketUrl() {
		this.webSocketUrl = null;
	}

	/** Returns true if field webSocketUrl is set (has been assigned a value) and false otherwise */
	public boolean isSetWebSocketUrl() {
		return this.webSocketUrl != null;
	}

	public void setWebSocketUrlIsSet(boolean __value) {
		if (!__value) {
			this.webSocketUrl = null;
		}
	}

	public String getBuildId() {
		return this.buildId;
	}

	public DeviceInfo setBuildId(String buildId) {
		this.buildId = buildId;
		return this;
	}

	public void unsetBuildId() {
		this.buildId = null;
	}

	/** Returns true if field buildId is set (has been assigned a value) and false otherwise */
	public boolean isSetBuildId() {
		return this.buildId != null;
	}

	public void setBuildIdIsSet(boolean __value) {
		if (!__value) {
			this.buildId = null;
		}
	}

	public String getImei() {
		return this.imei;
	}

	public DeviceInfo setImei(String imei) {
		this.imei = imei;
		return this;
	}

	public void unsetImei() {
		this.imei = null;
	}

	/** Returns true if field imei is set (has been assigned a value) and false otherwise */
	public boolean isSetImei() {
		return this.imei != null;
	}

	public void setImeiIsSet(boolean __value) {
		if (!__value) {
			this.imei = null;
		}
	}

	/**
	 * Returns false both when unset and when explicitly false; use isSetIsSoundAvailable to tell
	 * the two apart.
	 */
	public boolean isIsSoundAvailable() {
		return this.isSoundAvailable;
	}

	/**
	 * Assigns the value and sets bit 3, so setIsSoundAvailable(false) still makes the field
	 * present and written.
	 */
	public DeviceInfo setIsSoundAvailable(boolean isSoundAvailable) {
		this.isSoundAvailable = isSoundAvailable;
		setIsSoundAvailableIsSet(true);
		return this;
	}

	/**
	 * Clears bit 3 only. Afterwards write, equals and toString skip the field whatever its stored
	 * value.
	 */
	public void unsetIsSoundAvailable() {
		__isset_bit_vector.clear(__ISSOUNDAVAILABLE_ISSET_ID);
	}

	/** Returns true if field isSoundAvailable is set (has been assigned a value) and false otherwise */
	public boolean isSetIsSoundAvailable() {
		return __isset_bit_vector.get(__ISSOUNDAVAILABLE_ISSET_ID);
	}

	public void setIsSoundAvailableIsSet(boolean __value) {
		__isset_bit_vector.set(__ISSOUNDAVAILABLE_ISSET_ID, __value);
	}

	@Override
	public void setFieldValue(_Fields field, Object value) {
		// Generic setter keyed by _Fields. A null value routes to the field's unset method;
		// anything else is cast to the field's Java type and passed to the typed setter. A value
		// of the wrong type fails with ClassCastException, and a null field makes the switch throw
		// NullPointerException.
		switch (field) {
		case DEVICE_ID:
			if (value == null) {
				unsetDeviceId();
			} else {
				setDeviceId((String) value);
			}
			break;

		case MODEL_NAME:
			if (value == null) {
				unsetModelName();
			} else {
				setModelName((String) value);
			}
			break;

		case BOARD_NAME:
			if (value == null) {
				unsetBoardName();
			} else {
				setBoardName((String) value);
			}
			break;

		case ANDROID_VERSION:
			if (value == null) {
				unsetAndroidVersion();
			} else {
				setAndroidVersion((String) value);
			}
			break;

		case PRODUCT_NAME:
			if (value == null) {
				unsetProductName();
			} else {
				setProductName((String) value);
			}
			break;

		case SUB_DOMAIN_NAME:
			if (value == null) {
				unsetSubDomainName();
			} else {
				setSubDomainName((String) value);
			}
			break;

		case RELEASE_DAY:
			if (value == null) {
				unsetReleaseDay();
			} else {
				setReleaseDay((YearMonthDay) value);
			}
			break;

		case WIDTH:
			if (value == null) {
				unsetWidth();
			} else {
				// The Integer is unboxed here, so setFieldValue(WIDTH, 1080) both stores 1080 and
				// sets the width bit through setWidth.
				setWidth((Integer) value);
			}
			break;

		case HEIGHT:
			if (value == null) {
				unsetHeight();
			} else {
				setHeight((Integer) value);
			}
			break;

		case CARRIER:
			if (value == null) {
				unsetCarrier();
			} else {
				setCarrier((String) value);
			}
			break;

		case MANUFACTURER:
			if (value == null) {
				unsetManufacturer();
			} else {
				setManufacturer((String) value);
			}
			break;

		case CARRIER_PAGE_URL:
			if (value == null) {
				unsetCarrierPageUrl();
			} else {
				setCarrierPageUrl((String) value);
			}
			break;

		case MANUFACTURER_PAGE_URL:
			if (value == null) {
				unsetManufacturerPageUrl();
			} else {
				setManufacturerPageUrl((String) value);
			}
			break;

		case WIKIPEDIA_PAGE_URL:
			if (value == null) {
				unsetWikipediaPageUrl();
			} else {
				setWikipediaPageUrl((String) value);
			}
			break;

		case MANUAL_PAGE_URL:
			if (value == null) {
				unsetManualPageUrl();
			} else {
				setManualPageUrl((String) value);
			}
			break;

		case PROCESSOR:
			if (value == null) {
				unsetProcessor();
			} else {
				setProcessor((String) value);
			}
			break;

		case GPU:
			if (value == null) {
				unsetGpu();
			} else {
				setGpu((String) value);
			}
			break;

		case RAM:
			if (value == null) {
				unsetRam();
			} else {
				setRam((String) value);
			}
			break;

		case ROM:
			if (value == null) {
				unsetRom();
			} else {
				setRom((String) value);
			}
			break;

		case LOCAL_IP:
			if (value == null) {
				unsetLocalIp();
			} else {
				setLocalIp((String) value);
			}
			break;

		case GLOBAL_IP:
			if (value == null) {
				unsetGlobalIp();
			} else {
				setGlobalIp((String) value);
			}
			break;

		case PORT:
			if (value == null) {
				unsetPort();
			} else {
				setPort((Integer) value);
			}
			break;

		case EXTENDED_FIELDS:
			if (value == null) {
				unsetExtendedFields();
			} else {
				// The cast checks only that the value is a List at runtime. Elements of another
				// type are not caught here, only later when code treats them as ExtendedField.
				setExtendedFields((List<ExtendedField>) value);
			}
			break;

		case SERVER_LOCATION:
			if (value == null) {
				unsetServerLocation();
			} else {
				setServerLocation((String) value);
			}
			break;

		case NOT_AVAILABLE_FUNCTIONS:
			if (value == null) {
				unsetNotAvailableFunctions();
			} else {
				setNotAvailableFunctions((String) value);
			}
			break;

		case WEB_SOCKET_URL:
			if (value == null) {
				unsetWebSocketUrl();
			} else {
				setWebSocketUrl((String) value);
			}
			break;

		case BUILD_ID:
			if (value == null) {
				unsetBuildId();
			} else {
				setBuildId((String) value);
			}
			break;

		case IMEI:
			if (value == null) {
				unsetImei();
			} else {
				setImei((String) value);
			}
			break;

		case IS_SOUND_AVAILABLE:
			if (value == null) {
				unsetIsSoundAvailable();
			} else {
				// The Boolean is unboxed and the presence bit is set, as in setIsSoundAvailable.
				setIsSoundAvailable((Boolean) value);
			}
			break;

		}
	}

	@Override
	public Object getFieldValue(_Fields field) {
		// Returns the raw value, boxing the primitives. It ignores presence bits, so an unset
		// width comes back as Integer 0, not null.
		switch (field) {
		case DEVICE_ID:
			return getDeviceId();

		case MODEL_NAME:
			return getModelName();

		case BOARD_NAME:
			return getBoardName();

		case ANDROID_VERSION:
			return getAndroidVersion();

		case PRODUCT_NAME:
			return getProductName();

		case SUB_DOMAIN_NAME:
			return getSubDomainName();

		case RELEASE_DAY:
			return getReleaseDay();

		case WIDTH:
			// new Integer always allocates a fresh box, so results from two calls compare equal
			// with equals but not with ==.
			return new Integer(getWidth());

		case HEIGHT:
			return new Integer(getHeight());

		case CARRIER:
			return getCarrier();

		case MANUFACTURER:
			return getManufacturer();

		case CARRIER_PAGE_URL:
			return getCarrierPageUrl();

		case MANUFACTURER_PAGE_URL:
			return getManufacturerPageUrl();

		case WIKIPEDIA_PAGE_URL:
			return getWikipediaPageUrl();

		case MANUAL_PAGE_URL:
			return getManualPageUrl();

		case PROCESSOR:
			return getProcessor();

		case GPU:
			return getGpu();

		case RAM:
			return getRam();

		case ROM:
			return getRom();

		case LOCAL_IP:
			return getLocalIp();

		case GLOBAL_IP:
			return getGlobalIp();

		case PORT:
			return new Integer(getPort());

		case EXTENDED_FIELDS:
			return getExtendedFields();

		case SERVER_LOCATION:
			return getServerLocation();

		case NOT_AVAILABLE_FUNCTIONS:
			return getNotAvailableFunctions();

		case WEB_SOCKET_URL:
			return getWebSocketUrl();

		case BUILD_ID:
			return getBuildId();

		case IMEI:
			return getImei();

		case IS_SOUND_AVAILABLE:
			return new Boolean(isIsSoundAvailable());

		}
		// Reached only if a constant had no case above; every current constant returns from the
		// switch.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	@Override
	public boolean isSet(_Fields field) {
		// Rejects null explicitly with IllegalArgumentException. getFieldValue and setFieldValue
		// would instead hit a NullPointerException in their switches.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		// Dispatches to the per-field isSet methods, so presence means non-null for references and
		// a set bit for primitives.
		switch (field) {
		case DEVICE_ID:
			return isSetDeviceId();
		case MODEL_NAME:
			return isSetModelName();
		case BOARD_NAME:
			return isSetBoardName();
		case ANDROID_VERSION:
			return isSetAndroidVersion();
		case PRODUCT_NAME:
			return isSetProductName();
		case SUB_DOMAIN_NAME:
			return isSetSubDomainName();
		case RELEASE_DAY:
			return isSetReleaseDay();
		case WIDTH:
			return isSetWidth();
		case HEIGHT:
			return isSetHeight();
		case CARRIER:
			return isSetCarrier();
		case MANUFACTURER:
			return isSetManufacturer();
		case CARRIER_PAGE_URL:
			return isSetCarrierPageUrl();
		case MANUFACTURER_PAGE_URL:
			return isSetManufacturerPageUrl();
		case WIKIPEDIA_PAGE_URL:
			return isSetWikipediaPageUrl();
		case MANUAL_PAGE_URL:
			return isSetManualPageUrl();
		case PROCESSOR:
			return isSetProcessor();
		case GPU:
			return isSetGpu();
		case RAM:
			return isSetRam();
		case ROM:
			return isSetRom();
		case LOCAL_IP:
			return isSetLocalIp();
		case GLOBAL_IP:
			return isSetGlobalIp();
		case PORT:
			return isSetPort();
		case EXTENDED_FIELDS:
			return isSetExtendedFields();
		case SERVER_LOCATION:
			return isSetServerLocation();
		case NOT_AVAILABLE_FUNCTIONS:
			return isSetNotAvailableFunctions();
		case WEB_SOCKET_URL:
			return isSetWebSocketUrl();
		case BUILD_ID:
			return isSetBuildId();
		case IMEI:
			return isSetImei();
		case IS_SOUND_AVAILABLE:
			return isSetIsSoundAvailable();
		}
		throw new IllegalStateException();
	}

	@Override
	public boolean equals(Object that) {
		// Accepts any Object. Only DeviceInfo instances can compare equal; anything else,
		// including null, returns false.
		if (that == null) {
			return false;
		}
		if (that instanceof DeviceInfo) {
			return this.equals((DeviceInfo) that);
		}
		return false;
	}

	/**
	 * Walks the fields in id order and returns false at the first difference. For each reference
	 * field, both absent counts as equal, one absent as unequal, and both present compares the
	 * values with equals.
	 */
	public boolean equals(DeviceInfo that) {
		if (that == null) {
			return false;
		}

		// The true && prefix leaves only the isSet result; every field uses this same shape.
		boolean thisPresent_deviceId = true && this.isSetDeviceId();
		boolean thatPresent_deviceId = true && that.isSetDeviceId();
		if (thisPresent_deviceId || thatPresent_deviceId) {
			if (!(thisPresent_deviceId && thatPresent_deviceId)) {
				return false;
			}
			if (!this.deviceId.equals(that.deviceId)) {
				return false;
			}
		}

		boolean thisPresent_modelName = true && this.isSetModelName();
		boolean thatPresent_modelName = true && that.isSetModelName();
		if (thisPresent_modelName || thatPresent_modelName) {
			if (!(thisPresent_modelName && thatPresent_modelName)) {
				return false;
			}
			if (!this.modelName.equals(that.modelName)) {
				return false;
			}
		}

		boolean thisPresent_boardName = true && this.isSetBoardName();
		boolean thatPresent_boardName = true && that.isSetBoardName();
		if (thisPresent_boardName || thatPresent_boardName) {
			if (!(thisPresent_boardName && thatPresent_boardName)) {
				return false;
			}
			if (!this.boardName.equals(that.boardName)) {
				return false;
			}
		}

		boolean thisPresent_androidVersion = true && this.isSetAndroidVersion();
		boolean thatPresent_androidVersion = true && that.isSetAndroidVersion();
		if (thisPresent_androidVersion || thatPresent_androidVersion) {
			if (!(thisPresent_androidVersion && thatPresent_androidVersion)) {
				return false;
			}
			if (!this.androidVersion.equals(that.androidVersion)) {
				return false;
			}
		}

		boolean thisPresent_productName = true && this.isSetProductName();
		boolean thatPresent_productName = true && that.isSetProductName();
		if (thisPresent_productName || thatPresent_productName) {
			if (!(thisPresent_productName && thatPresent_productName)) {
				return false;
			}
			if (!this.productName.equals(that.productName)) {
				return false;
			}
		}

		boolean thisPresent_subDomainName = true && this.isSetSubDomainName();
		boolean thatPresent_subDomainName = true && that.isSetSubDomainName();
		if (thisPresent_subDomainName || thatPresent_subDomainName) {
			if (!(thisPresent_subDomainName && thatPresent_subDomainName)) {
				return false;
			}
			if (!this.subDomainName.equals(that.subDomainName)) {
				return false;
			}
		}

		boolean thisPresent_releaseDay = true && this.isSetReleaseDay();
		boolean thatPresent_releaseDay = true && that.isSetReleaseDay();
		if (thisPresent_releaseDay || thatPresent_releaseDay) {
			if (!(thisPresent_releaseDay && thatPresent_releaseDay)) {
				return false;
			}
			if (!this.releaseDay.equals(that.releaseDay)) {
				return false;
			}
		}

		// width is treated as present on both sides, so only the values are compared and the width
		// bit plays no part. Two instances both holding 0, one set and one unset, are equal here.
		boolean thisPresent_width = true;
		boolean thatPresent_width = true;
		if (thisPresent_width || thatPresent_width) {
			if (!(thisPresent_width && thatPresent_width)) {
				return false;
			}
			if (this.width != that.width) {
				return false;
			}
		}

		boolean thisPresent_height = true;
		boolean thatPresent_height = true;
		if (thisPresent_height || thatPresent_height) {
			if (!(thisPresent_height && thatPresent_height)) {
				return false;
			}
			if (this.height != that.height) {
				return false;
			}
		}

		boolean thisPresent_carrier = true && this.isSetCarrier();
		boolean thatPresent_carrier = true && that.isSetCarrier();
		if (thisPresent_carrier || thatPresent_carrier) {
			if (!(thisPresent_carrier && thatPresent_carrier)) {
				return false;
			}
			if (!this.carrier.equals(that.carrier)) {
				return false;
			}
		}

		boolean thisPresent_manufacturer = true && this.isSetManufacturer();
		boolean thatPresent_manufacturer = true && that.isSetManufacturer();
		if (thisPresent_manufacturer || thatPresent_manufacturer) {
			if (!(thisPresent_manufacturer && thatPresent_manufacturer)) {
				return false;
			}
			if (!this.manufacturer.equals(that.manufacturer)) {
				return false;
			}
		}

		boolean thisPresent_carrierPageUrl = true && this.isSetCarrierPageUrl();
		boolean thatPresent_carrierPageUrl = true && that.isSetCarrierPageUrl();
		if (thisPresent_carrierPageUrl || thatPresent_carrierPageUrl) {
			if (!(thisPresent_carrierPageUrl && thatPresent_carrierPageUrl)) {
				return false;
			}
			if (!this.carrierPageUrl.equals(that.carrierPageUrl)) {
				return false;
			}
		}

		boolean thisPresent_manufacturerPageUrl = true && this.isSetManufacturerPageUrl();
		boolean thatPresent_manufacturerPageUrl = true && that.isSetManufacturerPageUrl();
		if (thisPresent_manufacturerPageUrl || thatPresent_manufacturerPageUrl) {
			if (!(thisPresent_manufacturerPageUrl && thatPresent_manufacturerPageUrl)) {
				return false;
			}
			if (!this.manufacturerPageUrl.equals(that.manufacturerPageUrl)) {
				return false;
			}
		}

		boolean thisPresent_wikipediaPageUrl = true && this.isSetWikipediaPageUrl();
		boolean thatPresent_wikipediaPageUrl = true && that.isSetWikipediaPageUrl();
		if (thisPresent_wikipediaPageUrl || thatPresent_wikipediaPageUrl) {
			if (!(thisPresent_wikipediaPageUrl && thatPresent_wikipediaPageUrl)) {
				return false;
			}
			if (!this.wikipediaPageUrl.equals(that.wikipediaPageUrl)) {
				return false;
			}
		}

		boolean thisPresent_manualPageUrl = true && this.isSetManualPageUrl();
		boolean thatPresent_manualPageUrl = true && that.isSetManualPageUrl();
		if (thisPresent_manualPageUrl || thatPresent_manualPageUrl) {
			if (!(thisPresent_manualPageUrl && thatPresent_manualPageUrl)) {
				return false;
			}
			if (!this.manualPageUrl.equals(that.manualPageUrl)) {
				return false;
			}
		}

		boolean thisPresent_processor = true && this.isSetProcessor();
		boolean thatPresent_processor = true && that.isSetProcessor();
		if (thisPresent_processor || thatPresent_processor) {
			if (!(thisPresent_processor && thatPresent_processor)) {
				return false;
			}
			if (!this.processor.equals(that.processor)) {
				return false;
			}
		}

		boolean thisPresent_gpu = true && this.isSetGpu();
		boolean thatPresent_gpu = true && that.isSetGpu();
		if (thisPresent_gpu || thatPresent_gpu) {
			if (!(thisPresent_gpu && thatPresent_gpu)) {
				return false;
			}
			if (!this.gpu.equals(that.gpu)) {
				return false;
			}
		}

		boolean thisPresent_ram = true && this.isSetRam();
		boolean thatPresent_ram = true && that.isSetRam();
		if (thisPresent_ram || thatPresent_ram) {
			if (!(thisPresent_ram && thatPresent_ram)) {
				return false;
			}
			if (!this.ram.equals(that.ram)) {
				return false;
			}
		}

		boolean thisPresent_rom = true && this.isSetRom();
		boolean thatPresent_rom = true && that.isSetRom();
		if (thisPresent_rom || thatPresent_rom) {
			if (!(thisPresent_rom && thatPresent_rom)) {
				return false;
			}
			if (!this.rom.equals(that.rom)) {
				return false;
			}
		}

		boolean thisPresent_localIp = true && this.isSetLocalIp();
		boolean thatPresent_localIp = true && that.isSetLocalIp();
		if (thisPresent_localIp || thatPresent_localIp) {
			if (!(thisPresent_localIp && thatPresent_localIp)) {
				return false;
			}
			if (!this.localIp.equals(that.localIp)) {
				return false;
			}
		}

		boolean thisPresent_globalIp = true && this.isSetGlobalIp();
		boolean thatPresent_globalIp = true && that.isSetGlobalIp();
		if (thisPresent_globalIp || thatPresent_globalIp) {
			if (!(thisPresent_globalIp && thatPresent_globalIp)) {
				return false;
			}
			if (!this.globalIp.equals(that.globalIp)) {
				return false;
			}
		}

		// port, like width and height, is compared by value alone.
		boolean thisPresent_port = true;
		boolean thatPresent_port = true;
		if (thisPresent_port || thatPresent_port) {
			if (!(thisPresent_port && thatPresent_port)) {
				return false;
			}
			if (this.port != that.port) {
				return false;
			}
		}

		boolean thisPresent_extendedFields = true && this.isSetExtendedFields();
		boolean thatPresent_extendedFields = true && that.isSetExtendedFields();
		if (thisPresent_extendedFields || thatPresent_extendedFields) {
			if (!(thisPresent_extendedFields && thatPresent_extendedFields)) {
				return false;
			}
			// List equality compares elements pairwise in order, so the same ExtendedField items
			// in another order make the objects unequal.
			if (!this.extendedFields.equals(that.extendedFields)) {
				return false;
			}
		}

		boolean thisPresent_serverLocation = true && this.isSetServerLocation();
		boolean thatPresent_serverLocation = true && that.isSetServerLocation();
		if (thisPresent_serverLocation || thatPresent_serverLocation) {
			if (!(thisPresent_serverLocation && thatPresent_serverLocation)) {
				return false;
			}
			if (!this.serverLocation.equals(that.serverLocation)) {
				return false;
			}
		}

		boolean thisPresent_notAvailableFunctions = true && this.isSetNotAvailableFunctions();
		boolean thatPresent_notAvailableFunctions = true && that.isSetNotAvailableFunctions();
		if (thisPresent_notAvailableFunctions || thatPresent_notAvailableFunctions) {
			if (!(thisPresent_notAvailableFunctions && thatPresent_notAvailableFunctions)) {
				return false;
			}
			if (!this.notAvailableFunctions.equals(that.notAvailableFunctions)) {
				return false;
			}
		}

		boolean thisPresent_webSocketUrl = true && this.isSetWebSocketUrl();
		boolean thatPresent_webSocketUrl = true && that.isSetWebSocketUrl();
		if (thisPresent_webSocketUrl || thatPresent_webSocketUrl) {
			if (!(thisPresent_webSocketUrl && thatPresent_webSocketUrl)) {
				return false;
			}
			if (!this.webSocketUrl.equals(that.webSocketUrl)) {
				return false;
			}
		}

		boolean thisPresent_buildId = true && this.isSetBuildId();
		boolean thatPresent_buildId = true && that.isSetBuildId();
		if (thisPresent_buildId || thatPresent_buildId) {
			if (!(thisPresent_buildId && thatPresent_buildId)) {
				return false;
			}
			if (!this.buildId.equals(that.buildId)) {
				return false;
			}
		}

		boolean thisPresent_imei = true && this.isSetImei();
		boolean thatPresent_imei = true && that.isSetImei();
		if (thisPresent_imei || thatPresent_imei) {
			if (!(thisPresent_imei && thatPresent_imei)) {
				return false;
			}
			if (!this.imei.equals(that.imei)) {
				return false;
			}
		}

		// isSoundAvailable, unlike the ints, honours its presence bit. Unset on one side and set
		// on the other is unequal even if both hold false.
		boolean thisPresent_isSoundAvailable = true && this.isSetIsSoundAvailable();
		boolean thatPresent_isSoundAvailable = true && that.isSetIsSoundAvailable();
		if (thisPresent_isSoundAvailable || thatPresent_isSoundAvailable) {
			if (!(thisPresent_isSoundAvailable && thatPresent_isSoundAvailable)) {
				return false;
			}
			if (this.isSoundAvailable != that.isSoundAvailable) {
				return false;
			}
		}

		// Reached only when every field agrees in presence and value.
		return true;
	}

	@Override
	public int hashCode() {
		// Returns the same constant for every instance. This keeps it consistent with equals,
		// since any two equal objects get equal hash codes.
		return 0;
	}

	@Override
	public int compareTo(DeviceInfo other) {
		// Objects of different runtime classes are ordered by class name, so only same-class pairs
		// reach the field comparisons. A null argument throws NullPointerException at
		// other.getClass().
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;
		DeviceInfo typedOther = (DeviceInfo) other;

		// Each field compares presence first, with false ordered before true, so the object
		// missing a field sorts first: deviceId null here and "x" there gives -1. Values are
		// compared through TBaseHelper only when both sides have the field, and the first nonzero
		// result decides.
		lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(typedOther.isSetDeviceId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDeviceId()) {
			lastComparison = TBaseHelper.compareTo(this.deviceId, typedOther.deviceId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetModelName()).compareTo(typedOther.isSetModelName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetModelName()) {
			lastComparison = TBaseHelper.compareTo(this.modelName, typedOther.modelName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBoardName()).compareTo(typedOther.isSetBoardName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBoardName()) {
			lastComparison = TBaseHelper.compareTo(this.boardName, typedOther.boardName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAndroidVersion()).compareTo(typedOther.isSetAndroidVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAndroidVersion()) {
			lastComparison = TBaseHelper.compareTo(this.androidVersion, typedOther.androidVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetProductName()).compareTo(typedOther.isSetProductName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetProductName()) {
			lastComparison = TBaseHelper.compareTo(this.productName, typedOther.productName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSubDomainName()).compareTo(typedOther.isSetSubDomainName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSubDomainName()) {
			lastComparison = TBaseHelper.compareTo(this.subDomainName, typedOther.subDomainName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetReleaseDay()).compareTo(typedOther.isSetReleaseDay());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReleaseDay()) {
			lastComparison = TBaseHelper.compareTo(this.releaseDay, typedOther.releaseDay);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// width is compared here by its presence bit before its value, so an unset width orders
		// before a set one whatever the two values are.
		lastComparison = Boolean.valueOf(isSetWidth()).compareTo(typedOther.isSetWidth());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWidth()) {
			lastComparison = TBaseHelper.compareTo(this.width, typedOther.width);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetHeight()).compareTo(typedOther.isSetHeight());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetHeight()) {
			lastComparison = TBaseHelper.compareTo(this.height, typedOther.height);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCarrier()).compareTo(typedOther.isSetCarrier());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCarrier()) {
			lastComparison = TBaseHelper.compareTo(this.carrier, typedOther.carrier);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetManufacturer()).compareTo(typedOther.isSetManufacturer());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetManufacturer()) {
			lastComparison = TBaseHelper.compareTo(this.manufacturer, typedOther.manufacturer);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCarrierPageUrl()).compareTo(typedOther.isSetCarrierPageUrl());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCarrierPageUrl()) {
			lastComparison = TBaseHelper.compareTo(this.carrierPageUrl, typedOther.carrierPageUrl);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetManufacturerPageUrl()).compareTo(typedOther.isSetManufacturerPageUrl());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetManufacturerPageUrl()) {
			lastComparison = TBaseHelper.compareTo(this.manufacturerPageUrl, typedOther.manufacturerPageUrl);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWikipediaPageUrl()).compareTo(typedOther.isSetWikipediaPageUrl());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWikipediaPageUrl()) {
			lastComparison = TBaseHelper.compareTo(this.wikipediaPageUrl, typedOther.wikipediaPageUrl);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetManualPageUrl()).compareTo(typedOther.isSetManualPageUrl());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetManualPageUrl()) {
			lastComparison = TBaseHelper.compareTo(this.manualPageUrl, typedOther.manualPageUrl);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetProcessor()).compareTo(typedOther.isSetProcessor());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetProcessor()) {
			lastComparison = TBaseHelper.compareTo(this.processor, typedOther.processor);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetGpu()).compareTo(typedOther.isSetGpu());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetGpu()) {
			lastComparison = TBaseHelper.compareTo(this.gpu, typedOther.gpu);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRam()).compareTo(typedOther.isSetRam());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRam()) {
			lastComparison = TBaseHelper.compareTo(this.ram, typedOther.ram);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRom()).compareTo(typedOther.isSetRom());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRom()) {
			lastComparison = TBaseHelper.compareTo(this.rom, typedOther.rom);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetLocalIp()).compareTo(typedOther.isSetLocalIp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetLocalIp()) {
			lastComparison = TBaseHelper.compareTo(this.localIp, typedOther.localIp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetGlobalIp()).compareTo(typedOther.isSetGlobalIp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetGlobalIp()) {
			lastComparison = TBaseHelper.compareTo(this.globalIp, typedOther.globalIp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// port follows the same bit-first rule as width and height.
		lastComparison = Boolean.valueOf(isSetPort()).compareTo(typedOther.isSetPort());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPort()) {
			lastComparison = TBaseHelper.compareTo(this.port, typedOther.port);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetExtendedFields()).compareTo(typedOther.isSetExtendedFields());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetExtendedFields()) {
			lastComparison = TBaseHelper.compareTo(this.extendedFields, typedOther.extendedFields);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetServerLocation()).compareTo(typedOther.isSetServerLocation());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetServerLocation()) {
			lastComparison = TBaseHelper.compareTo(this.serverLocation, typedOther.serverLocation);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetNotAvailableFunctions()).compareTo(typedOther.isSetNotAvailableFunctions());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetNotAvailableFunctions()) {
			lastComparison = TBaseHelper.compareTo(this.notAvailableFunctions, typedOther.notAvailableFunctions);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetWebSocketUrl()).compareTo(typedOther.isSetWebSocketUrl());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetWebSocketUrl()) {
			lastComparison = TBaseHelper.compareTo(this.webSocketUrl, typedOther.webSocketUrl);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBuildId()).compareTo(typedOther.isSetBuildId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBuildId()) {
			lastComparison = TBaseHelper.compareTo(this.buildId, typedOther.buildId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetImei()).compareTo(typedOther.isSetImei());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetImei()) {
			lastComparison = TBaseHelper.compareTo(this.imei, typedOther.imei);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetIsSoundAvailable()).compareTo(typedOther.isSetIsSoundAvailable());
		if (lastComparison != 0) {
			return lastComparison;
		}
		// isSoundAvailable values are compared only when both sides have bit 3 set.
		if (isSetIsSoundAvailable()) {
			lastComparison = TBaseHelper.compareTo(this.isSoundAvailable, typedOther.isSoundAvailable);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Zero only when every field matches in both presence and value.
		return 0;
	}

	@Override
	public _Fields fieldForId(int fieldId) {
		// Returns null for unknown ids rather than throwing.
		return _Fields.findByThriftId(fieldId);
	}

	@Override
	public void read(TProtocol iprot) throws TException {
		TField field;
		// Reads fields one at a time until the STOP marker, in whatever order the stream sends
		// them. Nothing is cleared first, so a field absent from the stream keeps the value this
		// object already held; read into a fresh instance to get defaults for missing fields.
		iprot.readStructBegin();
		while (true) {
			field = iprot.readFieldBegin();
			// STOP marks the end of this struct's fields; the loop ends without reading a value.
			if (field.type == TType.STOP) {
				break;
			}
			// Dispatch uses only the numeric id from the field header.
			switch (field.id) {
			case 1: // DEVICE_ID
				// A known id with an unexpected wire type is skipped rather than rejected, leaving
				// the field untouched.
				if (field.type == TType.STRING) {
					this.deviceId = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 2: // MODEL_NAME
				if (field.type == TType.STRING) {
					this.modelName = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 3: // BOARD_NAME
				if (field.type == TType.STRING) {
					this.boardName = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 4: // ANDROID_VERSION
				if (field.type == TType.STRING) {
					this.androidVersion = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 5: // PRODUCT_NAME
				if (field.type == TType.STRING) {
					this.productName = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 6: // SUB_DOMAIN_NAME
				if (field.type == TType.STRING) {
					this.subDomainName = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 7: // RELEASE_DAY
				if (field.type == TType.STRUCT) {
					// A new YearMonthDay is created before reading, so any previous object is
					// replaced rather than filled in.
					this.releaseDay = new YearMonthDay();
					this.releaseDay.read(iprot);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 8: // WIDTH
				if (field.type == TType.I32) {
					this.width = iprot.readI32();
					// Primitive reads must also set their presence bit, since the value alone
					// cannot mark them present.
					setWidthIsSet(true);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 9: // HEIGHT
				if (field.type == TType.I32) {
					this.height = iprot.readI32();
					setHeightIsSet(true);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 10: // CARRIER
				if (field.type == TType.STRING) {
					this.carrier = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 11: // MANUFACTURER
				if (field.type == TType.STRING) {
					this.manufacturer = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 12: // CARRIER_PAGE_URL
				if (field.type == TType.STRING) {
					this.carrierPageUrl = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 13: // MANUFACTURER_PAGE_URL
				if (field.type == TType.STRING) {
					this.manufacturerPageUrl = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 14: // WIKIPEDIA_PAGE_URL
				if (field.type == TType.STRING) {
					this.wikipediaPageUrl = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 15: // MANUAL_PAGE_URL
				if (field.type == TType.STRING) {
					this.manualPageUrl = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 16: // PROCESSOR
				if (field.type == TType.STRING) {
					this.processor = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 17: // GPU
				if (field.type == TType.STRING) {
					this.gpu = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 18: // RAM
				if (field.type == TType.STRING) {
					this.ram = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 19: // ROM
				if (field.type == TType.STRING) {
					this.rom = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 20: // LOCAL_IP
				if (field.type == TType.STRING) {
					this.localIp = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 21: // GLOBAL_IP
				if (field.type == TType.STRING) {
					this.globalIp = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 22: // PORT
				if (field.type == TType.I32) {
					this.port = iprot.readI32();
					setPortIsSet(true);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 23: // EXTENDED_FIELDS
				if (field.type == TType.LIST) {
					{
						// The list header gives the element count, which both sizes the ArrayList
						// and bounds the loop; each element is read as an ExtendedField struct. A
						// count of 0 yields an empty list that still counts as present.
						TList _list0 = iprot.readListBegin();
						this.extendedFields = new ArrayList<ExtendedField>(_list0.size);
						for (int _i1 = 0; _i1 < _list0.size; ++_i1) {
							ExtendedField _elem2;
							_elem2 = new ExtendedField();
							_elem2.read(iprot);
							this.extendedFields.add(_elem2);
						}
						// Closes the list, matching readListBegin.
						iprot.readListEnd();
					}
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 24: // SERVER_LOCATION
				if (field.type == TType.STRING) {
					this.serverLocation = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 25: // NOT_AVAILABLE_FUNCTIONS
				if (field.type == TType.STRING) {
					this.notAvailableFunctions = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 26: // WEB_SOCKET_URL
				if (field.type == TType.STRING) {
					this.webSocketUrl = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 27: // BUILD_ID
				if (field.type == TType.STRING) {
					this.buildId = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 28: // IMEI
				if (field.type == TType.STRING) {
					this.imei = iprot.readString();
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			case 29: // IS_SOUND_AVAILABLE
				if (field.type == TType.BOOL) {
					this.isSoundAvailable = iprot.readBool();
					setIsSoundAvailableIsSet(true);
				} else {
					TProtocolUtil.skip(iprot, field.type);
				}
				break;
			// Ids this class does not define are skipped, so a sender with extra fields can still
			// be read and the remaining known fields decoded.
			default:
				TProtocolUtil.skip(iprot, field.type);
			}
			// Closes each field, matching the readFieldBegin at the top of the loop.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();

		// validate runs after the whole struct has been read; at present it checks nothing.
		validate();
	}

	@Override
	public void write(TProtocol oprot) throws TException {
		// validate runs before anything is emitted, so a failing check would leave the output
		// untouched.
		validate();

		// Fields go out in id order. A null reference is left out entirely, and the reader then
		// sees that field as absent.
		oprot.writeStructBegin(STRUCT_DESC);
		if (this.deviceId != null) {
			oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
			oprot.writeString(this.deviceId);
			oprot.writeFieldEnd();
		}
		if (this.modelName != null) {
			oprot.writeFieldBegin(MODEL_NAME_FIELD_DESC);
			oprot.writeString(this.modelName);
			oprot.writeFieldEnd();
		}
		if (this.boardName != null) {
			oprot.writeFieldBegin(BOARD_NAME_FIELD_DESC);
			oprot.writeString(this.boardName);
			oprot.writeFieldEnd();
		}
		if (this.androidVersion != null) {
			oprot.writeFieldBegin(ANDROID_VERSION_FIELD_DESC);
			oprot.writeString(this.androidVersion);
			oprot.writeFieldEnd();
		}
		if (this.productName != null) {
			oprot.writeFieldBegin(PRODUCT_NAME_FIELD_DESC);
			oprot.writeString(this.productName);
			oprot.writeFieldEnd();
		}
		if (this.subDomainName != null) {
			oprot.writeFieldBegin(SUB_DOMAIN_NAME_FIELD_DESC);
			oprot.writeString(this.subDomainName);
			oprot.writeFieldEnd();
		}
		if (this.releaseDay != null) {
			oprot.writeFieldBegin(RELEASE_DAY_FIELD_DESC);
			this.releaseDay.write(oprot);
			oprot.writeFieldEnd();
		}
		// width and height are always written, even when their bits are clear. Because read sets
		// the bits on arrival, both count as present after a round trip even if they were unset
		// here.
		oprot.writeFieldBegin(WIDTH_FIELD_DESC);
		oprot.writeI32(this.width);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(HEIGHT_FIELD_DESC);
		oprot.writeI32(this.height);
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
		if (this.carrierPageUrl != null) {
			oprot.writeFieldBegin(CARRIER_PAGE_URL_FIELD_DESC);
			oprot.writeString(this.carrierPageUrl);
			oprot.writeFieldEnd();
		}
		if (this.manufacturerPageUrl != null) {
			oprot.writeFieldBegin(MANUFACTURER_PAGE_URL_FIELD_DESC);
			oprot.writeString(this.manufacturerPageUrl);
			oprot.writeFieldEnd();
		}
		if (this.wikipediaPageUrl != null) {
			oprot.writeFieldBegin(WIKIPEDIA_PAGE_URL_FIELD_DESC);
			oprot.writeString(this.wikipediaPageUrl);
			oprot.writeFieldEnd();
		}
		if (this.manualPageUrl != null) {
			oprot.writeFieldBegin(MANUAL_PAGE_URL_FIELD_DESC);
			oprot.writeString(this.manualPageUrl);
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
		if (this.localIp != null) {
			oprot.writeFieldBegin(LOCAL_IP_FIELD_DESC);
			oprot.writeString(this.localIp);
			oprot.writeFieldEnd();
		}
		if (this.globalIp != null) {
			oprot.writeFieldBegin(GLOBAL_IP_FIELD_DESC);
			oprot.writeString(this.globalIp);
			oprot.writeFieldEnd();
		}
		// port is always written too, so it also arrives as present.
		oprot.writeFieldBegin(PORT_FIELD_DESC);
		oprot.writeI32(this.port);
		oprot.writeFieldEnd();
		if (this.extendedFields != null) {
			// The inner isSet test is the same non-null check as the outer one, so an empty list
			// is still written, with a count of 0.
			if (isSetExtendedFields()) {
				oprot.writeFieldBegin(EXTENDED_FIELDS_FIELD_DESC);
				{
					// The header declares STRUCT elements and the current size, and then each
					// element writes itself.
					oprot.writeListBegin(new TList(TType.STRUCT, this.extendedFields.size()));
					for (ExtendedField _iter3 : this.extendedFields) {
						_iter3.write(oprot);
					}
					oprot.writeListEnd();
				}
				oprot.writeFieldEnd();
			}
		}
		if (this.serverLocation != null) {
			oprot.writeFieldBegin(SERVER_LOCATION_FIELD_DESC);
			oprot.writeString(this.serverLocation);
			oprot.writeFieldEnd();
		}
		if (this.notAvailableFunctions != null) {
			oprot.writeFieldBegin(NOT_AVAILABLE_FUNCTIONS_FIELD_DESC);
			oprot.writeString(this.notAvailableFunctions);
			oprot.writeFieldEnd();
		}
		if (this.webSocketUrl != null) {
			if (isSetWebSocketUrl()) {
				oprot.writeFieldBegin(WEB_SOCKET_URL_FIELD_DESC);
				oprot.writeString(this.webSocketUrl);
				oprot.writeFieldEnd();
			}
		}
		if (this.buildId != null) {
			oprot.writeFieldBegin(BUILD_ID_FIELD_DESC);
			oprot.writeString(this.buildId);
			oprot.writeFieldEnd();
		}
		if (this.imei != null) {
			oprot.writeFieldBegin(IMEI_FIELD_DESC);
			oprot.writeString(this.imei);
			oprot.writeFieldEnd();
		}
		// isSoundAvailable is written only when its bit is set, so an unset value is absent on the
		// wire rather than sent as false.
		if (isSetIsSoundAvailable()) {
			oprot.writeFieldBegin(IS_SOUND_AVAILABLE_FIELD_DESC);
			oprot.writeBool(this.isSoundAvailable);
			oprot.writeFieldEnd();
		}
		// The STOP marker ends the field sequence that read loops over.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString() {
		// Lists fields in id order as name:value and prints null for absent references. The three
		// OPTIONAL fields appear only when present, while the ints are printed whether or not
		// their bits are set. For example, a fresh instance starts "DeviceInfo(deviceId:null,
		// modelName:null".
		StringBuilder sb = new StringBuilder("DeviceInfo(");
		boolean first = true;

		sb.append("deviceId:");
		if (this.deviceId == null) {
			sb.append("null");
		} else {
			sb.append(this.deviceId);
		}
		// first becomes false after the first field, so every later field is preceded by a comma
		// and space.
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("modelName:");
		if (this.modelName == null) {
			sb.append("null");
		} else {
			sb.append(this.modelName);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("boardName:");
		if (this.boardName == null) {
			sb.append("null");
		} else {
			sb.append(this.boardName);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("androidVersion:");
		if (this.androidVersion == null) {
			sb.append("null");
		} else {
			sb.append(this.androidVersion);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("productName:");
		if (this.productName == null) {
			sb.append("null");
		} else {
			sb.append(this.productName);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("subDomainName:");
		if (this.subDomainName == null) {
			sb.append("null");
		} else {
			sb.append(this.subDomainName);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("releaseDay:");
		if (this.releaseDay == null) {
			sb.append("null");
		} else {
			// The nested struct is appended through its own toString.
			sb.append(this.releaseDay);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("width:");
		sb.append(this.width);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("height:");
		sb.append(this.height);
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("carrier:");
		if (this.carrier == null) {
			sb.append("null");
		} else {
			sb.append(this.carrier);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("manufacturer:");
		if (this.manufacturer == null) {
			sb.append("null");
		} else {
			sb.append(this.manufacturer);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("carrierPageUrl:");
		if (this.carrierPageUrl == null) {
			sb.append("null");
		} else {
			sb.append(this.carrierPageUrl);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("manufacturerPageUrl:");
		if (this.manufacturerPageUrl == null) {
			sb.append("null");
		} else {
			sb.append(this.manufacturerPageUrl);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("wikipediaPageUrl:");
		if (this.wikipediaPageUrl == null) {
			sb.append("null");
		} else {
			sb.append(this.wikipediaPageUrl);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("manualPageUrl:");
		if (this.manualPageUrl == null) {
			sb.append("null");
		} else {
			sb.append(this.manualPageUrl);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("processor:");
		if (this.processor == null) {
			sb.append("null");
		} else {
			sb.append(this.processor);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("gpu:");
		if (this.gpu == null) {
			sb.append("null");
		} else {
			sb.append(this.gpu);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("ram:");
		if (this.ram == null) {
			sb.append("null");
		} else {
			sb.append(this.ram);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("rom:");
		if (this.rom == null) {
			sb.append("null");
		} else {
			sb.append(this.rom);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("localIp:");
		if (this.localIp == null) {
			sb.append("null");
		} else {
			sb.append(this.localIp);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("globalIp:");
		if (this.globalIp == null) {
			sb.append("null");
		} else {
			sb.append(this.globalIp);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("port:");
		sb.append(this.port);
		first = false;
		// extendedFields is skipped entirely when absent. Inside this branch the list is non-null,
		// because presence means non-null.
		if (isSetExtendedFields()) {
			if (!first)
				sb.append(", ");
			sb.append("extendedFields:");
			if (this.extendedFields == null) {
				sb.append("null");
			} else {
				sb.append(this.extendedFields);
			}
			first = false;
		}
		if (!first)
			sb.append(", ");
		sb.append("serverLocation:");
		if (this.serverLocation == null) {
			sb.append("null");
		} else {
			sb.append(this.serverLocation);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("notAvailableFunctions:");
		if (this.notAvailableFunctions == null) {
			sb.append("null");
		} else {
			sb.append(this.notAvailableFunctions);
		}
		first = false;
		// webSocketUrl is shown only when non-null.
		if (isSetWebSocketUrl()) {
			if (!first)
				sb.append(", ");
			sb.append("webSocketUrl:");
			if (this.webSocketUrl == null) {
				sb.append("null");
			} else {
				sb.append(this.webSocketUrl);
			}
			first = false;
		}
		if (!first)
			sb.append(", ");
		sb.append("buildId:");
		if (this.buildId == null) {
			sb.append("null");
		} else {
			sb.append(this.buildId);
		}
		first = false;
		if (!first)
			sb.append(", ");
		sb.append("imei:");
		if (this.imei == null) {
			sb.append("null");
		} else {
			sb.append(this.imei);
		}
		first = false;
		// isSoundAvailable is shown only when its bit is set; an unset false is omitted.
		if (isSetIsSoundAvailable()) {
			if (!first)
				sb.append(", ");
			sb.append("isSoundAvailable:");
			sb.append(this.isSoundAvailable);
			first = false;
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Holds no checks, since no field is required. read and write both call it, so any rule added
	 * here would apply on both paths.
	 */
	public void validate() throws TException {
	}

	/**
	 * Java serialization writes the struct with the Thrift compact protocol.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Writes only the compact Thrift encoding into the Java stream. Default field
		// serialization is not invoked, so the stream carries no other state for this object.
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException cause) {
			// Wraps the Thrift failure so it fits the IOException that writeObject may throw.
			throw new IOException(cause);
		}
	}

	/**
	 * Java deserialization reads the struct with the Thrift compact protocol.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			// Java deserialization of this class skips its constructors and field initialisers, so
			// the presence vector would otherwise be null; it is created here before read sets
			// bits. BitSet grows on demand, so bits 2 and 3 still fit although the size hint is 1.
			__isset_bit_vector = new BitSet(1);
			// Reads the compact encoding produced by writeObject; both sides must use the same
			// protocol for the bytes to decode.
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException cause) {
			throw new IOException(cause);
		}
	}

}
