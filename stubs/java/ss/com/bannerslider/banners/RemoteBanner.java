/*
 * Stand-in for the ss.com.bannerslider library's RemoteBanner: a slide whose picture is at a URI
 * (the app gives android.resource:// URIs). It is shown with ImageView.setImageURI; no network
 * download is done.
 */
package ss.com.bannerslider.banners;

import android.net.Uri;
import android.widget.ImageView;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void showIn(ImageView imageView) {
        imageView.setImageURI(Uri.parse(url));
    }
}
