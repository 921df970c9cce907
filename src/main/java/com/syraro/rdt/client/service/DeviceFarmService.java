/*
 * Runs two Thrift servers that put a programmatic API in front of a device-rental model: a rental
 * service for login, logout, device listing and the rental limit, and a device service that opens
 * one device per connection and drives it. A successful login creates the model and registers list
 * listeners that mirror its not-rented, rented and launched devices into concurrent maps, all
 * guarded by one shared lock. Opening a device rents or otherwise activates it, waits for its
 * launched model to appear in the map, and schedules automatic rental extensions on a
 * single-threaded scheduler. Later device calls look up that launched model to take screenshots,
 * record video, rotate, toggle ADB and Wi-Fi, and set locale, GPS or web captures. When a
 * connection closes, its handler logs out or closes the opened device.
 */
package com.syraro.rdt.client.service;

import app.screenshot.AdbResult;
import app.screenshot.Device;
import app.screenshot.DevicePlatform;
import app.screenshot.DeviceService;
import app.screenshot.DeviceStatus;
import app.screenshot.ErrorCode2;
import app.screenshot.GpsLocation;
import app.screenshot.ImageFormat;
import app.screenshot.LocaleInfo2;
import app.screenshot.RecordingResult;
import app.screenshot.RecordingSettings;
import app.screenshot.RentalService;
import app.screenshot.ScreenShotResult;
import app.screenshot.ScreenShotType;
import app.screenshot.ServiceException2;
import app.screenshot.ServicePort2;
import app.screenshot.VideoFormat;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.AbstractIdleService;
import com.syraro.rdt.client.model.DeviceInfos;
import com.syraro.rdt.client.model.device2.DeviceModel;
import com.syraro.rdt.client.model.device2.ScreenCastManager;
import com.syraro.rdt.client.model.device2.ViewMode;
import com.syraro.rdt.client.model.rental.DeviceCallbacks;
import com.syraro.rdt.client.model.rental.DeviceListsModel;
import com.syraro.rdt.client.model.rental.DeviceRentalController;
import com.syraro.rdt.client.model.rental.ModelErrorException;
import com.syraro.rdt.shared.Loggers;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.h.callbacks.CompletionHandler;

import lib.reactive.core.collection.ListEvent;
import lib.reactive.core.collection.ListEventListener;
import lib.reactive.core.event.Observer;
import lib.reactive.core.value.ObservableValue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.apache.commons.lang.StringUtils;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TProcessorFactory;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.jdeferred.Promise;
import org.joda.time.DateTime;
import org.slf4j.Logger;

import tv.solnetor.cloudtestlab.thrift.AccountStatus;
import tv.solnetor.cloudtestlab.thrift.CallerType;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;
import tv.solnetor.cloudtestlab.thrift.LoginStatus;
import tv.solnetor.cloudtestlab.thrift.NotRentedDevice;
import tv.solnetor.cloudtestlab.thrift.RentedDevice;
import tv.solnetor.cloudtestlab.thrift.YearMonthDay;

/**
 * Guava's AbstractIdleService runs startUp when the service starts and shutDown when it stops;
 * between those calls the Thrift servers serve on their own threads.
 */
public class DeviceFarmService extends AbstractIdleService {
    private static final int EXTENSION_MINUTES = 60;

    private static final Logger mainLogger = Loggers.getServerLogger("main");

    private static final Logger deviceLogger = Loggers.getServerLogger("device");

    /**
     * Null until startUp has started this server, which lets shutDown run after a partial start.
     */
    private TServer mainServer;

    private TServer deviceServer;

    /**
     * Shared monitor for client, maxRentalMinutes and the multi-map updates done by the list
     * listeners, by login and logout, and by the scheduled extension task. Every synchronized
     * block in this class uses it.
     */
    private final Object lock = new Object();

    /**
     * Null while logged out. It is set only after a login passes every check and is cleared in
     * logout3's finally block, so any non-null value is a fully synced, joined account.
     */
    private DeviceListsModel client;

    /**
     * Upper bound in minutes on a rental's total length for auto-extension. It starts at 180, is
     * reset to 180 on logout and is changed by setMaxRentalMinutes3 without validation.
     */
    private int maxRentalMinutes = 3 * 60;

    /**
     * Device descriptors returned by getDevices3, keyed by device id. It holds available
     * not-rented devices and rented devices that have no launched login token.
     */
    private final Map<String, Device> deviceInfos = Maps.newConcurrentMap();

    /**
     * Not-rented devices that are available, keyed by id; isRented treats any id missing here as
     * rented.
     */
    private final Map<String, NotRentedDevice> notRentedDevices = Maps.newConcurrentMap();

    /**
     * Rented devices keyed by id, including ones launched with a login token that are left out of
     * deviceInfos.
     */
    private final Map<String, RentedDevice> rentedDevices = Maps.newConcurrentMap();

    /**
     * Launched device models keyed by id, filled by the launched-devices listener. A device counts
     * as open here only while its entry exists.
     */
    private final Map<String, DeviceModel> deviceStates = Maps.newConcurrentMap();

