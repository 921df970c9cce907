/*
 * Holds one rental record as an Apache Thrift struct that goes on the wire under the name
 * RentedDevice. It has a nested DeviceInfo2, an int, three strings, three longs and a boolean,
 * with field ids 1 to 9. Object fields count as set when non-null, while the five primitive fields
 * record presence in setFieldsBitSet, which the constructors, setters, unset methods, clear and
 * read keep in step. read and write stream the fields through any TProtocol, and Java
 * serialization goes through them with TCompactProtocol. The nested Field enum and FIELD_META_DATA
 * map ids and names to fields so that generic Thrift code can reach values through the TBase
 * methods at the end.
 */
package app.device;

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
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * 端末のレンタル情報
 */
public class RentedDevice2 implements Serializable, Cloneable, TBase {
   /**
    * Struct name emitted by write; it differs from the class name, so peers see RentedDevice.
    */
   private static final TStruct STRUCT_DESC = new TStruct("RentedDevice");

   /**
    * Each descriptor pairs a field name with its wire type and id; the id must agree with the case
    * in read, the Field enum and findByThriftId, or a value written under one id is skipped when
    * read back.
    */
   private static final TField DEVICE_INFO_DESC = new TField("deviceInfo", TType.STRUCT, (short)1);
   private static final TField POINTS_PER_UNIT_DESC = new TField("pointsPerUnit", TType.I32, (short)2);
   private static final TField USER_NAME_DESC = new TField("userName", TType.STRING, (short)3);
   private static final TField RENTED_LOGIN_TOKEN_DESC = new TField("rentedLoginToken", TType.STRING, (short)4);
   private static final TField LAUNCHED_LOGIN_TOKEN_DESC = new TField("launchedLoginToken", TType.STRING, (short)5);
   private static final TField START_TIMESTAMP_DESC = new TField("startTimestamp", TType.I64, (short)6);
   private static final TField END_TIMESTAMP_DESC = new TField("endTimestamp", TType.I64, (short)7);
   private static final TField REMAINING_MILLIS_DESC = new TField("remainingMillis", TType.I64, (short)8);
   private static final TField IS_ERROR_DESC = new TField("isError", TType.BOOL, (short)9);

   /**
    * Presence of deviceInfo and of the three string fields is tracked by nullness alone, not by
    * setFieldsBitSet.
    */
   public DeviceInfo2 deviceInfo; // required
   public int pointsPerUnit; // required

   /**
    * 貸出先のユーザー名
    */
   public String userName; // required
   public String rentedLoginToken; // required
   public String launchedLoginToken; // required

   /**
    * 貸出開始時刻
    */
   public long startTimestamp; // required

   /**
    * 貸出終了予定時刻
    */
   public long endTimestamp; // required

   /**
    * 貸出終了予定まで残り何ミリ秒か
    */
   public long remainingMillis; // required
   public boolean isError; // required
   /**
    * Bit positions in setFieldsBitSet for the five primitive fields, which cannot be null and so
    * need a separate set flag.
    */
   private static final int POINTS_PER_UNIT_ISSET_BIT = 0;
   private static final int START_TIMESTAMP_ISSET_BIT = 1;
   private static final int END_TIMESTAMP_ISSET_BIT = 2;
   private static final int REMAINING_MILLIS_ISSET_BIT = 3;
   private static final int IS_ERROR_ISSET_BIT = 4;
   /**
    * Sized for the five primitive flags; a cleared bit says nothing about the value, which keeps
    * whatever it last held, zero or false on a fresh instance.
    */
   private BitSet setFieldsBitSet = new BitSet(5);

   /**
    * Leaves every object field null and every bit clear, so each isSet method reports false until
    * a setter or read assigns a value.
    */
   public RentedDevice2() {
   }

   /**
    * Marks all five primitive fields as set, while each object field counts as set only if the
    * passed value is non-null; passing a null userName, for example, leaves isSetUserName false.
    */
   public RentedDevice2(
      DeviceInfo2 deviceInfo,
      int pointsPerUnit,
      String userName,
      String rentedLoginToken,
      String launchedLoginToken,
      long startTimestamp,
      long endTimestamp,
      long remainingMillis,
      boolean isError)
   {
      this();
      this.deviceInfo = deviceInfo;
      this.pointsPerUnit = pointsPerUnit;
      setPointsPerUnitIsSet(true);
      this.userName = userName;
      this.rentedLoginToken = rentedLoginToken;
      this.launchedLoginToken = launchedLoginToken;
      this.startTimestamp = startTimestamp;
      setStartTimestampIsSet(true);
      this.endTimestamp = endTimestamp;
      setEndTimestampIsSet(true);
      this.remainingMillis = remainingMillis;
      setRemainingMillisIsSet(true);
      this.isError = isError;
      setIsErrorIsSet(true);
   }

