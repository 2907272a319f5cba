/*
 * Shows locally stored media files in a RecyclerView, with null entries in the path list standing
 * in for ad slots. getItemViewType maps a non-null path to type 1 and a null one to 0.
 * onCreateViewHolder wraps a new OfflineItemView of that type in a GenericViewHolder, and the
 * view's constructor either inflates the media row or starts loading a native ad. Only type 1 rows
 * are bound by position, while ad rows fill themselves from ad callbacks. Tapping a row starts
 * OfflineVideoPlayActivity with the tapped path, the whole path list and the position.
 */
package com.talsavan.funnyvideos.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.AdListener;
import com.talsavan.funnyvideos.MainActivity;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.OfflineVideoPlayActivity;
import com.talsavan.funnyvideos.fragments.GenericViewHolder;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.MyApplication;
import com.talsavan.funnyvideos.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.io.File;
import java.util.List;

public class OfflineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Read by the item views by position; it may contain nulls, and each null becomes an ad row.
     */
    ArrayList<String> paths;
    private final Context context;
    MyApplication app;

    public OfflineVideoAdapter(Context context, ArrayList<String> videos , MyApplication app) {
        this.context = context;
        this.paths = videos;
        this.app = app;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder wraps an OfflineItemView, so the cast holds for both types; ad rows are
        // left as built because their content comes from the ad listener rather than from the
        // position.
        OfflineItemView itemView = (OfflineItemView)viewHolder.itemView;
        if (viewHolder.getItemViewType() == 1)
            itemView.bind(viewHolder, position);


    }

    @Override
    public int getItemViewType(int position) {
        // a null entry is shown as an ad
        if ( paths.get(position)!=null){


            return 1;

        }else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // A new view is built for each holder, so an ad row's request starts when RecyclerView
       // creates the holder, not when it binds it.
       return new GenericViewHolder<>((new OfflineVideoAdapter.OfflineItemView(context, viewType)));
    }


    /**
     * A single FrameLayout takes either layout by view type. Type 1 keeps references to the row
     * widgets; any other type inflates the ad container and fills it asynchronously.
     */
    private class OfflineItemView extends FrameLayout {
        ImageView thumbnail;
        CardView mainCard,adCard;
        TextView title,duration;
        View divider;
        NativeAd nativeAd;
        FrameLayout adWrapper;
        String logTag = "adOfflineVAdp";
        public OfflineItemView(Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.daily_motion_item, this);

                this.thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
                this.divider = findViewById(R.id.devider);
                this.title = (TextView) findViewById(R.id.txtTitle);
                this.duration = (TextView) findViewById(R.id.txtDuration);
                mainCard = (CardView) findViewById(R.id.mainCard);
            }else {

                // The banner is created up front but is only loaded and attached if the native ad
                // fails.
                final com.facebook.ads.AdView fbBannerAd = new com.facebook.ads.AdView
                        (context, AppConfig.fbBannerPlacementId,  com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                inflate(context, R.layout.list_item_ads, this);

                //get the native ad
                nativeAd = new NativeAd(context, AppConfig.fbNativePlacementId);

                nativeAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (nativeAd != null) {
                            nativeAd.unregisterView();
                        }

                        ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(VISIBLE);

                        //Populate a native ad card

                        //localize a wrapper
                        adWrapper = (FrameLayout) findViewById(R.id.mainContainer);

                        //configure the inflater
                        LayoutInflater layoutInflater = LayoutInflater.from(context);

                        //inflate the adCard
                        adCard = (CardView) layoutInflater.inflate
                                (R.layout.facebook_native_home_ad, adWrapper, false);

                        //add it to the parent adWrapper
                        ((FrameLayout) findViewById(R.id.mainContainer)).addView(adCard);

                        //localize elements
                        ImageView nativeAdIcon = (ImageView) adCard.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) adCard.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) adCard.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) adCard.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) adCard.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) adCard.findViewById(R.id.native_ad_call_to_action);

                        //assign values to elements
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        //load the ad icon
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                        //setup the media view
                        nativeAdMedia.setNativeAd(nativeAd);

                        //setup the adChoices view
                        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                        ((LinearLayout) findViewById(R.id.ad_choices_container)).addView(adChoicesView);

                        //make it clickable
                        List<View> clickableViews = new ArrayList<View>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        clickableViews.add(adWrapper);

                        // Registering the wrapper together with the click list hands the ad's
                        // click and impression handling for the title, the button and the whole
                        // wrapper to the ad SDK.
                        nativeAd.registerViewForInteraction(adWrapper, clickableViews);

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback: show the ad view instead
                        fbBannerAd.loadAd();
                        ((FrameLayout) findViewById(R.id.mainContainer)).addView(fbBannerAd);
                        ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(View.VISIBLE);

                        Log.e(logTag, "fbAdBanner");
                    }

                    // Clicks and impressions need no extra handling; these empty overrides only
                    // complete the AdListener interface.
                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

                nativeAd.loadAd();
            }
        }

        /**
         * Called only for type 1 rows, whose constructor set the divider, thumbnail and text
         * fields that this method fills.
         */
        public void bind(RecyclerView.ViewHolder viewHolder, int pos) {
            // Even positions get a yellow divider and odd ones a purple divider; for example,
            // position 4 is yellow and position 5 is purple.
            if ( pos%2 == 0)
                this.divider.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
            else
                this.divider.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));

            try {
                // Glide loads the local file path as the thumbnail; any exception thrown while
                // setting up the request is caught, so the rest of the row still binds.
                com.bumptech.glide.Glide.with(context).load(paths.get(pos)).centerCrop().crossFade()
                        .into(this.thumbnail);
            }catch (Exception e){
                // thumbnail loading failures are ignored
            }

            this.title.setText(paths.get(pos));
            // The age is the file's last modified time.
            this.duration.setText( "Upadated : " + TimeAgoFormatter.getTimeAgo(new File(paths.get(pos)).lastModified())+" By Sample Studio.");

            // The listener captures pos, and because bind runs again for every reused holder, the
            // listener is replaced with the current position each time.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The extension is everything from the last dot, so /x/a.mp4 gives .mp4;
                        // for a path with no dot, lastIndexOf returns -1 and substring throws
                        // StringIndexOutOfBoundsException, which this catch does not handle.
                        String extension = paths.get(pos).substring(paths.get(pos).lastIndexOf("."));
                        Log.e(MainActivity.TAG, "onClick: extension" + extension );

                        // Only an exact lowercase .jpg is sent as imagePath; every other
                        // extension, including .JPG or .png, is sent as videoPath.
                        if (extension.equals(".jpg")){
                            Log.e(MainActivity.TAG, "onClick: ----jpg-----" );
                            // Both branches pass the full path list, nulls included, and the
                            // tapped position along with the single path.
                            context.startActivity(new Intent(context, OfflineVideoPlayActivity.class)
                                    .putExtra("imagePath", paths.get(pos)).putExtra("datumArrayList", paths)
                                    .putExtra("position", pos));

                        }else {

                            Log.e(MainActivity.TAG, "onClick: ----mp4-----" );
                            context.startActivity(new Intent(context, OfflineVideoPlayActivity.class)
                                    .putExtra("videoPath", paths.get(pos)).putExtra("datumArrayList", paths)
                                    .putExtra("position", pos));
                        }

                    } catch (ActivityNotFoundException anfe) {
                        // Shown when no activity matches the explicit OfflineVideoPlayActivity
                        // intent.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }
}
