/*
 * Represents one device session as a container model that owns its child models, the
 * AbstractDevice state and its own cached thread pool, which is handed to ContainerModel as the
 * task executor. The managers are created in field initializers and registered through addChild.
 * The constructor then stores the identifiers and adds the state last. onStart activates the state
 * and starts services once, and onStop undoes this in the reverse order. Several read-only values
 * are computed on each read from the current deviceInfo, and awaitReady and signalReady let one
 * thread hold the executor until that same thread releases it.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.annotations.VisibleForTesting;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import lib.reactive.core.value.ReadOnlyValue;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.ConvertedObservable;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.Skin;
import tv.solnetor.cloudtestlab.thrift.SkinPack;

public final class DeviceModel extends ContainerModel {
    static private final String TAG = "DeviceModel";
    public final DeviceListsModel deviceLists;
    public final DeviceBatch hub;
    public final String deviceId;
    public final Skin skin;
    /**
     * Device state passed in by the caller and also registered as a child; its active flag is what
     * onStart and onStop check to avoid starting or stopping twice.
     */
    final AbstractDevice state;
    public final DeviceProperties properties = addChild(new DeviceProperties());
    public final DeviceStatusManager statusManager = addChild(new DeviceStatusManager());
    public final DisplayController settings = addChild(new DisplayController());
    public final ControlManager controlManager = addChild(new ControlManager());
    public final ScreenShotManager mediaManager = addChild(new ScreenShotManager());
    public final ScreenCastManager logs = addChild(new ScreenCastManager());
    /**
     * Built with a reference to this model instead of being registered through addChild like the
     * managers above.
     */
    public final SeleniumTestRunner events = new SeleniumTestRunner(this);
    public final ReadOnlyValue<DisplayInfo> displayInfoProperty = properties.displayInfo;
    /**
     * Reads deviceInfo on every get, so the result follows the latest device info; deviceInfo must
     * already be set, because its product name is read directly.
     */
    public final ReadOnlyValue<String> productName = new ConvertedObservable<String>() {
        public String computeProductName() {
            return properties.deviceInfo.get().getProductName();
        }

        @Override
        public String get() {
            return computeProductName();
        }
    };
    /**
     * Prefix test on the Android version string: "2.2" and "2.2.1" give true, "2.3" gives false.
     */
    public final ReadOnlyValue<Boolean> isAndroid22 = new ConvertedObservable<Boolean>() {
        public Boolean computeIsAndroid22() {
            return properties.deviceInfo.get().getAndroidVersion().startsWith("2.2");
        }

        @Override
        public Boolean get() {
            return computeIsAndroid22();
        }
    };
    public final ReadOnlyValue<Boolean> isApple = new ConvertedObservable<Boolean>() {
        public Boolean computeIsApple() {
            return DeviceInfos.isApple(properties.deviceInfo.get());
        }

        @Override
        public Boolean get() {
            return computeIsApple();
        }
    };
    public final ReadOnlyValue<Boolean> isIphone5s = new ConvertedObservable<Boolean>() {
        public Boolean computeIsIphone5s() {
            return DeviceInfos.isIphone5s(properties.deviceInfo.get());
        }

        @Override
        public Boolean get() {
            return computeIsIphone5s();
        }
    };
    /**
     * Each thread that calls get receives its own latch with a count of one, created lazily on
     * first use.
     */
    public final ThreadLocal<CountDownLatch> readyLatch = new ThreadLocal<CountDownLatch>() {
        @Override
        protected CountDownLatch initialValue() {
            return createLatch();
        }

        protected CountDownLatch createLatch() {
            return new CountDownLatch(1);
        }
    };

    public DeviceModel(DeviceBatch deviceHub, String deviceId, SkinPack skinPack, AbstractDevice state) {
        this(null, deviceHub, deviceId, skinPack, state);
    }

    /**
     * `deviceLists` may be null, as the other constructors pass it.
     */
    public DeviceModel(DeviceListsModel deviceLists, DeviceBatch hub, String deviceId, SkinPack skinPack, AbstractDevice state) {
        // Each model gets a new cached pool with named threads, handed to ContainerModel as this
        // model's task executor.
        super(Executors.newCachedThreadPool(new NamedThreadFactory("DeviceModel TaskExecutor")));
        this.deviceLists = deviceLists;
        this.hub = hub;
        this.deviceId = deviceId;
        // Keeps only the first entry of the pack's skin list; with no skin pack the skin is null.
        skin = skinPack != null ? (Skin) skinPack.getSkins().get(0) : null;
        // The state is added after the field initializers have registered the managers, so it is
        // the last child.
        this.state = addChild(state);
    }

    @VisibleForTesting
    DeviceModel(AbstractDevice state) {
        // Test-only path with no hub, no skin pack and the literal id "deviceId".
        this(null, "deviceId", null, state);
    }

    @Override
    protected final void onStart() {
        // The active check makes a repeated start a no-op, so services are never set up twice. A
        // disposed model is not started again by a task that runs after its window has closed.
        if (!state.isActive() && stateProperty.get() != ContainerState.DISPOSED) {
            // The state is marked active before services start, so a repeated onStart during setup
            // finds it active and returns.
            state.activate();
            startServices();
        }
    }

    private void startServices() {
        // Runs only from onStart after activation; capture is started last here and stopped first
        // in stopServices.
        state.setUp();
        settings.applyUserPreferences();
        mediaManager.startCapture();
    }

    @Override
    protected final void onStop() {
        // Stopping a model that is not active does nothing, so onStop without a prior start has no
        // effect.
        if (state.isActive()) {
            stopServices();
            // Deactivation follows stopServices, which reverses the order used in onStart.
            state.deactivate();
        }
    }

    private void stopServices() {
        mediaManager.stopCapture();
        settings.onShown();
    }

    // Holds the task executor until signalReady() is called on the same thread.
    public void awaitReady() {
        // The latch is read on the calling thread, so the task waits on that thread's latch;
        // reading it inside the task would give the executor thread its own, separate latch.
        final CountDownLatch latch = (CountDownLatch) readyLatch.get();
        runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and lets the task end, which frees the executor
                    // thread without a signal.
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /**
     * Counts down and discards the calling thread's latch; if awaitReady was not called first on
     * this thread, a new latch is created, released and dropped, so a later awaitReady waits on a
     * fresh one.
     */
    public void signalReady() {
        ((CountDownLatch) readyLatch.get()).countDown();
        // After removal, the next awaitReady on this thread starts with a new, unreleased latch.
        readyLatch.remove();
    }
}
