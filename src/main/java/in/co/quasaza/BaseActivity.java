/*
 * Static helpers shared by the app's activities: they talk to the Parse backend to count and
 * record likes and shares per post, load the current user's profile into views, show and hide a
 * progress dialog through the fragment manager, and build files and images on external storage.
 * Each count method runs an asynchronous count query and writes a label only when it succeeds.
 * Each increase method first checks whether the current user already has a row for the post, saves
 * one if not, and then calls the matching update method so the label shows the new total.
 * getCurrUserId reads the logged-in ParseUser on every call, so a user must be logged in before
 * any user-keyed query runs. Profile copies and share images go under dot-prefixed folders built
 * from IMAGE_FOLDER.
 */
package in.co.quasaza;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * showProgressDialog and dismissProgressDialog both use this tag, so they always act on the
     * same dialog instance.
     */
    private static final String TAG_DIALOG_FRAGMENT = "tagDialogFragment";
    public static final String IMAGE_FOLDER = "EyeMakeup";

    /**
     * Paths are relative to the external storage root, e.g. ".EyeMakeup/Profile Photos". The
     * leading dot makes the folder hidden in ordinary directory listings.
     */
    public static final String PROFILE_PIC_FOLDER = "."+IMAGE_FOLDER+"/Profile Photos";
    public static final String SHARE_IMAGE_FOLDER = "."+IMAGE_FOLDER+"/Sent";

    /**
     * setUserProfile passes this field to setUserIcon when the user has no profile picture, so it
     * must hold a valid context before that path runs.
     */
    static Context context;

    /**
     * Category ids "1" and "12" to "18" give "hindi", and every other id gives "generic". For
     * example, "13" gives hindi and "2" gives generic. A null category throws NullPointerException
     * at the first equals call.
     */
    public static String getLanguageForCategory(String category){

        if( category.equals("1") || category.equals("12") || category.equals("13")  || category.equals("14")
            || category.equals("15") || category.equals("16") || category.equals("17") || category.equals("18"))
            return "hindi";
        else
            return "generic";
    }

    /**
     * Always returns 0, the base count added to the server count.
     */
    public static int getDefaultLikeShare(){
        return 0;

    }

    public static void setLikeText(TextView tv, int count){
        // Renders a count as "<n> Likes", e.g. 5 becomes "5 Likes".
        tv.setText(count+" Likes");
    }

    /**
     * Counts the Like rows for the post across all users and adds mLike as a base offset. With
     * mLike 0 and 7 rows, the view shows "7 Likes". The callback runs after this method returns,
     * and on an error the view keeps its old text.
     */
    public static void update_like_number(final String mObjectId, final TextView tv, final int mLike){
        ParseQuery<ParseObject> likeCountQuery = ParseQuery.getQuery("Like");
        likeCountQuery.whereEqualTo("postId", mObjectId);

        likeCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    setLikeText(tv, (mLike+count));
                }
            }
        });
    }

    public static void setWhatsappText(TextView tv, int count){
        // WhatsApp shares and generic shares both render with the same " Share" suffix, e.g. "3
        // Share".
        tv.setText(count+" Share");
    }

    /**
     * Works like update_like_number but counts rows in the WhatsApp class. mWhatsapp is added as a
     * base offset, and the label is written only on success.
     */
    public static void update_whatsapp_number(final String mObjectId, final TextView tv, final int mWhatsapp){
        ParseQuery<ParseObject> whatsappCountQuery = ParseQuery.getQuery("WhatsApp");
        whatsappCountQuery.whereEqualTo("postId", mObjectId);

        whatsappCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    setWhatsappText(tv, (mWhatsapp+count));
                }
            }
        });
    }


    /**
     * Records at most one WhatsApp row per pair of user and post. If the lookup fails, or a row
     * already exists, nothing is saved and the label is left as it is.
     */
    public static void increase_whatsapp_number(final String mObjectId, final TextView tv, final int mWhatsapp){

        ParseQuery<ParseObject> sharedQuery = ParseQuery.getQuery("WhatsApp");
        sharedQuery.whereEqualTo("userId", getCurrUserId());
        sharedQuery.whereEqualTo("postId", mObjectId);

        sharedQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && objects.size() == 0) { //only the user's first share of this post is recorded
                    ParseObject whatsappShare = new ParseObject("WhatsApp");
                    whatsappShare.put("userId", getCurrUserId());
                    whatsappShare.put("postId", mObjectId);
                    whatsappShare.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // The recount runs only after the save succeeds, so the total
                                // includes the row just written.
                                update_whatsapp_number(mObjectId, tv, mWhatsapp);
                            }

                        }
                    });
                }
            }
        });
    }


    public static void setShareText(TextView tv, int count){
        tv.setText(count+" Share");
    }

    /**
     * Counts rows in the Share class for the post, plus the mShare offset. It shares its text
     * format with setWhatsappText.
     */
    public static void update_share_number(final String mObjectId, final TextView tv, final int mShare){
        ParseQuery<ParseObject> shareCountQuery = ParseQuery.getQuery("Share");
        shareCountQuery.whereEqualTo("postId", mObjectId);

        shareCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    setShareText(tv, (mShare+count));
                }
            }
        });
    }


    /**
     * This is the Share-class counterpart of increase_whatsapp_number. It looks up the current
     * user's row for the post, saves a new row only when none exists, and then refreshes the total
     * through update_share_number.
     */
    public static void increase_share_number(final String mObjectId, final TextView tv, final int mShare){

        ParseQuery<ParseObject> sharedQuery = ParseQuery.getQuery("Share");
        sharedQuery.whereEqualTo("userId", getCurrUserId());
        sharedQuery.whereEqualTo("postId", mObjectId);

        sharedQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && objects.size() == 0) { //only the user's first share of this post is recorded
                    ParseObject share = new ParseObject("Share");
                    share.put("userId", getCurrUserId());
                    share.put("postId", mObjectId);
                    share.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                update_share_number(mObjectId, tv, mShare);
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Switches to the filled heart only when this user has at least one Like row for the post.
     * Otherwise the image is left untouched, so a caller that reuses the ImageView must set the
     * empty-heart icon first.
     */
    public static void update_like_icon(String mObjectId, String userId, final ImageView iv){
        ParseQuery<ParseObject> isLikedQuery = ParseQuery.getQuery("Like");
        isLikedQuery.whereEqualTo("userId", userId);
        isLikedQuery.whereEqualTo("postId", mObjectId);

        isLikedQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null && count > 0){
                    iv.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(),
                            R.drawable.heart_full));


                }

            }
        });
    }

    /**
     * The transaction is only used when no dialog with the tag is found. Repeated calls therefore
     * show a single dialog.
     */
    protected void showProgressDialog(final String message) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Only show the dialog if none is showing yet.
        Fragment prev = getExistingDialogFragment();
        if (prev == null) {
            // Create and show the dialog
            ProgressDialogFragment.newInstance(message).show(ft,
                    TAG_DIALOG_FRAGMENT);
        }
    }

    private Fragment getExistingDialogFragment() {
        return getSupportFragmentManager().findFragmentByTag(
                TAG_DIALOG_FRAGMENT);
    }

    /**
     * Nothing is committed when no dialog is showing. Calling this twice, or before
     * showProgressDialog, has no effect.
     */
    protected void dismissProgressDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Remove the dialog if one is showing.
        Fragment prev = getExistingDialogFragment();
        if (prev != null) {
            ft.remove(prev).commit();
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. Reading this
     * state needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(final Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * PackageManager throws NameNotFoundException for a package that is not installed, and that
     * exception becomes the false result.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Collects the names of all accounts of type "com.google", which are normally email addresses.
     * With no such account it returns an empty list.
     */
    public static List<String> all_accounts(Context context){
        List<String> emails = new ArrayList<>();
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        for (Account account : accounts) {
            emails.add(account.name);
        }
        return emails;
    }

    public static final String POST_TYPE = "post_type";
    public static final String CATEGORY = "category";
    public static final String SUB_CATEGORY = "sub_category";

    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_GIF = "gif";
    public static final String TYPE_TEXT = "text";

    /**
     * The two arrays are parallel: index i pairs category "i+1" with sub-category "(i+1)01". For
     * example, index 7 pairs "8" with "801". Both arrays have 14 entries.
     */
    public static final String[] POST_CREATE_CATEGORY_NAME = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14"};
    public static final String[] POST_CREATE_SUB_CATEGORY_NAME = {"101","201","301","401","501","601","701","801","901","1001","1101","1201","1301","1401"};
    public static final String[] DROP_DOWN_POST_TYPE_VALUE = {"image",};
    public static final String TYPE_ALL = "all";
    /**
     * TYPE_ALL comes first, followed by sub-category ids in the 800 range.
     */
    public static final String[] DROP_DOWN_SUB_CATEGORY_VALUE = {TYPE_ALL,"802","803","804","805","806","807","808","801",};

    /**
     * The extension is taken from the last dot in fileUrl, e.g. key "abc" and path "x/y.mp4"
     * give EyeMakeup/abc.mp4. A path with no dot makes lastIndexOf return -1 and substring throw.
     */
    public static File getFilename(String postkey, String fileUrl) {
        File rootPath = new File(Environment.getExternalStorageDirectory().getPath(),IMAGE_FOLDER );
        if(!rootPath.exists()) {
            rootPath.mkdirs();
        }
        String ext = fileUrl.substring(fileUrl.lastIndexOf("."));
        return new File(rootPath,postkey+ext);

    }

    /**
     * Works like getFilename, but inside PROFILE_PIC_FOLDER and keyed by user id. User "u1" with a
     * URL ending in "pic.png" gives ".EyeMakeup/Profile Photos/u1.png". The extension is
     * everything after the last dot in the whole URL.
     */
    public static File getProfilePicFilename(String userId, String fileUrl) {
        File rootPath = new File(Environment.getExternalStorageDirectory().getPath(),PROFILE_PIC_FOLDER );
        if(!rootPath.exists()) {
            rootPath.mkdirs();
        }
        String ext = fileUrl.substring(fileUrl.lastIndexOf("."));
        return new File(rootPath,userId+ext);

    }


    /**
     * Rebuilds the shared list in place, so CategoryAdapter sees the new entries through the same
     * list. Clearing first means repeated calls do not duplicate the six categories.
     * CategoryAdapter loads each category's image asset as "<name>.jpg".
     */
    public static void setUpCategoriesNewPost() {

        Travels_Category.IMG_DESCRIPTIONS.clear();

        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("joke", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("mehandi", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("sarees", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("lehanga", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("jewellery", "", ""));
        Travels_Category.IMG_DESCRIPTIONS.add(new Travels_Category.Data("blouse", "", ""));
    }

    /**
     * This cache is overwritten on every getCurrUserId call, so it never holds an older user's id.
     */
    static private String currUserId = null;
    public static String getCurrUserId(){
        // ParseUser.getCurrentUser returns null when no one is logged in, and getObjectId then
        // throws NullPointerException.
        currUserId = ParseUser.getCurrentUser().getObjectId();
        return currUserId;
    }

    /**
     * Looks up the _User row for the current id. On success, a stored profilePicture is downloaded
     * by Glide as a Bitmap with the disk cache bypassed. The image is shown and a JPEG copy is
     * saved. Without a picture, the bundled icon is used instead.
     */
    public static void setUserProfile(final ImageView userIcon, final TextView userName, final TextView userStatus){

        final String currentUserId = getCurrUserId();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId", currentUserId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e == null && !objects.isEmpty()){
                    if(objects.get(0).getParseFile("profilePicture") != null){
                        final String iconUrl = objects.get(0).getParseFile("profilePicture").getUrl();
                        Glide.with(CustomApplication.getInstance()).load(iconUrl).asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap mBitmap, GlideAnimation anim) {
                                userIcon.setImageBitmap(mBitmap);
                                // The file takes the user id plus the URL's extension as its name,
                                // but its content is always JPEG at quality 90.
                                String filePath = getProfilePicFilename(currentUserId, iconUrl).getAbsolutePath();
                                FileOutputStream out = null;

                                try {
                                    out = new FileOutputStream(filePath);
                                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    // The stream is closed only on the success path. An exception
                                    // from write or close is printed and the method returns.
                                    out.close();
                                } catch (IOException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    }
                    else{
                        // Uses the static context field, which CustomApplication sets at start.
                        setUserIcon(context, userIcon);
                    }

                    // Name and status are filled in right away, before the asynchronous image load
                    // finishes.
                    String name = objects.get(0).getString("name");
                    setUserName(userName, name);
                    String status = objects.get(0).getString("userStatus");
                    setUserStatus(userStatus, status);

                }
                else{
                    // On query failure, or with no row for the user, all three views are hidden
                    // rather than left with placeholder values.
                    userIcon.setVisibility(View.GONE);
                    userName.setVisibility(View.GONE);
                    userStatus.setVisibility(View.GONE);
                }   // query failed

            }
        });
    }

    /**
     * This fallback text is used both for an empty status and, in setUserName, for an empty name.
     */
    public final static String USER_DEFAULT_STATUS = "I m using this app";
    public static void setUserStatus(TextView userStatus, String status){
        if(status != null && !status.equals(""))
            userStatus.setText(status);
        else
            userStatus.setText(USER_DEFAULT_STATUS);
    }

    public static void setUserName(TextView userName, String name){
        // A null or empty name shows USER_DEFAULT_STATUS, the same text as the status fallback.
        if(name != null && !name.equals(""))
            userName.setText(name);
        else
            userName.setText(USER_DEFAULT_STATUS);
    }

    /**
     * Decodes "profile_icon.png" from assets. If the open fails, the stream stays null and
     * the image is cleared.
     */
    public static void setUserIcon(Context ctx, ImageView imageView){
        InputStream is = null;
        Bitmap bmp = null;
        try {
            is = ctx.getAssets().open("profile_icon.png");
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageView.setImageBitmap(bmp);

    }

    /**
     * Maps "1" to "15" onto text_color_1 to text_color_15, and any other value falls back to
     * text_color_1. For example, "7" gives text_color_7 and "0" gives text_color_1. A null color
     * throws at the first equals call.
     */
    public static void setScrollViewBg(Context context, ScrollView textview, String color){
        int colorValue;
        if(color.equals("1") && color != null && !color.isEmpty())
            colorValue= R.color.text_color_1;
        else if(color.equals("2") && color != null && !color.isEmpty())
            colorValue =  R.color.text_color_2;
        else if(color.equals("3") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_3;
        else if(color.equals("4") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_4;
        else if(color.equals("5") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_5;
        else if(color.equals("6") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_6;
        else if(color.equals("7") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_7;
        else if(color.equals("8") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_8;
        else if(color.equals("9") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_9;
        else if(color.equals("10") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_10;
        else if(color.equals("11") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_11;
        else if(color.equals("12") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_12;
        else if(color.equals("13") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_13;
        else if(color.equals("14") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_14;
        else if(color.equals("15") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_15;
        else
            colorValue = R.color.text_color_1;

        // The view's background must be a LayerDrawable whose first layer is a GradientDrawable,
        // or the casts throw ClassCastException. setColor changes that shape in place.
        GradientDrawable bgShape = (GradientDrawable)((LayerDrawable)textview.getBackground()).getDrawable(0);
        bgShape.setColor(context.getResources().getColor(colorValue));

    }

    /**
     * Uses the same "1" to "15" mapping and text_color_1 fallback as setScrollViewBg, applied to a
     * TextView background.
     */
    public static void setTextViewBg(Context context, TextView textview, String color){
        int colorValue;
        if(color.equals("1") && color != null && !color.isEmpty())
            colorValue= R.color.text_color_1;
        else if(color.equals("2") && color != null && !color.isEmpty())
            colorValue =  R.color.text_color_2;
        else if(color.equals("3") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_3;
        else if(color.equals("4") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_4;
        else if(color.equals("5") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_5;
        else if(color.equals("6") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_6;
        else if(color.equals("7") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_7;
        else if(color.equals("8") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_8;
        else if(color.equals("9") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_9;
        else if(color.equals("10") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_10;
        else if(color.equals("11") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_11;
        else if(color.equals("12") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_12;
        else if(color.equals("13") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_13;
        else if(color.equals("14") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_14;
        else if(color.equals("15") && color != null && !color.isEmpty())
            colorValue = R.color.text_color_15;
        else
            colorValue = R.color.text_color_1;

        GradientDrawable bgShape = (GradientDrawable)((LayerDrawable)textview.getBackground()).getDrawable(0);
        bgShape.setColor(context.getResources().getColor(colorValue));

    }

    /**
     * Appends the share_text.png banner below the image at file, scales it to match, and writes
     * the result to SHARE_IMAGE_FOLDER/temp.jpg.
     */
    public static File writeTextOnImage(Context context, File file){

        InputStream is = null;
        Bitmap shareBitmap = null;
        try {
            is = context.getAssets().open("share_text.png");
            shareBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        //Decode the image file into a Bitmap
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

        // scale the share banner to the image width (banner is designed for 612px)
        float ratio = myBitmap.getWidth() / 612.0f;
        // The banner is scaled by image width / 612. For a 1224-pixel-wide image the ratio is 2.0,
        // so a 612×100 banner becomes 1224×200. Casting to int truncates any fraction.
        int newShareWidth = (int) (shareBitmap.getWidth() * ratio);
        int newShareHeight = (int) (shareBitmap.getHeight() * ratio);

        Bitmap newShareBitmap = Bitmap.createScaledBitmap(shareBitmap, newShareWidth, newShareHeight, true);

        // The canvas width comes from the scaled banner and its height is image height plus banner
        // height. In the example above that gives 1224 by h+200. The width equals the image width
        // only when the banner asset is 612 pixels wide.
        Bitmap finalBitmap = Bitmap.createBitmap(newShareWidth, myBitmap.getHeight() + newShareHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(myBitmap, 0, 0, null);
        // Drawing the banner at y equal to the image height places it directly under the photo,
        // with no overlap.
        canvas.drawBitmap(newShareBitmap, 0, myBitmap.getHeight(), null);

        File rootPath = new File(Environment.getExternalStorageDirectory().getPath(), SHARE_IMAGE_FOLDER);
        if(!rootPath.exists()) {
            rootPath.mkdirs();
        }

        // The name is fixed, so each call overwrites the previous share image.
        File finalFile = new File(rootPath, "temp.jpg");
        String filePath = finalFile.getAbsolutePath();
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(filePath);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

        }


        // The file is returned even if compress or close failed, so it may hold the previous image
        // or be incomplete.
        return finalFile;
    }
}