   /**
    * Performs a deep copy on <i>other</i>.
    */
   public RentedDevice2(RentedDevice2 other) {
      // Flags are copied first so the primitive values below carry the same set state as the
      // source.
      setFieldsBitSet.clear();
      setFieldsBitSet.or(other.setFieldsBitSet);
      if (other.isSetDeviceInfo()) {
         // The nested struct is duplicated through DeviceInfo2's copy constructor rather than
         // shared; the strings are shared references, which is enough because String is immutable.
         this.deviceInfo = new DeviceInfo2(other.deviceInfo);
      }
      // Primitive values are copied unconditionally; their set state already came over with the
      // bit set.
      this.pointsPerUnit = other.pointsPerUnit;
      if (other.isSetUserName()) {
         this.userName = other.userName;
      }
      if (other.isSetRentedLoginToken()) {
         this.rentedLoginToken = other.rentedLoginToken;
      }
      if (other.isSetLaunchedLoginToken()) {
         this.launchedLoginToken = other.launchedLoginToken;
      }
      this.startTimestamp = other.startTimestamp;
      this.endTimestamp = other.endTimestamp;
      this.remainingMillis = other.remainingMillis;
      this.isError = other.isError;
   }

   public RentedDevice2 copy() {
      return new RentedDevice2(this);
   }

   /**
    * Returns every field to its default and clears every flag, the same state the no-argument
    * constructor gives.
    */
   @Override
   public void clear() {
      this.deviceInfo = null;
      setPointsPerUnitIsSet(false);
      this.pointsPerUnit = 0;
      this.userName = null;
      this.rentedLoginToken = null;
      this.launchedLoginToken = null;
      setStartTimestampIsSet(false);
      this.startTimestamp = 0;
      setEndTimestampIsSet(false);
      this.endTimestamp = 0;
      setRemainingMillisIsSet(false);
      this.remainingMillis = 0;
      setIsErrorIsSet(false);
      this.isError = false;
   }

   public DeviceInfo2 getDeviceInfo() {
      return this.deviceInfo;
   }

   public RentedDevice2 setDeviceInfo(DeviceInfo2 deviceInfo) {
      this.deviceInfo = deviceInfo;
      return this;
   }

   public void unsetDeviceInfo() {
      this.deviceInfo = null;
   }

   /** Returns true if field deviceInfo is set (has been asigned a value) and false otherwise */
   public boolean isSetDeviceInfo() {
      return this.deviceInfo != null;
   }

   /**
    * Only false has an effect, nulling the field; true cannot mark an object field as set, which
    * only assigning a non-null value does.
    */
   public void setDeviceInfoIsSet(boolean value) {
      if (!value) {
         this.deviceInfo = null;
      }
   }

   public int getPointsPerUnit() {
      return this.pointsPerUnit;
   }

   /**
    * Raises the flag together with the value so that compareTo and isSetField see it as present.
    */
   public RentedDevice2 setPointsPerUnit(int pointsPerUnit) {
      this.pointsPerUnit = pointsPerUnit;
      setPointsPerUnitIsSet(true);
      return this;
   }

   /**
    * Clears only the flag; pointsPerUnit keeps its value, and write, isEqualTo and toString still
    * use that value.
    */
   public void unsetPointsPerUnit() {
      setFieldsBitSet.clear(POINTS_PER_UNIT_ISSET_BIT);
   }

   /** Returns true if field pointsPerUnit is set (has been asigned a value) and false otherwise */
   public boolean isSetPointsPerUnit() {
      return setFieldsBitSet.get(POINTS_PER_UNIT_ISSET_BIT);
   }

   /**
    * Sets or clears the bit without touching the stored value.
    */
   public void setPointsPerUnitIsSet(boolean value) {
      setFieldsBitSet.set(POINTS_PER_UNIT_ISSET_BIT, value);
   }

   /**
    * 貸出先のユーザー名
    */
   public String getUserName() {
      return this.userName;
   }

   /**
    * 貸出先のユーザー名
    */
   public RentedDevice2 setUserName(String userName) {
      this.userName = userName;
      return this;
   }

   public void unsetUserName() {
      this.userName = null;
   }

   /** Returns true if field userName is set (has been asigned a value) and false otherwise */
   public boolean isSetUserName() {
      return this.userName != null;
   }

   public void setUserNameIsSet(boolean value) {
      if (!value) {
         this.userName = null;
      }
   }

   public String getRentedLoginToken() {
      return this.rentedLoginToken;
   }

   public RentedDevice2 setRentedLoginToken(String rentedLoginToken) {
      this.rentedLoginToken = rentedLoginToken;
      return this;
   }

   public void unsetRentedLoginToken() {
      this.rentedLoginToken = null;
   }

