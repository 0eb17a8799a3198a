/*
 * Builds and posts the system notification for one download from its DownloadBean. Statuses 190 to
 * 196 produce an ongoing notification with a custom RemoteViews layout showing size, progress and
 * a speed or status text, posted under the download id. Status 200 or 400 posts a single final
 * notification and saves the hasNotifyComplete flag through DownloadDBHelper. A paused bean has
 * its notification cancelled. The measured speed is read from the DownloadManager singleton, so it
 * must be initialized first.
 */
package app.download2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sysazo.downloader.DownloadBean;
import com.sysazo.downloader.DownloadReceiver;
import com.sysazo.downloader.DownloadSpeedTextView;
import com.sysazo.downloader.R;

import app.common.text.builder.LogMessageBuilder;

/**
 * 下载Runnable的notification
 */
public class DownloadNotifier {

    public NotificationManager notificationManager;
    public Context context;
    /**
     * Used only to save the hasNotifyComplete flag after a final notification.
     */
    public DownloadDBHelper storage;

    public DownloadNotifier(Context context, DownloadDBHelper storage) {
        this.context = context;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.storage = storage;

        // The channel is needed from API 26; IMPORTANCE_LOW posts without sound, and creating a
        // channel with an existing id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channels_name = context.getResources().getString(R.string.download_status_downloading);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("my_download_channel", channels_name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

    }


    public void showNotification(DownloadBean bean) {

        Notification.Builder builder = new Notification.Builder(context);
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.download_notification_layout);
        // Unknown total size: only the downloaded size is shown, with the bar at 0 of 100.
        if (bean.getTotalSize() <= 0) {
            view.setTextViewText(R.id.download_size, DownloadHelpers.formatFileSize(bean.getDownloadedSize()));
            view.setProgressBar(R.id.download_progress, 100, 0, false);

        } else {
            view.setTextViewText(
                    R.id.download_size,
                    DownloadHelpers.formatFileSize(bean.getDownloadedSize()) + "/"
                            + DownloadHelpers.formatFileSize(bean.getTotalSize())
            );
            // Percent of total, e.g. 31,457,280 of 125,829,120 bytes gives 3,145,728,000 /
            // 125,829,120 = 25.
            int p = (int) (bean.getTotalSize() <= 0 ? 0
                    : (bean.getDownloadedSize() * 100) / bean.getTotalSize());
            view.setProgressBar(R.id.download_progress, 100, p, false);

        }

        boolean isActive;
        Log.i("DownloadNotification", LogMessageBuilder.newBuilder("update bean notification status=").append(bean.getStatus()).toString());
        // 190 and 192 show the measured speed, 191, 194 and 196 the downloading text, 195 the
        // waiting text and 193 the pause text and icon; any other status posts no ongoing
        // notification.
        switch (bean.getStatus()) {
            case 190:
            case 192:
                long speed = DownloadManager.getInstance().getSpeed(bean.getDownloadId());
                // A speed of 0 (unknown id or no sample in 5 s) leaves the speed view unchanged.
                if (speed > 0) {
                    SpannableStringBuilder txt = DownloadSpeedTextView.formatSpeed(context.getApplicationContext(), speed);
                    view.setTextViewText(R.id.download_speed, txt);
                }

                isActive = true;
                view.setImageViewResource(R.id.download_status, R.drawable.download_processing);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.setSmallIcon(android.R.drawable.stat_sys_download);
                }
                break;
            case 191:
            case 194:
            case 196:
                isActive = true;
                view.setTextViewText(R.id.download_speed, context.getString(R.string.download_status_downloading));
                view.setImageViewResource(R.id.download_status, R.drawable.download_processing);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.setSmallIcon(android.R.drawable.stat_sys_download);
                }
                break;
            case 195:
                isActive = true;
                view.setTextViewText(R.id.download_speed, context.getString(R.string.download_status_waiting));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                }
                break;
            case 193:
                isActive = true;
                view.setImageViewResource(R.id.download_status, R.drawable.download_pause);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                }
                view.setTextViewText(R.id.download_speed, context.getString(R.string.download_status_pause));
                builder.setContentText(context.getString(R.string.download_status_pause));
                break;
            default:
                isActive = false;
                break;
        }

        // Ongoing so it cannot be swiped away while active; the timestamp is the bean's
        // last-modified time.
        if (isActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder.setOngoing(true);
                builder.setWhen(bean.getLastModified());
            }
            String title = bean.getTitle();
            if (TextUtils.isEmpty(title))
                title = context.getResources().getString(R.string.download_missing_title);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder.setContentTitle(title);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("my_download_channel");
            }
            view.setTextViewText(R.id.download_title, title);
            // Tapping broadcasts action 1 with the bean to DownloadReceiver.
            Intent intent = new Intent(context, DownloadReceiver.class);
            intent.putExtra("action", 1);
            intent.putExtra("download_item", bean);
            // The request code is the download id, so each download keeps its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes its extras; FLAG_IMMUTABLE is required from API 31.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bean.getDownloadId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder.setContentIntent(pendingIntent);
            }
            // build() exists from API 16; older versions use getNotification().
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }

            // The custom layout replaces the built content view after building.
            notification.contentView = view;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Using the download id as the notification id makes each update replace the previous
            // one.
            notificationManager.notify(bean.getDownloadId(), notification);
        }

        // Shown once per final state: the hasNotifyComplete flag is set and saved below, so
        // repeat updates skip it.
        if ((bean.getStatus() == 200 || bean.getStatus() == 400) && !bean.hasNotifyComplete()) {// final state
            // notification
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
            String tmp = bean.getTitle();
            if (tmp == null || tmp.length() == 0)
                tmp = context.getResources().getString(R.string.download_missing_title);
            final String title = tmp;
            String msg = null;
            Intent intent = new Intent(context, DownloadReceiver.class);
            // Status 400 gets the error text and action 1; otherwise the complete text and action
            // 2, so DownloadReceiver can tell the two apart.
            if (bean.getStatus() == 400) {
                msg = context.getResources().getString(R.string.download_error);
                intent.putExtra("action", 1);
            } else {
                msg = context.getResources().getString(R.string.download_complete);
                intent.putExtra("action", 2);
            }

            intent.putExtra("download_item", bean);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mBuilder.setWhen(bean.getLastModified());
            }
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setContentIntent(
                    PendingIntent.getBroadcast(context, bean.getDownloadId(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder.setChannelId("my_download_channel");
            }

            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Same id as the ongoing notification, so it replaces it.
            notificationManager.notify(bean.getDownloadId(), notification);
            bean.setHasNotifyComplete(true);
            // Saving the flag keeps it set when the bean is loaded again from storage.
            storage.updateNotifyFlag(bean);

        }
        // Runs last, so it removes even a notification posted earlier in this same call.
        if (bean.getPaused()) {
            notificationManager.cancel(bean.getDownloadId());
        }

    }
}
