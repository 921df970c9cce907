// On-device Android agents, reached through adb: the process agent (DeviceService), the
// shell agent that injects input (DeviceProfile) and the checker agent the self-tests read.

namespace java tv.solnetor.cloudtestlab.thrift.device

include "lab.thrift"
include "lab_enums_existing.thrift"
include "device_existing.thrift"

// Device-side TCP ports of the Android agents.
enum AgentPort {
  ANDROID_PROCESS_AGENT_PORT = 6664,
  SHELL_PROCESS_AGENT_PORT = 6665,
  CHECKER_AGENT_PORT = 6666
}

service DeviceService {
  lab.DisplayInfo getDisplayInfo(),
  device_existing.DeviceStates getDeviceStates(),
  void rotate(1: bool isNatural),
  string getTopActivity(),
  bool isWifiConnected(),
  bool enableWifi(1: string ssid, 2: string password),
  bool disableWifi(),
  bool isWifiEnabled(),
  void setTimeZone(1: string timeZone),
  void enableMasterSync(),
  void setClipboardText(1: string text),
  void setLocation(1: double latitude, 2: double longitude) throws (1: lab.ServiceException serviceException),
  void resetDevice(),
  void unlockScreen(),
  void clearNotifications() throws (1: lab.ServiceException serviceException),
  void setBatteryRatio(1: i32 level) throws (1: lab.ServiceException serviceException),
  void turnOffVibrator() throws (1: lab.ServiceException serviceException),
  list<string> getNormalInstalledPackageNames(),
  list<string> getInstalledPackageNames(),
  list<string> getDataClearablePackageNames(),
  i32 getBatteryLevel(),
  string getPlatformName(),
  oneway void kill(),
  device_existing.RemoveGoogleAccountsResult removeGoogleAccounts() throws (1: lab.ServiceException serviceException),
  string getAndroidId() throws (1: lab.ServiceException serviceException),
  device_existing.RemoveFilesInExternalStorageResult removeFilesInExternalStorage() throws (1: lab.ServiceException serviceException),
  string getExternalStorageState(),
  void clearCaches(),
  void clearHistory(),
  void clearWallpaper(),
  void clearRecordsInContentProviders(),
  void setAirplaneMode(1: bool enabled),
  bool isAirplaneModeEnabled() throws (1: lab.ServiceException serviceException),
  void takeScreenshot() throws (1: lab.ServiceException serviceException),
  void pressHome() throws (1: lab.ServiceException serviceException),
  void openUrl(1: string url),
  void typeText(1: string text),
  bool isScreenOn() throws (1: lab.ServiceException serviceException),
  void turnOffBacklight(),
  void resetIdleTimer(),
  void setAutoRotate(1: bool auto) throws (1: lab.ServiceException serviceException),
  bool isAccelerometerRotationEnabled(),
  bool isAccessibilityEnabled() throws (1: lab.ServiceException serviceException),
  bool isDateTimeAutomatic() throws (1: lab.ServiceException serviceException),
  void setSyncEnabled(1: bool enabled) throws (1: lab.ServiceException serviceException),
  list<lab.LocaleInfo> getAvailableLocales() throws (1: lab.ServiceException serviceException),
  void setLocale(1: lab.LocaleInfo info) throws (1: lab.ServiceException serviceException),
  lab.LocaleInfo getLocale() throws (1: lab.ServiceException serviceException),
  i64 getTimeMillis() throws (1: lab.ServiceException serviceException),
  i64 getInternalStorageSize(),
  string getImei(),
  i32 getPid(),
  void muteAllSounds(),
  void setSoundVolume(1: i32 level),
  bool isInstallingUnknownAppsAllowed(),
  void beginTest(),
  void endTest()
}

service DeviceProfile {
  void sendPointerEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x, 3: i32 y),
  void sendMultitouchEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x1, 3: i32 y1, 4: i32 x2, 5: i32 y2),
  void sendKeyEvent(1: lab.KeyEventType type, 2: lab.KeyCode keyCode, 3: i32 metaState),
  void sendKeyCode(1: lab.KeyCode keyCode),
  void typeText(1: string text),
  void setUnknownAppsAllowed(1: bool allowed),
  void clearOwnerProfile(),
  i32 getPid(),
  oneway void kill()
}

service CheckerAgent {
  string nextMessage(),
  void finishActivity(),
  void closeActivity()
}
