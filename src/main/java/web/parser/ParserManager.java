/*
 * Sends each URL parse request to one WebParser per parser kind, creating each lazily inside the
 * shared container on first use. URLs already resolved are answered from a static map of download
 * items without loading any page.
 */
package web.parser;

import android.content.Context;
import android.widget.LinearLayout;

import com.sysazo.browser.bean.DownloadItem;
import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;

import java.util.HashMap;

public class ParserManager {

    public Context context;
    public LinearLayout container;

    /**
     * Static, so results are shared by every manager; WebParser.OnVideoFound fills it, keyed by
     * the requested page URL.
     */
    public static HashMap<String, DownloadItem> downloadItems = new HashMap<>();

    public HashMap<Integer, WebParser> webParsers = new HashMap<>();

    public ParserManager(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
    }

    public void parseUrl(String url, int parserKind) {
        // A cached URL re-posts its stored item on the same event a fresh parse would post, and no
        // page is loaded.
        if (downloadItems.containsKey(url)) {
            EventUtil.post(EEventConstants.EVT_CRAWLER_ITEM, downloadItems.get(url));
            return;
        }
        WebParser webParser = null;
        // Each kind reuses its WebParser and WebView on later calls, so a new request of the same
        // kind replaces the one in progress.
        if (!webParsers.containsKey(parserKind)) {
            webParser = new WebParser(context, container);
            webParsers.put(parserKind, webParser);
        } else {
            webParser = webParsers.get(parserKind);
        }
        webParser.loadParser(url, parserKind);
    }


}
