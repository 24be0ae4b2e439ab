/*
 * Builds a full-size ViewPager with a horizontal row for dots pinned to the bottom, and drives
 * auto-scroll through a Handler on the main looper that reposts a single Runnable. start and pause
 * only set isPlaying and add or remove the pending post. The Runnable checks isPlaying and the
 * adapter each time it fires. BannerPageListener reads currentItem, indicators, indicatorRes and
 * pageChangeListener straight from the public fields.
 */
package com.evdelix.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping image banner: a ViewPager with a row of indicator dots at the bottom. The owner fills
 * data, indicators and adapter (see PopularFragment); start() scrolls to the next page every
 * DELAY_MS until pause().
 */
public class MyBannerView extends FrameLayout {
    /** Marker for a banner page click listener. */
    public interface OnBannerListener {
    }

    /**
     * Used both as the wait before the first step and as the gap between later steps, in
     * milliseconds.
     */
    public static final int DELAY_MS = 3000;

    public ViewPager viewPager;
    public LinearLayout indicatorContainer;
    /**
     * BannerPageListener uses this list's size as the real page count in its modulo, so it needs
     * one dot per image.
     */
    public List<ImageView> indicators = new ArrayList<>();
    /** [0] the normal dot, [1] the dot of the current page. */
    public int[] indicatorRes = {R$drawable.indicator_normal, R$drawable.indicator_selected};
    /** 0 left, 1 centre, 2 right. */
    public int indicatorAlign = 1;
    public int indicatorPaddingLeft = 0;
    public int indicatorPaddingRight = 0;

    public List<String> data;
    public int currentItem = 0;
    /**
     * start() does nothing while this is false. It is a separate field from the adapter's own
     * canLoop.
     */
    public boolean canLoop = true;
    public BannerLoopAdapter adapter;
    public OnBannerListener bannerPageClickListener;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public boolean isPlaying = false;
    /**
     * Bound to the main looper, so loopRunnable runs on the UI thread, where the ViewPager may be
     * changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // A run that fires after pause(), or with an empty adapter, returns here without
            // reposting, which ends the chain.
            if (!isPlaying || adapter == null || adapter.getCount() == 0) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // With 4 images and LOOP_FACTOR 500 the count is 2000: from item 1999 the next is
            // 2000, so the pager jumps back to 0 without animation.
            if (next >= adapter.getCount()) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(next);
            }
            // Reposting itself keeps one step every DELAY_MS until the guard above returns.
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public MyBannerView(Context context) {
        this(context, null);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager is added first, so the dot row added later is drawn on top of it.
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Field initializers run before this line, so indicatorAlign is 1 here and the dots are
        // centred. Changing the field after construction does not move them.
        int gravity = indicatorAlign == 0 ? Gravity.LEFT : indicatorAlign == 2 ? Gravity.RIGHT
                : Gravity.CENTER_HORIZONTAL;
        indicatorContainer.setGravity(gravity);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // A raw pixel margin, not scaled by density.
        params.bottomMargin = 12;
        addView(indicatorContainer, params);
    }

    public void setBannerPageClickListener(OnBannerListener listener) {
        bannerPageClickListener = listener;
    }

    /** Starts auto-scrolling when looping; the first step comes after DELAY_MS. */
    public void start() {
        if (adapter == null || !canLoop) {
            return;
        }
        isPlaying = true;
        // Removing any pending run first means repeated start() calls still leave only one chain
        // of posts.
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, DELAY_MS);
    }

    /** Stops auto-scrolling. */
    public void pause() {
        // Clearing the flag also makes any run that still fires return at its guard.
        isPlaying = false;
        handler.removeCallbacks(loopRunnable);
    }
}
