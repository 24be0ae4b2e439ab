/*
 * ViewPager page-change listener whose three callbacks do nothing, so page scrolling and selection
 * trigger no extra work; the fragment argument is not kept.
 */
package app.content;

import androidx.viewpager.widget.ViewPager;

import com.evdelix.onlineclock.fragment.PopularFragment;

/**
 * 不处理任何页面切换事件的监听器
 */
public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {
    public EmptyPageChangeListener(final PopularFragment popularFragment) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int value) {
    }

    @Override
    public void onPageScrollStateChanged(int value) {
    }
}
