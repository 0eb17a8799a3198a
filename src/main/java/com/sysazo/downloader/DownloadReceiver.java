/*
 * Handles broadcasts whose extras carry an int action. Action 1 brings the app's launcher activity
 * to the front, and action 2 opens a media preview for the parcelable download_item bean. Intents
 * without extras, without the action key, or with any other action value do nothing, and any
 * exception is logged rather than thrown.
 */
package com.sysazo.downloader;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import app.download2.DownloadHelpers;

import java.util.List;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras!=null){
            try{
                if (extras.containsKey("action")){
                    Log.i("DownloadReceiver", "DownloadReceiver, action="+extras.getInt("action"));
                    switch (extras.getInt("action")){
                        case 1:
                            Intent appIntent = new Intent(Intent.ACTION_MAIN);
                            appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            appIntent.setPackage(context.getPackageName());
                            final PackageManager pm = context.getPackageManager();
                            // Limits the launcher lookup to this package; when it finds no
                            // launcher activity, the receiver logs and returns without starting
                            // anything.
                            List<ResolveInfo> apps = pm.queryIntentActivities(appIntent,0);
                            if (apps==null||apps.size()==0){
                                Log.i("DownloadReceiver", "no launcher specify");
                                return;
                            }
                            Intent openAppIntent = new Intent();
                            // Uses the first match when the package declares more than one
                            // launcher activity.
                            openAppIntent.setComponent(new ComponentName(context.getPackageName(), apps.get(0).activityInfo.name));
                            // NEW_TASK is needed because a receiver's context is not an activity;
                            // CLEAR_TOP removes the activities above an existing instance so that
                            // instance comes to the front.
                            openAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            openAppIntent.putExtra("from_notification", true);
                            context.startActivity(openAppIntent);
                            break;
                        case 2:
                            // The bean is null when the extra is missing, and it is passed to
                            // DownloadHelpers.openMediaPreview as it is.
                            DownloadBean downloadBean = extras.getParcelable("download_item");
                            DownloadHelpers.openMediaPreview(context, downloadBean);
                            break;
                    }
                }
            }catch(Exception e){
                Log.e("DownloadReceiver", "start download activity failed", e);
            }
        }
    }
}