    /**
     * One thread, so auto-extension tasks from all connections run one at a time; shutDown
     * discards pending ones.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    @Override
    protected void startUp() throws Exception {
        // The main server starts first. If it cannot bind, shutDown runs with both servers still
        // null and only stops the scheduler before the failure is rethrown as
        // IllegalStateException.
        try {
            mainServer = startServer(mainLogger, "Main server", ServicePort2.MAIN_SERVICE_PORT.getValue(),
                    new TProcessorFactory(null) {
                        @Override
                        public TProcessor getProcessor(TTransport trans) {
                            final MainServiceHandler handler = new MainServiceHandler();
                            return new ForwardingProcessor(new RentalService.Processor<MainServiceHandler>(handler)) {
                                @Override
                                protected void close() {
                                    mainLogger.info("Connection closed");
                                    // The main handler has no state of its own, so closing any
                                    // main-service connection logs out the single shared client;
                                    // an error from a client that was not logged in is swallowed.
                                    handler.logoutQuietly();
                                }
                            };
                        }
                    });
        } catch (TTransportException e) {
            shutDown();
            mainLogger.error("Starting main server failed", e);
            throw new IllegalStateException(e);
        }

        // If only this server fails to start, shutDown stops the main server that is already
        // serving before the exception is rethrown.
        try {
            deviceServer = startServer(deviceLogger, "Device server", ServicePort2.DEVICE_SERVICE_PORT.getValue(),
                    new TProcessorFactory(null) {
                        @Override
                        public TProcessor getProcessor(TTransport trans) {
                            final DeviceServiceHandler handler = new DeviceServiceHandler();
                            return new ForwardingProcessor(new DeviceService.Processor<DeviceServiceHandler>(handler)) {
                                @Override
                                protected void close() {
                                    deviceLogger.info("Connection closed");
                                    handler.closeQuietly();
                                }
                            };
                        }
                    });
        } catch (TTransportException e) {
            shutDown();
            deviceLogger.error("Starting device server failed", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Constructing TServerSocket binds the port right away, so a port in use fails here as
     * TTransportException before any thread starts. serve() then blocks on a daemon thread, which
     * lets startUp return and does not keep the JVM alive once other threads end.
     */
    private TServer startServer(final Logger logger, final String name, int port, TProcessorFactory processorFactory) throws TTransportException {
        TServerSocket serverTransport = new TServerSocket(port);
        final PooledThriftServer server = new PooledThriftServer(logger, name, new PooledThriftServer.Options(serverTransport).processorFactory(processorFactory));
        server.setRestrictToLocal(true);

        Thread thread = new Thread(name) {
            @Override
            public void run() {
                logger.info(name + " started");
                server.serve();
            }
        };
        // Daemon status means these serving threads alone never prevent the process from exiting.
        thread.setDaemon(true);
        thread.start();

        return server;
    }

    @Override
    protected void shutDown() throws Exception {
        // Each server is checked for null because startUp may have failed before creating it.
        if (mainServer != null) {
            mainServer.stop();
            mainLogger.info("Main server stopped");
        }

        if (deviceServer != null) {
            deviceServer.stop();
            deviceLogger.info("Device server stopped");
        }

        // shutdownNow interrupts a running extension task and drops the scheduled ones, so no
        // rental is extended after shutdown.
        scheduler.shutdownNow();
    }

    /**
     * Thrift hands over null for unset arguments; this turns them into ILLEGAL_ARGUMENT instead of
     * a later NullPointerException.
     */
    private static <T> void checkArgumentNotNull(T reference) throws ServiceException2 {
        if (reference == null) {
            throw new ServiceException2(ErrorCode2.ILLEGAL_ARGUMENT);
        }
    }

    /**
     * Package-private and marked for tests so a subclass can supply different DeviceCallbacks. It
     * is called once per login through createDeviceClient.
     */
    @VisibleForTesting
    DeviceCallbacks createClient() {
        return new DeviceRentalController();
    }

    private class MainServiceHandler implements RentalService.Iface {
        @Override
        public void login3(String id, String pass) throws ServiceException2, TException {
            checkArgumentNotNull(id);
            checkArgumentNotNull(pass);
            // The password is logged as asterisks of equal length, so "secret" appears as
            // "******".
            mainLogger.info("Call login(\"{}\", \"{}\")", id, StringUtils.repeat("*", pass.length()));

            // The lock is held across the whole login, so two concurrent calls cannot both see
            // client as null and both publish a model.
            synchronized (lock) {
                if (client != null) {
                    throw new ServiceException2(ErrorCode2.AUTHENTICATION_FAILED);
                }

                DeviceListsModel newClient = createDeviceClient();
                try {
                    // With the direct executor, startSync fills the device maps through the
                    // listeners on this thread, under this lock.
                    newClient.startSync();
                    newClient.saveCredentials(id, pass);
                } catch (ModelStateException e) {
                    throw new ServiceException2(ErrorCode2.AUTHENTICATION_FAILED);
                } catch (ModelException e) {
                    throw new ServiceException2(ErrorCode2.IO);
                } catch (RuntimeException e) {
                    throw new ServiceException2(ErrorCode2.INTERNAL);
                }

                if (newClient.loginStatusObservable.get() != LoginStatus.OK) {
                    throw new ServiceException2(ErrorCode2.AUTHENTICATION_FAILED);
                }

                if (newClient.accountStatusObservable.get() != AccountStatus.JOINED) {
                    throw new ServiceException2(ErrorCode2.AUTHENTICATION_FAILED);
                }

                // Publishing last keeps client null if any step above throws, so a failed login
                // can be retried.
                client = newClient;
            }
        }

