/*
 * Uploads a video post for the video-post screen and reports to the attached Activity through
 * TaskCallbacks. Unlike the image upload, the saves are chained. The video file is saved to Parse
 * first, and only on success is the Activity's current Photo filled in and saved with that file
 * and a JPEG preview made from the passed bitmap. A failure at either step sends the same error
 * string to onPostUploaded. resizeBitmap keeps the image screen's callback shape, but its task
 * produces no bitmap. The fragment is retained, and onAttach and onDetach swap the callback
 * target.
 */
package in.co.quasaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A {@link Fragment} that uploads a video post, in an
 * {@link AsyncTask}. The Activity and Fragment must be attached, related by an
 * event.
 *
 */
public class NewPostUploadVideoTaskFragment extends Fragment {

	private static final String TAG = "NewPostVideoTaskFragment";

	/**
	 * Set in onAttach and cleared in onDetach, so results reach the Activity attached when each
	 * save finishes.
	 */
	private TaskCallbacks mCallbacks;
	private Bitmap selectedBitmap;
	private Bitmap thumbnail;
	/**
	 * Application context for error strings. Unlike mCallbacks, it is not cleared on detach.
	 */
	private Context mApplicationContext;

	/**
	 * Callback interface through which the fragment will report the task's
	 * progress and results back to the Activity.
	 */
	public interface TaskCallbacks {
		void onBitmapResized(Bitmap bitmap, int maxDimension);

		void onPostUploaded(String errorMessage);
	}

	public static NewPostUploadVideoTaskFragment newInstance() {
		return new NewPostUploadVideoTaskFragment();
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

	public void setSelectedBitmap(Bitmap bitmap) {
		this.selectedBitmap = bitmap;
	}

	public Bitmap getSelectedBitmap() {
		return this.selectedBitmap;
	}

	public void setThumbnail(Bitmap bitmap) {
		this.thumbnail = bitmap;
	}

	public Bitmap getThumbnail() {
		return this.thumbnail;
	}

	/**
	 * Start the background task to resize our loaded bitmap.
	 */
	public void resizeBitmap(Uri selectedImage, int fragmentWidth) {
		// The task does no decoding. The callback always receives a null bitmap and fragmentWidth
		// unchanged.
		LoadResizedBitmapTask loadTask = new LoadResizedBitmapTask(fragmentWidth);
		loadTask.execute(selectedImage);
	}

	/**
	 * Start the background task to upload our final video.
	 */
	public void uploadPost(Bitmap bitmap, String outputFileUri, Bitmap bitmapThumb, String outputFileUriThumb, String fileName, String editTextPhoto, String categoryNumber, Uri mFileUri) {
		// Both bitmaps are held weakly by the task, so the caller must keep them reachable until
		// it runs, or nothing is uploaded.
		UploadPostTask uploadTask = new UploadPostTask(bitmap, outputFileUri, bitmapThumb, outputFileUriThumb, fileName, editTextPhoto, categoryNumber, mFileUri);
		uploadTask.execute();
	}

	/**
	 * An {@link AsyncTask} that reports no resized bitmap for videos.
	 */
	class LoadResizedBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

		private int mMaxDimension;

		public LoadResizedBitmapTask(int maxDimension) {
			this.mMaxDimension = maxDimension;
		}

		@Override
		protected Bitmap doInBackground(Uri... fileUris) {
			// Always null, so onBitmapResized gets null for video sources.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap thumbnail) {
			// Runs on the main thread after the empty background step. With no Activity attached,
			// the result is dropped.
			if (mCallbacks != null) {
				mCallbacks.onBitmapResized(thumbnail, mMaxDimension);
			}
		}

	}


	/**
	 * An {@link AsyncTask} that uploads the video file and then the post in the background.
	 */
	class UploadPostTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Weak, so the pending task alone does not keep the caller's bitmaps in memory.
		 */
		private WeakReference<Bitmap> bitmapReference;
		private String bitmapPath;
		private WeakReference<Bitmap> thumbnailReference;
		private String thumbnailPath;
		private String fileName;
				private String postText;
		private String postCategory;
		private Uri mFileUri;
		/**
		 * The host Activity's Photo, taken when the task is made, while the fragment is attached.
		 */
		private Photo photo;

