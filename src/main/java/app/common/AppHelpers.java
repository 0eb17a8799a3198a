package app.common;

import android.view.View;
import android.view.ViewParent;

import com.sysazo.browser.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collection;

/** App helpers: cache folders, hash keys, emptiness, streams, connections, enclosing views. */
public class AppHelpers {

    /** The cache sub-folder made of the given names, created if missing. */
    public static File getCacheSubDir(String[] names) {
        // An empty names array gives the cache directory itself.
        File dir = AppApplication.getAppContext().getCacheDir();
        for (String name : names) {
            dir = new File(dir, name);
        }
        // The mkdirs() result is not checked, so the path is returned either way.
        dir.mkdirs();
        return dir;
    }

    /** A hex MD5 key for a string. */
    public static String md5Hex(String text) {
        // Null hashes like empty input. The text is encoded with the default charset.
        return md5Hex(text == null ? new byte[0] : text.getBytes());
    }

    /** A hex MD5 key for bytes. */
    public static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x keeps leading zeros and prints negative bytes unsigned, so the key is
                // always 32 hex chars.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Without MD5, a decimal Arrays.hashCode stands in, and it is not 32 hex chars.
            return String.valueOf(java.util.Arrays.hashCode(data));
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Null, or an empty string, collection or array. */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        // Any other type, including an empty Map, counts as not empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads to the end of the stream, then closes the caller's stream. An exception thrown by
        // read leaves the stream open.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 15 s to connect and 15 s for each blocking read, not for the whole transfer.
        // Nothing is connected yet.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    /** The view's parent view, or null. */
    public static View getParentView(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        // The root view's parent is not a View, so the walk ends there with null.
        return parent instanceof View ? (View) parent : null;
    }

    /** The nearest view of the given class from this view up through its parents, or null. */
    public static <T> T findEnclosingView(View view, Class<T> type) {
        while (view != null) {
            // The start view itself is tested first.
            if (type.isInstance(view)) return type.cast(view);
            view = getParentView(view);
        }
        return null;
    }
}
