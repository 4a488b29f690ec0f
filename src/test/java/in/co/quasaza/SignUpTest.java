/*
 * Exercises ProfileActivity's sign-up screen against the running Parse Server. The e-mail comes
 * from a Google account placed on the device, the name from the text field, and the confirm button
 * starts the request. Results are checked on the server through ServerSupport's REST calls and in
 * the app's Parse client.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up with an account e-mail and a name, or log in where the e-mail is taken. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** The sign-up screen, signed out, with one Google account of the given e-mail on the device. */
    static ProfileActivity open(String email) {
        ParseUser.logOut();
        Application app = RuntimeEnvironment.getApplication();
        // One Google account plus the GET_ACCOUNTS grant lets the screen list the e-mail, and the
        // spinner check below proves it was picked up.
        shadowOf(AccountManager.get(app)).addAccount(new Account(email, "com.google"));
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(email, ((Spinner) activity.findViewById(R.id.your_email)).getSelectedItem());
        return activity;
    }

    static void confirm(ProfileActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.your_name)).setText(name);
        activity.findViewById(R.id.confirm_email).performClick();
    }

    @Test
    public void newEmailSignsUpWithDefaultIcon() throws Exception {
        String email = unique("new") + "@example.com";
        ProfileActivity activity = open(email);
        confirm(activity, "Asha Rao");
        // Finishing is the sign of success, so the server is read only after it.
        waitUntil("sign-up", activity::isFinishing);

        JSONArray users = find("_User", new JSONObject().put("username", email));
        // Exactly one user has that username, so the request created it once.
        assertEquals(1, users.length());
        assertEquals("Asha Rao", users.getJSONObject(0).getString("name"));
        // No picture was chosen, yet the user has a Parse file as profilePicture.
        assertEquals("File", users.getJSONObject(0).getJSONObject("profilePicture").getString("__type"));
        assertEquals(users.getJSONObject(0).getString("objectId"), ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void takenEmailLogsIn() throws Exception {
        String email = unique("known") + "@example.com";
        // createUser sets the password to the e-mail itself, which lets the screen log this user
        // in.
        String id = createUser(email, "Known User", null);
        ProfileActivity activity = open(email);
        confirm(activity, "Someone Else");
        waitUntil("log-in", activity::isFinishing);

        assertEquals(id, ParseUser.getCurrentUser().getObjectId());
        // There is still one user with that e-mail, so the taken address led to a log-in, not a
        // second account.
        assertEquals(1, find("_User", new JSONObject().put("username", email)).length());
    }

    @Test
    public void failedLogInIsShownAndCanBeRetried() throws Exception {
        String email = unique("locked") + "@example.com";
        // The stored password differs from the e-mail, so the log-in the screen tries with the
        // e-mail is refused.
        call("POST", "/users", new JSONObject().put("username", email).put("password", "another secret")
                .put("email", email).put("name", "Locked User"), "application/json");
        ProfileActivity activity = open(email);
        confirm(activity, "Locked User");
        // The confirm button being enabled again is taken as the sign that the failed request has
        // come back.
        waitUntil("the error", () -> activity.findViewById(R.id.confirm_email).isEnabled());

        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The current user has no objectId, so nobody got signed in.
        assertNull(ParseUser.getCurrentUser().getObjectId());
    }

    @Test
    public void emptyNameShowsErrorAndOfflineShowsToast() throws Exception {
        ProfileActivity activity = open(unique("err") + "@example.com");
        // A name of only spaces brings up the sign-up error dialog instead of finishing.
        confirm(activity, "  ");
        idle(200);
        assertEquals(activity.getString(R.string.signup_error_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());

        // With no active network, the click answers with a toast that is checked without idling.
        // It leaves the button enabled for a retry.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        confirm(activity, "Offline Name");
        assertEquals("Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.confirm_email).isEnabled());
    }
}
