// Local API: the services the headless server (DeviceFarmService) serves, RentalService on
// ServicePort2.MAIN_SERVICE_PORT and DeviceService on ServicePort2.DEVICE_SERVICE_PORT.

namespace java app.screenshot

include "app_screenshot.thrift"
include "app_screenshot_existing.thrift"

struct DeviceStatus {
  1: app_screenshot_existing.Device device,
  2: bool wifiEnabled,
  3: bool adbEnabled,
  4: bool portrait
}

service RentalService {
  void login3(1: string id, 2: string password) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void logout3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  list<app_screenshot_existing.Device> getDevices3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void setMaxRentalMinutes3(1: i32 minutes) throws (1: app_screenshot_existing.ServiceException2 serviceException)
}

service DeviceService {
  void open3(1: string id) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void close3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  DeviceStatus getStatus3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void installAndLaunch3(1: binary file) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  app_screenshot.ScreenShotResult captureScreenShot3(1: app_screenshot_existing.ScreenShotType shotType) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void startRecording3(1: app_screenshot_existing.RecordingSettings settings) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  app_screenshot_existing.RecordingResult stopRecording3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void setDummyGpsLocation3(1: app_screenshot.GpsLocation location) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void rotateToLandscape3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void rotateToPortrait() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  app_screenshot.AdbResult enableAdb3(1: string platformId) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void disableAdb3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void setLocale3(1: app_screenshot.LocaleInfo2 locale) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void enableWifi3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void disableWifi3() throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void captureWebPages3(1: list<string> urls, 2: string dirPath) throws (1: app_screenshot_existing.ServiceException2 serviceException),
  void returnDeviceForcibly3() throws (1: app_screenshot_existing.ServiceException2 serviceException)
}
