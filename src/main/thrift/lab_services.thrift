// Lab server protocol: the services of the main connection (login, account, rental, skin,
// account management, status) with the Outbound services the client serves on the same
// connection, and the older device list service.

namespace java tv.solnetor.cloudtestlab.thrift

include "lab.thrift"
include "lab_enums_existing.thrift"
include "lab_existing.thrift"

struct SharedDevice {
  1: string deviceId,
  2: string userName,
  3: lab_existing.DeviceSummary summary,
  4: string loginToken
}

service TLoginServiceInboundProtocol {
  lab.LoginStatus login(1: string userName, 2: string password) throws (1: lab.ServiceException serviceException),
  string getUserName() throws (1: lab.ServiceException serviceException),
  string getLoginToken() throws (1: lab.ServiceException serviceException),
  void setLocaleInfo(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  void sendClientInfo(1: string checkPointName, 2: map<string, string> properties) throws (1: lab.ServiceException serviceException),
  bool logout()
}

service TLoginServiceOutboundProtocol {
  oneway void onLoggedOut()
}

service TAccountServiceInboundProtocol {
  lab_enums_existing.AccountStatus getAccountStatus() throws (1: lab.ServiceException serviceException),
  void startWatchingEvents() throws (1: lab.ServiceException serviceException)
}

service TAccountServiceOutboundProtocol {
  oneway void onStatusChanged(1: lab.AccountRentalStatus status)
}

service TRentalServiceInboundProtocol {
  void setLocaleInfo(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  void setExtendedFieldIds(1: list<string> ids) throws (1: lab.ServiceException serviceException),
  void startWatchingEvents() throws (1: lab.ServiceException serviceException),
  lab.CanRentResult canDoRental(1: string deviceId, 2: i32 minutes) throws (1: lab.ServiceException serviceException),
  bool doRental(1: string deviceId, 2: i32 minutes, 3: lab.CallerType callerType) throws (1: lab.ServiceException serviceException),
  lab.CanRentResult canExtendRental(1: string deviceId, 2: i32 minutes) throws (1: lab.ServiceException serviceException),
  bool extendRental(1: string deviceId, 2: i32 minutes, 3: lab.CallerType callerType) throws (1: lab.ServiceException serviceException),
  bool endRental(1: string deviceId) throws (1: lab.ServiceException serviceException),
  lab_existing.RentedDevice prepareForLaunching(1: string deviceId) throws (1: lab.ServiceException serviceException),
  void releaseFromLaunching(1: string deviceId) throws (1: lab.ServiceException serviceException),
  i32 getRentalUnitMinutes() throws (1: lab.ServiceException serviceException),
  string getAddPointsButtonTitle() throws (1: lab.ServiceException serviceException),
  string getBillChargeUrl() throws (1: lab.ServiceException serviceException),
  bool isNoMailModeUi() throws (1: lab.ServiceException serviceException),
  bool isSIPackageFreeModeEnabled() throws (1: lab.ServiceException serviceException),
  bool isBuildIdColumnEnabled() throws (1: lab.ServiceException serviceException),
  bool isImeiColumnEnabled() throws (1: lab.ServiceException serviceException),
  bool isSoundColumnEnabled() throws (1: lab.ServiceException serviceException),
  bool isNoWarningForUseAndSlaDialog() throws (1: lab.ServiceException serviceException),
  bool isNoAddPointsButtonMode() throws (1: lab.ServiceException serviceException)
}

service TRentalServiceOutboundProtocol {
  oneway void onNotRentedDeviceListChanged(1: lab.ListChangedType type, 2: lab_existing.NotRentedDevice device),
  oneway void onRentedDeviceListChanged(1: lab.ListChangedType type, 2: lab_existing.RentedDevice device)
}

service TSkinServiceInboundProtocol {
  bool isDummySkinPack(1: string modelName, 2: string boardName) throws (1: lab.ServiceException serviceException),
  bool isLatestSkinPack(1: string modelName, 2: string boardName, 3: i32 dataVersion) throws (1: lab.ServiceException serviceException),
  lab_existing.SkinPack getSkinPack(1: string modelName, 2: string boardName) throws (1: lab.ServiceException serviceException)
}

service TAccountManagementServiceInboundProtocol {
  void setLocaleInfo(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  bool isExistingUserName(1: string userName) throws (1: lab.ServiceException serviceException),
  bool createAccount(1: string userName, 2: string mailAddress, 3: string password) throws (1: lab.ServiceException serviceException),
  bool sendConfirmationCodeAgain(1: string userName, 2: string mailAddress, 3: string password) throws (1: lab.ServiceException serviceException),
  bool inputConfirmationCode(1: string userName, 2: string confirmationCode) throws (1: lab.ServiceException serviceException),
  list<lab.ChargePlan> getChargePlanList(1: string userName, 2: string locale) throws (1: lab.ServiceException serviceException),
  bool sendUserNamesToRecover(1: string mailAddress) throws (1: lab.ServiceException serviceException),
  bool sendResetNumberToRecoverPassword(1: string userName) throws (1: lab.ServiceException serviceException),
  bool resetPassword(1: string userName, 2: string resetNumber, 3: string newPassword) throws (1: lab.ServiceException serviceException),
  bool resetPasswordWithoutMail(1: string userName, 2: string oldPassword, 3: string newPassword) throws (1: lab.ServiceException serviceException)
}

service StatusService {
  lab.LatestClientInfo getLatestClientInfo(1: string clientId, 2: string mainClassName, 3: i32 mainRevision, 4: i32 updateRevision) throws (1: lab.ServiceException serviceException),
  lab.ClientStatus getClientStatus(1: string clientId, 2: string mainClassName, 3: i32 mainRevision, 4: i32 updateRevision) throws (1: lab.ServiceException serviceException),
  lab.ServerStatus getServerStatus() throws (1: lab.ServiceException serviceException)
}

// The older device list protocol, on its own port (ServicePort.DEVICE_LIST_SERVER_PORT).
service DeviceListService {
  void connect(1: string loginToken) throws (1: lab.ServiceException serviceException),
  void ping() throws (1: lab.ServiceException serviceException),
  void setLocale(1: lab.LocaleInfo localeInfo) throws (1: lab.ServiceException serviceException),
  list<lab_existing.NotRentedDevice> getNotRentDevices(1: i64 lastTime) throws (1: lab.ServiceException serviceException),
  list<lab_existing.RentedDevice> getRentDevices(1: i64 lastTime) throws (1: lab.ServiceException serviceException),
  lab_existing.RentedDevice doRental(1: string deviceId, 2: i32 requestMinutes) throws (1: lab.ServiceException serviceException),
  lab_existing.RentedDevice extendRental(1: lab_existing.RentedDevice oldRental, 2: i32 requestMinutes) throws (1: lab.ServiceException serviceException),
  bool endRental(1: lab_existing.RentedDevice deviceRental) throws (1: lab.ServiceException serviceException),
  lab_existing.RentedDevice prepareForLaunching(1: lab_existing.RentedDevice target) throws (1: lab.ServiceException serviceException),
  bool releaseFromLaunched(1: lab_existing.RentedDevice target) throws (1: lab.ServiceException serviceException),
  void setExtendedFieldIds(1: list<string> ids) throws (1: lab.ServiceException serviceException),
  lab_existing.DeviceSummary getDeviceSummary(1: string deviceId) throws (1: lab.ServiceException serviceException),
  bool isLatestSkinPack(1: string modelName, 2: string boardName, 3: i32 dataVersion) throws (1: lab.ServiceException serviceException),
  lab_existing.SkinPack getSkinPack(1: string modelName, 2: string boardName) throws (1: lab.ServiceException serviceException),
  list<SharedDevice> getSharedDevices(1: i64 lastTime) throws (1: lab.ServiceException serviceException),
  bool lockForLaunching(1: SharedDevice target) throws (1: lab.ServiceException serviceException),
  void unlockFromLaunched(1: SharedDevice target) throws (1: lab.ServiceException serviceException),
  void lockForTransferringRequest(1: SharedDevice target) throws (1: lab.ServiceException serviceException),
  void unlockFromTransferringRequest(1: SharedDevice target) throws (1: lab.ServiceException serviceException),
  string doTransferringRequest(1: SharedDevice target, 2: string message) throws (1: lab.ServiceException serviceException),
  void doTransferring(1: lab.TransferringRequest request, 2: string message) throws (1: lab.ServiceException serviceException),
  void denyTransferring(1: lab.TransferringRequest request, 2: string message) throws (1: lab.ServiceException serviceException),
  list<lab.TransferringRequest> getTransferringRequests(1: i64 lastTime) throws (1: lab.ServiceException serviceException),
  list<lab.TransferringResponse> getTransferringResponses(1: i64 lastTime) throws (1: lab.ServiceException serviceException)
}
