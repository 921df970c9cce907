/*
 * Keeps a mirrored copy of a device's screen on the client. A single worker thread polls the
 * device for JPEG diff tiles and paints them into a capture-size buffer. After each tile it
 * redraws a rotated, scaled and optionally color-filtered view image for the UI. updateImageSizes
 * lays out the skin image and its display rectangle inside a given space for the current rotation,
 * then calls resizeDisplay to change the capture size on the device. resizeDisplay and
 * captureDiffs share captureLock so a resize never overlaps a capture, and the loop waits on
 * bridgeReadyLatch until the first resize has run. The loop also publishes fps, average fps and
 * byte-rate values, and can tune JPEG quality automatically.
 */
package com.syraro.rdt.client.model.device2;

import com.google.common.collect.Queues;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;

import lib.reactive.core.value.WritableValue;
import lib.reactive.core.value.WritableValueWrapper;
import lib.reactive.core.value.ReadOnlyValue;

import org.jdeferred.Promise;

import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.colorblind.ColorBlindFilter;
import com.syraro.utils.lifecycle.ModelException;
import com.syraro.utils.lifecycle.SynchronizedProperty;
import com.syraro.utils.lifecycle.Model.Property;

import tv.solnetor.cloudtestlab.thrift.DisplayArea;
import tv.solnetor.cloudtestlab.thrift.DisplayInfo;
import tv.solnetor.cloudtestlab.thrift.ScreenShotDiff;
import tv.solnetor.cloudtestlab.thrift.Skin;

public final class ScreenShotManager extends DeviceControlBase {

    private static final String TAG = "ScreenShotManager";

    static {
        // disable FileCacheImageInputStream on javax.imageio.ImageIO.
        ImageIO.setUseCache(false);
    }

    // 以下、見た目上のデバイス画像

    // 画像ファイルより (今後あまり変化しない)
    private final Property<BufferedImage> originalDeviceImageHolder = objectProperty("originalImageOfDevice");
    /**
     * Read-only view of the skin background that startCapture decodes once; updateImageSizes
     * scales and rotates it into viewImageOfDevice for the current space.
     */
    public final ReadOnlyValue<BufferedImage> originalDeviceImageProperty = synchronizedProperty(this.originalDeviceImageHolder);

    // 張り付け先のスペースのサイズ
    private final WritableValue<Dimension> sizeOfSpaceHolder = createProperty("sizeOfSpace", (Dimension) null);

    // 見た目上のデバイス位置、サイズ
    private final WritableValue<Rectangle> areaOfDeviceHolder = createProperty("areaOfDevice", (Rectangle) null);
    /**
     * Set only by updateImageSizes: the device image's size after fitting the skin into the space,
     * centred in that space.
     */
    public final ReadOnlyValue<Rectangle> areaOfDeviceProperty = synchronizedProperty(this.areaOfDeviceHolder);
    private final Property<BufferedImage> viewImageOfDeviceHolder = objectProperty("viewImageOfDevice");
    // 見た目上のデバイス画像
    public final ReadOnlyValue<BufferedImage> viewImageOfDeviceProperty = synchronizedProperty(this.viewImageOfDeviceHolder);

    // デバイス画像に対する見た目上のディスプレイの位置、サイズ
    private final WritableValue<Rectangle> areaOfDisplayHolder = createProperty("areaOfDisplay", (Rectangle) null);
    /**
     * Display rectangle in view pixels, relative to the device image; getViewImageSnapshot uses
     * its x and y to overlay the display image on the device image.
     */
    public final ReadOnlyValue<Rectangle> areaOfDisplayProperty = synchronizedProperty(this.areaOfDisplayHolder);

    // ディスプレイサイズそのままの画像
    private final Property<BufferedImage> originalImageOfDisplayHolder = objectProperty("originalImageOfDisplay");
    /**
     * Buffer at the capture size chosen by resizeDisplay. Diffs are drawn into it at their x and
     * y, and its monitor guards that drawing and the reads in composeViewImage and resizeDisplay.
     */
    public final ReadOnlyValue<BufferedImage> originalImageOfDisplayProperty = synchronizedProperty(this.originalImageOfDisplayHolder);
    // 見た目上のディスプレイ画像
    private final Property<BufferedImage> viewImageOfDisplayHolder = objectProperty("viewImageOfDisplay");
    /**
     * Sized to areaOfDisplay by updateImageSizes and redrawn in place by composeViewImage, so
     * readers synchronize on the image object itself before copying from it.
     */
    public final ReadOnlyValue<BufferedImage> viewImageOfDisplayProperty = synchronizedProperty(this.viewImageOfDisplayHolder);

