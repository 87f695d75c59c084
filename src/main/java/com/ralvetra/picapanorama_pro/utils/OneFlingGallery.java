/*
 * A Gallery whose fling speed is capped so one swipe travels at most the width still left after
 * the drag, so a swipe advances roughly one item. A touch-down resets the drag total, scroll
 * events add to it, and the fling reads it to compute the cap from the deceleration the
 * constructors derive from screen density and scroll friction.
 */
package com.ralvetra.picapanorama_pro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * Gallery를 Swipe로 움직이기위한 Class<br>
 * 1칸씩 이동하도록 작성
 * 
 *
 */
public class OneFlingGallery extends Gallery {


    private float scrollDistance;
    private float flingDeceleration;

    public OneFlingGallery(Context context) {
        this(context, null);
    }

    public OneFlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float gravitationConstant = 386.0878f; // inches/sec^2

        float dpi    = metrics.density * DisplayMetrics.DENSITY_DEFAULT;
        float friction     = ViewConfiguration.getScrollFriction();

        // Deceleration in pixels per second squared: at density 2 the dpi is 320, and a friction
        // of 0.015 gives about 1853.
        flingDeceleration = gravitationConstant * dpi * friction;
    }

    public OneFlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float gravitationConstant = 386.0878f; // inches/sec^2

        float dpi    = metrics.density * DisplayMetrics.DENSITY_DEFAULT;
        float friction     = ViewConfiguration.getScrollFriction();

        flingDeceleration = gravitationConstant * dpi * friction;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Solves v squared equals 2 a d for the distance still left; with width 1080 and 80
        // already dragged, the limit is about 1925 pixels per second.
        float lengthLimit = (float)(Math.sqrt(2.0f * flingDeceleration * (getWidth() - Math.abs(scrollDistance))));

        // Stop the fling if we've exceeded the length limit.
        if (velocityX > 0)
            velocityX = Math.min(velocityX, lengthLimit);
        else
            velocityX = Math.max(velocityX, -lengthLimit);


        return super.onFling(e1, e2, velocityX, velocityY);
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        scrollDistance += distanceX;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction()== MotionEvent.ACTION_DOWN)
            scrollDistance = 0;
        return super.onTouchEvent(event);
    }

}
