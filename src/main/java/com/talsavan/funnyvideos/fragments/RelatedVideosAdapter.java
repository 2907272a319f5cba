/*
 * Shows related VideoItem entries as cards, each with a thumbnail, a title and an App or Video
 * label. onCreateViewHolder inflates item_related_video into a RelatedVideoViewHolder.
 * onBindViewHolder hands that holder to bindVideo, which fills it through bindItem and attaches a
 * click handler that reports the card and the item to the ItemClickListener. The adapter reads the
 * list it was given on every call, so changes to that list appear once the adapter is notified.
 */
package com.talsavan.funnyvideos.fragments;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.models.VideoItem;

import java.util.ArrayList;

public class RelatedVideosAdapter extends RecyclerView.Adapter {
    private final Context context;
    ArrayList<VideoItem> videos;
    private final ItemClickListener listener;

    public RelatedVideosAdapter(Context context, ArrayList<VideoItem> videos, ItemClickListener clickListener) {
        this.context = context;
        this.videos = videos;
        this.listener = clickListener;
    }

    // Easy access to the context object in the recyclerview
    private Context getContext() {
        return context;
    }

    /**
     * Alternates card colours by position, yellow for even and purple for odd, so neighbouring
     * cards differ.
     */
    private void bindItem(RelatedVideoViewHolder holder, int position) {
        if (position % 2 == 0)
            holder.cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorYellow));
        else
            holder.cardView.setCardBackgroundColor(getContext().getResources().getColor(R.color.colorPurple));
        VideoItem item = videos.get(position);
        // A null snippet selects the branch that reads getTitle, getImageUrl and getVideoId
        // directly.
        boolean isYoutube = item.getSnippet() == null;
        // Load the thumbnail from its url
        try {
            // Items with a snippet load its default thumbnail. Items without one use their image
            // URL, or a thumbnail URL built from the video id when the image URL is null. Any
            // exception while building or starting the load is caught, so the title and labels
            // below are still set.
            com.bumptech.glide.DrawableRequestBuilder<String> thumbRequest = null;
            if (!isYoutube)
                thumbRequest = com.bumptech.glide.Glide
                        .with(getContext())
                        .load(item.getSnippet().getThumbnails().getDefault().getUrl())
                        .centerCrop()
                        .crossFade();
            else {
                String thumbnailUrl = item.getImageUrl() == null
                        ? "https://i.ytimg.com/vi/" + item.getVideoId() + "/hqdefault.jpg"
                        : item.getImageUrl();
                thumbRequest = com.bumptech.glide.Glide
                        .with(getContext())
                        .load(thumbnailUrl)
                        .centerCrop()
                        .crossFade();


            }
            thumbRequest.into(holder.thumbnailView);

        }catch (Exception e){
        }

        // The title source follows the same snippet test as the thumbnail.
        if (!isYoutube)
            holder.titleView.setText(item.getSnippet().getTitle());
        else
            holder.titleView.setText(item.getTitle());

        // A non-null app package marks the item as an app, which shows the ad label and the App
        // type; every other item shows Video with the label hidden.
        if (item.getAppPackage() != null) {
            holder.adLabelView.setVisibility(View.VISIBLE);
            holder.typeView.setText("App");
        }
        else{
            holder.typeView.setText("Video");
            holder.adLabelView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public RelatedVideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_related_video, parent, false);
        return new RelatedVideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((RelatedVideoViewHolder) holder, position);
    }

    /**
     * Each bind replaces the click handler. The handler looks up videos at the captured position
     * when clicked, so it reports whatever sits at that index at click time.
     */
    public void bindVideo(final RelatedVideoViewHolder holder, final int position) {
        bindItem(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.cardView, videos.get(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Caches the card's child views, found by id in item_related_video.
     */
    class RelatedVideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailView;
        private final View dividerView;
        private final TextView titleView;
        private final TextView typeView;
        private final TextView adLabelView;
        private final TextView durationView;
        private final CardView cardView;

        RelatedVideoViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            dividerView = itemView.findViewById(R.id.devider);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            typeView = (TextView) itemView.findViewById(R.id.txtType);
            adLabelView = (TextView) itemView.findViewById(R.id.txtAd);
            durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            cardView = (CardView) itemView.findViewById(R.id.cardRelatedVideo);
        }
    }
}
