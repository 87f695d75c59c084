/*
 * A ViewPager that leaves drags over a PanoramaImageView to the image while canPanHorizontally
 * reports that it can still pan, so pages turn only after that.
 */
package com.ralvetra.picapanorama_pro;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ralvetra.picapanorama_pro.utils.PanoramaImageView;

public class ExtendedViewPager extends ViewPager {

    public ExtendedViewPager(Context context) {
        super(context);
    }
    
    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    //PanoramaImageView 위에서는 이미지 자체의 가로 스크롤 가능 여부로 페이지 스크롤 여부를 판단한다
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof PanoramaImageView) {
            return ((PanoramaImageView) v).canPanHorizontally(-dx);
        }
        else {
            // Other views use ViewPager's default child scroll check.
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
