package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sysazo.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @After
    public void tearDown() {
        // Clears the property and the instance so the next test builds a fresh config.
        System.clearProperty("remote.config.file");
        RemoteConfig.instance = null;
    }

    @Test
    public void fetchedValueReplacesDefault() throws Exception {
        File json = File.createTempFile("remote", ".json");
        try (FileWriter writer = new FileWriter(json)) {
            // upgrade_version holds JSON inside a JSON string; it reads back unescaped.
            writer.write("{\"home_ad_switch\": false, \"upgrade_version\": \"{\\\"force\\\":true}\"}");
        }
        System.setProperty("remote.config.file", json.getAbsolutePath());
        // Reset before getInstance so the new instance reads the file.
        RemoteConfig.instance = null;
        RemoteConfig config = RemoteConfig.getInstance();
        long end = System.currentTimeMillis() + 10_000;
        // Waits until the default true turns false, for up to 10 s, idling the main looper.
        while (config.getRemoteBoolean("home_ad_switch") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(config.getRemoteBoolean("home_ad_switch"));
        assertEquals("{\"force\":true}", config.getRemoteString("upgrade_version"));
        // keys the file does not give keep their defaults
        assertEquals("A", config.getRemoteString("ad_interstitial_type"));
    }

    @Test
    public void nightModeIsStoredAndApplied() {
        Context context = RuntimeEnvironment.getApplication();
        AppSettings.applyNightMode(context, true);
        assertTrue(AppSettings.isNightModeEnabled());
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void downloadPathFallsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // nothing stored: the app's files folder on API > 29
        assertEquals(context.getFilesDir().getAbsolutePath(), AppSettings.getDownloadPath());
        File stored = new File(context.getCacheDir(), "videos");
        SPUtils.put("download_path", stored.getAbsolutePath());
        assertEquals(stored.getAbsolutePath(), AppSettings.getDownloadPath());
        assertTrue(stored.isDirectory());
        // a path that cannot be made is forgotten
        File blocker = new File(context.getCacheDir(), "file");
        assertTrue(blocker.createNewFile());
        SPUtils.put("download_path", new File(blocker, "sub").getAbsolutePath());
        // The fallback is a folder inside the public Downloads directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/TikDownload",
                AppSettings.getDownloadPath());
        // The stored path is cleared to "".
        assertEquals("", SPUtils.getString("download_path"));
    }
}
