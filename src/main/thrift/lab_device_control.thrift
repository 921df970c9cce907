// Lab server protocol: controlling a rented device and taking its screen shots, with the
// Outbound service the client serves on the control connection, and the older device
// controller service.

namespace java tv.solnetor.cloudtestlab.thrift

include "lab.thrift"
include "lab_enums_existing.thrift"
include "lab_existing.thrift"

service TDeviceControlServiceInboundProtocol {
  void connect(1: string clientName, 2: string loginToken, 3: string deviceId, 4: bool primary) throws (1: lab.ServiceException serviceException),
  bool ping() throws (1: lab.ServiceException serviceException),
  oneway void logUserAction(1: string action, 2: string parameter0Name, 3: string parameter0Value, 4: string parameter1Name, 5: string parameter1Value, 6: string parameter2Name, 7: string parameter2Value),
  void setLocaleInfo(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  string getModelName() throws (1: lab.ServiceException serviceException),
  string getBoardName() throws (1: lab.ServiceException serviceException),
  string getAndroidVersion() throws (1: lab.ServiceException serviceException),
  string getBuildId() throws (1: lab.ServiceException serviceException),
  string getImei() throws (1: lab.ServiceException serviceException),
  i32 getDefaultWindowSizeRatio() throws (1: lab.ServiceException serviceException),
  lab.DisplayInfo getDisplayInfo() throws (1: lab.ServiceException serviceException),
  oneway void sendPointerEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x, 3: i32 y),
  oneway void sendKeyEvent(1: lab.KeyEventType type, 2: lab.KeyCode key, 3: i32 repeatCount),
  oneway void sendStringEvent(1: string text),
  oneway void sendMultitouchEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x1, 3: i32 y1, 4: i32 x2, 5: i32 y2),
  void rotate() throws (1: lab.ServiceException serviceException),
  void backToPreviousActivity() throws (1: lab.ServiceException serviceException),
  bool installAndLaunch(1: binary apk) throws (1: lab.ServiceException serviceException),
  string prepareDataUploading() throws (1: lab.ServiceException serviceException),
  void uploadAndAppendData(1: string dataId, 2: binary data) throws (1: lab.ServiceException serviceException),
  void removeData(1: string dataId) throws (1: lab.ServiceException serviceException),
  bool installAndLaunchByData(1: string dataId) throws (1: lab.ServiceException serviceException),
  bool openUrl(1: string url) throws (1: lab.ServiceException serviceException),
  bool setDummyGPSLocation(1: double latitude, 2: double longitude) throws (1: lab.ServiceException serviceException),
  bool isUnsupportedDummyGpsLocationFunction() throws (1: lab.ServiceException serviceException),
  void setWebDriverEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  string openUrlWithWebInspector(1: string serverUrl, 2: string targetUrl) throws (1: lab.ServiceException serviceException),
  bool deleteNormalInstalledPackages() throws (1: lab.ServiceException serviceException),
  bool deleteApplicationData() throws (1: lab.ServiceException serviceException),
  bool doFactoryReset() throws (1: lab.ServiceException serviceException),
  bool setWifiEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  bool isWifiEnabled() throws (1: lab.ServiceException serviceException),
  bool setClientPcImeEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  bool isClientPcImeEnabled() throws (1: lab.ServiceException serviceException),
  oneway void sendDirectInput(1: string text),
  oneway void sendClipboardText(1: string text),
  bool isNotSupportedToCaptureWebPagesByAndroidDriver() throws (1: lab.ServiceException serviceException),
  lab.CaptureWebPageByWebDriverResult captureWebPageByWebDriver(1: string url) throws (1: lab.ServiceException serviceException),
  bool isSoundSupported(1: string text) throws (1: lab.ServiceException serviceException),
  void startWatchingEvents() throws (1: lab.ServiceException serviceException),
  list<lab.LocaleInfo> getAvailableDeviceLocales() throws (1: lab.ServiceException serviceException),
  void setDeviceLocale(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  lab.LocaleInfo getDeviceLocale() throws (1: lab.ServiceException serviceException),
  bool isDeviceResettableByUser() throws (1: lab.ServiceException serviceException),
  bool resetDevice() throws (1: lab.ServiceException serviceException),
  bool isDeviceRebootableByUser() throws (1: lab.ServiceException serviceException),
  bool rebootDevice() throws (1: lab.ServiceException serviceException),
  bool canStartAccessibilitySettingsActibity() throws (1: lab.ServiceException serviceException),
  void startAccessibilitySettingsActivity() throws (1: lab.ServiceException serviceException),
  bool canStartDateTimeSettingsActibity() throws (1: lab.ServiceException serviceException),
  void startDateTimeSettingsActivity() throws (1: lab.ServiceException serviceException)
}

