/*
 * Retained headless fragment that runs two background jobs for a GIF post and reports each to the
 * host activity through TaskCallbacks. LoadResizedBitmapTask decodes a picture from a Uri,
 * downsamples it, scales it to fit 612 by 816, turns it by its EXIF orientation, and passes it to
 * onBitmapResized. UploadPostTask compresses a still as a JPEG preview, reads the GIF's bytes,
 * fills the host activity's Photo, and saves it, reporting through onPostUploaded. The host must
 * implement TaskCallbacks, which is checked on attach. While no activity is attached, mCallbacks
 * is null and results are dropped. setSelectedBitmap, setThumbnail and their getters only hold
 * bitmaps for the activity.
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

public class NewPostUploadGifTaskFragment extends Fragment {

    private static final String TAG = "NewPostGifTaskFragment";
    /**
     * Null between onDetach and the next onAttach; each background result checks it before
     * calling.
     */
    private TaskCallbacks mCallbacks;
    /**
     * The application context outlives any one activity, so background work uses it for file reads
     * and strings.
     */
    private Context mApplicationContext;
    private Bitmap selectedBitmap;
    private Bitmap thumbnail;

    public static NewPostUploadGifTaskFragment newInstance() {
        return new NewPostUploadGifTaskFragment();
    }

    public interface TaskCallbacks {

        void onBitmapResized(Bitmap bitmap, int maxPixels);

        void onPostUploaded(String error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this object and its running tasks across recreation.
        // onAttach and onDetach still run, moving mCallbacks to the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (!(context instanceof TaskCallbacks)) {
            throw new RuntimeException(context.toString() + " must implement TaskCallbacks");
        }
        mCallbacks = (TaskCallbacks) context;
        mApplicationContext = context.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public void setSelectedBitmap(Bitmap bitmap){
        this.selectedBitmap = bitmap;
    }

    public Bitmap getSelectedBitmap(){
        return this.selectedBitmap;
    }

    public void setThumbnail(Bitmap thumbnail){
        this.thumbnail = thumbnail;
    }

    public Bitmap getThumbnail(){
        return this.thumbnail;
    }

    /**
     * maxPixels is only handed back with the result; the target box is always 612 by 816.
     */
    public void resizeBitmap(Uri uri, int maxPixels){
        LoadResizedBitmapTask task = new LoadResizedBitmapTask(maxPixels);
        task.execute(uri);
    }

    /**
     * The task's constructor runs on this thread and reads getActivity, so this must be called
     * while attached to a NewPostGifActivity.
     */
    public void uploadPost(Bitmap bitmap, String bitmapPath, Bitmap thumbnail, String thumbnailPath, String fileName, String postText, String category, Uri fileUri){
        UploadPostTask task = new UploadPostTask(bitmap, bitmapPath, thumbnail, thumbnailPath, fileName, postText, category,fileUri);
        task.execute();
    }

    class LoadResizedBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

        private int mMaxDimension;

        public LoadResizedBitmapTask(int maxDimension){
            super();
            mMaxDimension = maxDimension;
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            Uri uri = params[0];
            Bitmap scaledBitmap = null;

            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled. The stream is opened
            // again for each pass because a decode consumes it.
            options.inJustDecodeBounds = true;
            try {
                InputStream boundsStream = CustomApplication.getInstance().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(boundsStream, null, options);
                boundsStream.close();

                final int originalHeight = options.outHeight;
                final int originalWidth = options.outWidth;

                // Aspect 0.75 is the box's own 612/816. For example, 3000x2000 (ratio 1.5) becomes
                // 612 wide and 2000*612/3000 = 408 high. 1000x2000 (ratio 0.5) becomes 816 high
                // and 408 wide. Pictures already inside the box keep their size.
                float ratio = (float) originalWidth / originalHeight;

                int _destHeight = originalHeight;
                int _destWidth = originalWidth;

                // Fit into 612x816 while keeping the aspect ratio
                if (originalHeight > 816 || originalWidth > 612) {

                    if (ratio < .75f){
                        _destHeight = 816;
                        _destWidth = (int) ((float) originalWidth * ((float) 816 / (float) originalHeight));
                    }
                    else if (ratio > .75f){
                        _destHeight = (int) ((float) originalHeight * ((float) 612 / (float) originalWidth));
                        _destWidth = 612;
                    }
                    else
                    {
                        _destHeight = 816;
                        _destWidth = 612;
                    }
                }

                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, _destWidth, _destHeight);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // A 16 KB scratch buffer for the decoder.
                options.inTempStorage = new byte[16 * 1024];

                // If decoding fails, bmp stays null and no bitmap is reported.
                Bitmap bmp = null;
                try{
                    InputStream pictureStream = CustomApplication.getInstance().getContentResolver().openInputStream(uri);
                    bmp = BitmapFactory.decodeStream(pictureStream, null, options);
                    pictureStream.close();
                }
                catch (OutOfMemoryError exception){
                    exception.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bmp == null) {
                    return null;
                }

                try{
                    // The destination is the exact target size; the decoded bitmap is scaled onto
                    // it below.
                    scaledBitmap = Bitmap.createBitmap(_destWidth, _destHeight, Bitmap.Config.ARGB_8888);
                }
                catch(OutOfMemoryError exception){
                    exception.printStackTrace();
                }

                // After the full decode, outWidth and outHeight give the decoded size. The decoder
                // may round the sample factor down to a power of two, so the final scale is taken
                // from this real size rather than the requested factor.
                float scaleX = (float)_destWidth / (float)options.outWidth;
                float scaleY = (float)_destHeight / (float)options.outHeight;
                float pivotX = _destWidth / 2.0f;
                float pivotY = _destHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);
                // The bitmap is drawn centred on the pivot, and the matrix scales about that same
                // pivot, so the picture stretches to fill the destination exactly.
                canvas.drawBitmap(bmp, pivotX-(bmp.getWidth()/2), pivotY-(bmp.getHeight()/2), new Paint(Paint.FILTER_BITMAP_FLAG));

                //** Fix Rotation **//
                try {
                    // The orientation is read from the picture's own stream, so content URIs work
                    // too. ROTATE_90, ROTATE_180 and ROTATE_270 turn the picture by that much;
                    // any other value leaves it as it is.
                    InputStream exifStream = CustomApplication.getInstance().getContentResolver().openInputStream(uri);
                    ExifInterface exif = new ExifInterface(exifStream);
                    exifStream.close();
                    int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    Matrix rotateMatrix = new Matrix();
                    if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                        rotateMatrix.postRotate(90);
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotateMatrix.postRotate(180);
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                        rotateMatrix.postRotate(270);
                    }

                    // With a 90 or 270 turn the width and height swap, so a 612x408 result comes
                    // out 408x612.
                    scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotateMatrix, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Null if opening the first stream threw, or if decoding returned nothing.
            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // mCallbacks is null while no activity is attached; the result is dropped then.
            if (mCallbacks != null) {
                mCallbacks.onBitmapResized(bitmap, mMaxDimension);
            }
        }
    }

    class UploadPostTask extends AsyncTask<Void, Void, Void> {

        /**
         * If either bitmap has been collected by the time doInBackground runs, nothing is saved
         * and no callback is made.
         */
        private WeakReference<Bitmap> bitmapReference;
        private WeakReference<Bitmap> thumbnailReference;
        private String bitmapPath;
        private String thumbnailPath;
        private String postText;
        private String postCategory;
        private String fileName;
        private Uri mFileUri;
        // The activity's Photo, taken when the task is made, while the fragment is attached.
        private Photo photo;

        public UploadPostTask(Bitmap bitmap, String bitmapPath, Bitmap thumbnail, String thumbnailPath, String fileName, String postText, String category, Uri fileUri){
            // Casts the host to NewPostGifActivity; any other host activity makes the constructor
            // throw.
            this.photo = ((NewPostGifActivity)getActivity()).getCurrentPhoto();
            this.bitmapReference = new WeakReference<>(bitmap);
            this.thumbnailReference = new WeakReference<>(thumbnail);
            this.postText = postText;
            this.postCategory = category;
            this.fileName = fileName;
            this.bitmapPath = bitmapPath;
            this.thumbnailPath = thumbnailPath;
            this.mFileUri = fileUri;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap bitmap = bitmapReference.get();
            Bitmap thumbnail = thumbnailReference.get();

            if(bitmap != null && thumbnail != null){


                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The JPEG preview at quality 70 is made from bitmap; thumbnail is only checked
                // for null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                byte[] thumbnailBitmapData = bos.toByteArray();

                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ParseFile bitmapFile = new ParseFile("preview.jpg", thumbnailBitmapData);

                // The GIF itself is read from mFileUri through the application context, so the
                // activity is not needed in the background.
                byte[] gifBytes = FileHelper.getByteArrayFromFile(mApplicationContext, mFileUri);
                String file_name = FileHelper.getFileName(mApplicationContext, mFileUri,"gif") ;

                ParseFile gifParseFile = new ParseFile(file_name ,gifBytes);


                // postCategory must be a decimal string starting at 1, because index
                // categoryNumber - 1 selects the subcategory. For example "9" selects element 8, and a
                // non-numeric value throws.
                int categoryNumber = Integer.valueOf(postCategory);
                String subCategory = BaseActivity.POST_CREATE_SUB_CATEGORY_NAME[categoryNumber - 1];
                String lang = BaseActivity.getLanguageForCategory(postCategory);

                // The post is saved on the NewPostGifActivity's Photo object, taken when the task
                // was made.
                photo.setLike(BaseActivity.getDefaultLikeShare());
                photo.setWhatApp(BaseActivity.getDefaultLikeShare());
                photo.setShare(BaseActivity.getDefaultLikeShare());
                photo.setLanguage(lang);
                photo.setCategory(postCategory);
                photo.setSubCategory(subCategory);
                photo.setCaption(postText);
                photo.setPostType("gif");
                photo.setUser(ParseUser.getCurrentUser());
                photo.setUserObjectId(ParseUser.getCurrentUser().getObjectId());
                photo.setFilePreview(bitmapFile);
                photo.setFile(gifParseFile);
                photo.setApproval();
                // saveInBackground returns at once, so doInBackground ends before the save does.
                // The outcome arrives only through this callback, since onPostExecute is not
                // overridden.
                photo.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        if (mCallbacks == null) {
                            // No activity is attached to hear the outcome.
                            return;
                        }
                        if (e == null) {
                            mCallbacks.onPostUploaded(null);
                        } else {
                            // The ParseException's own message is not passed on; the activity sees
                            // only this generic string.
                            mCallbacks.onPostUploaded(mApplicationContext.getString(R.string.error_upload_task_create));
                        }
                    }
                });


            }

            return null;
        }
    }

    /**
     * Starts from the rounded ratio of actual to requested size on the side that shrinks least, or
     * 1 if the image already fits. It then raises the factor while the sampled pixel count stays
     * above twice the requested pixel count. For 3000x2000 into 612x408 both ratios are 5 and no
     * increase is needed.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // width times height is computed in int and then widened to float.
        final float totalPixels = width * height;

        // Anything more than 2x the requested pixels we'll sample down further
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

}
