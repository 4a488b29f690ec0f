/*
 * Opens ViewProfileActivity for a user seeded on the server and checks the name, status, counts
 * and follow icon. It then follows and unfollows as the signed-in user, checking the Followers
 * rows through ServerSupport. A second test passes an objectId that no user has.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile with its counts, and follow then unfollow. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {

    static String text(ViewProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int icon(ImageView view) {
        // Compares icons by the drawable resource they were loaded from, so the tests can assert
        // against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsProfileAndFollowsThenUnfollows() throws Exception {
        String b = createUser(unique("b") + "@example.com", "Bina Shah", "loves kohl");
        JSONObject image = file("eye.png", TestImages.png(40, 30), "image/png");
        post(b, unique("b one "), "8", "802", "image", image);
        post(b, unique("b two "), "8", "803", "image", image);
        // One Followers row with b as user_two and a made-up user_one gives b one follower before
        // A follows.
        create("Followers", new JSONObject().put("user_one", unique("x")).put("user_two", b));
        // Signed in last, so A is the current user the profile screen follows from.
        String a = signedInUser("Viewer A");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class)
                .putExtra("userObjectId", b);
        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        waitUntil("the profile", () -> text(activity, R.id.user_name).equals("Bina Shah")
                && text(activity, R.id.user_num_post).equals("2")
                && text(activity, R.id.user_num_followers).equals("1")
                && text(activity, R.id.user_num_following).equals("0"));
        assertEquals("loves kohl", text(activity, R.id.user_status));
        ImageView follow = activity.findViewById(R.id.follow_button);
        assertEquals(R.drawable.follow_people_add, icon(follow));

        JSONObject pair = new JSONObject().put("user_one", a).put("user_two", b);
        // Each round must end as it began, with the add icon, a count of 1 and no A-B row, so all
        // eight rounds repeat the same follow and unfollow.
        for (int round = 0; round < 8; round++) { // the unfollow's recount once raced its delete
            follow.performClick();
            waitUntil("the follow", () -> text(activity, R.id.user_num_followers).equals("2"));
            assertEquals(R.drawable.follow_people_done, icon(follow));
            assertEquals(1, find("Followers", pair).length());

            follow.performClick();
            // The icon and the count are awaited separately, since they may change at different
            // moments. The count must then settle at exactly 1.
            waitUntil("the unfollow", () -> icon(follow) == R.drawable.follow_people_add);
            waitUntil("the count", () -> !text(activity, R.id.user_num_followers).equals("2"));
            assertEquals("1", text(activity, R.id.user_num_followers));
            assertEquals(0, find("Followers", pair).length());
        }
    }

    @Test
    public void unknownUserShowsAnEmptyProfile() throws Exception {
        signedInUser("Viewer C");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProfileActivity.class)
                .putExtra("userObjectId", unique("gone"));
        ViewProfileActivity activity = Robolectric.buildActivity(ViewProfileActivity.class, intent).setup().get();
        waitUntil("the counts", () -> text(activity, R.id.user_num_post).equals("0")
                && text(activity, R.id.user_num_followers).equals("0"));
        // A further second of the looper's clock lets late callbacks arrive before the name is
        // checked to be still empty.
        idle(1000);
        assertEquals("", text(activity, R.id.user_name));
    }
}
