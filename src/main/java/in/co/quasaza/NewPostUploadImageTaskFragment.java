/*
 * Runs two background jobs for the image-post screen and hands their results to the attached
 * Activity through TaskCallbacks. resizeBitmap starts LoadResizedBitmapTask. That task reads the
 * picked image's size, decodes it with a sample factor from calculateInSampleSize and draws it
 * onto a canvas that fits within 612 by 816 pixels. It then applies an EXIF-based rotation and
 * reports the bitmap to onBitmapResized on the main thread. uploadPost starts UploadPostTask,
 * which builds a JPEG preview and the post file, fills in the host Activity's current Photo and
 * saves it, then reports to onPostUploaded. The fragment is retained across configuration changes,
 * so tasks keep running while onAttach and onDetach swap the callback target.
 */
package in.co.quasaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.media.ExifInterface;
import android.support.v4.app.Fragment;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * A {@link Fragment} that resizes a selected bitmap and uploads an image post,
 * in {@link AsyncTask}s. The Activity and Fragment must be attached, related by an
 * event.
 *
 */
public class NewPostUploadImageTaskFragment extends Fragment {

	private static final String TAG = "NewPostImageTaskFragment";

	/**
	 * The host Activity seen as TaskCallbacks. It is set in onAttach and cleared in onDetach, so
	 * results go to whichever Activity is attached when a task finishes.
	 */
	private TaskCallbacks mCallbacks;
	/**
	 * Kept on the retained fragment for the Activity through the getters and setters below, so it
	 * outlives an Activity recreation.
	 */
	private Bitmap selectedBitmap;
	private Bitmap thumbnail;
	/**
	 * Application context used for string lookups in upload callbacks. Unlike mCallbacks, it is
	 * not cleared in onDetach.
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

	public static NewPostUploadImageTaskFragment newInstance() {
		return new NewPostUploadImageTaskFragment();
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
		// Fails at attach time, so every later use of mCallbacks can rely on the cast.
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
		// fragmentWidth does not affect the target size, which comes from fixed limits in the
		// task. It is only handed back unchanged in onBitmapResized.
		LoadResizedBitmapTask loadTask = new LoadResizedBitmapTask(fragmentWidth);
		loadTask.execute(selectedImage);
	}

	/**
	 * Start the background task to upload our final image.
	 */
	public void uploadPost(Bitmap bitmap, String outputFileUri, Bitmap bitmapThumb, String outputFileUriThumb, String fileName, String editTextPhoto, String categoryNumber, Uri mFileUri) {
		// The task holds both bitmaps only through weak references, so the caller must keep them
		// reachable until doInBackground runs. If either is gone, nothing is uploaded and no
		// callback fires.
		UploadPostTask uploadTask = new UploadPostTask(bitmap, outputFileUri, bitmapThumb, outputFileUriThumb, fileName, editTextPhoto, categoryNumber, mFileUri);
		uploadTask.execute();
	}

	/**
	 * An {@link AsyncTask} that loads a bitmap in the background.
	 */
	class LoadResizedBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

		/**
		 * Only echoed back to the callback with the result.
		 */
		private int mMaxDimension;

		public LoadResizedBitmapTask(int maxDimension) {
			this.mMaxDimension = maxDimension;
		}

