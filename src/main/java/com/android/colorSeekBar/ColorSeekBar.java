package com.android.colorSeekBar;

import android.content.Context;
import android.view.View;

/**
 * The hue slider the editor declares and hides; it shows nothing of its own.
 */
public class ColorSeekBar extends View {
    public ColorSeekBar(Context context) {
        super(context);
    }
}
