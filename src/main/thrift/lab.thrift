// Lab server protocol: the enums and plain structs the client and the lab server exchange.

namespace java tv.solnetor.cloudtestlab.thrift

include "lab_enums_existing.thrift"

// Multiplexer channel ids, one for each service on a connection.
enum ServiceId {
  LOGIN_SERVICE_ID = 1,
  ACCOUNT_SERVICE_ID = 2,
  RENTAL_SERVICE_ID = 3,
  SKIN_SERVICE_ID = 4,
  ACCOUNT_MANAGEMENT_SERVICE_ID = 5,
  STATUS_SERVICE_ID = 6,
  DEVICE_CONTROL_SERVICE_ID = 7,
  DEVICE_SCREEN_SHOT_SERVICE_ID = 8,
  ADBD_SERVICE_ID = 9
}

// TCP ports of the lab server's side services.
enum ServicePort {
  DEVICE_LIST_SERVER_PORT = 10040,
  SOUND_SERVER_PORT = 10041
}

// 6 and 7 stay free: the point history's ErrorCode2 (same numbering) gives them INVALID_USER
// and TICKET_SHORTAGE.
enum ErrorCode {
  NULL_POINTER = 1,
  ILLEGAL_ARGUMENT = 2,
  ILLEGAL_STATE = 3,
  FAILED = 4,
  NOT_IMPLEMENTED = 5,
  IO = 8
}

// The values are Android's key codes.
enum KeyCode {
  UNKNOWN = 0,
  HOME = 3,
  BACK = 4,
  CALL = 5,
  ENDCALL = 6,
  STAR = 17,
  DPAD_UP = 19,
  DPAD_DOWN = 20,
  DPAD_LEFT = 21,
  DPAD_RIGHT = 22,
  DPAD_CENTER = 23,
  VOLUME_UP = 24,
  VOLUME_DOWN = 25,
  POWER = 26,
  CAMERA = 27,
  ENTER = 66,
  DEL = 67,
  MENU = 82,
  SEARCH = 84
}

enum KeyEventType {
  DOWN = 0,
  UP = 1
}

// Quarter turns: the value is the number of 90 degree steps.
enum DisplayRotation {
  ROTATION_0 = 0,
  ROTATION_90 = 1,
  ROTATION_180 = 2,
  ROTATION_270 = 3
}

enum PixelFormat {
  RGBA_8888 = 1
}

enum LoginStatus {
  OK = 0,
  NG = 1,
  LOCKOUT = 2,
  EXPIRED_PASSWORD = 3
}

enum ListChangedType {
  ADDED = 0,
  REMOVED = 1,
  UPDATED = 2
}

enum AccountRentalType {
  POINT = 0,
  UNLIMITED_PLAN = 1
}

enum CallerType {
  GUI = 0,
  THRIFT_API = 1
}

enum RentalType {
  FREE = 0,
  POINT = 1
}

enum ClientType {
  PC = 0
}

enum DeviceMessageType {
  INFO = 0,
  WARN = 1,
  ERROR = 2
}

enum TransferringResponseType {
  OK = 0
}

// Launcher upgrades on any type but VALID and OLD_VERSION (its default branch).
enum LatestClientInfoType {
  VALID = 0,
  OLD_VERSION = 1,
  INVALID_VERSION = 2
}

// VALID is the status StatusChecker lets through to the server check (its default branch).
enum ClientStatusType {
  VALID = 0,
  OLD_VERSION = 1,
  INVALID_VERSION = 2,
  ENDED = 3
}

enum ServerStatusType {
  WORKING = 0,
  UPDATING = 1,
  URGENT_UPDATING = 2,
  ENDED = 3
}

exception ServiceException {
  1: required ErrorCode errorCode,
  2: optional string message
}

struct LocaleInfo {
  1: string language,
  2: string country,
  3: string variant
}

struct DisplayInfo {
  1: i32 width,
  2: i32 height,
  3: PixelFormat pixelFormat,
  4: double xdpi,
  5: double ydpi
}

struct DisplayArea {
  1: i32 x,
  2: i32 y,
  3: i32 width,
  4: i32 height
}

struct Button {
  1: i32 x,
  2: i32 y,
  3: i32 width,
  4: i32 height,
  5: KeyCode keyCode
}

struct Skin {
  1: lab_enums_existing.SkinType type,
  2: i32 width,
  3: i32 height,
  4: binary background,
  5: DisplayArea displayArea,
  6: list<Button> buttons,
  7: list<KeyCode> hiddenButtons,
  8: bool buttonsOutOfSkin
}

struct YearMonthDay {
  1: i32 year,
  2: i32 month,
  3: i32 day
}

struct ExtendedField {
  1: string id,
  2: string value
}

struct DeviceMessage {
  1: i32 serialId,
  2: DeviceMessageType type,
  3: string title,
  4: string message,
  5: bool modal,
  6: bool fatal
}

struct ScreenShotDiff {
  1: i32 x,
  2: i32 y,
  3: binary jpegData,
  4: i32 width,
  5: i32 height,
  6: i64 timestamp
}

struct CaptureWebPageByWebDriverResult {
  1: binary firstViewImage,
  2: binary fullViewImage
}

struct CanRentResult {
  1: optional string errorMessage,
  2: optional string warningTitle,
  3: optional string warningMessage
}

struct AccountRentalStatus {
  1: AccountRentalType accountRentalType,
  2: i32 points,
  3: i32 maxRentableDeviceNumber
}

struct ChargePlan {
  1: string name,
  2: string orderUrl
}

struct LatestClientInfo {
  1: LatestClientInfoType type,
  2: string downloadUrl,
  3: string jarArchiveUrl,
  4: string jarArchiveChecksum
}

struct ClientStatus {
  1: ClientStatusType type,
  2: string url
}

struct ServerStatus {
  1: ServerStatusType type
}

struct TransferringRequest {
  1: string requestToken,
  2: string deviceId,
  3: string productName,
  4: string userName,
  5: string message
}

struct TransferringResponse {
  1: string requestToken,
  2: string userName,
  3: string message,
  4: TransferringResponseType type
}

// Filled by a device agent; the lab server completes it into a DeviceInfo.
struct DeviceListDevice {
  1: string deviceId,
  2: string modelName,
  3: string boardName,
  4: string androidVersion,
  5: string productName,
  6: string buildId,
  7: string imei,
  8: i32 width,
  9: i32 height,
  10: string carrier,
  11: string ram,
  12: string rom,
  13: optional string localIp,
  14: optional string globalIp,
  15: optional i32 port,
  16: optional string webSocketUrl
}
