/*
 * Wraps the async HTTP client's callbacks so each response is checked and logged here before the
 * subclass sees it. onSuccess decodes the body, parses it as ResStatus only to log its status
 * code, and shows a toast on the stored Activity when the body is empty. onFailure shows a toast
 * for connect or socket timeouts. Both paths then call the matching abstract method, so subclasses
 * get the raw status, headers and body as received.
 */
package com.android.healper;

import android.app.Activity;

import com.android.objects.ResStatus;
import com.android.utils.Debug;
import com.android.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class AsyncResponseHandler extends AsyncHttpResponseHandler {
    private String TAG = "AsyncResponseHandler";
    /**
     * Used only as the toast target, and held for as long as the handler lives.
     */
    private Activity context;

    public AsyncResponseHandler(Activity context) {
        this.context = context;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // A null body or malformed JSON throws inside this block; the exception is printed and the
        // subclass callback below still runs.
        try {
            String str = new String(responseBody, "UTF-8");
            if (str.length() > 0) {
                Debug.e(TAG, "response:" + str);
                ResStatus responce = new Gson().fromJson(str, ResStatus.class);
                if (responce != null) {
                    Debug.e(TAG, "statuscode:" + responce.statuscode);
                }
            } else {
                Utils.showToast(context, "There is a problem at the server side. Please try again later");
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }

        // Reached after the try block whether parsing succeeded or not.
        onSuccessResponce(statusCode, headers, responseBody);
    }

    public abstract void onSuccessResponce(int statusCode, Header[] headers, byte[] responseBody);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            // Matches on a substring of the class name; a null error throws here and is caught
            // below.
            if (error.getClass().getName().contains("ConnectTimeoutException")) {
                Utils.showToast(context, "Server taking too long to respond. Please try after some time");
            }
            if (error.getClass().getName().contains("SocketTimeoutException")) {
                Utils.showToast(context, "Server taking too long to respond. Please try after some time");
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        onFailureResponce(statusCode, headers, responseBody, error);
    }

    public abstract void onFailureResponce(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

}