   /** Returns true if field rentedLoginToken is set (has been asigned a value) and false otherwise */
   public boolean isSetRentedLoginToken() {
      return this.rentedLoginToken != null;
   }

   public void setRentedLoginTokenIsSet(boolean value) {
      if (!value) {
         this.rentedLoginToken = null;
      }
   }

   public String getLaunchedLoginToken() {
      return this.launchedLoginToken;
   }

   public RentedDevice2 setLaunchedLoginToken(String launchedLoginToken) {
      this.launchedLoginToken = launchedLoginToken;
      return this;
   }

   public void unsetLaunchedLoginToken() {
      this.launchedLoginToken = null;
   }

   /** Returns true if field launchedLoginToken is set (has been asigned a value) and false otherwise */
   public boolean isSetLaunchedLoginToken() {
      return this.launchedLoginToken != null;
   }

   public void setLaunchedLoginTokenIsSet(boolean value) {
      if (!value) {
         this.launchedLoginToken = null;
      }
   }

   /**
    * 貸出開始時刻
    */
   public long getStartTimestamp() {
      return this.startTimestamp;
   }

   /**
    * 貸出開始時刻
    */
   public RentedDevice2 setStartTimestamp(long startTimestamp) {
      this.startTimestamp = startTimestamp;
      setStartTimestampIsSet(true);
      return this;
   }

   /**
    * As with the other primitive fields, unsetting leaves startTimestamp holding its old number.
    */
   public void unsetStartTimestamp() {
      setFieldsBitSet.clear(START_TIMESTAMP_ISSET_BIT);
   }

   /** Returns true if field startTimestamp is set (has been asigned a value) and false otherwise */
   public boolean isSetStartTimestamp() {
      return setFieldsBitSet.get(START_TIMESTAMP_ISSET_BIT);
   }

   public void setStartTimestampIsSet(boolean value) {
      setFieldsBitSet.set(START_TIMESTAMP_ISSET_BIT, value);
   }

   /**
    * 貸出終了予定時刻
    */
   public long getEndTimestamp() {
      return this.endTimestamp;
   }

   /**
    * 貸出終了予定時刻
    */
   public RentedDevice2 setEndTimestamp(long endTimestamp) {
      this.endTimestamp = endTimestamp;
      setEndTimestampIsSet(true);
      return this;
   }

   public void unsetEndTimestamp() {
      setFieldsBitSet.clear(END_TIMESTAMP_ISSET_BIT);
   }

   /** Returns true if field endTimestamp is set (has been asigned a value) and false otherwise */
   public boolean isSetEndTimestamp() {
      return setFieldsBitSet.get(END_TIMESTAMP_ISSET_BIT);
   }

   public void setEndTimestampIsSet(boolean value) {
      setFieldsBitSet.set(END_TIMESTAMP_ISSET_BIT, value);
   }

   /**
    * 貸出終了予定まで残り何ミリ秒か
    */
   public long getRemainingMillis() {
      return this.remainingMillis;
   }

   /**
    * 貸出終了予定まで残り何ミリ秒か
    */
   public RentedDevice2 setRemainingMillis(long remainingMillis) {
      this.remainingMillis = remainingMillis;
      setRemainingMillisIsSet(true);
      return this;
   }

   public void unsetRemainingMillis() {
      setFieldsBitSet.clear(REMAINING_MILLIS_ISSET_BIT);
   }

   /** Returns true if field remainingMillis is set (has been asigned a value) and false otherwise */
   public boolean isSetRemainingMillis() {
      return setFieldsBitSet.get(REMAINING_MILLIS_ISSET_BIT);
   }

   public void setRemainingMillisIsSet(boolean value) {
      setFieldsBitSet.set(REMAINING_MILLIS_ISSET_BIT, value);
   }

   /**
    * Returns the stored value whether or not its flag is set; a fresh instance returns false.
    */
   public boolean isError() {
      return this.isError;
   }

   public RentedDevice2 setIsError(boolean isError) {
      this.isError = isError;
      setIsErrorIsSet(true);
      return this;
   }

   public void unsetIsError() {
      setFieldsBitSet.clear(IS_ERROR_ISSET_BIT);
   }

   /** Returns true if field isError is set (has been asigned a value) and false otherwise */
   public boolean isSetIsError() {
      return setFieldsBitSet.get(IS_ERROR_ISSET_BIT);
   }

   public void setIsErrorIsSet(boolean value) {
      setFieldsBitSet.set(IS_ERROR_ISSET_BIT, value);
   }

