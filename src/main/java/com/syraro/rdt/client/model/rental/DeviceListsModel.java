/*
 * Holds one user's rental session: fixed display settings, login results, and three device lists
 * (not rented, rented, launched), each kept as a writable property with a read-only observable
 * view for outside readers. Every operation is delegated to the DeviceCallbacks child. Credential
 * saving, renting, extending, returning and terminating are each built once as a task and run
 * either blocking through runDirect or through runAsync, which returns a Promise. Starting
 * activates the child and calls its onReady hook, and stopping logs out before deactivating it. A
 * non-null userName marks a logged-in session, and logout and disposal skip their work without
 * one.
 */
package com.syraro.rdt.client.model.rental;

import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.WritableValue;

import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.Model.Property;

import lib.reactive.core.collection.list.EventList;
import lib.reactive.core.collection.list.ObservableList;

import com.syraro.utils.h.callbacks.CompletionHandler;
import com.syraro.utils.h.callbacks.DoneCallback2;

import java.util.concurrent.Executors;

import org.jdeferred.Promise;

import tv.solnetor.cloudtestlab.thrift.AccountRentalStatus;
import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentalType;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;

public final class DeviceListsModel extends ContainerModel {

    static final String NAME = "DeviceListsModel";

    /**
     * The child that performs every operation. It is registered through addChild so the container
     * manages it, and each task below ends in one of its hooks.
     */
    final DeviceCallbacks model;

    final WritableValue<String> overwriteAddPointsTitle = objectProperty("overwriteAddPointsTitle");
    public final ReadOnlyValue<String>
            overwriteAddPointsTitleObservable = synchronizedProperty(overwriteAddPointsTitle);
    final WritableValue<String> billChargeUrl = objectProperty("billChargeUrl");
    public final ReadOnlyValue<String>
            billChargeUrlObservable = synchronizedProperty(billChargeUrl);
    /**
     * Starts at 30 minutes and keeps that value until the callbacks set it.
     */
    final WritableValue<Integer> rentalUnitMinutes = createIntProperty("rentalUnitMinutes", 30);
    public final ReadOnlyValue<Integer>
            rentalUnitMinutesObservable = synchronizedProperty(rentalUnitMinutes);
    final WritableValue<Boolean> noMailUiMode = booleanProperty("isNoMailUiMode");
    public final ReadOnlyValue<Boolean>
            noMailUiModeObservable = synchronizedProperty(noMailUiMode);
    final WritableValue<Boolean> siPackageFreeModeEnabled = booleanProperty("isSIPackageFreeModeEnabled");
    public final ReadOnlyValue<Boolean>
            siPackageFreeModeEnabledObservable = synchronizedProperty(siPackageFreeModeEnabled);
    final WritableValue<Boolean> buildIdColumnEnabled = booleanProperty("isBuildIdColumnEnabled");
    public final ReadOnlyValue<Boolean>
            buildIdColumnEnabledObservable = synchronizedProperty(buildIdColumnEnabled);
    final WritableValue<Boolean> imeiColumnEnabled = booleanProperty("isImeiColumnEnabled");
    public final ReadOnlyValue<Boolean>
            imeiColumnEnabledObservable = synchronizedProperty(imeiColumnEnabled);
    final WritableValue<Boolean> soundColumnEnabled = booleanProperty("isSoundColumnEnabled");
    public final ReadOnlyValue<Boolean>
            soundColumnEnabledObservable = synchronizedProperty(soundColumnEnabled);
    final WritableValue<Boolean> noWarningForUseAndSlaDialog = booleanProperty("isNoWarningForUseAndSlaDialog");
    public final ReadOnlyValue<Boolean>
            noWarningForUseAndSlaDialogObservable = synchronizedProperty(noWarningForUseAndSlaDialog);
    final WritableValue<Boolean> noAddPointsButtonMode = booleanProperty("isNoAddPointsButtonMode");
    public final ReadOnlyValue<Boolean>
            noAddPointsButtonModeObservable = synchronizedProperty(noAddPointsButtonMode);

    /**
     * Besides being shown to readers, a null value here means nobody is logged in, and logout and
     * createDisposeTask check that.
     */
    private final WritableValue<String> userName = objectProperty("userName");
    public final ReadOnlyValue<String>
            userNameObservable = synchronizedProperty(userName);
    /**
     * Unlike the other fields, it has no observable view, so only this class sees the password.
     */
    private final WritableValue<String> password = objectProperty("password");
    final Property<String> loginToken = objectProperty("loginToken");
    public final ReadOnlyValue<String> loginTokenObservable = synchronizedProperty(loginToken);

