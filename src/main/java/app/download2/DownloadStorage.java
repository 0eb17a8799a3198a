/*
 * Exposes the device's shared public Downloads directory as one static File.
 */
package app.download2;

import android.os.Environment;

import java.io.File;

public class DownloadStorage {
    public static final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
}
