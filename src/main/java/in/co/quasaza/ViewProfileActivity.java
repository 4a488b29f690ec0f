/*
 * Shows another user's profile, chosen by the "userObjectId" intent extra, with follower,
 * following and post counts and a button that follows or unfollows that user. A follow is a row in
 * the Parse "Followers" class: user_one is the follower and user_two is the user being followed.
 * onCreate reads the id, binds the views and then starts several background queries: the
 * follow-state lookup, the three counts and the profile load. Each callback writes only to its own
 * view, so they can finish in any order. A click checks the pair again on the server, then inserts
 * or deletes a row and requeries both follow counts.
 */
package in.co.quasaza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ViewProfileActivity extends AppCompatActivity {

    DynamicImageView userPhoto;
    TextView userName;
    TextView followersText;
    TextView followingText;
    TextView postsText;
    TextView userStatus;
    ImageView followButton;
    /**
     * The viewed user's objectId from the intent. Every query filters on it, so it must be set
     * before any query starts; if the extra is absent it is null.
     */
    String mObjectId;
    String mUserIconUrl;
    String currentUserName;
    String currentUserStatus;
    private final String TAG = "UserDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before any query is built, because every query below filters on this id.
        mObjectId = getIntent().getStringExtra("userObjectId");
        userPhoto = findViewById(R.id.user_photo_preview);
        userName = findViewById(R.id.user_name);
        userStatus = findViewById(R.id.user_status);
        followButton = findViewById(R.id.follow_button);
        followersText = findViewById(R.id.user_num_followers);
        followingText = findViewById(R.id.user_num_following);
        postsText = findViewById(R.id.user_num_post);

        // Finds rows where the signed-in user follows the viewed user. This only picks the
        // starting icon and changes no data.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Followers");
        query.whereEqualTo("user_one",BaseActivity.getCurrUserId());
        query.whereEqualTo("user_two",mObjectId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if(e==null) {
                    // One or more matching rows show the "done" icon, so two duplicate rows still
                    // count as following. An empty list shows the "add" icon. On an error the icon
                    // keeps whatever the layout set.
                    followButton.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), objects.size()>0?R.drawable.follow_people_done:R.drawable.follow_people_add));
                }
            }
        });

        // The three counts are separate server queries that run at the same time. None of them
        // depends on the others or on the follow-state lookup.
        update_followers_number();
        update_following_number();
        update_posts_number();

        // Toggles following: adds a Followers entry if none exists, otherwise removes it
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no signed-in user there is no value for user_one. The click opens
                // ProfileActivity instead of writing a Followers row.
                if (BaseActivity.getCurrUserId() == null){
                    Intent feedsIntent = new Intent(ViewProfileActivity.this, ProfileActivity.class);
                    startActivity(feedsIntent);
                } else {
                    // The pair is looked up again instead of trusting the icon. The choice between
                    // insert and delete therefore follows the server's current rows, even if the
                    // first lookup failed or is still running.
                    ParseQuery<ParseObject> followQuery = ParseQuery.getQuery("Followers");
                    followQuery.whereEqualTo("user_one", BaseActivity.getCurrUserId());
                    followQuery.whereEqualTo("user_two", mObjectId);
                    followQuery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            // If this lookup fails, nothing happens: no row is written and the
                            // icon and counts stay as they were.
                            if (e == null) {
                                if (objects.size() == 0) {
                                    ParseObject followers = new ParseObject("Followers");
                                    followers.put("user_one", BaseActivity.getCurrUserId());
                                    followers.put("user_two", mObjectId);
                                    followers.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            // The icon shows "following" only once the row is stored.
                                            if (e == null) followButton.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.follow_people_done));
                                            // Both counts are requeried even when the save failed,
                                            // so the numbers always show what the server holds.
                                            update_followers_number();
                                            update_following_number();
                                        }
                                    });
                                } else {
                                    // The icon flips once the delete has succeeded, and both counts
                                    // are requeried once it finishes, so they leave the removed row
                                    // out. Only the first match is deleted, so duplicate rows leave
                                    // the pair still following.
                                    objects.get(0).deleteInBackground(new DeleteCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            if (e == null) followButton.setImageDrawable(ContextCompat.getDrawable(CustomApplication.getInstance(), R.drawable.follow_people_add));
                                            update_followers_number();
                                            update_following_number();
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        loadProfileDetail();
    }

    /**
     * Counts rows whose user_two is the viewed user, which is the number of people following them.
     * The server counts them, so no result limit caps the number.
     */
    private void update_followers_number() {
        ParseQuery<ParseObject> followQuery = ParseQuery.getQuery("Followers");
        followQuery.whereEqualTo("user_two", mObjectId);
        followQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    followersText.setText(count+"");
                }
            }
        });
    }

    /**
     * Counts rows whose user_one is the viewed user, which is how many people they follow. The
     * server does the counting. On an error the previous text stays.
     */
    private void update_following_number() {
        ParseQuery<ParseObject> followQuery = ParseQuery.getQuery("Followers");
        followQuery.whereEqualTo("user_one", mObjectId);
        followQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    // The int becomes text by string concatenation, so a count of 0 shows "0".
                    followingText.setText(count+"");
                }
            }
        });
    }

    /**
     * Counts "Photo" rows whose userObjectId is the viewed user, which is shown as the number of
     * posts.
     */
    private void update_posts_number() {
        ParseQuery<ParseObject> postsQuery = ParseQuery.getQuery("Photo");
        postsQuery.whereEqualTo("userObjectId", mObjectId);
        postsQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if(e == null){
                    postsText.setText(count+"");
                }
            }
        });
    }

    /**
     * Looks up the "_User" row by objectId and fills the photo, name and status. If the id matches
     * no user, the list is empty and every view keeps its current content.
     */
    private void loadProfileDetail() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("_User");
        query.whereEqualTo("objectId",mObjectId);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null && !objects.isEmpty())
                {
                    // If the user has a profilePicture file, it is downloaded from its URL. If
                    // not, BaseActivity.setUserIcon fills the photo view instead.
                    if (objects.get(0).getParseFile("profilePicture") != null) {
                        final String iconUrl = objects.get(0).getParseFile("profilePicture").getUrl();
                        // Passing the application instance to Glide ties the request to the
                        // application's lifecycle rather than this activity's. Disk caching is
                        // turned off, so each visit downloads the image again.
                        Glide.with(CustomApplication.getInstance())
                                .load(iconUrl)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                        // The bitmap is shown first, then saved. A failed save
                                        // never keeps the image from appearing.
                                        userPhoto.setImageBitmap(bitmap);
                                        System.out.println(":Loading Image from Internet success");
                                        // The local path comes from
                                        // BaseActivity.getProfilePicFilename, using both the user
                                        // id and the image URL.
                                        String filePath = BaseActivity.getProfilePicFilename(mObjectId, iconUrl).getAbsolutePath();
                                        try {
                                            FileOutputStream out = new FileOutputStream(filePath);
                                            // The copy is written as JPEG at quality 90. Any
                                            // IOException is only printed, and the shown image is
                                            // left as it is.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                            out.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        BaseActivity.setUserIcon(ViewProfileActivity.this, userPhoto);
                    }

                    // Name and status are set whichever branch filled the photo. The status text
                    // goes through BaseActivity.setUserStatus rather than being set directly.
                    String name = objects.get(0).getString("name");
                    userName.setText(name);
                    String status = objects.get(0).getString("userStatus");
                    BaseActivity.setUserStatus(userStatus, status);
                }
            }
        });
    }


    /**
     * Saves the current text of the name and status views, trimmed of leading and trailing spaces,
     * to the user with mObjectId. It first fetches that user, then puts both fields and saves.
     */
    private void updateProfile() {
        final String name = userName.getText().toString().trim();
        final String status = userStatus.getText().toString().trim();
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.getInBackground(mObjectId, new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                // If the fetch fails, a toast reports it and the activity stays open. Nothing is
                // written.
                if (e != null) {
                    Toast.makeText(ViewProfileActivity.this, "Profile not Saved!", Toast.LENGTH_SHORT).show();
                    return;
                }
                object.put("name", name);
                object.put("userStatus", status);
                object.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The activity finishes whether or not the save succeeded. Only the toast
                        // text differs between the two cases.
                        if(e == null){
                            Toast.makeText(ViewProfileActivity.this, "Profile Saved!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ViewProfileActivity.this, "Profile not Saved!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes this screen and returns to whatever screen is below it on the back
        // stack.
        finish();
        return super.onSupportNavigateUp();
    }
}
