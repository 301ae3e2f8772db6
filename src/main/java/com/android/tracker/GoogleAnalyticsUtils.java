/*
 * Forwards analytics calls to MyApplication, reached by casting the application context, so any
 * Context of the app can be passed in. Each of the four methods runs its call inside try/catch and
 * only logs failures through Debug. Analytics errors therefore never reach callers, including the
 * ClassCastException thrown when the application object is not a MyApplication.
 */
package com.android.tracker;

import android.content.Context;

import com.android.utils.Debug;
import com.pelvavex.photosuit.MyApplication;

/**
 * Analytics calls, handed to the tracker that MyApplication holds.
 */
public final class GoogleAnalyticsUtils {
    private GoogleAnalyticsUtils() {
    }

    /**
     * getApplicationContext gives the one application object for every Context of the process, so
     * all calls land on the same MyApplication.
     */
    private static MyApplication app(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public static void init(Context context) {
        try {
            app(context).initGoogleAnalytics();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        try {
            app(context).sendGoogleAnalyticsEvent(category, action, label);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void sendView(Context context, String screenName) {
        try {
            app(context).sendGoogleAnalyticsView(screenName);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void closeTracker(Context context) {
        try {
            app(context).closeGoogleAnalyticsTracker();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
