package app.webkit.jsbridge;

import android.content.res.AssetManager;

import app.util.AppLogger;

import com.sysazo.browser.AppApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FrameAssetLoader {

    public static FrameAssetLoader instance;

    public static FrameAssetLoader getInstance() {
        if (instance == null) {
            synchronized (FrameAssetLoader.class) {
                if (instance == null) {
                    instance = new FrameAssetLoader();
                }
            }
        }
        return instance;
    }

    public String getMimeType(String url) {
        if (url != null && url.startsWith("phoenix://")) {
            if (url.endsWith(".js")) {
                return "text/javascript";
            } else if (url.endsWith(".css")) {
                return "text/css";
            } else if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".webp") || url.endsWith(".bmp")) {
                return "image/*";
            } else {
                return "application/octet-stream";
            }
        }
        return "*/*";
    }

    public InputStream openAsset(String url) {
        if (url != null && url.startsWith("phoenix://")) {
            url = url.substring(10);
            AssetManager am = AppApplication.getAppContext().getAssets();
            try {
                return am.open("frame" + File.separator + url);
            } catch (IOException e) {
                // A missing asset is logged and yields null, the same result as a non-phoenix URL,
                // so callers must handle null.
                AppLogger.logException(e);
            }
        }
        return null;
    }

}
