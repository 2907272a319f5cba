/*
 * Wraps a single int so it can travel inside an Intent extra. writeToParcel and the private Parcel
 * constructor write and read that int in the same order, and the system uses CREATOR to rebuild
 * the object on the receiving side.
 */
package com.talsavan.funnyvideos.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download's progress in percent, sent in the "download" extra of a "message_progress"
 * broadcast.
 */
public class DownloadProgress implements Parcelable {
    private int progress;

    public DownloadProgress() {
    }

    private DownloadProgress(Parcel in) {
        progress = in.readInt();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(progress);
    }

    public static final Creator<DownloadProgress> CREATOR = new Creator<DownloadProgress>() {
        @Override
        public DownloadProgress createFromParcel(Parcel in) {
            return new DownloadProgress(in);
        }

        @Override
        public DownloadProgress[] newArray(int size) {
            return new DownloadProgress[size];
        }
    };
}
