// The device info that app.device.RentedDevice2 carries.

namespace java app.device

struct DeviceInfo2 {
  1: string deviceId,
  2: string modelName,
  3: string boardName,
  4: string androidVersion,
  5: string productName
}
