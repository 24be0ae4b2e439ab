/*
 * As the pager's page-change listener, it turns each looped position into a real page by taking it
 * modulo the number of indicator dots. It repaints the dots on selection and forwards all three
 * callbacks. The dot count stands in for the image count, so no position-based event is forwarded
 * while the dot list is empty.
 */
package pager;

import androidx.viewpager.widget.ViewPager;

import com.evdelix.banner.MyBannerView;

/**
 * Keeps the banner's current item and indicator dots in step with its pager, and passes each
 * event on to the banner's pageChangeListener with the real (unlooped) position.
 */
public class BannerPageListener implements ViewPager.OnPageChangeListener {
    public final MyBannerView banner;

    public BannerPageListener(MyBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The empty check also keeps the modulo below from dividing by zero.
        if (banner.pageChangeListener != null && !banner.indicators.isEmpty()) {
            banner.pageChangeListener.onPageScrolled(position % banner.indicators.size(),
                    positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentItem keeps the raw looped position, not the real one.
        banner.currentItem = position;
        if (banner.indicators.isEmpty()) {
            return;
        }
        // For example, with 3 dots, position 1501 gives 1501 % 3 = 1, so the second dot is
        // highlighted.
        int realPosition = position % banner.indicators.size();
        for (int i = 0; i < banner.indicators.size(); i++) {
            // Every dot is reset on each selection, so exactly one shows the selected image.
            banner.indicators.get(i).setImageResource(
                    i == realPosition ? banner.indicatorRes[1] : banner.indicatorRes[0]);
        }
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageSelected(realPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (banner.pageChangeListener != null) {
            banner.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
