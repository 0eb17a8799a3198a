/*
 * Runs a download queue as an Android service: commands arrive through the binder stub from onBind
 * or as start intents, and each one changes rows in the DownloadDBHelper database. Every event
 * goes first to serviceCallback, which updates notifications and forwards it to the single client
 * listener. While no client listener is registered, add, resume, restart and query calls are held
 * in the pending lists and replayed when one registers. UpdateThread moves rows between statuses
 * up to the configured task limit and starts the running ones on the shared DownloadThreadManager.
 * HolderThread stops the service after a long idle period, and onCreate must run before any
 * command because it builds the database, notifier and dispatcher.
 */
package com.sysazo.downloader;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import app.download2.DownloadAddConfirmResult;
import app.download2.DownloadConfirmResult;
import app.download2.DownloadDBHelper;
import app.download2.DownloadHandler;
import app.download2.DownloadHelpers;
import app.download2.DownloadListener;
import app.download2.DownloadManager;
import app.download2.DownloadNotifier;
import app.download2.DownloadSource;
import app.download2.DownloadThreadManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The DownloadSource methods give other components the shared callback, the database and the
 * current screen state.
 */
public class DownloadService extends Service implements DownloadSource {

	private static final String TAG = "DownloadService";

	/**
	 * Number of idle HolderThread checks before the service stops itself; at 6000 ms per check, 50
	 * checks come to about 300 seconds.
	 */
	private static final int TICKS_HOLDER = 50;

	/**
	 * Stays null until addGlobalDownloadListener sets it. While it is null, calls are queued in
	 * the pending lists, and UpdateThread still reorders statuses but starts no downloads.
	 */
	public DownloadListener clientListener = null;

	public DownloadDBHelper database = null;

