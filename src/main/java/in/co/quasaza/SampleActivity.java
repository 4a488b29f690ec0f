/*
 * Shows a feed of posts fetched with Parse queries, cached in a local SQLite table through
 * DatabaseHelper, and displayed in a RecyclerView through FastAdapter. onCreate reads the filter
 * (category, sub-category, post type) from intent extras and stores it. It then wires the drawer,
 * the FAB menu, the ads and the two swipe helpers, and after a short delay queries the newest six
 * posts, stores them in the Photo table and calls setUpData, which rebuilds the list from that
 * table. Swiping left moves forward and, on every third position, calls onLoadMore, which adds
 * three older posts using lastDataTime as a paging cursor. Choosing a sub-category restarts this
 * activity with new extras, and the back key passes through a rate-us dialog whose answer is kept
 * in the Rate_Us row.
 */
package in.co.quasaza;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the navigation drawer's item listener in onCreate, and as the click listener of
 * the more-apps list adapter built each time the drawer opens.
 */
public class SampleActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AdapterView.OnItemClickListener {
    public static final String TAG = SampleActivity.class.getSimpleName();

    DrawerLayout drawer;
    DatabaseHelper dbHelper;

    ImageView profileIcon;
    TextView profileName;
    TextView profileStatus;
    Button signIn;

    /**
     * Kept as a field so the same horizontal manager with scrolling disabled is the one the swipe
     * callbacks query for item counts.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Request code passed to requestPermissions by checkAndRequestPermissionsStorage and matched
     * again in onRequestPermissionsResult.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS2 = 2;

    /**
     * Holds the SimpleImageItem list shown in the RecyclerView; setUpData clears and refills it
     * from the database on every load.
     */
    private ItemAdapter<SimpleImageItem> mItemAdapter;
    private FastAdapter<SimpleImageItem> mFastAdapter;
    RecyclerView mRecyclerView;

    /**
     * Static, so it can be reached without an instance of this activity; its listener shows the ad
     * from onAdLoaded, as soon as a load completes.
     */
    public static InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Each menu here gets a delayed showMenuButton call in onCreate, spaced 150 ms apart, so
     * several menus would appear one after another.
     */
    private List<FloatingActionMenu> menus = new ArrayList<>();
    private Handler mUiHandler = new Handler();

    FloatingActionMenu mfab_plus;
    FloatingActionButton mFab;
    FloatingActionButton mFabGif;

    /**
     * Holds the creation time of the oldest post loaded so far. It is the cursor onLoadMore pages
     * back from. It stays null until the first query returns at least one post.
     */
    private Date lastDataTime = null;

    /**
     * Null means no signed-in user. The drawer refreshes it from BaseActivity on each open and
     * onResume sets it from ParseUser; the FAB and options menu send signed-out users to
     * ProfileActivity instead of posting.
     */
    String currentUserId = null;

    /**
     * The three filter values feed both the initial query and onLoadMore; a sub-category of "all"
     * (or null) means no equality filter on subCategory.
     */
    String selected_category = null;
    String selected_sub_category = null;
    String selected_post_type = null;
    /**
     * Cleared when a filter arrives in the extras or a stored filter row already exists; in the
     * shown code it is only read by the debug println in the popup listeners.
     */
    boolean first_time = true;
    /**
     * Set from the "showAd" extra, which both popups put as true; when true, onCreate opens
     * LoadingCategory 50 ms after setup.
     */
    boolean showAd = false;

    /**
     * Shared by both popups; each open creates a new Dialog and replaces the previous reference.
     */
    Dialog subCategoryDialog;
    ListView subCategoryListView;

    /**
     * Labels for openPostTypePopup; row 0 is pre-checked when the post type is "image", row 1
     * otherwise.
     */
    String[] postTypeNames = {
            "All Designs",
            "Designs",
    };

    /**
     * Row order must match both BaseActivity.DROP_DOWN_SUB_CATEGORY_VALUE, which the click
     * listener indexes, and the code-to-row chain in openSubCategoryPopup; row 0 is forced to
     * "all".
     */
    String[] subCategoryNames = {
            "All",
            "Classy Eyes",
            "Foggy Eyes",
            "Golden Eyes",
            "CatEye",
            "Retro Eyes",
            "Mascara Eyes",
            "Shimmery Eyes",
            "Eye Makeup"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);

        dbHelper = new DatabaseHelper(this);

        // Only onAdLoaded has a body; errors, dismissal and clicks are ignored, so a failed load
        // leaves nothing on screen.
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // The banner is built in code, inserted into banner_container, and a load is requested
        // immediately, before the feed setup below.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        // Defaults used when the intent carries no "category" extra; sub_category and post_type
        // extras are only read when "category" is also present.
        selected_category = "8";
        selected_sub_category = "all";
        selected_post_type = "image";

