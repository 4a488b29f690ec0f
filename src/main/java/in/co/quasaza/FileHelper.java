package in.co.quasaza;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

/**
 * Reads picked files (content: or file: Uris) for upload as ParseFiles.
 */
public class FileHelper {

    private FileHelper() { }

    /**
     * Returns null when the Uri cannot be opened or read.
     */
    public static byte[] getByteArrayFromFile(Context context, Uri uri) {
        try {
            return IO.readData(context.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The name to upload the file under: the provider's display name for a content: Uri, the
     * last path segment otherwise. Parse Server accepts only some characters, so any other is
     * replaced by '_'; a missing name becomes type, and a name without extension gets the one of
     * type ("image" .jpg, "gif" .gif, "video" .mp4), e.g. "image.jpg".
     */
    public static String getFileName(Context context, Uri uri, String type) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
        } else {
            name = uri.getLastPathSegment();
        }

        if (name == null || name.isEmpty()) {
            name = type;
        }
        name = name.replaceAll("[^A-Za-z0-9_.-]", "_");
        if (!name.matches(".+\\.[A-Za-z0-9]+")) {
            if ("image".equals(type)) {
                name += ".jpg";
            } else if ("gif".equals(type)) {
                name += ".gif";
            } else {
                name += ".mp4";
            }
        }
        return name;
    }
}
