/*
 * Backs a grid of downloaded videos. Each cell shows a thumbnail made from the file at the same
 * index in paths, the name at that index in names, and a share icon that hands that path to the
 * hosting activity. The two lists are read in parallel by position, so names needs at least as
 * many entries as paths.
 */
package com.talsavan.funnyvideos.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.DownloadFBVideo;

import java.util.ArrayList;

public class DownloadGridAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> paths,names ;
    /**
     * Static, so every construction replaces the one inflater that all instances share.
     */
    private static LayoutInflater inflater = null;

    @SuppressLint("WrongConstant")
    public DownloadGridAdapter(Activity activity, ArrayList<String> paths, ArrayList<String> names) {
        this.activity = activity;
        this.paths = paths;
        this.names = names;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return paths.size();
    }

    /**
     * Returns the position itself rather than the path, so callers get back an Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.dowload_grid_item, null);

        ImageView image = (ImageView) vi.findViewById(R.id.image);
        // The thumbnail is decoded from the video file on every call, including when a recycled
        // view is reused.
        image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(paths.get(position),MediaStore.Video.Thumbnails.MICRO_KIND));

        TextView nameVid = (TextView) vi.findViewById(R.id.name);
        nameVid.setText(names.get(position));

        ImageView shareImg = (ImageView) vi.findViewById(R.id.share);
        // The activity is cast on each click, so the adapter must be built with a DownloadFBVideo
        // or tapping share throws a ClassCastException.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  ((DownloadFBVideo)activity).shareVideo(paths.get(position));
            }
        });

        return vi;
    }
}
