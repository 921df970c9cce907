/*
 * Runs a Selenium test against an Android device model. It enables adb through the model's status
 * manager, makes sure a process-wide AndroidDebugBridge exists and installs the app bytes. It then
 * forwards a free local port to device port 8080 and hands an AndroidDriver to a
 * SeleniumCommandRunner. Capture quality is raised to 90 for the run and set back in finally,
 * where the driver and the port forward are also torn down. The adb device is found by matching
 * the adbd proxy session's address against bridge serial numbers, and forward creation is
 * serialized across all instances by a static lock.
 */
package com.syraro.rdt.client.model.device2;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.android.AndroidDriver;
import org.slf4j.Logger;

import com.syraro.rdt.client.model.device3.ActiveAppSession;
import com.syraro.rdt.shared.Loggers;
import com.syraro.utils.lifecycle.ModelStateException;

import tv.solnetor.cloudtestlab.errors.CloudTestLabException;
import tv.solnetor.cloudtestlab.thrift.DeviceInfo;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.Skin;

/**
 * Seleniumテスト実行機能
 */
public final class SeleniumTestRunner {

    private static final String TAG = "SeleniumTestScriptRunner";

    private static final Logger logger = Loggers.getNamedLogger(TAG);
    
    /**
     * The device model whose status, state and media managers are driven during a run.
     */
    private final DeviceModel screenShotManager;
    /**
     * Replaced by each executeSeleniumTest and never cleared, so getSession may return a finished
     * run's session.
     */
    private SeleniumCommandRunner currentSession;
    
    // どのデバイスモデルに対しても共通で排他が必要
    private static Object adbLock = new Object();

    public SeleniumTestRunner(DeviceModel screenShotManager) {
        this.screenShotManager = screenShotManager;
    }

    public SeleniumCommandRunner getSession() {
        return this.currentSession;
    }

