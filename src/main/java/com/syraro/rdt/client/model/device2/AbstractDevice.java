/*
 * Base device behaviour: every operation does nothing by default, returning an empty list, false
 * or null, and subclasses override only what they support. The parent must be a DeviceModel.
 * Device state updates run on that model's executor and are written into its status manager and
 * media manager.
 */
package com.syraro.rdt.client.model.device2;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.syraro.utils.lifecycle.ActivatableModel;
import com.syraro.utils.lifecycle.ContainerModel;
import tv.solnetor.cloudtestlab.thrift.CaptureWebPageByWebDriverResult;
import tv.solnetor.cloudtestlab.thrift.DeviceMessage;
import tv.solnetor.cloudtestlab.thrift.DeviceState;
import tv.solnetor.cloudtestlab.thrift.KeyCode;
import tv.solnetor.cloudtestlab.thrift.KeyEventType;
import tv.solnetor.cloudtestlab.thrift.PointerEventType;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;

/**
 * デバイスを抽象化したクラス。
 */
public abstract class AbstractDevice extends ActivatableModel {
    
    /**
     * この抽象デバイスクラスが属するモデルクラスを取得する。
     */
    protected DeviceModel getModel() {
        // Calls the inherited lookup directly because getParent is overridden below to call this
        // method, so calling the override here would recurse without end. A parent that is not a
        // DeviceModel fails with ClassCastException.
        return (DeviceModel) super.getParent();
    }
    
    /**
     * 初期化処理。必要に応じて派生クラスで実装する。
     */
    void setUp() {}
    
    /**
     * 受け取ったデバイス状態のうち、設定されている項目をモデルに反映する。
     */
    final void applyDeviceState(final DeviceState state) {
        // Runs on the model's executor, so the status sources are updated there rather than on the
        // caller's thread. The state object is read later, when the task runs.
        getModel().getExecutor().execute(new Runnable() {
            public void run() {
                final DeviceStatusManager statusManager = getModel().statusManager;
                
                // Only fields marked as set are copied, so an unset field keeps the previous
                // value.
                if (state.isSetDisplayRotation()) {
                    statusManager.realRotationSource.set(state.getDisplayRotation());
                }
                if (state.isSetClipboardText()) {
                    statusManager.clipboardTextSource.set(state.getClipboardText());
                }
                if (state.isSetDeviceMessage()) {
                    DeviceMessage m = state.getDeviceMessage();
                    statusManager.deviceMessageSource.set(m);
                }
                // This tests the flag's value rather than whether it is set. The holder is written
                // only when the screen is reported secured; false leaves it untouched.
                if (state.isSecuredScreen()) {
                    getModel().mediaManager.securedScreenHolder.set(state.isSecuredScreen());
                }
            }
        });
    }
    
    // 以下は既定では何もしない。必要に応じて派生クラスで実装する。
    
    void setLocale(Locale locale) {}
    
    void setEnabled(boolean enabled) {}
    
    void writeBytes(byte[] data) {}
    
    void pushFile(File file) {}
    
    void setSize(int width, int height) {}
    
    List<ScreenShotDiff> getScreenShotDiffs(int width) {
        return Collections.emptyList();
    }
    
    void sendKeyEvent(KeyEventType type, KeyCode keyCode, int nativeKey) {}
    
    void sendPointerEvent(PointerEventType type, int x, int y) {}
    
    void sendMultiPointerEvent(PointerEventType type, int x, int y, int index, int id) {}
    
    void typeText(String data) {}
    
    void setUrl(String data) {}
    
    void reset() {}
    
    void setName(String name) {}
    
    void setPosition(double x, double y) {}
    
    void pause() {}
    
    void resume() {}
    
    void start() {}
    
    void stop() {}
    
    void release() {}
    
    void setLabel(String label) {}
    
    void setVisible(boolean visible) {}
    
    boolean isBusy() { return false; }
    
    void setRecording(boolean isRecording) {}
    
    CaptureWebPageByWebDriverResult captureWebPage(String url) {
        return null;
    }
    
    void clear() {}
    
    void flush() {}
    
    void configure(String email, String password, String accountType, String proxyType, String token, String data, String user) {}

    /**
     * Narrows the parent to the owning model by delegating to getModel.
     */
    @Override
    protected ContainerModel getParent() {
        return getModel();
    }

}
