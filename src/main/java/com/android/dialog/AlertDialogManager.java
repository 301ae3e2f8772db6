/*
 * Shows the app's toasts and alert dialogs on Utils.GetDialogContext(activity). Each dialog method
 * returns early for a finishing activity and logs any exception through Debug.PrintException
 * instead of throwing it. The no-internet dialog opens the wireless settings for a result. The
 * update dialog keeps its instance in updateDialog so that a repeated call while it is on screen
 * does nothing, and each of its buttons resets the "isshowupdateDialog" preference before acting.
 * openUpdate falls back to the store link whenever the given URL is blank or cannot be opened.
 */
package com.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.android.utils.ChangeConstants;
import com.android.utils.Debug;
import com.android.utils.Utils;

/**
 * The app's message, no-connection, update and no-service dialogs.
 */
public class AlertDialogManager {
    /** StartActivity re-checks the connection when the settings screen returns with this code. */
    private static final int REQUEST_NETWORK_SETTINGS = 111;
    /**
     * The update dialog last built by this instance; it is kept only so that updateAPKDialog can
     * skip calls while it is still showing.
     */
    private AlertDialog updateDialog;

    public void showAlertToast(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void showNointernetSettingDialog(final Activity activity, String title, String message) {
        try {
            // A finishing activity has no usable window for a new dialog, so nothing is shown.
            if (activity.isFinishing())
                return;
            new AlertDialog.Builder(Utils.GetDialogContext(activity))
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is dismissed before the settings screen starts, so it is
                            // gone whether or not the launch works.
                            dialog.dismiss();
                            // A device without a screen for this settings action makes the launch
                            // throw; that is logged and nothing else happens.
                            try {
                                activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), REQUEST_NETWORK_SETTINGS);
                            } catch (Exception e) {
                                Debug.PrintException(e);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * type 2 is a forced update (Update only, not cancelable, the screen closes after opening the
     * store); any other type is optional (Update / Later). Either answer clears isshowupdateDialog.
     */
    public void updateAPKDialog(final Activity activity, final int type, final String url) {
        try {
            // Repeated update checks do not stack dialogs: a second call returns while the first
            // dialog is showing, and a call for a finishing activity returns at once.
            if (activity.isFinishing() || (updateDialog != null && updateDialog.isShowing()))
                return;
            // For example, type 2 gives the "to continue" message, no Later button, and a dialog
            // that neither back nor an outside tap can close; type 1 or 0 gives Update and Later.
            final boolean forced = type == 2;
            AlertDialog.Builder builder = new AlertDialog.Builder(Utils.GetDialogContext(activity))
                    .setTitle("Update available")
                    .setMessage(forced ? "A new version is available. Please update the app to continue."
                            : "A new version of the app is available. Would you like to update now?")
                    .setCancelable(!forced)
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.setPref(activity, "isshowupdateDialog", false);
                            openUpdate(activity, url);
                            // Only the forced case closes the screen after handing off to the
                            // store or URL, so the old version cannot be used past this dialog.
                            if (forced)
                                activity.finish();
                        }
                    });
            // Dismissing an optional dialog by back or an outside tap runs neither listener, so
            // only the two buttons clear the preference.
            if (!forced) {
                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.setPref(activity, "isshowupdateDialog", false);
                        dialog.dismiss();
                    }
                });
            }
            updateDialog = builder.create();
            // setCancelable on the builder covers the back key; outside taps are set separately on
            // the built dialog and follow the same rule.
            updateDialog.setCanceledOnTouchOutside(!forced);
            updateDialog.show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    private void openUpdate(Activity activity, String url) {
        // Null, empty and whitespace-only URLs all go to the store link; for example "  " trims to
        // length 0.
        if (url == null || url.trim().length() == 0) {
            ChangeConstants.openMarketLink(activity);
            return;
        }
        try {
            // The trimmed URL is opened with ACTION_VIEW; a malformed URL or no app that can view
            // it throws, and the store link is used instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
        } catch (Exception e) {
            Debug.PrintException(e);
            ChangeConstants.openMarketLink(activity);
        }
    }

    /** A message with OK; isCancelable lets back dismiss it, isFinish closes the screen on OK. */
    public void showAlertDialog(final Activity activity, String message, boolean isCancelable, final boolean isFinish) {
        try {
            if (activity.isFinishing())
                return;
            AlertDialog dialog = new AlertDialog.Builder(Utils.GetDialogContext(activity))
                    .setMessage(message)
                    .setCancelable(isCancelable)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The screen closes only after the dialog is dismissed, and only when
                            // isFinish was passed.
                            if (isFinish)
                                activity.finish();
                        }
                    })
                    .create();
            // Outside taps follow isCancelable, so with false only OK closes the dialog.
            dialog.setCanceledOnTouchOutside(isCancelable);
            dialog.show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
