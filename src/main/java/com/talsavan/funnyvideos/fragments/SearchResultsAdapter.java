/*
 * Shows search results as cards with a thumbnail, a title and a relative update time taken from
 * each item's publish date. onCreateViewHolder builds a SearchResultViewHolder from
 * item_search_new. onBindViewHolder passes that holder to bindVideo, which fills it through
 * bindItem and wires a click that reports the card and the item to the ItemClickListener.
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
import com.talsavan.funnyvideos.utils.MyApplication;
import com.talsavan.funnyvideos.utils.TimeAgoFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class SearchResultsAdapter extends RecyclerView.Adapter {

    MyApplication app;
    private final Context context;
    ArrayList<VideoItem> videos;
    private final ItemClickListener listener;

    public SearchResultsAdapter(Context context, ArrayList<VideoItem> videos, ItemClickListener clickListener, MyApplication app) {
        this.context = context;
        this.videos = videos;
        this.listener = clickListener;
        this.app = app;
    }

    // Easy access to the context object in the recyclerview
    private Context getContext() {
        return context;
    }

    private void bindItem(SearchResultViewHolder holder, int position) {
        // Even positions get a yellow divider and odd ones a purple divider.
        if (position % 2 == 0)
            holder.dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.colorYellow));
        else
            holder.dividerView.setBackgroundColor(getContext().getResources().getColor(R.color.colorPurple));
        // Loads the snippet's medium thumbnail. Any exception here, including a missing snippet or
        // thumbnail, is caught, and no new image is requested for this bind.
        try {
            com.bumptech.glide.Glide.with(getContext())
                    .load(videos.get(position).getSnippet().getThumbnails().getMedium().getUrl())
                    .centerCrop()
                    .crossFade()
                    .into(holder.thumbnailView);
        }catch (Exception e){
        }
        // These steps sit outside the try, so every item must have a snippet with a publish date
        // and a title. The date passes through a Calendar to get epoch milliseconds for
        // TimeAgoFormatter.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(videos.get(position).getSnippet().getPublishedAt());
        holder.titleView.setText(videos.get(position).getSnippet().getTitle());


        holder.durationView.setText(
                "Upadated : "+
                TimeAgoFormatter.getTimeAgo(calendar.getTimeInMillis())+
                " By Video Apps.");
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * This class does not override getItemViewType, so the base adapter supplies the type. Only
     * types 0 and 6 inflate a holder; any other type returns null.
     */
    public SearchResultViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        switch (viewType){
            case 0:
            case 6:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_new, parent, false);
                return new SearchResultViewHolder(itemView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((SearchResultViewHolder) holder, position);
    }

    public void bindVideo(final SearchResultViewHolder holder, final int position) {
        bindItem(holder, position);
        // Rebinding replaces the click handler, which looks up videos at the captured position
        // when clicked.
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
     * Caches the views found in item_search_new, including the card that is passed to the click
     * listener.
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailView;
        private final View dividerView;
        private final TextView titleView;
        private final TextView durationView;
        private final CardView cardView;

        SearchResultViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.imgThumbnail);
            dividerView = itemView.findViewById(R.id.devider);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            durationView = (TextView) itemView.findViewById(R.id.txtDuration);
            cardView = (CardView) itemView.findViewById(R.id.mainCard);
        }
    }
}
