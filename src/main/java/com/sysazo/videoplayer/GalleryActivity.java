package com.sysazo.videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.sysazo.browser.utils.ImageUtil;
import com.sysazo.downloader.DownloadBean;

import java.util.ArrayList;

/**
 * The gallery that My Files and the task list start by the action AppConfig.galleryPackage: shows the
 * image of the downloads in the "info" extra at "position" (the first when none is given).
 */
public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // The "info" list must be present, and "position" must be within it.
        ArrayList<DownloadBean> downloads = getIntent().getParcelableArrayListExtra("info");
        // With no "position" extra, the first download is shown.
        DownloadBean bean = downloads.get(getIntent().getIntExtra("position", 0));
        // the record's local_uri: the file, or its copy in the media store
        ImageUtil.loadUri(imageView, Uri.parse(bean.getLocalUri()));
    }
}
