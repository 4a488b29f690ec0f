/*
 * Static helpers that read an InputStream, Reader or asset fully into a byte array, String or
 * Bitmap. Each closes its source when done. Null input, read errors and undecodable data all give
 * null rather than an exception, so callers must check for null.
 */
package in.co.quasaza;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class IO {

    private IO() { }

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 关闭
     */
    public static void close(Closeable closeable) {
        if ( closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** 读取字节 */
    public static byte[] readData(InputStream input) {
        byte[] result = null;
        if (input != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1; a 2500-byte stream takes reads of
            // 1024, 1024 and 452. An empty stream gives a zero-length array.
            byte[] buf = new byte[1024];
            int len;
            try {
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
                result = output.toByteArray();
            } catch (IOException e) {
                result = null;
            } finally {
                // The input is closed even when a read fails, and any bytes already copied are
                // dropped.
                close(input);
            }
        }
        return result;
    }

    // ------------------------------------------------------------------------- read string


    /** 读取字符串 */
    public static String readString( InputStream input) {
        // Decodes as UTF-8; closing the reader in the overload below also closes this stream.
        return input == null ? null : readString(new InputStreamReader(input, UTF_8));
    }

    /** 读取字符串 */
    public static String readString(Reader reader) {
        String str = null;
        if (reader != null) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[1024];
            int len;
            try {
                // Same chunked loop as readData, over chars; an IOException gives null, not
                // partial text.
                while ((len = reader.read(buf)) != -1) {
                    sb.append(buf, 0, len);
                }
                str = sb.toString();
            } catch (IOException e) {
                str = null;
            } finally {
                close(reader);
            }
        }
        return str;
    }

    public static Bitmap readBitmap(InputStream input) {
        Bitmap bitmap =null;
        if (input != null) {
            try {
                // decodeStream returns null for data it cannot decode, and any exception is
                // swallowed with the same result.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
            } finally {
                close(input);
            }
        }
        return bitmap;
    }

    public static Bitmap readBitmap(AssetManager assets, String filename) {
        Bitmap bitmap =null;
        try {
            // A missing asset makes open throw IOException, giving null; readBitmap closes the
            // opened stream.
            bitmap = readBitmap(assets.open(filename));
        } catch (IOException e) {
        }
        return bitmap;
    }
}
