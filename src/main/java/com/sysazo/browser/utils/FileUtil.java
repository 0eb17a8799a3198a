/*
 * Resolves and creates the app's storage folders and provides file helpers for copying, deleting,
 * Base64 conversion, renaming, content and FileProvider URIs, and publishing a private video into
 * the shared Movies collection. Path getters start from getBasePath or getDiskFileDir, join a
 * child name with LogMessageBuilder and pass the result to ensureDirectory, so each call creates
 * the folder when it is absent. getDirBasePath falls back from the external root to the internal
 * files directory when the first folder cannot be made. Most helpers report failure by returning
 * null or false, or by logging, rather than throwing.
 */
package com.sysazo.browser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.common.FileActivityUtils;
import app.common.text.builder.LogMessageBuilder;
import app.download2.DownloadHelpers;
import app.download2.DownloadManager;
import app.download2.BeanUpdateTask;
import app.util.AppLogger;
import app.prefs.ApiPrefs;

import com.sysazo.browser.AppApplication;
import com.sysazo.browser.utils.file.FileComparator;
import com.sysazo.browser.widget.XToast;
import com.sysazo.downloader.DownloadBean;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

public class FileUtil {
    public static final int SIZETYPE_B = 1;//文件大小单位为B
    public static final int SIZETYPE_KB = 2;//文件大小单位为KB
    public static final int SIZETYPE_MB = 3;//文件大小单位为MB
    public static final int SIZETYPE_GB = 4;//文件大小单位为GB

    /**
     * Joins basePath and name with the platform separator and makes sure that directory exists. It
     * returns the joined path, or null when basePath is null or the directory cannot be created.
     */
    public static String joinPathEnsureDir(String basePath, String name) {
        if (basePath == null) return null;

        String path = LogMessageBuilder.appendAndBuild(LogMessageBuilder.newBuilder(basePath)
                , File.separator
                , name);
        // A second ensureDirectory call gives mkdirs another chance after it returns false once.
        // The folder counts as missing only when both attempts fail.
        if (!ensureDirectory(path)
                && !ensureDirectory(path)) {
            return null;
        }
        return path;
    }

    /**
     * 负责文件的copy
     *
     * @param src  源文件
     * @param desc 目标文件
     */
    public static void copy(File src, File desc) {
        // Streams src into desc in 1 KB chunks and overwrites desc. Any failure is only printed,
        // so the caller gets no signal of whether the copy finished.
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            fi = new FileInputStream(src);
            fo = new FileOutputStream(desc);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the > 0 test ends the loop there.
            while ((len = fi.read(buf)) > 0) {
                fo.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 复制文件夹中的文件至其他目录，不包括目录
     */
    public static boolean copyDirectory(String src, String desc) {
        // Copies every regular file under src, including files in nested directories, straight
        // into desc, so subfolder structure is flattened. The walk stops at the first failure and
        // returns false. An empty src gives true; otherwise the result comes from the last file or
        // subdirectory handled.
        File oldDir = new File(src);
        if (!oldDir.exists()) {
            return false;
        }
        File[] files = oldDir.listFiles();
        // listFiles returns null when src exists but is not a readable directory.
        if (files == null) {
            return false;
        }
        if (files.length == 0) {
            return true;
        }

        // Starts false, so a src whose entries are neither files nor directories also yields
        // false.
        boolean bResult = false;
        for (File file : files) {
            if (file.isFile()) {
                String oldPath = file.getAbsolutePath();
                if (!new File(oldPath).exists()) {
                    bResult = false;
                    break;
                }

                //拷贝后的文件路径不能和源文件路径相同
                String newPath = LogMessageBuilder.concat(desc, oldPath.substring(oldPath.lastIndexOf(File.separator)));
                if (newPath.equals(oldPath)) {
                    bResult = false;
                    break;
                }

                //File not exist
                File newFile = new File(newPath);
                // An existing file at the target is never overwritten. It aborts the whole copy
                // with false.
                if (newFile.exists() && newFile.isFile()) {
                    bResult = false;
                    break;
                }

                // desc and its parents are created only once a file is about to be copied.
                new File(desc).mkdirs();
                try {
                    FileInputStream fisFrom = new FileInputStream(oldPath);
                    FileOutputStream fosTo = new FileOutputStream(newFile);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = fisFrom.read(buffer)) != -1) {
                        fosTo.write(buffer, 0, len);
                    }

                    fisFrom.close();
                    fosTo.close();
                    bResult = true;
                } catch (IOException e) {
                    bResult = false;
                }

            } else if (file.isDirectory()) {
                String newPath = file.getAbsolutePath();
                // A subdirectory recurses with the same desc, which is what flattens nested files
                // into one folder.
                bResult = copyDirectory(newPath, desc);
            }

            if (!bResult) break;
        }
        return bResult;
    }

