/*
 * Builds the Android intents that a WebView file-input request launches, and turns the picked or
 * captured result back into Uris for the page's callback. openFileChooser asks for camera and
 * storage permission, stores the page callback in the static uploadCallback, and starts a chooser.
 * That chooser's main intent is a GET_CONTENT picker, and camera, camcorder or recorder intents
 * are added depending on the accept type. createCameraIntent records the photo target in
 * pendingUploadUri and cameraImagePath, and onActivityResults reads both, re-encodes photos as
 * upright JPEGs, delivers Uris and then clears all three static fields. Because the state is
 * static, only one upload can be pending at a time.
 */
package com.sysazo.browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.core.content.FileProvider;

import app.common.FileActivityUtils;
import app.prefs.ApiPrefs;
import app.util.AppLogger;
import app.util.ScreenUtil;

import com.sysazo.browser.AppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tik.tiktok.video.downloader.no.watermark.R;

public class FileUploadUtil {
    // Callback of the page waiting for the chosen files
    public static ValueCallback<Object> uploadCallback;

    /**
     * Restricts the picker to content that can be opened as a stream; when allowMultiple is true,
     * several selections come back as ClipData, which onActivityResults reads item by item.
     */
    public static Intent createOpenableIntent(String type, boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.setType(type);
        return intent;
    }


    // Uri handed to the camera as the output of the captured photo
    public static Uri pendingUploadUri;

