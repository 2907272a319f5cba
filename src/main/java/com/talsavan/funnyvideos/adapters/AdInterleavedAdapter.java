package com.talsavan.funnyvideos.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.talsavan.funnyvideos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps another adapter and inserts one native ad row after every interval data items.
 * RecyclerView sees interleaved positions, while the wrapped adapter only ever sees data
 * positions.
 */
public class AdInterleavedAdapter extends com.wrapper.adapter.AdapterWrapper {


    private final AdConfig config;

    private AdInterleavedAdapter(AdConfig config) {
        super(config.adapter);
        this.config = config;
        validateConfig();
        setupSpanLookup();
    }

    /**
     * With a GridLayoutManager, interval must be a multiple of the column count. For example,
     * interval 6 with 3 columns puts each ad after two full rows, while 5 with 3 columns is
     * rejected.
     */
    private void validateConfig() {
        if (config.layoutManager != null) {
            int columnsInGridLayout = config.layoutManager.getSpanCount();
            if (config.interval % columnsInGridLayout != 0) {
                throw new IllegalArgumentException(String.format(
                        "The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)",
                        config.interval, columnsInGridLayout));
            }
        }
    }

    /**
     * Subtracts the ads that come before the position. With interval 5: position 4 maps to 4,
     * position 6 to 5, and position 12 to 10.
     */
    private int toDataPosition(int interleavedPosition) {
        int numberOfAdsBeforePosition = (interleavedPosition + 1) / (config.interval + 1);
        return interleavedPosition - numberOfAdsBeforePosition;
    }

