/*
 * Ad carousel pager that reports taps and press state and can lock paging. Every touch first goes
 * to a GestureDetector, so a quick tap reports the current page even while paging is locked. Down
 * reports true to the touch listener, and up or cancel reports false. setNoScroll(true) makes both
 * intercept and touch handling return false, so swipes no longer change pages.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播：点击当前页、按下/抬起的回调，可禁止滑动
 */
public class RootAdsViewPager extends ViewPager {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnPagerTouchListener {
        void onTouchStateChanged(boolean state);
    }

    private OnItemClickListener itemClickListener;
    private OnPagerTouchListener touchListener;
    private boolean noScroll;
    private final GestureDetector tapDetector;

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before the ViewPager's own dispatch, so taps are seen whether or not a child or the
        // pager consumes the event.
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (touchListener != null && action == MotionEvent.ACTION_DOWN) {
            touchListener.onTouchStateChanged(true);
        } else if (touchListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            touchListener.onTouchStateChanged(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child pages, and returning false from
        // onTouchEvent stops the pager from dragging.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    public void setOnRootAdsPagerItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnPagerTouchListener listener) {
        touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }
}