service TDeviceControlServiceOutboundProtocol {
  oneway void onDeviceStateChanged(1: lab_existing.DeviceState deviceState),
  oneway void onDeviceError()
}

service TDeviceScreenShotServiceInboundProtocol {
  void connect(1: string clientName, 2: string loginToken, 3: string deviceId, 4: bool primary) throws (1: lab.ServiceException serviceException),
  void setScreenShotSize(1: i32 width, 2: i32 height) throws (1: lab.ServiceException serviceException),
  list<lab.ScreenShotDiff> takeScreenShot(1: i32 targetVersion) throws (1: lab.ServiceException serviceException)
}

// The older device control protocol.
service DeviceControllerService {
  void connect(1: string loginToken, 2: string deviceId) throws (1: lab.ServiceException serviceException),
  lab.DisplayInfo getDisplayInfo() throws (1: lab.ServiceException serviceException),
  string getModelName() throws (1: lab.ServiceException serviceException),
  string getAndroidVersion() throws (1: lab.ServiceException serviceException),
  i32 getDefaultWindowSizeRatio() throws (1: lab.ServiceException serviceException),
  lab_existing.LatestDeviceStatus waitForLatestDeviceStatus(1: i64 lastTime) throws (1: lab.ServiceException serviceException),
  oneway void sendPointerEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x, 3: i32 y),
  oneway void sendKeyEvent(1: lab.KeyEventType type, 2: lab.KeyCode key, 3: i32 repeatCount),
  oneway void sendStringEvent(1: string text),
  oneway void sendMultitouchEvent(1: lab_enums_existing.PointerEventType type, 2: i32 x1, 3: i32 y1, 4: i32 x2, 5: i32 y2),
  void rotate() throws (1: lab.ServiceException serviceException),
  void installAndLaunch(1: binary apk) throws (1: lab.ServiceException serviceException),
  void openUrl(1: string url) throws (1: lab.ServiceException serviceException),
  bool setDummyGPSLocation(1: double latitude, 2: double longitude) throws (1: lab.ServiceException serviceException),
  bool isUnsupportedDummyGpsLocationFunction() throws (1: lab.ServiceException serviceException),
  void setWebDriverEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  string openUrlWithWebInspector(1: string serverUrl, 2: string targetUrl) throws (1: lab.ServiceException serviceException),
  void deleteNormalInstalledPackages() throws (1: lab.ServiceException serviceException),
  void deleteApplicationData() throws (1: lab.ServiceException serviceException),
  void doFactoryReset() throws (1: lab.ServiceException serviceException),
  void setWifiEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  bool isWifiEnabled() throws (1: lab.ServiceException serviceException),
  void setClientPcImeEnabled(1: bool newValue) throws (1: lab.ServiceException serviceException),
  bool isClientPcImeEnabled() throws (1: lab.ServiceException serviceException),
  oneway void sendDirectInput(1: string text),
  oneway void sendClipboardText(1: string text),
  bool isNotSupportedToCaptureWebPagesByAndroidDriver() throws (1: lab.ServiceException serviceException),
  lab.CaptureWebPageByWebDriverResult captureWebPageByWebDriver(1: string url) throws (1: lab.ServiceException serviceException),
  bool isSoundSupported(1: string text) throws (1: lab.ServiceException serviceException),
  list<lab.LocaleInfo> getAvailableDeviceLocales() throws (1: lab.ServiceException serviceException),
  void setDeviceLocale(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  void disconnect() throws (1: lab.ServiceException serviceException)
}
