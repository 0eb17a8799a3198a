/*
 * Client-side front end for a download service reached through a bound Android service. Each
 * command (add, pause, resume, restart, delete, query, rename) is either sent straight to the held
 * service handle on a single-thread executor or, when no handle is held, packed into a Bundle with
 * an action code and the config and delivered by bindService or startService. On connection,
 * serviceConnection stores the handle, links a death recipient and registers serviceCallback. Most
 * callbacks from the service are posted to the main thread and fanned out to global listeners, to
 * per-download task listeners, and to pending listeners keyed by request createTime until
 * onDownloadAdded moves them to taskListeners. init must run before getInstance.
 */
package app.download2;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadConfig;
import com.sysazo.downloader.DownloadQuery;
import com.sysazo.downloader.DownloadRequest;
import com.sysazo.downloader.DownloadService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Global listeners get every list, status and progress event; copy-on-write lets the
     * main-thread loops iterate while other threads add or remove.
     */
    public final CopyOnWriteArrayList<DownloadCallbackStub> listeners = new CopyOnWriteArrayList<>();
    /**
     * Listeners from addRequest, keyed by the request's createTime, held until onDownloadAdded
     * reports the download id for that request.
     */
    public final Hashtable<Long, DownloadCallbackStub> pendingListeners = new Hashtable<>();
    /**
     * Per-download listeners keyed by download id; they only hear events whose bean has that id,
     * and are dropped on paused, 400 or 200 status.
     */
    public final Hashtable<Integer, DownloadCallbackStub> taskListeners = new Hashtable<>();
    public Handler mainHandler;
    /**
     * One worker thread, so service calls run in the order the commands were issued.
     */
    public ExecutorService executor;
    /**
     * True from the bindService call until disconnect, unbind or binder death; while true,
     * bindDownloadService sends start commands instead of binding again.
     */
    public boolean bound = false;
    /**
     * Null means no connection, which sends commands down the bind path; set on connect and
     * cleared whenever a remote call fails.
     */
    public DownloadHandler service;
    /**
     * One tracker per download id, fed by each progress callback and removed when a task listener
     * for that id finishes.
     */
    public Hashtable<Integer, SpeedTracker> speedTrackers = new Hashtable<>();
    public static DownloadManager instance;
    public static Context appContext;
    /**
     * Written by the screen on/off receiver registered in init; false until the first such
     * broadcast.
     */
    public boolean screenOn;
    public DownloadConfig config;

    /**
     * 获取download单例
     */
    public static DownloadManager getInstance() {
        // Throws until init has run, so callers such as DownloadNotifier and DownloadTaskInfo
        // depend on init having been called first.
        if (instance == null) {
            throw new IllegalArgumentException("downloader has not been initialized");
        }
        return instance;
    }


    /**
     * 继续下载
     *
     * @param downloadIds
     */
    public void resume(final int... downloadIds) {
        // Not connected: the ids travel under action 3 in the bind bundle; connected:
        // resumeDownloads runs on the executor.
        if (service == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 3);
            bundle.putIntArray("download_ids", downloadIds);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.resumeDownloads(downloadIds);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "resume download error", e);
                        // Clearing the handle sends the next command down the bind path, which
                        // sends it as a start command while bound stays true.
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * 暂停下载
     *
     * @param downloadIds
     */
    public void pause(final int... downloadIds) {
        if (service == null) {
            Bundle bundle = new Bundle();
            // Action 2 on the bind path; the connected path below calls pauseDownloads with the
            // same ids.
            bundle.putInt("action", 2);
            bundle.putIntArray("download_ids", downloadIds);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.pauseDownloads(downloadIds);
                    } catch (Exception e) {
                        Log.e("DownloadManager", "pause download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * 重启下载
     *
     * @param downloadIds
     */
    public void restart(final int... downloadIds) {
        if (service == null) {
            Bundle bundle = new Bundle();
            // Action 4 on the bind path; the connected path below calls restartDownloads with the
            // same ids.
            bundle.putInt("action", 4);
            bundle.putIntArray("download_ids", downloadIds);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.restartDownloads(downloadIds);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "restart download error", e);
                        service = null;
                    }
                }
            });
        }

    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context, DownloadConfig config) {
        // The application context is kept in the static field and used to register the receiver
        // and bind the service.
        appContext = context.getApplicationContext();
        // A second init replaces the instance; the receiver writes through the static field, so it
        // always updates whichever instance is current.
        instance = new DownloadManager(config);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    instance.screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    instance.screenOn = false;
                }
            }
        };
        // Registered at runtime because screen on/off broadcasts are only delivered to receivers
        // registered this way.
        appContext.registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Does not bind; the first command issued while service is null starts the bind.
     */
    public DownloadManager(DownloadConfig config) {
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * 移除一个监听
     *
     * @param listener
     */
    public void removeListener(DownloadCallbackStub listener) {
        synchronized (DownloadManager.class) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * 增加一个process回调和任务id
     *
     * @param taskId
     * @param listener
     */
    public void setTaskListener(int taskId, DownloadCallbackStub listener) {
        // Replaces any listener already set for the id; a null listener leaves the map unchanged.
        synchronized (DownloadManager.class) {
            if (listener != null) {
                taskListeners.remove(taskId);// 若存在则remove
                taskListeners.put(taskId, listener);
            }
        }
    }

    /**
     * Estimates bytes per second from successive cumulative byte counts for one download.
     */
    public static class SpeedTracker {
        public long sampleInterval = 0;
        public long lastSampleTime = 0;
        public long bytesPerSecond = 0;
        public long lastBytes = 0;

        public void updateSample(long currentBytes) {
            // Resets on the first sample (lastBytes 0), when the count went backwards, or when the
            // clock moved back, then opens a short 200 ms window; right after a reset no rate is
            // computed because elapsed time is about zero.
            if (lastBytes == 0 || lastBytes > currentBytes
                    || lastSampleTime > System.currentTimeMillis()) {
                lastBytes = currentBytes;
                lastSampleTime = System.currentTimeMillis();
                sampleInterval = 200; // Make a short time sample
            }
            // Example: lastBytes 1,000,000 at t=0 and currentBytes 3,000,000 at t=2,100 ms give
            // 2,000,000 × 1000 / 2100 = 952,380 bytes/s; the divisor always exceeds
            // sampleInterval, so it is never zero.
            if (System.currentTimeMillis() - lastSampleTime > sampleInterval) {
                bytesPerSecond = (currentBytes - lastBytes) * 1000 / (System.currentTimeMillis() - lastSampleTime);
                lastSampleTime = System.currentTimeMillis();
                lastBytes = currentBytes;
                sampleInterval = 2000; // Normal sample is 2s
            }
        }

        /**
         * No sample for over 5 s reads as 0, so a stalled download shows no speed instead of its
         * last rate.
         */
        public long getSpeed() {
            if (System.currentTimeMillis() - lastSampleTime > 5000)
                return 0;
            return bytesPerSecond;
        }
    }

    /**
     * Called on the binder thread before progress is posted, so the tracker for the first progress
     * event is created here.
     */
    public void updateSpeed(DownloadBean bean) {
        if (speedTrackers.containsKey(bean.getDownloadId())) {
            // The byte count passed in is the bean's getDownloadedSize(); the tracker takes it as
            // cumulative bytes.
            speedTrackers.get(bean.getDownloadId()).updateSample(bean.getDownloadedSize());
        } else {
            SpeedTracker tracker = new SpeedTracker();
            tracker.updateSample(bean.getDownloadedSize());
            speedTrackers.put(bean.getDownloadId(), tracker);
        }

    }

    /**
     * Lists the downloads the query selects; they arrive in onDownloadListLoaded.
     */
    public void query(DownloadQuery query) {
        queryDownloads(query);
    }

    /**
     * Action 6 carries the query parcelable; results come back asynchronously through
     * serviceCallback.onDownloadListLoaded.
     */
    public void queryDownloads(final DownloadQuery query) {
        if (service == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 6);
            bundle.putParcelable("download_query", query);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.queryDownloads(query);

                    } catch (Exception e) {
                        Log.e("DownloadManager", "delete download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    /**
     * Changes the local config at once, so later bind bundles carry the new directory; the service
     * is only told if connected, and a null config makes this a no-op.
     */
    public void setDownloadPath(String path) {
        if (config != null) {

            config.downloadDir = path;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Copies the field once so the null check and the call use the same handle.
                    DownloadHandler handler = service;
                    if (handler != null) {
                        try {
                            handler.updateConfig(config);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 绑定下载服务
     */
    public final void bindDownloadService(Bundle bundle) {
        // Only one bind at a time. While a bind is pending, later commands go to the service as
        // start commands, which it reads the same way as bind extras.
        Intent intent = new Intent(appContext, DownloadService.class);
        // Every bundle carries the config, so a freshly started service receives the settings
        // along with the command; a null bundle binds with no extras.
        if (bundle != null) {
            bundle.putParcelable("download_config", config);
            intent.putExtras(bundle);
        }
        if (bound) {
            appContext.startService(intent);
        } else {
            Log.i("DownloadManager", "bindDownloadService");
            appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }


    /**
     * 增加一个监听
     *
     * @param listener DownloadCallbackStub
     */
    public void addListener(DownloadCallbackStub listener) {
        synchronized (DownloadManager.class) {
            // Equal listeners are added only once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 增加下载请求
     *
     * @param request DownloadRequest
     */
    public void addRequest(final DownloadRequest request) {

        synchronized (DownloadManager.class) {
            // Duplicates are detected by createTime only for requests with a listener; a repeated
            // one returns before anything is sent.
            if (request.listener != null) {// ignore duplicate request
                if (pendingListeners.containsKey(request.createTime)) {
                    Log.i("DownloadManager", "same request, ignore add");
                    return;
                }
                if (request.listener != null) {
                    pendingListeners.put(request.createTime, request.listener);
                }
            }
        }
        if (service == null) {
            Bundle bundle = new Bundle();
            // Action 1 carries the whole request parcelable.
            bundle.putInt("action", 1);
            bundle.putParcelable("download_request", request);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.addRequest(request);
                    } catch (Exception e) {
                        Log.e("DownloadManager", "add request error", e);
                        service = null;
                    }
                }
            });
        }

    }

    /**
     * Removes every listener with the given tag from all three collections; keys are gathered
     * first and removed afterwards so the key sets are not changed while being iterated. A null
     * tag does nothing.
     */
    public void removeListenersByTag(String tag) {
        if (null == tag) {
            return;
        }

        //remove task listeners
        List<Integer> taskKeyToDelete = new ArrayList<>();
        for (int key : taskListeners.keySet()) {
            DownloadCallbackStub downloadCallbackStub = taskListeners.get(key);
            if (null != downloadCallbackStub && tag.equals(downloadCallbackStub.getTag())) {
                taskKeyToDelete.add(key);
            }
        }
        for (int key : taskKeyToDelete) {
            taskListeners.remove(key);
        }

        //remove pending listeners
        List<Long> pendingKeyToDelete = new ArrayList<>();
        for (long k : pendingListeners.keySet()) {
            DownloadCallbackStub downloadCallbackStub = pendingListeners.get(k);
            if (null != downloadCallbackStub && tag.equals(downloadCallbackStub.getTag())) {
                pendingKeyToDelete.add(k);
            }
        }
        for (long k : pendingKeyToDelete) {
            pendingListeners.remove(k);
        }

        //remove listeners
        List<DownloadCallbackStub> deleteList = new ArrayList<>();
        for (DownloadCallbackStub downloadCallbackStub : listeners) {
            if (null != downloadCallbackStub && tag.equals(downloadCallbackStub.getTag())) {
                deleteList.add(downloadCallbackStub);
            }
        }
        listeners.removeAll(deleteList);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.i("DownloadManager", "onServiceConnected");
            // After this, commands go straight to the executor instead of the bind path.
            service = DownloadHandler.Stub.asInterface(binder);
            try {
                // 设置死亡代理
                binder.linkToDeath(deathRecipient, 0);
                // If linking or registering fails, the handle is dropped but bound stays true, so
                // the next command goes out as a start command.
                service.addGlobalDownloadListener(serviceCallback);
            } catch (RemoteException e) {
                Log.e("DownloadManager", "set download listener failed", e);
                service = null;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("DownloadManager", "onServiceDisconnected");
            // Clearing both makes the next command bind afresh.
            service = null;
            bound = false;
        }
    };

    /**
     * Runs on binder threads; listener calls are posted to mainHandler, while onDownloadAdded and
     * the no-listener branch of onDownloadAddConfirm act on the calling thread.
     */
    public DownloadListener serviceCallback = new DownloadListener.DownloadListenerStub() {
        @Override
        public void onDownloadListLoaded(final DownloadQuery query, final List<DownloadBean> list) {
            Log.i("DownloadManager", "onDownloadListLoaded");
            // Skips the post entirely when nobody listens.
            if (listeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallbackStub listener : listeners) {
                            listener.onDownloadListLoaded(query, list);
                        }
                    }
                });
            }


        }



        @Override
        public void onDownloadStatusChanged(final DownloadBean bean) {
            Log.i("DownloadManager", "onDownloadStatusChanged");
            Log.i("DownloadManager",
                    "status changed, now=" + DownloadHelpers.getStatusText(bean.getStatus())
                            + ", deleted=" + bean.getPaused());

            // completed apk download
            if (bean.getStatus() == 200 && bean.getLocalUri() != null && !bean.getPaused()) {
                // A local URI ending in .apk is handed to DownloadHelpers.openMediaPreview.
                if (bean.getLocalUri().endsWith(".apk")) {
                    DownloadHelpers.openMediaPreview(appContext, bean);
                }
            }

            // Scans when the status is 200 or when getPaused() is true, if there is a file to scan
            // (Uri.parse throws on a null local URI).
            if ((bean.getStatus() == 200 || bean.getPaused()) && bean.getLocalUri() != null) {
                Uri uri = Uri.parse(bean.getLocalUri());
                String path = uri.getPath();
                MediaScannerConnection.scanFile(DownloadManager.appContext, new String[]{path}, null, null);
            }
            if (listeners.size() > 0 || taskListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallbackStub listener : listeners) {
                            listener.onDownloadStatusChanged(bean);
                        }
                        // The break right after a match matters: when the entry is removed, the
                        // loop must not advance the iterator over the changed key set.
                        for (int taskId : taskListeners.keySet()) {
                            if (bean.getDownloadId() == taskId) {
                                taskListeners.get(taskId).onDownloadStatusChanged(bean);
                                if (bean.getPaused() || bean.getStatus() == 400 || bean.getStatus() == 200) {
                                    taskListeners.remove(taskId);
                                    speedTrackers.remove(taskId);
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void unbind() {
            Log.i("DownloadManager", "unbind");
            try {
                // unbindService does not trigger onServiceDisconnected, so bound and service are
                // cleared here; nothing happens if no handle is held.
                if (service != null) {
                    bound = false;
                    appContext.unbindService(serviceConnection);
                    service = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDownloadNetworkConfirm(final DownloadBean bean, final DownloadConfirmResult result) {
            // First match wins: a pending listener found with bean.offset, then the task listener
            // for the download id, and only otherwise every global listener.
            if (listeners.size() > 0 || taskListeners.size() > 0 || pendingListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingListeners.containsKey(bean.offset)) {
                            pendingListeners.get(bean.offset).onDownloadNetworkConfirm(bean, result);
                            return;
                        }
                        for (int taskId : taskListeners.keySet()) {
                            if (bean.getDownloadId() == taskId) {
                                taskListeners.get(taskId).onDownloadNetworkConfirm(bean, result);
                                return;
                            }
                        }
                        for (DownloadCallbackStub listener : listeners) {
                            listener.onDownloadNetworkConfirm(bean, result);
                        }
                    }
                });
            }

        }

        @Override
        public void onDownloadAdded(long requestId, int downloadId) {
            if (pendingListeners.size() > 0) {
                if (downloadId > 0) {
                    DownloadCallbackStub listener = pendingListeners.get(requestId);
                    if (listener != null) {
                        taskListeners.put(downloadId, listener);
                        pendingListeners.remove(requestId);
                    }
                } else {
                    pendingListeners.remove(requestId);
                }

            }
        }


        @Override
        public void onDownloadAddConfirm(final DownloadRequest request, final DownloadAddConfirmResult result) throws RemoteException {
            if (listeners.size() > 0 || pendingListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (pendingListeners.containsKey(request.createTime)) {
                            pendingListeners.get(request.createTime).onDownloadAddConfirm(request, result);
                            return;
                        }
                        for (DownloadCallbackStub listener : listeners) {
                            listener.onDownloadAddConfirm(request, result);
                        }
                    }
                });
            } else {
                result.addDownload(request);
            }

        }

        @Override
        public void onDownloadProgressChanged(final DownloadBean bean) {
            // The speed sample is taken before the post, so listeners reading getSpeed on the main
            // thread see the updated rate.
            updateSpeed(bean);
            if (listeners.size() > 0 || taskListeners.size() > 0) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadCallbackStub listener : listeners) {
                            listener.onDownloadProgressChanged(bean);
                        }
                        // Progress reaches at most one task listener and never removes it; removal
                        // happens only on status changes.
                        for (int taskId : taskListeners.keySet()) {
                            if (bean.getDownloadId() == taskId) {
                                taskListeners.get(taskId).onDownloadProgressChanged(bean);
                                break;
                            }
                        }

                    }
                });
            }

        }


    };

    /**
     * Renames the download to title, and its file too when rename is set. The bind path sends the
     * id as a single int under action 7, with the name and the flag.
     */
    public void renameDownload(final int downloadId, final String title, final boolean rename) {
        if (service == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 7);
            bundle.putInt("download_ids", downloadId);
            bundle.putString("title", title);
            bundle.putBoolean("rename", rename);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.renameDownload(downloadId, title, rename);
                    } catch (RemoteException e) {
                        Log.e("DownloadManager", "delete download error", e);
                        service = null;
                    }
                }
            });
        }
    }

    public void deleteTasks(final int... deleteIds) {
        if (service == null) {
            Bundle bundle = new Bundle();
            // Action 5 on the bind path; the connected path calls deleteDownloads with the same
            // ids.
            bundle.putInt("action", 5);
            bundle.putIntArray("download_ids", deleteIds);
            bindDownloadService(bundle);
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        service.deleteDownloads(deleteIds);
                    } catch (Exception e) {
                        Log.e("DownloadManager", "delete download error", e);
                        service = null;
                    }
                }
            });
        }

    }

    /**
     * Clears state when the service process dies so the next command rebinds with bindService; the
     * field is copied first so the null check and unlink use the same handle.
     */
    public IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Log.i("DownloadManager", "binder died");
            IInterface handler = service;
            if (handler == null) {
                return;
            }
            handler.asBinder().unlinkToDeath(deathRecipient, 0);
            bound = false;
            service = null;
        }
    };

    /**
     * Unknown ids report 0, as do trackers with no sample in the last 5 s.
     */
    public long getSpeed(int downloadId) {
        if (speedTrackers.containsKey(downloadId)) {
            return speedTrackers.get(downloadId).getSpeed();
        }
        return 0;
    }

}
