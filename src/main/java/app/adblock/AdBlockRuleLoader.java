/*
 * Loads EasyList ad-block rules into a shared singleton. requestAdConfig downloads the list to a
 * local file when that file is missing or too small, and a successful download calls
 * loadAdBlockRules. loadAdBlockRules parses the file on a background task and stores the result in
 * ruleLists. Parsing runs only when both ad-block settings are on, and a non-empty ruleLists makes
 * later calls return at once.
 */
package app.adblock;

import app.async.TaskExecutor;
import app.net.http.HttpClient;
import app.net.http.HttpRequest;
import app.remoteconfig.AppSettings;
import app.util.AppLogger;

import com.sysazo.browser.utils.FileUtil;
import com.sysazo.utils.SPUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * load ad block rules.
 */
public class AdBlockRuleLoader {

    /**
     * Created lazily by getInstance.
     */
    public static AdBlockRuleLoader instance;
    /**
     * Parser output, written from the background task; it stays null until a parse of an existing
     * file completes.
     */
    public ArrayList<List<String[]>> ruleLists;

    public static AdBlockRuleLoader getInstance() {
        if (instance == null) {
            synchronized (AdBlockRuleLoader.class) {
                if (instance == null) {
                    instance = new AdBlockRuleLoader();
                }
            }
        }
        return instance;
    }

    public void loadAdBlockRules() {
        // Both flags must be true: the main ad-block flag defaults to on when unset, the "plus"
        // flag defaults to off, so the user must opt in.
        if (AppSettings.isAdBlockEnabled()
                && SPUtils.getBoolean("settings_ad_plus_block", false)) {
            // Rules are already parsed, so no second parse is started.
            if (ruleLists != null && ruleLists.size() > 0) {
                return;
            }

            TaskExecutor.getInstance().execute(new TaskExecutor.Task() {
                @Override
                public Object doInBackground() {
                    EasyListParser parser = new EasyListParser();
                    ArrayList<ArrayList<List<String[]>>> results = new ArrayList<>();
                    long millis = System.currentTimeMillis();
                    // The same file that requestAdConfig downloads into.
                    String path = FileUtil.getAdBlockPath("easylist.txt");
                    File easyListFile = new File(path);
                    // If the file is missing, the constructor throws, is stays null and ruleLists
                    // keeps its previous value.
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(easyListFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (is != null) {
                        ruleLists = parser.parse(is);
                        AppLogger.logDebug("parse easylist use time===" + (System.currentTimeMillis() - millis));
                    }

                    // results is never returned, because doInBackground returns null.
                    // onPostExecute therefore always gets null.
                    results.add(ruleLists);
                    return null;
                }

                @Override
                public void onPostExecute(Object results) {
                }
            });
        }
    }

    public void requestAdConfig(Callback callback) {
        String path = FileUtil.getAdBlockPath("easylist.txt");
        final File file = new File(path);
        // Download only when the file is absent or shorter than 1000 bytes, so a 500-byte partial
        // file is fetched again while a full list is reused.
        if (!file.exists() || file.length() < 1000) {
            HttpClient httpClient = HttpClient.getInstance();
            HttpRequest request = new HttpRequest();
            request.setUrl("https://easylist.to/easylist/easylist.txt");
            request.setHeaders(null);
            request.setParams(null)
                    .setBody(null)
                    .setLogEnabled(false)
                    .setListener(new HttpRequest.ResponseListener() {
                        @Override
                        public void onResult(boolean success, String response) {
                            if (success) {
                                AppLogger.logDebug("easylist.txt load success.");
                                // Parse right after the download so rules are ready without
                                // another trigger; the settings checks in loadAdBlockRules still
                                // apply.
                                loadAdBlockRules();
                            }
                        }
                    })
                    .setFile(file);

            httpClient.execute(request);
        }
    }

    public interface Callback {
    }

}