    /**
     * Does nothing without a GridLayoutManager.
     */
    private void setupSpanLookup() {
        if (config.layoutManager == null) {
            return;
        }

        final GridLayoutManager.SpanSizeLookup lookup =
                config.layoutManager.getSpanSizeLookup();
        config.layoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int adapterPosition) {
                        if (isAdPosition(adapterPosition)) {
                            return config.layoutManager.getSpanCount();
                        }
                        return lookup.getSpanSize(toDataPosition(adapterPosition));
                    }
                });
    }

    /**
     * With interval 5, ads sit at 5, 11, 17 and so on. Every sixth slot is an ad, always after a
     * full group of data items.
     */
    private boolean isAdPosition(int position) {
        return (position + 1) % (config.interval + 1) == 0;
    }

    @Override
    public int getItemCount() {
        int dataItemCount = super.getItemCount();
        return dataItemCount + (dataItemCount / config.interval);
    }

    /**
     * Called by {@link #onCreateViewHolder} when the view type is the ad view type (900).
     *
     * <p>Inflates {@code config.layoutRes}, adds the native ad card into {@code config.containerId}
     * and constructs a {@link AdInterleavedAdapter.NativeAdViewHolder} using that view.
     */
    public RecyclerView.ViewHolder createAdHolder(ViewGroup parent) {
        // inflate parent view from xml
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View parentView = layoutInflater.inflate(config.layoutRes, parent, false);

        // inflate inner view from xml
        final CardView cardView = (CardView) layoutInflater.inflate(R.layout.item_native_ad_related,
                parent, false);

        // add inner view to parent view
        ViewGroup mainContainer = (ViewGroup) parentView.findViewById(config.containerId);
        // The card is inflated detached and added here, so it sits inside config.containerId
        // rather than at the root.
        mainContainer.addView(cardView);

        return new NativeAdViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 900) {
            bindAdHolder(holder);
            return;
        }

        super.onBindViewHolder(holder, toDataPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter's view types must not include 900, or its rows would be treated as
        // ads.
        return isAdPosition(position) ? 900 : super.getItemViewType(toDataPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 900) {
            return createAdHolder(parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Called by {@link #onBindViewHolder} when the view type of the view to bind is the ad view type (900).
     *
     * <p>Creates a new {@link com.facebook.ads.NativeAd} with the placement ID in {@code
     * config.placementId}, and binds it to the passed holder along with everything needed.
     *
     * @param holder The {@link RecyclerView.ViewHolder} which we want to bind an ad to.
     */
    public void bindAdHolder(RecyclerView.ViewHolder holder) {
        final NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;

        // Re-use the existing ad if we have one and are configured to re-use it.
        if (!config.forceShow && adHolder.adBound) {
            return;
        }

        // A new ad is requested on every bind unless reuse applies. With the builder's forceShow
        // true, every bind of an ad slot loads a fresh one.
        final NativeAd nativeAd = new NativeAd(adHolder.getContext(), this.config.placementId);

        com.facebook.ads.AbstractAdListener adListener = new com.facebook.ads.AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // ignore callbacks that belong to another ad
                if (ad != nativeAd) {
                    return;
                }

                adHolder.adContainer.setVisibility(View.VISIBLE);
                // Setting the Text.
                adHolder.bodyText.setText(nativeAd.getAdBody());
                adHolder.socialText.setText(nativeAd.getAdSocialContext());

                adHolder.mediaView.setNativeAd(nativeAd);
                // Cleared first because the holder can be bound again, which would otherwise stack
                // AdChoices views.
                adHolder.adChoicesContainer.removeAllViews();
                AdChoicesView adChoicesView =
                        new AdChoicesView(adHolder.getContext(), nativeAd, true);
                adHolder.adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.adContainer);
                nativeAd.registerViewForInteraction(adHolder.adContainer, clickableViews);
                // Flag the ad as bound to this holder.
                adHolder.adBound = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the slot is hidden but still counted, so data positions do not move.
                Log.e("ContentValues", "onError: " + adError.getErrorMessage());
                adHolder.adContainer.setVisibility(View.GONE);
            }

        };
        nativeAd.setAdListener(adListener);
        // Load the ad.
        nativeAd.loadAd();
    }

    /**
     * adBound starts false and is set only after a load for this holder succeeds.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;
        MediaView mediaView;
        TextView bodyText;
        TextView socialText;
        LinearLayout adChoicesContainer;
        boolean adBound;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            this.adContainer = (LinearLayout) itemView.findViewById(R.id.fb_native_ad_container);
            this.mediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
            this.bodyText = (TextView) itemView.findViewById(R.id.native_ad_body);
            this.socialText = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            this.adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
            this.adBound = false;
        }

        public Context getContext() {
            return adContainer.getContext();
        }
    }


    /** Builder for building an instance of {@link AdInterleavedAdapter} with appropriate config. */
    public static class Builder {

        private final AdConfig config;

        private Builder(AdConfig config) {
            this.config = config;
        }

        /**
         * Create an instance of the AdInterleavedAdapter Builder <br>
         * Defaults adItemInterval to be 5.
         *
         * @param adapter the adapter whose data will be displayed between ads
         * @param placementId facebook audience network placementId
         * @return the builder.
         */
        public static Builder create(String placementId, RecyclerView.Adapter adapter) {

            // Defaults: an ad every 5 items, the outline layout, and forceShow true. No layout
            // manager is set here, so the grid checks are skipped.
            AdConfig adConfig = new AdConfig();
            adConfig.placementId = placementId;
            adConfig.adapter = adapter;
            adConfig.interval = 5;
            adConfig.layoutRes = R.layout.item_native_ad_outline;
            adConfig.containerId = R.id.ad_container;
            adConfig.forceShow = true;

            return new Builder(adConfig);
        }

        /**
         * Create instance of {@link AdInterleavedAdapter}
         *
         * @return an AdInterleavedAdapter instance with provided config.
         */
        public AdInterleavedAdapter build() {
            return new AdInterleavedAdapter(config);
        }


    }

    /**
     * A layoutManager of null means no divisibility check and no span lookup.
     */
    private static class AdConfig {
        RecyclerView.Adapter adapter;
        int interval;
        int layoutRes;
        int containerId;
        boolean forceShow;
        String placementId;
        GridLayoutManager layoutManager;

    }

}
