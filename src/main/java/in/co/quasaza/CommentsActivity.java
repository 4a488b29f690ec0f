/*
 * Backs a post's comment screen with the Parse "Comment" class, for the post whose id arrives as
 * the "post_key" extra. onCreate reads that id into mPostId before anything else uses it. Both the
 * send button's save and loadComments' query key on mPostId. A successful save clears the text box
 * and calls loadComments again, which swaps in a freshly built adapter. A failed save or query
 * leaves the screen unchanged.
 */
package in.co.quasaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists a post's comments, oldest first, and lets a signed-in user add one. A comment is one
 * "Comment" row holding postId, userId, the text and a pointer to its author.
 */
public class CommentsActivity extends BaseActivity {

    ListView commentsList;
    EditText commentText;
    String mPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first, or getSupportActionBar has no bar on which to show
        // the Up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPostId = getIntent().getStringExtra("post_key");
        commentsList = findViewById(R.id.comments_list);
        commentText = findViewById(R.id.comment_text);
        Button sendButton = findViewById(R.id.comment_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CustomApplication turns on automatic users, so the current user exists but has
                // no objectId until someone signs in; in that case the tap opens ProfileActivity
                // and saves nothing.
                if (ParseUser.getCurrentUser().getObjectId() == null) {
                    Intent feedsIntent = new Intent(CommentsActivity.this, ProfileActivity.class);
                    startActivity(feedsIntent);
                } else if (TextUtils.isEmpty(commentText.getText().toString())) {
                    // Empty text only sets the field error. Text of spaces is not empty to
                    // TextUtils.isEmpty and is saved as typed.
                    commentText.setError(getString(R.string.error_required_field));
                } else {
                    ParseObject comment = new ParseObject("Comment");
                    comment.put("postId", mPostId);
                    comment.put("userId", BaseActivity.getCurrUserId());
                    comment.put("comment", commentText.getText().toString());
                    // This pointer is what include("user") in loadComments resolves to show the
                    // author's name.
                    comment.put("user", ParseUser.getCurrentUser());
                    comment.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // Only a successful save clears the box and reloads; on failure the
                            // typed text stays in place for another try.
                            if (e == null) {
                                commentText.setText("");
                                loadComments();
                            }
                        }
                    });
                }
            }
        });

        // First fill of the list; each successful send calls it again.
        loadComments();
    }

    /**
     * Fills the list with each comment's author name (text1) and text (text2).
     */
    private void loadComments() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Comment");
        query.whereEqualTo("postId", mPostId);
        // include fetches each author row together with its comment, so the name read below comes
        // from data the query already loaded.
        query.include("user");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // On a query error nothing changes, so the list keeps its previous adapter, or
                // stays empty on the first load.
                if (e == null) {
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (ParseObject object : objects) {
                        Map<String, String> row = new HashMap<>();
                        row.put("name", object.getParseObject("user").getString("name"));
                        row.put("comment", object.getString("comment"));
                        rows.add(row);
                    }
                    // Each load sets a new adapter that rebuilds every row rather than appending;
                    // e.g. after a second comment is saved, both rows are built again. The keys
                    // "name" and "comment" map in that order to text1 and text2.
                    commentsList.setAdapter(new SimpleAdapter(CommentsActivity.this, rows, android.R.layout.simple_list_item_2,
                            new String[]{"name", "comment"}, new int[]{android.R.id.text1, android.R.id.text2}) {
                        @Override
                        public void setViewText(TextView v, String text) {
                            // An empty author name falls back as in BaseActivity.setUserName.
                            if (v.getId() == android.R.id.text1) {
                                BaseActivity.setUserName(v, text);
                            } else {
                                super.setViewText(v, text);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish ends this screen, so Up returns to the one beneath it.
        finish();
        return super.onSupportNavigateUp();
    }
}
