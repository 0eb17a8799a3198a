/*
 * Wraps runtime permission requests through PermissionHelper and reports the outcome to a
 * PermissionListener. requestPermission checks first and asks only when something is missing. When
 * a permission is denied, gotoSettings shows a dialog leading to the app's settings before the
 * listener's onDenied runs. A separate helper checks whether a file or content URI can be opened
 * for reading.
 */
package com.sysazo.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import lib.permission.PermissionHelper;
import lib.permission.PermissionCallback;

import com.sysazo.browser.widget.dialog.CustomDialog;

import java.io.File;
import java.io.IOException;

import tik.tiktok.video.downloader.no.watermark.R;

public class PermissionUtil {

    /**
     * Each array is passed whole to requestPermission, so all of its entries are checked and
     * requested in one call.
     */
    public static final String[] PERMISSION_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_LOCATION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] PERMISSION_RECORD_AUDIO = new String[]{Manifest.permission.RECORD_AUDIO};

    public interface PermissionListener {
        void onGranted();

        void onDenied();
    }

    public static void gotoSettings(Activity activity) {
        // Builds a dialog that explains the denial, and only the positive button leaves the app
        // for a settings screen.
        new CustomDialog.Builder(activity)
                .setMessage(R.string.permission_reset_alert)
                .setPositiveButton(R.string.base_settings, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        try {
                            // A custom action carrying the package name in a packagename extra is
                            // tried first. If starting it throws, for example because no activity
                            // handles the action, the standard application-details screen for this
                            // package opens instead. The dialog is dismissed after either path.
                            Intent intent = new Intent("com.android.setting.ACTION_GET_PERMISSION_DETAILS");
                            intent.putExtra("packagename",activity.getPackageName());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public static boolean requestPermission(Activity activity, String[] permissions, PermissionListener permissionListener) {
        // Returns true when everything is already granted and calls onGranted straight away.
        // Otherwise it starts a request and returns false, and the outcome arrives later through
        // the callback.
        if (!PermissionHelper.getInstance().isGranted(activity, permissions)) {
            PermissionHelper.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (permissionListener != null) {
                        permissionListener.onGranted();
                    }
                }

                @Override
                public void onDenied(String permission) {
                    // The settings dialog appears before the listener's onDenied runs, and the
                    // denied permission name is not passed on.
                    gotoSettings(activity);
                    if (permissionListener != null) {
                        permissionListener.onDenied();
                    }
                }
            });
            return false;
        } else if (permissionListener != null) {
            permissionListener.onGranted();
        }
        return true;
    }

    /**
     * Any scheme other than file or content is reported as readable. For a content URI only a
     * failure to open (or close again) the descriptor counts as unreadable.
     */
    public static boolean isFileUriCanRead(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            // For the file scheme, only existence is checked, not read access.
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath()).exists();
            } else if ("content".equals(uri.getScheme())) {
                ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    descriptor.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
