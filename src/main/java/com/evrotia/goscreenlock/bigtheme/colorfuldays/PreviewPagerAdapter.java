/*
 * Serves pages from views built up front: instantiateItem adds the view at that position to the
 * pager and returns the view itself as the page key, so isViewFromObject is an identity test and
 * destroyItem removes the same view. Views are reused, never recreated, and each must have no
 * other parent when added.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views.
 */
public class PreviewPagerAdapter extends PagerAdapter {
    private List views;

    public PreviewPagerAdapter(List views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