	/**
	 * Set before UpdateThread starts and cleared by that thread when no active task is left.
	 * HolderThread reads it to decide whether the service is idle.
	 */
	public boolean updateThreadRunning = false;
	/**
	 * Recomputed on each UpdateThread pass and true when any row waits for Wi-Fi or for the
	 * screen; while it is true, HolderThread does not count toward stopping.
	 */
	public boolean waitingForConditions = false;
	/**
	 * These four lists are filled only while clientListener is null and are drained in a fixed
	 * order by addGlobalDownloadListener.
	 */
	public List<DownloadRequest> pendingRequests = new ArrayList<DownloadRequest>();
	public List<Integer> pendingResumeIds = new ArrayList<Integer>();
	public List<Integer> pendingRestartIds = new ArrayList<Integer>();
	public List<DownloadQuery> pendingQueries = new ArrayList<DownloadQuery>();
	/**
	 * Starts false, so rows with status 196 wait until a screen-on broadcast arrives after the
	 * service is created.
	 */
	public boolean screenOn = false;
	/**
	 * Each message runs onStartCommand on the main looper with an empty intent; with no extras,
	 * that call only restarts UpdateThread if it is not running.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onStartCommand(new Intent(), 0, 0);
		}
	};
	/**
	 * Also receives connectivity changes, which leave screenOn as it is but still trigger an
	 * UpdateThread restart, so rows waiting for Wi-Fi are checked again.
	 */
	public BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				screenOn = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenOn = false;
			}
			handler.sendEmptyMessage(0);
		}
	};
	public DownloadNotifier notifier;
	public DownloadThreadManager taskDispatcher;
	/**
	 * In-process listener that the service itself and DownloadSource users report to. Each method
	 * forwards to clientListener and logs a RemoteException or a missing listener instead of
	 * throwing.
	 */
	public DownloadListener serviceCallback = new DownloadListener() {

		@Override
		public void onDownloadAdded(long uid, int id) {
			if (clientListener != null) {
				Log.i(TAG, "olistener nDownloadAdded, uid=" + uid + ", id=" + id);
				try {
					clientListener.onDownloadAdded(uid, id);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadAdded error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadAdded, download listener is null");
			}
		}

		@Override
		public void onDownloadStatusChanged(DownloadBean info) {
			// The notification is refreshed for every status change, whether or not a client is
			// registered.
			notifier.showNotification(info);
			int status = info.getStatus();
			// For these statuses the dispatcher's worker for that download is cancelled, so a row
			// that leaves the active states stops transferring.
			if (status == 193 || status == 200 || status == 400 || status == 195 || status == 196) {
				taskDispatcher.cancelDownload(info);
				Log.i(TAG, "cancel download thread, id=" + info.getDownloadId());
			}
			if (clientListener != null) {
				Log.i(TAG, "listener onDownloadStatusChanged, id=" + info.getDownloadId() + ",status=" + info.getStatus());
				try {
					clientListener.onDownloadStatusChanged(info);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadStatusChanged, download listener is null");
			}
		}

		@Override
		public void onDownloadProgressChanged(DownloadBean info) {
			// Speed is recorded in DownloadManager before the notification is drawn; unlike the
			// other callbacks, a missing listener is skipped here without a log line.
			DownloadManager.getInstance().updateSpeed(info);
			notifier.showNotification(info);
			try {
				if (clientListener != null) {
					clientListener.onDownloadProgressChanged(info);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "onDownloadProgressChanged error", e);
			}
		}

		@Override
		public void onDownloadNetworkConfirm(DownloadBean info, DownloadConfirmResult result) {
			if (clientListener != null) {
				Log.i(TAG, "listener onDownloadNetworkConfirm, id=" + info.getDownloadId());
				try {
					clientListener.onDownloadNetworkConfirm(info, result);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadNetworkConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadNetworkConfirm, download listener is null");
			}
		}

		@Override
		public void onDownloadAddConfirm(DownloadRequest request, DownloadAddConfirmResult result) {
			if (clientListener != null) {
				Log.i(TAG, "listener onDownloadConfirm, request=" + request.getUrl());
				try {
					clientListener.onDownloadAddConfirm(request, result);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadAddConfirm error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadConfirm, download listener is null");
			}
		}

		@Override
		public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
			if (clientListener != null) {
				Log.i(TAG, "listener onDownloadListLoaded");
				try {
					clientListener.onDownloadListLoaded(query, list);
				} catch (RemoteException e) {
					Log.e(TAG, "onDownloadListLoaded error", e);
				}
			} else {
				Log.e(TAG, "listener onDownloadListLoaded, download listener is null");
			}
		}

		@Override
		public void unbind() {
			if (clientListener != null) {
				Log.i(TAG, "listener unbind");
				try {
					clientListener.unbind();
				} catch (RemoteException e) {
					Log.e(TAG, "unbind error", e);
				}
			} else {
				Log.e(TAG, "listener unbind, download listener is null");
			}
		}

		@Override
		public IBinder asBinder() {
			// Returns no binder; this listener is only called directly inside the process.
			return null;
		}
	};
	/**
	 * Binder handed to clients by onBind. Most methods delegate to the service method of the same
	 * name, so the queuing rules there apply to binder calls too.
	 */
	public final DownloadHandler.Stub binder = new DownloadHandler.Stub() {

		@Override
		public void updateConfig(DownloadConfig config) {
			// Replaces the process-wide config that UpdateThread reads for maxTasks and
			// restartDownloadToDB reads for the download directory.
			DownloadManager.getInstance().config = config;
			Log.i(TAG, "update config");
		}

		@Override
		public void resumeDownloads(int[] downloadIds) {
			DownloadService.this.resumeDownloads(downloadIds);
		}

		@Override
		public void deleteDownloads(int[] downloadIds) {
			DownloadService.this.deleteDownloads(downloadIds);
		}

		@Override
		public void addRequest(DownloadRequest request) {
			DownloadService.this.addRequest(request);
		}

		@Override
		public void addGlobalDownloadListener(DownloadListener listener) {
			Log.i(TAG, "addGlobalDownloadListener");
			// The listener is set before the replay, so the replayed calls see a non-null listener
			// and run instead of queuing again. Requests replay first, then resumes, restarts and
			// queries, and each resume or restart id is sent as its own one-element array.
			clientListener = listener;
			if (pendingRequests.size() > 0) {
				for (DownloadRequest request : pendingRequests) {
					DownloadService.this.addRequest(request);
				}
				pendingRequests.clear();
			}
			if (pendingResumeIds.size() > 0) {
				for (int id : pendingResumeIds) {
					DownloadService.this.resumeDownloads(new int[] {id});
				}
				pendingResumeIds.clear();
			}
			if (pendingRestartIds.size() > 0) {
				for (int id : pendingRestartIds) {
					DownloadService.this.restartDownloads(new int[] {id});
				}
				pendingRestartIds.clear();
			}
			if (pendingQueries.size() > 0) {
				for (DownloadQuery query : pendingQueries) {
					DownloadService.this.queryDownloads(query);
				}
				pendingQueries.clear();
			}
		}

		@Override
		public void queryDownloads(DownloadQuery query) {
			DownloadService.this.queryDownloads(query);
		}

		@Override
		public void pauseDownloads(int[] downloadIds) {
			DownloadService.this.pauseDownloads(downloadIds);
		}

		@Override
		public void renameDownload(int id, String title, boolean rename) {
			DownloadService.this.renameDownload(id, title, rename);
		}

		@Override
		public void restartDownloads(int[] downloadIds) {
			DownloadService.this.restartDownloads(downloadIds);
		}

		@Override
		public void updateDownload(DownloadBean info) {
			// Writes only the local URI to the database; no callback is sent and UpdateThread is
			// not restarted.
			database.updateLocalUri(info);
		}
	};

	@Override
	public DownloadListener getListener() {
		return serviceCallback;
	}

	@Override
	public DownloadDBHelper getDatabase() {
		return database;
	}

	@Override
	public boolean isScreenOn() {
		return screenOn;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		// The bind intent goes through onStartCommand, so config and action extras in it are
		// applied and UpdateThread is started before the binder is returned.
		onStartCommand(intent, 0, 0);
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// The database is created before the notifier because the notifier takes it. The
		// dispatcher is a static instance created once per process and reused by later service
		// instances.
		database = new DownloadDBHelper(this);
		notifier = new DownloadNotifier(this, database);
		if (DownloadThreadManager.instance == null) {
			DownloadThreadManager.instance = new DownloadThreadManager(this);
		}
		taskDispatcher = DownloadThreadManager.instance;
		// One HolderThread is started per onCreate; it ends by calling stopSelf.
		new HolderThread().start();
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction("android.intent.action.SCREEN_ON");
		screenFilter.addAction("android.intent.action.SCREEN_OFF");
		// The connectivity action lets network changes wake the scheduler through screenReceiver.
		screenFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(screenReceiver, screenFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		unregisterReceiver(screenReceiver);
		// Ends the service's own process; where the service shares the app's process, it stays.
		for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (info.pid == Process.myPid() && !getPackageName().equals(info.processName)) System.exit(0);
		}
	}

	/**
	 * Applies an optional config, then runs the numbered action: 1 add, 2 pause, 3 resume, 4
	 * restart, 5 delete, 6 query, 7 rename. For example, action 2 with download_ids {4, 7} pauses
	 * downloads 4 and 7.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		try {
			// handle intent
			Bundle extra = intent.getExtras();
			if (extra != null && extra.containsKey("download_config")) {
				DownloadConfig config = extra.getParcelable("download_config");
				// The application has already called init in this process; take the client's config.
				DownloadManager.getInstance().config = config;
			}
			// An intent without an action extra only restarts UpdateThread.
			if (extra != null && extra.containsKey("action")) {
				int action = extra.getInt("action");
				switch (action) {
					case 1:
						DownloadRequest request = extra.getParcelable("download_request");
						addRequest(request);
						break;
					case 2:
						int[] pauseIds = extra.getIntArray("download_ids");
						pauseDownloads(pauseIds);
						break;
					case 3:
						int[] resumeIds = extra.getIntArray("download_ids");
						resumeDownloads(resumeIds);
						break;
					case 4:
						int[] restartIds = extra.getIntArray("download_ids");
						restartDownloads(restartIds);
						break;
					case 5:
						int[] deleteIds = extra.getIntArray("download_ids");
						deleteDownloads(deleteIds);
						break;
					case 6:
						DownloadQuery query = extra.getParcelable("download_query");
						queryDownloads(query);
						break;
					case 7:
						// Rename reads a single int from the download_ids key rather than an
						// array.
						renameDownload(extra.getInt("download_ids"), extra.getString("title"), extra.getBoolean("rename"));
						break;
					default:
						break;
				}
			}
			// restart update thread
			if (!updateThreadRunning) {
				updateThreadRunning = true;
				new UpdateThread().start();
			}
		} catch (Exception e) {
			// Any failure while handling extras is only logged; the service keeps running.
			Log.e(TAG, "onStartCommand", e);
		}
		// START_NOT_STICKY means the system does not recreate the service after killing it;
		// UpdateThread resumes only when a new start or bind arrives.
		return START_NOT_STICKY;
	}

	/**
	 * Scheduler loop that promotes and demotes rows by status and hands the active ones to the
	 * dispatcher about once a second.
	 */
	public class UpdateThread extends Thread {

		public UpdateThread() {
			setName("DownloadService_UpdateThread");
		}

		@Override
		public void run() {
			// Database cleanup runs once each time the thread starts, before the first pass.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// delete removed
			database.purgeDeleted();
			database.trimDatabase();
			database.restartDownloads();
			boolean isWifiAvailable;
			while (true) {
				// Each pass holds the same class lock as restartUpdateThread, so clearing
				// updateThreadRunning and checking it cannot interleave.
				synchronized (DownloadService.class) {
					waitingForConditions = false;
					List<DownloadBean> pendingTasks = database.queryDownloads(new DownloadQuery().setStatuses(
							195, 
							196).orderBy(
									"lastmod", 1), false);
					for (DownloadBean currentPending : pendingTasks) {
						if (currentPending.getStatus() == 195) {
							isWifiAvailable = DownloadHelpers.isWifiConnected();
	                        // The condition groups as Wi-Fi up, or connection type 1 on a
	                        // mobile-only network. Either moves the row to 191; anything else
	                        // leaves it waiting and sets waitingForConditions.
	                        if (isWifiAvailable || currentPending.getConnectionType() == 1
	                                && DownloadHelpers.isMobileDataOnly()) {
	                            database.updateStatus(new int[] {currentPending.getDownloadId()}, 191);
	                            Log.i(TAG, "network avaiable pending download task, id=" + currentPending.getDownloadId());
	                        } else {
	                            waitingForConditions = true;
	                            Log.i(TAG, "waiting network error task, id=" + currentPending.getDownloadId());
	                        }
						} else if (currentPending.getStatus() == 196) {
							// Rows in 196 are released only while screenOn is true.
							if (screenOn) {
								database.updateStatus(new int[] {currentPending.getDownloadId()}, 191);
								Log.i(TAG, "screen on pending download task, id=" + currentPending.getDownloadId());
							} else {
								waitingForConditions = true;
								Log.i(TAG, "waiting screen on, id=" + currentPending.getDownloadId());
							}
						}
					}
					// The active set is every row in 190, 192 or 194, in lastmod order.
					List<DownloadBean> pendingAndRunningTasks = database.queryDownloads(new DownloadQuery().setStatuses(
							190, 192, 194)
							.orderBy("lastmod",
									1), false);
					// When the active set exceeds maxTasks, the last row in that order is
					// cancelled, written back as 191 and reported. For example, with maxTasks 2
					// and three active rows, one row is demoted and two remain.
					while (pendingAndRunningTasks.size() > DownloadManager.getInstance().config.maxTasks) {
						DownloadBean pausedInfo = pendingAndRunningTasks.get(pendingAndRunningTasks.size() - 1);
						taskDispatcher.cancelDownload(pausedInfo);
						database.updateStatus(new int[] {pausedInfo.getDownloadId()}, 191);
						pendingAndRunningTasks.remove(pausedInfo);
						try {
							Log.i(TAG, "force to make download waiting, id=" + pausedInfo.getDownloadId() + ", status=" + pausedInfo.getStatus());
							pausedInfo.setStatus(191);
							serviceCallback.onDownloadStatusChanged(pausedInfo);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					// Free slots are filled from 191 rows, taking them first in lastmod order;
					// each is written as 190, added to the active set and reported. For example,
					// maxTasks 3 with one active row and five idle rows promotes two, and
					// spaceNeeded goes from 2 to 0.
					if (pendingAndRunningTasks.size() < DownloadManager.getInstance().config.maxTasks) {
						List<DownloadBean> idleTasks = database.queryDownloads(new DownloadQuery().setStatuses(
								191).orderBy("lastmod", 1), false);
						int spaceNeeded = DownloadManager.getInstance().config.maxTasks - pendingAndRunningTasks.size();
						while (spaceNeeded > 0 && idleTasks.size() != 0) {
							DownloadBean currentIdle = idleTasks.get(0);
							currentIdle.setStatus(190);
							pendingAndRunningTasks.add(currentIdle);
							database.updateStatus(new int[] {currentIdle.getDownloadId()}, 190);
							idleTasks.remove(0);
							spaceNeeded--;
							try {
								Log.i(TAG, "idle task exist, pending download, id=" + currentIdle.getDownloadId());
								serviceCallback.onDownloadStatusChanged(currentIdle);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
					// The thread exits only when the active set is empty; the flag is cleared
					// while the lock is still held.
					if (pendingAndRunningTasks.size() == 0) {
						Log.i(TAG, "no download task existed, exit thread");
						updateThreadRunning = false;
						return;
					}
					// startDownload is called for every active row on each pass, but only after a
					// client has registered.
					if (clientListener != null) {
						for (DownloadBean currentTask : pendingAndRunningTasks) {
							taskDispatcher.startDownload(currentTask);
						}
					}
				}
				// Checks the queue once a second instead of spinning on the database.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Completes the MIME type and file name, then asks the client to confirm. If the content type
	 * is generic, a guess from the URL, and then from the file name, replaces it when one is
	 * found. If no content type is given, a URL guess either leads to a recursive call with a
	 * resolved name set or, when the guess is unknown, sends the request to MimeTypeThread, which
	 * calls back here.
	 */
	public final void addRequest(final DownloadRequest request) {
		if (!TextUtils.isEmpty(request.getContentType())) {
			if ("text/plain".equalsIgnoreCase(request.getContentType()) || 
					"application/octet-stream".equalsIgnoreCase(request.getContentType()) || 
					"application/x-download".equalsIgnoreCase(request.getContentType())) {
				String mimeType = DownloadHelpers.getMimeType(request.getUrl());
				if ("application/unknown".equals(mimeType)) {
					mimeType = DownloadHelpers.getMimeType(request.getFileName());
				}
				if (!"application/unknown".equalsIgnoreCase(mimeType)) {
					request.setMimeType(mimeType);
				}
			}
		} else {
			String mimeType = DownloadHelpers.getMimeType(request.getUrl());
			
			// Type not known from the URL: ask the server in the background
			if ("application/unknown".equals(mimeType)) {
				new MimeTypeThread(request).start();
				return;
			}
			
			String filename = DownloadHelpers.resolveFileName(request.getUrl(), null, mimeType);
			
			// A null name, or one ending in .bin, falls through without setting the MIME type or
			// file name, so the null check below may drop the request.
			if (filename != null && !filename.endsWith(".bin")) {
				request.setMimeType(mimeType);
				if (TextUtils.isEmpty(request.getFileName())) {
					request.setFileName(DownloadHelpers.getUniqueFilePath(filename));
				}
				addRequest(request);
				return;
			}
		}
		// Nothing is added without a destination path.
		if (request.getFileName() == null) {
			Log.i(TAG, "destination cant be null");
			return;
		}
		File file = new File(request.getFileName());
		// The title defaults to the last path segment, so "/sdcard/Download/a.apk" gives "a.apk".
		if (TextUtils.isEmpty(request.getTitle())) {
			request.setTitle(file.getName());
		}
		Log.i(TAG, "action add request");
		// The client's confirm callback decides whether to add: without overwrite, a target file
		// URI already in the database yields -1; otherwise addDownload runs. Without a client, the
		// request waits in pendingRequests.
		if (clientListener != null) {
			try {
				serviceCallback.onDownloadAddConfirm(request, new DownloadAddConfirmResult.Stub() {

					@Override
					public void cancel() {
						Log.i(TAG, "download cancel");
					}

					@Override
					public int addDownload(DownloadRequest request) {
						if (!request.isOverwrite() && database.isUrlDownloaded(Uri.fromFile(new File(request.getFileName())).toString())) {
							return -1;
						} else {
							return DownloadService.this.addDownload(request);
						}
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			pendingRequests.add(request);
			Log.i(TAG, "waiting to add request later");
		}			
	}

	/**
	 * For overwrite, rows marked deleted are purged first, then one row with the same local_uri is
	 * looked up. Column 0 of that row is read as its id; the row is marked deleted and its worker
	 * and notification are cancelled.
	 */
	public final int addDownload(DownloadRequest request) {
		if (request.isOverwrite()) {
			database.purgeDeleted();
			String url = Uri.fromFile(new File(request.getFileName())).toString();
			String query = "SELECT * FROM downloads WHERE local_uri=?";
			SQLiteDatabase dd = database.getReadableDatabase();
			Cursor cursor = dd.rawQuery(query, new String[] { url });
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				database.markDeleted(new int[] { id });
				DownloadBean taskBean = new DownloadBean();
				taskBean.setDownloadId(id);
				taskDispatcher.cancelDownload(taskBean);
				notifier.notificationManager.cancel(id);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// The new row is reported and UpdateThread restarted before the id is checked. The method
		// returns -2 when the insert returned -2 and 1 for any other id; only ids above zero get a
		// status callback.
		int id = database.addDownload(request);
		Log.i(TAG, "download confirmAndOverwrite, id=" + id);
		try {
			serviceCallback.onDownloadAdded(request.createTime, id);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		restartUpdateThread();
		if (id == -2) {
			return -2;
		} else if(id > 0) {
			try {
				DownloadBean info = database.queryDownloads(new DownloadQuery().setIds(id), false).get(0);
				serviceCallback.onDownloadStatusChanged(info);
			} catch (RemoteException e) {
				Log.e(TAG, "add request failed", e);
			}
		}
		return 1;
	}

	public final void renameDownload(int downloadId, String title, boolean rename) {
		Log.i(TAG, "action rename");
		if (!TextUtils.isEmpty(title) && downloadId != 0) {
			List<DownloadBean> infos = database.queryDownloads(new DownloadQuery().setIds(downloadId), true);
			if (infos.size() > 0) {
				DownloadBean info = infos.get(0);
				String localUrl = info.getLocalUri();
				if (rename) {
					localUrl = localUrl.replace(localUrl.substring(localUrl.lastIndexOf("/") + 1, localUrl.length()), 
						title);
				}
				if (database.updateTitleAndPath(downloadId, title, localUrl)) {
					info.setTitle(title);
				}
			}
		}
	}

	/**
	 * Null ids are ignored, and with no client the ids are queued. On a mobile-only network, rows
	 * not already on connection type 1 need the client's confirmation, which records type 1 before
	 * resuming; cancel leaves the row as it is.
	 */
	public final void resumeDownloads(int[] ids) {
		Log.i(TAG, "action resume");
		if (ids == null) {
			return;
		}
		if (clientListener != null) {
			List<DownloadBean> infos = database.queryDownloads(new DownloadQuery().setIds(ids), false);
			for (final DownloadBean info : infos) {
				if (info.getConnectionType() != 1 && 
						DownloadHelpers.isMobileDataOnly()) {
					try {
						serviceCallback.onDownloadNetworkConfirm(info, new DownloadConfirmResult.Stub() {

							@Override
							public void cancel() {
							}

							@Override
							public void confirm() {
								database.updateConnectionType(info.getDownloadId(), 1);
								resumeDownloadToDB(info);
							}
						});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					continue;
				}
				resumeDownloadToDB(info);
			}
		} else {
			for (int id : ids) {
				pendingResumeIds.add(id);
			}
			Log.i(TAG, "waiting to resume later");
		}
	}

	/**
	 * A row that cannot resume is restarted from zero. Only statuses 193, 195 and 400 are retried
	 * and reported as 191; UpdateThread is restarted either way.
	 */
	public final void resumeDownloadToDB(DownloadBean info) {
		if (!info.canResume()) {
			restartDownloadToDB(info);
			return;
		}
		Log.i(TAG, "resumeDownloadToDB");
		if (info.getStatus() == 193 || 
				info.getStatus() == 195 || 
				info.getStatus() == 400) {
			database.retryFailedDownloads(new int[] {info.getDownloadId()});
			try {
				info.setStatus(191);
				serviceCallback.onDownloadStatusChanged(info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "resumeDownloadToDB failed, status=" + DownloadHelpers.getStatusText(info.getStatus()));
		}
		restartUpdateThread();
	}

	/**
	 * Unlike resume, every row asks for confirmation on a mobile-only network, whatever connection
	 * type it already has.
	 */
	public final void restartDownloads(int[] ids) {
		Log.i(TAG, "action restart");
		if (ids == null) {
			return;
		}
		if (clientListener != null) {
			List<DownloadBean> infos = database.queryDownloads(new DownloadQuery().setIds(ids), false);
			for (final DownloadBean info : infos) {
				if (DownloadHelpers.isMobileDataOnly()) {
					try {
						serviceCallback.onDownloadNetworkConfirm(info, new DownloadConfirmResult.Stub() {

							@Override
							public void confirm() {
								database.updateConnectionType(info.getDownloadId(), 1);
								restartDownloadToDB(info);
							}

							@Override
							public void cancel() {
							}
						});
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					continue;
				}
				restartDownloadToDB(info);
			}
		} else {
			for (int id : ids) {
				pendingRestartIds.add(id);
			}
			Log.i(TAG, "waiting to restart later");
		}
	}

	public final void restartDownloadToDB(DownloadBean info) {
		Log.i(TAG, "restartDownloadToDB");
		// Accepts status 193 or any status from 200 up, which includes 200 and 400. A local URI
		// without the file scheme is resolved against the configured download directory.
		if (info.getStatus() == 193 || info.getStatus() >= 200) {
			database.resumeDownloads(new int[] { info.getDownloadId() });
			try {
				File file;
				Uri fileUri = Uri.parse(info.getLocalUri());
				if ("file".equals(fileUri.getScheme())) {
					file = new File(fileUri.getPath());
				} else {
					file = new File(DownloadManager.getInstance().config.getDownloadDir(), fileUri.getPath());
				}
				file.delete();
				// Also deletes the sibling files ending in .0 through .3, for example a.apk.0 to
				// a.apk.3.
				for (int i = 0; i < 4; i++) {
					new File(file.getAbsolutePath() + "." + Integer.toString(i)).delete();
				}
				info.setTotalSize(0);
				info.setDownloadedSize(0);
				info.setStatus(191);
				// Sizes are reset to zero and the connection type becomes 2 on Wi-Fi, 1 on another
				// usable network, and 0 with no network.
				int connectType = 0;
				if (DownloadHelpers.isWifiConnected()) {
					connectType = 2;
				} else if (DownloadHelpers.isNetworkUsable()) {
					connectType = 1;
				}
				info.setConnectionType(connectType);
				serviceCallback.onDownloadStatusChanged(info);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			Log.i(TAG, "restartDownloadToDB failed, status=" + DownloadHelpers.getStatusText(info.getStatus()));
		}
		restartUpdateThread();
	}

	/**
	 * Runs even without a client and does not queue. Each id is looked up on its own and missing
	 * ids are skipped; the notification is cancelled only for 193, 400 and 200, while every found
	 * row is marked deleted, has its worker cancelled and is reported as paused.
	 */
	public final void deleteDownloads(int[] ids) {
		Log.i(TAG, "action delete");
		if (ids == null) {
			return;
		}
		for (int id : ids) {
			List<DownloadBean> infos = database.queryDownloads(new DownloadQuery().setIds(id), true);
			if (infos.size() > 0) {
				DownloadBean info = infos.get(0);

				if (info.getStatus() == 193 || 
						info.getStatus() == 400 || 
						info.getStatus() == 200) {
					notifier.notificationManager.cancel(info.getDownloadId());
				}
				database.markDeleted(new int[] {id});
				info.setPaused(true);
				try {
					taskDispatcher.cancelDownload(info);
					serviceCallback.onDownloadStatusChanged(info);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Results go back only through onDownloadListLoaded; without a client the query is held and
	 * run after registration.
	 */
	public final void queryDownloads(DownloadQuery query) {
		Log.i(TAG, "action query");
		if (clientListener != null) {
			List<DownloadBean> infos = database.queryDownloads(query, false);
			try {
				serviceCallback.onDownloadListLoaded(query, infos);
			} catch (RemoteException e) {
				Log.e(TAG, "on download list loaded error", e);
			}
		} else {
			pendingQueries.add(query);
			Log.i(TAG, "waiting to query later");
		}
	}

	/**
	 * Works only if the database accepts the pause. Afterwards only rows that read back as 193
	 * have their worker cancelled and are reported; the rest are logged. Calls made without a
	 * client are not queued.
	 */
	public final void pauseDownloads(int[] ids) {
		Log.i(TAG, "action pause");
		if (ids == null) {
			return;
		}
		if (!database.pauseDownloads(ids)) {
			return;
		}
		List<DownloadBean> infos = database.queryDownloads(new DownloadQuery().setIds(ids), false);
		for (DownloadBean info : infos) {
			try {
				if (info.getStatus() == 193) {
					taskDispatcher.cancelDownload(info);
					serviceCallback.onDownloadStatusChanged(info);
				} else {
					Log.i(TAG, "not paused, id=" + info.getDownloadId() + ", status=" + info.getStatus() + ", url=" + info.getUrl());
				}
			} catch (RemoteException e) {
				Log.e(TAG, "pause download error", e);
			}
		}
	}

	/**
	 * Restarts through startService, so onStartCommand sets the flag and starts the thread on the
	 * main thread.
	 */
	public final void restartUpdateThread() {
		// Checked under the update thread's lock: a thread that has just decided to exit has
		// cleared the flag by then, so a task added meanwhile is not left waiting.
		synchronized (DownloadService.class) {
			if (!updateThreadRunning) {
				Log.i(TAG, "restart update thread");
				startService(new Intent(this, DownloadService.class));
			}
		}
	}

	/**
	 * Probes the server or parses a data URL to find a MIME type and file name, then hands the
	 * request back to addRequest. The class-level lock lets only one probe run at a time in the
	 * process.
	 */
	public class MimeTypeThread extends Thread {
		public final DownloadRequest request;

		public MimeTypeThread(DownloadRequest request) {
			this.request = request;
			setName("DownloadService_MimeTypeThread");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			synchronized (MimeTypeThread.class) {
				String mimeType = null;
				String contentDisposition = null;
				// Any URL starting with "data" takes the parsing branch; all others get an HTTP
				// request.
				if (!request.getUrl().startsWith("data")) {
					HttpURLConnection urlConnection = null;
					try {
						URL url = new URL(request.getUrl());
						urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setConnectTimeout(5000);
						urlConnection.setReadTimeout(5000);
						// The cookie is sent only on API level 21 and higher.
						if (Build.VERSION.SDK_INT >= 21 && !TextUtils.isEmpty(request.getCookie())) {
	                        urlConnection.addRequestProperty("Cookie", request.getCookie());
	                    }
						urlConnection.setRequestProperty("User-Agent", DownloadHelpers.buildUserAgent());
						urlConnection.connect();
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							mimeType = urlConnection.getHeaderField("Content-Type");
							if (mimeType != null) {
								// Parameters are cut off, so "text/html; charset=utf-8" becomes
								// "text/html". A non-200 answer or an exception leaves the type
								// null.
								int semicolonIndex = mimeType.indexOf(';');
								if (semicolonIndex != -1) {
									mimeType = mimeType.substring(0, semicolonIndex);
								}
							}

							String disposition = urlConnection.getHeaderField("Content-Disposition");
							if (disposition != null) {
								contentDisposition = disposition;
							}
						} else {
							mimeType = null;
						}
					} catch (Exception e) {
						Log.e(TAG, "add request error", e);
					} finally {
						if (urlConnection != null) {
							urlConnection.disconnect();
						}
					}
					 
				} else {
					String url = request.getUrl(); 
					int colonPos = url.indexOf(":");
					int semicolonPos = url.indexOf(";");

					// get MIME Type
					if (colonPos != -1 && semicolonPos != -1) {
						// The type is the text between the first colon and the first semicolon, so
						// "data:image/png;base64,..." gives "image/png". Without both characters
						// the request is dropped.
						mimeType = url.substring(colonPos + 1, semicolonPos);
					} else {
						Log.i(TAG, "unknown data type");
						return;
					}
					mimeType = mimeType.trim();
				}
				// Generic server types are replaced by a guess from the URL.
				if ("text/plain".equalsIgnoreCase(mimeType) || 
						"application/octet-stream".equalsIgnoreCase(mimeType) || 
						"application/x-download".equalsIgnoreCase(mimeType)) {
					mimeType = DownloadHelpers.getMimeType(request.getUrl());
				}
				// The Content-Disposition header, when present, takes part in naming the file, and
				// the name is made unique before it is set.
				String filename = DownloadHelpers.resolveFileName(request.getUrl(), contentDisposition, mimeType);
				filename = DownloadHelpers.getUniqueFilePath(filename);
				request.setFileName(filename);
	            if (mimeType == null || "application/unknown".equals(mimeType)) {
	                mimeType = DownloadHelpers.getMimeType(request.getFileName());
	            }
				request.setMimeType(mimeType);
				// The callback runs on this thread while still holding the class lock.
				addRequest(request);
			}
		}
	}

	/**
	 * Stops the service once nothing has been running or waiting for about 50 checks of 6 seconds
	 * each.
	 */
	public class HolderThread extends Thread {

		public HolderThread() {
			setName("DownloadService_HolderThread");
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			int ticks = 0;
			while (true) {
				Log.i(TAG, "holder ticks =" + ticks);
				// Any active or waiting work resets the count. An idle check increments it, and
				// the check after it reaches 50 stops the service.
				if (updateThreadRunning || waitingForConditions) {
					ticks = 0;
				} else {
					if (ticks >= TICKS_HOLDER) {
						Log.i(TAG, "no downloads, unbind self");
						try {
							// The client is told to unbind a second before stopSelf. If that
							// fails, the count stays at 50 or more and the stop is tried again on
							// the next check.
							serviceCallback.unbind();
							Thread.sleep(1000);
							stopSelf();
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					ticks++;
				}
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