    /**
     * Publishes the private file at path as a new MP4 entry in the shared Movies collection
     * through MediaStore. RELATIVE_PATH needs API 29. On success, when a bean is given and the
     * source still exists, the bean is pointed at the new content URI and saved, and the private
     * copy is removed.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static void copyPrivateToDownload(Context context, String path, String displayName, DownloadBean bean) {
        ContentValues values = new ContentValues();
        //insert  filename
        values.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // RELATIVE_PATH places the entry in a subfolder of Movies. The Images constant names the
        // same MediaColumns column as the Video one.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + "TikDownload");

        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(new File(path));
            if (uri != null) {
                outputStream = contentResolver.openOutputStream(uri);
            }
            // Covers both a null insert result and a provider that gives no stream. Nothing is
            // written or deleted in that case.
            if (outputStream == null) {
                return;
            }
            // 4 << 10 is 4096, a 4 KB buffer.
            final byte[] buffer = new byte[4 << 10];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            // The bean records the content URI as its local URI and is persisted off the calling
            // thread; FileActivityUtils.deleteFile then runs on the private file, followed by a media scan of its path.
            File f = new File(path);
            if (bean != null && f.exists()) {
                bean.setLocalUri(uri.toString());
                DownloadManager downloadManager = DownloadManager.getInstance();
                downloadManager.executor.execute(new BeanUpdateTask(downloadManager, bean));
                FileActivityUtils.deleteFile(f);
                MediaScannerConnection.scanFile(AppApplication.getAppContext(), new String[]{f.getPath()}, null, null);
            }
            AppLogger.logVerbose("copy file success.");
        } catch (IOException e) {
            // The private file stays; the partly written media entry goes.
            AppLogger.logException(e);
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * @param data 文件的二进制流
     * @param path 生成的文件名（全路径名）
     * @throws IOException
     */
    public static void decoderBase64File(String data, String path) throws IOException {
        // DEFAULT decoding accepts the line breaks that encodeBase64File's DEFAULT output inserts,
        // so the two round-trip. The target file is created or truncated.
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(path);
        out.write(bytes);
        out.close();
    }

