/*
 * Tracks a device's live status and drives its toggles: rotation, clipboard text, device messages,
 * locale, IME, clipboard sync, Wi-Fi, ADB, sound, port forwarding, a countdown and an ADB shell
 * launcher. Most sources pair with a public synchronized view or an AsyncAdapter. The adapters
 * send a named command through the device's controlManager, update local state and then publish
 * the value. Where set is overridden, the value is published right after runOnDevice. In request,
 * it is published only when the runOnDeviceAsync promise is done, so a task that throws
 * DeviceException or ScreenCastFailureHolder leaves the stored value unchanged. One static
 * scheduler ticks every countdown, and its values are posted back through the device executor.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.SystemUtils;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;

import lib.reactive.core.event.Observer;
import lib.reactive.core.value.WritableValueWrapper;
import lib.reactive.core.value.ObservableValue;
import lib.reactive.core.value.ReadOnlyValue;
import lib.reactive.core.value.WritableValue;
import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.client.model.device3.AudioStreamer;
import com.syraro.rdt.client.model.preferences.RecentPathPreferences;
import com.syraro.rdt.shared.util.NamedThreadFactory;
import com.syraro.utils.clipboard.ClipboardException;
import com.syraro.utils.clipboard.ClipboardManager;
import com.syraro.utils.lifecycle.AsyncAdapter;
import com.syraro.utils.lifecycle.AsyncOperation;
import com.syraro.utils.lifecycle.CompositeDisposable;
import com.syraro.utils.lifecycle.ContainerModel;
import com.syraro.utils.lifecycle.ConvertedObservable;
import com.syraro.utils.lifecycle.Model;
import com.syraro.utils.lifecycle.ModelStateException;
import com.syraro.utils.lifecycle.SynchronizedProperty;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DisplayRotation;

public final class DeviceStatusManager extends DeviceControlBase {
    static private final String TAG = "DeviceStatusManager";
    /**
     * Starts at ROTATION_0, so portrait reads true before the device reports a rotation.
     */
    final WritableValue<DisplayRotation> realRotationSource = createProperty("realRotation", DisplayRotation.ROTATION_0);
    public final ReadOnlyValue<DisplayRotation> realRotation = synchronizedProperty(this.realRotationSource);
    final WritableValue<String> clipboardTextSource = objectProperty("clipboardText");
    public final ReadOnlyValue<String> clipboardText = synchronizedProperty(this.clipboardTextSource);
    /**
     * Drops a message whose serial id equals the stored one, so a repeated delivery is not stored
     * again; with serial 7 stored, another 7 is ignored and 8 replaces it.
     */
    final WritableValue<DeviceMessage> deviceMessageSource = new WritableValueWrapper<DeviceMessage>(super.objectProperty("deviceMessage")) {
        @Override
        public void set(DeviceMessage value) {
            // The first message is always stored; once one is stored, new values must be non-null
            // because their serial id is read.
            if (deviceMessageSource.get() == null) {
                super.set(value);
            } else if (DeviceStatusManager.this.deviceMessageSource.get().getSerialId() != value.getSerialId()) {
                super.set(value);
            }
        }
    };
    public final ReadOnlyValue<DeviceMessage> deviceMessage = synchronizedProperty(this.deviceMessageSource);
    final WritableValue<Locale> localeSource = objectProperty("locale");
    /**
     * set publishes the value right after runOnDevice returns, while request publishes only when
     * the async task completes, so a failed request keeps the previous locale.
     */
    public final AsyncOperation<Locale> locale = new AsyncAdapter<Locale>(this.localeSource) {
        @Override
        public void set(final Locale value) {
            DeviceStatusManager.this.runOnDevice(createSetLocaleTask(value));
            emitValue(value);
        }

        @Override
        public Promise<Void, Throwable, Void> request(final Locale value) {
            return DeviceStatusManager.this.runOnDeviceAsync(createSetLocaleTask(value)).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    emitValue(value);
                }
            });
        }

        private Runnable createSetLocaleTask(final Locale value) {
            return new Runnable() {
                @Override
                public void run() {
                    // The locale is sent in its toString form, so Locale.JAPAN goes over as
                    // "ja_JP"; the command runs before local state is updated.
                    getDevice().controlManager.invokeCommand("setLocale", "locale", "" + value, null, null, null, null);
                    getDevice().state.setLocale(value);
                }
            };
        }
    };
    /**
     * Only the promise path is defined here; the value is published only after the command was
     * sent and local state was updated without an exception.
     */
    public final AsyncOperation<Boolean> isClientPcImeEnabled = new AsyncAdapter(booleanProperty("isClientPcImeEnabled")) {
        public Promise<Void, Throwable, Void> setValueAsync(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(new Runnable() {
                @Override
                public void run() {
                    getDevice().controlManager.invokeCommand("setClientPcImeEnabled", "value", "" + value, null, null, null, null);
                    getDevice().state.setEnabled(value.booleanValue());
                }
            }).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    emitValue(value);
                }
            });
        }

        @Override
        public Promise request(Object value) {
            // The raw adapter passes an Object, which must be a Boolean or the cast fails.
            return setValueAsync((Boolean) value);
        }
    };
    /**
     * Reset to false on every clipboard sync toggle, and set to true after a clipboard overflow
     * turns sync off.
     */
    final Model.Property<Boolean> isClipboardUtilityDetectedSource = booleanProperty("isClipboardUtilityDetected");
    public final ReadOnlyValue<Boolean> isClipboardUtilityDetected = synchronizedProperty(this.isClipboardUtilityDetectedSource);
    /**
     * When on, host clipboard text is pushed to the device and device clipboard text is copied to
     * the host; the listener and two observers are registered on enable and released on disable or
     * when the device model is disposed.
     */
    public final AsyncOperation<Boolean> isClipboardSyncEnabled = new AsyncAdapter(booleanProperty("isClipboardSyncEnabled")) {
        // Last text copied from the device to the host; volatile because the observer writes it
        // and device tasks read it on other threads.
        volatile String lastText;
        // Guards listener registration and the subscriptions set so concurrent toggles do not
        // interleave.
        final Object lock = new Object();
        final Object clipboardListener = new Object() {
            @Subscribe
            public void onClipboardText(ClipboardManager.ClipboardTextEvent event) {
                // Handles host clipboard changes reported by ClipboardManager; the device update
                // is queued as a device task.
                final String text = event.getText();
                if (text == null) {
                    return;
                }
                DeviceStatusManager.this.runOnDeviceAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Skips text that just came from the device so a copy does not bounce
                        // back: after the device copies "abc", the host event for "abc" matches
                        // lastText and is dropped.
                        if (text.equals(lastText)) {
                            return;
                        }
                        getDevice().state.setLabel(text);
                    }
                });
            }

            @Subscribe
            public void onClipboardOverflow(ClipboardManager.ClipboardOverflow event) {
                // An overflow turns sync off through the normal path, then marks the utility as
                // detected once that task succeeds.
                setValueAsync(false).done(new DoneCallback<Void>() {
                    @Override
                    public void onDone(Void aVoid) {
                        DeviceStatusManager.this.isClipboardUtilityDetectedSource.set(true);
                    }
                });
            }
        };
        final Observer<ObservableValue<String>> clipboardTextObserver = new Observer<ObservableValue<String>>() {
            @Override
            public void onChanged(ObservableValue<String> value) {
                String text = (String) value.getValue();
                if (text == null) {
                    return;
                }
                // Recorded before the host clipboard write so the resulting host clipboard event
                // is recognised as an echo.
                lastText = text;
                try {
                    // Errors from the system clipboard are swallowed, and sync stays on.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
                } catch (Throwable th) {
                }
            }
        };
        final Observer<ObservableValue<ContainerModel.ContainerState>> stateObserver = new Observer<ObservableValue<ContainerModel.ContainerState>>() {
            @Override
            public void onChanged(ObservableValue<ContainerModel.ContainerState> value) {
                // Disposal of the device model turns sync off, which unregisters the listener and
                // drops both observers.
                if ((ContainerModel.ContainerState) value.getValue() == ContainerModel.ContainerState.DISPOSED) {
                    setValueAsync(false);
                }
            }
        };
        // Holds the observer registrations made on enable; disposed on disable.
        CompositeDisposable subscriptions = new CompositeDisposable();

        public Promise<Void, Throwable, Void> setValueAsync(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(new Runnable() {
                @Override
                public void run() {
                    // The command is sent first; if it throws, nothing is registered and the
                    // promise fails.
                    getDevice().controlManager.invokeCommand("setClipboardSyncEnabled", "value", "" + value, null, null, null, null);
                    DeviceStatusManager.this.isClipboardUtilityDetectedSource.postValue(false);
                    // Register and unregister happen under the lock together with the subscription
                    // changes.
                    synchronized (lock) {
                        if (value.booleanValue()) {
                            try {
                                ClipboardManager.instance.register(clipboardListener);
                            } catch (ClipboardException e) {
                                // A registration failure is rethrown with its reason, which fails
                                // the promise so the stored value stays as it was.
                                throw new DeviceHolder(e.getReason());
                            }
                            subscriptions.add(DeviceStatusManager.this.clipboardTextSource.addObserver(clipboardTextObserver));
                            // Watching the device state lets disposal trigger the disable path
                            // above.
                            subscriptions.add(getDevice().stateObservable.addObserver(stateObserver));
                        } else {
                            ClipboardManager.instance.unregister(clipboardListener);
                            // `dispose()` drops both observers added on enable.
                            subscriptions.dispose();
                        }
                    }
                }
            }).done(new DoneCallback<Void>() {
                // The stored value changes only after the device task finished without throwing.
                @Override
                public void onDone(Void aVoid) {
                    set(value);
                }
            });
        }

        @Override
        public Promise request(Object value) {
            return setValueAsync((Boolean) value);
        }
    };
    final WritableValue<Boolean> isWifiEnabledSource = booleanProperty("isWifiEnabled");
    /**
     * Same set/request split as locale: set publishes right after runOnDevice, request only on
     * success.
     */
    public final AsyncOperation<Boolean> isWifiEnabled = new AsyncAdapter<Boolean>(this.isWifiEnabledSource) {
        @Override
        public void set(final Boolean value) {
            DeviceStatusManager.this.runOnDevice(createSetWifiTask(value));
            emitValue(value);
        }

        @Override
        public Promise<Void, Throwable, Void> request(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(createSetWifiTask(value)).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    emitValue(value);
                }
            });
        }

        private Runnable createSetWifiTask(final Boolean value) {
            return new Runnable() {
                @Override
                public void run() {
                    getDevice().controlManager.invokeCommand("setWifiEnabled", "value", "" + value, null, null, null, null);
                    getDevice().state.setVisible(value.booleanValue());
                }
            };
        }
    };
    /**
     * Null means the device has no proxy session; setAdbEnabled, the port forwarder and
     * hasAdbdProxy all test for that.
     */
    final WritableValue<ActiveAppSession> adbdProxySource = objectProperty("adbdProxy");
    /**
     * Public and writable; both setAdbEnabled and launchAdbShell refuse to run while it is null.
     */
    public final WritableValue<String> adbCommandPath = objectProperty("adbCommandPath");
    public final ReadOnlyValue<Boolean> hasAdbdProxy = new ConvertedObservable<Boolean>() {
        public Boolean computeHasAdbdProxy() {
            return Boolean.valueOf(DeviceStatusManager.this.adbdProxySource.get() != null);
        }

        @Override
        public Boolean get() {
            return computeHasAdbdProxy();
        }
    };
    final WritableValue<Boolean> isAdbEnabledSource = booleanProperty("isAdbEnabled");
    public final AsyncOperation<Boolean> isAdbEnabled = new AsyncAdapter<Boolean>(this.isAdbEnabledSource) {
        @Override
        public void set(final Boolean value) {
            DeviceStatusManager.this.runOnDevice(createSetAdbTask(value));
            emitValue(value);
        }

        @Override
        public Promise<Void, Throwable, Void> request(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(createSetAdbTask(value)).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    emitValue(value);
                }
            });
        }

        private Runnable createSetAdbTask(final Boolean value) {
            return new Runnable() {
                @Override
                public void run() {
                    getDevice().controlManager.invokeCommand("setAdbEnabled", "value", "" + value, null, null, null, null);
                    // Throws DeviceException when the proxy or path is missing, failing the async
                    // task after the command has already been sent.
                    DeviceStatusManager.this.setAdbEnabled(value.booleanValue());
                }
            };
        }
    };
    /**
     * Filled with the proxy's address when ADB is enabled; launchAdbShell passes it as the -s
     * target.
     */
    final WritableValue<String> adbDeviceIdSource = objectProperty("adbDeviceId");
    public final ReadOnlyValue<String> adbDeviceId = synchronizedProperty(this.adbDeviceIdSource);
    final WritableValue<AudioStreamer> soundClientSource = objectProperty("soundClient");
    public final ReadOnlyValue<AudioStreamer> soundClient = synchronizedProperty(this.soundClientSource);
    final WritableValue<Boolean> isSoundEnabledSource = booleanProperty("isSoundEnabled");
    /**
     * Same set/request split as the other toggles; setSoundEnabled needs a sound client and throws
     * without one.
     */
    public final AsyncOperation<Boolean> isSoundEnabled = new AsyncAdapter<Boolean>(this.isSoundEnabledSource) {
        @Override
        public void set(final Boolean value) {
            DeviceStatusManager.this.runOnDevice(createSetSoundTask(value));
            emitValue(value);
        }

        @Override
        public Promise<Void, Throwable, Void> request(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(createSetSoundTask(value)).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    emitValue(value);
                }
            });
        }

        private Runnable createSetSoundTask(final Boolean value) {
            return new Runnable() {
                @Override
                public void run() {
                    getDevice().controlManager.invokeCommand("setSoundEnabled", "value", "" + value, null, null, null, null);
                    DeviceStatusManager.this.setSoundEnabled(value.booleanValue());
                }
            };
        }
    };
    public final ReadOnlyValue<Boolean> hasSoundClient = new ConvertedObservable<Boolean>() {
        public Boolean computeHasSoundClient() {
            return Boolean.valueOf(DeviceStatusManager.this.soundClientSource.get() != null);
        }

        @Override
        public Boolean get() {
            return computeHasSoundClient();
        }
    };
    /**
     * Enabling stops running sessions on Apple devices in the hub, turns recording on and starts
     * the proxy; disabling only stops the proxy.
     */
    public final AsyncOperation<Boolean> isPortForwarderEnabled = new AsyncAdapter(booleanProperty("isPortFowarderEnabled")) {
        public Promise<Void, Throwable, Void> setValueAsync(final Boolean value) {
            return DeviceStatusManager.this.runOnDeviceAsync(new Runnable() {
                @Override
                public void run() {
                    // Checked before any command is sent, so nothing reaches the device when there
                    // is no proxy.
                    if (DeviceStatusManager.this.adbdProxySource.get() == null) {
                        throw new DeviceException("no adbd proxy");
                    }
                    getDevice().controlManager.invokeCommand("setWebDriverEnabled", "value", "" + value, null, null, null, null);
                    if (value.booleanValue()) {
                        try {
                            // Shut down running sessions on the other Apple devices first
                            for (DeviceModel device : (DeviceModel[]) getDevice().hub.devices().toArray(new DeviceModel[0])) {
                                // Only devices reporting isApple are touched, and only sessions
                                // whose channel is non-null are stopped.
                                if (device.isApple.get().booleanValue()) {
                                    ActiveAppSession proxy = device.statusManager.adbdProxySource.get();
                                    if (proxy != null && proxy.getChannel() != null) {
                                        proxy.stop();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Errors while stopping other sessions are ignored, so enabling goes on.
                        try {
                            // Recording is switched on before the proxy starts; a state failure
                            // here is reported as INSTALL_WEB_DRIVER_FAILED.
                            getDevice().state.setRecording(true);
                        } catch (ModelStateException e) {
                            throw new ScreenCastFailureHolder(ScreenCastFailureHolder.FailureType.INSTALL_WEB_DRIVER_FAILED);
                        }
                        try {
                            DeviceStatusManager.this.adbdProxySource.get().start();
                        } catch (CloudTestLabException e) {
                            // Rolls recording back when the proxy fails to start; a failure of the
                            // rollback is ignored, so LAUNCH_PROXY_FAILED is what the caller sees.
                            try {
                                getDevice().state.setRecording(false);
                            } catch (ModelStateException e2) {
                            }
                            throw new ScreenCastFailureHolder(ScreenCastFailureHolder.FailureType.LAUNCH_PROXY_FAILED);
                        }
                    } else {
                        // A failure to stop the proxy maps to SHUTDOWN_PROXY_FAILED.
                        try {
                            DeviceStatusManager.this.adbdProxySource.get().stop();
                        } catch (CloudTestLabException e) {
                            throw new ScreenCastFailureHolder(ScreenCastFailureHolder.FailureType.SHUTDOWN_PROXY_FAILED);
                        }
                    }
                }
            }).done(new DoneCallback<Void>() {
                @Override
                public void onDone(Void aVoid) {
                    set(value);
                }
            });
        }

        @Override
        public Promise request(Object value) {
            return setValueAsync((Boolean) value);
        }
    };
    /**
     * True while the real rotation is 0 or 180 degrees. Recomputed on every read.
     */
    public final ReadOnlyValue<Boolean> portrait = new ConvertedObservable<Boolean>() {
        @Override
        public Boolean get() {
            final DisplayRotation rotation = DeviceStatusManager.this.realRotationSource.get();
            return rotation == DisplayRotation.ROTATION_0 || rotation == DisplayRotation.ROTATION_180;
        }
    };
    final Model.Property<Boolean> isRebootingSource = booleanProperty("isRebooting");
    public final ReadOnlyValue<Boolean> isRebooting = synchronizedProperty(this.isRebootingSource);
    /**
     * One thread shared by all instances runs every countdown tick.
     */
    private static final ScheduledExecutorService updaterExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("DeviceStatusManager Updater"));
    /**
     * Regex character class of characters removed before shell or AppleScript commands are built:
     * double quote, backslash, $, backtick, &, |, ^, <, >, %, !, ; and line breaks; for example
     * "Pixel;1" becomes "Pixel1".
     */
    private static final String COMMAND_SPECIAL_CHARS = "[\"\\\\$`&|^<>%!;\\r\\n]";
    // Once set to a positive value, counts down by one second each second until it reaches zero.
    public WritableValue<Long> remainingMillis = new SynchronizedProperty<Long>(createProperty("remainingMillis", -1L)) {
        // Guards countdownTask so a new set cancels the previous countdown before scheduling
        // another.
        private final Object lock = new Object();
        private ScheduledFuture<?> countdownTask;

        @Override
        public void set(Long value) {
            // Zero or negative values throw IllegalArgumentException, so the -1 initial value
            // cannot be set through here.
            Preconditions.checkArgument(0 < value.longValue());
            // The start value is published at once, before the old countdown is cancelled and a
            // new one is scheduled.
            postMillis(value.longValue());
            synchronized (this.lock) {
                cancelCountdown();
                // A zero initial delay makes the first tick run immediately: set(3000) posts 3000,
                // and ticks at 0 s, 1 s and 2 s compute 2000, 1000 and 0, the last one cancelling
                // the task.
                this.countdownTask = DeviceStatusManager.updaterExecutor.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick subtracts from the value last posted, not from a captured
                        // start value.
                        long millis = ((Long) get()).longValue() - 1000;
                        // Clamped at zero so the final posted value is never negative, and the
                        // schedule ends there.
                        if (millis <= 0) {
                            millis = 0;
                            cancelCountdown();
                        }
                        final long finalValue = millis;
                        // The new value is posted through the device executor, not from the
                        // updater thread.
                        getDevice().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                postMillis(finalValue);
                            }
                        });
                    }
                }, 0, 1, TimeUnit.SECONDS);
            }
        }

        // Java monitors are reentrant, so calling this from set while it holds the lock does not
        // deadlock.
        private void cancelCountdown() {
            synchronized (this.lock) {
                if (this.countdownTask != null) {
                    this.countdownTask.cancel(true);
                    this.countdownTask = null;
                }
            }
        }

        private void postMillis(long value) {
            // Bypasses the positive-value check in set, which is how the countdown can store 0.
            super.set(Long.valueOf(value));
        }
    };

    /**
     * Requires both a proxy and an ADB path. Enabling configures the path, starts the proxy and
     * publishes its address as adbDeviceId. Disabling stops the proxy and leaves adbDeviceId as it
     * was. Proxy errors become a DeviceException without a message.
     */
    void setAdbEnabled(boolean enabled) throws DeviceException {
        if (this.adbdProxySource.get() == null) {
            throw new DeviceException("no adbd proxy");
        } else if (this.adbCommandPath.get() == null) {
            throw new DeviceException("no adb command path");
        } else {
            try {
                if (enabled) {
                    ((ActiveAppSession) this.adbdProxySource.get()).setAdbPath((String) this.adbCommandPath.get());
                    ((ActiveAppSession) this.adbdProxySource.get()).start();
                    this.adbDeviceIdSource.set(((ActiveAppSession) this.adbdProxySource.get()).getAddress());
                } else {
                    ((ActiveAppSession) this.adbdProxySource.get()).stop();
                }
            } catch (CloudTestLabException e) {
                throw new DeviceException();
            }
        }
    }

    /**
     * Requires a sound client; start or stop errors become a DeviceException that carries the
     * original message.
     */
    void setSoundEnabled(boolean enabled) throws DeviceException {
        if (this.soundClientSource.get() == null) {
            throw new DeviceException("no sound client");
        }
        try {
            if (enabled) {
                ((AudioStreamer) this.soundClientSource.get()).start();
            } else {
                ((AudioStreamer) this.soundClientSource.get()).stop();
            }
        } catch (CloudTestLabException e) {
            throw new DeviceException(e.getMessage());
        }
    }

    DeviceStatusManager() {
    }

    /**
     * Null passes through unchanged; otherwise every character matched by COMMAND_SPECIAL_CHARS is
     * removed.
     */
    private static String stripCommandChars(String value) {
        return value == null ? null : value.replaceAll(COMMAND_SPECIAL_CHARS, "");
    }

    /**
     * POSIX single quoting: each embedded quote closes the string, adds an escaped quote and
     * reopens it, so it's becomes 'it'\''s'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
     * again; a"b becomes a\"b.
     */
    private static String appleScriptQuote(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The path and ADB flag are read on the calling thread when the call is made; the checks and
     * the launch run later as a device task, and a missing path or disabled ADB fails the promise.
     */
    public Promise<Void, Throwable, Void> launchAdbShell() {
        final String commandPath = (String) this.adbCommandPath.get();
        final boolean enabled = ((Boolean) this.isAdbEnabled.get()).booleanValue();
        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                if (commandPath == null) {
                    throw new DeviceException("no adb command path");
                } else if (!enabled) {
                    throw new DeviceException("adb is not enabled");
                } else {
                    // The device is told about the shell before the local terminal is opened.
                    getDevice().controlManager.sendCommand("launchAdbShell");
                    // Drop characters that the shell or AppleScript would interpret
                    String productName = String.valueOf(getDevice().properties.deviceInfo.get().getModelName())
                            .replaceAll(COMMAND_SPECIAL_CHARS, "");
                    String adbPath = commandPath;
                    // The id published by setAdbEnabled when ADB was turned on.
                    String deviceId = (String) DeviceStatusManager.this.adbDeviceId.get();
                    try {
                        if (SystemUtils.IS_OS_WINDOWS) {
                            // start opens a new window titled with the model name, and cmd /K
                            // keeps it open after adb shell ends.
                            Runtime.getRuntime().exec(new String[]{"cmd.exe", "/C", "start", "\"" + productName + "\"", "cmd.exe", "/K", adbPath, "-s", stripCommandChars(deviceId), "shell"});
                        } else if (SystemUtils.IS_OS_MAC_OSX) {
                            // The escape sequence sets the Terminal window title, then adb runs
                            // with the quoted path and id, and exit closes the shell when adb
                            // returns.
                            String shellCommand = "echo -e \"\\033]0;" + productName + "\\007\";" + shellQuote(String.valueOf(adbPath)) + " -s " + shellQuote(String.valueOf(deviceId)) + " shell;exit";
                            // The whole shell command is escaped for an AppleScript string literal
                            // before being handed to osascript; on other systems nothing is
                            // launched and the task still succeeds.
                            Runtime.getRuntime().exec(new String[]{"osascript", "-e", "tell application \"Terminal\" to do script \"" + appleScriptQuote(shellCommand) + "\""});
                        }
                    } catch (IOException e) {
                        // A failure to start the process fails the promise with this message.
                        throw new DeviceException("launching adb shell failed");
                    }
                }
            }
        });
    }
}