        private DeviceListsModel createDeviceClient() {
            DeviceListsModel newClient = new DeviceListsModel(createClient());
            // A direct executor makes model callbacks, including the list listeners below, run
            // synchronously on the calling thread. They run inside startSync, logout and the
            // rent/launch calls, while that thread already holds the lock. The listeners
            // synchronize on the same lock, which works only because Java monitors are reentrant.
            newClient.setExecutor(new Executor() {
                @Override public void execute(Runnable runnable) {
                    runnable.run();
                }
            });
            // Not-available devices are skipped in both maps, so they never show up in getDevices3
            // and cannot be opened.
            newClient.notRentedDevicesObservable.addListener(new ListEventListener<NotRentedDevice>() {
                @Override
                public void onAdded(ListEvent<NotRentedDevice> event) {
                    NotRentedDevice device = event.getElement();
                    if (device.isNotAvailable()) {
                        return;
                    }

                    DeviceInfo deviceInfo = device.getDeviceInfo();
                    synchronized (lock) {
                        deviceInfos.put(deviceInfo.getDeviceId(), toDeviceDescriptor(deviceInfo));
                        notRentedDevices.put(deviceInfo.getDeviceId(), device);
                    }
                }

                // Removal is keyed by id and drops the entry from deviceInfos as well, even if a
                // rented-list entry for the same id put it there.
                @Override
                public void onRemoved(ListEvent<NotRentedDevice> event) {
                    String id = event.getElement().getDeviceInfo().getDeviceId();
                    synchronized (lock) {
                        deviceInfos.remove(id);
                        notRentedDevices.remove(id);
                    }
                }
            });

            newClient.rentedDevicesObservable.addListener(new ListEventListener<RentedDevice>() {
                @Override
                public void onAdded(ListEvent<RentedDevice> event) {
                    RentedDevice device = event.getElement();
                    DeviceInfo deviceInfo = device.getDeviceInfo();
                    synchronized (lock) {
                        // A device launched with a login token stays in rentedDevices but gets no
                        // descriptor, so getDevices3 omits it and open3 reports DEVICE_NOT_FOUND
                        // for it.
                        if (device.getLaunchedLoginToken() == null) {
                            deviceInfos.put(deviceInfo.getDeviceId(), toDeviceDescriptor(deviceInfo));
                        }
                        rentedDevices.put(deviceInfo.getDeviceId(), device);
                    }
                }

                @Override
                public void onRemoved(ListEvent<RentedDevice> event) {
                    synchronized (lock) {
                        deviceInfos.remove(event.getElement().getDeviceInfo().getDeviceId());
                        rentedDevices.remove(event.getElement().getDeviceInfo().getDeviceId());
                    }
                }
            });

            // A launched model appearing here is what open3's follow-up lookups and every later
            // device call wait for.
            newClient.launchedDevicesObservable.addListener(new ListEventListener<DeviceModel>() {
                @Override
                public void onAdded(ListEvent<DeviceModel> event) {
                    final DeviceModel deviceModel = event.getElement();
                    // Written without the lock because the concurrent map makes this single put
                    // atomic on its own.
                    deviceStates.put(deviceModel.deviceId, deviceModel);
                    // As the window's layout does after a turn, so that images and recorded
                    // frames take the turned screen's proportions.
                    deviceModel.settings.viewRotationView.addObserver(new Observer<ObservableValue<DisplayRotation>>() {
                        @Override
                        public void onChanged(ObservableValue<DisplayRotation> value) {
                            // The cast to JFrame fixes which computeDisplaySize signature the null
                            // argument binds to.
                            deviceModel.mediaManager.updateImageSizes(deviceModel.settings.computeDisplaySize((JFrame) null));
                        }
                    });
                }

                @Override
                public void onRemoved(ListEvent<DeviceModel> event) {
                    deviceStates.remove(event.getElement().deviceId);
                }
            });
            return newClient;
        }

        private Device toDeviceDescriptor(DeviceInfo deviceInfo) {
            // Any device that DeviceInfos does not classify as Apple is reported as Android, and
            // the OS version always comes from getAndroidVersion.
            DevicePlatform platform = (DeviceInfos.isApple(deviceInfo)) ? DevicePlatform.IOS : DevicePlatform.ANDROID;
            return new Device(deviceInfo.getDeviceId(), deviceInfo.getProductName(),
                    platform, deviceInfo.getAndroidVersion(), toMillis(deviceInfo.getReleaseDay()),
                    deviceInfo.getWidth(), deviceInfo.getHeight(), deviceInfo.getCarrier(),
                    deviceInfo.getManufacturer(), deviceInfo.getProcessor(), deviceInfo.getGpu(),
                    deviceInfo.getRam(), deviceInfo.getRom());
        }

        /**
         * Joda's DateTime constructor takes a 1-based month and uses the JVM default time zone, so
         * year 2015, month 3, day 1 becomes local midnight on 1 March 2015 in epoch milliseconds.
         */
        private long toMillis(YearMonthDay releaseDay) {
            return new DateTime(releaseDay.getYear(), releaseDay.getMonth(), releaseDay.getDay(), 0, 0).getMillis();
        }

        @Override
        public void logout3() throws ServiceException2, TException {
            mainLogger.info("Call logout()");

            synchronized (lock) {
                if (client == null) {
                    throw new ServiceException2(ErrorCode2.ILLEGAL_STATE);
                }

                try {
                    client.logout();
                } catch (ModelStateException e) {
                    throw new ServiceException2(ErrorCode2.ILLEGAL_STATE);
                } catch (ModelException e) {
                    throw new ServiceException2(ErrorCode2.IO);
                } catch (RuntimeException e) {
                    throw new ServiceException2(ErrorCode2.INTERNAL);
                } finally {
                    client = null;
                    maxRentalMinutes = 3 * 60;
                    deviceInfos.clear();
                    notRentedDevices.clear();
                    rentedDevices.clear();
                    deviceStates.clear();
                }
            }
        }

