package com.android.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A text sticker: the text is laid out inside the box of its drawable (the drawable's intrinsic
 * size) at the largest size between the minimum and maximum that fits; resizeText() lays it out
 * again after every change.
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private String text = "";
    private float maxTextSize;
    private float minTextSize;
    /** The two colours of a two-colour text, top to bottom; null for one colour. */
    private int[] colors;

    public TextSticker(Context context) {
        this.context = context;
        maxTextSize = spToPx(30);
        minTextSize = spToPx(6);
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** The box the text is fitted in; its intrinsic size is the sticker's size. */
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    /** One colour, opaque unless the colour has alpha. */
    public TextSticker setTextColor(int color) {
        colors = null;
        textPaint.setShader(null);
        textPaint.setColor(color);
        return this;
    }

    /** Two colours, blended from the top of the text to its bottom. */
    public TextSticker setTextColor(int color1, int color2) {
        textPaint.setColor(color1);
        colors = new int[]{color1, color2};
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setMaxTextSize(float sp) {
        maxTextSize = spToPx(sp);
        return this;
    }

    public TextSticker setMinTextSize(float sp) {
        minTextSize = spToPx(sp);
        return this;
    }

    @Override
    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        if (drawable != null)
            drawable.setAlpha(alpha);
        return this;
    }

    /** Lays the text out at the maximum size, smaller down to the minimum while it is taller than the box. */
    public TextSticker resizeText() {
        float size = maxTextSize;
        do {
            textPaint.setTextSize(size);
            staticLayout = new StaticLayout(text, textPaint, getWidth(), alignment, 1f, 0f, false);
            size -= 1;
        } while (staticLayout.getHeight() > getHeight() && size >= minTextSize);
        textPaint.setShader(colors == null ? null : new LinearGradient(0, 0, 0, staticLayout.getHeight(),
                colors[0], colors[1], Shader.TileMode.CLAMP));
        return this;
    }

    @Override
    void draw(Canvas canvas) {
        if (drawable != null)
            drawable.draw(canvas);
        if (staticLayout != null) {
            canvas.save();
            canvas.translate(0, (getHeight() - staticLayout.getHeight()) / 2f);
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    int getWidth() {
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    @Override
    int getHeight() {
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }
}
