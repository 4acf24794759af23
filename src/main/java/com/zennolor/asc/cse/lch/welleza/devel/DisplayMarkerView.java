/*
 * Overlays up to ten numbered circular markers on a RelativeLayout to show where touch points
 * fall. Each constructor builds the markers once. After that, updateMarkers takes a list of touch
 * points and pairs point i with marker i. Markers whose point is starting or moving are shown and
 * centred on it, and every other marker is hidden.
 */
package com.zennolor.asc.cse.lch.welleza.devel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zennolor.asc.cse.lch.welleza.dto.DppTouchEvent;

import java.util.ArrayList;
import java.util.List;

public class DisplayMarkerView extends RelativeLayout {

    /**
     * Entry i is the marker labelled i + 1. The list is filled once by createMarkers and is never
     * resized afterwards.
     */
    private List<View> markerViews;

    public DisplayMarkerView(Context context) {
        super(context);
        createMarkers();
    }

    public DisplayMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createMarkers();
    }

    public DisplayMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createMarkers();
    }

    /**
     * Draws ten 64x64 bitmaps, each a grey disc of radius 28 with a white outline and the white
     * number 1 to 10. Each bitmap goes into an ImageView that starts INVISIBLE and is added as a
     * child with WRAP_CONTENT size.
     */
    private void createMarkers() {
        markerViews = new ArrayList<View>();
        for(int i = 0; i < 10; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setStrokeWidth(3);

            Canvas canvas = new Canvas(bitmap);

            // Background
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(32, 32, 28, paint);

            // Border
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(32, 32, 28, paint);

            // Marker number
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(48);
            // The text baseline sits at y=48 inside the 64-pixel bitmap, and the left edge of the
            // text starts at x=16.
            canvas.drawText(""+(i + 1), 16, 48, paint);

            ImageView view = new ImageView(getContext());
            view.setImageBitmap(bitmap);
            view.setVisibility(INVISIBLE);

            markerViews.add(view);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.addView(view, params);
        }
    }

    /**
     * An index outside 0..size-1 is ignored. TOUCH_START and TOUCH_UPDATE show the marker and move
     * it. Any other phase, null included, hides it.
     */
    private void updateMarker(int index, int x, int y, DppTouchEvent.TouchPhase phase) {
        if((index >= 0) && (markerViews.size() > index)) {
            View markerView = markerViews.get(index);

            if(phase == DppTouchEvent.TouchPhase.TOUCH_START || phase == DppTouchEvent.TouchPhase.TOUCH_UPDATE) {
                markerView.setVisibility(VISIBLE);

                Rect rect = new Rect();
                this.getGlobalVisibleRect(rect);
                // posX and posY are the negated left and top edges, so posX + x equals x - rect.left
                // and posY + y equals y - rect.top. For rect.left=10, rect.top=50, x=100, y=200, a
                // 64x64 marker is centred at (90, 150).
                int posX = -rect.left;
                int posY = -rect.top;
                // The marker's current laid-out size is used so that its centre lands on the touch
                // point.
                int width = markerView.getWidth();
                int height = markerView.getHeight();
                markerView.layout(posX + x - width / 2, posY + y - height / 2, posX + x + width / 2, posY + y + height / 2);
            } else {
                markerView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Extra touch points beyond the ten markers are dropped. Any marker without a matching point
     * is hidden through TOUCH_END. For example, with 3 points, markers 0 to 2 follow them and
     * markers 3 to 9 are made invisible.
     */
    public void updateMarkers(List<DppTouchEvent.TouchPoint> touchPoints) {
        int min = Math.min(touchPoints.size(), markerViews.size());
        int i = 0;
        for(i = 0; i < min; i++) {
            DppTouchEvent.TouchPoint touchPoint = touchPoints.get(i);
            updateMarker(i, touchPoint.x, touchPoint.y, touchPoint.phase);
        }
        for(; i < markerViews.size(); i++) {
            updateMarker(i, 0, 0, DppTouchEvent.TouchPhase.TOUCH_END);
        }
    }
}
