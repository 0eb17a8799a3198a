/*
 * Shows a page's video full screen and puts the page back afterwards. onShowCustomView covers the
 * window's decor view with a FullscreenHolder that holds the video view and hides the page view.
 * It also saves and forces the AppSettings brightness flag, locks landscape, sets the fullscreen
 * flag and posts an event. onHideCustomView reverses these steps, then reflectively calls
 * onCustomViewHidden on the stored callback. A non-null videoView marks fullscreen as active.
 * Inside the holder, vertical drags change screen brightness (left half) or music volume (right
 * half) and show an overlay that hides 1500 ms after the finger lifts.
 */
package com.sysazo.browser.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.FileActivityUtils;
import app.remoteconfig.AppSettings;
import app.util.AppLogger;
import app.util.ScreenUtil;

import com.sysazo.browser.constant.EEventConstants;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.webcore.MixedWebView;

import tik.tiktok.video.downloader.no.watermark.R;

public class CustomViewController {

    public final Activity activity;
    /**
     * The AppSettings brightness flag saved in onShowCustomView and restored in onHideCustomView.
     */
    public boolean previousScreenState = false;

    public View customView;
    public FullscreenHolder fullscreenHolder;
    public View videoView;
    /**
     * Any object with a public no-argument onCustomViewHidden, invoked by reflection when
     * fullscreen ends.
     */
    public Object callback;

    /**
     * An inner class, so it reads the outer activity and customView directly.
     */
    public class FullscreenHolder extends FrameLayout implements GestureDetector.OnGestureListener {

        public static final int FINGER_BEHAVIOR_PROGRESS = 1;
        public static final int FINGER_BEHAVIOR_VOLUME = 2;
        public static final int FINGER_BEHAVIOR_BRIGHTNESS = 3;
        /**
         * -1 means not yet read. After that it holds the last brightness applied, so later
         * gestures start from that value rather than from the system setting.
         */
        public int initialBrightness = -1;

        public final TextView titleView;
        public final ImageView iconView;
        public final ProgressBar seekBar;
        public FrameLayout fullContainer;
        public LinearLayout controllerView;
        public final GestureDetector gestureDetector;
        public final int edgeMarginSmall;
        public final int edgeMarginLarge;
        public AudioManager audioManager;
        public final int maxVolume;
        public final int maxBrightness;
        /**
         * Reset to -1 on each touch-down; the first scroll of a gesture picks the behavior and it
         * stays fixed until the next touch-down.
         */
        public int fingerBehavior;
        /**
         * Kept as a float so volume changes smaller than one step add up across scroll events
         * before rounding.
         */
        public float initialVolume;

        public FullscreenHolder(Context ctx) {
            super(ctx);
            inflate(ctx, R.layout.layout_web_video_controller, this);
            fullContainer = findViewById(R.id.fl_web_video_full_container);
            controllerView = findViewById(R.id.ll_web_view_full_controller);
            titleView = findViewById(R.id.system_ui_title);
            iconView = findViewById(R.id.system_ui_image);
            seekBar = findViewById(R.id.system_ui_seek_bar);
            gestureDetector = new GestureDetector(ctx, this);
            audioManager = (AudioManager) ctx.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Matches the 0–255 range of the system SCREEN_BRIGHTNESS setting.
            maxBrightness = 255;
            // Edge bands in which a drag may not start; onScroll picks which one applies
            // horizontally or vertically by orientation.
            edgeMarginSmall = ScreenUtil.dpToPx(0);
            edgeMarginLarge = ScreenUtil.dpToPx(50);
        }

