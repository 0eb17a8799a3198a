package com.sysazo.browser.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Holds a url and two alternative video URLs for one download.
 */
public class DownloadItem implements Serializable {
    public String video_no_mark_url;
    public String video_no_mark_url_2;
    public String url;

    public boolean isFetch() {
        // True when either video URL is non-empty; TextUtils.isEmpty treats null and "" alike, so
        // a fresh item returns false.
        return !TextUtils.isEmpty(video_no_mark_url) || !TextUtils.isEmpty(video_no_mark_url_2);
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
            "video_no_mark_url='" + video_no_mark_url + '\'' +
            ", video_no_mark_url_2='" + video_no_mark_url_2 + '\'' +
            ", url='" + url + '\'' +
            '}';
    }
}