   /**
    * Null unsets the field; any other value is cast to that field's type, so a mismatched type
    * such as a Long for POINTS_PER_UNIT raises ClassCastException. Boxed numbers are unboxed by
    * the primitive setters, which also raise the flag.
    */
   @SuppressWarnings({"incomplete-switch", "WeakerAccess"})
   public void setField(Field field, Object value) {
      switch (field) {
      case DEVICE_INFO:
         if (value == null) {
            unsetDeviceInfo();
         } else {
            setDeviceInfo((DeviceInfo2)value);
         }
         break;

      case POINTS_PER_UNIT:
         if (value == null) {
            unsetPointsPerUnit();
         } else {
            setPointsPerUnit((Integer)value);
         }
         break;

      case USER_NAME:
         if (value == null) {
            unsetUserName();
         } else {
            setUserName((String)value);
         }
         break;

      case RENTED_LOGIN_TOKEN:
         if (value == null) {
            unsetRentedLoginToken();
         } else {
            setRentedLoginToken((String)value);
         }
         break;

      case LAUNCHED_LOGIN_TOKEN:
         if (value == null) {
            unsetLaunchedLoginToken();
         } else {
            setLaunchedLoginToken((String)value);
         }
         break;

      case START_TIMESTAMP:
         if (value == null) {
            unsetStartTimestamp();
         } else {
            setStartTimestamp((Long)value);
         }
         break;

      case END_TIMESTAMP:
         if (value == null) {
            unsetEndTimestamp();
         } else {
            setEndTimestamp((Long)value);
         }
         break;

      case REMAINING_MILLIS:
         if (value == null) {
            unsetRemainingMillis();
         } else {
            setRemainingMillis((Long)value);
         }
         break;

      case IS_ERROR:
         if (value == null) {
            unsetIsError();
         } else {
            setIsError((Boolean)value);
         }
         break;

      }
   }

   /**
    * Primitive fields come back boxed and object fields as stored, possibly null; a null field
    * argument throws NullPointerException from the switch.
    */
   @SuppressWarnings({"UnnecessaryBoxing", "IncomprehensibleSwitch", "WeakerAccess"})
   public Object getField(Field field) {
      switch (field) {
      case DEVICE_INFO:
         return getDeviceInfo();

      case POINTS_PER_UNIT:
         return new Integer(getPointsPerUnit());

      case USER_NAME:
         return getUserName();

      case RENTED_LOGIN_TOKEN:
         return getRentedLoginToken();

      case LAUNCHED_LOGIN_TOKEN:
         return getLaunchedLoginToken();

      case START_TIMESTAMP:
         return new Long(getStartTimestamp());

      case END_TIMESTAMP:
         return new Long(getEndTimestamp());

      case REMAINING_MILLIS:
         return new Long(getRemainingMillis());

      case IS_ERROR:
         return new Boolean(isError());

      }
      // Reached only for a constant not covered above; all nine constants are covered.
      throw new IllegalStateException();
   }

   /** Returns true if field corresponding to fieldID is set (has been asigned a value) and false otherwise */
   @SuppressWarnings({"WeakerAccess", "IncomprehensibleSwitch"})
   public boolean isSetField(Field field) {
      // Turns a null argument into IllegalArgumentException rather than the NullPointerException
      // the switch would raise.
      if (field == null) {
         throw new IllegalArgumentException();
      }

      switch (field) {
      case DEVICE_INFO:
         return isSetDeviceInfo();
      case POINTS_PER_UNIT:
         return isSetPointsPerUnit();
      case USER_NAME:
         return isSetUserName();
      case RENTED_LOGIN_TOKEN:
         return isSetRentedLoginToken();
      case LAUNCHED_LOGIN_TOKEN:
         return isSetLaunchedLoginToken();
      case START_TIMESTAMP:
         return isSetStartTimestamp();
      case END_TIMESTAMP:
         return isSetEndTimestamp();
      case REMAINING_MILLIS:
         return isSetRemainingMillis();
      case IS_ERROR:
         return isSetIsError();
      }
      throw new IllegalStateException();
   }

   @Override
   public boolean equals(Object that) {
      // Delegates to isEqualTo for any RentedDevice2, subclasses included because of instanceof.
      if (that == null)
         return false;
      if (that instanceof RentedDevice2)
         return this.isEqualTo((RentedDevice2)that);
      return false;
   }

