/*
 * Represents one feed post as a FastAdapter row. Each time a recycled holder is bound, it fills
 * the holder with the post's caption, text, author, counts and picture, and installs the row's
 * click handlers. Post and author values are set through chained with* calls before binding, and
 * the handlers read them later at click time. mPostType must be non-null when bindView runs, since
 * every branch calls equals on it. Likes, reports and file downloads go through Parse queries on
 * the "Like", "Report" and "Photo" classes, and the author picture comes from "_User". Sharing
 * stores the target, text and file in static holder fields, then runs a share task whose
 * onPostExecute builds the send intent from them.
 */
package in.co.quasaza.items;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import in.co.quasaza.BaseActivity;
import in.co.quasaza.CommentsActivity;
import in.co.quasaza.CustomApplication;
import in.co.quasaza.ImageViewActivity;
import in.co.quasaza.ProfileActivity;
import in.co.quasaza.R;
import in.co.quasaza.ViewProfileActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Each listener set in bindView belongs to the item that set it and reads that item's fields at
 * click time. Most listeners are set on every bind, so rebinding replaces them. The gif, video and
 * zoom listeners are set only for their own post type, and those controls are hidden for other
 * types.
 */
public class SimpleImageItem extends AbstractItem<SimpleImageItem, SimpleImageItem.ViewHolder> {
    /**
     * Parse objectId of the post. It keys the "Photo" row that holds the gif or video file, the
     * postId of "Like" and "Report" rows, and the comments screen. It also names the local copies
     * built by BaseActivity.getFilename.
     */
    private String mObjectId;
    /**
     * URL of the post's picture. Glide loads it when no local copy is found. It also names the
     * saved copy that the zoom and share handlers look for on image posts.
     */
    private String mImageUrl;
    /**
     * URL of a gif or video post's file, used only to name the local copy through getFilename. The
     * bytes themselves are fetched from the "file" field of the "Photo" row, not from this URL.
     */
    private String mFileUrl;
    /**
     * Shown as the row title. For non-text posts, a non-empty caption becomes part of the share
     * text. isEmpty() is called on it there, so it must be non-null when such a post is shared.
     */
    private String mCaption;
    private String mDescription;

    /**
     * Background colour value handed to BaseActivity for the text area. It is applied only to
     * "text" posts.
     */
    private String mContentBgColor;
    /**
     * One of "text", "gif", "video" or "image". Each bind compares it with all four values, and
     * any other value leaves every type-specific control hidden.
     */
    private String mPostType;

    /**
     * Author's objectId. It is used to fetch the "_User" row for the picture, to name the saved
     * profile picture, and as an extra for the profile screen.
     */
    private String mUserObjectId;
    private String mUserName;
    private String mUserStatus;
    /**
     * Passed on to the profile screen only. The icon shown in the row is fetched from the user's
     * "profilePicture" file instead.
     */
    private String mUserIconUrl;

    /**
     * Counts known when the item was built. They are passed unchanged to the BaseActivity update
     * calls, including after a like toggle.
     */
    private int mLike;
    private int mWhatsapp;
    private int mShare;

    /**
     * Each with* setter stores one value and returns this, so the calls can be chained when the
     * item is built. None of them refreshes a row that is already bound.
     */
    public SimpleImageItem withObjectId(String objectId) {
        this.mObjectId = objectId;
        return this;
    }

    public SimpleImageItem withImage(String image) {
        this.mImageUrl = image;
        return this;
    }

    public SimpleImageItem withFileUrl(String url) {
        this.mFileUrl = url;
        return this;
    }

    public SimpleImageItem withCaption(String caption) {
        this.mCaption = caption;
        return this;
    }

    public SimpleImageItem withDescription(String description) {
        this.mDescription = description;
        return this;
    }

    public SimpleImageItem withContentBgColor(String color) {
        this.mContentBgColor = color;
        return this;
    }

    public SimpleImageItem withPostType(String PostType) {
        this.mPostType = PostType;
        return this;
    }

    public SimpleImageItem withUserObjectId(String UserObjectId) {
        this.mUserObjectId = UserObjectId;
        return this;
    }

    public SimpleImageItem withUserName(String UserName) {
        this.mUserName = UserName;
        return this;
    }

    public SimpleImageItem withUserStatus(String UserStatus) {
        this.mUserStatus = UserStatus;
        return this;
    }

    public SimpleImageItem withUserIconUrl(String IconUrl) {
        this.mUserIconUrl = IconUrl;
        return this;
    }

    public SimpleImageItem withLike(int number) {
        this.mLike = number;
        return this;
    }

    public SimpleImageItem withWhatsapp(int number) {
        this.mWhatsapp = number;
        return this;
    }


    public SimpleImageItem withShare(int number) {
        this.mShare = number;
        return this;
    }

    //The unique ID for this type of item
    @Override
    public int getType() {
        // A resource id used as the item's type key. FastAdapter uses it to tell this kind of item
        // apart from others in the same list, so it must differ from every other item type's key.
        return R.id.fastadapter_simple_image_item_id;
    }

