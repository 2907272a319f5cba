/*
 * Checks the category screen against the local backend. The first test waits for the adapter, lays
 * every row out at once and reads each row's title; the second points the backend at an empty data
 * folder. layOut is shared with ListingActivityTest, which uses it to reach rows that a normal
 * screen height would leave unbound.
 */
package com.talsavan.funnyvideos.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsavan.funnyvideos.Backend;
import com.talsavan.funnyvideos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void listsTheServersCategoriesWithAnAdSlotBeforeEverySeventhAndOpensTheTappedOne() throws Exception {
        Backend.start();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewCategories);
        // Rows can only be laid out once an adapter is attached, so the wait ends there.
        Backend.idleUntil(() -> list.getAdapter() != null);

        List<View> rows = layOut(list);
        List<String> titles = new ArrayList<>();
        for (View row : rows) {
            TextView title = row.findViewById(R.id.txtCategory);
            // Ad rows have no txtCategory view and are recorded as null, so the expected list puts
            // ads at positions 0 and 8, each followed by up to seven categories.
            titles.add(title == null ? null : title.getText().toString());
        }
        assertEquals(Arrays.asList(null, "So Sorry Video", "Comedy", "Pranks", "Animals", "Kids", "Dance", "Fails",
                null, "Cartoons", "Sports"), titles);

        rows.get(titles.indexOf("Comedy")).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListingActivity.class.getName(), started.getComponent().getClassName());
        // Comedy, the second category, must carry id "1" and pass its name as both title and
        // query.
        assertEquals("1", started.getStringExtra("catid"));
        assertEquals("Comedy", started.getStringExtra("title"));
        assertEquals("Comedy", started.getStringExtra("QUERY"));
    }

    @Test
    public void anEmptyCategoryListShowsNoCategoryFound() throws Exception {
        // Starts or reuses a separate server for the empty folder and re-points BASE_URL at it;
        // later tests calling Backend.start() switch back to the default one.
        Backend.start("src/test/resources/backend-empty");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.txtError);
        // The error text stays empty until the reply is handled, so any text ends the wait.
        Backend.idleUntil(() -> error.getText().length() > 0);

        assertEquals("No Category Found", error.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msgLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewCategories).getVisibility());
    }

    /** Lays the list out tall enough for every row and returns the rows in order. */
    static List<View> layOut(RecyclerView list) {
        // EXACTLY specs of 480 by 20000 pixels give a height far above the rows' total, so
        // RecyclerView binds a child for every item instead of only a screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
