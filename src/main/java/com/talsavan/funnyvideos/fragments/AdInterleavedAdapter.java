/*
 * Wraps a content RecyclerView adapter and inserts a Facebook native ad row after every interval
 * content items, so runs of content alternate with single ad slots. isAdPosition picks the ad
 * slots, and toContentPosition maps every other adapter position back to the wrapped adapter's
 * index. getItemViewType, onCreateViewHolder and onBindViewHolder use these two to route each
 * position either to the ad path or to the wrapped adapter. Instances come only from Builder, and
 * its AdConfig is read by every method here; the constructor checks the interval against any grid
 * and installs a span lookup before the adapter is used.
 */
package com.talsavan.funnyvideos.fragments;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wrapper.adapter.AdapterWrapper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.talsavan.funnyvideos.R;

import java.util.ArrayList;
import java.util.List;

public class AdInterleavedAdapter extends AdapterWrapper {

    /**
     * View type returned for ad slots; onCreateViewHolder dispatches on it, so the wrapped adapter
     * must not use the same value for its own items.
     */
    private static class AdViewType {
        static final int AD_ITEM = 900;
    }

    /**
     * Settings filled in by Builder.create and read by the adapter for its whole life.
     */
    private static class AdConfig {
        int interval;
        int containerId;
        String adUnitId;
        RecyclerView.Adapter adapter;
        int layoutRes;
        boolean alwaysShow;
        GridLayoutManager gridLayoutManager;
    }

    private final AdConfig config;

    private AdInterleavedAdapter(AdConfig config) {
        super(config.adapter);
        this.config = config;
        validateAdInterval();
        setupSpanSizeLookup();
    }

    /**
     * In a grid an ad row spans every column, so the content run before it must fill whole rows:
     * with 3 columns an interval of 10 throws, while 9 passes. Without a grid manager nothing is
     * checked.
     */
    private void validateAdInterval() {
        if (config.gridLayoutManager != null) {
            int columns = config.gridLayoutManager.getSpanCount();
            if (config.interval % columns != 0) {
                throw new IllegalArgumentException(
                        String.format("The adItemInterval (%d) is not divisible " +
                                        "by number of columns in GridLayoutManager (%d)",
                                config.interval, columns));
            }
        }
    }

    /**
     * Subtracts the number of ad slots at or before the position. With interval 10, position 11
     * gives 11 - 12/11 = 10, and position 9 gives 9 - 10/11 = 9. The result only means something
     * for positions where isAdPosition is false.
     */
    private int toContentPosition(int adapterPosition) {
        return adapterPosition - (adapterPosition + 1) / (1 + config.interval);
    }

