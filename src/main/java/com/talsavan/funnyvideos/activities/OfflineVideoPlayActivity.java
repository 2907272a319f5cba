/*
 * Shows one photo or video from a list of paths passed in the Intent, and lets the user swipe
 * between neighbours, save the file into the app's external-storage folder, or share it. onCreate
 * strips the list's null entries and maps the tapped position onto the cleaned list. It then
 * displays the file named by the videoPath or imagePath extra. Swipes on either view move
 * currentPosition through showAdjacentMedia, which chooses photo or video by extension. Both menu
 * actions go through saveToGallery, and sharing passes the saved copy on to shareMedia.
 */
package com.talsavan.funnyvideos.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.listeners.SwipeTouchListener;
import com.talsavan.funnyvideos.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OfflineVideoPlayActivity extends AppCompatActivity {
     /**
      * Filled by ButterKnife.bind in onCreate through OfflineVideoPlayActivity_ViewBinding; null
      * before that call.
      */
     @BindView (R.id.img)
    ImageView img;

    @BindView (R.id.videoview)
    VideoView videoview;

    /**
     * Paths with the list's null entries removed, indexed by currentPosition; stays null when the
     * Intent carries no datumArrayList extra.
     */
    ArrayList<String> mediaPaths;

    com.facebook.ads.AdView fbAdView;
    AdView adViewFirst,adViewSecond;
    LinearLayout bannerContainer;

    String adLogTag = "adOfflinePlayA";

    public void shareMedia(File file,Boolean isPhoto){
        Uri fileUri = Uri.fromFile(file);
        String message="\n\n"+getString(R.string.save_image_created)+" App"+"\n\nDownload app get awesome video !\n\n"+" https://play.google.com/store/apps/details?id="+getPackageName().toLowerCase(Locale.ENGLISH);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(isPhoto ? "image/*" : "video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Whatsapp Video Status");
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share Video Status"));
    }

    /**
     * Toggles visibility so that only one of the image and video views shows. Photos are decoded
     * at full size with default options. Videos get a new MediaController anchored to the
     * VideoView.
     */
    public void showMedia(String singleMediaPath,Boolean isPhoto){
        if(isPhoto){
            videoview.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeFile(singleMediaPath, bmOptions);

            img.setImageBitmap(bitmap);

        }else{
            img.setVisibility(View.GONE);
            videoview.setVisibility(View.VISIBLE);
            videoview=(VideoView) findViewById(R.id.videoview);

            MediaController mediaController = new MediaController(OfflineVideoPlayActivity.this);
            mediaController.setAnchorView(videoview);

            videoview.setMediaController(mediaController);

            // setVideoPath prepares the file asynchronously, which is why playback waits for the
            // prepared callback below.
            videoview.setVideoPath(singleMediaPath);
            videoview.requestFocus();

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Play the video once it is prepared
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoview.start();
                }
            });

        }


    }

    @SuppressLint("LongLogTag")
    public void saveToGallery(String mPath,boolean isPhoto,boolean isShare){

        File fileWithinMyDir = new File(mPath);
        Log.e("**************************","onCreate: -----------------------fileName"+fileWithinMyDir.getName());
        File destDir = new File(Environment.getExternalStorageDirectory() + "/" +this.getResources().getString(R.string.app_name));
        // mkdirs also creates missing parent folders. Its result is not checked, so a failure
        // shows up when the output stream is opened below.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        File toFile = new File(destDir, fileWithinMyDir.getName());
        File fromFile = new File(mPath);
        File targetDirector = new File(Environment.getExternalStorageDirectory().toString() + "/" + this.getResources().getString(R.string.app_name) +"/UT"+System.currentTimeMillis());
        if(!toFile.exists()){
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(fromFile);
                out = new FileOutputStream(toFile);

                // Copies in 1 KB chunks. read returns -1 at end of file, and only the first len
                // bytes of each chunk are written.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                Toast.makeText(OfflineVideoPlayActivity.this, "Saved In Gallery !", Toast.LENGTH_SHORT).show();
                in.close();
                // write the output file
                out.flush();
                out.close();
            } catch ( FileNotFoundException fnfe1 ) {
                fnfe1.printStackTrace();
            }
            catch ( IOException e1 ) {
                e1.printStackTrace();
                // A partial copy is not kept, so it is neither shared nor later taken as saved.
                toFile.delete();
            } finally {
                // Runs on every path. Closing a FileInputStream or FileOutputStream a second time
                // has no effect, so the earlier closes do no harm.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }else{
            if(!isShare){
                Toast.makeText(OfflineVideoPlayActivity.this, "Already Saved !", Toast.LENGTH_SHORT).show();
            }

        }
        // Checked after either branch, so an existing copy is shared just as a fresh one is.
        if(isShare && toFile.exists()){
            shareMedia(toFile,isPhoto);
        }

    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Index into mediaPaths of the item on screen; set in onCreate and moved only by
     * showAdjacentMedia.
     */
    int currentPosition=0;

    /**
     * With isAdd true it moves one item forward, otherwise one back. Past the end it undoes the
     * step and returns without redrawing, while going back from 0 stays at 0 and redraws item 0.
     * Example: with 3 paths and currentPosition 2, a forward move raises it to 3, finds 3 >= size,
     * drops back to 2 and returns.
     */
    public void showAdjacentMedia(boolean isAdd){
        String singleMediaPath = null;
        String ext;
        Boolean isPhoto = true;

        if(isAdd){
            currentPosition++;

            //**if currentPostion value is greater than the list size then create catch of array error
            if(mediaPaths.size()<=currentPosition){
                currentPosition--;
            }else{
                singleMediaPath = mediaPaths.get(currentPosition);
            }

        }else{
            if(currentPosition>0){
                currentPosition--;
            }
            singleMediaPath = mediaPaths.get(currentPosition);
        }

        if(singleMediaPath==null){
            return;
        }

        // Only an exact lowercase ".jpg" extension counts as a photo; any other extension, ".JPG"
        // or ".png" included, is played as video.
        ext=singleMediaPath.substring(singleMediaPath.lastIndexOf("."));
        if(!ext.equals(".jpg")){
            isPhoto = false;
        }
        showMedia(singleMediaPath,isPhoto);
    }

    /**
     * Counts a connection still being set up as available; with no active network it returns
     * false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Adds a SMART_BANNER AdMob view only when online and the container is empty. On failure the
     * view is removed and destroyed. bannerFallbackMode 2 then tries the second unit and, failing
     * that, loadFacebookAd; mode 1 goes straight to loadFacebookAd, and any other value leaves the
     * container empty.
     */
    void loadAdMobBanner() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            adViewFirst = new AdView(this);
            adViewFirst.setAdSize(AdSize.SMART_BANNER);
            adViewFirst.setAdUnitId(AppConfig.bannerAdUnitId);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
            // Added before loading, so the empty-container check already sees this banner while
            // its request is pending.
            bannerContainer.addView(adViewFirst);
            adViewFirst.loadAd(adRequest);

            Log.e(adLogTag,"1st");
            adViewFirst.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (adViewFirst != null) {
                        // Removing the failed view empties the container again, which
                        // loadFacebookAd needs before adding its own banner.
                        bannerContainer.removeView(adViewFirst);
                        adViewFirst.destroy();
                    }

                    if (AppConfig.bannerFallbackMode==2) {
                        //only for second banner
                        adViewSecond = new AdView(OfflineVideoPlayActivity.this);
                        adViewSecond.setAdSize(AdSize.SMART_BANNER);
                        adViewSecond.setAdUnitId(AppConfig.secondBannerAdUnitId);

                        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice(AppConfig.testDeviceHash).build();
                        bannerContainer.addView(adViewSecond);
                        adViewSecond.loadAd(adRequest1);

                        Log.e(adLogTag,"2nd");
                        adViewSecond.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                if (adViewSecond != null) {
                                    bannerContainer.removeView(adViewSecond);
                                    adViewSecond.destroy();
                                }

                                loadFacebookAd();
                            }

                        });
                    } else if (AppConfig.bannerFallbackMode == 1){
                        loadFacebookAd();
                    }
                }

            });
        }
    }
    /**
     * Final fallback: a 50dp-high Facebook banner with no listener, so nothing follows if it
     * fails.
     */
    void loadFacebookAd() {
        if (isNetworkAvailable() && bannerContainer.getChildCount() <= 0) {
            Log.e(adLogTag,"fbAd");
            fbAdView = new com.facebook.ads.AdView(this,AppConfig.fbBannerPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(fbAdView);
            fbAdView.loadAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_video_play);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        // Ads are requested before the Intent is read, whether or not any media ends up shown.
        loadAdMobBanner();

        if(getIntent().getStringArrayListExtra("datumArrayList")!=null){
            mediaPaths = getIntent().getStringArrayListExtra("datumArrayList");
            Log.e("datumArrayList:::",mediaPaths.toString());
            // Null entries are the list's ad slots, not media: drop them, and those before "position" from it.
            currentPosition = -Collections.frequency(mediaPaths.subList(0, getIntent().getIntExtra("position",0)), null);
            // removeAll drops every null, not only the first, since it removes all elements equal
            // to one in the given collection.
            mediaPaths.removeAll(Collections.singleton((String) null));
        }
        // position indexes the list with its nulls. Example: with nulls at 0 and 11, position 12
        // is the eleventh file; subList(0, 12) holds 2 nulls, so currentPosition is -2 + 12 = 10,
        // that file's index after removeAll. Skipping the add for position 0 changes nothing,
        // since no null precedes index 0.
        if(getIntent().getIntExtra("position",0)!=0){
            currentPosition += getIntent().getIntExtra("position",0);
        }



        String singleMediaPath = null;
        Boolean isPhoto = true;
        // videoPath wins when both extras are present; with neither, showMedia is not called here.
        if(getIntent().getStringExtra("videoPath")!=null){
            singleMediaPath = getIntent().getStringExtra("videoPath");
            isPhoto  = false;
            showMedia(singleMediaPath,isPhoto);
        }else if(getIntent().getStringExtra("imagePath")!=null){
            singleMediaPath = getIntent().getStringExtra("imagePath");
            isPhoto = true;
            showMedia(singleMediaPath,isPhoto);
        }


        // Both views get the same swipe handling, so swiping works whichever one is visible: right
        // goes back, left goes forward.
        img.setOnTouchListener(new SwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {
                showAdjacentMedia(false);
            }

            @Override
            public void onSwipeLeft() {

                showAdjacentMedia(true);
            }

        });
        videoview.setOnTouchListener(new SwipeTouchListener(this) {

            @Override
            public void onSwipeRight() {

                showAdjacentMedia(false);
            }

            @Override
            public void onSwipeLeft() {
                showAdjacentMedia(true);
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adViewFirst != null) {
            adViewFirst.destroy();
        }
        if (adViewSecond != null) {
            adViewSecond.destroy();
        }
        if(fbAdView!=null){
            fbAdView.destroy();
        }
        super.onDestroy();
    }


    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String imgPath=null;
        String videoPath=null;
        Boolean isPhoto = true;

        if(getIntent().getStringExtra("imagePath")!=null){
            imgPath = mediaPaths.get(currentPosition);
        }
        if(getIntent().getStringExtra("videoPath")!=null){
            videoPath = mediaPaths.get(currentPosition);
        }

        if(videoPath==null){
            isPhoto=true;
        }else{
            isPhoto=false;
        }

        if (id == R.id.action_settings) {
            if(isPhoto){
                saveToGallery(imgPath,true,false);
            }else{
                saveToGallery(videoPath,false,false);
            }

            // Only the save branch returns true here; share falls through to
            // super.onOptionsItemSelected.
            return true;
        }
        if (id == R.id.action_share) {
            try {
                String currentPath = imgPath;
                if(!isPhoto){
                    currentPath = videoPath;
                }
                saveToGallery(currentPath,isPhoto,true);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, "Something wrong !", Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adViewFirst != null) {
            adViewFirst.pause();
        }
        if (adViewSecond != null) {
            adViewSecond.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewFirst != null) {
            adViewFirst.resume();
        }
        if (adViewSecond != null) {
            adViewSecond.resume();
        }
    }
}
