// Lab server protocol: the structs that already exist as hand-kept classes under
// tv/solnetor/cloudtestlab/thrift. Only included, never generated.

namespace java tv.solnetor.cloudtestlab.thrift

include "lab_enums_existing.thrift"
include "lab.thrift"

struct DeviceInfo {
  1: string deviceId,
  2: string modelName,
  3: string boardName,
  4: string androidVersion,
  5: string productName,
  6: string subDomainName,
  7: lab.YearMonthDay releaseDay,
  8: i32 width,
  9: i32 height,
  10: string carrier,
  11: string manufacturer,
  12: string carrierPageUrl,
  13: string manufacturerPageUrl,
  14: string wikipediaPageUrl,
  15: string manualPageUrl,
  16: string processor,
  17: string gpu,
  18: string ram,
  19: string rom,
  20: string localIp,
  21: string globalIp,
  22: i32 port,
  23: optional list<lab.ExtendedField> extendedFields,
  24: string serverLocation,
  25: string notAvailableFunctions,
  26: optional string webSocketUrl,
  27: string buildId,
  28: string imei,
  29: optional bool isSoundAvailable
}

struct DeviceSummary {
  1: string deviceId,
  2: string modelName,
  3: string boardName,
  4: string androidVersion,
  5: string productName,
  6: string subDomainName,
  7: lab.YearMonthDay releaseDay,
  8: i32 width,
  9: i32 height,
  10: string carrier,
  11: string manufacturer,
  12: string carrierPageUrl,
  13: string manufacturerPageUrl,
  14: string wikipediaPageUrl,
  15: string manualPageUrl,
  16: string processor,
  17: string gpu,
  18: string ram,
  19: string rom,
  20: optional list<lab.ExtendedField> extendedFields,
  21: i32 points,
  22: string notAvailableFunctions,
  23: string buildId,
  24: string imei
}

struct DeviceState {
  1: optional lab.DisplayRotation displayRotation,
  2: optional string clipboardText,
  3: optional lab.DeviceMessage deviceMessage,
  4: optional bool securedScreen
}

struct LatestDeviceStatus {
  1: i64 time,
  2: lab.DisplayRotation displayRotation,
  3: string topActivity,
  4: bool rentalTimeExpired,
  5: optional lab.DeviceMessage deviceMessage,
  6: optional string clipboardText
}

struct RentedDevice {
  1: DeviceInfo deviceInfo,
  2: i32 pointsPerUnit,
  3: string userName,
  4: string rentedLoginToken,
  5: string launchedLoginToken,
  6: i64 startTimestamp,
  7: i64 endTimestamp,
  8: i64 remainingMillis,
  9: lab.RentalType rentalType,
  10: lab.ClientType clientType,
  11: optional bool isError
}

struct NotRentedDevice {
  1: DeviceInfo deviceInfo,
  2: i32 pointsPerUnitForPcClient,
  3: i32 pointsPerUnitForWebClient,
  4: optional bool notAvailable
}

struct DeviceStatus {
  1: string deviceId,
  2: bool online,
  3: optional DeviceInfo deviceInfo,
  4: bool listed,
  5: bool maintained,
  6: bool rented,
  7: optional RentedDevice rentedDevice,
  8: string internalStatus
}

struct SkinPack {
  1: i32 dataVersion,
  2: string modelName,
  3: string boardName,
  4: string modelVariantName,
  5: list<lab.Skin> skins
}
