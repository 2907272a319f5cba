/*
 * Stand-in for the ss.com.bannerslider library's Banner: one slide of a BannerSlider, which
 * shows its picture in the ImageView the slider gives it.
 */
package ss.com.bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    public abstract void showIn(ImageView imageView);
}
