/*
 * Forwards banner calls to MyApplication, reached through the application context, so every
 * Context of the app reaches the same instance. loadAdd calls addDestory and then loadAdd on that
 * instance, in that order. checkForloadAdd calls loadAdd only while isAdloading reports false. The
 * load, check, pause, resume and destroy wrappers catch and log exceptions through Debug.
 * getAdView, isAdNotNull and isAdloaded catch nothing, so a bad cast or a failure in MyApplication
 * reaches their caller.
 */
package com.android.utils;

import android.content.Context;
import android.view.View;

import com.pelvavex.photosuit.MyApplication;

/**
 * Access to the app-wide banner that MyApplication holds.
 */
public final class AddUtils {
    private AddUtils() {
    }

    private static MyApplication app(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public static void loadAdd(Context context) {
        try {
            // Both calls share one try, so if addDestory throws, loadAdd is skipped and the
            // exception is only logged.
            app(context).addDestory(context);
            app(context).loadAdd(context);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /** Starts a load unless the shared banner is loaded or still loading. */
    public static void checkForloadAdd(Context context) {
        try {
            // The whole decision rests on isAdloading: whenever it is false, loadAdd runs again,
            // including its addDestory step.
            if (!app(context).isAdloading())
                loadAdd(context);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static View getAdView(Context context) {
        return app(context).getAdView(context);
    }

    public static boolean isAdNotNull(Context context) {
        return app(context).isAdNotNull();
    }

    public static boolean isAdloaded(Context context) {
        return app(context).isAdloaded();
    }

    public static void pauseAdd(Context context) {
        try {
            app(context).pauseAdd();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void resumeAdd(Context context) {
        try {
            app(context).resumeAdd();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void addDestory(Context context) {
        try {
            app(context).addDestory(context);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