        /**
         * Called from the connection-close hook, where there may be no login; every exception is
         * dropped.
         */
        void logoutQuietly() {
            try {
                logout3();
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        public List<Device> getDevices3() throws ServiceException2, TException {
            mainLogger.info("Call getDevices()");

            synchronized (lock) {
                // A copy is taken under the lock, so the caller gets a snapshot in the concurrent
                // map's unspecified order, which later listener updates cannot change.
                return new ArrayList<Device>(deviceInfos.values());
            }
        }

        @Override
        public void setMaxRentalMinutes3(int minutes) throws ServiceException2, TException {
            mainLogger.info("Call setMaxRentalMinutes({})", minutes);

            synchronized (lock) {
                maxRentalMinutes = minutes;
            }
        }
    }

    /**
     * Each instance serves one device-service connection and opens at most one device at a time;
     * its own fields are touched only from that connection's calls, except autoExtendFuture.
     */
    private class DeviceServiceHandler implements DeviceService.Iface {
        /**
         * Null when nothing is open; open3 sets it and close3 clears it in a finally block.
         */
        private String openedDeviceId;

        /**
         * The opened device as listed at open3; once launched with a login token it leaves the
         * list.
         */
        private Device openedDevice;

        /**
         * Non-null while a recording started by this connection is running; it blocks a second
         * startRecording3 until stopRecording3 clears it.
         */
        private File recordingFile;

        /**
         * Volatile because the scheduler thread writes it when it reschedules, and the connection
         * thread reads it in close3.
         */
        private volatile ScheduledFuture<?> autoExtendFuture;

        @Override
        public void open3(String id) throws ServiceException2, TException {
            checkArgumentNotNull(id);
            deviceLogger.info("Call open(\"{}\")", id);

            synchronized (lock) {
                checkClientReady();
                // An earlier opened id whose model has already gone away does not block opening
                // another device.
                if (openedDeviceId != null && deviceStates.get(openedDeviceId) != null) {
                    throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
                }
                if (deviceStates.get(id) != null) {
                    throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
                }
                if (!deviceInfos.containsKey(id)) {
                    throw new ServiceException2(ErrorCode2.DEVICE_NOT_FOUND);
                }

                // The id is recorded before the device operation, so even if it throws, a later
                // close3 still tries to close it.
                openedDeviceId = id;
                openedDevice = deviceInfos.get(id);
                // Here isRented can only mean rented: the id is in deviceInfos, and every listed
                // id not in notRentedDevices was put there by the rented-list listener.
                if (isRented(id)) {
                    openRentedDevice(id);
                } else {
                    openNotRentedDevice(id);
                }
            }

            // This runs after the lock is released. findRentedDevice can wait up to about 10 s,
            // and when it gives up open3 fails with DEVICE_OPERATION_FAILED even though the device
            // operation has already run.
            autoExtendFuture = scheduleAutoExtension(findRentedDevice(id));
        }

        /**
         * Never returns null: it either finds the entry within about 10 s or throws.
         */
        private RentedDevice findRentedDevice(final String id) throws ServiceException2 {
            return this.<RentedDevice>callWithRetry(new Callable<RentedDevice>() {
                @Override
                public RentedDevice call() throws Exception {
                    synchronized (lock) {
                        return rentedDevices.get(id);
                    }
                }
            });
        }

        private DeviceModel findDeviceState(final String id) throws ServiceException2 {
            return this.<DeviceModel>callWithRetry(new Callable<DeviceModel>() {
                @Override
                public DeviceModel call() throws Exception {
                    synchronized (lock) {
                        return deviceStates.get(id);
                    }
                }
            });
        }

        // Polls up to 20 times, 500 ms apart, until the callable yields a non-null value.
        private <T> T callWithRetry(Callable<T> callable) throws ServiceException2 {
            // Twenty attempts with a 500 ms sleep after each null result give a wait of about 10
            // s. Any exception inside the try, including a ServiceException2 thrown by the
            // callable, is reported as INTERNAL.
            for (int i = 0; i < 20; i++) {
                try {
                    T value = callable.call();
                    if (value != null) {
                        return value;
                    }
                    ThreadUtils.sleep(500);
                } catch (Exception e) {
                    throw new ServiceException2(ErrorCode2.INTERNAL);
                }
            }
            throw new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
        }

        // Extends the rental one minute before it ends while the device stays open,
        // as long as the total rental time stays within maxRentalMinutes.
        private ScheduledFuture<?> scheduleAutoExtension(final RentedDevice rentedDevice) throws ServiceException2 {
            // Minutes come from integer division, so 59.9 minutes count as 59. Example with a
            // 60-minute rental, a 60-minute unit and a 180-minute limit: 60+60=120 is within the
            // limit, so it schedules; after one extension 120+60=180 still schedules; after the
            // next, 180+60=240 is over the limit, so the chain stops at 180 minutes in total.
            if ((rentedDevice.getEndTimestamp() - rentedDevice.getStartTimestamp()) / 1000 / 60
                    + client.rentalUnitMinutesObservable.get() <= maxRentalMinutes) {
                // The delay is the remaining time minus one minute; with less than a minute left
                // it is zero or negative, and the executor runs the task at once.
                return scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // The task runs on the scheduler thread and takes the lock, so it sees a
                        // consistent session. It stops quietly if the user has logged out, the
                        // rental is gone, or the device is no longer launched.
                        synchronized (lock) {
                            try {
                                if (client == null) {
                                    return;
                                }

                                String id = rentedDevice.getDeviceInfo().getDeviceId();
                                // The current map entry is used instead of the captured object,
                                // because the listeners may have replaced it since this task was
                                // scheduled.
                                RentedDevice latestRentedDevice = rentedDevices.get(id);
                                if (latestRentedDevice == null) {
                                    return;
                                }
                                if (deviceStates.get(id) == null) {
                                    return;
                                }
                                mainLogger.info("Extending device rental time automatically because this device is opening: " + latestRentedDevice.getDeviceInfo().getProductName());
                                client.extendRental(latestRentedDevice, client.rentalUnitMinutesObservable.get(), false, CallerType.THRIFT_API);
                                // These local updates let the next scheduling decision see the
                                // extended rental. With a 60-minute unit, remaining time becomes
                                // 3,660,000 ms, so the next task runs 3,600,000 ms later, one
                                // minute before the new end.
                                latestRentedDevice.setEndTimestamp(latestRentedDevice.getEndTimestamp() + client.rentalUnitMinutesObservable.get() * 60 * 1000);
                                latestRentedDevice.setRemainingMillis(client.rentalUnitMinutesObservable.get() * 60 * 1000 + 60 * 1000);

                                try {
                                    // Rescheduling from inside the task keeps autoExtendFuture
                                    // pointing at the newest pending task. It becomes null once
                                    // the limit is reached.
                                    autoExtendFuture = scheduleAutoExtension(latestRentedDevice);
                                } catch (ServiceException2 e) {
                                    mainLogger.warn("Schedule extending a device failed", e);
                                }
                            } catch (ModelErrorException e) {
                                mainLogger.warn("Extending device rental time failed: {}", e.getMessage());
                            }
                        }
                    }
                }, rentedDevice.getRemainingMillis() - 60 * 1000, TimeUnit.MILLISECONDS);
            } else {
                // The null return is stored in autoExtendFuture; close3 checks it for null before
                // cancelling.
                mainLogger.info("Stopped auto extending device rental time because rental time exceeds max rental time: " + rentedDevice.getDeviceInfo().getProductName());
                return null;
            }
        }

