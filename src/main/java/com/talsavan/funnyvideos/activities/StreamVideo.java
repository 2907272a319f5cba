package com.talsavan.funnyvideos.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.utils.AppConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays the single video whose address arrives in the "vidUrl" extra. A blocking progress dialog
 * stays up until the player is prepared, and one banner slot sits below the video.
 */
public class StreamVideo extends AppCompatActivity {
    VideoView videoView;
    String videoUrl;
    ProgressDialog progressDialog;
    AdView adView, secondAdView;
    com.facebook.ads.AdView fbAdView;
    LinearLayout bannerContainer;
    String logTag="adFbDwonloadedA";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets Calligraphy apply its fonts to every layout this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * True while a network is connected or still connecting. False when there is no active
     * network, and every ad loader then returns without adding a view.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Adds at most one ad view, and only when the container is empty, so calling again while an ad
     * is shown adds nothing.
     */
    void loadAdmobBanner(){
        //Initiating the Admob ad
        if(isNetworkAvailable()){
            if(bannerContainer.getChildCount()<=0){
                adView = new AdView(this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(AppConfig.bannerAdUnitId);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AppConfig.testDeviceHash)
                        .build();
                bannerContainer.addView(adView);
                adView.loadAd(adRequest);
                Log.e(logTag,"1st");

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The failed view must be removed first, because the next loader adds
                        // nothing to a non-empty container.
                        if(adView!=null){
                            bannerContainer.removeView(adView);
                            adView.destroy();
                        }
                        //1 -> fb ad & 2  -> second admob ad, then fb ad
                        if(AppConfig.bannerFallbackMode==2){
                            secondAdView = new AdView(StreamVideo.this);
                            secondAdView.setAdSize(AdSize.SMART_BANNER);
                            secondAdView.setAdUnitId(AppConfig.secondBannerAdUnitId);
                            bannerContainer.addView(secondAdView);
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(AppConfig.testDeviceHash)
                                    .build();
                            secondAdView.loadAd(adRequest);
                            Log.e(logTag,"2nd");
                            secondAdView.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {

                                    if(secondAdView!=null){
                                        bannerContainer.removeView(secondAdView);
                                        secondAdView.destroy();
                                    }
                                    loadFbAd();
                                }
                            });

                        } else if(AppConfig.bannerFallbackMode==1){
                            loadFbAd();
                        }
                    }
                });
            }

        }
    }

    /**
     * Last step of the chain. It does nothing when offline or when the container already holds a
     * view.
     */
    void loadFbAd(){
        if(isNetworkAvailable()){
            if(bannerContainer.getChildCount()<=0){
                Log.e(logTag,"fbAd");
                fbAdView = new com.facebook.ads.AdView(StreamVideo.this, AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                bannerContainer.addView(fbAdView);
                fbAdView.loadAd();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_video);

        // Read without a null check. A failed parse below is only logged, and playback setup is
        // skipped.
        videoUrl=getIntent().getStringExtra("vidUrl");
        videoView=(VideoView)findViewById(R.id.videoView);
        bannerContainer = (LinearLayout)findViewById(R.id.banner_container);

        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Video Stream");
        progressDialog.setMessage("Buffering...");
        progressDialog.setIndeterminate(false);
        // Not cancelable: onPrepared in PreparedListener, a player error or a failed setup
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {

            //try to control the video using media controller
            MediaController mControls = new MediaController(this);

            //set the media controller for video view
            mControls.setAnchorView(videoView);

            //create a uri object to store the string url
            Uri video = Uri.parse(videoUrl);

            //set the media controller in the VideoView
            videoView.setMediaController(mControls);

            //set the uri of the video to be played
            videoView.setVideoURI(video);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
            progressDialog.dismiss();
        }
        videoView.requestFocus();

        //we also set an setOnPreparedListener in order to know when the video file is ready for playback
        videoView.setOnPreparedListener(new PreparedListener());
        // A stream that cannot be opened closes the dialog; the player then shows its error.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressDialog.dismiss();
                return false;
            }
        });
        loadAdmobBanner();
    }

    /**
     * Each view is checked because any of the three may never have been created, depending on
     * network state and which loads failed.
     */
    @Override
    public void onDestroy() {
       if(adView!=null){
           adView.destroy();
       }
        if(secondAdView!=null){
            secondAdView.destroy();
        }
        if(fbAdView!=null){
            fbAdView.destroy();
        }
        progressDialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Only the two AdMob views are paused and resumed here. The fb view is touched again only
        // in onDestroy.
        if(adView!=null){
            adView.pause();
        }
        if(secondAdView!=null){
            secondAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adView!=null){
            adView.resume();
        }
        if(secondAdView!=null){
            secondAdView.resume();
        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     * <p>
     * <p>Followed by {@link #onResume} if the activity is invoked from the
     * foreground layer, or
     * {@link #onStop} if the activity is going invisible.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user, because
     * another activity has been resumed and is covering this one.  This
     * may happen either because a new activity is being started, an existing
     * one is being brought in front of this one, or this one is being
     * destroyed.
     * <p>
     * <p>Followed by either {@link #onRestart} if this activity is coming
     * back to interact with the user, or {@link #onDestroy} if this activity is
     * going away.
     * <p>
     * <p><em>Derived classes must call through to the super class's
     * implementation of this method.  If they do not, an exception will be
     * thrown.</em></p>
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    class PreparedListener implements MediaPlayer.OnPreparedListener{

        //implement the onPrepared() method
        @Override
        public void onPrepared(MediaPlayer mp) {
            //close the progress dialog when buffering is done
            progressDialog.dismiss();
            // Playback starts only once the player reports it is prepared, right after the dialog
            // closes.
            videoView.start();
        }
    }
}
