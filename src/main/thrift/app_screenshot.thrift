// Local API (the headless server's own protocol): enums and plain structs.

namespace java app.screenshot

enum ErrorCode2 {
  ILLEGAL_ARGUMENT = 1,
  ILLEGAL_STATE = 2,
  NOT_IMPLEMENTED = 3,
  IO = 4,
  INTERNAL = 5,
  AUTHENTICATION_FAILED = 6,
  DEVICE_NOT_FOUND = 7,
  DEVICE_ILLEGAL_STATE = 8,
  DEVICE_OPERATION_FAILED = 9
}

enum DevicePlatform {
  ANDROID = 0,
  IOS = 1
}

enum ImageFormat {
  JPEG = 0
}

enum VideoFormat {
  MOTION_JPEG = 0
}

struct GpsLocation {
  1: double latitude,
  2: double longitude
}

struct ScreenShotResult {
  1: string fileName,
  2: string filePath,
  3: i32 width,
  4: i32 height
}

struct AdbResult {
  1: string adbConnection
}

struct LocaleInfo2 {
  1: string language,
  2: optional string country,
  3: optional string variant
}