        /**
         * Only absence from notRentedDevices is checked, so an id listed nowhere also counts as
         * rented.
         */
        private boolean isRented(String id) throws ServiceException2 {
            return notRentedDevices.get(id) == null;
        }

        /**
         * The rental lasts one rental unit and is tagged as a Thrift API call; the launched model
         * arrives later through the launched-devices listener.
         */
        private void openNotRentedDevice(String id) throws ServiceException2 {
            final NotRentedDevice device = notRentedDevices.get(id);
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    client.rentDevice(device, client.rentalUnitMinutesObservable.get(), false, CallerType.THRIFT_API);
                }
            });
        }

        /**
         * open3 calls this under the lock, and the callable inside findRentedDevice takes the same
         * lock again, which works because Java monitors are reentrant. Because the listed id came
         * from the rented-list listener, the first poll normally finds it.
         */
        private void openRentedDevice(String id) throws ServiceException2 {
            final RentedDevice device = findRentedDevice(id);
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    client.returnDevice(device);
                }
            });
        }

        /**
         * Runnable.run declares no checked exceptions, so these catch clauses compile only because
         * both model exception types are unchecked. Any other runtime exception passes through
         * unmapped.
         */
        private void runDeviceOperation(Runnable operation) throws ServiceException2 {
            try {
                operation.run();
            } catch (ModelStateException e) {
                deviceLogger.error("Operation failed", e);
                throw new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
            } catch (ModelException e) {
                deviceLogger.error("Connection closed", e);
                throw new ServiceException2(ErrorCode2.IO);
            }
        }

        /**
         * Unlike the rental service, this reports a missing login as DEVICE_ILLEGAL_STATE.
         */
        private void checkClientReady() throws ServiceException2 {
            if (client == null) {
                throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
            }
        }

        /**
         * This waits up to about 10 s for the launched model. With no device open, the null key
         * makes the concurrent map throw, and callWithRetry reports that as INTERNAL.
         */
        private DeviceModel getOpenedDeviceState() throws ServiceException2 {
            DeviceModel deviceState = findDeviceState(openedDeviceId);
            if (deviceState == null) {
                throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
            }
            return deviceState;
        }

        @Override
        public void close3() throws ServiceException2, TException {
            deviceLogger.info("Call close()");

            if (openedDeviceId == null) {
                deviceLogger.warn("Closing device service is skipped because already closed");
                return;
            }
            try {
                // Cancelling under the lock means a running extension task, which holds the lock
                // for its whole run, has either finished or not started. The future read here is
                // therefore the latest one it stored.
                synchronized (lock) {
                    if (autoExtendFuture != null) {
                        autoExtendFuture.cancel(true);
                    }
                }

                final DeviceModel model = getOpenedDeviceState();
                runDeviceOperation(new Runnable() {
                    @Override public void run() {
                        model.disposeSync();
                    }
                });
            } finally {
                // Cleared even when disposing fails, so this connection can open a device again
                // afterward.
                openedDeviceId = null;
            }
        }

        @Override
        public DeviceStatus getStatus3() throws ServiceException2, TException {
            deviceLogger.info("Call getStatus()");

            checkDeviceOpened();

            DeviceModel deviceState = getOpenedDeviceState();
            return new DeviceStatus(
                    openedDevice,
                    deviceState.statusManager.isWifiEnabled.get(),
                    deviceState.statusManager.isAdbEnabled.get(),
                    deviceState.statusManager.portrait.get());
        }

        @Override
        public void installAndLaunch3(ByteBuffer file) throws ServiceException2, TException {
            checkArgumentNotNull(file);
            deviceLogger.info("Call installAndLaunch(...)");

            checkDeviceOpened();

            // Copies the bytes between position and limit, which advances the caller's buffer
            // position to its limit.
            final byte[] bytes = new byte[file.remaining()];
            file.get(bytes);

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.controlManager.sendRawBytes(bytes);
                }
            });
        }

        /**
         * Checks login, an opened id and a live model without waiting. Calls that rely only on
         * getOpenedDeviceState wait up to about 10 s instead of failing at once.
         */
        private void checkDeviceOpened() throws ServiceException2 {
            checkClientReady();
            if (openedDeviceId == null || deviceStates.get(openedDeviceId) == null) {
                throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
            }
        }

        @Override
        public ScreenShotResult captureScreenShot3(ScreenShotType shotType) throws ServiceException2, TException {
            deviceLogger.info("Call captureScreenShot({})", shotType);

            checkDeviceOpened();
            checkArgumentNotNull(shotType);
            applyScreenshotDefaults(shotType);
            validateScreenshotRequest(shotType);

            File dir = new File(shotType.getDirPath());
            // The result of mkdirs is ignored; a directory that cannot be made shows up as
            // DEVICE_OPERATION_FAILED when the image is written.
            dir.mkdirs();
            // getImageExtension throws NOT_IMPLEMENTED for formats other than JPEG here, before
            // the view is rescaled.
            File outputFile = new File(dir, shotType.getFileBaseName() + getImageExtension(shotType.getFileType()));

            // The ratio becomes a truncated percentage capped at 100: 0.5 gives 50, 0.333 gives
            // 33, and 1.5 gives 100. With only a pixel size, capture stays at 100% and the resize
            // below sets the size.
            int ratioCaptureSizePercent = 100;
            if (shotType.isSetRatioCaptureSize()) {
                ratioCaptureSizePercent = Math.min(100, (int) (100 * shotType.getRatioCaptureSize()));
            }
            getOpenedDeviceState().settings.viewMode.set(new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, ratioCaptureSizePercent));

            // Waits up to 30 s for the model to apply the new view scale, so the snapshot taken
            // next uses it.
            awaitPromise(getOpenedDeviceState().mediaManager.updateImageSizes(getOpenedDeviceState().settings.computeDisplaySize((JFrame) null)));

            BufferedImage image;
            if (shotType.isIncludeDeviceWindow()) {
                image = getOpenedDeviceState().mediaManager.getViewImageSnapshot();
            } else {
                image = getOpenedDeviceState().mediaManager.getOriginalImageCopy();
            }
            if (image == null) {
                throw new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
            }

            // The longer side is scaled to the requested pixel size with the aspect ratio kept.
            // For example, 1080×1920 with 960 gives a ratio of 0.5 and a 540×960 image.
            if (shotType.isSetPixelCaptureSize()) {
                int imageWidth = Math.max(image.getWidth(), image.getHeight());
                if (imageWidth != shotType.getPixelCaptureSize()) {
                    double resizeRatio = (double) shotType.getPixelCaptureSize() / imageWidth;
                    BufferedImage resizedImage = new BufferedImage((int) (image.getWidth() * resizeRatio), (int) (image.getHeight() * resizeRatio), BufferedImage.TYPE_INT_ARGB);
                    resizedImage.getGraphics().drawImage(image.getScaledInstance(resizedImage.getWidth(), resizedImage.getHeight(), Image.SCALE_SMOOTH), 0, 0, null);
                    image = resizedImage;
                }
            }

            switch (shotType.getFileType()) {
            case JPEG: {
                BufferedImage transparentAvailableImage = image;
                // JPEG has no alpha channel, so the image is drawn over a white background; any
                // transparent areas, for example around a device frame, turn white.
                image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(Color.WHITE);
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.drawImage(transparentAvailableImage, 0, 0, null);

                try {
                    ImageIO.write(image, "jpg", outputFile);
                } catch (IOException e) {
                    throw new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
                }
                return new ScreenShotResult(outputFile.getName(), outputFile.getAbsolutePath(),
                        image.getWidth(), image.getHeight());
            }
            default:
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
        }

        /**
         * always() runs the handler on success or failure, and neither a rejection nor the 30 s
         * timeout is reported; the method just returns. Only an interrupt while waiting becomes
         * DEVICE_OPERATION_FAILED.
         */
        private void awaitPromise(Promise<Void, Throwable, Void> promise) throws ServiceException2 {
            final CountDownLatch latch = new CountDownLatch(1);
            promise.always(new CompletionHandler() {
                @Override
                protected void onComplete() {
                    latch.countDown();
                }
            });
            try {
                latch.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
            }
        }

        /**
         * The directory and the base file name must both be present and non-empty.
         */
        private void validateScreenshotRequest(ScreenShotType shotType) throws ServiceException2 {
            if (Strings.isNullOrEmpty(shotType.getDirPath()) || Strings.isNullOrEmpty(shotType.getFileBaseName())) {
                throw new ServiceException2(ErrorCode2.ILLEGAL_ARGUMENT);
            }
        }

        /**
         * The 0.5 ratio is filled in only when neither size is given. When both are given, the
         * ratio sets the capture scale and the pixel size then resizes the result.
         */
        private void applyScreenshotDefaults(ScreenShotType shot) {
            if (!shot.isSetFileType()) {
                shot.setFileType(ImageFormat.JPEG);
            }
            if (!shot.isSetPixelCaptureSize() && !shot.isSetRatioCaptureSize()) {
                shot.setRatioCaptureSize(0.5);
            }
            if (!shot.isSetIncludeDeviceWindow()) {
                shot.setIncludeDeviceWindow(false);
            }
        }

        /**
         * Only JPEG has an extension; any other format is refused before anything is captured or
         * written.
         */
        private String getImageExtension(ImageFormat fileType) throws ServiceException2 {
            switch (fileType) {
            case JPEG:
                return ".jpg";
            default:
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
        }

        @Override
        public void startRecording3(RecordingSettings settings) throws ServiceException2, TException {
            deviceLogger.info("Call startRecording({})", settings);

            // Unlike screenshots, recordings include the device window by default.
            checkDeviceOpened();
            checkArgumentNotNull(settings);
            applyRecordingDefaults(settings);
            validateRecordingRequest(settings);

            File dir = new File(settings.getDirPath());
            dir.mkdirs();

            // The check comes after mkdirs, so a rejected second start may still have created the
            // directory.
            if (recordingFile != null) {
                throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
            }
            File file = new File(dir, settings.getFileBaseName() + getVideoExtension(settings.getFileType()));

            DeviceModel deviceState = getOpenedDeviceState();

            int ratioCaptureSizePercent;
            // A ratio takes priority over a pixel size when both are set.
            if (settings.isSetRatioCaptureSize()) {
                ratioCaptureSizePercent = Math.min(100, (int) (100 * settings.getRatioCaptureSize()));
            } else if (settings.isSetPixelCaptureSize()) {
                DisplayArea displayArea = deviceState.skin.getDisplayArea();
                int deviceWidth = Math.max(displayArea.getWidth(), displayArea.getHeight());
                if (settings.isIncludeDeviceWindow()) {
                    BufferedImage outerImageWidth = deviceState.mediaManager.viewImageOfDeviceProperty.get();
                    int outerImageWidthPixels = Math.max(outerImageWidth.getWidth(), outerImageWidth.getHeight());
                    // Example: a pixel size of 800, an outer image 1600 px on its longer side and
                    // a 1080 px display give 100×0.5×0.675=33.75, which truncates to 33%.
                    ratioCaptureSizePercent = Math.min(100, (int) (100 * ((double) settings.getPixelCaptureSize() / outerImageWidthPixels) * ((double) deviceWidth / outerImageWidthPixels)));
                } else {
                    // Example: a pixel size of 540 on a 1080 px display gives 50%.
                    ratioCaptureSizePercent = Math.min(100, (int) (100 * ((double) settings.getPixelCaptureSize() / deviceWidth)));
                }
            } else {
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
            deviceState.settings.viewMode.set(new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, ratioCaptureSizePercent));
            deviceState.logs.skinRecorded.set(settings.isIncludeDeviceWindow());
            deviceState.logs.touchRecorded.set(settings.isIncludePointer());

            // Waits for the new scale to be applied before recording starts, so recorded frames
            // use it from the first frame.
            awaitPromise(deviceState.mediaManager.updateImageSizes(deviceState.settings.computeDisplaySize((JFrame) null)));

            deviceState.logs.startRecording(file);
            // Set only after startRecording returns, so if recording fails to start a new attempt
            // is not blocked.
            recordingFile = file;
        }

        /**
         * Defaults are Motion JPEG, half scale, and both the device window and the pointer
         * recorded.
         */
        private void applyRecordingDefaults(RecordingSettings settings) {
            if (!settings.isSetFileType()) {
                settings.setFileType(VideoFormat.MOTION_JPEG);
            }
            if (!settings.isSetPixelCaptureSize() && !settings.isSetRatioCaptureSize()) {
                settings.setRatioCaptureSize(0.5);
            }
            if (!settings.isSetIncludeDeviceWindow()) {
                settings.setIncludeDeviceWindow(true);
            }
            if (!settings.isSetIncludePointer()) {
                settings.setIncludePointer(true);
            }
        }

        private void validateRecordingRequest(RecordingSettings settings) throws ServiceException2 {
            if (Strings.isNullOrEmpty(settings.getDirPath()) || Strings.isNullOrEmpty(settings.getFileBaseName())) {
                throw new ServiceException2(ErrorCode2.ILLEGAL_ARGUMENT);
            }
        }

        /**
         * Motion JPEG is written to an .avi file; any other format is refused with
         * NOT_IMPLEMENTED.
         */
        private String getVideoExtension(VideoFormat fileType) throws ServiceException2 {
            switch (fileType) {
            case MOTION_JPEG:
                return ".avi";
            default:
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
        }

        @Override
        public RecordingResult stopRecording3() throws ServiceException2, TException {
            deviceLogger.info("Call stopRecording()");

            if (recordingFile == null) {
                throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
            }

            ScreenCastManager screenCast = getOpenedDeviceState().logs;
            int width = screenCast.movieWidthProperty.get();
            int height = screenCast.movieHeightProperty.get();
            File file = recordingFile;
            screenCast.stopRecording();
            recordingFile = null;
            return new RecordingResult(file.getName(), file.getAbsolutePath(), width, height);
        }

        @Override
        public void setDummyGpsLocation3(final GpsLocation location) throws ServiceException2, TException {
            checkArgumentNotNull(location);
            deviceLogger.info("Call setDummyGpsLocation({})", location);

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.controlManager.setDummyGpsLocation(location.getLatitude(), location.getLongitude());
                }
            });

        }

        @Override
        public void rotateToLandscape3() throws ServiceException2, TException {
            deviceLogger.info("Call rotateToLandscape()");

            final DeviceModel model = getOpenedDeviceState();
            switch (model.statusManager.realRotation.get()) {
            case ROTATION_0:
                // fall-through
            case ROTATION_180:
                runDeviceOperation(new Runnable() {
                    @Override public void run() {
                        model.controlManager.rotateDevice();
                    }
                });
                break;

            case ROTATION_90:
                // fall-through
            case ROTATION_270:
                break;

            default:
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
        }

        @Override
        public void rotateToPortrait() throws ServiceException2, TException {
            deviceLogger.info("Call rotateToPortlait()");

            final DeviceModel model = getOpenedDeviceState();
            switch (model.statusManager.realRotation.get()) {
            case ROTATION_0:
                // fall-through
            case ROTATION_180:
                break;

            case ROTATION_90:
                // fall-through
            case ROTATION_270:
                runDeviceOperation(new Runnable() {
                    @Override public void run() {
                        model.controlManager.rotateDevice();
                    }
                });
                break;

            default:
                throw new ServiceException2(ErrorCode2.NOT_IMPLEMENTED);
            }
        }

        @Override
        public AdbResult enableAdb3(final String platformId) throws ServiceException2, TException {
            checkArgumentNotNull(platformId);
            deviceLogger.info("Call enableAdb(\"{}\")", platformId);

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.statusManager.adbCommandPath.set(platformId);
                    model.statusManager.isAdbEnabled.set(true);
                }
            });

            return new AdbResult(getOpenedDeviceState().statusManager.adbDeviceId.get());
        }

        @Override
        public void disableAdb3() throws ServiceException2, TException {
            deviceLogger.info("Call disableAdb()");

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.statusManager.isAdbEnabled.set(false);
                }
            });
        }

        @Override
        public void setLocale3(final LocaleInfo2 locale) throws ServiceException2, TException {
            checkArgumentNotNull(locale);
            deviceLogger.info("Call setLocale({})", locale);

            applyLocaleDefaults(locale);

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.statusManager.locale.set(new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant()));
                }
            });
        }

        /**
         * Fills in only the fields Thrift reports as unset; fields that are set are left
         * unchanged.
         */
        private void applyLocaleDefaults(LocaleInfo2 locale) {
            if (!locale.isSetCountry()) {
                locale.setCountry("");
            }
            if (!locale.isSetVariant()) {
                locale.setVariant("");
            }
        }

        @Override
        public void enableWifi3() throws ServiceException2, TException {
            deviceLogger.info("Call enableWifi()");

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.statusManager.isWifiEnabled.set(true);
                }
            });
        }

        @Override
        public void disableWifi3() throws ServiceException2, TException {
            deviceLogger.info("Call disableWifi()");

            final DeviceModel model = getOpenedDeviceState();
            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.statusManager.isWifiEnabled.set(false);
                }
            });
        }

        @Override
        public void captureWebPages3(final List<String> urls, final String dirPath) throws ServiceException2, TException {
            checkArgumentNotNull(urls);
            if (urls.size() == 0) {
                throw new ServiceException2(ErrorCode2.ILLEGAL_ARGUMENT);
            }
            checkArgumentNotNull(dirPath);
            deviceLogger.info("Call captureWebPages([\"{}\"], \"{}\")", Joiner.on("\", \"").join(urls), dirPath);

            final DeviceModel model = getOpenedDeviceState();
            if (!model.properties.isCaptureWebPageSupported.get()) {
                ServiceException2 throwable = new ServiceException2(ErrorCode2.DEVICE_OPERATION_FAILED);
                throwable.setMessage("not supported operation");
                throw throwable;
            }

            // Web captures always use a fixed 50% scale and wait for it to be applied before
            // capturing.
            getOpenedDeviceState().settings.viewMode.set(new ViewMode(ViewMode.ScaleMode.DEVICE_PIXEL_RATIO, 50));
            awaitPromise(getOpenedDeviceState().mediaManager.updateImageSizes(getOpenedDeviceState().settings.computeDisplaySize((JFrame) null)));

            runDeviceOperation(new Runnable() {
                @Override public void run() {
                    model.controlManager.captureWebPages(urls.toArray(new String[urls.size()]), new File(dirPath), false);
                }
            });
        }

        @Override
        public void returnDeviceForcibly3() throws ServiceException2, TException {
            deviceLogger.info("Call returnDeviceForcibly()");

            synchronized (lock) {
                checkClientReady();
                final RentedDevice device = findRentedDevice(openedDeviceId);
                if (device == null) {
                    throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
                }
                if (!client.isPaidRental(device)) {
                    deviceLogger.error("Returning device forcibly faild because the device is not returnable (free or point rental)");
                    throw new ServiceException2(ErrorCode2.DEVICE_ILLEGAL_STATE);
                }

                runDeviceOperation(new Runnable() {
                    @Override
                    public void run() {
                        client.terminateRental(device);
                    }
                });
                // close3 runs while this thread already holds the lock; its own synchronized block
                // re-enters it.
                close3();
            }
        }

        /**
         * Used from the connection-close hook; errors from closing, including when no device is
         * open, are dropped.
         */
        void closeQuietly() {
            try {
                close3();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
