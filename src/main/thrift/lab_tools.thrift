// Lab server protocol: the administration service of the lab server.

namespace java tv.solnetor.cloudtestlab.thrift

include "lab.thrift"
include "lab_enums_existing.thrift"
include "lab_existing.thrift"

service RentalToolsService {
  void reboot(1: string serialNumber) throws (1: lab.ServiceException serviceException),
  void setWifiEnabled(1: string serialNumber, 2: bool newValue) throws (1: lab.ServiceException serviceException),
  void setActivityCheckEnabled(1: string serialNumber, 2: bool newValue) throws (1: lab.ServiceException serviceException),
  void suspendDevice(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void resumeDevice(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void setResetErrorAction(1: string deviceId, 2: string newResetErrorAction) throws (1: lab.ServiceException serviceException),
  void setDeviceLists(1: string deviceId, 2: list<string> deviceLists) throws (1: lab.ServiceException serviceException),
  void reloadLogSettings(1: string serverName) throws (1: lab.ServiceException serviceException),
  oneway void killServer(1: string serverName),
  void changeRentalTimeUnit(1: string serverName, 2: i32 rentalTimeUnit) throws (1: lab.ServiceException serviceException),
  void changeFreeDeviceSuspendedTime(1: string serverName, 2: i32 freeDeviceSuspendedTime) throws (1: lab.ServiceException serviceException),
  list<lab_existing.DeviceStatus> getDeviceStatuses(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void recoverListedDevice(1: string serialNumber) throws (1: lab.ServiceException serviceException),
  void setOverridenPoints(1: string serialNumber, 2: i32 overridenPoints) throws (1: lab.ServiceException serviceException),
  void createTrialAccount(1: string userName, 2: string password, 3: string mailAddress, 4: i32 points) throws (1: lab.ServiceException serviceException),
  i32 addPoints(1: string userName, 2: i32 points) throws (1: lab.ServiceException serviceException),
  void drawPointsFromCharge(1: string chargeOrderId, 2: i32 drawPoints) throws (1: lab.ServiceException serviceException),
  bool subscribeUnlimitedPlan(1: string userName, 2: string planType, 3: i64 startDate, 4: string sourceTransactionId) throws (1: lab.ServiceException serviceException),
  bool unsubscribeUnlimitedPlan(1: string userName, 2: i64 cancelDate, 3: i64 endDate, 4: string sourceTransactionId) throws (1: lab.ServiceException serviceException),
  void changeUserStatus(1: string userName, 2: lab_enums_existing.AccountStatus userStatus) throws (1: lab.ServiceException serviceException),
  void changeUserPassword(1: string userName, 2: string newPassword) throws (1: lab.ServiceException serviceException),
  void changeUserMailAddress(1: string userName, 2: string newMailAddress) throws (1: lab.ServiceException serviceException),
  void clearLoginFailure(1: string userName) throws (1: lab.ServiceException serviceException),
  list<string> getCategoryNames() throws (1: lab.ServiceException serviceException),
  list<string> getDeviceCategories(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void addDeviceCategory(1: string deviceId, 2: string category) throws (1: lab.ServiceException serviceException),
  void removeDeviceCategory(1: string deviceId, 2: string category) throws (1: lab.ServiceException serviceException),
  list<string> getAccountCategories(1: string userName) throws (1: lab.ServiceException serviceException),
  void addAccountCategory(1: string userName, 2: string category) throws (1: lab.ServiceException serviceException),
  void removeAccountCategory(1: string userName, 2: string category) throws (1: lab.ServiceException serviceException),
  void endRental(1: string userName, 2: string deviceId) throws (1: lab.ServiceException serviceException),
  list<string> getAllAudioDevices(1: string globalIp) throws (1: lab.ServiceException serviceException),
  list<string> getUsableDeviceAudioDevices() throws (1: lab.ServiceException serviceException),
  string getDeviceAudioDevice(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void setDeviceAudioDevice(1: string deviceId, 2: string audioDevice) throws (1: lab.ServiceException serviceException),
  void resetDeviceAudioDevice(1: string deviceId) throws (1: lab.ServiceException serviceException),
  string runTests(1: string serialNumber, 2: string format, 3: string testKeywords) throws (1: lab.ServiceException serviceException),
  void removeDevicesForcibly(1: list<string> deviceEndpointNames, 2: list<string> partialIps) throws (1: lab.ServiceException serviceException)
}
