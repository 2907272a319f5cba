/*
 * Tests DiwaliStatusActivity's list of statuses and each row's copy, share, WhatsApp and like
 * actions. Robolectric runs the app's own MyApplication through the CountingApplication subclass,
 * so the tests can count interstitial requests while the ad code still runs. setUp builds the
 * activity and drains the main looper, so every row is bound before a test reads it. heart reads
 * which drawable resource the like image was built from, and the tests use it to check the
 * favourite state.
 */
package com.talsavan.funnyvideos.status;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.funnyvideos.R;
import com.talsavan.funnyvideos.activities.DiwaliStatusActivity;
import com.talsavan.funnyvideos.utils.MyApplication;
import com.talsavan.funnyvideos.utils.StatusDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = DiwaliStatusActivityTest.CountingApplication.class)
public class DiwaliStatusActivityTest {

    /** The app's own application class, counting the interstitials it is asked to show. */
    public static class CountingApplication extends MyApplication {
        /**
         * Counts showInterstitialAd calls since the application was created, and Robolectric
         * creates a new one for each test.
         */
        int interstitialsShown;

        @Override
        public void showInterstitialAd() {
            interstitialsShown++;
            // Calling super keeps the app's own behaviour, so the only change is the added count.
            super.showInterstitialAd();
        }
    }

    /**
     * The first status in the asset, shown in row 0 and used by every test that acts on row 0.
     */
    private static final String FIRST = "May the lights of Diwali fill your home with joy and your heart with peace.";

    private CountingApplication app;
    private ActivityController<DiwaliStatusActivity> controller;
    private DiwaliStatusActivity activity;

    @Before
    public void setUp() {
        // The cast holds because @Config above makes CountingApplication the test application.
        app = (CountingApplication) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(DiwaliStatusActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Gives the resource id the like image's drawable was created from, such as
     * R.drawable.ic_favorite_red.
     */
    private int heart(View row) {
        ImageView like = (ImageView) row.findViewById(R.id.list_item_quote_like_imageview);
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsEachStatusOnceInTheHindiFont() {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataLayout).getVisibility());
        // onCreate and onResume both loaded the five texts of the asset
        assertEquals(5, list.getAdapter().getItemCount());
        TextView text = (TextView) row(0).findViewById(R.id.textView);
        assertEquals(FIRST, text.getText().toString());
        // The font is checked through the family name the shadow typeface recorded, which is the
        // asset file name.
        assertEquals("hindi.ttf", ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName());
    }

    @Test
    public void copyPutsTheRowTextOnTheClipboard() {
        row(0).findViewById(R.id.list_item_quote_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold the row's text, and a toast must confirm the copy.
        assertEquals(FIRST, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Text Copied in clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserWithTheRowText() {
        row(0).findViewById(R.id.list_item_quote_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps a text/plain ACTION_SEND in a chooser instead of picking an app.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(FIRST, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsappSendsTheRowAsAPictureWithItsTextThenAnInterstitial() throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registers a WhatsApp activity that accepts ACTION_SEND for images; once
        // checkActivities(true) makes a start that resolves nowhere throw, this is the only way
        // the send can succeed.
        packageManager.addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        packageManager.addIntentFilterForActivity(whatsapp, filter);
        shadowOf(app).checkActivities(true);

        row(0).findViewById(R.id.list_item_quote_whatsapp).performClick();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(FIRST, send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream Uri is read as a file path, so it has to be a file Uri.
        File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.getName().endsWith(".jpg"));
        // Reads the first three bytes and expects the fixed signature below, so the file's content
        // is checked as well as its .jpg name.
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(picture)) {
            assertEquals(3, in.read(head));
        }
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head);
        // Exactly one interstitial must follow a successful send.
        assertEquals(1, app.interstitialsShown);
    }

    @Test
    public void whatsappMissingIsToldAndShowsNoInterstitial() {
        // With no WhatsApp activity registered the start cannot resolve, and the app is expected
        // to tell the user and skip the interstitial.
        shadowOf(app).checkActivities(true);
        row(0).findViewById(R.id.list_item_quote_whatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.interstitialsShown);
    }

    @Test
    public void likeAddsThenRemovesTheFavourite() {
        View like = row(0).findViewById(R.id.list_item_quote_like);
        // The first click marks the status as a favourite: the heart turns red, a toast appears
        // and one favourite is stored for number 1.
        like.performClick();
        assertEquals(R.drawable.ic_favorite_red, heart(row(0)));
        assertEquals("Added to favourite", ShadowToast.getTextOfLatestToast());
        // the first text is number 1
        assertEquals(1, new StatusDatabaseHelper(app).getFavouriteCount("1"));

        // A second click on the same view undoes the first and leaves no stored favourite.
        like.performClick();
        assertEquals(R.drawable.ic_favorite_border, heart(row(0)));
        assertEquals("Removed from favourite", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new StatusDatabaseHelper(app).getFavouriteCount("1"));
    }

    @Test
    public void aReboundRowShowsItsSavedFavourite() {
        row(1).findViewById(R.id.list_item_quote_like).performClick();
        // Pausing and resuming rebinds the rows, after which each heart must come from the stored
        // favourites: red for row 1 and the border for row 0.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_favorite_border, heart(row(0)));
        assertEquals(R.drawable.ic_favorite_red, heart(row(1)));
    }
}
