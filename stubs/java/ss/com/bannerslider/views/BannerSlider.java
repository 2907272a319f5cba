/*
 * Stand-in for the ss.com.bannerslider library's BannerSlider: a ViewPager that shows one page
 * per banner, each an ImageView filled by its banner. It does not slide on its own.
 */
package ss.com.bannerslider.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;

/**
 * setBanners copies the list into a fresh PagerAdapter, so edits to the caller's list show only
 * after another call; pages are made and dropped as the pager asks.
 */
public class BannerSlider extends ViewPager {

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        final List<Banner> slides = new ArrayList<>(banners);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slides.get(position).showIn(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
