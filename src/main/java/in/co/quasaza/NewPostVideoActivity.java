/*
 * Lets a logged-in user pick a video, shows a frame of it as a preview, and hands it to a
 * background upload fragment. The chosen or shared file's Uri is kept in mFileUri and sent to
 * NewPostUploadVideoTaskFragment.resizeBitmap twice, once per size. Each result comes back through
 * onBitmapResized, which fills one of two bitmap slots. Submitting is allowed only once both slots
 * are filled, and the upload's outcome returns through onPostUploaded. onDestroy gives both
 * bitmaps back to the task fragment so that onCreate can restore them when it finds the same
 * fragment again by tag.
 */
package in.co.quasaza;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.parse.ParseUser;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class NewPostVideoActivity extends BaseActivity implements NewPostUploadVideoTaskFragment.TaskCallbacks,AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "NewPostVideoActivity";
    /**
     * Requested permissions, listed under the camera name but holding only external-storage read
     * access.
     */
    private static final String[] cameraPerms = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static final int RC_CAMERA_PERMISSIONS = 102;
    private static final int TC_PICK_FROM_OTHER_IMAGE = 100;
    private static final int TC_PICK_IMAGE = 101;
    public static final String TAG_TASK_FRAGMENT = "NewPostUploadGifTaskFragment";
    /**
     * These two sizes are also used as keys: onBitmapResized compares its mMaxDimension argument
     * with them to decide which slot a result fills.
     */
    private static final int THUMBNAIL_MAX_DIMENSION = 640;
    private static final int FULL_SIZE_MAX_DIMENSION = 1280;
    /**
     * Each instance of the activity sets these three fields for its own views.
     */
    LinearLayout category_holder;
    CategoryAdapter categoryAdapter;
    public Button mSubmitButton;
    List<String> all_accounts;
    ArrayAdapter<String> emailsAdapter;
    ImageView share_closeImage;
    Dialog share_dialog;
    private Bitmap mThumbnail;
    private ImageView mImageView;
    private String postCategory = null;
    /**
     * Uri of the video to upload: a fresh cache file before picking, then the picked or shared
     * content Uri.
     */
    private Uri mFileUri;
    private Animation animation;
    /**
     * Starts true, but onStart always closes the panel, so it is false once the screen is visible.
     */
    private boolean category_holder_open = true;
    private NewPostUploadVideoTaskFragment mTaskFragment;
    private String play_email;
    private EditText your_name;
    public ListView lv;
    /**
     * Set only when the launching intent carries a shared stream, such as a video shared from
     * another app.
     */
    Uri receivingImageUri = null;
    private Spinner emailSpinner;
    private Button confirm_email;
    private Photo photo;
    private Bitmap mResizedBitmap;

    /**
     * Builds the category grid, attaches or reuses the upload fragment, starts processing any
     * shared video, restores earlier bitmaps, and sends anonymous users to ProfileActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        photo = new Photo();
        BaseActivity.setUpCategoriesNewPost();

        lv = findViewById(android.R.id.list);
        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setOnItemClickListener(this);
        int spacing = (int) getResources().getDimension(R.dimen.spacing);
        int itemsPerRow = getResources().getInteger(R.integer.apps_per_row);
        MultiItemRowListAdapter wrapperAdapter = new MultiItemRowListAdapter(this, categoryAdapter, itemsPerRow, spacing);
        lv.setAdapter(wrapperAdapter);

        // Check for existing TaskFragment.
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager returns the same fragment under
        // this tag, so a new one is added only on first launch.
        mTaskFragment = (NewPostUploadVideoTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new NewPostUploadVideoTaskFragment();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
        mImageView = findViewById(R.id.new_post_picture);
        if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
            receivingImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        // A shared video is sent through both sizes straight away, so the preview appears without
        // a manual pick.
        if (getIntent().hasExtra(Intent.EXTRA_STREAM) || receivingImageUri != null) {
            mFileUri = receivingImageUri;
            mTaskFragment.resizeBitmap(receivingImageUri, THUMBNAIL_MAX_DIMENSION);
            mTaskFragment.resizeBitmap(receivingImageUri, FULL_SIZE_MAX_DIMENSION);
        }
        category_holder = findViewById(R.id.category_holder);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });
        // These bitmaps are non-null only if onDestroy stored them on an earlier instance of this
        // activity.
        Bitmap selectedBitmap = mTaskFragment.getSelectedBitmap();
        Bitmap thumbnail = mTaskFragment.getThumbnail();
        if (selectedBitmap != null) {
            mImageView.setImageBitmap(selectedBitmap);
            mResizedBitmap = selectedBitmap;
        }
        if (thumbnail != null) {
            mThumbnail = thumbnail;
        }
        // The picked file comes back with them, for the upload.
        if (savedInstanceState != null) {
            mFileUri = savedInstanceState.getParcelable("fileUri");
        }
        // A user with no objectId has not signed up yet; ProfileActivity is started with the extra
        // "image", but this activity stays open underneath.
        if (ParseUser.getCurrentUser().getObjectId() == null) {
            Intent loginIntent = new Intent(this, ProfileActivity.class);
            loginIntent.putExtra(Intent.EXTRA_TEXT, "image");
            startActivity(loginIntent);
        }
        mSubmitButton = findViewById(R.id.new_post_submit);
    }

    // Sends the picked video to the upload task, or asks the user to log in first.
    private void save_post() {
        if (ParseUser.getCurrentUser().getObjectId() == null) {
            Intent loginIntent = new Intent(this, ProfileActivity.class);
            loginIntent.putExtra(Intent.EXTRA_TEXT, "image");
            startActivity(loginIntent);
        } else {
            EditText descriptionText = findViewById(R.id.new_post_text);
            // Both sizes must have arrived through onBitmapResized; either one missing blocks the
            // upload.
            if (mResizedBitmap == null || mThumbnail == null) {
                Toast.makeText(NewPostVideoActivity.this, "Select an video first.", Toast.LENGTH_SHORT).show();
            }
            else {
                // The category is set to "9" here on every submit, so whatever onItemClick chose
                // is replaced and the null branch below is never taken.
                postCategory = "9";
                if (postCategory == null) {
                    Toast.makeText(NewPostVideoActivity.this, "Choose A Category", Toast.LENGTH_SHORT).show();
                } else {
                    String postText = descriptionText.getText().toString();
                    // The progress dialog and the disabled button stay until onPostUploaded runs,
                    // which stops the same post from being sent twice.
                    showProgressDialog(getString(R.string.post_upload_progress_message));
                    mSubmitButton.setEnabled(false);
                    // The file name passed is the last path segment of mFileUri; for a content Uri
                    // that is the provider's final segment, not always a real file name.
                    mTaskFragment.uploadPost(mResizedBitmap, "", mThumbnail, "", mFileUri.getLastPathSegment(), postText, postCategory, mFileUri);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_post_new_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post_new: {
                save_post();
                break;
            }

        }

        // The action item falls through to super as well, so the result is whatever the base class
        // returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the category panel, its list and the submit button together, and changes the title to
     * the category prompt.
     */
    private void categoryFlyIn() {
        category_holder_open = true;
        category_holder.setVisibility(View.VISIBLE);
        lv.setVisibility(View.VISIBLE);
        mSubmitButton.setVisibility(View.VISIBLE);
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_show);
        category_holder.startAnimation(animation);
        setTitle(getString(R.string.title_choose_category_main));
    }

    /**
     * Hides the panel, list and submit button together. The hide animation is started just before
     * the view is set to GONE.
     */
    private void categoryFlyOut() {
        category_holder_open = false;
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_hide);
        category_holder.startAnimation(animation);
        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.GONE);
        setTitle(getString(R.string.title_activity_new_post));
    }

    /**
     * Same as categoryFlyOut but with the fast animation, and it leaves the title unchanged;
     * onStart uses it.
     */
    private void categoryFlyOutFast() {
        category_holder_open = false;
        animation = AnimationUtils.loadAnimation(this, R.anim.category_holder_hide_fast);
        category_holder.startAnimation(animation);
        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
        mSubmitButton.setVisibility(View.GONE);
    }

    /**
     * While the category panel is open, Back closes the panel instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (category_holder_open) {
            categoryFlyOut();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Turns off the enter transition and closes the category panel every time the activity starts,
     * including after returning from the picker.
     */
    @Override
    protected void onStart() {
        overridePendingTransition(0, 0);
        categoryFlyOutFast();
        super.onStart();
    }

    /**
     * Clears the selection marker in every visible row, then toggles the marker on the clicked
     * cell. Because the loop has just hidden it, the clicked cell always ends up marked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (categoryAdapter != null) {
            // Each list row is a LinearLayout of RelativeLayout cells, so the cell's grandparent
            // is the ListView itself.
            ViewGroup lv = (ListView) v.getParent().getParent();

            for (int i = 0; i < lv.getChildCount(); i++) {
                LinearLayout ll = (LinearLayout) lv.getChildAt(i);
                for (int j = 0; j < ll.getChildCount(); j++) {
                    if (ll.getChildAt(j).findViewById(R.id.categorySelected) != null) {
                        RelativeLayout cell = (RelativeLayout) ll.getChildAt(j);
                        cell.findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
                    }
                }
            }

            // The position indexes BaseActivity.POST_CREATE_CATEGORY_NAME directly, so that array
            // must follow the adapter's order.
            postCategory = BaseActivity.POST_CREATE_CATEGORY_NAME[position];
            if (v.findViewById(R.id.categorySelected).getVisibility() == View.VISIBLE) {
                v.findViewById(R.id.categorySelected).setVisibility(View.INVISIBLE);
            } else {
                v.findViewById(R.id.categorySelected).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fragment may call this from a background thread, so all UI work is posted to the main
     * thread.
     */
    @Override
    public void onPostUploaded(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The button is enabled again whatever the outcome, so after an error the user can
                // retry with the same bitmaps.
                mSubmitButton.setEnabled(true);
                dismissProgressDialog();
                if (error == null) {
                    Toast.makeText(NewPostVideoActivity.this, "Post created!", Toast.LENGTH_SHORT).show();
                    Intent newPostIntent = new Intent(NewPostVideoActivity.this, UserOwnAcivity.class);
                    startActivity(newPostIntent);
                    finish();
                } else {
                    Toast.makeText(NewPostVideoActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates a new random file name in the external cache as mFileUri, then opens a chooser for
     * any content type.
     */
    private void showImagePicker() {
        File file = new File(getExternalCacheDir(), UUID.randomUUID().toString());
        mFileUri = Uri.fromFile(file);

        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.setType("*/*");
        Intent chooserIntent = Intent.createChooser(imageIntent, getString(R.string.picture_chooser_title));
        startActivityForResult(chooserIntent, TC_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TC_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // Check if this was a camera request or a gallery request
            boolean isCamera = true;
            // With no result intent, isCamera stays true and mFileUri keeps the cache-file Uri
            // from showImagePicker. A gallery result usually has a null action, which makes
            // isCamera false and takes the content Uri from data.
            if (data != null) {
                String action = data.getAction();
                isCamera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
            }
            if (!isCamera) {
                mFileUri = data.getData();
            }
            Log.d(TAG, "Received file uri: " + mFileUri.getPath());
            mTaskFragment.resizeBitmap(mFileUri, THUMBNAIL_MAX_DIMENSION);
            mTaskFragment.resizeBitmap(mFileUri, FULL_SIZE_MAX_DIMENSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", mFileUri);
    }

    /**
     * Hands the current bitmaps to the task fragment, so onCreate can read them back through
     * getSelectedBitmap and getThumbnail.
     */
    @Override
    public void onDestroy() {
        if (mResizedBitmap != null) {
            mTaskFragment.setSelectedBitmap(mResizedBitmap);
        }
        if (mThumbnail != null) {
            mTaskFragment.setThumbnail(mThumbnail);
        }
        super.onDestroy();
    }

    /**
     * The bitmap stored is always a frame read from mFileUri on the calling thread, not the
     * resizedBitmap argument. For example, a 640 callback fills mThumbnail, and a 1280 callback
     * fills mResizedBitmap and the preview.
     */
    @Override
    public void onBitmapResized(Bitmap resizedBitmap, int mMaxDimension) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Reads from mFileUri as it is now, so a new pick made before an older callback arrives
        // makes that callback use the new video. A file that is no video gives no frame.
        Bitmap resizeBitmap = null;
        try {
            retriever.setDataSource(this, mFileUri);
            resizeBitmap = retriever.getFrameAtTime();
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resizeBitmap == null) {
            Log.e(TAG, "Couldn't resize bitmap in background task.");
            Toast.makeText(getApplicationContext(), "Couldn't resize bitmap.", Toast.LENGTH_SHORT).show();
        } else {
            // Any other dimension value is ignored, but it still reaches the enable check below.
            if (mMaxDimension == THUMBNAIL_MAX_DIMENSION) {
                mThumbnail = resizeBitmap;
            } else if (mMaxDimension == FULL_SIZE_MAX_DIMENSION) {
                mResizedBitmap = resizeBitmap;
                mImageView.setImageBitmap(mResizedBitmap);
            }
            // Submitting is re-enabled only after both sizes are present, in whichever order they
            // arrive.
            if ((mThumbnail != null && mResizedBitmap != null)) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    /**
     * Closes the screen before the default up navigation runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Returns the Photo created in onCreate; nothing in this activity fills in its fields.
     */
    public Photo getCurrentPhoto() {
        return photo;
    }

    /**
     * Stores the text of the selected spinner item in play_email.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        play_email = parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