   @SuppressWarnings("RedundantIfStatement")
   public boolean isEqualTo(RentedDevice2 that) {
      if (that == null)
         return false;

      // The leading true && has no effect; presence of an object field is its nullness. Two nulls
      // count as equal, one null and one non-null as different.
      boolean this_present_deviceInfo = true && this.isSetDeviceInfo();
      boolean that_present_deviceInfo = true && that.isSetDeviceInfo();
      if (this_present_deviceInfo || that_present_deviceInfo) {
         if (!(this_present_deviceInfo && that_present_deviceInfo))
            return false;
         // Nested equality is decided field by field by DeviceInfo2.equals(DeviceInfo2).
         if (!this.deviceInfo.equals(that.deviceInfo))
            return false;
      }

      // Primitive fields are treated as always present, so values are compared even when the set
      // flags differ; two objects with pointsPerUnit 0, one set and one unset, are equal here but
      // compareTo ranks them apart.
      boolean this_present_pointsPerUnit = true;
      boolean that_present_pointsPerUnit = true;
      if (this_present_pointsPerUnit || that_present_pointsPerUnit) {
         if (!(this_present_pointsPerUnit && that_present_pointsPerUnit))
            return false;
         if (this.pointsPerUnit != that.pointsPerUnit)
            return false;
      }

      boolean this_present_userName = true && this.isSetUserName();
      boolean that_present_userName = true && that.isSetUserName();
      if (this_present_userName || that_present_userName) {
         if (!(this_present_userName && that_present_userName))
            return false;
         if (!this.userName.equals(that.userName))
            return false;
      }

      boolean this_present_rentedLoginToken = true && this.isSetRentedLoginToken();
      boolean that_present_rentedLoginToken = true && that.isSetRentedLoginToken();
      if (this_present_rentedLoginToken || that_present_rentedLoginToken) {
         if (!(this_present_rentedLoginToken && that_present_rentedLoginToken))
            return false;
         if (!this.rentedLoginToken.equals(that.rentedLoginToken))
            return false;
      }

      boolean this_present_launchedLoginToken = true && this.isSetLaunchedLoginToken();
      boolean that_present_launchedLoginToken = true && that.isSetLaunchedLoginToken();
      if (this_present_launchedLoginToken || that_present_launchedLoginToken) {
         if (!(this_present_launchedLoginToken && that_present_launchedLoginToken))
            return false;
         if (!this.launchedLoginToken.equals(that.launchedLoginToken))
            return false;
      }

      boolean this_present_startTimestamp = true;
      boolean that_present_startTimestamp = true;
      if (this_present_startTimestamp || that_present_startTimestamp) {
         if (!(this_present_startTimestamp && that_present_startTimestamp))
            return false;
         if (this.startTimestamp != that.startTimestamp)
            return false;
      }

      boolean this_present_endTimestamp = true;
      boolean that_present_endTimestamp = true;
      if (this_present_endTimestamp || that_present_endTimestamp) {
         if (!(this_present_endTimestamp && that_present_endTimestamp))
            return false;
         if (this.endTimestamp != that.endTimestamp)
            return false;
      }

      boolean this_present_remainingMillis = true;
      boolean that_present_remainingMillis = true;
      if (this_present_remainingMillis || that_present_remainingMillis) {
         if (!(this_present_remainingMillis && that_present_remainingMillis))
            return false;
         if (this.remainingMillis != that.remainingMillis)
            return false;
      }

      boolean this_present_isError = true;
      boolean that_present_isError = true;
      if (this_present_isError || that_present_isError) {
         if (!(this_present_isError && that_present_isError))
            return false;
         if (this.isError != that.isError)
            return false;
      }

      return true;
   }

   /**
    * Gives one value for every instance, which is consistent with equals for any field values;
    * every instance lands in the same bucket of a hash-based collection, which then relies on
    * equals.
    */
   @Override
   public int hashCode() {
      return 0;
   }

