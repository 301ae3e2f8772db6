/*
 * Shows an indeterminate ProgressBar as the whole content of a title-less dialog with a
 * transparent window background, so only the spinner is seen and outside taps do not close it. run
 * and ClosePD may be called any number of times: each checks isShowing first and logs errors
 * instead of throwing.
 */
package com.android.progressview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.android.utils.Debug;

/**
 * A borderless dialog holding a tinted spinner: run() shows it, ClosePD() hides it.
 */
public class MaterialProgressDialog extends Dialog {
    private final ProgressBar progressBar;

    public MaterialProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public void setLoaderColor(int color) {
        // The tint-list call needs API level 21 or later.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void run() {
        try {
            Context context = getContext();
            // A finishing Activity gets no spinner; other kinds of context skip this check.
            if (context instanceof Activity && ((Activity) context).isFinishing())
                return;
            if (!isShowing())
                show();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public void ClosePD() {
        try {
            if (isShowing())
                dismiss();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
