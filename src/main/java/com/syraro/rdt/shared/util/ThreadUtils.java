/*
 * Sleep helpers that return early on interrupt and restore the interrupt flag. sleepRemaining
 * sleeps only what is left of an interval: with a 1000 ms interval and 300 ms elapsed since
 * startTime it sleeps 700 ms, and it does not sleep once the interval has passed.
 */
package com.syraro.rdt.shared.util;

public final class ThreadUtils {
    public static void sleepRemaining(long startTime, long intervalMillis) {
        long remainingMillis = intervalMillis
                - (System.currentTimeMillis() - startTime);
        if (0 < remainingMillis) {
            try {
                Thread.sleep(remainingMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void sleep(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private ThreadUtils() {
    }
}
