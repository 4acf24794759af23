/*
 * Keeps the given width and derives the height from the drawable's intrinsic height-to-width
 * ratio, so the image keeps its proportions.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose height follows its width in the drawable's aspect ratio.
 */
public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Rounds up and ignores the height spec: a 100x33 drawable in a 250-wide spec gives
            // 82.5, measured as 83.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable or a positive intrinsic size there is no ratio, so normal
            // ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
