// On-device iOS input agent (inputd), reached through a usbmuxd port forward.

namespace java tv.solnetor.cloudtestlab.thrift.device2

include "lab.thrift"
include "device_existing.thrift"
include "device2_existing.thrift"

service InputAgentService {
  device2_existing.DeviceStates getDeviceStates() throws (1: lab.ServiceException serviceException),
  void sendPointerEvent(1: device_existing.PointerEvent event) throws (1: lab.ServiceException serviceException),
  void sendKeyEvent(1: lab.KeyEventType type, 2: lab.KeyCode keyCode, 3: i32 metaState) throws (1: lab.ServiceException serviceException),
  void setDeviceOrientation(1: device2_existing.ScreenOrientation orientation) throws (1: lab.ServiceException serviceException),
  void typeText(1: string text) throws (1: lab.ServiceException serviceException),
  void unlockDevice() throws (1: lab.ServiceException serviceException),
  void sendClipboardText(1: string text) throws (1: lab.ServiceException serviceException),
  void setWifiEnabled(1: bool enabled) throws (1: lab.ServiceException serviceException),
  bool isWifiEnabled() throws (1: lab.ServiceException serviceException),
  void resetIdleTimer() throws (1: lab.ServiceException serviceException),
  bool canConnectToWebServer(1: string url) throws (1: lab.ServiceException serviceException)
}