    /**
     * Skips iOS and requires the adbd proxy. Then it enables adb, starts the bridge, installs the
     * app bytes and runs the test. Most failures log and return. A bridge creation error is logged
     * and returns, and an APK read failure is rethrown as ModelStateException.
     */
    public void runTest(String pcAdbPath, String seleniumTestConfig, File appFile, File reportOutputDir) {
        
        logger.debug("Start Simultaneous SeleniumTest"); //$NON-NLS-1$
        
        DeviceInfo deviceInfo = screenShotManager.properties.deviceInfo.get();
        String deviceString = deviceInfo.getProductName() + "_" + deviceInfo.getDeviceId();
        
        // iOSは未サポート
        if (screenShotManager.isApple.get()) {
            logger.debug("> [" + deviceString + "] iOS is not supported"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        
        // adbd proxyがなければ失敗とする
        if (!screenShotManager.statusManager.hasAdbdProxy.get().booleanValue()) {
            logger.error("> [" + deviceString + "] Failed!"); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
        
        // When adb is off, the model is made visible and Wi-Fi switched on before adb setup.
        if(!screenShotManager.statusManager.isAdbEnabled.get()) {
            screenShotManager.state.setVisible(true);
            
            screenShotManager.statusManager.isWifiEnabledSource.set(true);
        }
        
        try {
            // ADBのセットアップを行う
            screenShotManager.statusManager.adbCommandPath.set(pcAdbPath);
            
            screenShotManager.statusManager.setAdbEnabled(true);
            
            screenShotManager.statusManager.isAdbEnabledSource.set(true);
            
            // ブリッジの起動
            synchronized (AndroidDebugBridge.class) {
                // Locking the bridge class serializes init and creation, so concurrent runners
                // create at most one bridge and then share it.
                AndroidDebugBridge.initIfNeeded(false);
    
                try {
                    if (AndroidDebugBridge.getBridge() == null) {
                        AndroidDebugBridge.createBridge(pcAdbPath, false);
                    }
                } catch (Exception e) {
                    logger.error("Failed to create the adb bridge.", e);
                    return;
                }
            }
        } catch(DeviceException e) {
            logger.error("Failed to create the adb forward.", e);
            return;
        }

        // アプリのインストール
        try {
            File apkFile = appFile;
            // The whole app file is read into memory and passed to writeBytes; a read failure
            // escapes as an unchecked ModelStateException.
            screenShotManager.state.writeBytes(FileUtils.readFileToByteArray(apkFile));
        } catch(DeviceException e) {
            logger.error("Failed to install the app: ", e);
            return;
        } catch (IOException e) {
            throw new ModelStateException(e);
        }

        try {
            executeSeleniumTest(deviceString, seleniumTestConfig, reportOutputDir);
        } catch (CloudTestLabException e) {
            logger.error("Failed to execute selenium test: ", e);
        }
    }

    /**
     * Computes coordinate mappings for the command runner. For example, if the original image's
     * longest side is 800 and the display's is 1920, ratio is about 0.42. With a skin display area
     * of 1600 on its long side, ratioD is 0.5, so an area at (40,120) gives left 20 and top 60.
     */
    private void executeSeleniumTest(String deviceString, String seleniumTestConfig, File reportOutputDir) throws CloudTestLabException {
        WebDriver driver = null;
        int localPort = 0;
        Integer prevCaptureQuality = null;
        try {
            // 画像のクォリティを上げる
            prevCaptureQuality = screenShotManager.mediaManager.captureQualityHolder.get();
            // Through captureQualityHolder's set override this also switches auto quality off. The
            // restore in finally is another set, so auto mode stays off after the test.
            screenShotManager.mediaManager.captureQualityHolder.set(90);
            
            Skin skin = screenShotManager.skin;
            DisplayInfo displayInfo = screenShotManager.properties.displayInfo.get();
            
            BufferedImage originalImage = screenShotManager.mediaManager.getOriginalImageCopy();
            int originalImageSize = Math.max(originalImage.getWidth(), originalImage.getHeight());
            int displayInfoWidth = displayInfo.getWidth();
            int displayInfoHeight = displayInfo.getHeight();

            // 原画像とディスプレイの長辺の比
            double ratio = (double) originalImageSize / Math.max(displayInfoWidth, displayInfoHeight);
            
            int displayWidth= skin.getDisplayArea().getWidth();
            int displayHeight = skin.getDisplayArea().getHeight();
            
            // 原画像とスキン上のディスプレイエリアの長辺の比
            double ratioD = (double) originalImageSize / Math.max(displayWidth, displayHeight);
            
            int displayTop = (int) (skin.getDisplayArea().getY() * ratioD);
            int displayLeft = (int) (skin.getDisplayArea().getX() * ratioD);
            
            localPort = createAdbForward();
            
            ///
            /// Selenium自動操作処理の実行
            ///
            driver = new AndroidDriver(new URL("http://localhost:" + localPort + "/wd/hub")); //$NON-NLS-1$ //$NON-NLS-2$
            // A fixed one-second pause follows driver creation before commands start.
            Thread.sleep(1000);
            
            this.currentSession = new SeleniumCommandRunner(screenShotManager, driver, seleniumTestConfig, reportOutputDir, deviceString, displayInfoWidth, displayInfoHeight, ratio, displayLeft, displayTop);

            this.currentSession.runCommands();
        } catch (Exception e) {
            // Every failure, including interruption of the sleeps, is wrapped in
            // CloudTestLabException for runTest to log.
            throw new CloudTestLabException(e);
        } finally {
            // 画像のクォリティを元に戻す
            if (prevCaptureQuality != null) {
                screenShotManager.mediaManager.captureQualityHolder.set(prevCaptureQuality);
            }
            if (driver != null) {
                driver.quit();
            }
            // Zero means no forward was made, because createAdbForward returns only non-zero
            // ports.
            if (localPort != 0) {
                // 内部でエラーが起こっても一応落とす
                removeAdbForward(localPort);
            }
        }
    }

    /**
     * Picks a port and creates the forward under the static lock, then sleeps a second before
     * releasing it. A zero port and any other failure become the same exception message after the
     * stack trace is printed.
     */
    private int createAdbForward() throws CloudTestLabException {
        try {
            int localPort;
            // adb forwardの作成を排他制御する
            synchronized (adbLock) {
                localPort = findFreePort();
                if (localPort != 0) {
                    IDevice adbDevice = getAdbDevice();
                    
                    adbDevice.createForward(localPort, 8080);
                    
                    // forward作成後に少し待つ
                    Thread.sleep(1000);
                    
                    return localPort;
                }
            }

            throw new CloudTestLabException("Failed to create the adb forward.");
        } catch (Exception e) {
            e.printStackTrace();
            throw new CloudTestLabException("Failed to create the adb forward.");
        }
    }

    private void removeAdbForward(int localPort) throws CloudTestLabException {
        try {
            IDevice adbDevice = getAdbDevice();
            adbDevice.removeForward(localPort, 8080);
        } catch (Exception e) {
            // 失敗しても無視する
        }
    }

    /**
     * Tries up to 10 rounds. Each waits up to about 5 s (51 sleeps of 100 ms) for the bridge's
     * initial device list, scans for a serial equal to the session address, then pauses 500 ms. An
     * interrupt or a fruitless final round ends in the exception below.
     */
    private IDevice getAdbDevice() throws CloudTestLabException {
        ActiveAppSession appSession = screenShotManager.statusManager.adbdProxySource.get();
        
        try {
            AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
            
            for (int i = 0; i < 10; i++) {
                // 初期デバイス一覧が得られるまで待つ
                int sec = 0;
                if (!bridge.hasInitialDeviceList()) {
                    do {
                        if (bridge.hasInitialDeviceList()) {
                            break;
                        }
                        Thread.sleep(100);
                    } while (++sec <= 50);
                }
                IDevice devices[] = bridge.getDevices();
                for (int index = 0; index < devices.length; index++) {
                    if (devices[index].getSerialNumber().equals(appSession.getAddress())) {
                        return devices[index];
                    }
                }
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            // 中断されたら諦める
        }
        throw new CloudTestLabException("Failed to connect the adb server.");
    }
    
    /**
     * Binds to port 0 so the OS picks a free port, reads it and closes the socket; an IOException
     * yields 0, which createAdbForward treats as failure.
     */
    private int findFreePort() {
        ServerSocket socket = null;
        try {
            socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.setReuseAddress(true);
            socket.close();
            return port;
        } catch (IOException e) {
            return 0;
        }
    }
}
