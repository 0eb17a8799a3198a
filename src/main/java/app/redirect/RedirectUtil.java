/*
 * Holds redirect data built once when the class loads: a cache file path under the app's files
 * directory and an ordered map from package names to activity class names. It also offers a URL
 * check that reports failures as false.
 */
package app.redirect;

import android.webkit.URLUtil;

import app.prefs.ApiPrefs;
import app.util.ScreenUtil;

import java.io.File;
import java.util.LinkedHashMap;

public class RedirectUtil {
    public static final String cachePath;
    public static LinkedHashMap<String, String> packageRedirects;

    static {
        // Uses the context held by ApiPrefs, so that context must be set before this class is
        // first touched, or class loading fails.
        cachePath = ApiPrefs.getInstance().context.getFilesDir() + File.separator + "redirect_shortcut_cache.txt";
        int ratio = ScreenUtil.getScreenHeight() / 10;
        LinkedHashMap<String, String> shortcuts = new LinkedHashMap<String, String>() {
            {
                put("Facebook", "https://m.facebook.com");
                put("Instagram", "https://www.instagram.com");
                put("Imdb", "https://www.imdb.com");
                put("Tumblr", "https://www.tumblr.com");
                put("Vimeo", "https://vimeo.com/watch");
                put("Dailymotion", "www.dailymotion.com");
                put("9GAG", "https://9gag.com");
            }
        };

        // Keys are package names and values are the activity class to start; LinkedHashMap keeps
        // this insertion order when iterated, and both download-manager packages map to the same
        // Downloader class.
        packageRedirects = new LinkedHashMap<String, String>() {
            {
                // startActivityClass
                put("com.dv.adm", "com.dv.adm.AEditor");
                put("com.dv.adm.pay", "com.dv.adm.pay.AEditor");
                put("idm.internet.download.manager", "idm.internet.download.manager.Downloader");
                put("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader");
            }
        };
    }

    /**
     * Returns true only when URLUtil accepts the link; a rejection and a thrown exception both
     * give false.
     */
    public static boolean isValidUrl(String link) {
        try {
            if (URLUtil.isValidUrl(link)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
