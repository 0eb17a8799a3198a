package com.sysazo.videoplayer.utils;

import android.text.TextUtils;

public class FileUtils {

    /**
     * True for a video whose record points into the media store (a content:// URI, the copy the
     * download page makes in the shared Movies folder above API 29): such a file has no path to
     * rename, so only its download record is renamed.
     */
    public static boolean isSnifferVideo(String localUri) {
        // Null or empty counts as a plain path, so the answer is false.
        return !TextUtils.isEmpty(localUri) && localUri.startsWith("content://");
    }
}