    //The layout to be used for this type of item
    @Override
    public int getLayoutRes() {
        // Layout inflated for the row. It has to contain every id bound in ViewHolder, and its
        // root must be a FrameLayout because the ViewHolder constructor casts it.
        return R.layout.simple_image_item;
    }

    //The logic to bind your data to the view
    @Override
    public void bindView(final ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);

        //get the context
        final Context ctx = viewHolder.itemView.getContext();

        /*...........total_like_number.............*/
        BaseActivity.update_like_number(mObjectId,viewHolder.postTextLike, mLike);
        /*...........total_whatsapp_number.............*/
        BaseActivity.update_whatsapp_number(mObjectId,viewHolder.postTextWhatsapp, mWhatsapp);
        /*...........if user is login then only change like icon state.............*/
        if(BaseActivity.getCurrUserId() != null) BaseActivity.update_like_icon(mObjectId, BaseActivity.getCurrUserId(),viewHolder.postLikeIcon);


        //set the text for the name
        viewHolder.imageName.setText(mCaption);
        //sets the text for the description
        viewHolder.textPostContent.setText(mDescription);

        //clear the previous image
        viewHolder.imageView.setImageBitmap(null);

        viewHolder.postAuthorName.setText(mUserName);

        BaseActivity.setUserStatus(viewHolder.postAuthorStatus,mUserStatus);

