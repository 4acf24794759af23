/*
 * Image button that measures itself to its drawable's aspect ratio, and falls back to normal
 * measuring when it has no drawable.
 */
package com.zennolor.asc.cse.lch.drivepass.speechrecognition.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class AutoResizeImageButton extends ImageButton {
    public AutoResizeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // Keep the drawable's aspect ratio within the smaller side
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: 200 by 300 offered with a 100 by 50 drawable gives height ceil(200 * 50 /
            // 100) = 100, so the button measures 200 by 100.
            if(width < height) {
                height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            } else {
                width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
            }
            // Only the sizes from the specs are used, and their modes play no part.
            setMeasuredDimension(width, height);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
