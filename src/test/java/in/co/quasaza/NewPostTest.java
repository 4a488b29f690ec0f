/*
 * Runs each new-post screen against the server as a signed-in user. Content arrives as a share
 * intent, as a picker answer through pick(), or is typed in; the post menu action is then pressed
 * and posted() confirms the result. posted() waits for My posts, checks the success toast and the
 * finishing screen, then looks up the Photo record and checks both of its user fields. Native
 * graphics mode gives decoded bitmaps their real sizes, so preview dimensions can be asserted.
 * Refusals are read from the latest toast.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** Text, image, gif and video shared into the new-post screens, posted, then My posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPostTest {

    /**
     * Wraps a Uri in an ACTION_SEND intent of the given MIME type, the way another app shares a
     * file.
     */
    static Intent share(String type, Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, stream);
    }

    /** A file in the app's external cache, as a sharing app hands it over. */
    static Uri sharedFile(String name, byte[] bytes) throws Exception {
        // A unique prefix keeps files from different tests apart in the shared cache directory.
        // The result is a plain file Uri, unlike the FileProvider content Uri used for the turned
        // photo.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), unique("s") + name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    static void post(Activity activity) {
        // The same menu action first shows the text preview and, when pressed again, posts; the
        // text test below relies on this.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_post_new));
    }

    static void swipe(View view, float fromX, float toX) {
        // A horizontal swipe at height 100: DOWN at fromX, then UP at toX 100 ms later with no
        // moves between. So 600 to 100 is leftward and 100 to 600 is rightward.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    static int background(TextView view) {
        // The preview background is a LayerDrawable whose bottom layer is a GradientDrawable, and
        // that layer's default colour is compared with the colour resources.
        return ((GradientDrawable) ((LayerDrawable) view.getBackground()).getDrawable(0)).getColor().getDefaultColor();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static Bitmap picture(ImageView view) {
        // Returns null while the ImageView holds no bitmap drawable, which lets waitUntil poll for
        // the decoded picture.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Waits for My posts to open after a post, then returns the post the server holds under that field value. */
    static JSONObject posted(Activity activity, String field, String value, String userId) throws Exception {
        // peekNextStartedActivity leaves the intent queued, so the assertion below can still take
        // it.
        waitUntil("My posts", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UserOwnAcivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Post created!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Takes the first Photo record whose field equals the value. Unique captions and texts
        // make that the post just made.
        JSONObject post = find("Photo", new JSONObject().put(field, value)).getJSONObject(0);
        assertEquals(userId, post.getJSONObject("user").getString("objectId"));
        assertEquals(userId, post.getString("userObjectId"));
        return post;
    }

    @Test
    public void sharedTextIsPreviewedRecolouredAndPosted() throws Exception {
        String user = signedInUser("Text Author");
        String text = unique("Blue liner with a silver shimmer on the lower lid, number ");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        NewPostTextActivity activity = Robolectric.buildActivity(NewPostTextActivity.class, share).setup().get();
        TextView preview = activity.findViewById(R.id.new_post_text_view);

        post(activity);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(text, preview.getText().toString());
        // One leftward swipe gives colour 2. Two rightward swipes from there give colour 15, the
        // number later saved as contentBgColor.
        swipe(preview, 600, 100);
        assertEquals(color(R.color.text_color_2), background(preview));
        swipe(preview, 100, 600);
        swipe(preview, 100, 600);
        assertEquals(color(R.color.text_color_15), background(preview));

        post(activity);
        JSONObject saved = posted(activity, "content", text, user);
        assertEquals("text", saved.getString("postType"));
        // Shared text is filed under category 9, sub-category 901. lang is compared through
        // getLanguageForCategory rather than against a literal.
        assertEquals("9", saved.getString("category"));
        assertEquals("901", saved.getString("subCategory"));
        assertEquals("15", saved.getString("contentBgColor"));
        assertEquals(BaseActivity.getLanguageForCategory("9"), saved.getString("lang"));
    }

    @Test
    public void sharedImageIsResizedCaptionedAndPosted() throws Exception {
        String user = signedInUser("Image Author");
        Uri image = sharedFile("eye.png", TestImages.image(1224, 918, "png"));
        NewPostImageActivity activity = Robolectric.buildActivity(NewPostImageActivity.class,
                share("image/png", image)).setup().get();
        ImageView preview = activity.findViewById(R.id.new_post_picture);
        waitUntil("the resized picture", () -> picture(preview) != null);
        // The 1224 by 918 picture is halved on both sides to 612 by 459, which keeps its 4:3
        // shape.
        assertEquals(612, picture(preview).getWidth());
        assertEquals(459, picture(preview).getHeight());

        String caption = unique("smoky wing ");
        ((EditText) activity.findViewById(R.id.new_post_text)).setText(caption);
        post(activity);
        JSONObject saved = posted(activity, "caption", caption, user);
        assertEquals("image", saved.getString("postType"));
        assertEquals("8", saved.getString("category"));
        assertEquals("801", saved.getString("subCategory"));
        // Both preview and file are stored as file objects. The file name is only checked at its
        // end, since the stored name need not equal the shared one.
        assertEquals("File", saved.getJSONObject("preview").getString("__type"));
        assertTrue(saved.getJSONObject("file").getString("name").endsWith("eye.png"));
    }

    @Test
    public void turnedPhotoFromAProviderIsPreviewedUpright() throws Exception {
        signedInUser("Turned Author");
        // The photo is written under EyeMakeup in external storage and shared through the app's
        // FileProvider authority, so the screen reads a content Uri.
        File turned = new File(Environment.getExternalStorageDirectory(), "EyeMakeup/" + unique("turned") + ".jpg");
        turned.getParentFile().mkdirs();
        Files.write(turned.toPath(), TestImages.turnedJpeg(400, 300, 8));
        Uri image = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "in.co.quasaza.provider", turned);
        NewPostImageActivity activity = Robolectric.buildActivity(NewPostImageActivity.class,
                share("image/jpeg", image)).setup().get();
        ImageView preview = activity.findViewById(R.id.new_post_picture);
        waitUntil("the resized picture", () -> picture(preview) != null);
        // The picture built from 400 and 300 must preview 300 wide and 400 high, so its width and
        // height come out swapped.
        assertEquals(300, picture(preview).getWidth());
        assertEquals(400, picture(preview).getHeight());
    }

    @Test
    public void sharedFileThatIsNoPictureIsRefused() throws Exception {
        signedInUser("Confused Author");
        Uri notes = sharedFile("notes.jpg", "no picture in here".getBytes("UTF-8"));
        Robolectric.buildActivity(NewPostImageActivity.class, share("image/jpeg", notes)).setup();
        // Text bytes under a .jpg name can't be decoded, and both the image screen and the gif
        // screen answer with the same toast. Resetting toasts in between stops the first refusal
        // from satisfying the second wait.
        waitUntil("the image refusal", () -> "Couldn't resize bitmap.".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Robolectric.buildActivity(NewPostGifActivity.class, share("image/gif", notes)).setup();
        waitUntil("the gif refusal", () -> "Couldn't resize bitmap.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharedGifIsPreviewedAndPosted() throws Exception {
        String user = signedInUser("Gif Author");
        Uri gif = sharedFile("wink.gif", TestImages.image(60, 40, "gif"));
        NewPostGifActivity activity = Robolectric.buildActivity(NewPostGifActivity.class,
                share("image/gif", gif)).setup().get();
        ImageView preview = activity.findViewById(R.id.new_post_picture);
        waitUntil("the gif preview", () -> picture(preview) != null);

        String caption = unique("winking gif ");
        ((EditText) activity.findViewById(R.id.new_post_text)).setText(caption);
        post(activity);
        JSONObject saved = posted(activity, "caption", caption, user);
        assertEquals("gif", saved.getString("postType"));
        assertEquals("9", saved.getString("category"));
        assertEquals("File", saved.getJSONObject("preview").getString("__type"));
        assertTrue(saved.getJSONObject("file").getString("name").endsWith("wink.gif"));
    }

    @Test
    public void sharedVideoShowsAFrameAndIsPosted() throws Exception {
        String user = signedInUser("Video Author");
        // These bytes are no video. The frame registered for this Uri at time 1 is what the
        // metadata retriever shadow hands back, and waiting for width 320 ties the preview to that
        // blue frame.
        Uri video = sharedFile("clip.mp4", "a few bytes standing in for a video".getBytes("UTF-8"));
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), video, 1, frame);
        NewPostVideoActivity activity = Robolectric.buildActivity(NewPostVideoActivity.class,
                share("video/mp4", video)).setup().get();
        ImageView preview = activity.findViewById(R.id.new_post_picture);
        waitUntil("the video frame", () -> picture(preview) != null && picture(preview).getWidth() == 320);

        String caption = unique("tutorial video ");
        ((EditText) activity.findViewById(R.id.new_post_text)).setText(caption);
        post(activity);
        JSONObject saved = posted(activity, "caption", caption, user);
        assertEquals("video", saved.getString("postType"));
        assertEquals("9", saved.getString("category"));
        assertEquals("File", saved.getJSONObject("preview").getString("__type"));
        assertTrue(saved.getJSONObject("file").getString("name").endsWith("clip.mp4"));
    }

    @Test
    public void pickedVideoIsKeptAcrossRecreationAndANonVideoIsRefused() throws Exception {
        String user = signedInUser("Picking Author");
        // Set up without a share intent, so the video can only come from pick().
        ActivityController<NewPostVideoActivity> controller = Robolectric.buildActivity(NewPostVideoActivity.class).setup();
        Uri notes = sharedFile("notes.mp4", "no video in here".getBytes("UTF-8"));
        // Makes the retriever throw for the notes file, which must end in the refusal toast.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), notes),
                new IllegalArgumentException("not a video"));
        pick(controller.get(), notes);
        waitUntil("the refusal", () -> "Couldn't resize bitmap.".equals(ShadowToast.getTextOfLatestToast()));

        Uri video = sharedFile("picked.mp4", "bytes of a picked video".getBytes("UTF-8"));
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(RuntimeEnvironment.getApplication(), video, 1, frame);
        pick(controller.get(), video);
        ImageView preview = controller.get().findViewById(R.id.new_post_picture);
        waitUntil("the video frame", () -> picture(preview) != null && picture(preview).getWidth() == 160);

        // Recreation keeps the picked video: the recreated screen posts picked.mp4 without picking
        // again.
        NewPostVideoActivity recreated = controller.recreate().get();
        String caption = unique("picked video ");
        ((EditText) recreated.findViewById(R.id.new_post_text)).setText(caption);
        post(recreated);
        assertTrue(posted(recreated, "caption", caption, user).getJSONObject("file").getString("name").endsWith("picked.mp4"));
    }

    /** Taps the picture and answers the picker with the given file. */
    static void pick(Activity activity, Uri file) {
        // The tap starts the picker; receiveResult answers that very intent with RESULT_OK and the
        // file as its data.
        activity.findViewById(R.id.new_post_picture).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(file));
    }

    @Test
    public void newPostsRefuseTooShortTextAndMissingVideo() throws Exception {
        signedInUser("Hasty Author");
        // 49 characters is one below the 50-character minimum, so the first post is refused and
        // the preview stays hidden. One appended character reaches 50 and shows the preview.
        String text = "Forty-nine characters of text, one short of 50...";
        assertEquals(49, text.length());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        NewPostTextActivity textScreen = Robolectric.buildActivity(NewPostTextActivity.class, share).setup().get();
        TextView preview = textScreen.findViewById(R.id.new_post_text_view);
        post(textScreen);
        assertEquals("Please enter atleast 50 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, preview.getVisibility());
        ((EditText) textScreen.findViewById(R.id.new_post_text)).append("!");
        post(textScreen);
        assertEquals(View.VISIBLE, preview.getVisibility());

        NewPostVideoActivity videoScreen = Robolectric.buildActivity(NewPostVideoActivity.class).setup().get();
        // Posting from a video screen with nothing picked only shows a toast and starts no screen.
        post(videoScreen);
        assertEquals("Select an video first.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videoScreen).getNextStartedActivity());
    }
}
