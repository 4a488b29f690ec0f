/*
 * Drives the rate dialog that SampleActivity shows on Back while signed out, and checks the answer
 * stored through DatabaseHelper. Each test launches the activity, presses Back and clicks one
 * dialog button. It then launches again within the same test to see whether the stored answer
 * makes Back ask again or leave at once.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back asks for a rating until the user answers Yes or Never. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    static SampleActivity launch() {
        SampleActivity activity = Robolectric.buildActivity(SampleActivity.class).setup().get();
        // Runs 300 ms of the main looper's clock, so work the activity posted there has run before
        // the caller goes on.
        idle(300);
        shadowOf(activity).clearNextStartedActivities(); // the storage permission request
        return activity;
    }

    static boolean back(SampleActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Backs out of a new launch and answers the rate dialog with the given button. */
    static SampleActivity answer(int button) {
        SampleActivity activity = launch();
        assertTrue(back(activity));
        // The dialog must be up and the activity not yet finishing before the click, so any
        // finishing seen afterwards comes from the chosen button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(button).performClick();
        idle(100);
        return activity;
    }

    static String rated(SampleActivity activity) {
        Cursor row = new DatabaseHelper(activity).getDefaultRateUsInfo();
        row.moveToFirst();
        String rated = row.getString(row.getColumnIndex("rated"));
        row.close();
        return rated;
    }

    @Test
    public void neverRemembersSoNextBackLeavesAtOnce() {
        ParseUser.logOut();
        // The negative button stores "yes", as the positive one does, so the next launch treats
        // the question as answered.
        SampleActivity first = answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.isFinishing());
        assertEquals("yes", rated(first));

        Dialog asked = ShadowDialog.getLatestDialog();
        SampleActivity next = launch();
        assertTrue(back(next));
        assertTrue(next.isFinishing());
        // The latest dialog is still the object from the first launch, so Back finished the second
        // activity without building a new dialog.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noLeavesAndAsksAgainUntilYesOpensStore() {
        ParseUser.logOut();
        SampleActivity first = answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(first.isFinishing());
        assertEquals("no", rated(first));
        Dialog asked = ShadowDialog.getLatestDialog();

        // After "no", the second launch asks again: answer() asserts a dialog is showing, and
        // assertNotSame proves it is a new one.
        SampleActivity next = answer(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, ShadowDialog.getLatestDialog());
        assertEquals("yes", rated(next));
        Intent[] store = new Intent[1];
        // Each getNextStartedActivity call takes the intent off the queue, so the one-element
        // array keeps the intent the condition found for the checks below.
        waitUntil("the store page", () -> (store[0] = shadowOf(next).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, store[0].getAction());
        assertEquals(next.getString(R.string.app_share_url), store[0].getDataString());
    }
}