        // The hasExtra guard leaves showAd false for launches without the extra, such as the first
        // start.
        if (getIntent().hasExtra("showAd")) {
            showAd = getIntent().getBooleanExtra("showAd", false);
        }

        if (getIntent().hasExtra("category")) {
            selected_category = getIntent().getStringExtra("category");

            if (getIntent().hasExtra("sub_category")) {
                selected_sub_category = getIntent().getStringExtra("sub_category");
            }
            if (getIntent().hasExtra("post_type")) {
                selected_post_type = getIntent().getStringExtra("post_type");
            }

            // Keeps the chosen filter in row id 1 of Table_ChangeCategory: updates it when
            // getDefaultCategoryInfo returns rows, inserts it otherwise, so repeated restarts
            // reuse one row.
            Cursor storedFilter = dbHelper.getDefaultCategoryInfo();
            if (storedFilter.getCount() > 0) {
                ContentValues cv = new ContentValues();
                cv.put("category", selected_category);
                cv.put("sub_category", selected_sub_category);
                cv.put("post_type", selected_post_type);
                dbHelper.UpdateData("Table_ChangeCategory", cv, "id = " + 1, null);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("id", "1");
                cv.put("category", selected_category);
                cv.put("sub_category", selected_sub_category);
                cv.put("post_type", selected_post_type);
                dbHelper.InsertData("Table_ChangeCategory", cv, "id");
            }
            storedFilter.close();

            // An explicit filter in the extras means this is not a first launch.
            first_time = false;

        }

        // Without extras, an existing stored row also marks a repeat launch; the stored values are
        // not read back here, so the defaults above stay in force.
        Cursor storedCategory = dbHelper.getDefaultCategoryInfo();
        if (storedCategory.getCount() > 0) {
            first_time = false;
        }
        storedCategory.close();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // An empty title leaves the toolbar showing only the drawer toggle and menu items.
        getSupportActionBar().setTitle("");

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The header is the first (index 0) header view of the navigation drawer; the profile
        // widgets and sign-in button live there.
        View header = navigationView.getHeaderView(0);

        profileIcon = header.findViewById(R.id.user_icon);
        profileName = header.findViewById(R.id.user_name);
        profileStatus = header.findViewById(R.id.user_status);
        signIn = header.findViewById(R.id.sign_in);