        // The author's picture is fetched from the user row, not from mUserIconUrl. With no such
        // row, the default icon is shown.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId", mUserObjectId);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && !objects.isEmpty()) {
                    // A user row that has no "profilePicture" file also gets the default icon.
                    if(objects.get(0).getParseFile("profilePicture") != null) {
                        final String iconUrl = objects.get(0).getParseFile("profilePicture").getUrl();
                        // Loaded through the application context rather than ctx, so the request
                        // is not tied to the activity's lifecycle. Glide keeps no disk copy, and
                        // the bitmap is written out below instead.
                        Glide.with(CustomApplication.getInstance())
                                .load(iconUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                viewHolder.postAuthorIcon.setImageBitmap(bitmap);
                                //create the uri for the photo to store on sd-card
                                final String filePath = BaseActivity.getProfilePicFilename(mUserObjectId,iconUrl).getAbsolutePath();
                                //create outputstream
                                FileOutputStream out = null;
                                try {
                                    out = new FileOutputStream(filePath);

                                    /* Write bitmap to file using JPEG and 90% quality */
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                    out.close();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    } else {
                        //set the icon to the imageview
                        BaseActivity.setUserIcon(ctx,viewHolder.postAuthorIcon);
                    }
                } else {
                    //set the icon to the imageview
                    BaseActivity.setUserIcon(ctx,viewHolder.postAuthorIcon);
                }
            }
        });

        // The icon, name and status open the same profile screen with the same four extras. A
        // change to the extras has to be made in all three listeners.
        viewHolder.postAuthorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ViewProfileActivity.class);
                intent.putExtra("userObjectId", mUserObjectId);
                intent.putExtra("userName", mUserName);
                intent.putExtra("userStatus", mUserStatus);
                intent.putExtra("userIconUrl", mUserIconUrl);
                ctx.startActivity(intent);
            }
        });

        viewHolder.postAuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ViewProfileActivity.class);
                intent.putExtra("userObjectId", mUserObjectId);
                intent.putExtra("userName", mUserName);
                intent.putExtra("userStatus", mUserStatus);
                intent.putExtra("userIconUrl", mUserIconUrl);
                ctx.startActivity(intent);
            }
        });

        viewHolder.postAuthorStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ViewProfileActivity.class);
                intent.putExtra("userObjectId", mUserObjectId);
                intent.putExtra("userName", mUserName);
                intent.putExtra("userStatus", mUserStatus);
                intent.putExtra("userIconUrl", mUserIconUrl);
                ctx.startActivity(intent);
            }
        });


        // Each of the four type checks below sets its controls in both branches. A recycled holder
        // may still show the controls of the post type it held before.
        if(mPostType.equals("text")) {
            viewHolder.textPostContent.setVisibility(View.VISIBLE);
            viewHolder.textPostContainer.setVisibility(View.VISIBLE);
            // Text posts colour both the text view and its scroll container with the same value.
            BaseActivity.setTextViewBg(ctx,viewHolder.textPostContent,mContentBgColor);
            BaseActivity.setScrollViewBg(ctx,viewHolder.textPostContainer,mContentBgColor);
        } else {
            viewHolder.textPostContent.setVisibility(View.GONE);
            viewHolder.textPostContainer.setVisibility(View.GONE);
        }

        if(mPostType.equals("gif")) {
            // The local path is derived from the post id and file URL. The share handlers compute
            // the same path for gif and video posts, which is how they find this download.
            final File gifFile = BaseActivity.getFilename(mObjectId,mFileUrl);

            // At bind time the file's presence alone picks the state: present shows play, absent
            // shows download. The progress spinner is hidden in both cases.
            if(gifFile.exists()) {
                viewHolder.gifPlay.setVisibility(View.VISIBLE);
                viewHolder.gifDownload.setVisibility(View.GONE);
                viewHolder.fileDownload.setVisibility(View.GONE);
            }
            else {
                viewHolder.gifDownload.setVisibility(View.VISIBLE);
                viewHolder.gifPlay.setVisibility(View.GONE);
                viewHolder.fileDownload.setVisibility(View.GONE);
            }

            viewHolder.gifDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The permission is only checked, not requested. Without it, a long toast
                    // points the user to the app settings and no download starts.
                    int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
                    } else {
                        /* First show progress circle refer to name as fileDownload*/
                        viewHolder.fileDownload.setVisibility(View.VISIBLE);
                        viewHolder.gifPlay.setVisibility(View.GONE);
                        viewHolder.gifDownload.setVisibility(View.GONE);

                        // The bytes live in the "file" field of the post's "Photo" row, so the row
                        // is fetched first. getFirstInBackground reports an error when no row
                        // matches, and that case lands in the else branch below.
                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                        query.whereEqualTo("objectId", mObjectId);
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {

                                    ParseFile postFile = post.getParseFile("file");
                                    // The downloaded bytes overwrite gifFile in full. The viewer
                                    // is then opened straight away on the saved copy. A failed
                                    // download or write keeps no file and offers the download again.
                                    postFile.getDataInBackground(new GetDataCallback() {
                                        public void done(byte[] data, ParseException e) {

                                            try {
                                                if (e != null) {
                                                    // Rethrowing the Parse error sends download failures
                                                    // and write failures through the same catch, so both
                                                    // get the same cleanup.
                                                    throw e;
                                                }
                                                FileOutputStream fos = new FileOutputStream(gifFile);
                                                fos.write(data);
                                                fos.close();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                // Deleting the possibly partial file matters because
                                                // the next bind chooses between play and download
                                                // from exists() alone. A truncated file would
                                                // otherwise show as playable.
                                                gifFile.delete();
                                                viewHolder.gifDownload.setVisibility(View.VISIBLE);
                                                viewHolder.fileDownload.setVisibility(View.GONE);
                                                return;
                                            }

                                            viewHolder.gifPlay.setVisibility(View.VISIBLE);
                                            viewHolder.gifDownload.setVisibility(View.GONE);
                                            viewHolder.fileDownload.setVisibility(View.GONE);

                                            // On API 19 exactly, a file Uri is used. On every
                                            // other level the file is exposed through the
                                            // FileProvider with this authority, which must match
                                            // the provider's registered authority and cover the
                                            // file's folder.
                                            Uri gifUri;
                                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                                gifUri = Uri.fromFile(gifFile);
                                            } else {
                                                gifUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", gifFile);
                                            }

                                            Intent intent = new Intent(Intent.ACTION_VIEW, gifUri);
                                            intent.setDataAndType(gifUri, "image/*");
                                            // The read grant lets the receiving viewer open the
                                            // content Uri.
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            ctx.startActivity(intent);
                                        }

                                    });
                                } else {
                                    // The post could not be looked up: the download is offered again.
                                    viewHolder.gifDownload.setVisibility(View.VISIBLE);
                                    viewHolder.fileDownload.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });

            // Play opens whatever is saved at gifFile. The button is only visible when that file
            // existed at bind time or after a successful download.
            viewHolder.gifPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri gifUri;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        gifUri = Uri.fromFile(gifFile);
                    } else {
                        gifUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", gifFile);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, gifUri);
                    intent.setDataAndType(gifUri, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctx.startActivity(intent);
                }
            });
        } else {
            // The spinner is shared with the video controls. Each non-matching branch hides it,
            // and the matching branch sets it again.
            viewHolder.gifDownload.setVisibility(View.GONE);
            viewHolder.gifPlay.setVisibility(View.GONE);
            viewHolder.fileDownload.setVisibility(View.GONE);
        }

        if(mPostType.equals("video")) {
            // Same scheme as the gif branch: the path comes from the post id and file URL, play is
            // shown when the file is present, download when it is absent.
            final File videoFile = BaseActivity.getFilename(mObjectId,mFileUrl);

            if(videoFile.exists()) {
                viewHolder.videoPlay.setVisibility(View.VISIBLE);
                viewHolder.videoDownload.setVisibility(View.GONE);
                viewHolder.fileDownload.setVisibility(View.GONE);
            }
            else {
                viewHolder.videoDownload.setVisibility(View.VISIBLE);
                viewHolder.videoPlay.setVisibility(View.GONE);
                viewHolder.fileDownload.setVisibility(View.GONE);
            }

            viewHolder.videoDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ctx,"Give permission for Storage, Go to Setting -> Apps find "+ctx.getResources().getString(R.string.app_name)+". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
                    } else {
                        viewHolder.videoDownload.setVisibility(View.GONE);
                        viewHolder.videoPlay.setVisibility(View.GONE);
                        viewHolder.fileDownload.setVisibility(View.VISIBLE);

                        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                        query.whereEqualTo("objectId", mObjectId);
                        query.getFirstInBackground(new GetCallback<ParseObject>() {
                            public void done(ParseObject post, ParseException e) {
                                if (e == null) {
                                    ParseFile postFile = post.getParseFile("file");
                                    postFile.getDataInBackground(new GetDataCallback() {
                                        public void done(byte[] data, ParseException e) {
                                            // A failed download or write keeps no file and offers
                                            // the download again.
                                            try {
                                                if (e != null) {
                                                    throw e;
                                                }
                                                FileOutputStream fos = new FileOutputStream(videoFile);
                                                fos.write(data);
                                                fos.close();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                videoFile.delete();
                                                viewHolder.videoDownload.setVisibility(View.VISIBLE);
                                                viewHolder.fileDownload.setVisibility(View.GONE);
                                                return;
                                            }

                                            viewHolder.videoPlay.setVisibility(View.VISIBLE);
                                            viewHolder.videoDownload.setVisibility(View.GONE);
                                            viewHolder.fileDownload.setVisibility(View.GONE);

                                            Uri videoUri;
                                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                                videoUri = Uri.fromFile(videoFile);
                                            } else {
                                                videoUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", videoFile);
                                            }

                                            Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                                            // Same launch as for gifs, but with a video MIME type
                                            // so a video player is offered.
                                            intent.setDataAndType(videoUri, "video/*");
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            ctx.startActivity(intent);
                                        }
                                    });
                                } else {
                                    // The post could not be looked up: the download is offered again.
                                    viewHolder.videoDownload.setVisibility(View.VISIBLE);
                                    viewHolder.fileDownload.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });

            // Like the gif play button, but it opens the saved video with a video MIME type.
            viewHolder.videoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri videoUri;
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        videoUri = Uri.fromFile(videoFile);
                    } else {
                        videoUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", videoFile);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                    intent.setDataAndType(videoUri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ctx.startActivity(intent);
                }
            });
        } else {
            viewHolder.videoDownload.setVisibility(View.GONE);
            viewHolder.videoPlay.setVisibility(View.GONE);
            viewHolder.fileDownload.setVisibility(View.GONE);
        }

        if(mPostType.equals("image")) {
            // This is the path the internet load at the end of bindView saves the picture to. The
            // file exists once that load has saved it.
            final File imageFile = BaseActivity.getFilename(mObjectId,mImageUrl);
            viewHolder.zoomImage.setVisibility(View.VISIBLE);

            viewHolder.zoomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(ctx, "Give permission for Storage, Go to Setting -> Apps find " + ctx.getResources().getString(R.string.app_name) + ". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
                    } else {
                        // Without the saved picture, a short toast is shown and ImageViewActivity
                        // is not opened.
                        if (!imageFile.exists()) {
                            Toast.makeText(ctx, "Download Image First, Then Share", Toast.LENGTH_SHORT).show();
                        } else {
                            Uri imageUri;
                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                imageUri = Uri.fromFile(imageFile);
                            } else {
                                imageUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", imageFile);
                            }
                            Intent intent = new Intent(ctx, ImageViewActivity.class);
                            // The Uri, built the same way as for gif and video files, travels as a
                            // parcelable extra rather than as the intent data.
                            intent.putExtra("imageUri", imageUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ctx.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // Non-image posts hide the zoom control; the image branch shows it again on a recycled
            // holder.
            viewHolder.zoomImage.setVisibility(View.GONE);
        }

        viewHolder.postCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no current user id, the comment, like, WhatsApp, share and report handlers
                // each open ProfileActivity instead of acting.
                if(BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ctx,ProfileActivity.class);
                    ctx.startActivity(feedsIntent);
                } else {
                    Intent intent = new Intent(ctx, CommentsActivity.class);
                    intent.putExtra("post_key", mObjectId);
                    ctx.startActivity(intent);
                }
            }
        });

        viewHolder.postLikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ctx,ProfileActivity.class);
                    ctx.startActivity(feedsIntent);
                } else {
                    // A like is a "Like" row holding the user id and post id. The lookup decides
                    // the toggle: when no row is found one is created, otherwise the first row
                    // found is deleted. A query error changes nothing.
                    ParseQuery<ParseObject> likedQuery = ParseQuery.getQuery("Like");
                    likedQuery.whereEqualTo("userId", BaseActivity.getCurrUserId());
                    likedQuery.whereEqualTo("postId", mObjectId);
                    likedQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(final List<ParseObject> records, ParseException e) {
                            if (e == null) {
                                // The size is 0 when this user has no like on the post. When more
                                // than one row exists, only the first is removed per tap.
                                if (records.size() == 0) {
                                    final ParseObject like = new ParseObject("Like");
                                    like.put("userId",  BaseActivity.getCurrUserId());
                                    like.put("postId", mObjectId);
                                    // The icon and count change only after the save succeeds. A
                                    // failed save leaves the row as it was.
                                    like.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                viewHolder.postLikeIcon.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.heart_full));
                                                BaseActivity.update_like_number(mObjectId, viewHolder.postTextLike, mLike);
                                            }
                                        }
                                    });
                                } else {
                                    // The heart is emptied and the count refreshed only after a
                                    // successful delete.
                                    records.get(0).deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) {
                                                viewHolder.postLikeIcon.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.heart_empty));
                                                BaseActivity.update_like_number(mObjectId, viewHolder.postTextLike, mLike);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        viewHolder.whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ctx,ProfileActivity.class);
                    ctx.startActivity(feedsIntent);
                } else {

                    // shareText and fileOnMobile are static, so they are reset here before being
                    // filled for this post. For a non-text post with an empty caption, shareText
                    // stays null.
                    if(viewHolder.shareText !=null) viewHolder.shareText = null;
                    // The app text is "-By ", the app name, a space and the share URL. Text posts
                    // share it followed by a blank line and the post body.
                    String appText = "-By "+ctx.getResources().getString(R.string.app_name) + " " + ctx.getResources().getString(R.string.app_share_url);
                    if(mPostType.equals("text"))
                        viewHolder.shareText = appText+"\n\n"+mDescription;
                    else
                    {
                        // For non-text posts, a non-empty caption follows the app text in the same
                        // way, and the file check comes next.
                        if(!mCaption.isEmpty()) viewHolder.shareText = appText+"\n\n"+mCaption;
                        /*...........Need permission for storage.............*/
                        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(ctx,"Give permission for Storage, Go to Setting -> Apps find "+ctx.getResources().getString(R.string.app_name)+". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        File shareFile;
                        // The local path comes from the post id and its file URL (for an image
                        // post, the preview URL that bindView saves under). It must resolve to the
                        // same path the download handlers wrote, or the exists() check fails.
                        shareFile = BaseActivity.getFilename(mObjectId,mPostType.equals("image") ? mImageUrl : mFileUrl);
                        // fileType only names the post kind in the toast below.
                        String fileType = null;
                        if(mPostType.equals("image"))
                            fileType = "image";
                        else if(mPostType.equals("gif"))
                            fileType = "gif";
                        else if(mPostType.equals("video"))
                            fileType = "video";
                        else if(mPostType.equals("text"))
                            fileType = "text";
                        // A post whose file is not on the device stops here with a toast.
                        // shareText may already be set, but fileOnMobile is left untouched and no
                        // task starts.
                        if(!shareFile.exists()) {
                            Toast.makeText(ctx, "Download "+fileType+" First, Then Share", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(viewHolder.fileOnMobile!=null) viewHolder.fileOnMobile = null;
                        // The share task reads this static field later, in onPostExecute.
                        viewHolder.fileOnMobile = shareFile;
                    }

                    // Once WhatsApp is found installed, its counter is increased before the share
                    // task runs. A missing app only shows a toast.
                    if(BaseActivity.isAppInstalled(ctx,"com.whatsapp")){
                        BaseActivity.increase_whatsapp_number(mObjectId, viewHolder.postTextWhatsapp, mWhatsapp);

                        // ProgressDialog.show is called as indeterminate and cancelable.
                        viewHolder.setProgressDialog(ProgressDialog.show(ctx, "",ctx.getString(R.string.openning_whatsapp_message), true, true));
                        // The share task compares this value with the "Whatsapp" literal to choose
                        // between sending straight to WhatsApp and opening a chooser.
                        viewHolder.appShare_PkgName = "Whatsapp";
                        if(mPostType.equals("image")) {
                            // Created through viewHolder.new, so the task's view field is this
                            // row's root, and its context starts the share activity.
                            ViewHolder.share_Image_Post  shareTask = viewHolder.new share_Image_Post();
                            shareTask.execute();
                        }
                        else if(mPostType.equals("gif")) {
                            ViewHolder.share_Gif_Post  shareTask = viewHolder.new share_Gif_Post();
                            shareTask.execute();
                        }
                        else if(mPostType.equals("video")) {
                            ViewHolder.share_Video_Post  shareTask = viewHolder.new share_Video_Post();
                            shareTask.execute();
                        }
                        else if(mPostType.equals("text")) {
                            ViewHolder.share_Text_Post  shareTask = viewHolder.new share_Text_Post();
                            shareTask.execute();
                        }
                        // execute() returns at once, so the dialog is dismissed before the task's
                        // onPostExecute runs on the main thread.
                        viewHolder.getProgressDialog().dismiss();
                    }
                    else Toast.makeText(ctx,"Whatsapp not installed",Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewHolder.shareMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation slide;
                // The container's current visibility is the menu state. When visible, the
                // container and both icons are hidden; otherwise they are shown. The matching
                // slide animation then runs on the container.
                if(viewHolder.shareMoreContainer.getVisibility() == View.VISIBLE)
                {
                    /* hide the menu*/
                    slide = AnimationUtils.loadAnimation(ctx, R.anim.category_holder_hide);
                    viewHolder.shareMoreContainer.setVisibility(View.GONE);
                    viewHolder.postReportIcon.setVisibility(View.GONE);
                    viewHolder.postShareIcon.setVisibility(View.GONE);
                } else {
                    /* show the menu*/
                    slide = AnimationUtils.loadAnimation(ctx, R.anim.category_holder_show);
                    viewHolder.shareMoreContainer.setVisibility(View.VISIBLE);
                    viewHolder.postReportIcon.setVisibility(View.VISIBLE);
                    viewHolder.postShareIcon.setVisibility(View.VISIBLE);
                }
                viewHolder.shareMoreContainer.startAnimation(slide);
            }
        });

        // Same preparation as the WhatsApp handler, but with no install check and no counter. The
        // "more" value makes the task open a chooser.
        viewHolder.postShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ctx,ProfileActivity.class);
                    ctx.startActivity(feedsIntent);
                } else {

                    if(viewHolder.shareText !=null) viewHolder.shareText = null;

                    String appText = "-By "+ctx.getResources().getString(R.string.app_name) + " " + ctx.getResources().getString(R.string.app_share_url);
                    if(mPostType.equals("text"))
                        viewHolder.shareText = appText+"\n\n"+mDescription;
                    else
                    {
                        if(!mCaption.isEmpty()) viewHolder.shareText = appText+"\n\n"+mCaption;
                        /*...........Need permission for storage.............*/
                        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if(WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(ctx,"Give permission for Storage, Go to Setting -> Apps find "+ctx.getResources().getString(R.string.app_name)+". Click on Permission then enable storage permission.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        File shareFile;
                        shareFile = BaseActivity.getFilename(mObjectId,mPostType.equals("image") ? mImageUrl : mFileUrl);
                        String fileType = null;
                        if(mPostType.equals("image"))
                            fileType = "image";
                        else if(mPostType.equals("gif"))
                            fileType = "gif";
                        else if(mPostType.equals("video"))
                            fileType = "video";
                        else if(mPostType.equals("text"))
                            fileType = "text";
                        if(!shareFile.exists()) {
                            Toast.makeText(ctx, "Download "+fileType+" First, Then Share", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(viewHolder.fileOnMobile!=null) viewHolder.fileOnMobile = null;
                        viewHolder.fileOnMobile = shareFile;
                    }

                    // Only the dialog text differs from the WhatsApp handler; the task choice and
                    // the immediate dismiss are the same.
                    viewHolder.setProgressDialog(ProgressDialog.show(ctx, "",ctx.getString(R.string.openning_share_message), true, true));
                    viewHolder.appShare_PkgName = "more";
                    if(mPostType.equals("image")) {
                        ViewHolder.share_Image_Post  shareTask = viewHolder.new share_Image_Post();
                        shareTask.execute();
                    }
                    else if(mPostType.equals("gif")) {
                        ViewHolder.share_Gif_Post  shareTask = viewHolder.new share_Gif_Post();
                        shareTask.execute();
                    }
                    else if(mPostType.equals("video")) {
                        ViewHolder.share_Video_Post  shareTask = viewHolder.new share_Video_Post();
                        shareTask.execute();
                    }
                    else if(mPostType.equals("text")) {
                        ViewHolder.share_Text_Post  shareTask = viewHolder.new share_Text_Post();
                        shareTask.execute();
                    }
                    viewHolder.getProgressDialog().dismiss();
                }
            }
        });

        viewHolder.postReportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ctx,ProfileActivity.class);
                    ctx.startActivity(feedsIntent);
                } else {
                    // post_Report_Screen is static, so the call only needs the context and post
                    // id.
                    viewHolder.post_Report_Screen(ctx, mObjectId);
                }
            }
        });


        // CLEAR THE IMAGE FROM EARLIER, and cancel the holder's earlier load, so that the late
        // picture of a post this holder showed before does not appear in this row
        Glide.clear(viewHolder.imageView);
        // imageTarget is null until the first load on this holder.
        if (viewHolder.imageTarget != null) {
            Glide.clear(viewHolder.imageTarget);
        }

        /* load from local storage if the file exists, otherwise from the internet */
        String completePath = Environment.getExternalStorageDirectory()+ "/" + BaseActivity.IMAGE_FOLDER + "/"+mObjectId+ ".jpg";
        File file = new File(completePath);
        if(file.exists()) {
            Uri imageUri;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                imageUri = Uri.fromFile(file);
            } else {
                imageUri = FileProvider.getUriForFile(ctx, "in.co.quasaza.provider", file);
            }

            System.out.println(":Loading Image from Local");

            // The request target is kept in imageTarget so the next bind of this holder can cancel
            // it. Glide keeps no disk cache of the decoded picture.
            viewHolder.imageTarget = Glide.with(ctx)
                    .load(imageUri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                    viewHolder.imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            System.out.println(":Loading Image from Internet");

            viewHolder.imageTarget = Glide.with(ctx)
                    .load(mImageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {

                    viewHolder.imageView.setImageBitmap(bitmap);

                    System.out.println(":Loading Image from Internet success");

                    // The fetched picture is saved as a JPEG at quality 70 under
                    // getFilename(mObjectId, mImageUrl), the path the zoom and share handlers
                    // check for image posts. A write error is only printed.
                    String filePath = BaseActivity.getFilename(mObjectId,mImageUrl).getAbsolutePath();
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(filePath);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setReportNumber(int num) {

    }

    private void setReportCount() {
    }

    @Override
    public void unbindView(ViewHolder holder) {
        super.unbindView(holder);

        // Cancels any pending Glide load on the picture view and drops its drawable, so a recycled
        // row starts without the old post's picture.
        Glide.clear(holder.imageView);
        holder.imageView.setImageDrawable(null);
    }

    //The viewHolder used for this item. This viewHolder is always reused by the RecyclerView so scrolling is blazing fast
    @Override
    public ViewHolder getViewHolder(View v) {
        // FastAdapter calls this for each newly inflated row. The holder binds its views in its
        // constructor.
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image_img)
        protected ImageView imageView;
        @BindView(R.id.item_image_name)
        protected TextView imageName;

        @BindView(R.id.text_post_container)
        protected ScrollView textPostContainer;
        @BindView(R.id.text_post_content)
        protected TextView textPostContent;
        @BindView(R.id.video_play)
        protected ImageView videoPlay;
        @BindView(R.id.video_download)
        protected ImageView videoDownload;
        @BindView(R.id.gif_play)
        protected ImageView gifPlay;
        @BindView(R.id.gif_download)
        protected ImageView gifDownload;
        @BindView(R.id.file_download_progress)
        protected ProgressBar fileDownload;
        @BindView(R.id.image_zoom)
        protected ImageView zoomImage;

        @BindView(R.id.post_text_comments)
        protected TextView postTextComment;
        @BindView(R.id.post_comment_icon)
        protected ImageView postCommentIcon;
        @BindView(R.id.post_text_like)
        protected TextView postTextLike;
        @BindView(R.id.post_like_icon)
        protected ImageView postLikeIcon;
        @BindView(R.id.post_text_whatsapp)
        protected TextView postTextWhatsapp;
        @BindView(R.id.whatsapp)
        protected ImageView whatsappIcon;

        @BindView(R.id.post_author_icon)
        protected ImageView postAuthorIcon;
        @BindView(R.id.post_author_name)
        protected TextView postAuthorName;
        @BindView(R.id.post_author_status)
        protected TextView postAuthorStatus;

        @BindView(R.id.share_more_menu)
        protected ImageView shareMoreMenu;

        @BindView(R.id.share_more_container)
        protected LinearLayout shareMoreContainer;
        @BindView(R.id.post_report_icon)
        protected ImageView postReportIcon;
        @BindView(R.id.post_share_icon)
        protected ImageView postShareIcon;

        /**
         * The load of the post picture that this holder shows, cancelled when it is bound anew.
         */
        protected SimpleTarget<Bitmap> imageTarget;

        //shared state for the share tasks
        static String appShare_PkgName;
        /**
         * These static fields are shared by every holder. A share handler sets them just before
         * executing a task, and the task reads them in onPostExecute.
         */
        static File fileOnMobile = null;
        static String shareText;
        /**
         * Per-holder dialog shown by the share handlers while a share task is started.
         */
        private ProgressDialog progressDialog;
        /**
         * The root FrameLayout of this holder. The share tasks, made on the holder of the clicked
         * row, take their Context from it.
         */
        protected FrameLayout view;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The cast requires the row layout's root to be a FrameLayout. Any other root type
            // fails with ClassCastException when the holder is created.
            this.view = (FrameLayout) view;

            // With adjustViewBounds off, the ImageView keeps the size the layout gives it instead
            // of following the bitmap's aspect ratio.
            imageView.setAdjustViewBounds(false);
        }

        /**
         * Builds the dialog on the clicked row's context. Report is confirmed by the ok button.
         */
        public static void post_Report_Screen(final Context context, final String postId)
        {
            final Dialog report_dialog = new Dialog(context);
            // The dialog has no title, sits centred, and can be closed with back or by touching
            // outside it.
            report_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            report_dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            report_dialog.setCanceledOnTouchOutside(true);
            report_dialog.setContentView(R.layout.post_report_dialog);
            report_dialog.setCancelable(true);
            report_dialog.show();

            // The buttons are looked up in the dialog itself after setContentView, so
            // post_report_dialog must contain report_cancel and report_ok.
            Button report_cancel = report_dialog.findViewById(R.id.report_cancel);
            report_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without saving anything.
                    report_dialog.dismiss();
                }
            });

            Button report_ok = report_dialog.findViewById(R.id.report_ok);
            report_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation toast is shown after the dialog closes, without waiting for
                    // the save.
                    ViewHolder.saveReportEntry(postId);

                    report_dialog.dismiss();
                    /* Display Crash_reporting message*/
                    Toast.makeText(context,R.string.crash_reporting,Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Every confirm saves a new "Report" row with the current user id and the post id. No
         * lookup prevents repeats. With no callback, the caller learns nothing of success or
         * failure.
         */
        public static void saveReportEntry(String postId) {
            ParseObject report = new ParseObject("Report");
            report.put("userId", BaseActivity.getCurrUserId());
            report.put("postId", postId);
            report.saveInBackground();
        }

        /**
         * Returns the dialog last set by a share handler, or null before any share on this holder.
         */
        public ProgressDialog getProgressDialog() {
            return progressDialog;
        }

        public void setProgressDialog(ProgressDialog rp) {
            this.progressDialog = rp;
        }

        /**
         * The share tasks do nothing in doInBackground. Their work happens in onPostExecute on the
         * main thread, using the holder's view for a context and the static share fields for
         * content.
         */
        public class share_Text_Post extends AsyncTask<String, Void, String> {
            public share_Text_Post() {
                super();
            }

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // In this file appShare_PkgName is set only from the literals "Whatsapp" and
                // "more". Equal literals are one interned String, so == picks this branch exactly
                // when the WhatsApp handler started the task.
                if(appShare_PkgName == "Whatsapp"){
                    // WhatsApp is checked again here. If it is no longer installed, nothing is
                    // sent.
                    if(BaseActivity.isAppInstalled(view.getContext(),"com.whatsapp")){
                        Intent localIntent = new Intent();
                        localIntent.setType("text/plain");
                        localIntent.setPackage("com.whatsapp");
                        localIntent.setAction(Intent.ACTION_SEND);
                        localIntent.putExtra(Intent.EXTRA_TEXT,shareText);
                        view.getContext().startActivity(localIntent);
                    }
                }
                else
                {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setType("text/plain");
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        // Wrapped in a chooser so the user picks the target app. Any exception
                        // from starting it is printed and the share is dropped.
                        view.getContext().startActivity(Intent.createChooser(shareIntent, "Select the App to Share"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        public class share_Image_Post extends AsyncTask<String, Void, String> {
        public share_Image_Post() {
            super();
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The image share sends the file that BaseActivity.writeTextOnImage returns for the
            // saved picture, not the saved picture itself.
            File shareFile = BaseActivity.writeTextOnImage(view.getContext(),fileOnMobile);
            Uri mPath;
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                mPath = Uri.fromFile(shareFile);
            } else {
                mPath = FileProvider.getUriForFile(view.getContext(), "in.co.quasaza.provider", shareFile);
            }

            // Same branch choice as in share_Text_Post, with the picture attached as EXTRA_STREAM
            // and a read grant for the receiver.
            if(appShare_PkgName == "Whatsapp"){
                if(BaseActivity.isAppInstalled(view.getContext(),"com.whatsapp")){
                    Intent localIntent = new Intent();
                    localIntent.setType("image/*");
                    localIntent.setPackage("com.whatsapp");
                    localIntent.setAction(Intent.ACTION_SEND);
                    localIntent.putExtra(Intent.EXTRA_TEXT,shareText);
                    localIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(localIntent);
                }
            }
            else
            {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setType("image/*");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(Intent.createChooser(shareIntent, "Select the App to Share"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

        public class share_Gif_Post extends AsyncTask<String, Void, String> {
            public share_Gif_Post() {
                super();

            }

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... params) {
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                Uri mPath;
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                    mPath = Uri.fromFile(fileOnMobile);
                } else {
                    mPath = FileProvider.getUriForFile(view.getContext(), "in.co.quasaza.provider", fileOnMobile);
                }

                if(appShare_PkgName == "Whatsapp"){
                    if(BaseActivity.isAppInstalled(view.getContext(),"com.whatsapp")){
                        Intent localIntent = new Intent();
                        localIntent.setType("image/*");
                        localIntent.setPackage("com.whatsapp");
                        localIntent.setAction(Intent.ACTION_SEND);
                        localIntent.putExtra(Intent.EXTRA_TEXT,shareText);
                        localIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        view.getContext().startActivity(localIntent);
                    }
                }
                else
                {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setType("image/*");
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        view.getContext().startActivity(Intent.createChooser(shareIntent, "Select the App to Share"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    public class share_Video_Post extends AsyncTask<String, Void, String> {
        public share_Video_Post() {
            super();

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Videos are sent as the saved file itself with a video MIME type. The Uri is built
            // the same way as in the other tasks.
            Uri mPath;
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
                mPath = Uri.fromFile(fileOnMobile);
            } else {
                mPath = FileProvider.getUriForFile(view.getContext(), "in.co.quasaza.provider", fileOnMobile);
            }

            if(appShare_PkgName == "Whatsapp"){
                if(BaseActivity.isAppInstalled(view.getContext(),"com.whatsapp")){
                    Intent localIntent = new Intent();
                    localIntent.setType("video/*");
                    localIntent.setPackage("com.whatsapp");
                    localIntent.setAction(Intent.ACTION_SEND);
                    localIntent.putExtra(Intent.EXTRA_TEXT,shareText);
                    localIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(localIntent);
                }
            }
            else
            {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setType("video/*");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mPath);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    view.getContext().startActivity(Intent.createChooser(shareIntent, "Select the App to Share"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    }

}
