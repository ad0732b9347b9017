/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: the map's view. It draws the GoogleMap, lays the shown info window over it and turns a tap (a touch
 * that ends within the touch slop of where it began) into GoogleMap.tap. The info window is a picture, as on a
 * device: taps on it go to the map too.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

final class MapCanvasView extends FrameLayout {

    private final GoogleMap map;
    private final int touchSlop;
    private float downX, downY;
    private boolean tapping;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        map.attach(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeInfoWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) tapping = false;
                break;
            case MotionEvent.ACTION_UP:
                if (tapping) map.tap(event.getX(), event.getY());
                break;
            default:
                tapping = false;
        }
        return true;
    }
}
