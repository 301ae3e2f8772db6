package com.android.pinchzoom;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

import androidx.annotation.RequiresApi;

/**
 * The user action of a RecoverableSecurityException (API 29): its intent asks the user to let the
 * app change media it does not own.
 */
public class RecoverableSecurityCompat {
    @RequiresApi(29)
    public static RemoteAction getUserAction(RecoverableSecurityException exception) {
        return exception.getUserAction();
    }
}