    // FPS。一秒に1つ変わるイベントを出す
    final WritableValue<Integer> fpsHolder = intProperty("fps");
    /**
     * Frames completed in the previous wall-clock second, published when the second changes.
     */
    public final ReadOnlyValue<Integer> fpsProperty = synchronizedProperty(this.fpsHolder);
    // 取得開始からの平均FPS。fpsと同時に更新する
    final WritableValue<Integer> averageFpsHolder = intProperty("averageFps");
    /**
     * Whole-run average, derived from the frame total and the elapsed milliseconds since the loop
     * passed the latch.
     */
    public final ReadOnlyValue<Integer> averageFpsProperty = synchronizedProperty(this.averageFpsHolder);

    // BPS。一秒に1つ変わるイベントを出す
    final WritableValue<Integer> bpsHolder = intProperty("bps");
    /**
     * Estimated bytes received in the previous second, using the same header allowances as the
     * capture loop.
     */
    public final ReadOnlyValue<Integer> bpsProperty = synchronizedProperty(this.bpsHolder);

    // 色覚シミュレーター
    public final WritableValue<ColorBlindFilter.ColorBlindType> colorVisionFilterModeHolder = new WritableValueWrapper<ColorBlindFilter.ColorBlindType>(
            createProperty("colorVisionFilterMode", ColorBlindFilter.ColorBlindType.NORMAL)) {
        @Override
        public void set(ColorBlindFilter.ColorBlindType newValue) {
            super.set(newValue);

            // ColorBlindFilterと同期
            synchronized (ScreenShotManager.this.colorVisionFilterHolder) {
                ScreenShotManager.this.colorVisionFilterHolder.setMode(newValue);
            }
        }
    };
    
    /**
     * Its monitor guards both the mode and simulate, shared between UI-side mode changes and
     * worker-side composition.
     */
    private final ColorBlindFilter colorVisionFilterHolder = new ColorBlindFilter();

    // 以下、画像取得関連（デバイスから画像を取得する）

    // キャプチャ品質の自動調整
    public final WritableValue<Boolean> autoCaptureQualityModeHolder = new SynchronizedProperty<>(createProperty("isAutoCaptureQualityMode", true));
    /**
     * Any set through this holder switches auto mode off. The capture loop therefore sets auto
     * mode back to true right after its own adjustment, and callers that set a fixed quality leave
     * auto mode disabled.
     */
    public final WritableValue<Integer> captureQualityHolder = new SynchronizedProperty<Integer>(createProperty("captureQuality", 90)) {
        @Override
        public void set(Integer newValue) {
            super.set(newValue);

            // キャプチャクォリティが変更されたときは、自動クォリティ調整をオフにする。
            ScreenShotManager.this.autoCaptureQualityModeHolder.set(false);
        }
    };

    // セキュア画面のときにtrueになる
    final WritableValue<Boolean> securedScreenHolder = booleanProperty("isSecuredScreen");
    /**
     * Read-only view of the secured-screen flag for callers outside this class.
     */
    public final ReadOnlyValue<Boolean> securedScreenProperty = synchronizedProperty(this.securedScreenHolder);

    ScreenShotManager() {}
    
    /**
     * One thread runs all capture loops in order, so a second startCapture queues its loop behind
     * the first one instead of running both at once.
     */
    private final ExecutorService workerExecutor = Executors.newSingleThreadExecutor(new com.syraro.rdt.shared.util.NamedThreadFactory("ScreenShotManager Worker"));
    /**
     * Volatile because stopCapture may run on a different thread from the one that assigned it in
     * startCapture.
     */
    private volatile Future<?> captureTask;