    final Property<LoginStatus> loginStatus = objectProperty("loginStatus");
    public final ReadOnlyValue<LoginStatus>
            loginStatusObservable = synchronizedProperty(loginStatus);
    final Property<AccountStatus> accountStatus = objectProperty("accountStatus");
    public final ReadOnlyValue<AccountStatus> accountStatusObservable = synchronizedProperty(accountStatus);
    final Property<Boolean> loggedIn = booleanProperty("isLoggedIn");
    public final ReadOnlyValue<Boolean> loggedInObservable = synchronizedProperty(loggedIn);

    final Property<AccountRentalStatus> accountRentalStatus =
            objectProperty("accountRentalStatus");
    public final ReadOnlyValue<AccountRentalStatus>
            accountRentalStatusObservable = synchronizedProperty(accountRentalStatus);

    final ObservableList<NotRentedDevice> notRentedDevices = createList("notRentedDevices");
    public final EventList<NotRentedDevice> notRentedDevicesObservable =
            synchronizedProperty(notRentedDevices);

    final ObservableList<RentedDevice> rentedDevices = createList("rentedDevices");
    public final EventList<RentedDevice> rentedDevicesObservable =
            synchronizedProperty(rentedDevices);

    final ObservableList<DeviceModel> launchedDevices = createList("launchedDevices");
    public final EventList<DeviceModel> launchedDevicesObservable =
            synchronizedProperty(launchedDevices);

    /**
     * The container gets a single-thread executor, so work submitted to it runs one task at a time
     * on a thread with this fixed name.
     */
    public DeviceListsModel(DeviceCallbacks model) {
        super(Executors.newSingleThreadExecutor(new NamedThreadFactory("DeviceListsModel TaskExecutor")));
        this.model = addChild(model);
    }

    /**
     * The isActive guard makes a second start do nothing, so onReady runs only once for each
     * activation.
     */
    @Override
    protected void onStart() {
        if (!model.isActive()) {
            model.activate();
            login();
        }
    }

    private void login() {
        model.onReady();
    }

    /**
     * Logout runs before deactivate so the child is still active when its onIdle hook is called. A
     * model that is already inactive is left alone.
     */
    @Override
    protected void onStop() {
        if (model.isActive()) {
            handleStop();
            model.deactivate();
        }
    }

    private void handleStop() {
        logout();
    }

    /**
     * The fields change only after runDirect returns normally. If the task throws, the old
     * credentials stay in place.
     */
    public void saveCredentials(final String newUserName, final String newPassword) {
        runDirect(createSaveCredentialsTask(newUserName, newPassword));
        userName.set(newUserName);
        password.set(newPassword);
    }

    /**
     * The credentials are set in the done callback, so only a successful task changes them. A
     * failed Promise leaves the previous values.
     */
    public Promise<Void, Throwable, Void> saveCredentialsAsync(
            final String newUserName, final String newPassword) {
        return runAsync(createSaveCredentialsTask(newUserName, newPassword))
                .done(new DoneCallback2() {
                    @Override
                    protected void onDone() {
                        userName.set(newUserName);
                        password.set(newPassword);
                    }
                });
    }

    /**
     * Both save variants share this task, and its only attempt passes the name and password to the
     * child's onMessage hook.
     */
    private RetryableTask createSaveCredentialsTask(
            final String newUserName, final String newPassword) {
        return new RetryableTask(this) {
            @Override
            void attempt() {
                model.onMessage(newUserName, newPassword);
            }
        };
    }

    /**
     * Returns at once when no user is recorded. The finally block clears the credentials even if
     * the logout task throws, so a failed logout still ends the local session and a repeated call
     * returns early.
     */
    public void logout() {
        if (userName.get() == null) {
            return;
        }
        try {
            runDirect(createLogoutTask());
        } finally {
            userName.set(null);
            password.set(null);
        }
    }

    // DISPOSE

    public Promise<Void, Throwable, Void> createDisposeTask() {
        if (userName.get() == null) {
            return disposeEmpty();
        }
        return runAsync(createLogoutTask()).always(new CompletionHandler() {
            @Override
            protected void onComplete() {
                userName.set(null);
                password.set(null);
            }
        });
    }