    /**
     * Wraps the grid's existing lookup: ad slots take the full span count, and content positions
     * are translated before the old lookup is asked, so its spans stay keyed to the wrapped
     * adapter's indices.
     */
    private void setupSpanSizeLookup() {
        if (config.gridLayoutManager == null) {
            return;
        }
        final GridLayoutManager.SpanSizeLookup old = config.gridLayoutManager.getSpanSizeLookup();
        config.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isAdPosition(position)
                        ? config.gridLayoutManager.getSpanCount()
                        : old.getSpanSize(toContentPosition(position));
            }
        });
    }

    /**
     * Every (interval + 1)th position is an ad; with interval 10 these are 10, 21, 32 and so on.
     */
    private boolean isAdPosition(int adapterPosition) {
        return (adapterPosition + 1) % (1 + config.interval) == 0;
    }

    @Override
    public int getItemCount() {
        // Adds one ad per complete interval of content: 25 items with interval 10 give 25 + 2 = 27
        // rows, with ads at 10 and 21.
        int count = super.getItemCount();
        return count + (count / config.interval);
    }

    /**
     * Inflates config.layoutRes, then adds the native ad layout into its containerId view. The add
     * happens before the holder is built because NativeAdViewHolder looks up the ad views in the
     * whole item view.
     */
    public RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(config.layoutRes, parent, false);
        ViewGroup holder = (ViewGroup) view.findViewById(config.containerId);
        LinearLayout adContainer = (LinearLayout) inflater.inflate(
                R.layout.item_facebook_native_ad,
                parent, false);

        holder.addView(adContainer);

        return new NativeAdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad slots are bound here without touching the wrapped adapter; content slots pass on the
        // translated index.
        if (getItemViewType(position) == AdViewType.AD_ITEM) {
            bindAdViewHolder(holder);
        } else {
            super.onBindViewHolder(holder, toContentPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdPosition(position)) {
            return AdViewType.AD_ITEM;
        } else {
            return super.getItemViewType(toContentPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AdViewType.AD_ITEM) {
            return createAdViewHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * When alwaysShow is false, a holder that already shows a loaded ad is left as it is.
     * Otherwise every bind starts a fresh NativeAd request into the same views, and Builder.create
     * sets alwaysShow to true.
     */
    public void bindAdViewHolder(final RecyclerView.ViewHolder holder) {
        final NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
        if (!config.alwaysShow && adHolder.adLoaded) {
            return;
        }

        final NativeAd nativeAd = new NativeAd(adHolder.getContext(), config.adUnitId);
        nativeAd.setAdListener(new com.facebook.ads.AbstractAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this bind requested.
                if (ad != nativeAd) {
                    return;
                }

                adHolder.adContainer.setVisibility(View.VISIBLE);
                adHolder.titleView.setText(nativeAd.getAdTitle());
                adHolder.socialContextView.setText(nativeAd.getAdSocialContext());
                adHolder.bodyView.setText(nativeAd.getAdBody());
                adHolder.callToActionButton.setText(nativeAd.getAdCallToAction());

                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adHolder.adIcon);
                adHolder.mediaView.setNativeAd(nativeAd);

                AdChoicesView adChoicesView = new AdChoicesView(
                        adHolder.getContext(),
                        nativeAd, true);
                // Clearing first keeps a rebound holder from stacking AdChoices icons.
                adHolder.adChoicesContainer.removeAllViews();
                adHolder.adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.titleView);
                clickableViews.add(adHolder.callToActionButton);
                // Only the title and call-to-action button are registered as click targets.
                nativeAd.registerViewForInteraction(adHolder.adContainer, clickableViews);

                // Set only after a successful load, so a failed request leaves the holder open to
                // another try when alwaysShow is false.
                adHolder.adLoaded = true;
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // On failure the ad container is hidden; a later successful load in this holder
                // makes it visible again.
                adHolder.adContainer.setVisibility(View.GONE);
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Looks up each native ad view once from the item view; adLoaded records whether this holder
     * already shows an ad.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        LinearLayout adContainer;
        ImageView adIcon;
        TextView titleView;
        MediaView mediaView;
        TextView socialContextView;
        TextView bodyView;
        Button callToActionButton;
        LinearLayout adChoicesContainer;
        boolean adLoaded;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = (LinearLayout) itemView.findViewById(R.id.fb_native_ad_container);
            this.adIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            this.titleView = (TextView) itemView.findViewById(R.id.native_ad_title);
            this.mediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
            this.socialContextView = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            this.bodyView = (TextView) itemView.findViewById(R.id.native_ad_body);
            this.callToActionButton = (Button) itemView.findViewById(R.id.native_ad_call_to_action);
            this.adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            this.adLoaded = false;
        }

        public Context getContext() {
            return adContainer.getContext();
        }
    }

    public static class Builder {

        private final AdConfig config;

        private Builder(AdConfig config) {
            this.config = config;
        }

        /**
         * Starts a configuration with an interval of 10, the outline layout and its container id,
         * and alwaysShow set to true; no grid manager is set here.
         */
        public static Builder create(final String adUnitID, final RecyclerView.Adapter contentAdapter) {
            final AdConfig config = new AdConfig();
            config.adUnitId = adUnitID;
            config.adapter = contentAdapter;
            config.interval = 10;
            config.layoutRes = R.layout.item_facebook_native_ad_outline;
            config.containerId = R.id.ad_container;
            config.alwaysShow = true;
            return new Builder(config);
        }

        public AdInterleavedAdapter build() {
            return new AdInterleavedAdapter(config);
        }
    }
}
