/*
 * Uploads a text post in the background for the text-post screen and reports the outcome to the
 * attached Activity through TaskCallbacks.onPostUploaded. uploadPost starts UploadPostTask. That
 * task fills the host Activity's current Photo with the content, category, background colour,
 * language and current user, then saves it asynchronously. The fragment is retained across
 * configuration changes, and onAttach and onDetach point mCallbacks at whichever Activity is
 * attached.
 */
package in.co.quasaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * A {@link Fragment} that uploads a text post, in an
 * {@link AsyncTask}. The Activity and Fragment must be attached, related by an
 * event.
 *
 */
public class NewPostUploadTextTaskFragment extends Fragment {

	private static final String TAG = "NewPostTextTaskFragment";

	/**
	 * Set in onAttach and cleared in onDetach, so the save result reaches the Activity attached
	 * when it arrives.
	 */
	private TaskCallbacks mCallbacks;
	private Bitmap selectedBitmap;
	private Bitmap thumbnail;
	/**
	 * Application context for the error string. Unlike mCallbacks, it is not cleared on detach.
	 */
	private Context mApplicationContext;

	/**
	 * Callback interface through which the fragment will report the task's
	 * progress and results back to the Activity.
	 */
	public interface TaskCallbacks {
		void onPostUploaded(String errorMessage);
	}

	public static NewPostUploadTextTaskFragment newInstance() {
		return new NewPostUploadTextTaskFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retain this Fragment across configuration changes in the host
		// Activity.
		setRetainInstance(true);
	}

	/**
	 * Hold a reference to the parent Activity so we can report the task's
	 * current progress and results. The Android framework will pass us a
	 * reference to the newly created Activity after each configuration change.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails at attach time, so later callback calls can rely on the cast.
		if (!(context instanceof TaskCallbacks)) {
			throw new RuntimeException(context.toString() + " must implement TaskCallbacks");
		}
		mCallbacks = (TaskCallbacks) context;
		mApplicationContext = context.getApplicationContext();
	}

	/**
	 * Set the callback to null so we don't accidentally leak the Activity
	 * instance.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	/**
	 * Start the background task to upload our final text.
	 */
	public void uploadPost(String editTextPhoto, String categoryNumber, String bgColor) {
		// categoryNumber must parse as an integer, and bgColor is stored as given on the Photo.
		UploadPostTask uploadTask = new UploadPostTask(editTextPhoto, categoryNumber, bgColor);
		uploadTask.execute();
	}

	/**
	 * An {@link AsyncTask} that uploads the text post in the background.
	 */
	class UploadPostTask extends AsyncTask<Void, Void, Void> {

		private String postContent;
		private String postCategory;
		private String textBgColor;
		/**
		 * The host Activity's Photo, taken when the task is made, while the fragment is attached.
		 */
		private Photo photo;

		public UploadPostTask(String content, String categoryNum, String bgColor) {
			super();
			this.photo = ((NewPostTextActivity)getActivity()).getCurrentPhoto();
			this.postContent = content;
			this.postCategory = categoryNum;
			this.textBgColor = bgColor;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Assumes a logged-in user. getCurrentUser() is dereferenced here and again below.
			System.out.println("tagging userId 2 "+ParseUser.getCurrentUser().getObjectId());

			// postCategory must be a decimal integer string, or Integer.valueOf throws
			// NumberFormatException on the worker thread.
			int categoryNumber = Integer.valueOf(postCategory);
			// Fixed subcategory for text posts. Image posts use 801.
			String subcategoryNumber = "901";
			String userLanguage = BaseActivity.getLanguageForCategory(postCategory);


			// The NewPostTextActivity's Photo was taken when the task was made, so the fragment may
			// be detached by now.
			photo.setLike(BaseActivity.getDefaultLikeShare());
			photo.setWhatApp(BaseActivity.getDefaultLikeShare());
			photo.setShare(BaseActivity.getDefaultLikeShare());
			photo.setLanguage(userLanguage);
			photo.setCategory(postCategory);
			photo.setSubCategory(subcategoryNumber);
			photo.setContent(postContent);
			photo.setContentBgColor(textBgColor);
			photo.setPostType("text");
			photo.setUser(ParseUser.getCurrentUser());
			photo.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
			photo.setApproval();
			// The save runs asynchronously, so doInBackground returns before it finishes. The
			// result is reported only from done.
			photo.saveInBackground(new SaveCallback() {

				@Override
				public void done(ParseException e) {
					if (mCallbacks == null) {
						// No Activity is attached to hear the outcome.
						return;
					}
					if (e == null) {
						// A null message signals success to the Activity.
						mCallbacks.onPostUploaded(null);

					}else{
						// Every failure maps to the same generic message; the ParseException
						// detail is not passed on.
						String errorMessage = mApplicationContext.getString(R.string.error_upload_task_create);
						mCallbacks.onPostUploaded(errorMessage);
					}
				}});

			return null;
		}
	}

}
