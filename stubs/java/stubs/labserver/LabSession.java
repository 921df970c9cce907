// Stand-in for the lab server: one client connection, serving the status, login, account, rental,
// skin and account management services and pushing list and account changes back to the client.
package stubs.labserver;

import com.google.common.eventbus.Subscribe;
import com.syraro.utils.thrift.multiplexer.OnClosedEvent;
import com.syraro.utils.thrift.multiplexer.Session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.thrift.TException;

import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountRentalType;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.CanRentResult;
import tv.solnetor.cloudtestlab.thrift.ClientStatus;
import tv.solnetor.cloudtestlab.thrift.ClientType;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.ErrorCode;
import tv.solnetor.cloudtestlab.thrift.ExtendedField;
import tv.solnetor.cloudtestlab.thrift.LatestClientInfo;
import tv.solnetor.cloudtestlab.thrift.LatestClientInfoType;
import tv.solnetor.cloudtestlab.thrift.ListChangedType;
import tv.solnetor.cloudtestlab.thrift.LocaleInfo;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentalType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.ServerStatus;
import tv.solnetor.cloudtestlab.thrift.ServiceException;
import tv.solnetor.cloudtestlab.thrift.ServiceId;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;
import tv.solnetor.cloudtestlab.thrift.SkinType;
import tv.solnetor.cloudtestlab.thrift.StatusService;
import tv.solnetor.cloudtestlab.thrift.TAccountManagementServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TAccountServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TLoginServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceInboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TRentalServiceOutboundProtocol;
import tv.solnetor.cloudtestlab.thrift.TSkinServiceInboundProtocol;

/**
 * The state of one connection: who logged in on it, with which token, and what it watches. The
 * handlers work under the lab server's lock.
 */
final class LabSession {
    final LabServer lab;
    final Session session = new Session();

    /** Logged in on this connection; null before login and after logout. */
    LabServer.User user;
    /** The user named by the last login that got past the user name check (for getAccountStatus). */
    private LabServer.User namedUser;
    private String loginToken;
    private boolean watchingAccount;
    private boolean watchingRentals;
    private List<String> extendedFieldIds = Collections.emptyList();

    private TLoginServiceOutboundProtocol.Client loginPush;
    private TAccountServiceOutboundProtocol.Client accountPush;
    private TRentalServiceOutboundProtocol.Client rentalPush;

    LabSession(final LabServer lab) {
        this.lab = lab;
        session.addProcessor(ServiceId.STATUS_SERVICE_ID.getValue(), new StatusService.Processor<>(new Status()));
        session.addProcessor(ServiceId.LOGIN_SERVICE_ID.getValue(), new TLoginServiceInboundProtocol.Processor<>(new Login()));
        session.addProcessor(ServiceId.ACCOUNT_SERVICE_ID.getValue(), new TAccountServiceInboundProtocol.Processor<>(new Account()));
        session.addProcessor(ServiceId.RENTAL_SERVICE_ID.getValue(), new TRentalServiceInboundProtocol.Processor<>(new Rentals()));
        session.addProcessor(ServiceId.SKIN_SERVICE_ID.getValue(), new TSkinServiceInboundProtocol.Processor<>(new Skins()));
        session.addProcessor(ServiceId.ACCOUNT_MANAGEMENT_SERVICE_ID.getValue(),
                new TAccountManagementServiceInboundProtocol.Processor<>(new AccountManagement(lab)));
        session.getEventBus().register(new Object() {
            @Subscribe
            public void onClosed(final OnClosedEvent event) {
                lab.sessionClosed(LabSession.this);
            }
        });
        synchronized (lab) {
            lab.sessions.add(this);
        }
    }

    private String who() {
        return (user != null ? user.name : "-") + "@" + session.getChannel().getRemoteAddress();
    }

    private LabServer.User loggedIn() throws ServiceException {
        if (user == null) {
            throw new ServiceException(ErrorCode.ILLEGAL_STATE).setMessage("not logged in");
        }
        return user;
    }

    private DeviceHost device(final String deviceId) throws ServiceException {
        final DeviceHost device = lab.devices.get(deviceId);
        if (device == null) {
            throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("no device " + deviceId);
        }
        return device;
    }