        public void addVideoView(View view) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            fullContainer.addView(view, params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // gestures are only handled for YouTube pages
            if (customView instanceof MixedWebView) {
                String url = ((MixedWebView) customView).getUrl();
                if (TextUtils.isEmpty(url) || !url.contains("youtube.com")) {
                    return super.dispatchTouchEvent(event);
                }
            }
            // This line is reached for YouTube URLs and whenever customView is not a MixedWebView.
            // The detector sees every event, but super still dispatches it, so the video view
            // still gets its touches.
            gestureDetector.onTouchEvent(event);
            // When the finger lifts, hiding the overlay is scheduled 1.5 s later; onDown clears
            // that handler's pending callbacks, so touching again keeps the overlay visible.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (controllerView.getVisibility() == View.VISIBLE) {
                    controllerView.postDelayed(new Runnable() {
                        public void run() {
                            // The holder may already have been removed by onHideCustomView when
                            // this runs.
                            if (FileActivityUtils.isViewAttached(controllerView)) {
                                controllerView.setVisibility(GONE);
                            }
                        }
                    }, 1500);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if (controllerView != null) {
                controllerView.getHandler().removeCallbacksAndMessages(null);
            }
            fingerBehavior = -1;
            // Volume snapshot that the first volume scroll adds to.
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            try {
                // Reading the setting can throw if it is missing; the error is printed and the
                // field stays -1.
                if (initialBrightness < 0) {
                    initialBrightness = Settings.System.getInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS);
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
            // dispatchTouchEvent ignores this result; the detector still delivers the following
            // scroll events.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int w = getWidth();
            int h = getHeight();
            // In landscape (w > h) the bands are 0 dp left and right and 50 dp top and bottom; in
            // portrait they are swapped. A drag that starts inside a band is ignored.
            int hEdgeMargin = w > h ? edgeMarginSmall : edgeMarginLarge;
            int vEdgeMargin = w > h ? edgeMarginLarge : edgeMarginSmall;
            if (w <= 0 || h <= 0 || e1.getX() < hEdgeMargin || e1.getX() > w - hEdgeMargin ||
                    e1.getY() < vEdgeMargin || e1.getY() > h - vEdgeMargin) {
                return false;
            }
            if (fingerBehavior < 0) {
                // The direction is judged from the total displacement at the first scroll. A
                // horizontal drag selects progress. A vertical drag on the left half (x ≤ w/2)
                // selects brightness and on the right half selects volume.
                float deltaX = e2.getX() - e1.getX();
                float deltaY = e2.getY() - e1.getY();
                if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                    //横向移动
                    fingerBehavior = FINGER_BEHAVIOR_PROGRESS;
                } else {
                    //纵向移动
                    if (e1.getX() <= w / 2) {
                        fingerBehavior = FINGER_BEHAVIOR_BRIGHTNESS;
                    } else {
                        fingerBehavior = FINGER_BEHAVIOR_VOLUME;
                    }
                }
            }
            switch (fingerBehavior) {
                case FINGER_BEHAVIOR_BRIGHTNESS:
                    try {
                        // distanceY is the movement since the previous scroll event and is
                        // positive when the finger moves up. Example: h = 1000 and a 100 px move
                        // up gives 0.1 · 255 = 25.5, so 100 becomes 125. The result is truncated
                        // to int, so a step adding less than one unit leaves brightness unchanged.
                        float percent = distanceY / h;
                        int newBrightness = (int) (percent * maxBrightness + initialBrightness);
                        if (newBrightness <= 0) {
                            newBrightness = 0;
                        }
                        if (newBrightness >= maxBrightness) {
                            newBrightness = maxBrightness;
                        }
                        Window window = activity.getWindow();
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        // Sets brightness as a 0–1 fraction for this activity's window only; the
                        // system setting is not written.
                        layoutParams.screenBrightness = (float) newBrightness / (float) maxBrightness;
                        window.setAttributes(layoutParams);
                        updateControllerUI(maxBrightness, newBrightness);
                        // Each step builds on the last applied value.
                        initialBrightness = newBrightness;
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    break;
                // Horizontal drags are claimed but change nothing.
                case FINGER_BEHAVIOR_PROGRESS:
                    //进度调节

                    break;
                case FINGER_BEHAVIOR_VOLUME:
                    float percent = distanceY / h;
                    // Example: maxVolume 15, h = 1000 and a 100 px move up adds 1.5, so a volume
                    // of 7 becomes 8.5, which is applied as 9 while 8.5 is kept.
                    float volume = percent * maxVolume + initialVolume;
                    if (volume <= 0) {
                        volume = 0;
                    }
                    if (volume >= maxVolume) {
                        volume = maxVolume;
                    }
                    // Flag 0 shows no system volume UI; the holder's own overlay is shown instead.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
                    updateControllerUI(maxVolume, Math.round(volume));
                    initialVolume = volume;
                    break;
            }
            return false;
        }

        /**
         * Sets the title and icon for the current behavior, sets the bar's max and progress, and
         * shows the overlay; the runnable in dispatchTouchEvent hides it again.
         */
        public void updateControllerUI(int max, int current) {
            if (fingerBehavior == FINGER_BEHAVIOR_BRIGHTNESS) {
                titleView.setText(com.sysazo.videoplayer.R.string.video_brightness);
                iconView.setImageResource(R.drawable.video_ic_brightness_hint);
            } else if (fingerBehavior == FINGER_BEHAVIOR_VOLUME) {
                titleView.setText(com.sysazo.videoplayer.R.string.video_volume);
                iconView.setImageResource(R.drawable.video_ic_sound_hint);
            }
            seekBar.setMax(max);
            seekBar.setProgress(current);
            controllerView.setVisibility(VISIBLE);
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }

    public CustomViewController(Activity activity) {
        this.activity = activity;
    }

    /**
     * If a video is already showing, the new request is dismissed by reflectively calling
     * onCustomViewHidden on obj, and the current state, with customView and the saved brightness
     * flag, is kept.
     */
    public void onShowCustomView(View view, View newVideoView, Object obj) {
        // Any failure in the setup is logged rather than thrown.
        try {
            // A video is already full screen, so the new request is refused through its own
            // callback.
            if (videoView != null) {
                try {
                    obj.getClass().getMethod("onCustomViewHidden", new Class[0]).invoke(obj, new Object[0]);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            customView = view;
            // Must be saved before the flag is forced on, or the restore in onHideCustomView would
            // keep it on.
            previousScreenState = AppSettings.isBrightnessEnabled();
            AppSettings.setBrightness(true);
            ViewGroup rootView = (ViewGroup) this.activity.getWindow().getDecorView();
            this.fullscreenHolder = new FullscreenHolder(this.activity);
            // Added to the decor view so the holder covers the whole window, action bar included.
            rootView.addView(this.fullscreenHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.fullscreenHolder.addVideoView(newVideoView);
            // videoView is set only once the holder is in place, so if an earlier step throws, the
            // controller does not count as full screen.
            this.videoView = newVideoView;
            this.callback = obj;
            this.activity.invalidateOptionsMenu();
            // The page view is hidden while the holder shows the video; onHideCustomView makes it
            // visible again.
            view.setVisibility(View.GONE);
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            EventUtil.post(EEventConstants.EVT_PAGE_VIDEO_FULL_SCREEN, true);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void onHideCustomView() {
        try {
            // The flag is restored even when no video is showing.
            AppSettings.setBrightness(previousScreenState);
            if (this.videoView == null) {
                return;
            }

            if (customView != null) {
                customView.setVisibility(View.VISIBLE);
            }


            ViewGroup rootView = (ViewGroup) this.activity.getWindow().getDecorView();
            // State is cleared before the callback runs, so videoView is already null and a
            // following onShowCustomView starts fresh.
            rootView.removeView(this.fullscreenHolder);
            this.fullscreenHolder = null;
            this.videoView = null;
            customView = null;
            this.activity.invalidateOptionsMenu();
            // If this reflective call throws, the orientation, flag and event steps below are
            // skipped and the exception is logged.
            this.callback.getClass().getMethod("onCustomViewHidden", new Class[0]).invoke(this.callback, new Object[0]);
            // Undoes the landscape lock and the fullscreen flag set in onShowCustomView.
            this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Posts the same event as onShowCustomView, with false.
            EventUtil.post(EEventConstants.EVT_PAGE_VIDEO_FULL_SCREEN, false);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
