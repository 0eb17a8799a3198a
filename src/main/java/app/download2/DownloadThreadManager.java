/*
 * Runs downloads by splitting each into slices served by one thread apiece, and keeps per-download
 * state in three maps keyed by download id. startDownload reloads the row from the database,
 * restores or creates the slices, starts a thread for each unfinished slice and registers bean,
 * slices and threads together. Messages 1 to 3 on a single HandlerThread drive onStatusChanged,
 * onProgress and onCancel, and these, like startDownload, lock on the static instance. On success
 * the slice files are copied into the final file at their start offsets, and status and progress
 * changes are saved to the database and passed to the source's listener.
 */
package app.download2;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.util.AppLogger;
import app.util.ResourceUtil;
import app.util.ToastUtil;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadQuery;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadThreadManager implements DownloadHost {
    /**
     * The synchronized blocks below lock on this object, so it must be set before any download
     * method runs.
     */
    public static DownloadThreadManager instance = null;

    /**
     * startDownload fills all three maps together and removeTask clears all three for a download
     * id.
     */
    public Map<Integer, DownloadBean> beans = new HashMap<>();
    public Map<Integer, List<DownloadSlice>> slices = new HashMap<>();
    public Map<Integer, List<BaseDownloadThread>> threads = new HashMap<>();
    public HandlerThread workThread;
    public Handler workHandler;
    public final DownloadSource source;
    /**
     * Epoch milliseconds of the last no-space toast; starting at 0 means the first such failure
     * always shows one.
     */
    public long lastNoSpaceToastTime;

    /**
     * Runs on the work thread, so status, progress and cancel messages are handled one at a time
     * in posting order.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onStatusChanged((DownloadTaskInfo) msg.obj);
                    break;
                case 2:
                    onProgress((DownloadTaskInfo) msg.obj);
                    break;
                case 3:
                    onCancel((DownloadBean) msg.obj);
                    break;
            }
            return false;
        }
    };
    public DownloadThreadManager(DownloadSource source) {
        this.source = source;
        // The thread is started before getLooper is called, which waits for the looper, so the
        // handler is usable as soon as the constructor returns.
        this.workThread = new HandlerThread("work");
        this.workThread.start();
        this.workHandler = new Handler(workThread.getLooper(), callback);
    }
    /**
     * Acts only for a download that still has threads registered: every thread gets its stopped
     * flag raised, then the task leaves the maps. The threads are not joined here.
     */
    public void onCancel(DownloadBean bean) {
        synchronized (DownloadThreadManager.instance) {
            Log.d("DownloadThreadManager", "cancel download id " + bean.getDownloadId() + " slice status " + bean.getSliceStatus());
            if(threads.containsKey(bean.getDownloadId())) {
                List<BaseDownloadThread> list = threads.get(bean.getDownloadId());
                if(list == null) {
                    return;
                }
                for (BaseDownloadThread thread : list) {
                    thread.stopped = true;
                }
                removeTask(bean.getDownloadId());
                // A failure with error code 7 shows a not-enough-space toast, at most once every 10
                // seconds.
                if(bean.getStatus() == 400 && bean.getErrorCode() == 7) {
                    try {
                        // The return leaves the whole method; example: a toast at 0 ms suppresses
                        // another at 4000 ms but not one at 12000 ms, and the timestamp moves only
                        // when a toast was shown.
                        if(System.currentTimeMillis() - lastNoSpaceToastTime < 10000) return;
                        int id = ResourceUtil.getResources().getIdentifier("msg_no_enough_space", "string", DownloadManager.appContext.getPackageName());
                        ToastUtil.showToast(ResourceUtil.getString(id));
                        lastNoSpaceToastTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Persists progress and notifies the listener only when the stored downloaded size is below
     * the summed slice bytes.
     */
    public void updateProgress(DownloadTaskInfo task) {
        // No lock is taken here; onProgress calls this while holding the instance lock.
        DownloadBean bean = getBean(task.downloadId);
        if(bean == null) return;
        List<DownloadSlice> slices = this.slices.get(task.downloadId);
        long downloadedSize = bean.getDownloadedSize();
        long currentBytes = totalBytes(slices);
        // Example: stored 500 and slice positions 300 and 400 give 700, which is saved; a later
        // report summing to 700 or less saves nothing, so stored progress never moves backward.
        if(downloadedSize < currentBytes) {
            bean.setDownloadedSize(currentBytes);
            bean.setSliceStatus(DownloadSlice.joinSlices(slices));
            bean.setM3u8Info(task.m3u8Info);
            bean.setM3u8Status(task.m3u8Status);
            Log.i("DownloadThreadManager", "currentBytes, status=" + bean.getM3u8Status());
            source.getDatabase().updateProgress(bean);
            Log.d("DownloadThreadManager", "update progress " + bean.getSliceStatus());
            if(source.getListener() != null) {
                try {
                    source.getListener().onDownloadProgressChanged(bean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void onStatusChanged(DownloadTaskInfo task) {
        Log.d("DownloadThreadManager", "thread " + task.progress.index + " notify status change " + statusName(task.status));
        synchronized (DownloadThreadManager.instance) {
            DownloadBean bean = getBean(task.downloadId);
            if(bean == null) {
                Log.d("DownloadThreadManager", "bean does not exist already finished?");
                return;
            }
            // A task already removed, for example by a cancel or a finished status, ignores late
            // reports from its threads.
            if(!threads.containsKey(bean.getDownloadId())) {
                return;
            }
            // The bean holds the status merged from all threads, so a report equal to it changes
            // nothing; otherwise the status is recomputed from every thread, not just the
            // reporting one.
            if(bean.getStatus() == task.status) {
                return;
            }

            List<BaseDownloadThread> list = threads.get(bean.getDownloadId());
            syncBeanFromThreads(bean, list);

            int oldStatus = bean.getStatus();
            // 192 = running, 194 = waiting for retry: the task is still active
            boolean active = oldStatus == 192 || oldStatus == 194;
            // Leaving a running or retry state stamps the modification time; active also decides
            // at the end whether the task is dropped from the maps.
            if(!active) {
                bean.setLastModified(System.currentTimeMillis());
            }

            // A failure stores the bean's error code through markFailed instead of a plain status
            // update.
            if (oldStatus != 400) {
                this.source.getDatabase().updateStatus(new int[] {bean.getDownloadId()}, bean.getStatus());
            } else {
                this.source.getDatabase().markFailed(new int[] {bean.getDownloadId()}, bean.getErrorCode());
            }

            if (oldStatus == 200) {
                List<DownloadSlice> slices = this.slices.get(bean.getDownloadId());

                // Four slices are merged; one slice with total 5000 is also copied into the base
                // file; a single slice with total 0 or -1 skips merging.
                if (slices.size() != 1 || slices.get(0) == null || slices.get(0).total > 0) {
                    // Index -1 yields the base file without a numeric suffix, which is the merge
                    // target.
                    File file = this.getSliceFile(bean.getLocalUri(), -1);
                    boolean allMerged = true;
                    List<File> sliceFiles = new ArrayList<>(slices.size());

                    for (DownloadSlice slice : slices) {
                        File sliceFile = this.getSliceFile(bean.getLocalUri(), slice.index);
                        sliceFiles.add(sliceFile);
                        // The loop stops at the first slice that cannot be copied; the slice files
                        // are then kept and the task becomes failed.
                        if (!this.mergeSlice(file, sliceFile, slice)) {
                            allMerged = false;
                            break;
                        }
                    }

                    if (allMerged) {
                        Log.d("DownloadThreadManager", "all the files are merged");
                        for (File f : sliceFiles) {
                            f.delete();
                        }
                    } else {
                        bean.setStatus(400);
                    }
                    // Saved again because a merge failure may have changed the status to 400.
                    this.source.getDatabase().updateStatus(new int[] {bean.getDownloadId()}, bean.getStatus());
                } else {
                    Log.d("DownloadThreadManager", "only have one slice, do not need to merge");
                    // With an unknown length the total is filled in here: the sum of slice
                    // positions for m3u8 URLs, otherwise the first slice's total, and the
                    // response-header columns are saved.
                    if (bean.getTotalSize() == -1) {
                        if (DownloadHelpers.isM3u8Url(bean.getUrl())) {
                            bean.setTotalSize(totalBytes(slices));
                        } else {
                            bean.setTotalSize(slices.get(0).total);
                        }

                        this.source.getDatabase().updateResponseHeader(bean);
                    }
                }

                // The final byte count and slice string are stored whichever merge branch ran.
                bean.setDownloadedSize(totalBytes(slices));
                bean.setSliceStatus(DownloadSlice.joinSlices(slices));
                bean.setM3u8Status(task.m3u8Status);
                bean.setM3u8Info(task.m3u8Info);
                this.source.getDatabase().updateProgress(bean);
            }

            AppLogger.logDebug("manager currentBytes=" + bean.getDownloadedSize() + ", total=" + bean.getTotalSize());

            if (this.source.getListener() != null) {
                try {
                    // The listener sees the bean after any merge failure has switched it to 400.
                    this.source.getListener().onDownloadStatusChanged(bean);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            // Removal comes after the listener is notified; running and retry states keep their
            // entries so later reports from the threads are still handled.
            if (!active) {
                this.removeTask(bean.getDownloadId());
            }
        }
    }

    /**
     * Stops the task's threads on the work thread (message 3, onCancel).
     */
    public void cancelDownload(DownloadBean bean) {
        // Because the message is queued, the cancel runs only after progress and status messages
        // posted earlier.
        this.workHandler.sendMessage(this.workHandler.obtainMessage(3, bean));
    }

    @Override
    public void postProgress(DownloadTaskInfo info) {
        // Called from download threads; handing the report to the work thread serializes it with
        // status changes and cancels.
        this.workHandler.sendMessage(this.workHandler.obtainMessage(2, info));
    }

    /**
     * Sums the position field of every slice; example: positions 100, 250 and 0 give 350, and an
     * empty list gives 0.
     */
    public final long totalBytes(List<DownloadSlice> slices) {
        long bytes = 0;

        for (DownloadSlice slice : slices) {
            bytes += slice.position;
        }
        return bytes;
    }
    public void startDownload(DownloadBean bean) {
        synchronized (DownloadThreadManager.instance) {
            // A download that is already registered is not started twice.
            if(beans.containsKey(bean.getDownloadId())) {
                return;
            }
            DownloadDBHelper db = source.getDatabase();
            // The database row replaces the passed bean, so a row deleted meanwhile is not started
            // and later code works on the stored fields.
            List<DownloadBean> beans = db.queryDownloads(new DownloadQuery().setIds(new int[] {bean.getDownloadId()}), false);
            if(beans.size() == 0) {
                Log.i("DownloadThreadManager", "id=" + bean.getDownloadId() +", deleted");
                return;
            }
            else bean = beans.get(0);

            int status = bean.getStatus();
            // 195 = waiting for network, 196 = waiting for screen on
            boolean waiting = status == 195 || status == 196;
            // Waiting and successful rows are not started: the call sleeps one second while
            // holding the lock and returns without registering anything, also when interrupted.
            if(waiting || bean.getStatus() == 200) {
                try {
                    Thread.sleep(1000);
                    Log.i("DownloadThreadManager", "too fast, sleep 1000 seconds");
                } catch (InterruptedException e) {
                    return;
                }
                return;
            }

            List<DownloadSlice> slices = null;
            // The stored slice status is a ';'-separated list, each part parsed by DownloadSlice;
            // joinSlices builds the same form.
            if(!TextUtils.isEmpty(bean.getSliceStatus())) {
                String[] slicesStrings = bean.getSliceStatus().split(";");
                slices = new ArrayList<>();
                for (String slicesString : slicesStrings) {
                    slices.add(new DownloadSlice(slicesString));
                }
            }

            Log.d("DownloadThreadManager", "start download id " + bean.getDownloadId() + " slice status " + bean.getSliceStatus());
            if(slices == null || slices.isEmpty()) {

                // For other URLs DownloadConnection runs before the size is read below, so the
                // split uses the total it leaves on the bean; m3u8 downloads are marked resumable
                // with an unknown (-1) size.
                if(!DownloadHelpers.isM3u8Url(bean.getUrl())) {
                    new DownloadConnection(bean, source).download();
                } else {
                    bean.setCanResume(true);
                    bean.setTotalSize(-1);
                    source.getDatabase().updateResponseHeader(bean);
                }
                Log.d("DownloadThreadManager","slice is empty, a new download");
                if(slices == null) {
                    slices = new ArrayList<>();
                }

                long totalSize = bean.getTotalSize();
                long MIN_SPLIT_SIZE = 1024 * 1024;
                // Splitting needs more than 1 MiB, API level M or later, a device that is not
                // low-RAM and a splittable bean; lowMemory starts true so a failing
                // ActivityManager lookup keeps one slice.
                if(totalSize > MIN_SPLIT_SIZE && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    boolean lowMemory = true;
                    try {
                        ActivityManager am = (ActivityManager) DownloadManager.appContext.getSystemService(Context.ACTIVITY_SERVICE);
                        lowMemory = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && am.isLowRamDevice();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                    if(!lowMemory && bean.isSplittable()) {
                        int threadCount = DownloadManager.getInstance().config.getThreadCount();
                        long remaining = totalSize;
                        // Each slice length is rounded down to a multiple of 4 and the last takes
                        // the rest; example: 10,000,003 bytes over 3 threads gives part 3,333,332,
                        // starts 0, 3,333,332 and 6,666,664, and a last length of 3,333,339.
                        long part = totalSize / threadCount / 4 * 4;
                        Log.d("DownloadThreadManager", "split into " + threadCount + " pieces");
                        for (int i = 0; i < threadCount; i++) {
                            long sliceLength = i == threadCount - 1 ? remaining : part;
                            // totalSize - remaining is the sum of the earlier lengths, so the
                            // slices are contiguous and cover the whole file.
                            DownloadSlice slice = new DownloadSlice(i, totalSize - remaining, 0, sliceLength);
                            remaining -= sliceLength;
                            slices.add(slice);
                            Log.d("DownloadThreadManager", "slice " + i + " " + slice);
                        }
                    } else {
                        DownloadSlice slice = new DownloadSlice(0, 0, 0, totalSize);
                        slices.add(slice);
                        Log.d("DownloadThreadManager", "only one slice " + slice);
                    }
                } else {
                    DownloadSlice slice = new DownloadSlice(0, 0, 0, totalSize);
                    slices.add(slice);
                    Log.d("DownloadThreadManager", "only one slice " + slice);
                }
            }
            // A new split is saved at once, so a later start restores the same slices instead of
            // splitting again.
            if(TextUtils.isEmpty(bean.getSliceStatus())) {
                bean.setSliceStatus(DownloadSlice.joinSlices(slices));
                source.getDatabase().updateProgress(bean);
            }

            List<BaseDownloadThread> threads = new ArrayList<>();
            for (DownloadSlice slice : slices) {
                // A slice with a known total that is already filled is skipped, unless every slice
                // is: then the last one gets a thread, which reports success without a request.
                // An unknown total (0 when the size probe failed, -1 without a length) always gets
                // a thread.
                if(slice.total > 0 && slice.position == slice.total && (!threads.isEmpty() || slice != slices.get(slices.size() - 1))) {
                    continue;
                }

                DownloadTaskInfo info = new DownloadTaskInfo(bean, slice);
                BaseDownloadThread thread;
                // M3u8 URLs get an M3u8DownloadThread for every slice, other URLs a
                // DownloadThread.
                if(DownloadHelpers.isM3u8Url(bean.getUrl())) {
                    thread = new M3u8DownloadThread(info, this);
                } else {
                    thread = new DownloadThread(info, this);
                }
                threads.add(thread);
                // Threads start before the maps are filled, but their progress reaches onProgress
                // through the work thread, which waits for this lock, so the entries are in place
                // by then.
                thread.start();
            }
            this.beans.put(bean.getDownloadId(), bean);
            this.slices.put(bean.getDownloadId(), slices);
            this.threads.put(bean.getDownloadId(), threads);
        }
    }

    /**
     * Copies the etag and url reported by the threads into the bean. The bean status becomes that
     * of the slice with the highest rank.
     */
    public final void syncBeanFromThreads(DownloadBean bean, List<BaseDownloadThread> list) {
        String beanEtag = bean.getEtag();
        String beanUrl = bean.getUrl();
        int lastStatus = -1;
        for (BaseDownloadThread thread : list) {
            DownloadTaskInfo taskInfo = thread.task;
            // Compared with the values held before the loop, so a thread matching the old etag or
            // url changes nothing, and among threads that differ the last one's value stays.
            if (beanEtag == null || !beanEtag.equals(taskInfo.etag)) {
                bean.setEtag(taskInfo.etag);
            }

            if (beanUrl == null || !beanUrl.equals(taskInfo.url)) {
                bean.setUrl(taskInfo.url);
            }

            int status = taskInfo.status;
            Log.d("DownloadThreadManager", "thread " + taskInfo.progress.index + " status " + statusName(status));
            // Waiting and failed states carry an error code, which is kept for markFailed and
            // the space toast.
            if (status == 195 || status == 196 || status == 400) {
                bean.setErrorCode(thread.task.errorCode);
            }

            // Ranks: running or retry 4, failed 3, waiting 2, pending, queued or paused 1, success
            // 0; example: slices at 200, 192 and 400 give 192, while 200 and 400 give 400. Since
            // lastStatus starts at -1, unranked statuses never replace the bean status.
            if (statusPriority(status) > statusPriority(lastStatus)) {
                bean.setStatus(status);
                lastStatus = status;
            }
        }
        Log.d("DownloadThreadManager", "final status " + statusName(bean.getStatus()));
    }


    public final File getSliceFile(String path, int index) {
        try {
            String name = "";
            if (index >= 0) {
                name = "."  + Integer.toString(index);
            }

            Uri uri = Uri.parse(path);
            File file;
            if ("file".equals(uri.getScheme())) {
                file = new File(uri.getPath() + name);
            } else {
                file = new File(DownloadManager.getInstance().config.getDownloadDir(), uri.getPath() + name);
            }

            if(file.exists() || file.createNewFile()) {
                return file;
            } else {
                Log.e("DownloadThreadManager", "cant create download file");
                return null;
            }
        } catch (IOException e) {
            Log.e("DownloadThreadManager", "get download file error", e);
            return null;
        }
    }


    /**
     * Copies the whole slice file into the target starting at slice.start, in 1 KiB reads; returns
     * false for a null file or an I/O error and true when the input ends.
     */
    public final boolean mergeSlice(File file, File sliceFile, DownloadSlice slice) {
        if (file != null && sliceFile != null) {
            RandomAccessFile out = null, in = null;

            boolean success;
            try {
                Log.d("DownloadThreadManager", "merge file " + sliceFile.getPath());
                Log.d("DownloadThreadManager", "available count " + sliceFile.length() + " slice total count " + slice.total);
                in = new RandomAccessFile(sliceFile, "r");
                out = new RandomAccessFile(file, "rw");
                FileChannel inc = in.getChannel();
                FileChannel outc = out.getChannel();
                int pos = 0;
                // The channel shares the RandomAccessFile's position, so this seek makes the
                // channel writes land at the slice's offset.
                out.seek(slice.start);
                ByteBuffer buf = ByteBuffer.allocate(1024);

                int cnt;
                for(cnt = 0; true; pos += cnt) {
                    buf.clear();
                    cnt = inc.read(buf);
                    if (cnt == -1) {
                        Log.d("DownloadThreadManager", "read count " + pos);
                        success = true;
                        // Returning inside try still runs the finally, which closes both files.
                        return success;
                    }

                    // Same as flip: the limit is set to the bytes read and the position goes back
                    // to 0, so write sends exactly those bytes.
                    buf.limit(buf.position());
                    buf.position(0);
                    outc.write(buf);
                }
            } catch (IOException e) {
                Log.e("DownloadThreadManager", "write slice " + slice.index + " error", e);
                success = false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return success;
        } else {
            return false;
        }
    }

    public final DownloadBean getBean(int downloadId) {
        if(beans.containsKey(downloadId)) {
            return beans.get(downloadId);
        }
        return null;
    }
    /**
     * Callers hold the instance lock; removing an absent id does nothing.
     */
    public final void removeTask(int downloadId) {
        if(beans.containsKey(downloadId)) {
            beans.remove(downloadId);
        }
        if(slices.containsKey(downloadId)) {
            slices.remove(downloadId);
        }
        if(threads.containsKey(downloadId)) {
            threads.remove(downloadId);
        }
    }
    public void onProgress(DownloadTaskInfo task) {
        Log.d("DownloadThreadManager", "thread " + task.progress.index + " notify progress change");
        // The lock keeps a progress update from interleaving with startDownload, status changes
        // and cancels.
        synchronized (DownloadThreadManager.instance) {
            updateProgress(task);
        }
    }
    @Override
    public boolean isScreenOn() {
        return this.source.isScreenOn();
    }
    // Ranks statuses so that the most significant slice status decides the task status
    public final int statusPriority(int status) {
        switch (status) {
            case 400:
                return 3;
            case 192:
            case 194:
                return 4;
            case 190:
            case 191:
            case 193:
                return 1;
            case 195:
            case 196:
                return 2;
            case 200:
                return 0;
        }
        return -1;
    }



    /**
     * Gives readable names for the log lines; unlisted codes give "UNKNOWN".
     */
    public final String statusName(int code) {
        switch (code) {
            case 400:
                return "FAILED";
            case 194:
                return "WAITING_FOR_RETRY";
            case 192:
                return "RUNNING";
            case 190:
                return "PENDING";
            case 191:
                return "WAITING_FOR_QUEUE";
            case 196:
                return "WAITING_FOR_SCREEN_ON";
            case 193:
                return "PAUSED";
            case 200:
                return "SUCCESSFUL";
            case 195:
                return "WAITING_FOR_NETWORK";
        }
        return "UNKNOWN";
    }
}
