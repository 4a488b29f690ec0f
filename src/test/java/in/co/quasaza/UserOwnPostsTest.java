/*
 * Checks that UserOwnAcivity lists only the signed-in user's posts, with posts seeded on the
 * server for that user and for another. It also checks that the feed menu's use_post item opens
 * that screen when signed in, or ProfileActivity when signed out.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** My posts lists the signed-in user's own posts, newest first, from the feed's menu. */
@RunWith(RobolectricTestRunner.class)
public class UserOwnPostsTest {

    static String caption(RecyclerView list, int position) {
        // Scrolling alone does not place rows. Measuring and laying out the list at 1080 by 1700
        // binds the holder at the position, without which findViewHolderForAdapterPosition would
        // return null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1700);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.item_image_name)).getText() + " by "
                + ((TextView) item.findViewById(R.id.post_author_name)).getText();
    }

    @Test
    public void listsOnlyOwnPostsNewestFirst() throws Exception {
        // The other author exists only on the server, while the signed-in user owns the list.
        String other = createUser(unique("o") + "@example.com", "Other Author", null);
        String me = signedInUser("Own Author");
        JSONObject image = file("own.png", TestImages.png(40, 30), "image/png");
        String older = unique("own older ");
        // The posts are created one after another, so createdAt orders them older, other's, newer,
        // and the expected list is mine reversed.
        post(me, older, "8", "802", "image", image);
        post(other, unique("not mine "), "8", "802", "image", image);
        String newer = unique("own newer ");
        post(me, newer, "8", "803", "image", image);

        UserOwnAcivity activity = Robolectric.buildActivity(UserOwnAcivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        waitUntil("my posts", () -> list.getAdapter().getItemCount() > 0);

        // Two of the three posts are listed, the other author's one left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer + " by Own Author", caption(list, 0));
        assertEquals(older + " by Own Author", caption(list, 1));
    }

    @Test
    public void menuOpensMyPostsOrSignUp() throws Exception {
        signedInUser("Menu User");
        ShadowActivity signedIn = shadowOf(Robolectric.buildActivity(SampleActivity.class).setup().get());
        // Drops the intents the launch started, so the next started activity is the one the menu
        // item opens.
        signedIn.clearNextStartedActivities();
        signedIn.clickMenuItem(R.id.use_post);
        assertEquals(UserOwnAcivity.class.getName(), signedIn.getNextStartedActivity().getComponent().getClassName());

        ParseUser.logOut();
        ShadowActivity signedOut = shadowOf(Robolectric.buildActivity(SampleActivity.class).setup().get());
        signedOut.clearNextStartedActivities();
        signedOut.clickMenuItem(R.id.use_post);
        assertEquals(ProfileActivity.class.getName(), signedOut.getNextStartedActivity().getComponent().getClassName());
    }
}
