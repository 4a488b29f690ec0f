/*
 * Lets a logged-in user pick a gif, shows it resized as a preview, and hands it to the
 * background upload fragment. The picked or shared Uri is kept in mFileUri and sent to
 * NewPostUploadGifTaskFragment.resizeBitmap twice, once per size; each bitmap comes back through
 * onBitmapResized. onDestroy gives both bitmaps back to the retained fragment, so onCreate can
 * restore them.
 */
package in.co.quasaza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.parse.ParseUser;

import java.io.File;
import java.util.UUID;

public class NewPostGifActivity extends BaseActivity implements NewPostUploadGifTaskFragment.TaskCallbacks, AdapterView.OnItemClickListener {
    public static final String TAG = "NewPostGifActivity";
    private static final int TC_PICK_IMAGE = 101;
    public static final String TAG_TASK_FRAGMENT = "NewPostUploadGifTaskFragment";
    /**
     * Also the keys that onBitmapResized compares with to decide which slot a result fills.
     */
    private static final int THUMBNAIL_MAX_DIMENSION = 640;
    private static final int FULL_SIZE_MAX_DIMENSION = 1280;
    LinearLayout category_holder;
    CategoryAdapter categoryAdapter;
    public Button mSubmitButton;
    private Bitmap mThumbnail;
    private Bitmap mResizedBitmap;
    private ImageView mImageView;
    private String postCategory = null;
    /**
     * Uri of the gif to upload: a fresh cache file before picking, then the picked or shared Uri.
     */
    private Uri mFileUri;
    private Animation animation;
    private boolean category_holder_open = true;
    private NewPostUploadGifTaskFragment mTaskFragment;
    public ListView lv;
    /**
     * Set only when the launching intent carries a shared stream.
     */
    Uri receivingImageUri = null;
    private Photo photo;

    /**
     * Builds the category grid, attaches or reuses the upload fragment, starts resizing any shared
     * gif, restores earlier bitmaps, and sends anonymous users to ProfileActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post_gif);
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

        // A recreated activity finds the retained fragment under its tag.
        FragmentManager fm = getSupportFragmentManager();
        mTaskFragment = (NewPostUploadGifTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);
        if (mTaskFragment == null) {
            mTaskFragment = new NewPostUploadGifTaskFragment();
            fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
        }
        mImageView = findViewById(R.id.new_post_picture);
        if (getIntent().hasExtra(Intent.EXTRA_STREAM)) {
            receivingImageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }
        // A shared gif is sent through both sizes straight away.
        if (receivingImageUri != null) {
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
        // Non-null only if onDestroy stored them on an earlier instance of this activity.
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
        if (ParseUser.getCurrentUser().getObjectId() == null) {
            Intent loginIntent = new Intent(this, ProfileActivity.class);
            loginIntent.putExtra(Intent.EXTRA_TEXT, "image");
            startActivity(loginIntent);
        }
        mSubmitButton = findViewById(R.id.new_post_submit);
    }

    // Sends the picked gif to the upload task, or asks the user to log in first.
    private void save_post() {
        if (ParseUser.getCurrentUser().getObjectId() == null) {
            Intent loginIntent = new Intent(this, ProfileActivity.class);
            loginIntent.putExtra(Intent.EXTRA_TEXT, "image");
            startActivity(loginIntent);
        } else {
            EditText descriptionText = findViewById(R.id.new_post_text);
            if (mResizedBitmap == null || mThumbnail == null) {
                Toast.makeText(NewPostGifActivity.this, "Select a gif first.", Toast.LENGTH_SHORT).show();
            } else {
                postCategory = "9";
                String postText = descriptionText.getText().toString();
                // The dialog and the disabled button stay until onPostUploaded runs.
                showProgressDialog(getString(R.string.post_upload_progress_message));
                mSubmitButton.setEnabled(false);
                mTaskFragment.uploadPost(mResizedBitmap, "", mThumbnail, "", mFileUri.getLastPathSegment(), postText, postCategory, mFileUri);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the panel, list and submit button together and restores the title.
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
     * Same as categoryFlyOut but with the fast animation and without the title; onStart uses it.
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

    @Override
    protected void onStart() {
        overridePendingTransition(0, 0);
        categoryFlyOutFast();
        super.onStart();
    }

    /**
     * Clears the selection mark in every visible row, then marks the clicked cell.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (categoryAdapter != null) {
            // Each list row is a LinearLayout of RelativeLayout cells.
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
            postCategory = BaseActivity.POST_CREATE_CATEGORY_NAME[position];
            v.findViewById(R.id.categorySelected).setVisibility(View.VISIBLE);
        }
    }

    /**
     * May be called from a background thread, so the UI work is posted to the main thread.
     */
    @Override
    public void onPostUploaded(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubmitButton.setEnabled(true);
                dismissProgressDialog();
                if (error == null) {
                    Toast.makeText(NewPostGifActivity.this, "Post created!", Toast.LENGTH_SHORT).show();
                    Intent newPostIntent = new Intent(NewPostGifActivity.this, UserOwnAcivity.class);
                    startActivity(newPostIntent);
                    finish();
                } else {
                    Toast.makeText(NewPostGifActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sets a fresh cache-file Uri as mFileUri, then opens a chooser for gifs.
     */
    private void showImagePicker() {
        File file = new File(getExternalCacheDir(), UUID.randomUUID().toString());
        mFileUri = Uri.fromFile(file);

        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.setType("image/gif");
        Intent chooserIntent = Intent.createChooser(imageIntent, getString(R.string.picture_chooser_title));
        startActivityForResult(chooserIntent, TC_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TC_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            // A gallery result carries the content Uri; a camera result keeps the cache-file Uri.
            boolean isCamera = true;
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
     * Hands the current bitmaps to the retained fragment for the next instance.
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
     * A 640 result fills mThumbnail, a 1280 result fills mResizedBitmap and the preview.
     */
    @Override
    public void onBitmapResized(Bitmap resizedBitmap, int mMaxDimension) {
        if (resizedBitmap == null) {
            Log.e(TAG, "Couldn't resize bitmap in background task.");
            Toast.makeText(getApplicationContext(), "Couldn't resize bitmap.", Toast.LENGTH_SHORT).show();
        } else {
            if (mMaxDimension == THUMBNAIL_MAX_DIMENSION) {
                mThumbnail = resizedBitmap;
            } else if (mMaxDimension == FULL_SIZE_MAX_DIMENSION) {
                mResizedBitmap = resizedBitmap;
                mImageView.setImageBitmap(mResizedBitmap);
            }
            if (mThumbnail != null && mResizedBitmap != null) {
                mSubmitButton.setEnabled(true);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * The Photo the upload fragment fills in and saves.
     */
    public Photo getCurrentPhoto() {
        return photo;
    }
}
