/*
 * Plays one video in an embedded YouTube player with its own play, pause, seek and time controls,
 * lists related videos under it, shows a banner ad, and shares the current video to other apps,
 * downloading it first when no saved copy exists. onCreate reads the video ID, title and flags
 * from the launching intent, binds views, and starts player initialization;
 * onInitializationSuccess then cues the video and attaches the playback listeners that drive the
 * time labels and the seek bar. The related list comes from a JSON file, either a bundled asset or
 * a file in local storage, chosen by whether a category ID was passed. Tapping a related item
 * loads it into the same player and updates currentVideoId and videoTitle, which the share
 * handlers later use to find or download the file. The time and seek loops run on Handlers and
 * re-post themselves, and onDestroy clears those Handlers and releases the player.
 */
package com.talsavan.funnyvideos.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.filestorage.helper.LocalStorage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.DiwaliStatusActivity;
import com.talsavan.funnyvideos.adapters.AdInterleavedAdapter;
import com.talsavan.funnyvideos.interfaces.DataCallback;
import com.talsavan.funnyvideos.interfaces.ItemClickListener;
import com.talsavan.funnyvideos.models.VideoItem;
import com.talsavan.funnyvideos.models.VideoListResponse;
import com.talsavan.funnyvideos.utils.AppConfig;
import com.talsavan.funnyvideos.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is its own player initialization callback (passed to initialize in onCreate), its
 * own click listener for related items, and its own data callback for onDataLoaded and
 * onDownloadComplete. Its onFullscreen does nothing; fullscreen state comes from the listener set
 * in onInitializationSuccess.
 */
