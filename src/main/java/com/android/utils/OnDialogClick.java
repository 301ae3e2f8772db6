package com.android.utils;

/**
 * Answer of a confirm dialog.
 */
public interface OnDialogClick {
    void onPositiveClick();

    void onNegativeClick();
}
