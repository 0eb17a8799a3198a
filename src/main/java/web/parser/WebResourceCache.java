/*
 * Static helpers classify WebView hit-test results and keep a disk cache of byte arrays under a
 * "web_cache" subdirectory, one file per URL named by the MD5 hex of that URL. Every write also
 * deletes cached files whose last change is more than ten days old.
 */
package web.parser;

import android.webkit.WebView;

import app.common.AppHelpers;
import app.util.AppLogger;
import app.webkit.model.HitTestResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 网页资源缓存
 */

public class WebResourceCache {

    /**
     * Anchor-type hits count unless their target starts with "#", a same-page fragment; a target
     * starting with "wtai:" counts whatever its type, so an IMAGE_TYPE hit on "wtai:x" returns
     * true. Null input returns false.
     */
    public static boolean isSpecialUrl(HitTestResult hitTestResult) {
        boolean isSpecialUrl = false;
        if (hitTestResult != null) {
            isSpecialUrl = hitTestResult.type == WebView.HitTestResult.ANCHOR_TYPE
                    || hitTestResult.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                    || hitTestResult.type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
            if (isSpecialUrl && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("#")) {
                isSpecialUrl = false;
            }
            if (!isSpecialUrl && hitTestResult.extra != null && hitTestResult.extra.toLowerCase().startsWith("wtai:")) {
                isSpecialUrl = true;
            }
        }
        return isSpecialUrl;
    }

    /**
     * Unlike isSpecialUrl, this expects a non-null result.
     */
    public static boolean isMediaHit(HitTestResult hitTestResult) {
        return hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE
                || hitTestResult.type == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
                || hitTestResult.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    public static byte[] readCache(String url) {
        try {
            File root = AppHelpers.getCacheSubDir(new String[]{"web_cache"});
            if (!root.exists()) {
                root.mkdirs();
            }
            // The MD5 name gives each URL a fixed file, so writing the same URL again replaces its
            // earlier entry.
            File file = new File(root, AppHelpers.md5Hex(url));
            if (!file.exists()) {
                return null;
            }
            byte[] data = null;
            FileInputStream fis = null;
            try {
                // The array is sized from the file length and filled in one read.
                data = new byte[(int) file.length()];
                fis = new FileInputStream(file);
                fis.read(data);
            } catch (IOException e) {
                e.printStackTrace();
                // Any read error returns null, the same as a missing entry.
                data = null;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    public static void writeCache(String url, byte[] data) {
        // Null data is ignored and leaves any existing entry in place.
        if (data == null) {
            return;
        }
        try {
            File root = AppHelpers.getCacheSubDir(new String[]{"web_cache"});
            if (!root.exists()) {
                root.mkdirs();
            }
            File file = new File(root, AppHelpers.md5Hex(url));
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Pruning scans every file, including the one just written, which stays because its
            // age is near zero.
            File[] files = root.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    long t = System.currentTimeMillis() - file1.lastModified();
                    // 10 * 24 * 60 * 60 * 1000 is 864,000,000 ms, ten days, which still fits in an
                    // int.
                    if (t > 10 * 24 * 60 * 60 * 1000) {
                        file1.delete();
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

}