    /**
     * 删除 文件夹以及目录下的文件
     *
     * @param path 被删除目录的文件路径
     * @return 目录深层删除是否成功
     */
    public static boolean deleteDirectory(String path) {
        // Deletes depth-first, removing children before the directory itself, because File.delete
        // removes only empty directories. A path that is not a directory, including one that does
        // not exist, counts as success. After the first child that fails, the loop stops and the
        // final delete of the still non-empty parent returns false.
        boolean flag = true;
        File dirFile = new File(path);
        if (!dirFile.isDirectory()) {
            return true;
        }
        File[] files = dirFile.listFiles();
        // null for a directory that cannot be read
        if (files == null) {
            // When listing fails, the children are skipped and only the directory itself is
            // deleted.
            return dirFile.delete();
        }
        for (File file : files) {
            //删除文件
            if (file.isFile()) {
                flag = file.delete();
                //目录
            } else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
            }
            if (!flag) {
                break;
            }
        }
        return dirFile.delete();
    }

    /**
     * Deletes path only when it is a regular file. Directories and missing paths are left alone,
     * and nothing is reported either way.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
        file.exists();
    }

    /**
     * Reads the whole file into one array sized from length() and returns its Base64 text with
     * DEFAULT line wrapping. Any error gives null.
     */
    public static String encodeBase64File(String path) {
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            return Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a missing file. From API 24 a content URI comes from FileProvider with the
     * package name as authority, which must match a declared provider. Earlier versions use a
     * plain file URI.
     */
    public static Uri file2Uri(String path) {
        Uri imageUri = null;
        File file = new File(path);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName(), file);
            } else {
                imageUri = Uri.fromFile(file);
            }
        }
        return imageUri;
    }

    /**
     * Builds the path of an entry named after url, used verbatim, inside the adblock folder of the
     * app's files area. The folder is created first; the entry itself is not.
     */
    public static String getAdBlockPath(String url) {
        File adblockPath = FileUtil.getDiskFileDir(AppApplication.getAppContext(), "adblock");

        String absolutePath = adblockPath.getAbsolutePath();
        ensureDirectory(absolutePath);
        return LogMessageBuilder.appendAndBuild(LogMessageBuilder.newBuilder(absolutePath)
                , File.separator
                , url);
    }

    /**
     * Free bytes on the data partition, computed as available blocks times block size. For
     * example, 1000 blocks of 4096 bytes give 4096000.
     */
    public static long getAvailableInternalMemorySize(Context context) {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        availableBlocks = stat.getAvailableBlocksLong();
        blockSize = stat.getBlockSizeLong();
        return availableBlocks * blockSize;
    }

    /**
     * Prefers the external storage root and falls back to the internal files directory. It returns
     * null when the chosen directory is not writable, and getDirBasePath handles that case. It is
     * synchronized on the class, like ensureDirectory.
     */
    public static synchronized String getBasePath() {
        File result;
        if (Environment.getExternalStorageDirectory() == null) {
            result = AppApplication.getAppContext().getFilesDir();
        } else {
            result = Environment.getExternalStorageDirectory();
        }
        if (result.canWrite()) {
            return result.getAbsolutePath();
        }
        return null;
    }

    /**
     * Appends a fixed child to getDirBasePath and creates it, as the cache, download and offline
     * getters also do. ensureDirectory's result is ignored, so the path comes back even if
     * creation failed.
     */
    public static String getBookmarkPath() {
        String result;
        result = LogMessageBuilder.newBuilder(getDirBasePath()).append(File.separator).append("bookmark").toString();
        ensureDirectory(result);
        return result;
    }

    public static String getCachePath() {
        String result;
        result = LogMessageBuilder.newBuilder(getDirBasePath()).append(File.separator).append("cache").toString();
        ensureDirectory(result);
        return result;
    }

    /**
     * Uses the public Downloads directory rather than the app's base folder.
     */
    public static String getCapturePath() {
        String result;
        result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        ensureDirectory(result);
        return result;
    }

    /**
     * Tries the app folder under the external root first. If that root is unwritable, giving null,
     * or the folder cannot be made, it retries under the internal files directory, and it returns
     * null only when that also fails.
     */
    public static String getDirBasePath() {
        String basePath = getBasePath();
        String result = joinPathEnsureDir(basePath, "HotBrowser");
        if (result == null) {
            basePath = AppApplication.getAppContext().getFilesDir().getAbsolutePath();
            result = joinPathEnsureDir(basePath, "HotBrowser");
        }
        return result;
    }

    /**
     * 获取缓存目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        // Uses the external app cache when storage is mounted or built in, otherwise the internal
        // cache. getExternalCacheDir can still return null, which also falls back to the internal
        // cache. The returned File is not created here.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File cache = context.getExternalCacheDir();
            if (cache != null) {
                cachePath = cache.getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * Same selection as getDiskCacheDir but for the app's files directories. The subfolder is only
     * named here, not created.
     */
    public static File getDiskFileDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File cache = context.getExternalFilesDir("");
            if (cache != null) {
                cachePath = cache.getPath();
            } else {
                cachePath = context.getFilesDir().getPath();
            }
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    @Deprecated
    public static String getDownloadPath() {
        String result;
        result = LogMessageBuilder.newBuilder(getDirBasePath()).append(File.separator).append("download").toString();
        ensureDirectory(result);
        return result;
    }

    /**
     * Returns an empty list for a null path or an unlistable directory, otherwise the filtered
     * entries sorted by FileComparator. Arrays.asList backs the list with the array, so it can be
     * reordered but not resized.
     */
    public static List<File> getFileListByDirPath(String path, FileFilter ff) {
        if (path == null) return new ArrayList<>();

        File directory = new File(path);
        File[] files = directory.listFiles(ff);
        if (files == null) return new ArrayList<>();
        List<File> result = Arrays.asList(files);
        Collections.sort(result, new FileComparator());
        return result;
    }

    /**
     * Formats the file's byte length through DownloadHelpers. A missing file has length 0.
     */
    public static String getFileSize(File f) {
        return DownloadHelpers.formatFileSize(f.length());
    }

    /**
     * Resolves through the context held by ApiPrefs and does not create the folder.
     */
    public static File getFileUploadPath() {
        return getDiskFileDir(ApiPrefs.getInstance().context, "browser-photos");
    }

    /**
     * Counts existing .mht files named exactly "name" or containing it with a "(…)" suffix. For
     * example, "a" and "a(1)" present gives "a(2)". Matching uses contains, so "xa(1)" also
     * counts. A count that names an existing file (only "a(1)" present) moves on to the next free
     * number.
     */
    public static String getOfflinePageFileName(String name) {
        if (name == null) {
            return "";
        }
        // getSuffixFile returns null for a missing or unreadable folder, and that case counts as
        // no matches.
        List<File> existsFileList = getSuffixFile(getOfflinePath(), ".mht");
        int similarCount = 0;
        if (null != existsFileList && existsFileList.size() > 0) {
            for (File existsFile : existsFileList) {
                String existsFileName = existsFile.getName().replace(".mht", "");
                boolean hasSimilar = existsFileName.endsWith(")") && existsFileName.contains(name) && existsFileName.contains("(");
                if (hasSimilar || existsFileName.equals(name)) {
                    similarCount++;
                }
            }
        }
        String result = similarCount == 0 ? name : name + "(" + similarCount + ")";
        // Example: with a, a(1) and a(2) present the count is 3. a(3) is free, so it is returned.
        while (new File(getOfflinePath(), result + ".mht").exists()) {
            result = name + "(" + ++similarCount + ")";
        }
        return result;
    }

    public static String getOfflinePath() {
        String result;
        result = LogMessageBuilder.newBuilder(getDirBasePath()).append(File.separator).append("offline").toString();
        ensureDirectory(result);
        return result;
    }

    /**
     * Lists regular files directly inside path whose names end with suffix, without recursing.
     * null means path is missing, unreadable or an error occurred, while an empty list means no
     * match.
     */
    public static List<File> getSuffixFile(String path, String suffix) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            File[] files = null;
            List<File> temp_list = new ArrayList<File>();
            files = file.listFiles();
            if (files == null) {
                return null;
            }

            for (File temp_file : files) {
                if (temp_file.isFile()) {
                    String temp_string = temp_file.getName();
                    if (temp_string.endsWith(suffix)) {
                        temp_list.add(temp_file);
                    }
                }
            }
            return temp_list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same pattern as getAdBlockPath but in the video folder, with url as the file name.
     */
    public static String getVideoPath(String url) {
        File videoDir = FileUtil.getDiskFileDir(AppApplication.getAppContext(), "video");
        String absolutePath = videoDir.getAbsolutePath();
        ensureDirectory(absolutePath);
        return LogMessageBuilder.appendAndBuild(LogMessageBuilder.newBuilder(absolutePath)
                , File.separator
                , url);
    }

    public static String getVideoThumbnailPath(String uuid) {
        return null;
    }

    /**
     * Returns the thumbnail folder of the app's files area, creating it if needed.
     */
    public static String getVideoThumbnailPath() {
        File thumbnailDir = FileUtil.getDiskFileDir(AppApplication.getAppContext(), "videothumb");
        String absolutePath = thumbnailDir.getAbsolutePath();
        ensureDirectory(absolutePath);
        return absolutePath;
    }

    /**
     * Returns the Webpage folder of the app's files area, creating it if needed.
     */
    public static String getWebpagePath() {
        File webpageDir = FileUtil.getDiskFileDir(AppApplication.getAppContext(), "Webpage");
        String absolutePath = webpageDir.getAbsolutePath();
        ensureDirectory(absolutePath);
        return absolutePath;
    }

    /**
     * Reads package info from an APK archive on disk, then points sourceDir and publicSourceDir at
     * the archive so loadIcon can read its resources. Returns null when the archive cannot be
     * parsed or any step throws.
     */
    public static Drawable parseApkIcon(Context context, String apkFile) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pkg = pm.getPackageArchiveInfo(apkFile, 0);
            if (pkg == null) {
                return null;
            }

            ApplicationInfo appInfo = pkg.applicationInfo;
            appInfo.sourceDir = apkFile;
            appInfo.publicSourceDir = apkFile;
            icon = appInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Renames within the same parent folder. It refuses empty arguments, and an existing target
     * name with a toast. On success it broadcasts a media scan of the new file so media listings
     * pick it up.
     */
    public static boolean renameFileName(String filePath, String destName) {

        boolean isSuccess = false;
        try {
            // The context is used only for the scan broadcast after a successful rename.
            Context context = ApiPrefs.getInstance().context;
            if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(destName)) {
                return false;
            }
            File f = new File(filePath);
            File destFile = new File(f.getParent(), destName);
            if (!destFile.exists()) {
                isSuccess = f.renameTo(destFile);
                if (isSuccess) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(destFile));
                    context.sendBroadcast(intent);
                }
            } else {
                XToast.showToast(R.string.shortcut_has_existed);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    // uri转成文件
    public static File uri2File(Activity activity, Uri fileUri) {
        // managedQuery ties the cursor to the activity's lifecycle. With a null cursor the raw URI
        // path is used; an empty cursor (or no path in its row) gives null.
        Cursor dbCursor = activity.managedQuery(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String filePath = null;
        if (dbCursor == null) {
            filePath = fileUri.getPath();
        } else if (dbCursor.moveToFirst()) {
            // getColumnIndexOrThrow throws when the provider's cursor lacks the data column.
            int columnPosition = dbCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = dbCursor.getString(columnPosition);
        }
        return filePath == null ? null : new File(filePath);
    }

    /**
     * Returns true when path already exists, whether as a folder or a file. Otherwise it returns
     * the result of mkdirs, which also creates missing parents.
     */
    public static synchronized boolean ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            return f.mkdirs();
        }
        return true;
    }
}
