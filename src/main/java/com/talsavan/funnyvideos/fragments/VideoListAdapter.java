/*
 * Shows a filterable list of videos with Facebook ads mixed in: each position divisible by 9 gets
 * an ad view and every other position gets a video card. Both kinds are VideoListItemView
 * instances wrapped in GenericViewHolder, and the view type passed to the constructor decides
 * which layout is built. The Filter narrows allVideos into filteredVideos. Counting, binding and
 * clicks all read filteredVideos, so a published filter result changes what every later call sees.
 */
package com.talsavan.funnyvideos.fragments;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.models.VideoItem;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    Context context;
    /**
     * The complete list the filter searches; an empty query maps back to this same list.
     */
    ArrayList<VideoItem> allVideos;
    MyApplication app;
    /**
     * The list currently displayed. It starts as the same object as allVideos and is replaced each
     * time a filter publishes results.
     */
    ArrayList<VideoItem> filteredVideos;

    ItemClickListener listener;

    public VideoListAdapter(Context context, ArrayList<VideoItem> allVideos,ItemClickListener listener, MyApplication app) {
        this.context = context;
        this.allVideos = allVideos;
        this.listener = listener;
        this.app = app;
        filteredVideos = allVideos;
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, and ad positions are counted among these rows
        // rather than added to them.
        return filteredVideos.size();
    }

    public GenericViewHolder<VideoListItemView> createItemViewHolder(ViewGroup parent, int viewType) {
        // The view type goes to VideoListItemView's constructor, which builds the video layout for
        // 1 and the ad layout for any other type.
        return new GenericViewHolder<VideoListItemView>(new VideoListItemView(this, context,viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoListItemView listItemView = (VideoListItemView) holder.itemView;
        // Only video cards are bound. An ad view loads its ad once, when it is constructed, so
        // binding leaves it unchanged.
        switch (holder.getItemViewType()){
            case 1 : listItemView.bindItem(holder,position);
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 9, 18 and so on are ad slots with type 9; all others are video cards with
        // type 1.
        if (((position) % 9 == 0))
            return 9;

        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);

    }

    @Override
    public Filter getFilter() {
        // A new Filter is returned on each call. performFiltering runs off the main thread and
        // publishResults runs on it.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Built here on the filter thread; the displayed list is swapped in publishResults.
                ArrayList<VideoItem> matches;
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    matches = allVideos;
                } else {
                    ArrayList<VideoItem> filteredList = new ArrayList<>();
                    // Matches a case-insensitive substring in the snippet's title or description,
                    // or in the item's own title when it has no snippet (as bindItem shows it).
                    for (VideoItem videos : allVideos) {

                        // match on title or description
                        if (videos.getSnippet() == null ? videos.getTitle().toLowerCase().contains(charString.toLowerCase()) :
                                videos.getSnippet().getTitle().toLowerCase().contains(charString.toLowerCase()) ||
                                videos.getSnippet().getDescription().toLowerCase().contains(charString.toLowerCase())) {
                            // For the query "cat", an item titled "Funny CAT clips" matches
                            // because both sides are lowercased before the substring test.
                            filteredList.add(videos);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = matches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list reference and then notifying makes the RecyclerView redraw
                // every row from the new list.
                filteredVideos = (ArrayList<VideoItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A FrameLayout that builds itself as either a video card or an ad slot, depending on the view
     * type. The ad variant starts its native ad request in the constructor, so each ad view loads
     * its ad once and keeps it when the view is rebound.
     */
    private class VideoListItemView extends FrameLayout {

        TextView adLabelView;
        CardView cardView;
        TextView titleView;
        String logTag = "adSearchListAdp";
        View dividerView;
        ImageView thumbnailView;

        /**
         * Set only for ad views; video cards leave it null.
         */
        NativeAd nativeAd;

        FrameLayout adContainer;


        CardView adCardView;

        public VideoListItemView(VideoListAdapter videoListAdapter, Context context,int viewType) {
            super(context);


            // Type 1 inflates the video card and caches its views. bindItem relies on these
            // fields, so it must only run on type 1 views.
            if (viewType == 1) {

                // Inflate the layout
                inflate(context, R.layout.item_view, this);
                this.thumbnailView = (ImageView) findViewById(R.id.imgThumbnail);
                this.dividerView = findViewById(R.id.devider);
                this.titleView = (TextView) findViewById(R.id.txtTitle);
                this.adLabelView = (TextView) findViewById(R.id.txtAd);
                this.cardView = (CardView) findViewById(R.id.mainCard);

            } else {

                // The banner is created up front, but it is loaded and added only if the native ad
                // fails.
                AdView bannerAd = new AdView(context, AppConfig.fbBannerPlacementId, AdSize.BANNER_HEIGHT_90);

                // Inflate the layout
                inflate(context, R.layout.list_item_ads, this);

                // The callbacks find mainContainer with findViewById, so list_item_ads has to be
                // inflated into this view before the request is made.
                nativeAd = new NativeAd(context, AppConfig.fbNativePlacementId);
                // Create listeners for the Native Ad
                nativeAd.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clears any earlier interaction registration on this ad before the views
                        // are registered again below.
                        if (nativeAd != null)
                            nativeAd.unregisterView();
                        ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(VISIBLE);
                        adContainer = (FrameLayout) findViewById(R.id.mainContainer);
                        // Inflate Native Ad into Container
                        LayoutInflater inflater = LayoutInflater.from(context);
                        // adContainer is passed only so the card gets layout parameters from it;
                        // attaching is done by the explicit addView on the next line.
                        adCardView = (CardView) inflater.inflate(R.layout.facebook_native_home_ad, adContainer, false);
                        ((FrameLayout) findViewById(R.id.mainContainer)).addView(adCardView);



                        // Create native UI using the ad metadata.
                        ImageView nativeAdIcon = (ImageView) adCardView.findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) adCardView.findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) adCardView.findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) adCardView.findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) adCardView.findViewById(R.id.native_ad_body);
                        Button nativeAdCallToAction = (Button) adCardView.findViewById(R.id.native_ad_call_to_action);


                        // Setting the Text
                        nativeAdTitle.setText(nativeAd.getAdTitle());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        nativeAdBody.setText(nativeAd.getAdBody());
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                        // Downloading and setting the ad icon.
                        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                        nativeAdMedia.setNativeAd(nativeAd);

                        // Add adChoices icon
                        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                        // Looked up from the whole item view, which now includes the card just
                        // added.
                        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                        adChoicesContainer.addView(adChoicesView);

                        // Register the title, CTA button and container to listen for clicks.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);
                        // The whole container is also a click target here, besides the title and
                        // the call-to-action button.
                        clickableViews.add(adContainer);
                        nativeAd.registerViewForInteraction(adContainer,clickableViews);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // When the native ad fails, the prepared banner is loaded and placed in
                        // the same container, which is then shown; the failure is logged under
                        // logTag.
                        bannerAd.loadAd();
                        ((FrameLayout) findViewById(R.id.mainContainer)).addView(bannerAd);
                        ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(VISIBLE);
                        Log.e(logTag, "fbAdBanner");
                    }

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
         * Fills the card from filteredVideos at this position, so it shows the filtered entry. It
         * also replaces the item's click handler with one that reports that entry.
         */
        public void bindItem(RecyclerView.ViewHolder holder, int position) {
            if (position % 2 == 0)
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.colorYellow));
            else
                dividerView.setBackgroundColor(context.getResources().getColor(R.color.colorPurple));
            // Load the thumbnail from its url

            VideoItem item = filteredVideos.get(position);
            // Items with a snippet use its medium thumbnail and title. Items without one use their
            // own title and their image URL, or a thumbnail URL built from the video id when the
            // image URL is null.
            boolean isYoutube = item.getSnippet() == null;
            try {
                com.bumptech.glide.DrawableRequestBuilder<String> thumbRequest = null;
                if (!isYoutube)
                    thumbRequest = com.bumptech.glide.Glide
                            .with(context)
                            .load(item.getSnippet().getThumbnails().getMedium().getUrl())
                            .centerCrop()
                            .crossFade();
                else {
                    String thumbnailUrl = item.getImageUrl() == null
                            ? "https://i.ytimg.com/vi/" + item.getVideoId() + "/hqdefault.jpg"
                            : item.getImageUrl();
                    thumbRequest = com.bumptech.glide.Glide
                            .with(context)
                            .load(thumbnailUrl)
                            .centerCrop()
                            .crossFade();
                }
                // Any exception while building or starting the thumbnail request is caught, so the
                // title and ad label are still set.
                thumbRequest.into(thumbnailView);
            }
            catch (Exception e){
            }

            // Html.fromHtml turns entities such as &amp; in titles into plain characters before
            // display.
            if (!isYoutube)
                titleView.setText(Html.fromHtml(item.getSnippet().getTitle()));
            else
                titleView.setText(Html.fromHtml(item.getTitle()));

            // A non-null app package shows the ad label and other items hide it, which also resets
            // a recycled view.
            if (item.getAppPackage() != null) {
                adLabelView.setVisibility(VISIBLE);
            }
            else{
                adLabelView.setVisibility(GONE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                // when the item is clicked
                @Override
                public void onClick(View view) {
                    // The entry is looked up in filteredVideos at click time, using the position
                    // captured at bind time.
                    listener.onItemClick(cardView, filteredVideos.get(position));
                }
            });
        }
    }
}
