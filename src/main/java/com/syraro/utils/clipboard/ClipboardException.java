package com.syraro.utils.clipboard;

public final class ClipboardException extends Exception {

    private Reason reason;

    ClipboardException(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    public static enum Reason {
        /**
         * 不適切な状態
         */
        ILLEGAL_STATE,
        /**
         * 他のプロセスがクリップボードのロックを保持している
         */
        USED_BY_OTHER_PROCESS,
    }
}
