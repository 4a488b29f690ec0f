/*
 * Shows the logged-in Parse user's own posts one at a time in a horizontal list, alongside a
 * banner ad. Photo objects whose userObjectId matches the current user are fetched newest first.
 * Each one is mapped, with its poster's name, status and avatar, into a SimpleImageItem, and the
 * whole batch is added to the ItemAdapter that the FastAdapter wraps. The layout manager refuses
 * user scrolling, so the two swipe helpers move the list. A left swipe jumps to the next item, a
 * right swipe to the previous one, and certain left swipes also open LoadingActivity.
 */
package in.co.quasaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import in.co.quasaza.items.SimpleImageItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserOwnAcivity extends AppCompatActivity {

    private AdView adView;

    DatabaseHelper dbHelper;
    private FastAdapter<SimpleImageItem> mFastAdapter;
    private ItemAdapter<SimpleImageItem> mItemAdapter;
    private static InterstitialAd mInterstitialAd;

    RecyclerView mRecyclerView;
    boolean isOpen = false;
    private LinearLayoutManager layoutManager;
    int totalItemCount, visibleItemCount, firstVisibleItem;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int current_page = 1;
    /**
     * Overwritten for each loaded post, so after a load it holds the createdAt text of the last
     * item in descending order, which is the oldest post.
     */
    private String lastDataTime = null;
    String currentUserId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_own);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        dbHelper = new DatabaseHelper(this);
        // A logged-in user is required here, since getObjectId is called directly on
        // getCurrentUser; the id filters the query below.
        currentUserId = ParseUser.getCurrentUser().getObjectId();

        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // The FastAdapter is attached via mItemAdapter.wrap below, so items added to mItemAdapter
        // appear in the RecyclerView.
        mFastAdapter = new FastAdapter<>();

        mItemAdapter = new ItemAdapter<>();
        mRecyclerView = findViewById(R.id.rv);

        // Both canScroll methods return false, so drags and flings never move the list; only the
        // scrollToPosition calls in the swipe callbacks change which item shows, one step per
        // swipe.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        // Halts any scroll already in motion on the list.
        mRecyclerView.stopScroll();



        mRecyclerView.setAdapter(mItemAdapter.wrap(mFastAdapter));


        // Drag flags are 0, so items cannot be reordered; this helper handles left swipes only,
        // and the right-swipe helper below mirrors it.
        ItemTouchHelper.SimpleCallback simpleLeftCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                final int position = viewHolder.getAdapterPosition();
                final int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();


                if (direction == ItemTouchHelper.LEFT) {
                    // Nothing is removed from the adapter; the swipe only jumps the list to the
                    // following position.
                    mRecyclerView.scrollToPosition(position + 1);
                }


                // A swipe from the second-to-last item reaches the last one: with 10 items,
                // swiping position 8 shows item 9 and this toast.
                if (position == totalItemCount - 2) {
                    Toast.makeText(UserOwnAcivity.this,"No More Design", Toast.LENGTH_SHORT).show();
                }
                // Every sixth swipe opens the loading screen
                if ((position + 1) % 6 == 0) {
                    final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);

                        }
                    };
                    t.start();
                }


            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int position = viewHolder.getAdapterPosition();
                int totalItemCount = mRecyclerView.getLayoutManager().getItemCount();
                // Returning 0 for the last position disables left swipes there, since there is no
                // next item to jump to.
                if (position == totalItemCount - 1) {
                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper itemTouchLeftHelper = new ItemTouchHelper(simpleLeftCallback);
        itemTouchLeftHelper.attachToRecyclerView(mRecyclerView);

        // Mirror of the left helper for right swipes: each swipe steps back one item, and position
        // 0 cannot be swiped.
        ItemTouchHelper.SimpleCallback simpleRightCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.RIGHT) {

                    mRecyclerView.scrollToPosition(position - 1);
                }

            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                if (position == 0) {
                    return 0;
                }

                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        // Both helpers attach to the same RecyclerView, each reacting only to its own direction.
        ItemTouchHelper itemTouchRightHelper = new ItemTouchHelper(simpleRightCallback);
        itemTouchRightHelper.attachToRecyclerView(mRecyclerView);


        // include fetches the user pointer's fields with each Photo, so the loop can read the
        // poster's name, status and picture without further queries.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        query.orderByDescending("createdAt");
        query.include("user");
        // Matches the string field userObjectId, not the user pointer, against the id captured in
        // onCreate.
        query.whereEqualTo("userObjectId",currentUserId);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> data_item, ParseException e) {

                // Items are gathered first and handed to the adapter in one add call after the
                // loop.
                List<SimpleImageItem> new_Data = new ArrayList<>();
                if (data_item != null && data_item.size() > 0) {

                    for (int i = 0; i < data_item.size(); i++) {
                        Date data_createdAt = data_item.get(i).getCreatedAt();
                        String dateString = data_createdAt.toString();
                        lastDataTime = dateString;
                        // createdAt in milliseconds becomes the item's identifier via
                        // withIdentifier.
                        long longTime = data_createdAt.getTime();

                        // Missing preview or file attachments leave their URL as an empty string
                        // rather than null.
                        String preview = "", img = "";
                        ParseFile preview_parse = data_item.get(i).getParseFile("preview");
                        if (preview_parse != null) {
                            preview = preview_parse.getUrl();
                        }
                        ParseFile img_parse = data_item.get(i).getParseFile("file");
                        if (img_parse != null) {
                            img = img_parse.getUrl();
                        }

                        String objectId = data_item.get(i).getObjectId();
                            String postType = data_item.get(i).getString("postType");
                            String caption = data_item.get(i).getString("caption");
                            String content = data_item.get(i).getString("content");
                            String contentBgColor = data_item.get(i).getString("contentBgColor");
                            int like = data_item.get(i).getInt("like");
                            int whatsapp = data_item.get(i).getInt("whatsapp");
                            int share = data_item.get(i).getInt("share");

                            ParseUser posted_user = data_item.get(i).getParseUser("user");
                            // Each Photo is expected to carry a user pointer, since getObjectId is
                            // called on it directly.
                            String postingUserObjectId = posted_user.getObjectId();
                            String postingUserName = posted_user.getString("name");
                            String postingUserStatus = posted_user.getString("userStatus");

                            ParseFile userIconFile = posted_user.getParseFile("profilePicture");
                        // Empty string when the poster has no profilePicture.
                        String icon_url ="";
                            if (userIconFile != null) {
                                icon_url = userIconFile.getUrl();
                            }
                            SimpleImageItem sii = new SimpleImageItem().withObjectId(objectId).withIdentifier(longTime).withPostType(postType).withCaption(caption).withDescription(content).withContentBgColor(contentBgColor).withImage(preview).withFileUrl(img).withUserObjectId(postingUserObjectId).withUserName(postingUserName).withUserStatus(postingUserStatus).withUserIconUrl(icon_url).withLike(like).withWhatsapp(whatsapp).withShare(share);
                            new_Data.add(sii);

                    }
                    mItemAdapter.add(new_Data);
                } else if (e != null) {
                    // An error is shown only when no rows came back; an empty result without an
                    // error leaves the list empty and silent.
                    Toast.makeText(UserOwnAcivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // FastAdapter writes its own state into outState and returns that bundle, which super then
        // saves along with the activity's views.
        super.onSaveInstanceState(mFastAdapter.saveInstanceState(outState));
    }


    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, is routed to onBackPressed, so it acts
            // like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (currentUserId != null){
        }

    }




}