    /**
     * Decodes the skin background first. A decode IOException is swallowed and leaves any earlier
     * image in place, and a null skin skips decoding. The loop is then submitted either way.
     */
    void startCapture() {
        try {
            // 端末の画像全体を取得する
            Skin skin = getDevice().skin;
            if (skin != null) {
                this.originalDeviceImageHolder.set(ImageIO.read(new ByteArrayInputStream(skin.getBackground())));
            }
        } catch(IOException e) {
            // ignore
        }
        
        this.captureTask = this.workerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Epoch second of the last publish. Starting at -1 makes the very first frame
                // publish at once, for example fps=1 for a frame at second 1000.
                int lastFPSUpdatedTime = -1;
                int lastFPS = 0;
                int currentBPS = 0;
                // Blocks until the first resizeDisplay task finishes. If interrupted, the flag is
                // restored, so the while condition ends the loop before any capture.
                awaitBridgeReady();
                final long captureStartTime = System.currentTimeMillis();
                int totalFrames = 0;

                while (!Thread.currentThread().isInterrupted()) {
                    long startTime = System.currentTimeMillis();
                    // Null means the device call failed. The loop then ends and the task
                    // completes, so capture only resumes after another startCapture.
                    List<ScreenShotDiff> screenShotDiffs = captureDiffs();
                    if (screenShotDiffs == null) {
                        return;
                    } else {
                        // 取得画像サイズもつねにbps計測
                        if (!screenShotDiffs.isEmpty()) {
                            for (ScreenShotDiff screenShotDiff : screenShotDiffs) {
                                // The byte estimate adds 100 per tile plus its JPEG length, and 50
                                // for an empty list. For example, tiles of 3000 and 1000 bytes add
                                // 4200.
                                currentBPS += 100; // about headers size
                                currentBPS += screenShotDiff.getJpegData().length;
                            }
                        } else {
                            // no change, small packet
                            currentBPS += 50;
                        }
                    }
                    
                    // Elapsed time is measured from startTime, so JPEG decoding and view
                    // recomposition count toward the 250 ms limit. Quality moves 5 per frame
                    // within 20..90; for example, 88 with a fast frame becomes 93 and is clamped
                    // to 90.
                    if (autoCaptureQualityModeHolder.get()) {
                        int currentQuality = captureQualityHolder.get();
                        if (System.currentTimeMillis() - startTime <= 250) {
                            // 250ms以内に取得できた場合は画像品質を上げる
                            currentQuality += 5;
                        } else {
                            // 圧縮率を少し上げてみる
                            currentQuality -= 5;
                        }

                        if (currentQuality < 20) {
                            currentQuality = 20;
                        }
                        if (90 < currentQuality) {
                            currentQuality = 90;
                        }
                        // This set turns auto mode off through the override, which is why the next
                        // line restores it.
                        captureQualityHolder.set(currentQuality);
                        // 自動調整による変更なので、自動モードを維持する
                        autoCaptureQualityModeHolder.set(true);
                    }

                    // モデル更新
                    int currentTime = (int) (System.currentTimeMillis()/1000);
                    // The frame is counted before the second check, so the frame that crosses into
                    // a new second is included in the value published and the counter then
                    // restarts at 0.
                    ++lastFPS;
                    ++totalFrames;
                    if (lastFPSUpdatedTime != currentTime) {
                        lastFPSUpdatedTime = currentTime;

                        fpsHolder.set(lastFPS);
                        // Multiplies in long before dividing, so the frame count times 1000 cannot
                        // overflow an int. Math.max(1, ...) avoids division by zero on the first
                        // frame. For example, 150 frames over 10000 ms gives 15.
                        averageFpsHolder.set((int) (totalFrames * 1000L / Math.max(1, System.currentTimeMillis() - captureStartTime)));
                        lastFPS = 0;
                        bpsHolder.set(currentBPS);
                        currentBPS = 0;
                    }
                    
                    ThreadUtils.sleepRemaining(startTime, 66); //約15FPS
                }
            }
            
