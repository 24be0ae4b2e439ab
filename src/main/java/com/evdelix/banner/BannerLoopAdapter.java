package com.evdelix.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

import app.callback.Callback;

/**
 * Pager adapter for MyBannerView. Each page is an ImageView showing one banner URL through Glide.
 * When looping, the page count is the real count times LOOP_FACTOR, so the banner can start near
 * the middle and be swiped either way for a long time; position % real count picks the image.
 */
public class BannerLoopAdapter<T> extends PagerAdapter {
    public static final int LOOP_FACTOR = 500;

    public List<T> data;
    public boolean canLoop;
    public ViewPager viewPager;
    public MyBannerView.OnBannerListener pageClickListener;

    public BannerLoopAdapter(List<T> data, Callback<?> holderCreator, boolean canLoop) {
        this.data = data;
        this.canLoop = canLoop;
    }

    public int getRealCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        return canLoop ? getRealCount() * LOOP_FACTOR : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(container.getContext())
                .load(data.get(position % getRealCount()))
                .into(imageView);
        container.addView(imageView);
        return imageView;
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
