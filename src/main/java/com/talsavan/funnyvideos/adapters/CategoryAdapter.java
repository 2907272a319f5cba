/*
 * Feeds a RecyclerView from a list of FeedItem entries: an item with a title becomes a category
 * card, and an item without one becomes an ad row. getItemViewType picks the type,
 * onCreateViewHolder builds a CategoryItemView for that type, and onBindViewHolder fills only
 * category cards and makes them open ListingActivity on tap. Ad rows request a Facebook native ad
 * once, when their view is created, and fall back to a banner if that request fails. Rebinding an
 * ad row changes nothing.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.ListingActivity;
import com.talsavan.funnyvideos.models.FeedItem;
import com.talsavan.funnyvideos.fragments.GenericViewHolder;
import com.talsavan.funnyvideos.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, so later changes to
     * that list are what the adapter shows once it is notified.
     */
    ArrayList<FeedItem> categories = new ArrayList<>();

    public CategoryAdapter(Context context, ArrayList<FeedItem> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryAdapter.CategoryItemView itemView = (CategoryAdapter.CategoryItemView) holder.itemView;
        // Ad rows (type 0) skip binding and keep whatever ad their constructor loaded.
        if (holder.getItemViewType() == 1) {
            itemView.bindCategory(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item titled "Cats" gives 1 (category) and one with a null title gives 0
        // (ad row). An empty-string title still counts as a category.
        if (this.categories.get(position).getTitle() != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type goes into the item view's constructor, which picks the layout from it and,
        // for ad rows, starts loading.
        return new GenericViewHolder<>(new CategoryAdapter.CategoryItemView(this, this.context, viewType));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * One row view. The category fields are set only for type 1 and the ad fields only for other
     * types, so each group stays null in the other kind of row.
     */
    private class CategoryItemView extends FrameLayout {
        ImageView categoryImage;
        TextView categoryTitle;
        String logTag = "adCatListAdp";
        NativeAd nativeAd;
        CardView nativeAdCard;
        FrameLayout adContainer;

        @SuppressWarnings("ResourceType")
        public CategoryItemView(final CategoryAdapter categoryAdapter, final Context context, int viewType) {
            super(context);
            // Returning here keeps category rows from creating or loading any ad.
            if (viewType == 1) {
                inflate(context, R.layout.item_recyclerview, this);
                categoryImage = (ImageView) findViewById(R.id.imgCategory);
                categoryTitle = (TextView) findViewById(R.id.txtCategory);
                return;
            }
            // The banner is built up front but is loaded and attached only if the native ad fails.
            AdView fbBannerAd = new AdView(context, AppConfig.fbBannerPlacementId, AdSize.BANNER_HEIGHT_90);
            inflate(context, R.layout.list_item_ads, this);
            nativeAd = new NativeAd(context, AppConfig.fbNativePlacementId);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Clears any views registered for this ad before new ones are registered
                    // below.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }
                    ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(VISIBLE);
                    adContainer = (FrameLayout) findViewById(R.id.mainContainer);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated with attachToRoot false so the card takes the container's layout
                    // params; it is then added explicitly on the next line.
                    nativeAdCard = (CardView) inflater.inflate(R.layout.facebook_native_home_ad, adContainer, false);
                    ((FrameLayout) findViewById(R.id.mainContainer)).addView(nativeAdCard);

                    ImageView adIcon = (ImageView) nativeAdCard.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) nativeAdCard.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = (MediaView) nativeAdCard.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = (TextView) nativeAdCard.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = (TextView) nativeAdCard.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) nativeAdCard.findViewById(R.id.native_ad_call_to_action);

                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);

                    nativeAdMedia.setNativeAd(nativeAd);
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    adChoicesContainer.addView(adChoicesView);

                    // Only the title, the call-to-action button and the whole container are
                    // registered as clickable. The icon, media and body are not added on their
                    // own, though they sit inside the container.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);

                    clickableViews.add(nativeAdCallToAction);
                    clickableViews.add(adContainer);

                    nativeAd.registerViewForInteraction(adContainer, clickableViews);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // When the native ad errors, the banner is loaded and shown in the same
                    // container instead.
                    fbBannerAd.loadAd();
                    ((FrameLayout) findViewById(R.id.mainContainer)).addView(fbBannerAd);
                    ((FrameLayout) findViewById(R.id.mainContainer)).setVisibility(VISIBLE);
                    Log.e(logTag, "fbAdBanner");
                }

                @Override
                public void onAdClicked(Ad ad) {}

                @Override
                public void onLoggingImpression(Ad ad) {}
            });
            // Loading starts as soon as the view is built, before the row is bound or attached.
            nativeAd.loadAd();
        }

        public void bindCategory(RecyclerView.ViewHolder holder, int position) {
            FeedItem category = categories.get(position);
            // Glide shows the loading drawable while fetching and also when the load fails, and
            // fits the image inside the view.
            com.bumptech.glide.Glide.with(context).load(category.getImageUrl()).error(R.drawable.video_loading)
                    .placeholder(R.drawable.video_loading).fitCenter()
                    .into(this.categoryImage);
            this.categoryTitle.setText(category.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // The item is read at click time by the holder's current position, so it
                        // reflects the list as it is then.
                        FeedItem category = categories.get(holder.getAdapterPosition());
                        // Both "title" and "QUERY" carry the category title, and FLAG and
                        // IS_FULL_SCREEN are passed as the string "0", not as a number.
                        context.startActivity(new Intent(context, ListingActivity.class)
                                .putExtra("catid", category.getId())
                                .putExtra("title", category.getTitle())
                                .putExtra("QUERY", category.getTitle())
                                .putExtra("FLAG", "0")
                                .putExtra("IS_FULL_SCREEN", "0"));
                    } catch (ActivityNotFoundException anf) {
                        // ActivityNotFoundException is the only error caught here, and the toast
                        // is the only feedback for it.
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