            // Waits at most once per task, since the latch never resets after its single
            // count-down.
            private void awaitBridgeReady() {
                // 最初のリサイズが終わるまで待つ
                try {
                    bridgeReadyLatch.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    /**
     * Does nothing before the first startCapture. The cancel interrupts the worker, and the loop's
     * interrupt check stops it after the current iteration; the executor stays alive, so
     * startCapture can submit again.
     */
    void stopCapture() {
        if (this.captureTask != null) {
            this.captureTask.cancel(true);
        }
    }

    /**
     * Holds captureLock for the whole fetch-and-paint, so resizeDisplay cannot swap buffers or the
     * device size mid-frame. resizeDisplay also calls this while holding the lock, which works
     * because Java monitors are reentrant. A ModelException returns null quietly; any other
     * Throwable is reported through the fail callback unless the device is rebooting, then also
     * returns null.
     */
    private List<ScreenShotDiff> captureDiffs() throws AssertionError {
        synchronized (this.captureLock){ // resizeDisplayとの衝突を防ぐ

            List<ScreenShotDiff> screenShotDiffs;
            try {
                screenShotDiffs = getDevice().state.getScreenShotDiffs(this.captureQualityHolder.get());

            } catch (ModelException f1) {
                return null;
            } catch (Throwable e) {
                // 再起動中でなければ失敗を通知する
                if (!getDevice().statusManager.isRebooting.get()) {
                    getDevice().getFailCallback().onFail(new DeviceException2(e));
                }

                return null;
            }

            // 画像処理が終わったらUIに対してイベント発行する
            boolean needUpdateUIImage = false;
            // Tiles that arrive before the first resize, while originalImageOfDisplay is unset,
            // are dropped, but they are still returned and counted in the byte rate.
            if (!screenShotDiffs.isEmpty()) {
                for (ScreenShotDiff screenShotDiff : screenShotDiffs) {
                    int x = screenShotDiff.getX();
                    int y = screenShotDiff.getY();
                    try {
                        BufferedImage changedAreaImage = ImageIO.read(new ByteArrayInputStream(screenShotDiff.getJpegData()));
                        // 自分のバッファに変化部分を上書きする
                        BufferedImage originalImageOfDisplayHolderValue = this.originalImageOfDisplayHolder.get();
                        if (originalImageOfDisplayHolderValue != null) {
                            // Locks the capture buffer, then composeViewImage takes the view
                            // image's monitor and the filter's monitor inside it; resizeDisplay
                            // takes captureLock before the capture buffer, matching the outer lock
                            // here.
                            synchronized (originalImageOfDisplayHolderValue) {
                                originalImageOfDisplayHolderValue.getGraphics().drawImage(changedAreaImage, x, y, null);

                                // 見た目上のディスプレイ画像を再構築する
                                composeViewImage();
                                needUpdateUIImage = true;
                            }
                        }
                    } catch (IOException e) {
                        // An undecodable tile becomes an AssertionError. It escapes the capture
                        // loop, which ends the worker task, unlike the null return for device
                        // errors.
                        throw new AssertionError("Generating changed area image failed.");
                    }
                }
            }

            // The images were changed in place rather than replaced, so refresh re-announces the
            // same objects. This runs on the device executor once per frame, not once per tile.
            if (needUpdateUIImage) {
                // 最後にUIに通知する
                getDevice().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        ScreenShotManager.this.originalImageOfDisplayHolder.refresh();
                        ScreenShotManager.this.viewImageOfDisplayHolder.refresh();
                    }
                });
            }

            return screenShotDiffs;
        } // lock
    }
    
    // 回転に合わせて、原画像から見た目上のディスプレイ画像を描画する
    private void composeViewImage() {
        // Called only from captureDiffs while the capture buffer is locked and non-null. It
        // returns early while updateImageSizes has not yet created the view image.
        BufferedImage originalImage = ScreenShotManager.this.originalImageOfDisplayHolder.get();

        BufferedImage viewImage = this.viewImageOfDisplayHolder.get();
        if (viewImage == null) {
            return;
        }

        synchronized (viewImage) {
            int imageWidth = viewImage.getWidth();
            int imageHeight = viewImage.getHeight();
            AffineTransform at = new AffineTransform();
            Image viewImageApplied;

            // For 90 and 270 the source must be height×width, because the rotation swaps axes. For
            // example, a 200×400 view at ROTATION_90 needs a 400×200 source, and translate(0,h)
            // plus rotate(-90) moves the source's top-left corner to the view's bottom-left.
            switch (getDevice().settings.viewRotationView.get()) {
                case ROTATION_0:
                    synchronized (originalImage) {
                        boolean isDisplaySizeChanged = originalImage.getWidth() != imageWidth || originalImage.getHeight() != imageHeight;
                        if (isDisplaySizeChanged) {
                            viewImageApplied = originalImage.getScaledInstance(imageWidth, imageHeight, BufferedImage.SCALE_SMOOTH);
                        } else {
                            viewImageApplied = originalImage;
                        }
                    }
                    break;
                case ROTATION_90:
                    at.translate(0, imageHeight);
                    at.rotate(Math.toRadians(-90));
                    synchronized (originalImage) {
                        boolean isDisplaySizeChanged = originalImage.getWidth() != imageHeight || originalImage.getHeight() != imageWidth;
                        if (isDisplaySizeChanged) {
                            viewImageApplied = originalImage.getScaledInstance(imageHeight, imageWidth, BufferedImage.SCALE_SMOOTH);
                        } else {
                            viewImageApplied = originalImage;
                        }
                    }
                    break;
                case ROTATION_180:
                    at.translate(imageWidth, imageHeight);
                    at.rotate(Math.toRadians(-180));
                    synchronized (originalImage) {
                        boolean isDisplaySizeChanged = originalImage.getWidth() != imageWidth || originalImage.getHeight() != imageHeight;
                        if (isDisplaySizeChanged) {
                            viewImageApplied = originalImage.getScaledInstance(imageWidth, imageHeight, BufferedImage.SCALE_SMOOTH);
                        } else {
                            viewImageApplied = originalImage;
                        }
                    }
                    break;
                case ROTATION_270:
                    at.translate(imageWidth, 0);
                    at.rotate(Math.toRadians(-270));
                    synchronized (originalImage) {
                        boolean isDisplaySizeChanged = originalImage.getWidth() != imageHeight || originalImage.getHeight() != imageWidth;
                        if (isDisplaySizeChanged) {
                            viewImageApplied = originalImage.getScaledInstance(imageHeight, imageWidth, BufferedImage.SCALE_SMOOTH);
                        } else {
                            viewImageApplied = originalImage;
                        }
                    }
                    break;
                default:
                    throw new AssertionError("unsupported rotation");
            }
            ((Graphics2D) viewImage.getGraphics()).drawImage(viewImageApplied, at, null);

            // 色覚フィルタで色を変換する
            ColorBlindFilter.ColorBlindType currentFilterMode;

            // simulate returns a filtered version that is drawn back over the whole view; NORMAL
            // leaves the view unchanged.
            synchronized (colorVisionFilterHolder){
                currentFilterMode = colorVisionFilterHolder.getMode();
                if(currentFilterMode != ColorBlindFilter.ColorBlindType.NORMAL){
                    BufferedImage filteredImage = colorVisionFilterHolder.simulate(viewImage);
                    ((Graphics2D) viewImage.getGraphics()).drawImage(filteredImage, 0, 0, null);
                }
            }
        }
    }

    /**
     * Expects the skin, the decoded device image and the display info to be present. It fits the
     * skin into the space, centres it and renders the rotated device image, then maps the skin's
     * display area into view pixels. It rebuilds the display view image at that size and ends by
     * requesting a capture size, returning resizeDisplay's promise.
     */
    public Promise<Void, Throwable, Void> updateImageSizes(Dimension sizeOfSpace) {
        this.sizeOfSpaceHolder.set(sizeOfSpace);
        int spaceWidth = sizeOfSpace.width;
        int spaceHeight = sizeOfSpace.height;

        Skin skin = getDevice().skin;

        int deviceImageWidth;
        int deviceImageHeight;
        switch (getDevice().settings.viewRotationView.get()) {
            case ROTATION_0:
            case ROTATION_180:
                // Compares aspect ratios to decide which side binds. For example, a 500×1000 skin
                // (0.5) in an 800×600 space (1.33) is height-bound, so the height is 600 and the
                // width 500*600/1000 = 300.
                boolean isHorizontalDevice = ((double) skin.getWidth() / skin.getHeight() < (double) spaceWidth / spaceHeight);
                if (isHorizontalDevice) {
                    deviceImageHeight = spaceHeight;
                    deviceImageWidth = skin.getWidth() * deviceImageHeight / skin.getHeight();
                } else {
                    deviceImageWidth = spaceWidth;
                    deviceImageHeight = skin.getHeight() * deviceImageWidth / skin.getWidth();
                }
                break;
            case ROTATION_90:
            case ROTATION_270:
                // A quarter turn swaps the skin's sides, so its height over width is compared. For
                // example, a 500×1000 skin turned is 1000×500 (2.0); in 800×600 (1.33) it is
                // width-bound, giving 800 wide and 500*800/1000 = 400 high.
                boolean isVerticalDevice  = ((double) skin.getHeight() / skin.getWidth() < (double) spaceWidth / spaceHeight);
                if (isVerticalDevice) {
                    deviceImageHeight = spaceHeight;
                    deviceImageWidth = skin.getHeight() * deviceImageHeight / skin.getWidth();
                } else {
                    deviceImageWidth = spaceWidth;
                    deviceImageHeight = skin.getWidth() * deviceImageWidth / skin.getHeight();
                }
                break;
            default:
                throw new AssertionError();
        }

        // 0サイズの画像は作れないため
        if (deviceImageWidth == 0) {
            deviceImageWidth = 1;
        }
        if (deviceImageHeight == 0) {
            deviceImageHeight = 1;
        }

        // 見た目上のデバイス画像の位置、サイズ
        int deviceImageLeft = (spaceWidth - deviceImageWidth)/2; 
        // Centres the device image; with 300×600 in 800×600 the left is 250 and the top 0.
        int deviceImageTop = (spaceHeight - deviceImageHeight)/2;
        this.areaOfDeviceHolder.set(new Rectangle(deviceImageLeft, deviceImageTop, deviceImageWidth, deviceImageHeight));
        
        // 見た目上のデバイス画像を作る
        switch (getDevice().settings.viewRotationView.get()) {
            case ROTATION_0: {
                BufferedImage dst = new BufferedImage(deviceImageWidth, deviceImageHeight,
                                BufferedImage.TYPE_INT_ARGB);
                ((Graphics2D) dst.getGraphics()).drawImage(this.originalDeviceImageHolder.get()
                .getScaledInstance(deviceImageWidth, deviceImageHeight, BufferedImage.SCALE_SMOOTH), 0, 0, null);
                this.viewImageOfDeviceHolder.set(dst);
                break;
            }
            case ROTATION_90: {
                BufferedImage dst = new BufferedImage(deviceImageWidth, deviceImageHeight,
                                BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D) dst.getGraphics();
                // Same transform as composeViewImage's ROTATION_90 case; the source is scaled to
                // swapped dimensions before the turn.
                g2d.translate(0, deviceImageHeight);
                g2d.rotate(Math.toRadians(-90));
                g2d.drawImage(this.originalDeviceImageHolder.get().
                        getScaledInstance(deviceImageHeight, deviceImageWidth, BufferedImage.SCALE_SMOOTH), 0, 0, null);
                this.viewImageOfDeviceHolder.set(dst);
                break;
            }
            case ROTATION_180: {
                BufferedImage dst = new BufferedImage(deviceImageWidth, deviceImageHeight,
                                BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D) dst.getGraphics();
                g2d.translate(deviceImageWidth, deviceImageHeight);
                g2d.rotate(Math.toRadians(-180));
                g2d.drawImage(this.originalDeviceImageHolder.get().
                                getScaledInstance(deviceImageWidth, deviceImageHeight, BufferedImage.SCALE_SMOOTH),
                        0, 0, null);
                this.viewImageOfDeviceHolder.set(dst);
                break;
            }
            case ROTATION_270: {
                BufferedImage dst = new BufferedImage(deviceImageWidth, deviceImageHeight,
                                BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D) dst.getGraphics();
                g2d.translate(deviceImageWidth, 0);
                g2d.rotate(Math.toRadians(-270));
                g2d.drawImage(this.originalDeviceImageHolder.get().
                        getScaledInstance(deviceImageHeight, deviceImageWidth, BufferedImage.SCALE_SMOOTH), 0, 0, null);
                this.viewImageOfDeviceHolder.set(dst);
                break;
            }
            default:
                throw new AssertionError();
        }

        // Display area in skin pixels; each case scales it by the device image's size over the
        // skin size, keeping the side each axis maps to after rotation.
        DisplayArea displayArea = skin.getDisplayArea();
        
        int displayRectX;
        int displayRectY;
        int displayRectWidth;
        int displayRectHeight;
        switch (getDevice().settings.viewRotationView.get()) {
            case ROTATION_0: {
                // Offsets truncate but sizes round up so the rectangle does not lose a pixel. For
                // example, x=50 on a 500-wide skin shown 300 wide gives 30, and a width of 401
                // gives ceil(240.6) = 241.
                displayRectX = displayArea.getX() * deviceImageWidth / skin.getWidth();
                displayRectY = displayArea.getY() * deviceImageHeight / skin.getHeight();

                displayRectWidth = (int) Math.ceil((double) displayArea.width*deviceImageWidth/skin.getWidth());
                displayRectHeight = (int) Math.ceil((double)displayArea.height*deviceImageHeight/skin.getHeight());
                break;
            }
            case ROTATION_90: {
                // After the counter-clockwise turn the skin's y becomes view x, and the gap
                // between the display area and the skin's right edge becomes view y.
                displayRectX = displayArea.getY()*deviceImageWidth/skin.getHeight();
                displayRectY = (skin.getWidth() - displayArea.width - displayArea.getX()) * deviceImageHeight / skin.getWidth();

                displayRectWidth = (int) Math.ceil((double)displayArea.height*deviceImageWidth/skin.getHeight());
                displayRectHeight = (int) Math.ceil((double)displayArea.width*deviceImageHeight/skin.getWidth());
                break;
            }
            case ROTATION_180: {
                // A half turn measures both offsets from the skin's far edges.
                displayRectX = (skin.getWidth() - displayArea.width - displayArea.getX()) * deviceImageWidth / skin.getWidth();
                displayRectY = (skin.getHeight() - displayArea.height - displayArea.getY()) * deviceImageHeight / skin.getHeight();
                displayRectWidth = (int) Math.ceil((double) displayArea.width * deviceImageWidth / skin.getWidth());
                displayRectHeight = (int) Math.ceil((double) displayArea.height * deviceImageHeight / skin.getHeight());
                break;
            }
            case ROTATION_270: {
                // A clockwise quarter turn: the gap below the display area becomes view x and the
                // skin's x becomes view y.
                displayRectX = (skin.getHeight() - displayArea.height - displayArea.getY())*deviceImageWidth/skin.getHeight();
                displayRectY = displayArea.getX()*deviceImageHeight/skin.getWidth();

                displayRectWidth = (int) Math.ceil((double) displayArea.height*deviceImageWidth/skin.getHeight());
                displayRectHeight = (int) Math.ceil((double)displayArea.width*deviceImageHeight/skin.getWidth());
                break;
            }
            default:
                throw new AssertionError();
        }

        // 見た目上のディスプレイ領域を定義
        this.areaOfDisplayHolder.set(new Rectangle(displayRectX, displayRectY, displayRectWidth, displayRectHeight));

        // 見た目上のディスプレイ画像を新しいサイズで作り直す
        BufferedImage dst = new BufferedImage(displayRectWidth, displayRectHeight,
                        BufferedImage.TYPE_INT_RGB);
        
        BufferedImage viewImageOfDisplayValue = this.viewImageOfDisplayHolder.get();
        if (viewImageOfDisplayValue != null) {
            synchronized(viewImageOfDisplayValue) {
                dst.getGraphics().drawImage(viewImageOfDisplayValue.getScaledInstance(
                        displayRectWidth, displayRectHeight, BufferedImage.SCALE_SMOOTH), 0, 0, null);
            }
        }

        this.viewImageOfDisplayHolder.set(dst);

        // Chooses the capture size from the displayed size, capped at the device's own size. For
        // example, at ROTATION_0 a 1080×1920 device shown 300×533 gives 300/1080 ≈ 0.28, so 130%,
        // and a resize to 390×692.
        DisplayInfo displayInfo = getDevice().displayInfoProperty.get();
        int deviceWidth = displayInfo.getWidth();
        int deviceHeight = displayInfo.height;

        // 表示サイズに合わせてキャプチャサイズを変更する
        // 35%より小さいなら130%のキャプチャに
        switch (getDevice().settings.viewRotationView.get()) {
            case ROTATION_0:
            case ROTATION_180:
                {
                    int baseWidth = Math.min(deviceWidth, displayRectWidth);
                    double baseWidthRatio = (double) baseWidth/deviceWidth;
                    int scalePercent = getScalePercent(baseWidthRatio);
                    
                    // スケールが適用されたデバイス幅
                    int scaledDeviceWidth = baseWidth * scalePercent / 100;
                    int scaledDeviceHeight = Math.min(deviceHeight, displayRectHeight) * scalePercent / 100;

                    return resizeDisplay(scaledDeviceWidth, scaledDeviceHeight);
                }
            case ROTATION_90:
            case ROTATION_270:
                {
                    // When turned, the rectangle's height lines up with the device's width and its
                    // width with the device's height.
                    int baseWidth = Math.min(deviceWidth, displayRectHeight);
                    double baseWidthRatio = (double) baseWidth/deviceWidth;
                    int scalePercent = getScalePercent(baseWidthRatio);
                    
                    // スケールが適用されたデバイス幅
                    int scaledDeviceWidth = baseWidth * scalePercent / 100;
                    int scaledDeviceHeight = Math.min(deviceHeight, displayRectWidth) * scalePercent / 100;

                    return resizeDisplay(scaledDeviceWidth, scaledDeviceHeight);

                }
            default:
                throw new AssertionError();
        }
    }

    /**
     * Below 0.35 it returns 130, so a small view is captured larger than displayed; every other
     * ratio, including exactly 0.35, captures at 100.
     */
    private int getScalePercent(double baseWidthRatio) {
        // 35%より小さいなら130%、それ以外は100%のキャプチャに
        if (baseWidthRatio < 0.35) {
            return 130;
        }
        return 100;
    }

    /**
     * Pushes the size at the front and queues a task that takes the front entry and discards the
     * rest. For example, calls with A then B before any task runs leave [B, A]; the first task
     * applies B, and the second finds the deque empty and returns without touching the latch.
     */
    public Promise<Void, Throwable, Void> resizeDisplay(final int width, final int height) {
        // 後置き上書き (最後に要求されたサイズだけを処理する)
        this.pendingSizes.addFirst(new Dimension(width, height));

        return runOnDeviceAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (captureLock) { // SnapShotが被らないように、resizeにロックをかける

                    Dimension pendingSize = ScreenShotManager.this.pendingSizes.pollFirst();
                    if (pendingSize == null) {
                        return;
                    }
                    ScreenShotManager.this.pendingSizes.clear();

                    int width = pendingSize.width;
                    int height = pendingSize.height;

                    // The old capture buffer is scaled into the new one, so tiles painted later
                    // land on a full background rather than black.
                    BufferedImage dst = new BufferedImage(width, height,
                            BufferedImage.TYPE_INT_RGB);
                    BufferedImage originalImageOfDisplayHolderValue = ScreenShotManager.this.originalImageOfDisplayHolder.get();

                    if (originalImageOfDisplayHolderValue != null) {
                        synchronized(originalImageOfDisplayHolderValue) {
                            dst.getGraphics().drawImage(originalImageOfDisplayHolderValue.getScaledInstance(width,
                                    height, BufferedImage.SCALE_SMOOTH), 0, 0, null);
                        }
                    }

                    // Holding captureLock across this swap, the device size change and the
                    // immediate capture keeps the worker loop's captureDiffs from running between
                    // them.
                    ScreenShotManager.this.originalImageOfDisplayHolder.set(dst);

                    // イベント発行まえに、サイズをセットする
                    getDevice().state.setSize(width, height);

                    // 新しいサイズでキャプチャを取り直す
                    captureDiffs();

                } // lock

                // キャプチャの待機を解除する
                ScreenShotManager.this.bridgeReadyLatch.countDown();
            }
        });
    }

    /**
     * Count of one: the first finished resize releases the capture loop, and later count-downs
     * change nothing.
     */
    private final CountDownLatch bridgeReadyLatch = new CountDownLatch(1);
    /**
     * Only the newest entry matters; each resize task clears whatever else is queued.
     */
    private BlockingDeque<Dimension> pendingSizes = Queues.newLinkedBlockingDeque();
    /**
     * Shared by captureDiffs and resizeDisplay's task to keep capture and resize mutually
     * exclusive.
     */
    private final Object captureLock = new Object();
    
    /**
     * 見た目上のデバイス画像にディスプレイ画像を重ねたコピーを返す
     */
    public BufferedImage getViewImageSnapshot() {
        // Returns null until both view images exist. Otherwise it returns a new ARGB image with
        // the display view drawn at areaOfDisplay's offset, built under each source image's
        // monitor.
        BufferedImage screenShotRaw = this.viewImageOfDeviceHolder.get();
        BufferedImage displayRaw = this.viewImageOfDisplayHolder.get();

        if (screenShotRaw == null || displayRaw == null) {
            return null;
        }

        // NOTE: dstはスレッドセーフじゃなそうなので、ロックかける
        BufferedImage dst;
        synchronized (screenShotRaw) {
            dst = new BufferedImage(screenShotRaw.getWidth(), screenShotRaw.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            dst.getGraphics().drawImage(screenShotRaw, 0, 0, null);
        }

        synchronized (displayRaw) {
            Rectangle areaOfDisplay = areaOfDisplayHolder.get();
            dst.getGraphics().drawImage(displayRaw, areaOfDisplay.x, areaOfDisplay.y, null);
        }
        return dst;
    }

    // 最後に受け取った端末のスクリーンショットが欲しい
    public BufferedImage getOriginalImageCopy() {
        // Copies the rotated, scaled display view, not the capture-size buffer. Returns null
        // before updateImageSizes has run, and the copy is a new image detached from later
        // redraws.
        BufferedImage viewImageOfDisplay = this.viewImageOfDisplayHolder.get();
        if (viewImageOfDisplay == null) {
            return null;
        }
        
        // NOTE:新しくbufferedImage作っているからスレッドセーフにできる
        BufferedImage dst;
        synchronized (viewImageOfDisplay) {
            dst = new BufferedImage(viewImageOfDisplay.getWidth(),
                            viewImageOfDisplay.getHeight(), BufferedImage.TYPE_INT_ARGB);
            dst.getGraphics().drawImage(viewImageOfDisplay, 0, 0, null);
        }
        
        return dst;
    }
}
