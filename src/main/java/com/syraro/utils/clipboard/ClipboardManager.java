package com.syraro.utils.clipboard;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.syraro.rdt.shared.util.ThreadUtils;
import com.syraro.utils.lock.NamedLock;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.SwingUtilities;

public final class ClipboardManager {

    public static ClipboardManager instance = new ClipboardManager();

    private final Object lock = new Object();

    /**
     * リスナとして登録されたオブジェクトの件数.
     */
    private int count;

    private final NamedLock clipboardLock;

    private ClipboardOwner clipboardOwner;

    /**
     * クリップボードの変更の通知.
     * register している全てのリスナーにイベント通知される.
     */
    private final EventBus eventBus;

    /**
     * 最後に変更回数をリセットした時刻.
     * 過剰な変更の判定に使う.
     */
    private long lastChangeTime;

    /**
     * 直近で発生している変更回数.
     */
    private int changeBurstCount;

    @VisibleForTesting
    ClipboardManager() {
        this.clipboardLock = new NamedLock("LockForClipboard");
        this.eventBus = new EventBus();
        this.lastChangeTime = System.currentTimeMillis();
        this.changeBurstCount = 0;
    }

    /**
     * 引数のオブジェクトをクリップボードの変更の通知先として登録し、クリップボードの監視を行う.
     * @param subscriber 通知先のオブジェクト
     */
    public void register(Object subscriber) throws ClipboardException {

        Preconditions.checkNotNull(subscriber);

        synchronized (lock) {

            // まだ誰も Clipboard のイベントを利用していない場合のロックを行う.
            if (count == 0) {
                if (!clipboardLock.tryAcquire()) {
                    throw new ClipboardException(ClipboardException.Reason.USED_BY_OTHER_PROCESS);
                }
            }

            // 既にクリップボードオーナーが設定されている場合はそれを利用
            if (this.clipboardOwner == null) {
                this.clipboardOwner = new ClipboardOwner() {

                    @Override
                    public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {

                                // 少し待機してからクリップボードの中身を取得する
                                ThreadUtils.sleep(300L);

                                Transferable latest = ClipboardManager.this.getClipboardContents();
                                try {
                                    // 文字列として取得できた内容をイベント通知する
                                    String text = (String) latest.getTransferData(DataFlavor.stringFlavor);
                                    ClipboardManager.this.eventBus.post(new ClipboardTextEvent(text));

                                    // 自分を owner として登録しなおす
                                    clipboard.setContents(latest, ClipboardManager.this.clipboardOwner);
                                }
                                catch (Throwable ex) {
                                    // 文字列として取得できない場合は何もしない
                                }
                                // 短時間に変更が続いた場合は ClipboardOverflow を通知する
                                if (3000 <= System.currentTimeMillis() - ClipboardManager.this.lastChangeTime) {
                                    ClipboardManager.this.lastChangeTime = System.currentTimeMillis();
                                    ClipboardManager.this.changeBurstCount = 0;
                                }
                                else {
                                    ClipboardManager.this.changeBurstCount++;

                                    if (5 <= ClipboardManager.this.changeBurstCount) {
                                        ClipboardManager.this.eventBus.post(new ClipboardOverflow());
                                        ClipboardManager.this.lastChangeTime = System.currentTimeMillis();
                                        ClipboardManager.this.changeBurstCount = 0;
                                    }
                                }
                            }
                        });
                    }
                };
            }

            try {
                // オーナーシップを一旦奪う.
                Toolkit tk = Toolkit.getDefaultToolkit();
                Clipboard clipboard = tk.getSystemClipboard();
                clipboard.setContents(getClipboardContents(), this.clipboardOwner);
            }
            catch (IllegalStateException ex) {
                if (count == 0) {
                    clipboardLock.release();
                }
                throw new ClipboardException(ClipboardException.Reason.ILLEGAL_STATE);
            }

            // 利用するイベントの登録
            this.eventBus.register(subscriber);

            // リスナーの件数をインクリメント
            this.count++;
        }
    }

    public void unregister(Object subscriber) {

        Preconditions.checkNotNull(subscriber);

        synchronized (lock) {
            this.count--;
            this.eventBus.unregister(subscriber);
            if (count == 0) {
                this.clipboardLock.release();
                try {
                    Toolkit tk = Toolkit.getDefaultToolkit();
                    Clipboard clipboard = tk.getSystemClipboard();

                    // 現在の内容のままオーナーシップを手放す
                    clipboard.setContents(getClipboardContents(), null);
                    this.clipboardOwner = null;

                    // 変更回数の判定をリセットする
                    this.lastChangeTime = System.currentTimeMillis();
                    this.changeBurstCount = 0;
                }
                catch (IllegalStateException ex) {
                    // クリップボードが利用できない場合は無視
                }
            }
        }
    }

    /**
     * システムクリップボードの現在の内容を取得
     * 取得処理時に例外が発生した場合は空文字列の内容を返す
     *
     * @return システムクリップボードの現在の内容
     */
    private static Transferable getClipboardContents() {
        try {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Clipboard clipboard = tk.getSystemClipboard();
            return clipboard.getContents(null);
        }
        catch (Throwable ex) {
            return new StringSelection("");
        }
    }

    public static final class ClipboardTextEvent {

        private String text;

        ClipboardTextEvent(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static final class ClipboardOverflow {
    }
}