public class PlayVideo extends AppCompatActivity
        implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener,
        ItemClickListener, DataCallback {

    /**
     * Static, so the value outlives this activity instance; onPause stores the player position
     * here in milliseconds.
     */
    private static int lastPlaybackPosition;
    private static final String TAG = "PlayVideo";
    private static final int legacyFlag =
            Build.VERSION.SDK_INT < 9 ? // Legacy Support (API level 8 and lower)
                    1 : 7;
    private LinearLayoutManager layoutManager;
    private DownloadDialogFragment downloadDialog;
    @BindView(R.id.dfd)
    ScrollView dfd;
    @BindView(R.id.mainLinear)
    LinearLayout mainLinear;
    @BindView(R.id.videoCard)
    CardView videoCard;
    /**
     * Carries the one-second updateElapsedTime chain; onDestroy removes every message on it.
     */
    private Handler timeHandler = new Handler();
    private com.facebook.ads.AdView facebookBannerAd;
    @BindView(R.id.mAdView)
    AdView mAdView;
    /**
     * Created in onCreate just before setupVideoList, which reads from it whenever categoryId is
     * set.
     */
    LocalStorage fileStorage;
    boolean isFullscreen = false;
    /**
     * Carries the one-second updateSeekBar chain; onDestroy removes every message on it.
     */
    private Handler seekHandler = new Handler();
    private String formattedTime;
    private TextView playTimeText;
    private TextView currentTimeText;
    private String youtubeUrlPrefix;
    /**
     * videoId stays the ID from the launching intent and is the one cued at start, while
     * currentVideoId follows the item last chosen in onItemClick and is what sharing downloads.
     * videoTitleRaw is the intent title; videoTitle is the display and file-name form with '/'
     * replaced.
     */
    private String currentVideoId, videoTitleRaw, videoTitle, videoId, imageUrl;
    private String thumbnailUrl;
    /**
     * fullScreenFlag is compared with "1" in onCreate and onInitializationSuccess, so the
     * launching intent has to supply IS_FULL_SCREEN.
     */
    private String fullScreenFlag, flag;
    private VideoLoaderPresenter videoHelper;
    private RelatedVideosAdapter relatedAdapter;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    /**
     * Replaced by the parsed list in setupVideoList, refilled in place by onDataLoaded, and
     * shuffled before display.
     */
    private ArrayList<VideoItem> videoItems = new ArrayList<>();
    @BindView(R.id.rvRelatedVideo)
    RecyclerView rvRelatedVideo;
    /**
     * Null means the related list is read from the bundled assets; any value means it is read from
     * local storage.
     */
    private String categoryId;
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Seeking happens only when the finger is lifted, not on every progress change. Example:
        // progress 50 on a 125500 ms video gives calculateSeekPosition 62000, then updateSeekBar
        // redraws the bar from the new position.
        public void onStopTrackingTouch(SeekBar seekBar) {
            try {
                if (youTubePlayer != null) {
                    int seekTo = calculateSeekPosition(seekBar.getProgress(), youTubePlayer.getDurationMillis());
                    youTubePlayer.seekToMillis(seekTo);
                    updateSeekBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Attached in onInitializationSuccess, it keeps the play and pause buttons in step with the
     * player even when playback changes from the player's own controls rather than these buttons.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        public void onSeekTo(int milliseconds) {
        }

        public void onBuffering(boolean wasPlaying) {
        }

        @SuppressLint("WrongConstant")
        public void onPlaying() {
            // Playback start is when the duration is written to playTimeText and the seek bar
            // chain is started; the buttons then show pause only.
            updateTotalTime();
            updateSeekBar();
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            Log.w("onPlaying", "hii");
        }

        public void onPaused() {
            Log.w("onpause", "hii");
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }

        public void onStopped() {
            Log.w("onStopped", "hii");
        }
    };
    private YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {
        // Both buttons stay disabled from onLoading() until onLoaded or onVideoStarted() re-enables them.
        public void onLoading() {
            playButton.setEnabled(false);
            pauseButton.setEnabled(false);

        }

        @Override
        public void onVideoStarted() {
            try {
                playButton.setEnabled(true);
                pauseButton.setEnabled(true);
                updateElapsedTime();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        public void onLoaded(String name) {
            playButton.setEnabled(true);
            pauseButton.setEnabled(true);
        }

        public void onAdStarted() {
        }

        public void onVideoEnded() {
        }

        public void onError(YouTubePlayer.ErrorReason errorReason) {
        }
    };
    private YouTubePlayer youTubePlayer;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private SeekBar seekBar;
    /**
     * Shows the remaining time every 100 ms when posted to progressHandler. updateSeekBar assigns
     * a new runnable to this same field, so the removeCallbacks call in onDestroy targets
     * whichever runnable was assigned last.
     */
    private Runnable seekRunnable = new Runnable() {
        public void run() {
            updateRemainingTime();
            progressHandler.postDelayed(this, 100);
        }
    };
    /**
     * Created in onCreate; onDestroy reads it.
     */
    private Handler progressHandler = null;
    private String searchQuery = "";

    /**
     * Splits milliseconds into hours, minutes and seconds, printing hours only when non-zero.
     * Example: 3725000 ms gives 3725 s, 62 min and 5 s, then 1 h and 2 min, so "1:02:05"; 65000 ms
     * gives "01:05".
     */
    public static String formatTime(int millis) {
        int seconds = (millis / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        int hours = minutes / 60;
        minutes = minutes % 60;

        String time = (hours == 0 ? "" : hours + ":") + String.format("%02d:%02d", minutes, seconds);
        return time;
    }

    /**
     * Button codes match the share handlers: 1, 2 and 4 send to one fixed package each, and every
     * other code (the more-menu sends 8) opens the plain system chooser. Each branch catches
     * ActivityNotFoundException and shows a toast instead.
     */
    private void shareVideoFile(int button, File savePath) {
        // Get access to the URI for the video file
        Uri uri = Uri.fromFile(savePath);
        // Appended as EXTRA_TEXT to every share, carrying the app name string and a store link
        // built from the package name.
        String shareText = "\n\n" + getString(R.string.save_image_created) + " App\n\nDownload app get awesome so sorry video !\n\n https://play.google.com/store/apps/details?id=" + (getPackageName().toLowerCase(Locale.ENGLISH));


        if (button == 1) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.setType("video/*");
                // Only this branch adds the read-permission flag for the file URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Video Status"));
            } catch (final ActivityNotFoundException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayVideo.this, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (button == 2) {
            try {

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Video Status"));
            } catch (final ActivityNotFoundException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayVideo.this, "Instagram not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if (button == 4) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.katana");
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Video Status"));

            } catch (final ActivityNotFoundException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayVideo.this, "Facebook not installed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // Reached for code 8 and any other unknown code, with no package set.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, "Share Video Status"));

            } catch (final ActivityNotFoundException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PlayVideo.this, "Something wrong !", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * GET_ACTIVITIES only fills the lookup; the result comes from whether getPackageInfo throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the already saved video file, or downloads it first.
     */
    private void shareOrDownload(int btn) {
        // The saved copy lives in a folder named after app_name at the top of external storage,
        // created on first use.
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The title is the file name, so the same title always maps to the same file, and an
        // existing file is shared without any download.
        File savePath = new File(dir, videoTitle + ".mp4");
        if (savePath.exists()) {
            shareVideoFile(btn, savePath);
        } else {
            Bundle params = new Bundle();
            params.putString("CLICK_VIDEO_SHARE", currentVideoId);
            // The dialog receives the watch URL built from youtubeUrlPrefix and currentVideoId,
            // the title and the button code; onDownloadComplete dismisses it afterwards.
            downloadDialog = DownloadDialogFragment.newInstance(youtubeUrlPrefix + currentVideoId,
                    videoTitle, btn);
            downloadDialog.setCancelable(true);
            downloadDialog.show(getSupportFragmentManager(), "showSpeed");
        }
    }

    /**
     * Sets the title view, lays the related list out horizontally, loads items from JSON and
     * attaches them through an ad-interleaving adapter. It needs searchQuery from the intent to
     * build the file name.
     */
    private void setupVideoList() {
        videoTitleRaw = videoTitleRaw.replace('/', ' ');
        txtTitle.setText(videoTitleRaw);
        videoTitle = videoTitleRaw;
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvRelatedVideo.setLayoutManager(layoutManager);
        try {
            String json;
            // Example: searchQuery "funny" with no categoryId reads the asset
            // "VideoData/funny.json"; with a categoryId it reads "funny.json" under fileStorage's
            // root path.
            if (categoryId == null) {
                json = DiwaliStatusActivity.readAsset("VideoData/" + searchQuery + ".json", this);
            } else {
                String localStoragePath = fileStorage.getRootPath() + "/" + searchQuery + ".json";
                Log.e("-----", "setVideoDataList:----------------------------------- " + localStoragePath);
                json = fileStorage.readFile(localStoragePath);
                // If fileExists reports the file missing, a toast is shown and the method returns
                // before any adapter is set, so relatedAdapter stays null.
                if (!fileStorage.fileExists(localStoragePath)) {
                    Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            Gson gson = new Gson();
            // The JSON must be an object with an "items" array; Gson maps that array to VideoItem
            // objects through the TypeToken.
            JSONObject obj = new JSONObject(json);
            JSONArray itemsArray = obj.getJSONArray("items");
            //定义TypeToken
            Type type = new TypeToken<List<VideoItem>>() {
            }.getType();
            videoItems = gson.fromJson(itemsArray.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
        }

        // If reading or parsing threw, videoItems is still the list it held before, initially
        // empty, and the adapter is built from that.
        Collections.shuffle(videoItems);
        Collections.shuffle(videoItems);
        relatedAdapter = new RelatedVideosAdapter(this, videoItems, this);
        // relatedAdapter is wrapped so native ads are mixed between its items, and the wrapper is
        // what the RecyclerView holds.
        AdInterleavedAdapter adInterleavedAdapter = AdInterleavedAdapter.Builder.create(AppConfig.fbNativePlacementId, relatedAdapter).build();
        rvRelatedVideo.setAdapter(adInterleavedAdapter);
    }

    /**
     * Progress is current position over duration as a percentage. Example: 30000 ms of 120000 ms
     * gives 0.25 × 100 = 25. Because the division is in float, a zero duration raises no
     * ArithmeticException.
     */
    private void updateSeekBar() {
        try {
            if (youTubePlayer != null) {
                Log.w("seekbar_update", "hii" + youTubePlayer.getCurrentTimeMillis());
                // Progress is a percentage of getCurrentTimeMillis() over getDurationMillis(), computed in float so a short position
                // does not truncate to 0 before scaling.
                seekBar.setProgress((int) (((float) youTubePlayer.getCurrentTimeMillis() / youTubePlayer.getDurationMillis()) * 100));
            }
            // This re-posts itself every second for as long as youTubePlayer.isPlaying() returns true.
            if (youTubePlayer != null && youTubePlayer.isPlaying()) {
                try {
                    seekRunnable = new Runnable() {
                        public void run() {
                            updateSeekBar();
                        }
                    };
                    seekHandler.postDelayed(seekRunnable, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the remaining time of the video as the video plays
     */
    private void updateRemainingTime() {
        // Writes into the same view as updateTotalTime. Example: duration 125000 and position
        // 65000 leave 60000 ms, shown as "01:00".
        try {
            if (youTubePlayer != null) {
                formattedTime = formatTime(youTubePlayer.getDurationMillis()
                        - youTubePlayer.getCurrentTimeMillis());
                playTimeText.setText(formattedTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the total play time of the player
     */
    private void updateTotalTime() {
        // Uses the same view as updateRemainingTime, so whichever runs last decides what
        // playTimeText shows.
        try {
            if (youTubePlayer != null) {
                formattedTime = formatTime(youTubePlayer.getDurationMillis());
                Log.w("formattedTime", formattedTime);
                playTimeText.setText(formattedTime);
                Log.w("CurrentTime", String.valueOf(youTubePlayer.getCurrentTimeMillis()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the time elapsed
     */
    private void updateElapsedTime() {
        // A failure inside setText or getCurrentTimeMillis is swallowed by the inner catch, so the
        // next one-second post still happens.
        try {
            if (youTubePlayer != null) {
                try {
                    currentTimeText.setText(formatTime(youTubePlayer.getCurrentTimeMillis()));
                } catch (Exception e) {
                }
            }
            // This repeats every second for as long as youTubePlayer is non-null, and it is
            // started from the player's onVideoStarted() callback. onDestroy ends it.
            if (youTubePlayer != null) {
                timeHandler.postDelayed(new Runnable() {
                    public void run() {
                        updateElapsedTime();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a seek bar percentage into a position in whole seconds, given in milliseconds.
     */
    public int calculateSeekPosition(int percentage, int videoDurationMillis) {
        // The duration is cut to whole seconds before scaling and the result is cut again.
        // Example: 50 and 125500 ms give 125 s, 50 / 100.0 × 125 = 62.5, then 62, then 62000 ms.
        return ((int) (percentage / 100.0 * (videoDurationMillis / 1000))) * 1000;
    }

    /**
     * Items carrying an app package open the store listing; all others replace the current video
     * in place and scroll back to the top.
     */
    @Override
    public void onItemClick(CardView cardView, VideoItem videoItem) {
        if (videoItem.getAppPackage() != null) {
            try {
                this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + videoItem.getAppPackage())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
            }

        } else {
            mainLinear.setFocusableInTouchMode(false);

            // Posting the scroll puts it after pending layout work, so fullScroll sees the final
            // content height.
            dfd.post(new Runnable() {
                public void run() {
                    dfd.fullScroll(ScrollView.FOCUS_UP);
                }
            });

            // Two item shapes are handled: a flat one with title, video ID and optional image URL,
            // and one with a snippet whose ID sits under getId().
            if (videoItem.getSnippet() == null) {
                videoTitle = videoItem.getTitle();
            } else {
                videoTitle = videoItem.getSnippet().getTitle();
            }
            if (videoItem.getSnippet() == null) {
                // With no image URL, the thumbnail URL is built from the video ID.
                thumbnailUrl = videoItem.getImageUrl() == null ? "https://i.ytimg.com/vi/" + videoItem.getVideoId() + "/hqdefault.jpg" : videoItem.getImageUrl();
            } else {
                thumbnailUrl = videoItem.getSnippet().getThumbnails().getPreview().getUrl();
            }
            if (videoItem.getSnippet() == null) {
                currentVideoId = videoItem.getVideoId();
            } else {
                currentVideoId = videoItem.getId().getVideoId();
            }
            // currentVideoId is updated even when there is no player yet, so sharing still targets
            // the chosen item.
            if (youTubePlayer != null) {
                if (videoItem.getSnippet() == null) {
                    youTubePlayer.loadVideo(videoItem.getVideoId());
                } else {
                    youTubePlayer.loadVideo(videoItem.getId().getVideoId());
                }
            }
            // '/' is replaced because videoTitle becomes the file name in shareOrDownload, where a
            // slash would act as a folder separator.
            videoTitle = videoTitle.replace('/', ' ');
            txtTitle.setText(videoTitle);
        }

    }

    /**
     * Runs once initialize from onCreate succeeds. Listeners, style and the fullscreen callback
     * are set only when wasRestored is false and the network is available.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        Log.e(TAG, "onInitializationSuccess: ");
        if (!wasRestored) {
            this.youTubePlayer = youTubePlayer;
            if (NetworkUtils.isNetworkAvailable()) {
                // cueVideo loads the video without starting it, so playback starts only from the
                // play button or the player's own controls.
                this.youTubePlayer.cueVideo(videoId);
                this.youTubePlayer.setShowFullscreenButton(true);
                this.youTubePlayer.setPlayerStateChangeListener(playerStateListener);
                this.youTubePlayer.setPlaybackEventListener(playbackEventListener);
                formattedTime = formatTime(this.youTubePlayer.getDurationMillis());
                playTimeText.setText(formattedTime);
                this.youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {
                        // isFullscreen holds the last value passed to the fullscreen callback, and
                        // onBackPressed reads it.
                        isFullscreen = b;
                    }
                });

                // "1" gives the full default controls; any other value gives the minimal style,
                // matching the socialMedia row that onCreate hides for "1".
                if (fullScreenFlag.equals("1")) {

                    this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                } else {
                    this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                }

            } else {
                Toast.makeText(this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

    }

    /**
     * Replaces the list contents in place and relies on relatedAdapter already existing, which
     * setupVideoList provides unless it returned early.
     */
    @Override
    public void onDataLoaded(VideoListResponse videoListResponse, String message) {
        videoItems.clear();
        videoItems.addAll(videoListResponse.getItems());
        relatedAdapter.notifyDataSetChanged();
    }

    /**
     * Each null check guards one step: the dialog fragment, its Dialog, and whether it is still
     * showing.
     */
    @Override
    public void onDownloadComplete(String tag) {
        Bundle params = new Bundle();
        params.putString("PLAY_VIDEO_FRAGMENT", tag);
        if (downloadDialog != null)
            if (downloadDialog.getDialog() != null)
                if (downloadDialog.getDialog().isShowing())
                    downloadDialog.dismiss();
    }

    /**
     * Empty, so fullscreen changes are tracked only by the listener set in
     * onInitializationSuccess.
     */
    @Override
    public void onFullscreen(boolean b) {

    }

    /**
     * Wrapping the base context lets the Calligraphy library apply its fonts to views inflated by
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // While isFullscreen is true, back goes to youTubePlayer.setFullscreen(false) instead of closing the
        // activity.
        if (isFullscreen) {
            youTubePlayer.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: the layout is set before ButterKnife binds views, views exist before
     * listeners and ads use them, and fileStorage and intent extras are set before setupVideoList
     * reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_demo);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ButterKnife.bind(this);

        // The native-network banner is only a fallback: its loadAd runs when the AdMob banner
        // fails, and if it errors too the AdMob view is made visible again.
        facebookBannerAd = new com.facebook.ads.AdView(this, AppConfig.fbBannerPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(facebookBannerAd);

        // Set a listener to get notified on changes or when the user interact with the ad.
        facebookBannerAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        youtubeUrlPrefix = "http://youtube.com/watch?v=";
        videoHelper = new VideoLoaderPresenter(this);
        // The intent is expected to carry ID, TITLE, IMG, IS_FULL_SCREEN, flag, query and catid;
        // IS_FULL_SCREEN and TITLE are dereferenced later, so they must be present.
        videoId = getIntent().getStringExtra("ID");
        currentVideoId = videoId;
        videoTitleRaw = getIntent().getStringExtra("TITLE");
        videoTitle = videoTitleRaw;
        imageUrl = getIntent().getStringExtra("IMG");
        fullScreenFlag = getIntent().getStringExtra("IS_FULL_SCREEN");
        flag = getIntent().getStringExtra("flag");
        thumbnailUrl = imageUrl;
        searchQuery = getIntent().getStringExtra("query");
        categoryId = getIntent().getStringExtra("catid");
        // The player fragment is a framework fragment, so it is looked up through
        // getFragmentManager rather than the support manager.
        YouTubePlayerFragment youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtube_fragment);
        youTubePlayerFragment.initialize(AppConfig.youtubeApiKey, this);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // A failed AdMob load hides its view and starts the fallback banner load.
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Ad view failed to load
                mAdView.setVisibility(View.GONE);
                facebookBannerAd.loadAd();
            }
        });
        playButton = findViewById(R.id.play_video);
        pauseButton = findViewById(R.id.pause_video);
        previousButton = findViewById(R.id.previous_video);
        nextButton = findViewById(R.id.next_video);
        playTimeText = findViewById(R.id.play_time);
        currentTimeText = findViewById(R.id.current_time_running);
        seekBar = findViewById(R.id.video_seekbar);
        // A maximum of 99 with progress computed as a percentage means 100 at the very end is
        // above the bar's top value.
        seekBar.setMax(99);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        progressHandler = new Handler();
        // Play and pause also switch which of the two buttons is visible, mirroring what
        // playbackEventListener does on player events.
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Play acts only when a player exists and isPlaying() is false, and pause only when
                    // isPlaying() is true, so repeated taps do nothing.
                    if (youTubePlayer != null && !youTubePlayer.isPlaying()) {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        youTubePlayer.play();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (youTubePlayer != null && youTubePlayer.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        youTubePlayer.pause();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        // setupVideoList needs fileStorage whenever categoryId is set, so this must come first.
        fileStorage = new LocalStorage(getApplicationContext());
        setupVideoList();

        // socialMedia holds the share buttons; hiding it for "1" matches the default player style
        // chosen in onInitializationSuccess.
        if (fullScreenFlag.equals("1")) {
            findViewById(R.id.socialMedia).setVisibility(View.GONE);
        } else {
            findViewById(R.id.socialMedia).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing the three Handlers stops the repeating chains from touching a released player, and
     * setting youTubePlayer to null stops updateElapsedTime from re-posting itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            progressHandler.removeCallbacks(seekRunnable);
            timeHandler.removeCallbacksAndMessages(null);
            seekHandler.removeCallbacksAndMessages(null);
            if (youTubePlayer != null) {
                youTubePlayer.release();
                youTubePlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each share handler checks that the target package is installed, pauses playback so the
     * buttons match, checks the network, then calls shareOrDownload with its button code.
     */
    @OnClick(R.id.btnWhatsapp2)
    public void onWhatsapp(View v) {
        if (!isPackageInstalled("com.whatsapp")) {
            Snackbar.make(dfd, "WhatsApp is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (youTubePlayer != null) {
                if (youTubePlayer.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    youTubePlayer.pause();
                }
            }
            // The network check runs before shareOrDownload looks for a saved file, so sharing an
            // already saved video also needs a connection.
            if (NetworkUtils.isNetworkAvailable()) {
                shareOrDownload(1);
            } else {
                Snackbar.make(dfd, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.btnInsta)
    public void onInsta(View v) {
        if (!isPackageInstalled("com.instagram.android")) {
            Snackbar.make(dfd, "Instagram is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (youTubePlayer != null) {
                if (youTubePlayer.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    youTubePlayer.pause();
                }
            }
            if (NetworkUtils.isNetworkAvailable()) {
                shareOrDownload(2);
            } else {
                Snackbar.make(dfd, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.btnFacebook)
    public void onFacebook(View v) {
        if (!isPackageInstalled("com.facebook.katana")) {
            Snackbar.make(dfd, "Facebook is not installed...", Snackbar.LENGTH_LONG).show();
        } else {
            if (youTubePlayer != null) {
                if (youTubePlayer.isPlaying()) {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    youTubePlayer.pause();
                }
            }
            if (NetworkUtils.isNetworkAvailable()) {
                shareOrDownload(4);
            } else {
                Snackbar.make(dfd, "No Internet !!", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * No package check here, since code 8 goes to the plain chooser in shareVideoFile.
     */
    @OnClick(R.id.btnMoreMenu)
    public void onMoreClick(View v) {
        if (youTubePlayer != null) {
            if (youTubePlayer.isPlaying()) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                youTubePlayer.pause();
            }
        }
        if (NetworkUtils.isNetworkAvailable()) {
            shareOrDownload(8);
        } else {
            Snackbar.make(dfd, "No Internet !!", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Pausing releases the portrait lock set in onResume and records the playback position.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
            if (this != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
            if (youTubePlayer != null) {
                lastPlaybackPosition = youTubePlayer.getCurrentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request 101 for storage access: all granted shares through button code 1, a denial
     * that may still be explained shows a dialog offering to ask again, and anything else shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                boolean neverAskAgain = false;
                // The flag ends true only when every result is granted and at least one exists.
                // Example: {granted, denied} becomes false at the second entry and stops; an empty
                // array leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        neverAskAgain = true;
                    } else {
                        neverAskAgain = false;
                        break;
                    }
                }
                if (neverAskAgain) {
                    // Button code 1 is used on success no matter which share button led to the
                    // request.
                    shareOrDownload(1);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(PlayVideo.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlayVideo.this);
                    builder.setTitle("Need Storage Permission");
                    builder.setMessage("This app needs phone permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Asking again with code 101 sends the new result back into this
                                // method.
                                PlayVideo.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(PlayVideo.this, "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Each resume locks the screen to portrait; onPause unlocks it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Saves videoId, the ID from the launching intent, not currentVideoId from a later
     * onItemClick.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("currentVideoID", videoId);


    }
}
