/*
 * Streams a url into a file on a background thread while the dialog shows the percentage. The
 * worker thread uses values captured at creation. It pushes each new whole percent both as a local
 * broadcast and, through the main-thread Handler, into the progress bar and label. It then posts
 * completion or failure back to the main thread. Only the main thread touches views, toasts or the
 * hosting activity.
 */
package com.talsavan.funnyvideos.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.interfaces.DataCallback;
import com.talsavan.funnyvideos.models.DownloadProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a video to the app's folder on external storage as "title.mp4", the file the share
 * buttons look for, and they share it once it is there. Progress shows in the dialog and is
 * broadcast as "message_progress". When done a DataCallback activity gets onDownloadComplete(tag)
 * and the dialog closes; a failed download says so.
 */
public class DownloadDialogFragment extends DialogFragment {
    /**
     * Every view update and both end callbacks go through this Handler, because download runs off
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressBar progressBar;
    private TextView txtProgress;

    /**
     * The values go into the arguments Bundle so they survive the system recreating the fragment.
     */
    public static DownloadDialogFragment newInstance(String url, String title, int shareType) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("shareType", shareType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        progressBar = view.findViewById(R.id.downloadProgress);
        txtProgress = view.findViewById(R.id.txtDownloadProgress);
        // The download starts only on first creation, not on restore, so recreating the dialog
        // does not fetch the file a second time.
        if (savedInstanceState == null) {
            // mkdirs also creates any missing parent folders; the folder is named after the
            // app_name string.
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File file = new File(dir, getArguments().getString("title") + ".mp4");
            final String url = getArguments().getString("url");
            // The application context outlives the activity, so the thread can still broadcast and
            // toast after the dialog is gone.
            final Context context = getActivity().getApplicationContext();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(context, url, file);
                }
            }).start();
        }
        return view;
    }

    private void download(final Context context, String url, final File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length; the progress formula
            // below checks for that case.
            int length = connection.getContentLength();
            // For an HTTP error status, getInputStream throws an IOException, which takes the
            // failure path.
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            // Starting at -1 makes the first chunk report, even when it works out to 0 percent.
            int lastProgress = -1;
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                // total is a long so that total * 100 below stays exact past about 21 MB, where an
                // int would overflow.
                total += count;
                // With no content length the progress stays at 0 until the end.
                final int progress = length > 0 ? (int) (total * 100 / length) : 0;
                // Only changed percents are sent, so at most 101 updates go out however many
                // chunks arrive. Example: of 1,000,000 bytes, after 8,192 the percent is 819,200 /
                // 1,000,000 = 0, and after 20,480 it is 2.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    showProgress(context, progress);
                }
            }
            output.close();
            input.close();
            connection.disconnect();
            // Completion is posted so that onDownloaded runs on the main thread, where it may call
            // the activity and the fragment manager.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDownloaded();
                }
            });
        } catch (IOException e) {
            // A partial file would later be shared as if complete.
            file.delete();
            // The toast and the dismissal also run on the main thread; the dialog is dismissed
            // only if it is still attached.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
                    if (isAdded()) {
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    private void showProgress(Context context, final int progress) {
        DownloadProgress downloadProgress = new DownloadProgress();
        downloadProgress.setProgress(progress);
        // The broadcast is sent from the worker thread and carries the percent as a Parcelable
        // DownloadProgress, for any local receiver registered for "message_progress".
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("message_progress").putExtra("download", downloadProgress));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(progress);
                txtProgress.setText(progress + "%");
            }
        });
    }

    private void onDownloaded() {
        // The dialog may have been closed, or the screen left, during the download; then nothing
        // is called.
        if (!isAdded()) {
            return;
        }
        // Hosts that do not implement DataCallback are not told. The tag is the one the dialog was
        // shown with, so the host can tell which request finished.
        if (getActivity() instanceof DataCallback) {
            ((DataCallback) getActivity()).onDownloadComplete(getTag());
        }
        // dismissAllowingStateLoss avoids the exception a normal dismiss throws once the
        // activity's state has been saved.
        dismissAllowingStateLoss();
    }
}