		@Override
		protected Bitmap doInBackground(Uri... fileUris) {
			Bitmap thumbnail = null;
			// Only the first URI is used.
			Uri sourceUri = fileUris[0];
			// Just decode the file dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			try {
				InputStream boundsStream = CustomApplication.getInstance().getContentResolver().openInputStream(sourceUri);
				BitmapFactory.decodeStream(boundsStream, null, options);
				boundsStream.close();


				// Calculate the target height and width so the image fits within 612x816
				int actualHeight = options.outHeight;
				int actualWidth = options.outWidth;
				int rotateHeight;
				int rotateWidth;
				float imageRatio = (float) actualWidth / actualHeight;
				float maxRatio = 0.75f;
				// 612 by 816 has ratio 0.75, so the ratio picks which side hits its limit. For
				// example, 2000x4000 (ratio 0.5) becomes 408x816, 4000x3000 becomes 612x459, and
				// 3000x4000 becomes exactly 612x816. An image already inside both limits keeps its
				// size.
				if (actualHeight <= 816 && actualWidth <= 612) {
					rotateHeight = actualHeight;
					rotateWidth = actualWidth;
				} else if (imageRatio < maxRatio) {
					rotateHeight = 816;
					rotateWidth = (int) (actualWidth * (816f / actualHeight));
				} else if (imageRatio > maxRatio) {
					// Division happens before the multiplication in float. For 4000x3000 this
					// gives 612 / 4000 * 3000 = 459.
					rotateHeight = (int) (612f / actualWidth * actualHeight);
					rotateWidth = 612;
				} else {
					rotateHeight = 816;
					rotateWidth = 612;
				}

				// For 4000x3000 against 612x459, this yields 7, so the decoder produces roughly a
				// 571x428 bitmap instead of the full 12 million pixels.
				options.inSampleSize = calculateInSampleSize(options, rotateWidth, rotateHeight);
				options.inJustDecodeBounds = false;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inTempStorage = new byte[16 * 1024];
				// Decode the file to the nearest power of 2
				// We're going to scale the bitmap using a matrix
				Bitmap bitmap = null;
				try {
					// The stream is opened again because the bounds pass consumed the first one.
					// An OutOfMemoryError, a missing file or data that is no picture leaves bitmap
					// null here, and no bitmap is reported.
					InputStream pictureStream = CustomApplication.getInstance().getContentResolver().openInputStream(sourceUri);
					bitmap = BitmapFactory.decodeStream(pictureStream, null, options);
					pictureStream.close();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					return null;
				}

				Bitmap scaledBitmap;
				try {
					// The canvas has the exact target size. The decoded bitmap is off by the
					// sample factor, and the matrix below closes the gap.
					scaledBitmap = Bitmap.createBitmap(rotateWidth, rotateHeight, Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					scaledBitmap = null;
					e.printStackTrace();
				}
				// Scale the decoded bitmap to the target size
				float widthScale = ((float) rotateWidth) / options.outWidth;
				float heightScale = ((float) rotateHeight) / options.outHeight;
				float middleX = rotateWidth / 2f;
				float middleY = rotateHeight / 2f;
				Matrix scaleMatrix = new Matrix();
				// Scaling about the canvas centre, with the bitmap drawn centred on that point,
				// stretches it to fill the target while keeping it centred.
				scaleMatrix.setScale(widthScale, heightScale, middleX, middleY);

				Canvas canvas = new Canvas(scaledBitmap);
				canvas.setMatrix(scaleMatrix);
				canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
						middleY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

				try {
					// The orientation is read from the picture's own stream, so content URIs work
					// too. If ExifInterface throws an IOException, the rotation is skipped and the
					// scaled bitmap is kept.
					InputStream exifStream = CustomApplication.getInstance().getContentResolver().openInputStream(sourceUri);
					ExifInterface exif = new ExifInterface(exifStream);
					exifStream.close();
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_UNDEFINED);

					Matrix matrix = new Matrix();
					// ROTATE_90, ROTATE_180 and ROTATE_270 turn the picture by that much; any other
					// value leaves it as it is.
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
						matrix.postRotate(90);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
						matrix.postRotate(180);
					} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
						matrix.postRotate(270);
					}
					// This creates a new bitmap with the matrix applied. After a 90 or 270-degree
					// turn, width and height swap, so 612x459 becomes 459x612.
					scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(),
							matrix, true); // rotating bitmap
				} catch (IOException e) {
					e.printStackTrace();
				}

				thumbnail = scaledBitmap;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Stays null when the source stream cannot be opened.
			return thumbnail;
		}

		@Override
		protected void onPostExecute(Bitmap thumbnail) {
			// Runs on the main thread. The second argument is the fragmentWidth given to
			// resizeBitmap. With no Activity attached, the result is dropped.
			if (mCallbacks != null) {
				mCallbacks.onBitmapResized(thumbnail, mMaxDimension);
			}
		}

	}


	/**
	 * An {@link AsyncTask} that uploads the image post in the background.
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
			this.photo = ((NewPostImageActivity)getActivity()).getCurrentPhoto();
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
				// The post file is built from the bytes FileHelper returns for mFileUri, not from
				// the compressed bitmap.
				byte[] postFileByteArray = FileHelper.getByteArrayFromFile(mApplicationContext, mFileUri);
				String postFileName = FileHelper.getFileName(mApplicationContext, mFileUri, "image");
				final ParseFile file = new ParseFile(postFileName, postFileByteArray);

				// postCategory must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException on the worker thread.
				int categoryNumber = Integer.valueOf(postCategory);
				// Fixed subcategory for image posts. Text and video posts use 901.
				String subcategoryNumber = "801";
				String userLanguage = BaseActivity.getLanguageForCategory(postCategory);

				// The Photo was taken from the NewPostImageActivity when the task was made, so the
				// fragment may be detached by now.
				photo.setLike(BaseActivity.getDefaultLikeShare());
				photo.setWhatApp(BaseActivity.getDefaultLikeShare());
				photo.setShare(BaseActivity.getDefaultLikeShare());
				photo.setLanguage(userLanguage);
				photo.setCategory(postCategory);
				photo.setSubCategory(subcategoryNumber);
				photo.setCaption(postText);
				photo.setPostType("image");
				// Assumes a logged-in user. getCurrentUser() is dereferenced on the next line.
				photo.setUser(ParseUser.getCurrentUser());
				photo.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
				photo.setFilePreview(thumbnailFile);
				photo.setFile(file);
				photo.setApproval();
				// saveInBackground returns at once, so doInBackground ends before the save does.
				// The outcome is reported only from done.
				photo.saveInBackground(new SaveCallback() {

					@Override
					public void done(ParseException e) {
						if (mCallbacks == null) {
							// No Activity is attached to hear the outcome.
							return;
						}
						if (e == null) {

							// A null message tells the Activity the upload succeeded.
							mCallbacks.onPostUploaded(null);

						} else {
							// The application context is used here because it survives Activity
							// recreation while the save is pending.
							String errorMessage = mApplicationContext.getString(R.string.error_upload_task_create);
							mCallbacks.onPostUploaded(errorMessage);
							System.out.println("c error "+e.getMessage());
						}
					}});
			}
			return null;
		}
	}

	/**
	 * Given the inSampleSize of a bitmap and the resolution of an device, find
	 * the most appropriate value for inSampleSize so we don't use more memory
	 * than the device allows
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// A value of 1 means full resolution. It stays 1 for images within both limits unless the
		// pixel cap below raises it.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// The smaller ratio keeps the sampled image at or just above the request on its
			// tighter side. For 4000x3000 against 612x459, both ratios round to 7.
			inSampleSize = Math.min(heightRatio, widthRatio);
		}

		// Choose the smallest ratio as inSampleSize value, this will guarantee
		// a final image with both dimensions larger than or equal to the
		// requested height and width.

		// This offers some additional logic in case the image has a strange
		// aspect ratio. For example, a panorama may have a much larger
		// width than height. In these cases the total pixels might still
		// end up being too large to fit into memory. So we should be more
		// aggressive with sample down the image (=larger inSampleSize).
		float totalPixels = width * height;

		// Anything more than 2x the requested pixels we'll sample down
		// further
		float totalReqPixelsCap = reqWidth * reqHeight * 2;

		// For a panorama of 8000x1000 against 612x816, the ratios give 1. The pixel cap of 998,784
		// then pushes the value through 2 (2,000,000 pixels) to 3 (about 888,889 pixels).
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		// The decoder applies this value as a subsampling factor.
		return inSampleSize;
	}

}
