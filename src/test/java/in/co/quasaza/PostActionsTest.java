/*
 * Exercises feed-row actions against the server. Each test creates its own post, often in a unique
 * sub-category so the filtered feed holds only that post. row() then launches SampleActivity on
 * that filter, keeps the activity in feed and returns the first row's view. Actions are triggered
 * by clicks or by tap(), and started screens are read through next() or the activity shadow.
 * Outcomes are checked on the row, on files under external storage, and on the Like, Share,
 * WhatsApp and Report records the server holds. Native graphics mode gives decoded images their
 * real sizes.
 */
package in.co.quasaza;

import static in.co.quasaza.ServerSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Like, share, download, zoom and report from a feed row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostActionsTest {

    /**
     * The feed activity from the latest row() call. next(), tap() and the started-screen
     * assertions all read it, so row() must run first.
     */
    Activity feed;

    /** Launches the feed on the post's own filter and returns the row of its newest post. */
    View row(String category, String subCategory, String type) throws Exception {
        // Storage is granted before launch; the drain loop below then clears whatever the launch
        // itself started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SampleActivity.class)
                .putExtra("category", category).putExtra("sub_category", subCategory).putExtra("post_type", type);
        feed = Robolectric.buildActivity(SampleActivity.class, intent).setup().get();
        RecyclerView rv = feed.findViewById(R.id.rv);
        waitUntil("the feed", () -> rv.getAdapter().getItemCount() > 0);
        // Laying out at 1080 by 1700 attaches row 0, which findViewHolderForAdapterPosition needs
        // in order to find its holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1700, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1700);
        // Discards every intent started during launch. The empty body is intended, because each
        // loop test takes one intent off the queue.
        while (shadowOf(feed).getNextStartedActivity() != null) {
        }
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    static File saved(String name) {
        // Resolves a name against the external storage root, where rows save pictures under
        // EyeMakeup and share banners under .EyeMakeup/Sent.
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    Intent next() {
        // Holds the intent the lambda takes off the queue, since a lambda cannot assign a local.
        // The wait ends on the first started screen.
        Intent[] started = new Intent[1];
        waitUntil("a started screen", () -> (started[0] = shadowOf(feed).getNextStartedActivity()) != null);
        return started[0];
    }

    /** An image post as NewPostImageActivity stores a PNG: a JPEG preview.jpg, the picture under its own name. */
    static String pngPost(String user, String caption, String sub, int width, int height) throws Exception {
        // The post is created with a JPEG named preview.jpg as its file. A PUT on its Photo record
        // then replaces the file field with a PNG of the same size.
        String postId = post(user, caption, "8", sub, "image",
                file("preview.jpg", TestImages.image(width, height, "jpg"), "image/jpeg")).getString("objectId");
        call("PUT", "/classes/Photo/" + postId, new JSONObject().put("file", file("eye.png",
                TestImages.png(width, height), "image/png")), "application/json");
        return postId;
    }

    /** A finger tap at the view's centre, through the activity's window, the screen laid out at the window's size. */
    void tap(View view) {
        View screen = feed.getWindow().getDecorView();
        view.requestLayout(); // so that the feed leaves the size row() gave it
        // Measuring and laying out the decor view at its current size gives every view its real
        // window position, so the tap below lands on the target.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The tap point is the view's centre in window coordinates. For example, a 100 by 60 view
        // at (40, 500) is tapped at (90, 530).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Dispatching through the activity sends the events down the whole hierarchy like a real
        // finger, not straight to one click listener. The idle lets the outcome settle.
        feed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        feed.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    static Uri shared(File file) {
        // The content Uri for a saved file, through the same provider authority; started intents
        // are compared with it.
        return FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "in.co.quasaza.provider", file);
    }

    static int heart(View row) {
        // The resource id the like icon's drawable was created from, so heart_full and heart_empty
        // can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.post_like_icon)).getDrawable()).getCreatedFromResId();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void likeThenUnlikeCountsOnServerAndSignedOutGoesToSignUp() throws Exception {
        String user = signedInUser("Liker");
        // A unique sub-category keeps other posts out of this feed, so row 0 is this post.
        String sub = unique("805-");
        String postId = post(user, unique("liked "), "8", sub, "image",
                file("eye.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg")).getString("objectId");
        View row = row("8", sub, "image");
        waitUntil("the count", () -> text(row, R.id.post_text_like).equals("0 Likes"));

        // Liking fills the heart, raises the count to 1 and adds a Like record carrying the user's
        // id. The second click below reverses all three and removes the record.
        row.findViewById(R.id.post_like_icon).performClick();
        waitUntil("the like", () -> heart(row) == R.drawable.heart_full && text(row, R.id.post_text_like).equals("1 Likes"));
        JSONObject where = new JSONObject().put("postId", postId);
        assertEquals(1, find("Like", where).length());
        assertEquals(user, find("Like", where).getJSONObject(0).getString("userId"));

        row.findViewById(R.id.post_like_icon).performClick();
        waitUntil("the unlike", () -> heart(row) == R.drawable.heart_empty && text(row, R.id.post_text_like).equals("0 Likes"));
        assertEquals(0, find("Like", where).length());

        // Once signed out, the heart opens ProfileActivity instead of liking.
        ParseUser.logOut();
        row.findViewById(R.id.post_like_icon).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedImageCarriesBannerThroughChooserOrWhatsApp() throws Exception {
        String user = signedInUser("Sharer");
        String sub = unique("806-");
        String postId = pngPost(user, unique("shared "), sub, 306, 200);
        View row = row("8", sub, "image");
        // The row saves the post's picture under EyeMakeup, named after the post id, and the share
        // paths below wait for it.
        waitUntil("the picture saved by the row", () -> saved("EyeMakeup/" + postId + ".jpg").exists());
        JSONObject where = new JSONObject().put("postId", postId);

        row.findViewById(R.id.whatsapp).performClick();
        // With no WhatsApp package installed, the WhatsApp button only shows a toast.
        assertEquals("Whatsapp not installed", ShadowToast.getTextOfLatestToast());
        // The more-menu toggle has to be clicked before the share icon is reached.
        row.findViewById(R.id.share_more_menu).performClick();
        row.findViewById(R.id.post_share_icon).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File banner = saved(".EyeMakeup/Sent/temp.jpg");
        assertEquals(shared(banner), send.getParcelableExtra(Intent.EXTRA_STREAM));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(banner.getPath(), size);
        assertEquals(306, size.outWidth);
        // The banner keeps the picture's width of 306 and adds 80 / 2 = 40 rows, so a height of
        // 200 becomes 240.
        assertEquals(200 + 80 / 2, size.outHeight);
        // Neither the refused WhatsApp attempt nor the chooser creates a Share or WhatsApp record.
        assertEquals(0, find("Share", where).length() + find("WhatsApp", where).length());

        PackageInfo whatsappApp = new PackageInfo();
        whatsappApp.packageName = "com.whatsapp";
        whatsappApp.applicationInfo = new ApplicationInfo();
        whatsappApp.applicationInfo.packageName = "com.whatsapp";
        // Installing a package named com.whatsapp in the shadow package manager makes the WhatsApp
        // button send straight to it.
        shadowOf(feed.getPackageManager()).installPackage(whatsappApp);
        row.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = next();
        waitUntil("the WhatsApp count", () -> text(row, R.id.post_text_whatsapp).equals("1 Share"));
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(shared(banner), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(user, find("WhatsApp", where).getJSONObject(0).getString("userId"));
        // A second WhatsApp share by the same user still starts the app. After two seconds of
        // idling, a single record remains.
        row.findViewById(R.id.whatsapp).performClick();
        next();
        idle(2000);
        assertEquals(1, find("WhatsApp", where).length());
    }

    @Test
    public void gifDownloadsOnceThenPlaysFromStorage() throws Exception {
        String user = signedInUser("Gif Author");
        String sub = unique("902-");
        JSONObject post = post(user, unique("gif "), "9", sub, "gif",
                file("still.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg"));
        byte[] gif = TestImages.image(20, 10, "gif");
        String postId = post.getString("objectId");
        // The post's file is swapped for a 20 by 10 gif, so the download must fetch exactly these
        // bytes, which the saved copy is compared against.
        call("PUT", "/classes/Photo/" + postId, new JSONObject().put("file", file("anim.gif", gif, "image/gif")),
                "application/json");
        View row = row("9", sub, "gif");
        assertEquals(View.VISIBLE, row.findViewById(R.id.gif_download).getVisibility());

        // Downloading stores the gif under EyeMakeup as the post id plus .gif. It swaps the
        // download button for play and opens the file with ACTION_VIEW on its content Uri.
        row.findViewById(R.id.gif_download).performClick();
        waitUntil("the download", () -> row.findViewById(R.id.gif_play).getVisibility() == View.VISIBLE);
        File local = saved("EyeMakeup/" + postId + ".gif");
        assertArrayEquals(gif, Files.readAllBytes(local.toPath()));
        assertEquals(View.GONE, row.findViewById(R.id.gif_download).getVisibility());
        Intent view = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shared(local), view.getData());

        // Play reuses the stored file: it views the same Uri and leaves the progress bar hidden.
        row.findViewById(R.id.gif_play).performClick();
        Intent again = shadowOf(feed).getNextStartedActivity();
        assertEquals(shared(local), again.getData());
        assertEquals(View.GONE, row.findViewById(R.id.file_download_progress).getVisibility());
    }

    @Test
    public void gifThatCannotBeStoredOffersTheDownloadAgain() throws Exception {
        String user = signedInUser("Blocked Gif Author");
        String sub = unique("903-");
        String postId = post(user, unique("blocked gif "), "9", sub, "gif",
                file("still.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg")).getString("objectId");
        call("PUT", "/classes/Photo/" + postId, new JSONObject().put("file",
                file("blocked.gif", TestImages.image(20, 10, "gif"), "image/gif")), "application/json");
        View row = row("9", sub, "gif");
        // A directory at the gif's target path makes storing the download fail.
        assertTrue(saved("EyeMakeup/" + postId + ".gif").mkdirs()); // a folder where the file should go

        row.findViewById(R.id.gif_download).performClick();
        // The progress bar shows while the download runs. After the failure the download button is
        // back, the bar is hidden, nothing remains at the path and no viewer is started.
        assertEquals(View.VISIBLE, row.findViewById(R.id.file_download_progress).getVisibility());
        waitUntil("the failed download", () -> row.findViewById(R.id.gif_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.file_download_progress).getVisibility());
        assertFalse(saved("EyeMakeup/" + postId + ".gif").exists());
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void recycledRowShowsOnlyItsOwnPost() throws Exception {
        String user = signedInUser("Recycler");
        // The text post starts with an empty caption and no file. The PUT then gives it unique
        // content and background colour 3.
        JSONObject text = post(user, "", "9", "901", "text", null);
        call("PUT", "/classes/Photo/" + text.getString("objectId"), new JSONObject()
                .put("content", unique("a text post ")).put("contentBgColor", "3"), "application/json");
        String imageId = post(user, unique("recycled "), "8", "802", "image",
                file("eye.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg")).getString("objectId");
        UserOwnAcivity myPosts = Robolectric.buildActivity(UserOwnAcivity.class).setup().get();
        RecyclerView own = myPosts.findViewById(R.id.rv);
        waitUntil("my posts", () -> own.getAdapter().getItemCount() == 2 && own.getChildCount() > 0);
        RecyclerView.Adapter adapter = own.getAdapter();
        // One holder, created for position 1's view type, is bound in turn to both posts, as
        // RecyclerView does when it recycles a row.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(own, adapter.getItemViewType(1));
        View zoom = holder.itemView.findViewById(R.id.image_zoom);
        ImageView picture = holder.itemView.findViewById(R.id.item_image_img);

        adapter.bindViewHolder(holder, 1);
        // Bound to the text post, the zoom control is hidden; bound to the image post, it is
        // shown.
        assertEquals(View.GONE, zoom.getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Rebinds to the text post while the image post's picture is still being saved. Once that
        // file exists and half a second has passed, the holder's picture must still hold no
        // bitmap.
        adapter.bindViewHolder(holder, 1);
        waitUntil("the picture saved by the image row", () -> saved("EyeMakeup/" + imageId + ".jpg").exists());
        idle(500);
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void zoomNeedsSavedPictureThenShowsIt() throws Exception {
        String user = signedInUser("Zoomer");
        String sub = unique("807-");
        String postId = pngPost(user, unique("zoom "), sub, 40, 30);
        View row = row("8", sub, "image");
        File picture = saved("EyeMakeup/" + postId + ".jpg");
        waitUntil("the picture saved by the row", picture::exists);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        // With the saved picture deleted, tapping zoom only shows a toast. Writing the same bytes
        // back lets the next tap open ImageViewActivity with the file's content Uri.
        assertTrue(picture.delete());
        tap(row.findViewById(R.id.image_zoom));
        assertEquals("Download Image First, Then Share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feed).getNextStartedActivity());

        Files.write(picture.toPath(), bytes);
        tap(row.findViewById(R.id.image_zoom));
        Intent zoom = shadowOf(feed).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(shared(picture), zoom.getParcelableExtra("imageUri"));
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, zoom).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.zoom_image)).getDrawable());
    }

    @Test
    public void reportFromMoreMenuIsStored() throws Exception {
        String user = signedInUser("Reporter");
        String sub = unique("808-");
        String postId = post(user, unique("report "), "8", sub, "image",
                file("eye.jpg", TestImages.image(40, 30, "jpg"), "image/jpeg")).getString("objectId");
        View row = row("8", sub, "image");
        // Opens My posts from the feed's menu, waits for it to load, then backs out and destroys
        // it. The report below therefore runs on a feed that has been left and returned to.
        shadowOf(feed).clickMenuItem(R.id.use_post);
        ActivityController<UserOwnAcivity> myPosts = Robolectric.buildActivity(UserOwnAcivity.class,
                shadowOf(feed).getNextStartedActivity()).setup();
        RecyclerView own = myPosts.get().findViewById(R.id.rv);
        waitUntil("my posts", () -> own.getAdapter().getItemCount() > 0 && own.getChildCount() > 0);
        myPosts.get().onBackPressed();
        myPosts.pause().stop().destroy();

        View report = row.findViewById(R.id.post_report_icon);
        // The report icon stays hidden until the more menu is opened.
        assertFalse(report.isShown());
        row.findViewById(R.id.share_more_menu).performClick();
        assertTrue(report.isShown());
        report.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's context wraps the feed activity itself.
        assertSame(feed, ((ContextWrapper) dialog.getContext()).getBaseContext());
        dialog.findViewById(R.id.report_ok).performClick();
        assertEquals(feed.getString(R.string.crash_reporting), ShadowToast.getTextOfLatestToast());
        assertTrue(!dialog.isShowing());
        JSONObject where = new JSONObject().put("postId", postId);
        waitUntil("the report", () -> {
            // Exceptions from find are rethrown as AssertionError, so the wait fails with them.
            try {
                return find("Report", where).length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(user, find("Report", where).getJSONObject(0).getString("userId"));
    }
}
