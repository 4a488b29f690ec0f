/*
 * Robolectric tests of EditProfileActivity for a signed-in user: loading and saving name and
 * status, refusing a save for a deleted account, and the picture flow. The picture tests feed the
 * activity's started intents back through receiveResult. A camera or gallery result goes to the
 * cropper, and the cropper's output is uploaded. user() reads the server record back so each test
 * can check what was stored.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Edit the signed-in user's name, status and picture. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    /**
     * Returns the first _User record whose objectId matches; an empty result would make
     * getJSONObject(0) throw.
     */
    static JSONObject user(String id) throws Exception {
        return find("_User", new JSONObject().put("objectId", id)).getJSONObject(0);
    }

    @Test
    public void loadsAndSavesNameAndStatus() throws Exception {
        String email = unique("edit") + "@example.com";
        createUser(email, "Old Name", "old status");
        String id = signIn(email);

        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.user_name);
        EditText status = activity.findViewById(R.id.user_status);
        waitUntil("the profile", () -> name.getText().toString().equals("Old Name"));
        assertEquals("old status", status.getText().toString());
        // Before any picture is chosen, the preview still holds a bitmap.
        assertTrue(((ImageView) activity.findViewById(R.id.user_photo_preview)).getDrawable() instanceof BitmapDrawable);

        name.setText("New Name");
        status.setText("new status");
        activity.findViewById(R.id.save_profile).performClick();
        // A successful save finishes the activity, so isFinishing marks the end of the save.
        waitUntil("the save", activity::isFinishing);

        assertEquals("Profile Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("New Name", user(id).getString("name"));
        assertEquals("new status", user(id).getString("userStatus"));
    }

    @Test
    public void deletedAccountIsNotSaved() throws Exception {
        String id = signedInUser("Gone User");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The account is deleted on the server after the screen has loaded but before the save, so
        // the save must report failure.
        call("DELETE", "/users/" + id, null, null);
        ((EditText) activity.findViewById(R.id.user_name)).setText("Ghost");
        activity.findViewById(R.id.save_profile).performClick();
        waitUntil("the answer", () -> "Profile not Saved!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cameraPictureGoesToTheCropper() throws Exception {
        signedInUser("Camera User");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so that the chooser
        // includes a capture intent addressed to its package.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.user_photo_preview).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        // The capture intent is the first of the chooser's initial intents.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.example.camera", capture.getPackage());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing a 640 x 480 JPEG to the EXTRA_OUTPUT uri plays the part of the camera saving its
        // photo.
        try (OutputStream picture = activity.getContentResolver().openOutputStream(output)) {
            picture.write(TestImages.image(640, 480, "jpg"));
        }
        // The result carries no data, so the cropper can only get the photo from the output uri
        // the activity chose, which the next assertion checks.
        shadow.receiveResult(chooser, Activity.RESULT_OK, null);
        Intent cropper = shadow.getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", cropper.getComponent().getClassName());
        assertEquals(output, cropper.getData());
    }

    @Test
    public void pickedAndCroppedPictureIsUploaded() throws Exception {
        String id = signedInUser("Picture User");
        EditProfileActivity activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.user_photo_preview).performClick();
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_PICK intent for choosing an existing picture.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), TestImages.image(640, 480, "jpg"));
        // The gallery returns the picked file as the result data, and that uri goes unchanged to
        // the cropper.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropper = shadow.getNextStartedActivity();
        assertEquals("com.soundcloud.android.crop.CropImageActivity", cropper.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), cropper.getData());

        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        Files.write(cropped.toPath(), TestImages.image(480, 480, "jpg"));
        // The cropper hands back its output through the EXTRA_OUTPUT extra, not through setData.
        shadow.receiveResult(cropper, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropped)));
        View progress = activity.findViewById(R.id.icon_change_progress);
        // The progress view appears as soon as the crop result arrives and is hidden again when
        // the upload ends.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitUntil("the upload", () -> progress.getVisibility() == View.GONE);

        // The 480 x 480 crop, scaled to fit 300 x 300, is the new picture.
        BufferedImage uploaded = ImageIO.read(new URL(user(id).getJSONObject("profilePicture").getString("url")));
        assertEquals(300, uploaded.getWidth());
        assertEquals(300, uploaded.getHeight());
    }
}