    /**
     * Creates and returns the camera intent.
     */
    public static Intent createCameraIntent() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory must exist before the camera app can write the photo into it; the result
        // of mkdirs is not checked.
        File imageFileLocation = FileUtil.getFileUploadPath();
        if (!imageFileLocation.exists()) {
            imageFileLocation.mkdirs();
        }
        File imageFile = new File(imageFileLocation, (Long.toString(System.currentTimeMillis()) + ".jpg"));
        // Kept so that onActivityResults and handleImage can later overwrite this path with a
        // re-encoded JPEG.
        cameraImagePath = imageFile.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingUploadUri = FileProvider.getUriForFile(AppApplication.getAppContext(), AppApplication.getAppContext().getPackageName(), imageFile);
        } else {
            pendingUploadUri = Uri.fromFile(imageFile);
        }
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingUploadUri);
        // Lets the camera app write to, and read back, the content Uri it was handed.
        imageCaptureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return imageCaptureIntent;
    }

    /**
     * Creates and returns the camcorder intent.
     */
    public static Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Creates and returns the sound recorder intent.
     */
    public static Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    public static Intent createChooserIntent(Activity activity, Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // These intents appear as extra choices next to the main intent, which openFileChooser
        // attaches later as EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.web_choose_upload));

        return chooser;
    }

    // File path of the photo taken by the camera
    public static String cameraImagePath;



    public static void onActivityResults(Activity mActivity, int resultCode, Intent data) {
        ValueCallback<Object> callback = uploadCallback;
        // With no page waiting there is nothing to deliver, and this early return leaves
        // pendingUploadUri and cameraImagePath as they were.
        if (callback == null) return;
        if (resultCode == Activity.RESULT_OK) {
            try {
                // A camera given EXTRA_OUTPUT normally returns no data intent, so null data with a
                // pending Uri is treated as a photo capture. Null data without a pending Uri
                // reaches the else branch, which throws, and the outer catch then sends null.
                if (null == data && null != pendingUploadUri) {
                    try {
                        File f;
                        // A file Uri maps straight to its path, while a content Uri's path is
                        // resolved under external storage. If that file is missing, the path
                        // recorded at capture time is used instead.
                        if ("file".equals(pendingUploadUri.getScheme())) {
                            f = new File(pendingUploadUri.getPath());
                        } else {
                            f = new File(Environment.getExternalStorageDirectory(), pendingUploadUri.getPath());
                        }
                        if (!f.exists()) {
                            f = new File(cameraImagePath);
                        }
                        // The photo is decoded at screen size, rotated by its EXIF orientation and
                        // written back over f as JPEG quality 70, so the upload is smaller and
                        // upright. Any failure here is only logged and the unmodified file is
                        // still sent.
                        Bitmap bitmap = FileActivityUtils.decodeSampledBitmap(pendingUploadUri, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                        String cameraPhotoPath = cameraImagePath;
                        int degree = 0;
                        try {
                            // If EXIF cannot be read, degree stays 0 and the bitmap is written
                            // unrotated.
                            ExifInterface exifInterface = new ExifInterface(cameraPhotoPath);
                            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    degree = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    degree = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    degree = 270;
                                    break;
                                default:
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap = FileActivityUtils.rotateBitmap(bitmap, degree);
                        try (FileOutputStream out = new FileOutputStream(f)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        }

                    } catch (Exception e) {
                        AppLogger.logDebug("bitmap compress error");
                    }
                    try {
                        // Checks that the Uri can actually be opened. If it cannot, the page
                        // receives null and all pending state is cleared before returning.
                        mActivity.getContentResolver().openFileDescriptor(pendingUploadUri, "r").close();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                        pendingUploadUri = null;
                        cameraImagePath = null;
                        return;
                    }
                    try {
                        // The callback is first given a bare Uri. A callback declared for Uri[]
                        // throws ClassCastException inside its erased onReceiveValue, so the call
                        // is retried with a one-element array.
                        uploadCallback.onReceiveValue(pendingUploadUri);
                    } catch (Exception e) {
                        uploadCallback.onReceiveValue(new Uri[]{pendingUploadUri});
                    }
                } else {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    Uri[] results = null;
                    // Multiple selections arrive as ClipData, and results keeps their order; for
                    // example, three picked files give a three-element array.
                    if (null != clipData) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            results[i] = uri;
                        }
                    } else {
                        if (null != dataString) {
                            Uri uri = Uri.parse(dataString);
                            // getType can return null for some Uris, which throws here and makes
                            // the outer catch send null. Images are re-encoded by handleImage into
                            // cameraImagePath, and on success pendingUploadUri is sent in place of
                            // the picked Uri.
                            if (mActivity.getContentResolver().getType(uri).contains("image")) {
                                if (handleImage(uri)) {
                                    uri = pendingUploadUri;
                                }
                            }
                            results = new Uri[]{uri};
                        }
                    }
                    // results stays null when the intent carries neither ClipData nor a data
                    // string, so the page receives null.
                    uploadCallback.onReceiveValue(results);

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in either branch ends the request with null, so the page is never
                // left waiting.
                uploadCallback.onReceiveValue(null);
            }
            uploadCallback = null;
        } else {
            // canceled
            callback.onReceiveValue(null);
        }
        // Cleared on every path past the null-callback check, so the next chooser starts fresh.
        uploadCallback = null;
        pendingUploadUri = null;
        cameraImagePath = null;
    }

    /**
     * Returns true only when a decoded, possibly rotated bitmap was written as a JPEG to
     * cameraImagePath. It returns false on a null bitmap or any exception, and the caller then
     * keeps the original Uri.
     */
    public static boolean handleImage(Uri uri) {
        try {
            Bitmap bm = FileActivityUtils.decodeSampledBitmap(uri, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
            if (bm != null) {
                // The ExifInterface constructor that takes an InputStream exists only from API 24,
                // so older devices skip the rotation step.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    InputStream in = null;
                    int degree = 0;
                    try {
                        in = ApiPrefs.getInstance().context.getContentResolver().openInputStream(uri);
                        ExifInterface exifInterface = new ExifInterface(in);
                        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                degree = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                degree = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                degree = 270;
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    bm = FileActivityUtils.rotateBitmap(bm, degree);
                }
                return bm.compress(Bitmap.CompressFormat.JPEG, 70, new FileOutputStream(cameraImagePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void openFileChooser(final Activity mActivity, final ValueCallback<?> callback, final String acceptType, final WebChromeClient.FileChooserParams params) {
        PermissionUtil.requestPermission(mActivity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.PermissionListener() {
            @Override
            public void onGranted() {
                // A request that is still pending gets null before it is replaced, so that page
                // does not keep waiting.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = (ValueCallback<Object>) callback;
                String myAcceptType = acceptType;
                ArrayList<Intent> intentList = new ArrayList<>();
                // A blank accept type means any type; a null acceptType throws here.
                if (TextUtils.isEmpty(myAcceptType.trim())) {
                    myAcceptType = "*/*";
                }
                if (myAcceptType.equals("*/*") || myAcceptType.contains("image")) {
                    intentList.add(createCameraIntent());
                }
                if (myAcceptType.equals("*/*") || myAcceptType.contains("video")) {
                    intentList.add(createCamcorderIntent());
                }
                if (myAcceptType.equals("*/*") || myAcceptType.contains("audio")) {
                    intentList.add(createSoundRecorderIntent());
                }
                Intent chooserIntent = createChooserIntent(mActivity, intentList.toArray(new Intent[intentList.size()]));

                // Multiple selection is allowed only when the page's input asked for
                // MODE_OPEN_MULTIPLE.
                boolean allowMultiple = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
                if (TextUtils.isEmpty(myAcceptType)) {
                    myAcceptType = "*/*";
                }
                chooserIntent.putExtra(Intent.EXTRA_INTENT, createOpenableIntent(myAcceptType, allowMultiple));
                // The result returns through the activity under request code 2 and is passed to
                // onActivityResults with the chosen Uris.
                mActivity.startActivityForResult(chooserIntent, 2);

            }

            @Override
            public void onDenied() {
                // On denial uploadCallback is left unchanged and this request's callback gets
                // null, so the page's input is released.
                callback.onReceiveValue(null);
            }
        });
    }
}
