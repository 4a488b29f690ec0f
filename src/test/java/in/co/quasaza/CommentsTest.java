/*
 * Robolectric tests that seed users, posts and comments on the backend through ServerSupport and
 * then drive the feed and comments screens. The first test goes from a feed post's comment icon to
 * CommentsActivity, sends a comment, and checks row order, authors and the stored records. The
 * second checks that an empty comment gets a field error and that a signed-out send opens
 * ProfileActivity without storing anything. Both rely on waitUntil and idle, because the screens
 * fill their lists only after backend calls return.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's comments, oldest first with their authors, and adding one when signed in. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Builds the row through the adapter with no recycled view, so no layout pass is needed, and
     * reads the TextView with the given id, such as text1 for the author or text2 for the comment.
     */
    static String line(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static JSONObject image() throws Exception {
        // A 40 x 30 JPEG named eye.jpg is enough to make the post an image post.
        return file("eye.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg");
    }

    @Test
    public void commentIconOpensCommentsWhereTwoUsersCommentsShowOldestFirst() throws Exception {
        String firstEmail = unique("c") + "@example.com";
        String first = createUser(firstEmail, "First Commenter", null);
        // The second user is the one signed in, so the comment sent from the screen must be stored
        // under this id.
        String second = signedInUser("Second Commenter");
        String sub = unique("804-");
        String postId = post(first, unique("commented "), "8", sub, "image", image()).getString("objectId");
        String earlier = unique("earlier ");
        // The earlier comment is seeded directly with both a userId field and a user pointer, the
        // same two fields checked later on the comment sent from the screen.
        create("Comment", new JSONObject().put("postId", postId).put("userId", first).put("comment", earlier)
                .put("user", pointer("_User", first)));

        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)
                .putExtra("category", "8").putExtra("sub_category", sub).putExtra("post_type", "image");
        SampleActivity feed = Robolectric.buildActivity(SampleActivity.class, launch).setup().get();
        RecyclerView rv = feed.findViewById(R.id.rv);
        waitUntil("the feed", () -> rv.getAdapter().getItemCount() > 0);
        // Without an exact measure and layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition(0) would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1700);
        // Pops every activity started so far, such as a permission request, so the next
        // getNextStartedActivity returns the one the icon click starts.
        while (shadowOf(feed).getNextStartedActivity() != null) {
        }
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.post_comment_icon).performClick();
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), open.getComponent().getClassName());
        // The post id travels to CommentsActivity as the post_key extra.
        assertEquals(postId, open.getStringExtra("post_key"));

        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        ListView list = comments.findViewById(R.id.comments_list);
        // The adapter is null until the first load finishes, so it is null-checked before its
        // count.
        waitUntil("the first comment", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String later = unique("later ");
        EditText text = comments.findViewById(R.id.comment_text);
        text.setText(later);
        comments.findViewById(R.id.comment_send).performClick();
        waitUntil("both comments", () -> list.getAdapter().getCount() == 2);

        // Row 0 is the seeded comment and row 1 is the one just sent, so the list is expected
        // oldest first.
        assertEquals("First Commenter", line(list, 0, android.R.id.text1));
        assertEquals(earlier, line(list, 0, android.R.id.text2));
        assertEquals("Second Commenter", line(list, 1, android.R.id.text1));
        assertEquals(later, line(list, 1, android.R.id.text2));
        // A successful send clears the input box.
        assertEquals("", text.getText().toString());
        // Index 1 is taken to be the comment sent from the screen, with the seeded one at index 0.
        JSONObject stored = find("Comment", new JSONObject().put("postId", postId)).getJSONObject(1);
        assertEquals(second, stored.getString("userId"));
        assertEquals(second, stored.getJSONObject("user").getString("objectId"));
    }

    @Test
    public void emptyCommentIsRefusedAndSignedOutSendGoesToSignUp() throws Exception {
        String user = signedInUser("Quiet Commenter");
        String postId = post(user, unique("uncommented "), "8", unique("804-"), "image", image())
                .getString("objectId");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("post_key", postId);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        EditText text = comments.findViewById(R.id.comment_text);

        comments.findViewById(R.id.comment_send).performClick();
        // With an empty box, send sets the required-field error on the EditText instead of saving.
        assertEquals(comments.getString(R.string.error_required_field), text.getError().toString());

        // Signing out after the screen is built makes send take the signed-out path even though
        // text is present.
        ParseUser.logOut();
        text.setText(unique("anonymous "));
        comments.findViewById(R.id.comment_send).performClick();
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        // The pause gives any stray save time to reach the server before zero stored comments is
        // asserted.
        idle(1000);
        JSONArray stored = find("Comment", new JSONObject().put("postId", postId));
        assertEquals(0, stored.length());
    }
}
