/*
 * Lists other apps in a RecyclerView. Each row loads its icon from a URL with Glide, shows the app
 * name, and opens that app's Play Store page when tapped. onCreateViewHolder always builds the
 * same row holder and onBindViewHolder casts to it, so the adapter has a single view type.
 */
package com.talsavan.funnyvideos.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.models.MoreAppItem;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter {
    /**
     * The initial empty list is replaced by the constructor argument, which the adapter keeps and
     * reads directly.
     */
    ArrayList<MoreAppItem> apps = new ArrayList<>();
    Context context;

    public MoreAppsAdapter(Context context, ArrayList<MoreAppItem> apps) {
        this.apps = apps;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public MoreAppsAdapter.AppViewHolder createAppHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.item_more_app_list, parent, false);
        return new AppViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApp((MoreAppsAdapter.AppViewHolder) holder, position);
    }

    /**
     * Shows the app icon and name of the item at {@code position} and opens it in the Play Store on click.
     */
    public void bindApp(final MoreAppsAdapter.AppViewHolder holder, int position) {
        com.bumptech.glide.Glide.with(context)
                .load(apps.get(position).getIconUrl())
                .into(holder.icon);
        holder.nameText.setText(apps.get(position).getName());

        //add a listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used here; each bind sets a new listener
                // that replaces the old one, so a reused row opens the app it currently shows.
                openInPlayStore(position);
            }

        });

    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView nameText;

        AppViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.imgApp);
            this.nameText = (TextView) itemView.findViewById(R.id.txtAppName);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(parent, viewType);
    }

    public void openInPlayStore(int pos) {
        //open in google play store
        try {
            // The package name of the item at pos is appended to the market scheme URI, and
            // whichever store app handles that scheme opens it.
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + apps.get(pos).getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // If no activity accepts the market URI, startActivity throws
            // ActivityNotFoundException and a long toast is shown instead of crashing.
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }


}
