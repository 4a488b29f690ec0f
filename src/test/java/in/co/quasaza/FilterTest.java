/*
 * Drives the toolbar's sub-category filter in SampleActivity. openFilter opens the popup through
 * the options menu and returns its ListView; launch starts the feed on category 8, a given
 * sub-category and type image. Picking a row must finish the activity and start a fresh
 * SampleActivity that carries the choice. Setting up that restart stores the choice in the local
 * table and starts LoadingCategory before the feed shows its post. A last test pins which category
 * codes give the hindi language.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The toolbar filter restarts the feed on the picked sub-category, stores it and opens the splash. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    static ListView openFilter(SampleActivity activity) {
        // onOptionsItemSelected must report the popup item as handled. The dialog it shows is the
        // latest one, so its ListView is looked up there.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.post_type_popup)));
        return ShadowDialog.getLatestDialog().findViewById(R.id.List);
    }

    static SampleActivity launch(String subCategory) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)
                .putExtra("category", "8").putExtra("sub_category", subCategory).putExtra("post_type", "image");
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request
        return activity;
    }

    @Test
    public void pickingSubCategoryRestartsFeedOnItAndOpensSplash() throws Exception {
        String author = signedInUser("Filter Author");
        String caption = unique("eye makeup pick ");
        post(author, caption, "8", "801", "image", file("eye.png", TestImages.png(40, 30), "image/png"));

        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        shadowOf(activity).clearNextStartedActivities();
        ListView rows = openFilter(activity);
        // Row 8 is labelled Eye Makeup, and clicking it must yield sub-category 801 in the restart
        // intent read below.
        assertEquals("Eye Makeup", rows.getAdapter().getItem(8));
        shadowOf(rows).performItemClick(8);

        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SampleActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("8", restart.getStringExtra("category"));
        assertEquals("801", restart.getStringExtra("sub_category"));
        assertEquals("image", restart.getStringExtra("post_type"));
        assertTrue(restart.getBooleanExtra("showAd", false));
        assertTrue(activity.isFinishing());

        shadowOf(activity).clearNextStartedActivities();
        // The stored row is read only after a new activity has been set up from the restart
        // intent, as a real restart would do.
        SampleActivity restarted = Robolectric.buildActivity(SampleActivity.class, restart).setup().get();
        Cursor stored = new DatabaseHelper(restarted).getDefaultCategoryInfo();
        assertTrue(stored.moveToFirst());
        assertEquals("8 801 image", stored.getString(stored.getColumnIndex("category")) + " "
                + stored.getString(stored.getColumnIndex("sub_category")) + " "
                + stored.getString(stored.getColumnIndex("post_type")));
        stored.close();
        // A one-element array lets the lambda set the flag. Each poll drains every queued started
        // intent, and the null check skips intents that carry no component, such as implicit ones.
        boolean[] splash = new boolean[1];
        waitUntil("the splash", () -> {
            for (Intent next; (next = shadowOf(restarted).getNextStartedActivity()) != null; ) {
                splash[0] |= next.getComponent() != null
                        && LoadingCategory.class.getName().equals(next.getComponent().getClassName());
            }
            return splash[0];
        });
        RecyclerView feed = restarted.findViewById(R.id.rv);
        waitUntil("the feed", () -> feed.getAdapter().getItemCount() > 0);
        assertEquals(caption + " by Filter Author", FeedTest.caption(feed, 0));
    }

    @Test
    public void filterChecksStoredSubCategoryAndFirstRowMeansAll() {
        // Pairs of stored sub-category and expected checked row: 801 checks row 8, 802 row 1, 808
        // row 7 and all row 0. The sub-category serves as the assertion message, so a failure
        // names its case.
        String[][] checked = {{"801", "8"}, {"802", "1"}, {"808", "7"}, {"all", "0"}};
        ListView rows = null;
        for (String[] pair : checked) {
            rows = openFilter(launch(pair[0]));
            assertEquals(pair[0], Integer.parseInt(pair[1]), rows.getCheckedItemPosition());
        }
        // Clicking row 0 from a feed filtered on 805 restarts with sub-category all, so the first
        // row clears the filter rather than picking a code.
        SampleActivity activity = launch("805");
        shadowOf(openFilter(activity)).performItemClick(0);
        assertEquals("all", shadowOf(activity).getNextStartedActivity().getStringExtra("sub_category"));
    }

    @Test
    public void languageFollowsCategory() {
        for (String hindi : new String[] {"1", "12", "13", "14", "15", "16", "17", "18"}) {
            assertEquals(hindi, "hindi", BaseActivity.getLanguageForCategory(hindi));
        }
        for (String generic : new String[] {"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "19"}) {
            assertEquals(generic, "generic", BaseActivity.getLanguageForCategory(generic));
        }
    }
}
