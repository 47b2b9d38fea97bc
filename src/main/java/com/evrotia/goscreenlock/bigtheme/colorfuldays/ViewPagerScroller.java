/*
 * Both startScroll overloads drop any duration they are given and use scrollDuration, so a page
 * change takes 1000 ms whether 200 ms or 600 ms was asked for; start point and distance pass
 * through unchanged.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into ViewPager so that each page change takes a fixed, slower time.
 */
public class ViewPagerScroller extends Scroller {
    private int scrollDuration = 1000; // 翻页时长(ms)

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
