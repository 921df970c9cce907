// Local API: the types that already exist as hand-kept classes under app/screenshot.
// Only included, never generated.

namespace java app.screenshot

include "app_screenshot.thrift"

typedef string DeviceId
typedef i64 Timestamp

enum ServicePort2 {
  MAIN_SERVICE_PORT = 10048,
  DEVICE_SERVICE_PORT = 10049
}

exception ServiceException2 {
  1: required app_screenshot.ErrorCode2 errorCode,
  2: optional string message
}

struct Device {
  1: DeviceId deviceId,
  2: string productName,
  3: app_screenshot.DevicePlatform osType,
  4: string osVersion,
  5: Timestamp releaseDay,
  6: i32 displayWidth,
  7: i32 displayHeight,
  8: string carrier,
  9: string manufacturer,
  10: string processor,
  11: string gpu,
  12: string ram,
  13: string rom
}

struct RecordingResult {
  1: string fileName,
  2: string filePath,
  3: i32 width,
  4: i32 height
}

struct RecordingSettings {
  1: string fileBaseName,
  2: string dirPath,
  3: optional app_screenshot.VideoFormat fileType,
  4: optional double ratioCaptureSize,
  5: optional i32 pixelCaptureSize,
  6: optional bool includeDeviceWindow,
  7: optional bool includePointer
}

struct ScreenShotType {
  1: string fileBaseName,
  2: string dirPath,
  3: optional app_screenshot.ImageFormat fileType,
  4: optional double ratioCaptureSize,
  5: optional i32 pixelCaptureSize,
  6: optional bool includeDeviceWindow
}
