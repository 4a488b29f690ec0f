package in.co.quasaza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class ImageUtils {

    private ImageUtils() { }

    /**
     * Decodes the picture at path scaled to fit within maxWidth x maxHeight, keeping its
     * proportions. It is first decoded with the largest power-of-two inSampleSize that still
     * leaves it at least the fitted size, so a huge picture is never loaded whole.
     */
    public static Bitmap getCompressed(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth
                || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        float scale = Math.min((float) maxWidth / bitmap.getWidth(),
                (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
