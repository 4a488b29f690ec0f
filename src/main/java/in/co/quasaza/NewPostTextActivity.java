/*
 * Lets a signed-in user write a text post of at least 50 characters, preview it on a swipeable
 * coloured background, and hand it to NewPostUploadTextTaskFragment for upload. onCreate wires the
 * toolbar, the category grid, the upload fragment found or added by tag, and the preview's touch
 * listener. The post menu action first swaps the editor for the preview; pressed again while the
 * preview shows, it runs save_post. save_post disables the submit button and calls uploadPost, and
 * onPostUploaded later re-enables it and either opens the user's own posts or shows the error.
 * Back and Up both return from the preview to the editor before leaving.
 */
package in.co.quasaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;

public class NewPostTextActivity extends BaseActivity implements
		NewPostUploadTextTaskFragment.TaskCallbacks,AdapterView.OnItemClickListener {

	public static final String TAG = "NewPostTextActivity";
	/**
	 * Must stay equal to the tag used when adding the fragment, or a recreated activity would add
	 * a second upload fragment instead of finding the first.
	 */
	public static final String TAG_TASK_FRAGMENT = "newPostUploadTextTaskFragment";
	private NewPostUploadTextTaskFragment mTaskFragment;

	public Button mSubmitButton;
	CategoryAdapter categoryAdapter = null;

	LinearLayout category_holder;

	/**
	 * Set by onItemClick from POST_CREATE_CATEGORY_NAME, but save_post assigns "9" just before
	 * uploading, so that is the value uploadPost receives.
	 */
	private String postCategory = null;
	/**
	 * Starts true, but onStart runs categoryFlyOutFast, which clears it. onSupportNavigateUp reads
	 * it to decide whether Up closes the grid.
	 */
	private boolean category_holder_open = true;
    private Animation animation;
	String receiving_text = null;
	EditText descriptionText;
    public ListView lv;
    /**
     * Always the decimal string of text_bg_color_code, which the swipe handler keeps in the range
     * 1 to 15. The string goes to setTextViewBg and is sent with the post.
     */
    String text_bg_color = "1";
	int text_bg_color_code = 1;
	ScrollView new_post_text_container;
	TextView new_post_text_view;
	ImageView swipe_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_post_text);

		// Text shared in through EXTRA_TEXT prefills the editor further down, after
		// descriptionText is looked up.
		if (getIntent().hasExtra(Intent.EXTRA_TEXT))
			receiving_text = getIntent().getExtras().getString(
					Intent.EXTRA_TEXT);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		BaseActivity.setUpCategoriesNewPost();
		photo = new Photo();

        lv = findViewById(android.R.id.list);
        categoryAdapter = new CategoryAdapter(this);
        categoryAdapter.setOnItemClickListener(this);

        // onItemClick casts a cell's grandparent to ListView and each ListView child to
        // LinearLayout, so it depends on the wrapper adapter building rows that way.
        int spacingPixelSize = (int)getResources().getDimension(R.dimen.spacing);
        int numColumns = getResources().getInteger(R.integer.apps_per_row);

        MultiItemRowListAdapter wrapperAdapter = new MultiItemRowListAdapter(this, categoryAdapter, numColumns, spacingPixelSize);
        lv.setAdapter(wrapperAdapter);

		// Reuse the retained upload fragment if it already exists
		FragmentManager fm = getSupportFragmentManager();
		mTaskFragment = (NewPostUploadTextTaskFragment) fm.findFragmentByTag(TAG_TASK_FRAGMENT);

		if (mTaskFragment == null) {
			mTaskFragment = new NewPostUploadTextTaskFragment();
			fm.beginTransaction().add(mTaskFragment, TAG_TASK_FRAGMENT).commit();
		}

		category_holder = findViewById(R.id.category_holder);
		descriptionText = findViewById(R.id.new_post_text);

		if (receiving_text != null) {
			descriptionText.setText(receiving_text);
		}

		new_post_text_container = findViewById(R.id.new_post_text_container);
		new_post_text_view = findViewById(R.id.new_post_text_view);
		swipe_image = findViewById(R.id.swipe_image);

		// One-element arrays let the anonymous listener keep the touch start and end x between
		// events, since captured locals must be effectively final.
		final float[] x1 = new float[1], x2 = new float[1];

		// Swiping over the preview cycles through the 15 text backgrounds
		new_post_text_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						x1[0] = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						x2[0] = event.getX();

						// A leftward swipe (end x smaller) steps forward, 15 wrapping to 1; a
						// rightward swipe steps back, 1 wrapping to 15. A tap with equal x changes
						// nothing.
						if (x1[0] > x2[0]) {

							if (text_bg_color_code==15){
								text_bg_color_code = 1;
							}else{
								text_bg_color_code = text_bg_color_code + 1;
							}

							text_bg_color = String.valueOf(text_bg_color_code);
							setTextViewBg(NewPostTextActivity.this, new_post_text_view, text_bg_color);
						} else if (x2[0] > x1[0]) {
							if (text_bg_color_code==1){
								text_bg_color_code = 15;
							}else{
								text_bg_color_code = text_bg_color_code - 1;
							}

							text_bg_color = String.valueOf(text_bg_color_code);
							setTextViewBg(NewPostTextActivity.this, new_post_text_view, text_bg_color);
						}
						break;
					default:
						// Returning true for ACTION_DOWN is what makes the matching ACTION_UP
						// reach this listener; other actions are left unconsumed.
						return false;
				}
				return true;
			}
		});

		final ParseUser userCheck = ParseUser.getCurrentUser();
		// An object id of null is taken as not signed in, so ProfileActivity is started on top;
		// this screen stays underneath.
		if (userCheck.getObjectId() == null) {
			Intent i = new Intent(this, ProfileActivity.class);
			i.putExtra(Intent.EXTRA_TEXT, "image");
			startActivity(i);
		}

		mSubmitButton = findViewById(R.id.new_post_submit);

		System.out.println("tagging userId 1 " + userCheck.getObjectId());
	}

	private void save_post() {

		final ParseUser userCheck = ParseUser.getCurrentUser();
		if (userCheck.getObjectId() == null) {
			Intent i = new Intent(this, ProfileActivity.class);
			i.putExtra(Intent.EXTRA_TEXT, "image");
			startActivity(i);
		} else {

			final String postText = descriptionText.getText().toString();

			// The empty case shows an inline field error. Otherwise 49 characters are rejected
			// with a toast and 50 pass.
			if (TextUtils.isEmpty(postText)) {
				descriptionText
						.setError(getString(R.string.error_required_field));
			} else if(postText.length() < 50) {
                Toast.makeText(this, "Please enter atleast 50 characters",
                        Toast.LENGTH_SHORT).show();
            } else
			{

                postCategory = "9";

				if (postCategory == null) {
					Toast.makeText(this, "Choose A Category", Toast.LENGTH_SHORT)
							.show();
				} else {

					// The disabled button and the progress dialog stay until onPostUploaded runs,
					// which stops a second submit while one is in flight.
					showProgressDialog(getString(R.string.post_upload_progress_message));
					// Disable all UI components
					mSubmitButton.setEnabled(false);

					// Call background operation
					mTaskFragment.uploadPost(postText, postCategory, text_bg_color);
				}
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
		case R.id.action_post_new:
			// The first press checks the length and switches to the preview; the else branch saves
			// only once the preview is already visible.
			if (new_post_text_view.getVisibility() == View.GONE) {
			
			final String postText = descriptionText.getText().toString();


                if(postText.length() < 50) {
                    Toast.makeText(this, "Please enter atleast 50 characters",
                            Toast.LENGTH_SHORT).show();
                    // Returning false leaves the editor showing, so the user can keep typing.
                    return false;
                }

				// The preview gets a copy of the text; save_post still reads descriptionText, so
				// the editor's content is what is uploaded.
				new_post_text_container.setVisibility(View.GONE);
				new_post_text_view.setText(postText);
				new_post_text_view.setVisibility(View.VISIBLE);

				final Animation swipe_right = AnimationUtils.loadAnimation(this, R.anim.swipe_right);
				final Animation swipe_left = AnimationUtils.loadAnimation(this, R.anim.swipe_left);

				// Chaining swipe_left from the end of swipe_right plays a one-time right-then-left
				// hint each time the preview opens.
				swipe_right.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
                        swipe_image.startAnimation(swipe_left);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

				swipe_image.startAnimation(swipe_right);

			}else{
				save_post();
			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void categoryFlyIn() {
		category_holder_open = true;
        category_holder.setVisibility(View.VISIBLE);
        lv.setVisibility(View.VISIBLE);
        mSubmitButton.setVisibility(View.VISIBLE);

        animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_show);
		category_holder.startAnimation(animation);

		setTitle(getString(R.string.title_choose_category_main));
	}

	private void categoryFlyOut() {
		category_holder_open = false;

		animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_hide);
		category_holder.startAnimation(animation);

        category_holder.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
		mSubmitButton.setVisibility(View.GONE);

		setTitle(getString(R.string.title_activity_new_post));
	}

	/**
	 * Same as categoryFlyOut but with the fast hide animation and no title change. onStart uses it
	 * so each start begins with the grid hidden.
	 */
	private void categoryFlyOutFast() {
		category_holder_open = false;

		animation = AnimationUtils.loadAnimation(this,
				R.anim.category_holder_hide_fast);
		category_holder.startAnimation(animation);

        category_holder.setVisibility(View.GONE);
        lv.setVisibility(View.GONE);
		mSubmitButton.setVisibility(View.GONE);

	}

	@Override
	public void onBackPressed() {
		// Back from the preview returns to the editor with the text kept; only from the editor
		// does it leave the activity.
		if (new_post_text_view.getVisibility() == View.VISIBLE) {
			new_post_text_view.setVisibility(View.GONE);
			new_post_text_container.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onStart() {
		// Zero animation resources turn off the activity transition.
		overridePendingTransition(0, 0);
		categoryFlyOutFast();
		super.onStart();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

		if (categoryAdapter != null) {
			// Only the rows currently shown are children of the ListView, so the loop clears the
			// marker in visible cells only.
			ListView parent = (ListView) view.getParent().getParent();

			for (int i = 0; i < parent.getChildCount(); i++) {
				LinearLayout row = (LinearLayout) parent.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j).findViewById(R.id.categorySelected) != null) {
						RelativeLayout cell = (RelativeLayout) row.getChildAt(j);
						cell.findViewById(R.id.categorySelected).setVisibility(
								View.INVISIBLE);
					}

				}
			}

			// position indexes POST_CREATE_CATEGORY_NAME directly, so the grid's order must match
			// that array.
			postCategory = POST_CREATE_CATEGORY_NAME[position];

			// The loop above has just hidden the marker in every visible cell, including this one,
			// so this branch normally makes it visible.
			if (view.findViewById(R.id.categorySelected).getVisibility() == View.VISIBLE) {
				view.findViewById(R.id.categorySelected).setVisibility(
						View.INVISIBLE);
			} else {
				view.findViewById(R.id.categorySelected).setVisibility(
						View.VISIBLE);
			}
		}
	}


	private Photo photo;

	@Override
	public void onPostUploaded(final String error) {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
                // Enable all UI components
				mSubmitButton.setEnabled(true);

                dismissProgressDialog();

				if (error == null) {
					Toast.makeText(NewPostTextActivity.this, "Post created!", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(NewPostTextActivity.this, UserOwnAcivity.class);
                    startActivity(i);
                    // finish removes this screen, so Back from the user's posts does not return to
                    // a sent form.
                    finish();
				} else {
					// On failure the screen stays, with the button enabled, so the user can retry.
					Toast.makeText(NewPostTextActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public Photo getCurrentPhoto() {
		return photo;
	}


	@Override
	public boolean onSupportNavigateUp() {
		// Up closes the category grid first, then leaves the preview, and only then finishes.
		if (category_holder_open) {
			categoryFlyOut();
		} else if (new_post_text_view.getVisibility() == View.VISIBLE) {
			new_post_text_view.setVisibility(View.GONE);
			new_post_text_container.setVisibility(View.VISIBLE);
		}
		else
		{
			finish();
		}

		return super.onSupportNavigateUp();
	}
}
