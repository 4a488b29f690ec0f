/*
 * Shows one image from the "imageUri" extra full screen, with an Up arrow that just finishes the
 * screen.
 */
package in.co.quasaza;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

/**
 * Shows a downloaded post image filling the screen. The image's Uri arrives as the Parcelable
 * extra "imageUri".
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra yields null, so the view shows no image.
        Uri imageUri = getIntent().getParcelableExtra("imageUri");
        ImageView zoomImage = findViewById(R.id.zoom_image);
        zoomImage.setImageURI(imageUri);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish ends this screen, so Up returns to the one beneath it.
        finish();
        return super.onSupportNavigateUp();
    }
}