   /**
    * Orders by class name first, then field by field in id order; for each field the unset side
    * sorts before the set side, and values are compared only when both are set. A null other
    * throws NullPointerException at getClass.
    */
   public int compareTo(RentedDevice2 other) {
      // Since other is typed RentedDevice2, the names differ only when a subclass is involved.
      if (!getClass().equals(other.getClass())) {
         return getClass().getName().compareTo(other.getClass().getName());
      }

      int lastComparison = 0;
      RentedDevice2 typedOther = other;

      // Boolean false sorts before true, so an instance with null deviceInfo compares as less than
      // one with a deviceInfo, whatever its later fields hold.
      lastComparison = Boolean.valueOf(isSetDeviceInfo()).compareTo(typedOther.isSetDeviceInfo());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetDeviceInfo()) {
         // Reached only when both sides are set, since the flags compared equal just above.
         lastComparison = TBaseHelper.compareTo(this.deviceInfo, typedOther.deviceInfo);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetPointsPerUnit()).compareTo(typedOther.isSetPointsPerUnit());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetPointsPerUnit()) {
         // Compares numerically; 5 against 10 gives a negative result and the remaining fields are
         // not looked at.
         lastComparison = TBaseHelper.compareTo(this.pointsPerUnit, typedOther.pointsPerUnit);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetUserName()).compareTo(typedOther.isSetUserName());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetUserName()) {
         lastComparison = TBaseHelper.compareTo(this.userName, typedOther.userName);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetRentedLoginToken()).compareTo(typedOther.isSetRentedLoginToken());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetRentedLoginToken()) {
         lastComparison = TBaseHelper.compareTo(this.rentedLoginToken, typedOther.rentedLoginToken);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetLaunchedLoginToken()).compareTo(typedOther.isSetLaunchedLoginToken());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetLaunchedLoginToken()) {
         lastComparison = TBaseHelper.compareTo(this.launchedLoginToken, typedOther.launchedLoginToken);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetStartTimestamp()).compareTo(typedOther.isSetStartTimestamp());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetStartTimestamp()) {
         lastComparison = TBaseHelper.compareTo(this.startTimestamp, typedOther.startTimestamp);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetEndTimestamp()).compareTo(typedOther.isSetEndTimestamp());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetEndTimestamp()) {
         lastComparison = TBaseHelper.compareTo(this.endTimestamp, typedOther.endTimestamp);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetRemainingMillis()).compareTo(typedOther.isSetRemainingMillis());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetRemainingMillis()) {
         lastComparison = TBaseHelper.compareTo(this.remainingMillis, typedOther.remainingMillis);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      lastComparison = Boolean.valueOf(isSetIsError()).compareTo(typedOther.isSetIsError());
      if (lastComparison != 0) {
         return lastComparison;
      }
      if (isSetIsError()) {
         lastComparison = TBaseHelper.compareTo(this.isError, typedOther.isError);
         if (lastComparison != 0) {
            return lastComparison;
         }
      }
      return 0;
   }

   /**
    * Returns null for any id outside 1 to 9.
    */
   public Field findField(int fieldId) {
      return Field.findByThriftId(fieldId);
   }

   @Override
   public void read(TProtocol iprot) throws TException {
      TField field;
      // Fields are taken in whatever order the stream gives them until the STOP marker; fields
      // absent from the stream keep their current values, since nothing is reset first.
      iprot.readStructBegin();
      while (true) {
         field = iprot.readFieldBegin();
         if (field.type == TType.STOP) {
            break;
         }
         switch (field.id) {
            case 1: // DEVICE_INFO
               if (field.type == TType.STRUCT) {
                  // A fresh DeviceInfo2 is built for each occurrence, so a repeated id replaces
                  // the earlier value rather than merging into it.
                  this.deviceInfo = new DeviceInfo2();
                  this.deviceInfo.read(iprot);
               } else {
                  // A type mismatch skips the value instead of failing, leaving the field
                  // unchanged.
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 2: // POINTS_PER_UNIT
               if (field.type == TType.I32) {
                  this.pointsPerUnit = iprot.readI32();
                  // Reading a primitive also raises its flag; the string cases need no flag since
                  // non-null already marks them set.
                  setPointsPerUnitIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 3: // USER_NAME
               if (field.type == TType.STRING) {
                  this.userName = iprot.readString();
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 4: // RENTED_LOGIN_TOKEN
               if (field.type == TType.STRING) {
                  this.rentedLoginToken = iprot.readString();
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 5: // LAUNCHED_LOGIN_TOKEN
               if (field.type == TType.STRING) {
                  this.launchedLoginToken = iprot.readString();
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 6: // START_TIMESTAMP
               if (field.type == TType.I64) {
                  this.startTimestamp = iprot.readI64();
                  setStartTimestampIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 7: // END_TIMESTAMP
               if (field.type == TType.I64) {
                  this.endTimestamp = iprot.readI64();
                  setEndTimestampIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 8: // REMAINING_MILLIS
               if (field.type == TType.I64) {
                  this.remainingMillis = iprot.readI64();
                  setRemainingMillisIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            case 9: // IS_ERROR
               if (field.type == TType.BOOL) {
                  this.isError = iprot.readBool();
                  setIsErrorIsSet(true);
               } else {
                  TProtocolUtil.skip(iprot, field.type);
               }
               break;
            // Ids this class does not know are skipped, so data written with extra fields still
            // reads.
            default:
               TProtocolUtil.skip(iprot, field.type);
         }
         iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after every field is read; validate has an empty body, so no combination of fields is
      // rejected.
      validate();
   }

   @Override
   public void write(TProtocol oprot) throws TException {
      validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Null object fields are left out of the output, while the primitive fields below are
      // written whatever their flags, so an unset pointsPerUnit goes out as its current value and
      // comes back set after read.
      if (this.deviceInfo != null) {
         oprot.writeFieldBegin(DEVICE_INFO_DESC);
         this.deviceInfo.write(oprot);
         oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(POINTS_PER_UNIT_DESC);
      oprot.writeI32(this.pointsPerUnit);
      oprot.writeFieldEnd();
      if (this.userName != null) {
         oprot.writeFieldBegin(USER_NAME_DESC);
         oprot.writeString(this.userName);
         oprot.writeFieldEnd();
      }
      if (this.rentedLoginToken != null) {
         oprot.writeFieldBegin(RENTED_LOGIN_TOKEN_DESC);
         oprot.writeString(this.rentedLoginToken);
         oprot.writeFieldEnd();
      }
      if (this.launchedLoginToken != null) {
         oprot.writeFieldBegin(LAUNCHED_LOGIN_TOKEN_DESC);
         oprot.writeString(this.launchedLoginToken);
         oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(START_TIMESTAMP_DESC);
      oprot.writeI64(this.startTimestamp);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(END_TIMESTAMP_DESC);
      oprot.writeI64(this.endTimestamp);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(REMAINING_MILLIS_DESC);
      oprot.writeI64(this.remainingMillis);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(IS_ERROR_DESC);
      oprot.writeBool(this.isError);
      oprot.writeFieldEnd();
      // The STOP marker ends the field list and is what ends the loop in read.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
   }

   @Override
   public String toString() {
      // Every field is printed, null object fields as the text null; a fresh instance gives
      // RentedDevice(deviceInfo:null, pointsPerUnit:0, userName:null, and so on. first is set to
      // false after each field, so every later field is preceded by a comma and space.
      StringBuilder sb = new StringBuilder("RentedDevice(");
      boolean first = true;

      sb.append("deviceInfo:");
      if (this.deviceInfo == null) {
         sb.append("null");
      } else {
         // The nested text comes from DeviceInfo2's toString.
         sb.append(this.deviceInfo);
      }
      first = false;
      if (!first) sb.append(", ");
      sb.append("pointsPerUnit:");
      sb.append(this.pointsPerUnit);
      first = false;
      if (!first) sb.append(", ");
      sb.append("userName:");
      if (this.userName == null) {
         sb.append("null");
      } else {
         sb.append(this.userName);
      }
      first = false;
      if (!first) sb.append(", ");
      sb.append("rentedLoginToken:");
      if (this.rentedLoginToken == null) {
         sb.append("null");
      } else {
         sb.append(this.rentedLoginToken);
      }
      first = false;
      if (!first) sb.append(", ");
      sb.append("launchedLoginToken:");
      if (this.launchedLoginToken == null) {
         sb.append("null");
      } else {
         sb.append(this.launchedLoginToken);
      }
      first = false;
      if (!first) sb.append(", ");
      sb.append("startTimestamp:");
      sb.append(this.startTimestamp);
      first = false;
      if (!first) sb.append(", ");
      sb.append("endTimestamp:");
      sb.append(this.endTimestamp);
      first = false;
      if (!first) sb.append(", ");
      sb.append("remainingMillis:");
      sb.append(this.remainingMillis);
      first = false;
      if (!first) sb.append(", ");
      sb.append("isError:");
      sb.append(this.isError);
      first = false;
      sb.append(")");
      return sb.toString();
   }

   /**
    * Called by read after decoding and by write before encoding; its body is empty.
    */
   public void validate() throws TException {
   }

   /**
    * Java serialization stores the fields in compact Thrift encoding instead of default field
    * serialization, wrapping any TException in IOException.
    */
   private void writeObject(ObjectOutputStream out) throws IOException {
      try {
         write(new TCompactProtocol(new TIOStreamTransport(out)));
      } catch (TException te) {
         throw new IOException(te);
      }
   }

   /**
    * The bit set is replaced before reading because no default deserialization or field
    * initializer runs here, so setFieldsBitSet would otherwise be null when read raises a flag;
    * BitSet grows on demand, so a size of 1 still holds all five flags.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      try {
         setFieldsBitSet = new BitSet(1);
         read(new TCompactProtocol(new TIOStreamTransport(in)));
      } catch (TException te) {
         throw new IOException(te);
      }
   }

   /**
    * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
    */
   public enum Field implements TFieldIdEnum {
      /**
       * 貸付中の端末
       */
      DEVICE_INFO((short)1, "deviceInfo"),
      POINTS_PER_UNIT((short)2, "pointsPerUnit"),
      /**
       * 貸出先のユーザー名
       */
      USER_NAME((short)3, "userName"),
      RENTED_LOGIN_TOKEN((short)4, "rentedLoginToken"),
      LAUNCHED_LOGIN_TOKEN((short)5, "launchedLoginToken"),
      /**
       * 貸出開始時刻
       */
      START_TIMESTAMP((short)6, "startTimestamp"),
      /**
       * 貸出終了予定時刻
       */
      END_TIMESTAMP((short)7, "endTimestamp"),
      /**
       * 貸出終了予定まで残り何ミリ秒か
       */
      REMAINING_MILLIS((short)8, "remainingMillis"),
      IS_ERROR((short)9, "isError");

      /**
       * Filled once in the static block below from each constant's field name and used by
       * findByName.
       */
      private static final Map<String, Field> byName = new HashMap<String, Field>();

      static {
         // Runs after all enum constants exist, so every constant is registered.
         for (Field field : EnumSet.allOf(Field.class)) {
            byName.put(field.getFieldName(), field);
         }
      }

      /**
       * Find the Field constant that matches fieldId, or null if its not found.
       */
      public static Field findByThriftId(int fieldId) {
         // Ids 1 to 9 map to the constants in declaration order; any other id gives null.
         switch (fieldId) {
            case 1: // DEVICE_INFO
               return DEVICE_INFO;
            case 2: // POINTS_PER_UNIT
               return POINTS_PER_UNIT;
            case 3: // USER_NAME
               return USER_NAME;
            case 4: // RENTED_LOGIN_TOKEN
               return RENTED_LOGIN_TOKEN;
            case 5: // LAUNCHED_LOGIN_TOKEN
               return LAUNCHED_LOGIN_TOKEN;
            case 6: // START_TIMESTAMP
               return START_TIMESTAMP;
            case 7: // END_TIMESTAMP
               return END_TIMESTAMP;
            case 8: // REMAINING_MILLIS
               return REMAINING_MILLIS;
            case 9: // IS_ERROR
               return IS_ERROR;
            default:
               return null;
         }
      }

      /**
       * Find the Field constant that matches fieldId, throwing an exception
       * if it is not found.
       */
      public static Field findByThriftIdOrThrow(int fieldId) {
         // An unknown id such as 10 raises IllegalArgumentException with the message Field 10
         // doesn't exist!
         Field fields = findByThriftId(fieldId);
         if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
         return fields;
      }

      /**
       * Find the Field constant that matches name, or null if its not found.
       */
      public static Field findByName(String name) {
         // Matches wire names such as userName exactly, case included; an unknown name gives null.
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

   /**
    * Describes each field's name, requirement type and value type for reflective Thrift code;
    * every entry is marked DEFAULT.
    */
   public static final Map<Field, FieldMetaData> FIELD_META_DATA;
   static {
      Map<Field, FieldMetaData> tmpMap = new EnumMap<Field, FieldMetaData>(Field.class);
      // The nested field carries its struct class so metadata users can descend into DeviceInfo2.
      tmpMap.put(Field.DEVICE_INFO, new FieldMetaData("deviceInfo", TFieldRequirementType.DEFAULT,
             new StructMetaData(TType.STRUCT, DeviceInfo2.class)));
      tmpMap.put(Field.POINTS_PER_UNIT, new FieldMetaData("pointsPerUnit", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.I32)));
      tmpMap.put(Field.USER_NAME, new FieldMetaData("userName", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.STRING)));
      tmpMap.put(Field.RENTED_LOGIN_TOKEN, new FieldMetaData("rentedLoginToken", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.STRING)));
      tmpMap.put(Field.LAUNCHED_LOGIN_TOKEN, new FieldMetaData("launchedLoginToken", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.STRING)));
      tmpMap.put(Field.START_TIMESTAMP, new FieldMetaData("startTimestamp", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.I64)));
      tmpMap.put(Field.END_TIMESTAMP, new FieldMetaData("endTimestamp", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.I64)));
      tmpMap.put(Field.REMAINING_MILLIS, new FieldMetaData("remainingMillis", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.I64)));
      tmpMap.put(Field.IS_ERROR, new FieldMetaData("isError", TFieldRequirementType.DEFAULT,
          new FieldValueMetaData(TType.BOOL)));
      // Made read-only before it is published, then registered with FieldMetaData under this
      // class.
      FIELD_META_DATA = Collections.unmodifiableMap(tmpMap);
      FieldMetaData.addStructMetaDataMap(RentedDevice2.class, FIELD_META_DATA);
   }

   /**
    * The TBase methods from here on adapt generic field ids to the typed methods above, returning
    * the same result as copy here.
    */
   @Override
   public TBase deepCopy() {
      return copy();
   }

   /**
    * Each adapter casts its argument to Field, so an id enum from another struct raises
    * ClassCastException.
    */
   @SuppressWarnings("unchecked")
   @Override
   public void setFieldValue(TFieldIdEnum fieldID, Object value) {
      setField((Field)fieldID, value);
   }

   @Override
   public Object getFieldValue(TFieldIdEnum fieldID) {
      return getField((Field)fieldID);
   }

   @Override
   public boolean isSet(TFieldIdEnum fieldID) {
      return isSetField((Field)fieldID);
   }

   @Override
   public TFieldIdEnum fieldForId(int fieldId) {
      return findField(fieldId);
   }

   /**
    * Casts to RentedDevice2 first, so comparing with another type throws ClassCastException before
    * the class-name check in the typed compareTo is reached.
    */
   @Override
   public int compareTo(Object other) {
      return compareTo((RentedDevice2)other);
   }
}
