package com.sysazo.videoplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * The player that DownloadHelpers.openMediaPreview starts by the action AppConfig.videoPackage: plays
 * the file whose URI comes as the "videoUrl" extra, with the system's media controls.
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The controls appear when the video is tapped.
        videoView.setMediaController(new MediaController(this));
        // The "videoUrl" extra must be present; a null string cannot be parsed.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // VideoView holds the start until the file is prepared.
        videoView.start();
    }
}