    private LabServer.Rental ownRental(final String deviceId) throws ServiceException {
        final LabServer.Rental rental = lab.rentals.get(deviceId);
        if (rental == null || rental.user != loggedIn()) {
            throw new ServiceException(ErrorCode.ILLEGAL_STATE).setMessage("not rented by you: " + deviceId);
        }
        return rental;
    }

    /** The device's info with the extended fields this connection asked for. */
    private DeviceInfo deviceInfo(final DeviceHost device) {
        final DeviceInfo info = new DeviceInfo(device.info);
        final List<ExtendedField> fields = new ArrayList<>();
        for (final String id : extendedFieldIds) {
            if (device.extendedFields.containsKey(id)) {
                fields.add(new ExtendedField(id, device.extendedFields.get(id)));
            }
        }
        if (!fields.isEmpty()) {
            info.setExtendedFields(fields);
        }
        return info;
    }

    private NotRentedDevice notRentedDevice(final DeviceHost device) {
        return new NotRentedDevice(deviceInfo(device), device.points, device.points);
    }

    /**
     * Free devices rent as FREE and point users rent as POINT; rentals on the unlimited plan carry
     * no type, which the client counts as paid (those can be returned early).
     */
    private RentedDevice rentedDevice(final LabServer.Rental rental) {
        final RentedDevice device = new RentedDevice();
        device.setDeviceInfo(deviceInfo(rental.device));
        device.setPointsPerUnit(rental.device.points);
        device.setUserName(rental.user.name);
        device.setRentedLoginToken(rental.rentedToken);
        device.setLaunchedLoginToken(rental.launchedToken);
        device.setStartTimestamp(rental.start);
        device.setEndTimestamp(rental.end);
        device.setRemainingMillis(Math.max(0, rental.end - System.currentTimeMillis()));
        if (rental.device.points == 0) {
            device.setRentalType(RentalType.FREE);
        } else if (rental.user.plan == AccountRentalType.POINT) {
            device.setRentalType(RentalType.POINT);
        }
        device.setClientType(ClientType.PC);
        return device;
    }

    static AccountRentalStatus accountRentalStatus(final LabServer.User user) {
        return new AccountRentalStatus(user.plan, user.points, user.maxDevices);
    }

    // PUSHES (made under the lab server's lock, one at a time)

    void pushLoggedOut() {
        try {
            if (loginPush == null) {
                loginPush = new TLoginServiceOutboundProtocol.Client(session.getProtocol(ServiceId.LOGIN_SERVICE_ID.getValue()));
            }
            loginPush.onLoggedOut();
        } catch (final TException e) {
            LabServer.log(who() + ": push failed: " + e);
        }
    }

    void pushAccount() {
        if (!watchingAccount) {
            return;
        }
        try {
            if (accountPush == null) {
                accountPush = new TAccountServiceOutboundProtocol.Client(session.getProtocol(ServiceId.ACCOUNT_SERVICE_ID.getValue()));
            }
            accountPush.onStatusChanged(accountRentalStatus(user));
        } catch (final TException e) {
            LabServer.log(who() + ": push failed: " + e);
        }
    }

    void pushNotRented(final ListChangedType type, final DeviceHost device) {
        if (!watchingRentals) {
            return;
        }
        try {
            rentalPush().onNotRentedDeviceListChanged(type, notRentedDevice(device));
        } catch (final TException e) {
            LabServer.log(who() + ": push failed: " + e);
        }
    }

    void pushRented(final ListChangedType type, final LabServer.Rental rental) {
        if (!watchingRentals) {
            return;
        }
        try {
            rentalPush().onRentedDeviceListChanged(type, rentedDevice(rental));
        } catch (final TException e) {
            LabServer.log(who() + ": push failed: " + e);
        }
    }

    private TRentalServiceOutboundProtocol.Client rentalPush() {
        if (rentalPush == null) {
            rentalPush = new TRentalServiceOutboundProtocol.Client(session.getProtocol(ServiceId.RENTAL_SERVICE_ID.getValue()));
        }
        return rentalPush;
    }

    // SERVICES

