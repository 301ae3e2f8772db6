/*
 * Wraps android.util.Log. The e, d and v methods log under the caller's tag. PrintException logs a
 * throwable's stack trace under one fixed tag, and printStackTrace adds the calling context's
 * class name, or "?" when the context is null.
 */
package com.android.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logging helpers.
 */
public final class Debug {
    private static final String TAG = "PhotoSuit";

    private Debug() {
    }

    public static void e(String tag, String msg) {
        // Prefixing "" turns a null msg into the text "null"; Log itself throws on a null message.
        Log.e(tag, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, "" + msg);
    }

    public static void PrintException(Throwable e) {
        Log.e(TAG, "Exception", e);
    }

    public static void printStackTrace(Context context, String tag, Throwable e) {
        Log.e(tag, "Exception in " + (context != null ? context.getClass().getSimpleName() : "?"), e);
    }
}
