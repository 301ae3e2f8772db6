package com.android.utils;

import android.content.Context;
import android.os.Build;

import com.android.healper.DataUrls;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Posts an uncaught exception's report (app version, device, stack trace) to DataUrls.getUrlCresh,
 * then hands the exception on to the handler that was the default before this one.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final long SEND_TIMEOUT = 10000;
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CustomExceptionHandler(Context context) {
        this.context = context.getApplicationContext();
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        final RequestParams params = new RequestParams();
        params.put("app_version", Utils.getAppVersion(context));
        params.put("device", Build.MANUFACTURER + ":" + Build.MODEL + Utils.getPref(context, "screen_information", ""));
        params.put("android", Build.VERSION.RELEASE);
        params.put("stacktrace", trace.toString());
        // The report goes from its own thread (the network is not allowed on the main thread),
        // and the process may end once the previous handler has run, so this waits for it.
        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new SyncHttpClient().post(DataUrls.getUrlCresh(context), params, new AsyncHttpResponseHandler(true) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            Debug.e("CustomExceptionHandler", "report not sent: " + error);
                        }
                    });
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        });
        sender.start();
        try {
            sender.join(SEND_TIMEOUT);
        } catch (InterruptedException e) {
            Debug.PrintException(e);
        }
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, ex);
    }
}