    private final class Status implements StatusService.Iface {
        /**
         * OLD_VERSION is offered once per client id: the archive served is the client itself, so
         * asking again after updating gets VALID.
         */
        @Override
        public LatestClientInfo getLatestClientInfo(final String clientId, final String mainClassName,
                final int mainRevision, final int updateRevision) throws TException {
            final LatestClientInfo info = new LatestClientInfo();
            info.setType(lab.latestClient);
            info.setDownloadUrl(lab.get("status.downloadUrl", ""));
            synchronized (lab) {
                if (info.getType() == LatestClientInfoType.OLD_VERSION && !lab.updatedClientIds.add(clientId)) {
                    info.setType(LatestClientInfoType.VALID);
                }
            }
            if (info.getType() == LatestClientInfoType.OLD_VERSION) {
                try {
                    info.setJarArchiveUrl(lab.http.archiveUrl());
                    info.setJarArchiveChecksum(lab.flag("status.wrongChecksum")
                            ? "00000000000000000000000000000000" : lab.http.archiveChecksum());
                } catch (final IOException e) {
                    throw new ServiceException(ErrorCode.IO).setMessage(e.toString());
                }
            }
            LabServer.log("client " + clientId + " (" + mainClassName + " " + mainRevision + "." + updateRevision
                    + "): latest client info " + info.getType());
            return info;
        }

        @Override
        public ClientStatus getClientStatus(final String clientId, final String mainClassName,
                final int mainRevision, final int updateRevision) {
            return new ClientStatus(lab.clientStatus,
                    lab.get("status.clientUrl", ""));
        }

        @Override
        public ServerStatus getServerStatus() {
            return new ServerStatus(lab.serverStatus);
        }
    }

    private final class Login implements TLoginServiceInboundProtocol.Iface {
        /**
         * Unknown user or wrong password: NG. A locked account: LOCKOUT whatever the password. An
         * expired password: EXPIRED_PASSWORD. A user logs in on one connection at a time: a login
         * logs the user's other connections out.
         */
        @Override
        public LoginStatus login(final String userName, final String password) {
            synchronized (lab) {
                user = null;
                namedUser = null;
                loginToken = null;
                watchingAccount = false;
                watchingRentals = false;
                final LabServer.User named = lab.users.get(userName);
                final LoginStatus status;
                if (named == null) {
                    status = LoginStatus.NG;
                } else if (named.locked) {
                    status = LoginStatus.LOCKOUT;
                } else if (!named.password.equals(password)) {
                    status = LoginStatus.NG;
                } else if (named.passwordExpired) {
                    status = LoginStatus.EXPIRED_PASSWORD;
                } else {
                    status = LoginStatus.OK;
                }
                if (status != LoginStatus.NG) {
                    namedUser = named;
                }
                if (status == LoginStatus.OK) {
                    for (final LabSession other : lab.sessions) {
                        if (other != LabSession.this && other.user == named) {
                            other.pushLoggedOut();
                            other.logOut();
                        }
                    }
                    user = named;
                    loginToken = lab.newToken();
                }
                LabServer.log(userName + "@" + session.getChannel().getRemoteAddress() + ": login " + status);
                return status;
            }
        }

        @Override
        public String getUserName() throws ServiceException {
            synchronized (lab) {
                return loggedIn().name;
            }
        }

        /** Empty when not logged in: the client asks for it after LOCKOUT and EXPIRED_PASSWORD too. */
        @Override
        public String getLoginToken() {
            synchronized (lab) {
                return loginToken != null ? loginToken : "";
            }
        }

        /** Answers are in English whatever the locale. */
        @Override
        public void setLocaleInfo(final LocaleInfo localeInfo) {
        }

        @Override
        public void sendClientInfo(final String checkPointName, final Map<String, String> properties) {
            LabServer.log(who() + ": client info at " + checkPointName + ": " + properties);
        }

        @Override
        public boolean logout() {
            synchronized (lab) {
                if (user == null) {
                    return false;
                }
                LabServer.log(who() + ": logout");
                logOut();
                return true;
            }
        }
    }

    private void logOut() {
        user = null;
        loginToken = null;
        watchingAccount = false;
        watchingRentals = false;
    }

    private final class Account implements TAccountServiceInboundProtocol.Iface {
        @Override
        public AccountStatus getAccountStatus() throws ServiceException {
            synchronized (lab) {
                if (namedUser == null) {
                    throw new ServiceException(ErrorCode.ILLEGAL_STATE).setMessage("no login");
                }
                return namedUser.status;
            }
        }

