package in.co.quasaza;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Builds the android-crop intent that crops a picked picture square; the result is read back
 * with Crop.getOutput.
 */
public class Cropper {

    private final Uri source;

    public Cropper(Uri source) {
        this.source = source;
    }

    /**
     * The square crop of the source picture is written to output.
     */
    public Intent getIntent(Context context, Uri output) {
        return Crop.of(source, output).asSquare().getIntent(context);
    }
}