		public UploadPostTask(Bitmap bitmap, String outputFileUri, Bitmap bitmapThumb, String outputFileUriThumb, String fName, String editTextPhoto, String categoryNum, Uri fileUri) {
			super();
			this.photo = ((NewPostVideoActivity)getActivity()).getCurrentPhoto();
			this.bitmapReference = new WeakReference<Bitmap>(bitmap);
			this.thumbnailReference = new WeakReference<Bitmap>(bitmapThumb);
			this.postText = editTextPhoto;
			this.postCategory = categoryNum;
			this.fileName = fName;
			this.bitmapPath = outputFileUri;
			this.thumbnailPath = outputFileUriThumb;
			this.mFileUri = fileUri;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap myBitmap = bitmapReference.get();
			Bitmap myBitmapThumbnail = thumbnailReference.get();
			// Both references must still resolve; otherwise the task returns without uploading or
			// calling back.
			if (myBitmap != null && myBitmapThumbnail !=null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The main bitmap, not bitmapThumb, is compressed to JPEG at quality 70 and
				// becomes preview.jpg.
				myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
				byte[] fileBytes = baos.toByteArray();
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				final ParseFile thumbnailFile = new ParseFile("preview.jpg", fileBytes);
				// The video bytes come from FileHelper for mFileUri. The file name is derived with
				// the "video" argument.
				byte[] postFileByteArray = FileHelper.getByteArrayFromFile(mApplicationContext, mFileUri);
				String postFileName = FileHelper.getFileName(mApplicationContext, mFileUri, "video");

				// postCategory must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException.
				int categoryNumber = Integer.valueOf(postCategory);
				// Final so the anonymous callbacks can read them. The subcategory matches the one
				// used for text posts.
				final String subcategoryNumber = "901";
				final String userLanguage = BaseActivity.getLanguageForCategory(postCategory);

				final ParseFile file = new ParseFile(postFileName, postFileByteArray);
				// The file is saved on its own first. The post referencing it is built and saved
				// only inside this callback, after the file save succeeds.
				file.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e == null) {
							// The NewPostVideoActivity's Photo was taken when the task was made,
							// so the fragment may be detached by now.
							photo.setLike(BaseActivity.getDefaultLikeShare());
							photo.setWhatApp(BaseActivity.getDefaultLikeShare());
							photo.setShare(BaseActivity.getDefaultLikeShare());
							photo.setLanguage(userLanguage);
							photo.setCategory(postCategory);
							photo.setSubCategory(subcategoryNumber);
							photo.setCaption(postText);
							photo.setPostType("video");
							photo.setUser(ParseUser.getCurrentUser());
							photo.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
							photo.setFilePreview(thumbnailFile);
							photo.setFile(file);
							photo.setApproval();
							// Second asynchronous save, made only after the file exists. Its
							// outcome is the one reported on success.
							photo.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (mCallbacks == null) {
										// No Activity is attached to hear the outcome.
										return;
									}
									if (e == null) {
										mCallbacks.onPostUploaded(null);
									}else{
										String errorMessage = mApplicationContext.getString(R.string.error_upload_task_create);
										mCallbacks.onPostUploaded(errorMessage);
									}
								}});
						}else if (mCallbacks != null) {
							// If the file save fails, the Photo is never filled or saved, and the
							// same generic message is reported to an attached Activity.
							String errorMessage = mApplicationContext.getString(R.string.error_upload_task_create);
							mCallbacks.onPostUploaded(errorMessage);
						}
					}
				}, new ProgressCallback() {
							@Override
							public void done(Integer percentDone) {

							}
						}
				);
			}
			// Returns right after starting the file save. The outcome arrives only through the
			// callbacks above.
			return null;
		}
	}

}
