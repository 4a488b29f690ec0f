/*
 * Robolectric tests of the navigation drawer in SampleActivity, signed out and signed in.
 * openDrawer builds the activity, clears the pending permission request and opens the drawer
 * without animation. started turns each next started intent into one comparable string. Every
 * click or menu selection is followed by a check of the intent it started, which is popped in
 * order from the shadow activity.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The drawer's header, more-apps list, Rate us and Share app. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static SampleActivity openDrawer() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Cleared first so that started() sees only intents caused by the test.
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, and the idle afterwards lets the
        // header bind.
        drawer.openDrawer(GravityCompat.START, false);
        waitUntil("the drawer", () -> drawer.isDrawerOpen(GravityCompat.START));
        idle(300);
        return activity;
    }

    static String started(SampleActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void signedOutDrawerOffersSignInAndRateUs() {
        // Signing out before the activity is built makes the header render the signed-out state:
        // sign-in visible and name gone.
        ParseUser.logOut();
        SampleActivity activity = openDrawer();
        View signIn = activity.findViewById(R.id.sign_in);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.user_name).getVisibility());
        signIn.performClick();
        assertEquals(ProfileActivity.class.getName(), started(activity));

        // The menu handler is called directly with a fake item and must report the item as
        // handled.
        assertTrue(activity.onNavigationItemSelected(new RoboMenuItem(R.id.rate_us)));
        assertEquals(Intent.ACTION_VIEW + " " + activity.getString(R.string.app_share_url), started(activity));
    }

    @Test
    public void signedInDrawerShowsProfileMoreAppsAndShares() throws Exception {
        String title = unique("More App ");
        String pakage = unique("in.co.example.app");
        // A row in Firstappworld_AppData feeds the more-apps list; the package is stored under the
        // key "pakage".
        create("Firstappworld_AppData", new JSONObject().put("title", title).put("description", "Another app")
                .put("pakage", pakage));
        String email = unique("d") + "@example.com";
        createUser(email, "Drawer User", "Loves kohl");
        signIn(email);

        SampleActivity activity = openDrawer();
        TextView name = activity.findViewById(R.id.user_name);
        // The header fills in after the profile loads, so the test waits for the name before
        // checking the other fields.
        waitUntil("the profile", () -> name.getText().toString().equals("Drawer User"));
        assertEquals(View.GONE, activity.findViewById(R.id.sign_in).getVisibility());
        assertEquals("Loves kohl", ((TextView) activity.findViewById(R.id.user_status)).getText().toString());
        ImageView icon = activity.findViewById(R.id.user_icon);
        // A non-null drawable shows that the header set some picture for the user.
        assertNotNull(icon.getDrawable());
        icon.performClick();
        assertEquals(EditProfileActivity.class.getName(), started(activity));

        ListView moreApps = activity.findViewById(android.R.id.list);
        waitUntil("the more apps", () -> moreApps.getAdapter().getCount() > 0);
        View row = null;
        // Other rows may already exist on the server, so every row is scanned for the unique
        // title; if more than one matches, the last is kept.
        for (int i = 0; i < moreApps.getAdapter().getCount(); i++) {
            View candidate = moreApps.getAdapter().getView(i, null, moreApps);
            if (((TextView) candidate.findViewById(R.id.moreAppTitle)).getText().toString().equals(title)) {
                row = candidate;
            }
        }
        assertNotNull(row);
        row.performClick();
        // Tapping a more-apps row opens the Play Store details URL for that row's pakage value.
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=" + pakage,
                started(activity));

        assertTrue(activity.onNavigationItemSelected(new RoboMenuItem(R.id.share_app)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share app starts a chooser, and the real share intent is the one wrapped in
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_share_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
