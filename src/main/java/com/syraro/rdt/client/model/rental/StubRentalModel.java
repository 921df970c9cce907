/*
 * DeviceCallbacks implementation that answers every request locally, without a server. onReady
 * fills the session settings with fixed values, and onMessage posts the configured login results
 * together with a random token. Renting builds a RentedDevice on the spot and launches a
 * DeviceModel for it, while extend, release, return and idle do nothing. Session changes are
 * queued on executors or posted, so they are not applied directly on the calling thread. Test
 * hooks add or remove not-rented devices and choose the login outcome before the next login.
 */
package com.syraro.rdt.client.model.rental;

import com.google.common.annotations.VisibleForTesting;
import com.syraro.rdt.client.model.device2.AbstractDevice;
import com.syraro.rdt.client.model.device2.DeviceBatch;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.device2.F12CDevice;
import com.syraro.rdt.shared.device.SkinPackIo;
import com.syraro.utils.lifecycle.ContainerModel;

import lib.reactive.core.collection.list.EventList;

import java.util.UUID;

import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.ClientType;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentalType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

public class StubRentalModel extends DeviceCallbacks {
    /**
     * By default every login succeeds, with OK, JOINED and logged in. withState replaces these
     * values.
     */
    private LoginStatus loginStatus = LoginStatus.OK;
    private AccountStatus accountStatus = AccountStatus.JOINED;
    private boolean loggedIn = true;

    @Override
    protected void onActivate() {}
    /**
     * Clears the not-rented and rented lists on the session executor. Launched devices are not
     * touched here.
     */
    @Override
    protected void onDeactivate() {
        getSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSession().notRentedDevices.clear();
                getSession().rentedDevices.clear();
            }
        });
    }

    /**
     * Only the rental unit and the boolean flags are set. The add-points title and bill charge URL
     * keep whatever values they already had.
     */
    @Override
    void onReady() {
        getSession().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSession().rentalUnitMinutes.set(30);
                getSession().noMailUiMode.set(false);
                getSession().siPackageFreeModeEnabled.set(false);
                getSession().buildIdColumnEnabled.set(false);
                getSession().imeiColumnEnabled.set(false);
                getSession().soundColumnEnabled.set(false);
                getSession().noWarningForUseAndSlaDialog.set(false);
                getSession().noAddPointsButtonMode.set(false);
            }
        });
    }

    /**
     * The name and password are ignored. The values are posted rather than queued on an executor,
     * and a new token is generated on every call.
     */
    @Override
    protected void onMessage(String userName, String password) {
        getSession().loginStatus.postValue(loginStatus);

        getSession().loginToken.postValue(UUID.randomUUID().toString());

        getSession().accountStatus.postValue(accountStatus);
        getSession().loggedIn.postValue(loggedIn);
    }

    @Override
    protected void onIdle() {}
    /**
     * The pointsOrCardId argument is used as a number of minutes. For example, 30 gives an end
     * time of now + 30*60*1000, which is 1,800,000 ms later, and the same value is stored as the
     * duration. The rental type is always POINT, and extend and callerType are ignored. The task
     * runs on this model's own executor, not the session's.
     */
    @Override
    protected void onDeviceNotRented(final NotRentedDevice device, int pointsOrCardId, boolean extend, CallerType callerType) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RentedDevice rentedDevice = new RentedDevice(device.getDeviceInfo(), 3,
                        getSession().userNameObservable.get(),
                        getSession().loginTokenObservable.get(),
                        null,
                        System.currentTimeMillis(),
                        System.currentTimeMillis() + pointsOrCardId*60*1000,
                        pointsOrCardId*60*1000, RentalType.POINT, ClientType.PC);
                getSession().rentedDevices.add(rentedDevice);
                SkinPack skin = SkinPackIo.getSkinPack(
                        device.getDeviceInfo().getModelName(),
                        device.getDeviceInfo().getBoardName());
                launchDevice(rentedDevice, skin);
            }
        });
    }
    /**
     * The DeviceModel shares the session's executor and fail callback and is started synchronously
     * before it is listed. Its DeviceBatch exposes the session's launched list. The observer
     * removes the model from launchedDevices once it is disposed.
     */
    private void launchDevice(RentedDevice rentedDevice, SkinPack skin) {
        final DeviceModel deviceModel = new DeviceModel(getSession(), new DeviceBatch() {
            @Override
            public EventList<DeviceModel> devices() {
                return getSession().launchedDevicesObservable;
            }
        }, rentedDevice.getDeviceInfo().getDeviceId(), skin, createDeviceHandler(rentedDevice, skin));
        deviceModel.setExecutor(getSession().getExecutor());
        deviceModel.setFailCallback(getSession().getFailCallback());
        deviceModel.startSync();

        deviceModel.stateObservable.addObserver(new ContainerModel.ContainerModelStateListener() {
            @Override
            protected void onDisposed() {
                getSession().launchedDevices.remove(deviceModel);
            }
        });
        getSession().launchedDevices.add(deviceModel);
    }
    /**
     * Hook that subclasses can override. By default it returns a new F12CDevice whatever the
     * arguments are.
     */
    protected AbstractDevice createDeviceHandler(RentedDevice rentedDevice, SkinPack skin) {
        return new F12CDevice();
    }
    @Override
    void onDeviceRented(RentedDevice device, int pointsOrCardId, boolean extend, CallerType callerType) {}
    @Override
    void onDeviceReleased(RentedDevice device) {}
    @Override
    void onDeviceReturned(RentedDevice device) {}

    /**
     * The add is queued on this model's executor rather than applied on the caller's thread.
     */
    @VisibleForTesting
    public void addNotRentedDevice(final NotRentedDevice device) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSession().notRentedDevices.add(device);
            }
        });
    }
    @VisibleForTesting
    public void removeNotRentedDevice(final NotRentedDevice device) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getSession().notRentedDevices.remove(device);
            }
        });
    }
    /**
     * The new values are read only when onMessage runs, so they affect later logins only. Returns
     * this so the call can be chained.
     */
    @VisibleForTesting
    public DeviceCallbacks withState(LoginStatus loginStatus, AccountStatus accountStatus, boolean loggedIn) {
        this.loginStatus = loginStatus;
        this.accountStatus = accountStatus;
        this.loggedIn = loggedIn;
        return this;
    }
}