    /**
     * Each launched device is disposed synchronously, with its exceptions swallowed so one failing
     * device does not stop the rest. The child's onIdle hook is called only after the loop.
     */
    private Runnable createLogoutTask() {
        return new Runnable() {
            @Override
            public void run() {
                for (DeviceModel device : launchedDevices) {
                    try {
                        device.disposeSync();
                    } catch (Exception ex) {
                        // Ignore errors from disposing device model.
                    }
                }
                model.onIdle();
            }
        };
    }

    // RENT OPERATIONS

    public void rentDevice(final NotRentedDevice notRentedDevice,
                           final int payment, final boolean paidFlag, final CallerType type) {
        // Blocking form of rentDeviceAsync. Both pass the same arguments to one shared task
        // factory.
        runDirect(createRentDeviceTask(notRentedDevice, payment, paidFlag, type));
    }

    public Promise<Void, Throwable, Void> rentDeviceAsync(final NotRentedDevice notRentedDevice,
                                                          final int payment,
                                                          final boolean paidFlag,
                                                          final CallerType type) {
        return runAsync(createRentDeviceTask(notRentedDevice, payment, paidFlag, type));
    }

    /**
     * Renting starts from a NotRentedDevice and goes to the child's onDeviceNotRented hook with
     * the payment, flag and caller type unchanged.
     */
    private RetryableTask createRentDeviceTask(final NotRentedDevice notRentedDevice,
                                               final int payment,
                                               final boolean paidFlag,
                                               final CallerType type) {
        return new RetryableTask(this) {
            @Override
            void attempt() {
                model.onDeviceNotRented(notRentedDevice, payment, paidFlag, type);
            }
        };
    }

    /**
     * Blocking form of extendRentalAsync, which sends an already rented device to the child's
     * onDeviceRented hook.
     */
    public void extendRental(final RentedDevice rentedDevice,
                             final int payment, final boolean paidFlag, final CallerType type) {
        runDirect(createExtendRentalTask(rentedDevice, payment, paidFlag, type));
    }

    public Promise<Void, Throwable, Void> extendRentalAsync(final RentedDevice rentedDevice,
                                                            final int payment,
                                                            final boolean paidFlag,
                                                            final CallerType type) {
        return runAsync(createExtendRentalTask(rentedDevice, payment, paidFlag, type));
    }

    private RetryableTask createExtendRentalTask(final RentedDevice rentedDevice,
                                                 final int payment,
                                                 final boolean paidFlag,
                                                 final CallerType type) {
        return new RetryableTask(this) {
            @Override
            void attempt() {
                model.onDeviceRented(rentedDevice, payment, paidFlag, type);
            }
        };
    }

    /**
     * Both return variants end in the child's onDeviceReleased hook, while terminate uses
     * onDeviceReturned instead.
     */
    public void returnDevice(final RentedDevice rentedDevice) {
        runDirect(createReturnDeviceTask(rentedDevice));
    }

    public Promise<Void, Throwable, Void> returnDeviceAsync(final RentedDevice rentedDevice) {
        return runAsync(createReturnDeviceTask(rentedDevice));
    }

    private RetryableTask createReturnDeviceTask(final RentedDevice rentedDevice) {
        return new RetryableTask(this) {
            @Override
            void attempt() {
                model.onDeviceReleased(rentedDevice);
            }
        };
    }

    /**
     * True for every rental type except POINT and FREE. For example, POINT gives false and any
     * other type gives true.
     */
    public boolean isPaidRental(RentedDevice rentedDevice) {
        return (rentedDevice.getRentalType() != RentalType.POINT &&
                rentedDevice.getRentalType() != RentalType.FREE);
    }

    /**
     * Blocking form of terminateRentalAsync, which ends in the child's onDeviceReturned hook.
     */
    public void terminateRental(final RentedDevice rentedDevice) {
        runDirect(createTerminateRentalTask(rentedDevice));
    }

    public Promise<Void, Throwable, Void> terminateRentalAsync(final RentedDevice rentedDevice) {
        return runAsync(createTerminateRentalTask(rentedDevice));
    }

    private RetryableTask createTerminateRentalTask(final RentedDevice rentedDevice) {
        return new RetryableTask(this) {
            @Override
            void attempt() {
                model.onDeviceReturned(rentedDevice);
            }
        };
    }

    /**
     * Package-private, so only classes in this package can move the container into the FAILED
     * state.
     */
    void markFailed() {
        stateProperty.set(ContainerState.FAILED);
    }
}
