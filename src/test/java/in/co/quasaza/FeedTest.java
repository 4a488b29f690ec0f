/*
 * Checks the launcher feed against live server posts. Three posts by one signed-in author go to
 * sub-categories 803, 802 and 801, in that order. SampleActivity is then launched with no filter
 * extras, and its RecyclerView is read back through caption(). The assertions require the 802 post
 * in the first row and the 801 post kept out of the second row. They also require at least two
 * rows in the local table and a storage permission request on launch.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher shows the newest posts of the default filter, cached in the local table. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * Builds the "caption by author" text of one row. Scrolling, then measuring and laying out at
     * 1080 by 1700, makes the RecyclerView attach a holder at that position, since
     * findViewHolderForAdapterPosition only finds attached rows.
     */
    static String caption(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1700);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.item_image_name)).getText() + " by "
                + ((TextView) holder.itemView.findViewById(R.id.post_author_name)).getText();
    }

    @Test
    public void launcherShowsNewestPostsOfDefaultFilter() throws Exception {
        String author = signedInUser("Feed Author");
        JSONObject image = file("eye.png", TestImages.png(40, 30), "image/png");
        post(author, unique("older "), "8", "803", "image", image);
        String newest = unique("newest ");
        post(author, newest, "8", "802", "image", image);
        String hidden = unique("eye makeup row ");
        post(author, hidden, "8", "801", "image", image);

        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        RecyclerView feed = activity.findViewById(R.id.rv);
        // More than one item means the feed has loaded past its first post, so position 1 can be
        // read below.
        waitUntil("the feed", () -> feed.getAdapter().getItemCount() > 1);

        assertEquals(newest + " by Feed Author", caption(feed, 0));
        assertTrue(caption(feed, 1).endsWith(" by Feed Author"));
        assertTrue(!caption(feed, 1).startsWith(hidden));
        assertTrue(new DatabaseHelper(activity).get_data_by_category().getCount() >= 2);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