        /** Pushes the account's rental status now and whenever its points change. */
        @Override
        public void startWatchingEvents() throws ServiceException {
            synchronized (lab) {
                loggedIn();
                watchingAccount = true;
                pushAccount();
            }
        }
    }

    private final class Rentals implements TRentalServiceInboundProtocol.Iface {
        /** Answers are in English whatever the locale. */
        @Override
        public void setLocaleInfo(final LocaleInfo localeInfo) {
        }

        @Override
        public void setExtendedFieldIds(final List<String> ids) {
            synchronized (lab) {
                extendedFieldIds = new ArrayList<>(ids);
            }
        }

        /** Pushes every free device and the user's own rentals as ADDED, then each change. */
        @Override
        public void startWatchingEvents() throws ServiceException {
            synchronized (lab) {
                loggedIn();
                watchingRentals = true;
                for (final DeviceHost device : lab.devices.values()) {
                    final LabServer.Rental rental = lab.rentals.get(device.id);
                    if (rental == null) {
                        pushNotRented(ListChangedType.ADDED, device);
                    } else if (rental.user == user) {
                        pushRented(ListChangedType.ADDED, rental);
                    }
                }
            }
        }

        @Override
        public CanRentResult canDoRental(final String deviceId, final int minutes) throws ServiceException {
            synchronized (lab) {
                return canRent(lab.rentalError(loggedIn(), device(deviceId), minutes, false));
            }
        }

        @Override
        public boolean doRental(final String deviceId, final int minutes, final CallerType callerType)
                throws ServiceException {
            synchronized (lab) {
                final LabServer.User renter = loggedIn();
                final DeviceHost device = device(deviceId);
                final String error = lab.rentalError(renter, device, minutes, false);
                if (error != null) {
                    LabServer.log(who() + ": rent " + deviceId + " refused: " + error);
                    return false;
                }
                final long now = System.currentTimeMillis();
                final LabServer.Rental rental = new LabServer.Rental(device, renter, loginToken, now, now + minutes * 60000L);
                lab.rentals.put(deviceId, rental);
                renter.points -= lab.cost(renter, device, minutes);
                LabServer.log(who() + ": rented " + deviceId + " for " + minutes + " minutes (" + callerType
                        + "), " + renter.points + " points left");
                lab.toAll(s -> s.pushNotRented(ListChangedType.REMOVED, device));
                lab.toUser(renter, s -> s.pushRented(ListChangedType.ADDED, rental));
                lab.toUser(renter, LabSession::pushAccount);
                return true;
            }
        }

        @Override
        public CanRentResult canExtendRental(final String deviceId, final int minutes) throws ServiceException {
            synchronized (lab) {
                return canRent(lab.rentalError(loggedIn(), device(deviceId), minutes, true));
            }
        }

        @Override
        public boolean extendRental(final String deviceId, final int minutes, final CallerType callerType)
                throws ServiceException {
            synchronized (lab) {
                final LabServer.User renter = loggedIn();
                final DeviceHost device = device(deviceId);
                final String error = lab.rentalError(renter, device, minutes, true);
                if (error != null) {
                    LabServer.log(who() + ": extend " + deviceId + " refused: " + error);
                    return false;
                }
                final LabServer.Rental rental = lab.rentals.get(deviceId);
                rental.end += minutes * 60000L;
                renter.points -= lab.cost(renter, device, minutes);
                LabServer.log(who() + ": extended " + deviceId + " by " + minutes + " minutes, " + renter.points
                        + " points left");
                lab.toUser(renter, s -> s.pushRented(ListChangedType.UPDATED, rental));
                lab.toUser(renter, LabSession::pushAccount);
                return true;
            }
        }

        /** Returning early gives no points back. */
        @Override
        public boolean endRental(final String deviceId) throws ServiceException {
            synchronized (lab) {
                final LabServer.Rental rental = lab.rentals.get(deviceId);
                if (rental == null || rental.user != loggedIn()) {
                    return false;
                }
                lab.endRental(rental, "returned");
                return true;
            }
        }

