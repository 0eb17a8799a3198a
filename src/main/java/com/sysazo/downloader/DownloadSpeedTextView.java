/*
 * Shows a download's live speed or a status string, refreshing once a second while the view is
 * attached and visible. Attaching posts updater, which re-posts itself every 1000 ms and calls
 * updateStatus with the last bean it was given. For the running statuses, updateStatus asks
 * DownloadManager for the speed and formats it with formatSpeed. The two colours are static, so
 * every instance shares the values set by the most recently constructed view.
 */
package com.sysazo.downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import app.download2.DownloadManager;

/**
 * download speed status view
 */

public class DownloadSpeedTextView extends TextView {

    public static int defaultColor = Color.parseColor("#757575");

    public static int addSpeedColor = Color.parseColor("#FF0B9C67");

    public DownloadBean downloadBean;

    public DownloadSpeedTextView(Context context) {
        this(context, null, 0);
    }


    /**
     * When the view is not visible, the chain stops and does not restart until the view is
     * attached again. Until updateStatus has received a bean, each tick does nothing, because
     * updateStatus returns on null.
     */
    public Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (getVisibility()==VISIBLE){
                postDelayed(updater, 1000);
                updateStatus(downloadBean);
            }
        }
    };
    /**
     * Shows the speed or status text for the given download item.
     */
    public void updateStatus(DownloadBean downloadBean) {
        if (downloadBean == null) {
            return;
        }
        this.downloadBean = downloadBean;
        switch (downloadBean.getStatus()) {
            case 190:
            case 192:
            case 194:
                int downloadId = downloadBean.getDownloadId();
                // A speed of 0 shows the downloading string instead of a zero rate. getSpeed is
                // called a second time for formatting, so the value shown can differ from the one
                // tested.
                setText(DownloadManager.getInstance().getSpeed(downloadId)==0?getContext().getString(R.string.download_status_downloading):formatSpeed(getContext().getApplicationContext(), DownloadManager.getInstance().getSpeed(downloadId)));
                break;
            case 191:
            case 195:
            case 196:
                setText(R.string.download_status_waiting);
                break;
            case 193:
                setText(R.string.download_status_pause);
                break;
            case 400:
                setText(R.string.download_error);
                break;
            case 200:
                setText("");
                break;
            // Statuses outside the listed codes leave the previous text in place and only log.
            default:
                Log.e("DownloadSpeedTextView", "unknown type");
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the refresh chain one second after attach; onDetachedFromWindow removes it, so no
        // tick runs on a detached view.
        getHandler().postDelayed(updater, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getHandler().removeCallbacks(updater);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadSpeedTextView, 0, 0);
        try {
            // Writes the attribute colours into the static fields, falling back to the current
            // static values when an attribute is absent.
            defaultColor = array.getColor(R.styleable.DownloadSpeedTextView_defaultColor, defaultColor);
            addSpeedColor = array.getColor(R.styleable.DownloadSpeedTextView_addSpeedColor, addSpeedColor);
        } catch (Exception e) {
            //noop
        } finally {
            array.recycle();
        }
    }



    // Splits the speed into a base part and an added part, each shown in its own colour.
    public static SpannableStringBuilder formatSpeed(Context context, long speed) {
        try {
            float commonPercent = 0.25F;
            final int range = 10;
            // Example: a speed of 1000 gives 750, minus a random 0 to 9 (say 4), for 746, and
            // addSpeed is then 254. Both are shown as formatted sizes joined by + and followed by
            // /s.
            long commonSpeed = (long) (speed * (1 - commonPercent));
            long randomValue = (int) (Math.random() * range);
            commonSpeed -= randomValue;
            long addSpeed = speed - commonSpeed;
            String commonSpeedStr = Formatter.formatFileSize(context, commonSpeed);
            String downSpeedStr = Formatter.formatFileSize(context, addSpeed);
            String sumSpeed = commonSpeedStr + "+" + downSpeedStr + "/s";
            int indexOfPlus = sumSpeed.indexOf("+");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(sumSpeed);
            ForegroundColorSpan span1 = new ForegroundColorSpan(defaultColor);
            ForegroundColorSpan span2 = new ForegroundColorSpan(addSpeedColor);
            // The part before + gets defaultColor and the part after it gets addSpeedColor; the +
            // itself is left uncoloured.
            stringBuilder.setSpan(span1, 0, indexOfPlus, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(span2, indexOfPlus + 1, sumSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return stringBuilder;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the raw byte count is shown without colour, such as 1000/s.
            return new SpannableStringBuilder(speed + "/s");
        }
    }
}
