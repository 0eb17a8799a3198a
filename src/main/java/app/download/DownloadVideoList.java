/*
 * Holds one process-wide list of DownloadVideoItem; copy-on-write lets readers iterate while
 * others change it.
 */
package app.download;

import com.sysazo.browser.bean.DownloadVideoItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadVideoList {
    public static final List<DownloadVideoItem> downloadVideoItems = new CopyOnWriteArrayList<>();
}