        /**
         * The launch token is this connection's login token, which the device host then lets in
         * and by which the client tells its own launch from another computer's. A device already
         * launched comes back with isError set.
         */
        @Override
        public RentedDevice prepareForLaunching(final String deviceId) throws ServiceException {
            synchronized (lab) {
                final LabServer.Rental rental = ownRental(deviceId);
                if (rental.launchedToken != null) {
                    return rentedDevice(rental).setIsError(true);
                }
                rental.launchedToken = loginToken;
                rental.launchSession = LabSession.this;
                LabServer.log(who() + ": launching " + deviceId);
                lab.toUser(rental.user, s -> s.pushRented(ListChangedType.UPDATED, rental));
                return rentedDevice(rental).setIsError(false);
            }
        }

        @Override
        public void releaseFromLaunching(final String deviceId) throws ServiceException {
            synchronized (lab) {
                final LabServer.Rental rental = ownRental(deviceId);
                if (rental.launchedToken != null) {
                    rental.launchedToken = null;
                    rental.launchSession = null;
                    LabServer.log(who() + ": released " + deviceId);
                    lab.toUser(rental.user, s -> s.pushRented(ListChangedType.UPDATED, rental));
                }
            }
        }

        @Override
        public int getRentalUnitMinutes() {
            return lab.unitMinutes;
        }

        @Override
        public String getAddPointsButtonTitle() {
            return lab.get("billing.addPointsButtonTitle", "");
        }

        @Override
        public String getBillChargeUrl() {
            return lab.get("billing.chargeUrl", "");
        }

        @Override
        public boolean isNoMailModeUi() {
            return lab.flag("ui.noMailMode");
        }

        @Override
        public boolean isSIPackageFreeModeEnabled() {
            return lab.flag("ui.siPackageFreeMode");
        }

        @Override
        public boolean isBuildIdColumnEnabled() {
            return lab.flag("ui.buildIdColumn");
        }

        @Override
        public boolean isImeiColumnEnabled() {
            return lab.flag("ui.imeiColumn");
        }

        @Override
        public boolean isSoundColumnEnabled() {
            return lab.flag("ui.soundColumn");
        }

        @Override
        public boolean isNoWarningForUseAndSlaDialog() {
            return lab.flag("ui.noWarningForUseAndSlaDialog");
        }

        @Override
        public boolean isNoAddPointsButtonMode() {
            return lab.flag("ui.noAddPointsButton");
        }
    }

    private static CanRentResult canRent(final String error) {
        final CanRentResult result = new CanRentResult();
        if (error != null) {
            result.setErrorMessage(error);
        }
        return result;
    }

    /**
     * Every device uses the dummy skin the client draws itself. getSkinPack, which the other
     * rental screen asks for, gives the same: one front skin of half the device's size with a
     * blank background and the whole skin as display.
     */
    private final class Skins implements TSkinServiceInboundProtocol.Iface {
        private static final int DATA_VERSION = 1;

        @Override
        public boolean isDummySkinPack(final String modelName, final String boardName) {
            return true;
        }

        @Override
        public boolean isLatestSkinPack(final String modelName, final String boardName, final int dataVersion) {
            return dataVersion >= DATA_VERSION;
        }

        @Override
        public SkinPack getSkinPack(final String modelName, final String boardName) throws ServiceException {
            for (final DeviceHost device : lab.devices.values()) {
                if (device.info.getModelName().equals(modelName) && device.info.getBoardName().equals(boardName)) {
                    final int width = device.info.getWidth() / 2;
                    final int height = device.info.getHeight() / 2;
                    final ByteArrayOutputStream png = new ByteArrayOutputStream();
                    try {
                        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
                    } catch (final IOException e) {
                        throw new ServiceException(ErrorCode.IO).setMessage(e.toString());
                    }
                    final Skin skin = new Skin(SkinType.FRONT_ONLY, width, height, ByteBuffer.wrap(png.toByteArray()),
                            new DisplayArea(0, 0, width, height), new ArrayList<>(), new ArrayList<>(), true);
                    return new SkinPack(DATA_VERSION, modelName, boardName, "", Collections.singletonList(skin));
                }
            }
            throw new ServiceException(ErrorCode.ILLEGAL_ARGUMENT).setMessage("no device " + modelName + "/" + boardName);
        }
    }
}
