/*
 * A Robolectric test that pages the image feed by calling the ItemTouchHelper callbacks directly
 * instead of simulating gestures. Nine posts are seeded, newest first, with six loaded at first;
 * shown relays out the list and returns the first visible position after each swipe. The swipes
 * step through the loading of three older posts, the LoadingActivity splash, and the end-of-feed
 * toast, with each step's result asserted before the next swipe.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The feed pages by swipes, loads older posts every third post, shows the splash every sixth. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    /** Swipes the post at the position through the attached ItemTouchHelper that takes that direction. */
    static void swipe(RecyclerView feed, int position, int direction) throws Exception {
        // The caption this returns is not used here.
        FeedTest.caption(feed, position);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        // ItemTouchHelper keeps its callback in the private mCallback field, so it is read by
        // reflection from each item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < feed.getItemDecorationCount(); i++) {
            // Each item decoration is cast to an ItemTouchHelper and its callback to
            // SimpleCallback, so a decoration of any other type would throw here.
            ItemTouchHelper.SimpleCallback swipes =
                    (ItemTouchHelper.SimpleCallback) callback.get(feed.getItemDecorationAt(i));
            // The helper whose allowed swipe directions equal the requested one is used, e.g. LEFT
            // picks the helper that moves forward.
            if (swipes.getSwipeDirs(feed, holder) == direction) {
                swipes.onSwiped(holder, direction);
                idle(100);
                return;
            }
        }
        fail("post " + position + " cannot be swiped " + direction);
    }

    /**
     * Lays out again so the layout manager reflects the scroll the last swipe caused before it is
     * asked for the first visible item.
     */
    static int shown(RecyclerView feed) {
        feed.layout(0, 0, 1080, 1700);
        return ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Test
    public void swipesPageOlderPostsSplashAndEnd() throws Exception {
        String author = signedInUser("Paging Author");
        JSONObject image = file("eye.png", TestImages.png(40, 30), "image/png");
        String tag = unique("page ");
        // Posts 1 to 9 are created in order, so post 9 is the newest and comes first in the feed.
        for (int i = 1; i <= 9; i++) {
            post(author, tag + " " + i, "8", "807", "image", image);
        }
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)
                .putExtra("category", "8").putExtra("sub_category", "807").putExtra("post_type", "image");
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class, launch).setup().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        // The first page holds six posts, 9 down to 4.
        waitUntil("the feed", () -> feed.getAdapter().getItemCount() == 6);
        assertEquals(tag + " 9 by Paging Author", FeedTest.caption(feed, 0));
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request

        // A left swipe moves forward one post and a right swipe moves back one.
        swipe(feed, 0, ItemTouchHelper.LEFT);
        assertEquals(1, shown(feed));
        swipe(feed, 1, ItemTouchHelper.RIGHT);
        assertEquals(0, shown(feed));
        // Three left swipes from 0 reach position 3; no older posts are loaded yet, so the count
        // stays 6.
        for (int position = 0; position < 3; position++) {
            swipe(feed, position, ItemTouchHelper.LEFT);
        }
        assertEquals(6, feed.getAdapter().getItemCount());
        // The swipe from position 3 triggers the load of the next three older posts, 3, 2 and 1,
        // which land at positions 6 to 8.
        swipe(feed, 3, ItemTouchHelper.LEFT);
        waitUntil("three older posts", () -> feed.getAdapter().getItemCount() == 9);
        assertEquals(tag + " 3 by Paging Author", FeedTest.caption(feed, 6));
        assertEquals(tag + " 1 by Paging Author", FeedTest.caption(feed, 8));

        // The swipe from position 4 starts nothing, so the splash has not been shown early.
        swipe(feed, 4, ItemTouchHelper.LEFT);
        idle(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        swipe(feed, 5, ItemTouchHelper.LEFT);
        // A one-element array lets the lambda hand the started intent back to the test.
        Intent[] splash = new Intent[1];
        // The swipe from position 5 starts LoadingActivity as the splash.
        waitUntil("the splash", () -> (splash[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoadingActivity.class.getName(), splash[0].getComponent().getClassName());

        // A swipe from position 6 loads nothing more and shows no toast, since all nine posts are
        // already present.
        swipe(feed, 6, ItemTouchHelper.LEFT);
        idle(1000);
        assertEquals(9, feed.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        swipe(feed, 7, ItemTouchHelper.LEFT);
        // The swipe onto the last post shows "No More Designs", and the feed stays on position 8.
        assertEquals("No More Designs", ShadowToast.getTextOfLatestToast());
        assertEquals(8, shown(feed));
    }
}
