/*
 * Holds the PopularFragment for MyBannerView banner callbacks; this class defines no methods of
 * its own.
 */
package app.content;

import com.evdelix.banner.MyBannerView;
import com.evdelix.onlineclock.fragment.PopularFragment;

public class BannerListener implements MyBannerView.OnBannerListener {
    public final PopularFragment fragment;

    public BannerListener(PopularFragment fragment) {
        this.fragment = fragment;
    }
}