        // Both header buttons open another activity and close the drawer, so returning lands on
        // the feed, not the open drawer.
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SampleActivity.this, ProfileActivity.class);
                startActivity(intent);
                drawer.closeDrawer(Gravity.START);
            }
        });

        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SampleActivity.this, EditProfileActivity.class);
                startActivity(intent);
                drawer.closeDrawer(Gravity.START);
            }
        });

        final ListView moreAppList = navigationView.findViewById(android.R.id.list);

        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The user is re-read on every open, so a sign-in or sign-out made in another
                // activity shows up the next time the drawer opens.
                currentUserId = BaseActivity.getCurrUserId();

                if (currentUserId == null) {
                    profileIcon.setVisibility(View.GONE);
                    profileName.setVisibility(View.GONE);
                    profileStatus.setVisibility(View.GONE);
                    signIn.setVisibility(View.VISIBLE);
                } else {
                    signIn.setVisibility(View.GONE);
                    profileIcon.setVisibility(View.VISIBLE);
                    profileName.setVisibility(View.VISIBLE);
                    profileStatus.setVisibility(View.VISIBLE);

                    BaseActivity.setUserProfile(profileIcon, profileName, profileStatus);
                }

                // The more-apps list is hidden as soon as one package from R.array.free_package is
                // installed; the loop stops at the first match.
                boolean freeAppExist = false;
                String[] free_package = getResources().getStringArray(R.array.free_package);
                for (int i = 0; i < free_package.length; i ++) {
                    String freePackage = free_package[i];
                    if (BaseActivity.isAppInstalled(SampleActivity.this, freePackage)) {
                        freeAppExist = true;
                        break;
                    }
                }

                if (freeAppExist) {
                    moreAppList.setVisibility(View.GONE);
                } else {
                    // The shared static list is cleared before a new adapter is attached, so
                    // entries from an earlier drawer open are not shown twice once the query
                    // refills it.
                    Travels_MoreApp.IMG_DESCRIPTIONS.clear();
                    final MoreAppAdapter moreAppAdapter = new MoreAppAdapter(SampleActivity.this);
                    moreAppAdapter.setOnItemClickListener(SampleActivity.this);
                    moreAppList.setAdapter(moreAppAdapter);

                    // Runs in the background; the callback adds only apps that are not installed
                    // and then notifies the adapter. On a null or empty result, including a failed
                    // query, nothing is added and the list stays empty.
                    ParseQuery<ParseObject> query = ParseQuery.getQuery("Firstappworld_AppData");
                    query.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> list, ParseException e) {
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    String title = list.get(i).getString("title");
                                    String description = list.get(i).getString("description");
                                    String pakage = list.get(i).getString("pakage");

                                    ParseFile icon = list.get(i).getParseFile("icon");
                                    // Stays an empty string when the record has no icon file, so
                                    // the Data entry never receives a null URL.
                                    String url = "";
                                    if (icon != null) {
                                        url = icon.getUrl();
                                    }

                                    // Check if the app is installed
                                    if (!BaseActivity.isAppInstalled(SampleActivity.this, pakage)) {
                                        Travels_MoreApp.IMG_DESCRIPTIONS.add(new Travels_MoreApp.Data(title, description, pakage, url));
                                    }
                                }

                                moreAppAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The toggle drives the toolbar's drawer icon; syncState matches the icon to the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mfab_plus = findViewById(R.id.fab_plus);
        mFab = findViewById(R.id.fab);

        Context context = new ContextThemeWrapper(this, R.style.MenuButtonsStyle);

        FloatingActionButton programFab2 = new FloatingActionButton(context);
        programFab2.setLabelText("Programmatically added button");

        // The menu starts hidden without animation, so the delayed showMenuButton(true) below
        // animates it into view.
        mfab_plus.setClosedOnTouchOutside(true);
        mfab_plus.hideMenuButton(false);

        menus.add(mfab_plus);
        mFab.setOnClickListener(clickListener);

        // Staggered reveal: the first menu appears at 400 ms, the next at 550 ms, and so on; with
        // one menu only the 400 ms call runs.
        int delay = 400;
        for (final FloatingActionMenu menu : menus) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menu.showMenuButton(true);
                }
            }, delay);
            delay += 150;
        }

        // Each press of the menu button toggles the menu open or closed with animation.
        mfab_plus.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mfab_plus.isOpened()) {
                }

                mfab_plus.toggle(true);
            }
        });

        //create our FastAdapter which will manage everything
        mFastAdapter = new FastAdapter<>();

        //create our ItemAdapter
        mItemAdapter = new ItemAdapter<>();

        mRecyclerView = findViewById(R.id.rv);
        // Both scroll directions are disabled, so dragging never scrolls the list; the position
        // changes only through the scrollToPosition calls in the swipe callbacks.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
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

        // wrap links the item adapter to the FastAdapter, which is the adapter the RecyclerView
        // actually uses.
        mRecyclerView.setAdapter(mItemAdapter.wrap(mFastAdapter));


        // Handles left swipes only (no drag flags). A threshold of 0.05 means a swipe counts once
        // the item has moved 5% of its width.
        ItemTouchHelper.SimpleCallback simpleLeftCallback =  new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return 0.05f;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                // Item count comes from the layout manager, which reflects the adapter after the
                // last setUpData call.
                int totalItemCount = (mRecyclerView.getLayoutManager()).getItemCount();

                if (direction == ItemTouchHelper.LEFT) {
                    // A left swipe moves forward by one item.
                    mRecyclerView.scrollToPosition(position+1);
                }

                // Warns when the swipe starts on the second-to-last item; with 6 items, a swipe at
                // position 4 moves to 5, the last, and shows the toast.
                if (position == totalItemCount - 2) {
                    Toast.makeText(SampleActivity.this, "No More Designs", Toast.LENGTH_SHORT).show();
                }

                // Loading more designs when user see the 3 design
                if (position != 0 && position % 3 == 0) {
                    onLoadMore();
                }

                // Every sixth forward step (positions 5, 11, 17 and so on) opens LoadingActivity,
                // started from a separate thread.
                if ((position + 1) % 6 == 0) {
                    final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    };
                    mThread.start();
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                int totalItemCount = (mRecyclerView.getLayoutManager()).getItemCount();

                // The last item reports no swipe direction, so there is nothing to move forward
                // to.
                if (position == totalItemCount - 1) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper itemTouchLeftHelper = new ItemTouchHelper(simpleLeftCallback);
        itemTouchLeftHelper.attachToRecyclerView(mRecyclerView);


        // Mirror of the left helper for right swipes; both helpers are attached to the same
        // RecyclerView and each reacts only to its own direction.
        ItemTouchHelper.SimpleCallback simpleRightCallback =  new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
            @Override
            public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
                return 0.05f;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.RIGHT) {
                    // A right swipe moves back by one item.
                    mRecyclerView.scrollToPosition(position-1);
                }

                // Going back from positions 7, 13, 19 and so on opens LoadingActivity. Position 1
                // also satisfies (position - 1) % 6 == 0 but is excluded explicitly.
                if (((position - 1) % 6 == 0) && (position != 1)) {
                    final Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    };
                    mThread.start();
                }
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();

                // The first item cannot be swiped right, since there is nothing before it.
                if (position == 0) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }
        };

        ItemTouchHelper itemTouchRightHelper = new ItemTouchHelper(simpleRightCallback);
        itemTouchRightHelper.attachToRecyclerView(mRecyclerView);


        // Setting Default rate us value if its not already set
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setDefaultRateUs();
            }
        }, 250);

        // Load the first designs from Parse into the local database
        Handler mainHandler = new Handler();
        // The first page is loaded 50 ms after onCreate returns, once the views and adapters above
        // are in place.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The language filter is derived from the category, so the same category always
                // queries the same lang value.
                String lang = BaseActivity.getLanguageForCategory(selected_category);

                // Get data from Parse
                ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                // Newest posts first, limited to 6. include("user") fetches the linked user
                // together with each post, so the name, status and picture can be read without a
                // separate query.
                query.orderByDescending("createdAt");
                query.setLimit(6);
                query.include("user");
                query.whereEqualTo("lang", lang);
                query.whereEqualTo("category", selected_category);

                // For "all" or null, posts whose subCategory is "801" are excluded instead of
                // filtering on one sub-category; onLoadMore repeats the same rule so later pages
                // match.
                if (selected_sub_category != null && !selected_sub_category.equals("all")) {
                    query.whereEqualTo("subCategory", selected_sub_category);
                } else {
                    query.whereNotEqualTo("subCategory", "801");
                }
                query.whereEqualTo("postType", selected_post_type);
                query.findInBackground(new FindCallback<ParseObject>() {
                    @Override
                    public void done(List<ParseObject> parseObjects, ParseException e) {
                        // Stored rows are replaced only when the query returns posts; on an empty
                        // or failed result they are kept and setUpData shows them.
                        if (parseObjects != null && parseObjects.size() > 0) {

                            // deletePhotoData is called only when get_data_by_category returns
                            // rows, and always before the new page is inserted.
                            Cursor storedPosts = dbHelper.get_data_by_category();
                            if (storedPosts.getCount() > 0) {
                                dbHelper.deletePhotoData();
                            }
                            storedPosts.close();

                            for (int i = 0; i < parseObjects.size(); i ++) {
                                Date createdAt = parseObjects.get(i).getCreatedAt();
                                String dateString = createdAt.toString();
                                // Overwritten on every pass. Results are sorted newest first, so
                                // it ends as the oldest post's time: for posts at t5 > t3 > t1 it
                                // becomes t1, and onLoadMore then asks for posts older than t1.
                                lastDataTime = createdAt;
                                // dateLong is the creation time in milliseconds; setUpData later
                                // uses it as the item's FastAdapter identifier.
                                long dateLong = createdAt.getTime();
                                String url = "";
                                String fileUrl = "";
                                ParseFile preview = parseObjects.get(i).getParseFile("preview");
                                if (preview != null) {
                                    url = preview.getUrl();
                                }

                                ParseFile file = parseObjects.get(i).getParseFile("file");
                                if (file != null) {
                                    fileUrl = file.getUrl();
                                }

                                String objectId = parseObjects.get(i).getObjectId();
                                String postType = parseObjects.get(i).getString("postType");
                                String caption = parseObjects.get(i).getString("caption");
                                String content = parseObjects.get(i).getString("content");
                                String contentBgColor = parseObjects.get(i).getString("contentBgColor");
                                int like = parseObjects.get(i).getInt("like");
                                int whatsapp = parseObjects.get(i).getInt("whatsapp");
                                int share = parseObjects.get(i).getInt("share");

                                // Filled because of include("user"); every post is expected to
                                // have a linked user, because getObjectId is called on it
                                // directly.
                                ParseUser user = parseObjects.get(i).getParseUser("user");

                                String userObjectId = user.getObjectId();
                                String name = user.getString("name");
                                String status = user.getString("userStatus");
                                String userIconUrl = "";
                                ParseFile userIcon = user.getParseFile("profilePicture");
                                if (userIcon != null) {
                                    userIconUrl = userIcon.getUrl();
                                }

                                // These column names must match the ones setUpData reads back; a
                                // rename on one side yields missing columns on the other.
                                ContentValues values = new ContentValues();
                                values.put("objectId", objectId);
                                values.put("postType", postType);
                                values.put("caption", caption);
                                values.put("content", content);
                                values.put("contentBgColor", contentBgColor);
                                values.put("imgUrl", url);
                                values.put("fileUrl", fileUrl);
                                values.put("dateString", dateString);
                                values.put("dateLong", dateLong);
                                values.put("userObjectId", userObjectId);
                                values.put("name", name);
                                values.put("status", status);
                                values.put("userImgUrl", userIconUrl);
                                values.put("like", like);
                                values.put("whatsapp", whatsapp);
                                values.put("share", share);

                                dbHelper.InsertData("Photo", values, null);
                            }
                        }

                        // Called whether or not the fetch succeeded, so the list always reflects
                        // the database, even when the network call fails.
                        setUpData();
                    }
                });
            }
        }, 50);

        // Asks for storage write access if it is missing; the answer arrives later in
        // onRequestPermissionsResult, and the granted case restarts the activity.
        if(checkAndRequestPermissionsStorage()){
            //If all the permissions are granted

        }

        // A launch coming from one of the popups sets showAd, which opens LoadingCategory 50 ms
        // later from a separate thread.
        if (showAd) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(SampleActivity.this, LoadingCategory.class);
                    Thread mThread = new Thread() {
                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    };
                    mThread.start();
                }
            }, 50);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the user id each time the activity returns to the foreground, such as after
        // signing in through ProfileActivity.
        currentUserId = ParseUser.getCurrentUser().getObjectId();

    }

    @Override
    public void onDestroy() {

        // Removes the runnable still pending on LoadingActivity's static handler, so it does not
        // run after this activity is gone.
        if(LoadingActivity.handler!=null){
            if(LoadingActivity.myRunnable!=null){
                LoadingActivity.handler.removeCallbacks(LoadingActivity.myRunnable);
            }
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the storage permission is already granted. Otherwise it starts the
     * system request and returns false; the outcome is delivered asynchronously.
     */
    private  boolean checkAndRequestPermissionsStorage() {
        int WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS2);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fetches the next three older posts with the same lang, category, sub-category and post-type
     * filters as the first load, plus createdAt before lastDataTime. New rows are added without
     * clearing, lastDataTime moves back to the oldest one, and the list is rebuilt only when
     * something came back.
     */
    private void onLoadMore() {
        String lang = BaseActivity.getLanguageForCategory(selected_category);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
        query.orderByDescending("createdAt");
        query.setLimit(3);
        query.include("user");
        query.whereEqualTo("lang", lang);
        query.whereEqualTo("category", selected_category);
        if (selected_sub_category != null && !selected_sub_category.equals("all")) {
            query.whereEqualTo("subCategory", selected_sub_category);
        } else {
            query.whereNotEqualTo("subCategory", "801");
        }
        query.whereEqualTo("postType", selected_post_type);
        // Strictly-less keeps the post at lastDataTime out of this page, so it is not fetched a
        // second time.
        query.whereLessThan("createdAt", lastDataTime);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> parseObjects, ParseException e) {
                if (parseObjects != null && parseObjects.size() > 0) {
                    for (int i = 0; i < parseObjects.size(); i ++) {
                        Date createdAt = parseObjects.get(i).getCreatedAt();
                        String dateString = createdAt.toString();
                        lastDataTime = createdAt;
                        long dateLong = createdAt.getTime();
                        String url = "";
                        String fileUrl = "";
                        ParseFile preview = parseObjects.get(i).getParseFile("preview");
                        if (preview != null) {
                            url = preview.getUrl();
                        }

                        ParseFile file = parseObjects.get(i).getParseFile("file");
                        if (file != null) {
                            fileUrl = file.getUrl();
                        }

                        String objectId = parseObjects.get(i).getObjectId();
                        String postType = parseObjects.get(i).getString("postType");
                        String caption = parseObjects.get(i).getString("caption");
                        String content = parseObjects.get(i).getString("content");
                        String contentBgColor = parseObjects.get(i).getString("contentBgColor");
                        int like = parseObjects.get(i).getInt("like");
                        int whatsapp = parseObjects.get(i).getInt("whatsapp");
                        int share = parseObjects.get(i).getInt("share");

                        ParseUser user = parseObjects.get(i).getParseUser("user");

                        String userObjectId = user.getObjectId();
                        String name = user.getString("name");
                        String status = user.getString("userStatus");
                        String userIconUrl = "";
                        ParseFile userIcon = user.getParseFile("profilePicture");
                        if (userIcon != null) {
                            userIconUrl = userIcon.getUrl();
                        }

                        ContentValues values = new ContentValues();
                        values.put("objectId", objectId);
                        values.put("postType", postType);
                        values.put("caption", caption);
                        values.put("content", content);
                        values.put("contentBgColor", contentBgColor);
                        values.put("imgUrl", url);
                        values.put("fileUrl", fileUrl);
                        values.put("dateString", dateString);
                        values.put("dateLong", dateLong);
                        values.put("userObjectId", userObjectId);
                        values.put("name", name);
                        values.put("status", status);
                        values.put("userImgUrl", userIconUrl);
                        values.put("like", like);
                        values.put("whatsapp", whatsapp);
                        values.put("share", share);

                        dbHelper.InsertData("Photo", values, null);
                    }
                    dbHelper.close();

                    setUpData();
                }

            }
        });
        
    }

    /**
     * Setting up data on rv
     */
    public void setUpData() {
        // Rebuilds the whole list from the database on every call, so the order on screen is the
        // order get_data_by_category returns.
        List<SimpleImageItem> items = new ArrayList<>();

        items.clear();

        Cursor cursor = dbHelper.get_data_by_category();
        while (cursor.moveToNext()) {
            String objectId = cursor.getString(cursor.getColumnIndex("objectId"));
            String postType = cursor.getString(cursor.getColumnIndex("postType"));
            String caption = cursor.getString(cursor.getColumnIndex("caption"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String contentBgColor = cursor.getString(cursor.getColumnIndex("contentBgColor"));
            String url = cursor.getString(cursor.getColumnIndex("imgUrl"));
            String fileUrl = cursor.getString(cursor.getColumnIndex("fileUrl"));
            String dateString = cursor.getString(cursor.getColumnIndex("dateString"));
            long dateLong = cursor.getLong(cursor.getColumnIndex("dateLong"));
            String userObjectId = cursor.getString(cursor.getColumnIndex("userObjectId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String userImgUrl = cursor.getString(cursor.getColumnIndex("userImgUrl"));
            int like = cursor.getInt(cursor.getColumnIndex("like"));
            int whatsapp = cursor.getInt(cursor.getColumnIndex("whatsapp"));
            int share = cursor.getInt(cursor.getColumnIndex("share"));

            SimpleImageItem sii = new SimpleImageItem()
                    .withObjectId(objectId)
                    .withIdentifier(dateLong)
                    .withPostType(postType)
                    .withCaption(caption)
                    .withDescription(content)
                    .withContentBgColor(contentBgColor)
                    .withImage(url)
                    .withFileUrl(fileUrl)
                    .withUserObjectId(userObjectId)
                    .withUserName(name)
                    .withUserStatus(status)
                    .withUserIconUrl(userImgUrl)
                    .withLike(like)
                    .withWhatsapp(whatsapp)
                    .withShare(share);

            items.add(sii);
        }

        cursor.close();

        // Clearing before adding replaces the adapter content instead of appending, matching the
        // full rebuild above.
        mItemAdapter.clear();
        mItemAdapter.add(items);
        mItemAdapter.notifyDataSetChanged();
    }

    /**
     * The FAB sends signed-out users to ProfileActivity and signed-in users to
     * NewPostImageActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab: {
                    if (currentUserId == null) {
                        Intent feedsIntent = new Intent(SampleActivity.this, ProfileActivity.class);
                        startActivity(feedsIntent);
                    } else {
                        Intent newPostIntent = new Intent(SampleActivity.this, NewPostImageActivity.class);
                        startActivityForResult(newPostIntent, 0);
                        mFab.setVisibility(View.VISIBLE);
                    }

                }
                break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int firstVisibleItem = 0;

        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            firstVisibleItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisibleItem = ((GridLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }

        // The popup item opens the sub-category chooser. use_post and user_edit need a signed-in
        // user; when signed out they open ProfileActivity and return false.
        switch (item.getItemId()) {
            case R.id.post_type_popup:
                openSubCategoryPopup();
                return true;
            case R.id.use_post: {
                if (currentUserId == null) {
                    Intent feedsIntent = new Intent(SampleActivity.this, ProfileActivity.class);
                    startActivity(feedsIntent);
                } else {
                    Intent newPostIntent = new Intent(this, UserOwnAcivity.class);
                    startActivityForResult(newPostIntent, 0);
                    return true;
                }
                return false;
            }
            case R.id.user_edit: {
                if (currentUserId == null) {
                    Intent feedsIntent = new Intent(SampleActivity.this, ProfileActivity.class);
                    startActivity(feedsIntent);
                } else {
                    Intent editProfileIntent = new Intent(this, EditProfileActivity.class);
                    startActivityForResult(editProfileIntent, 0);
                    return true;
                }

                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a single-choice list of sub-categories with the current one checked. Choosing a row
     * restarts this activity with the new filter in the extras and finishes this instance, so the
     * new onCreate stores the filter and loads matching posts.
     */
    private void openSubCategoryPopup() {
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);

        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // This popup always sets category "8", the same value onCreate uses by default.
                selected_category = "8";
                // The row position indexes BaseActivity.DROP_DOWN_SUB_CATEGORY_VALUE; row 0 is
                // then replaced by "all" so the query skips the sub-category equality filter.
                selected_sub_category = BaseActivity.DROP_DOWN_SUB_CATEGORY_VALUE[position];
                if (position == 0) {
                    selected_sub_category = "all";
                }

                System.out.println("selected thing -C " + first_time + " - " + selected_category + " - " + selected_sub_category + " - " + selected_post_type);

                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                intent.putExtra("sub_category", selected_sub_category);
                intent.putExtra("post_type", selected_post_type);
                intent.putExtra("showAd", true);
                startActivity(intent);
                finish();
            }
        });

        // Maps the current sub-category code back to its row in subCategoryNames so it appears
        // checked. Unknown codes and "all" check row 0, and a null sub-category leaves it at -1
        // with no row checked.
        int selected_position = -1;
        if (selected_sub_category != null) {
            if (selected_sub_category.equals("802")) {
                selected_position = 1;
            } else if (selected_sub_category.equals("803")) {
                selected_position = 2;
            } else if (selected_sub_category.equals("804")) {
                selected_position = 3;
            } else if (selected_sub_category.equals("805")) {
                selected_position = 4;
            } else if (selected_sub_category.equals("806")) {
                selected_position = 5;
            } else if (selected_sub_category.equals("807")) {
                selected_position = 6;
            } else if (selected_sub_category.equals("808")) {
                selected_position = 7;
            } else if (selected_sub_category.equals("801")) {
                selected_position = 8;
            }  else {
                selected_position = 0;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_checked, subCategoryNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (selected_position > -1) {
            subCategoryListView.setItemChecked(selected_position, true);
        }

        subCategoryDialog.show();
    }

    /**
     * Same restart flow as openSubCategoryPopup, but it switches to category "9" and picks the
     * post type instead of a sub-category.
     */
    private void openPostTypePopup() {
        subCategoryDialog = new Dialog(this);
        subCategoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        subCategoryDialog.setContentView(R.layout.custom_dialog);
        subCategoryListView = subCategoryDialog.findViewById(R.id.List);

        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selected_category = "9";
                selected_sub_category = null;
                // Row 1 uses sub-category "901" with no post type; every other row uses "902" with
                // the post type from BaseActivity.DROP_DOWN_POST_TYPE_VALUE at that row.
                if (position == 1) {
                    selected_sub_category = "901";
                    selected_post_type = null;
                } else {
                    selected_sub_category = "902";
                    selected_post_type = BaseActivity.DROP_DOWN_POST_TYPE_VALUE[position];
                }

                System.out.println("selected thing -C " + first_time + " - " + selected_category + " - " + selected_sub_category + " - " + selected_post_type);

                Intent intent = new Intent(SampleActivity.this, SampleActivity.class);
                intent.putExtra("category", selected_category);
                intent.putExtra("sub_category", selected_sub_category);
                intent.putExtra("post_type", selected_post_type);
                intent.putExtra("showAd", true);
                startActivity(intent);
                finish();
            }
        });

        // "image" checks row 0 and any other value, null included, checks row 1, so this popup
        // always has a row checked.
        int selected_position;
        if (selected_post_type != null) {
            if (selected_post_type.equals("image")) {
                selected_position = 0;
            } else {
                selected_position = 1;
            }
        } else {
            selected_position = 1;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_checked, postTypeNames);
        subCategoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subCategoryListView.setAdapter(adapter);
        if (selected_position > -1) {
            subCategoryListView.setItemChecked(selected_position, true);
        }

        subCategoryDialog.show();
    }

    @Override
    public void onBackPressed() {
        // An open FAB menu takes the back press and closes; only a closed menu lets the default
        // back handling run.
        if (mfab_plus.isOpened()) {
            mfab_plus.close(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS2: {

                // The map starts with the storage permission marked granted and is then
                // overwritten from the result arrays; when the grant array is empty, for instance
                // after a cancelled request, nothing else runs.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with the storage permission
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    // Check for the storage permission
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Write External storage permission granted");
                        // process the normal flow
                                finish();
                                startActivity(getIntent());

                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                        //permission is denied (this is the first time, when "never ask again" is not checked) so ask again explaining the usage of permission
                        // shouldShowRequestPermissionRationale will return true
                        //show the dialog saying its necessary and try again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // The rationale dialog gives OK and Cancel the same listener; only
                            // BUTTON_POSITIVE asks again, so Cancel just closes the dialog.
                            showDialogOK("Like,Comments,Share, and post देखने के लिए  \"access photos,media permission\" परमिशन \"ALLOW\" क्लिक करे ,  अगर आप \"DENY\" क्लिक करते ह तो  Like,Comments,Share, and post नहीं कर पांएगे \n\n If you want to Like,Comments,Share, and post  \"access photos,media permission\". if you click \"DENY\" you will not able to Like,Comments,Share, and post"
                                    ,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissionsStorage();
                                                    break;
                                            }
                                        }
                                    });
                        }
                        //permission is denied (and never ask again is  checked)
                        //shouldShowRequestPermissionRationale will return false
                        else {
                            // When the system no longer shows a rationale, the only remaining
                            // route is the app settings, so a toast replaces the dialog.
                            Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                }
            }

        }
    }
    /**
     * Both buttons share okListener, so the caller must tell them apart by the which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Back is consumed here, unless the FAB menu is open, which onBackPressed then closes. If the
     * user has already rated ("yes"), the activity finishes directly. Otherwise the rate dialog is
     * shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && !mfab_plus.isOpened()) {
            // moveToFirst and reading "rated" depend on the Rate_Us row that setDefaultRateUs
            // inserts.
            Cursor ci = dbHelper.getDefaultRateUsInfo();
            ci.moveToFirst();

            String rated = ci.getString(ci.getColumnIndex("rated"));
            ci.close();

            if (rated.equals("yes")) {
                finish();
            } else {
                exitByBackKey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Three choices: Yes marks the app rated and opens the app_share_url page but leaves this
     * activity open; No closes the dialog and finishes; Never marks it rated and finishes. After
     * Yes or Never, back exits without the dialog.
     */
    private void exitByBackKey() {

        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();

        alertDialog.setMessage("If you like the app please rate us 5 Star.");

        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.rate_us_title));
        title.setPadding(10, 10, 10, 0);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextColor(Color.BLUE);
        title.setTextSize(20);
        alertDialog.setCustomTitle(title);

        // setting the yes button for the dialog
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ContentValues cv = new ContentValues();
                        cv.put("rated", "yes");
                        dbHelper.UpdateData("Rate_Us", cv, "id = 1", null);

                        // The browse intent is started from a separate thread, as with the other
                        // activity launches in this class.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_share_url)));
                        Thread mThread = new Thread() {
                            @Override
                            public void run() {
                                startActivity(intent);
                            }
                        };
                        mThread.start();
                    }
                });

        //setting the no button for the dialog
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.hide();
                        finish();
                    }
                });

        // setting the never button for the dialog
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                "Never",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ContentValues cv = new ContentValues();
                        cv.put("rated", "yes");
                        dbHelper.UpdateData("Rate_Us", cv, "id = 1", null);
                        finish();
                    }
                });

        alertDialog.show();
    }

    /**
     * Inserts row id 1 with "no" only when the table is empty, so calling it on every launch never
     * resets an earlier "yes".
     */
    private void setDefaultRateUs() {
        Cursor localCursor = dbHelper.getDefaultRateUsInfo();
        if (localCursor.getCount() == 0) {
            ContentValues cv = new ContentValues();
            cv.put("id", "1");
            cv.put("rated", "no");
            dbHelper.InsertData("Rate_Us", cv, "id");
        }

        localCursor.close();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Rate us opens the app_share_url page with a view intent; it needs no sign-in.
        if (id == R.id.rate_us) {

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_share_url)));
            startActivity(intent);

        } else if (id == R.id.share_app) {
            // Sharing requires a signed-in user; otherwise ProfileActivity opens and false is
            // returned before the drawer is closed, leaving the drawer open.
            if (BaseActivity.getCurrUserId() == null) {
                Intent feedsIntent = new Intent(SampleActivity.this, ProfileActivity.class);
                startActivity(feedsIntent);
                return false;
            } else {

                String appShareText = getResources().getString(R.string.app_share_text);
                // A failure to start the chooser is logged and returns false, so the drawer also
                // stays open in that case.
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setType("text/plain");
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, appShareText);
                    startActivity(
                            Intent.createChooser(
                                    shareIntent,
                                    "Select the App to Share"
                            )
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        // Reached after rate_us, a successful share, or any other item, which is only closed here.
        drawer.closeDrawer(Gravity.START);
        return true;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the shared static list that the more-apps adapter was built
        // from, so the two must stay in the same order.
        Travels_MoreApp.Data data = Travels_MoreApp.IMG_DESCRIPTIONS.get(position);

        // Opens the store details page for the clicked entry's package and then closes the drawer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + data.pakage));
        startActivity(intent);
        drawer.closeDrawer(Gravity.START);
    }
}
