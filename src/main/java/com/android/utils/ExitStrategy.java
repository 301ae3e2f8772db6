package com.android.utils;

import android.os.SystemClock;

/**
 * Back-to-exit timing for the home screen: canExit() is true when the previous back press came
 * less than EXIT_DELAY ms before this one.
 */
public final class ExitStrategy {
    private static final long EXIT_DELAY = 2000;
    private static long lastPress;

    private ExitStrategy() {
    }

    public static boolean canExit() {
        long now = SystemClock.elapsedRealtime();
        boolean canExit = lastPress != 0 && now - lastPress < EXIT_DELAY;
        lastPress = now;
        return canExit;
    }
}
