/*
 * Lists remote videos in a RecyclerView with a native ad slot at every ninth position, and lets
 * the list be narrowed through getFilter. Rows are read from filteredVideos, which starts as the
 * same list as videos and is swapped whenever a filter publishes results. getItemViewType gives ad
 * slots type 9 and all other rows type 1. createItemHolder builds an ItemView for that type, and
 * only type 1 rows are bound. Tapping a row reports its card view and Video to the
 * OnVideoClickListener.
 */
package com.talsavan.funnyvideos.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.AdListener;
import com.talsavan.funnyvideos.MainActivity;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.fragments.GenericViewHolder;
import com.talsavan.funnyvideos.listeners.OnVideoClickListener;
import com.talsavan.funnyvideos.models.Video;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * filteredVideos is what the adapter counts and binds; videos stays the unfiltered source that
     * performFiltering reads.
     */
    ArrayList<Video> videos, filteredVideos;
    Context context;
    OnVideoClickListener listener;
    MyApplication app;


    public VideoAdapter(Context context, ArrayList<Video> videos
            , OnVideoClickListener listener, MyApplication app) {
        this.context = context;
        this.videos = videos;
        this.app = app;
        // Both fields start as the same list object, so until a filter publishes, changes to the
        // passed list show through both.
        this.filteredVideos = videos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count is the size of the current filtered list, and ad slots are not added on top,
        // so an ad at position 9 takes the place of the entry at index 9.
        return filteredVideos.size();
    }

    public GenericViewHolder<VideoAdapter.ItemView> createItemHolder(ViewGroup parent, int viewType) {
        VideoAdapter.ItemView itemView;
        // Built fresh for each holder, so an ad slot starts its ad requests when the holder is
        // created.
        itemView = new VideoAdapter.ItemView(context, viewType);
        return new GenericViewHolder<>(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VideoAdapter.ItemView itemView = (VideoAdapter.ItemView) viewHolder.itemView;
        // Ad rows are skipped here; their content arrives through the native ad listener set in
        // the ItemView constructor.
        if (viewHolder.getItemViewType() == 1) {
            itemView.bind(viewHolder, position);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // positions 0, 9, 18, ... hold an ad
        if (position % 9 == 0) {
            return 9;

        } else {
            return 1;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    /**
     * Either a video row or an ad slot, depending on viewType. Only type 1 assigns the widget
     * fields, so bind must never run on an ad view.
     */
    private class ItemView extends FrameLayout {
        ImageView thumbnail;
        CardView mainCard, adCard;
        TextView title, description, duration;
        View divider;
        NativeAd nativeAd;
        FrameLayout adWrapper;

        public ItemView(Context context, int viewType) {
            super(context);
            if (viewType == 1) {
                inflate(context, R.layout.daily_motion_item, this);

                thumbnail = (ImageView) findViewById(R.id.imgThumbnail);
                divider = findViewById(R.id.devider);
                title = (TextView) findViewById(R.id.txtTitle);
                description = (TextView) findViewById(R.id.txtDesc);
                duration = (TextView) findViewById(R.id.txtDuration);
                mainCard = (CardView) findViewById(R.id.mainCard);
            } else {

                // The banner is requested immediately, before the native ad, and is attached to
                // mainContainer only if the native ad fails.
                com.facebook.ads.AdView fbBannerAd = new com.facebook.ads.AdView
                        (context, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_90);

                inflate(context, R.layout.list_item_ads, this);

                // Load the ad view
                fbBannerAd.loadAd();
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

                        // Taps on the title, the call-to-action button or the whole wrapper go to
                        // the ad, and the wrapper is the view registered for the ad's interaction
                        // tracking.
                        nativeAd.registerViewForInteraction(adWrapper, clickableViews);

                    }

                    // On failure, the slot shows the banner requested in the constructor in place
                    // of the native card.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        ((FrameLayout) findViewById(R.id.mainContainer)).addView(fbBannerAd);
                        ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(View.VISIBLE);
                        Log.e(MainActivity.TAG, "onError: " + adError.getErrorMessage());
                    }

                    // No extra work is done on clicks or impressions; these overrides only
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

        public void bind(RecyclerView.ViewHolder viewHolder, int pos) {
            // The divider colour alternates by raw position: even positions such as 2 are yellow
            // and odd positions such as 3 are purple, and ad positions still count toward the
            // alternation.
            if (pos % 2 == 0)
                this.divider.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
            else
                this.divider.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));

            try {
                // The thumbnail URL is built by appending the video's id to a fixed thumbnail
                // address; exceptions from setting up the Glide request are swallowed.
                com.bumptech.glide.Glide.with(context).load("http://www.dailymotion.com/thumbnail/video/" + filteredVideos.get(pos).getId()).centerCrop().crossFade()
                        .into(thumbnail);
            } catch (Exception e) {
                // thumbnail loading failures are ignored
            }

            Calendar c = Calendar.getInstance();

            // Description and duration are hidden on every row, so only the title is filled.
            description.setVisibility(View.GONE);
            title.setText(filteredVideos.get(pos).getTitle());
            duration.setVisibility(View.GONE);

            // pos is captured, and the Video is looked up in filteredVideos at click time, so
            // after a filter publishes, the tap reports whatever entry that index now holds.
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVideoClick(mainCard, filteredVideos.get(pos));
                }
            });

        }
    }

    @Override
    public Filter getFilter() {

        // A new Filter is returned on each call; Android's Filter runs performFiltering on a
        // worker thread and publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built here on the filter thread; the displayed list is swapped in publishResults.
                ArrayList<Video> matches;

                // An empty query hands back the original videos list itself, not a copy, which
                // restores the full list.
                if (charString.isEmpty()) {

                    matches = videos;
                } else {

                    ArrayList<Video> filteredList = new ArrayList<>();

                    // no match condition is applied, so a non-empty query yields an empty list
                    for (Video movie : videos) {
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The unchecked cast holds because performFiltering always stores an ArrayList of
                // Video in values; notifyDataSetChanged then rebinds every row.
                filteredVideos = (ArrayList<Video>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


}
