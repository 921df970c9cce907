// On-device Android agents: the types that already exist as hand-kept classes under
// tv/solnetor/cloudtestlab/thrift/device. Only included, never generated.

namespace java tv.solnetor.cloudtestlab.thrift.device

include "lab.thrift"
include "lab_enums_existing.thrift"

enum ScreenMode {
  NORMAL_SCREEN = 0,
  SECURED_SCREEN = 1
}

struct DeviceStates {
  1: lab.DisplayRotation displayRotation,
  2: string topActivity,
  3: string clipboardText,
  4: i32 batteryRatio
}

struct PointerEvent {
  1: lab_enums_existing.PointerEventType type,
  2: i32 x,
  3: i32 y,
  4: optional i64 senderTime,
  5: optional i64 senderUserName,
  6: optional i64 agentTime
}

struct RemoveFilesInExternalStorageResult {
  1: list<string> notRemovedFilePaths
}

struct RemoveGoogleAccountsResult {
  1: list<string> removedGoogleAccounts,
  2: list<string> notRemovedGoogleAccounts
}
