/*
 * RecyclerView adapter that shows suggestion strings and, on tap, opens SearchVideoActivity with
 * the tapped text as the query. onCreateViewHolder and onBindViewHolder forward to
 * createSuggestionHolder and bindSuggestion, which inflate the row layout, set its text and attach
 * the click handler.
 */
package com.talsavan.funnyvideos.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.SearchVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionAdapter extends RecyclerView.Adapter {
    /**
     * The empty default is always replaced by the list passed to the constructor.
     */
    List<String> items = new ArrayList<>();
    Context context;

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView suggestionText;

        SuggestionViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.imgTrendingSuggestion);
            suggestionText = (TextView) view.findViewById(R.id.txtSearchSuggestion);
        }
    }

    /**
     * The caller's list is stored by reference, so later changes to it are seen by getItemCount
     * and bindSuggestion.
     */
    public SearchSuggestionAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public SuggestionViewHolder createSuggestionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_search_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder this adapter sees comes from createSuggestionHolder.
        bindSuggestion((SuggestionViewHolder) holder, position);
    }

    public void bindSuggestion(SuggestionViewHolder holder, final int position) {
        holder.suggestionText.setText(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends isFromSugestion=1 and the query under the keys spelled exactly as here.
                // context must be an AppCompatActivity, because it is cast and finished so the
                // suggestion screen closes behind the search.
                context.startActivity(new Intent(context, SearchVideoActivity.class).putExtra("isFromSugestion", 1).putExtra("query", items.get(position)));
                ((android.support.v7.app.AppCompatActivity) context).finish();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuggestionHolder(parent,viewType);
    }
}
