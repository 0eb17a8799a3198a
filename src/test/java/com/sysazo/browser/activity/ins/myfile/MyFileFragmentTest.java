package com.sysazo.browser.activity.ins.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import app.download2.DownloadDBHelper;

import com.sysazo.browser.HostApplication;
import com.sysazo.browser.activity.HomeActivity;
import com.sysazo.browser.utils.DateUtil;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.browser.widget.dialog.ExitDialog;
import com.sysazo.browser.widget.dialog.MenuDialog;
import com.sysazo.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import tik.tiktok.video.downloader.no.watermark.R;

/** The files page over the engine's database, as HomeActivity hosts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MyFileFragmentTest {

    Application app;
    File dir, a, b;
    /**
     * A fixed time in epoch milliseconds. The rows are stamped with it, one minute later (60_000)
     * and two minutes later (120_000), so they sort by minute under one date header.
     */
    long day = 1_700_000_000_000L;
    HomeActivity activity;
    MyFileFragment page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Downloads are written to and looked up under the "TikDownload" folder in the app's files
        // dir.
        dir = new File(app.getFilesDir(), "TikDownload");
        dir.mkdirs();
        a = file("a.mp4");
        b = file("b.mp4");
        row("a.mp4", a, "video/mp4", day);
        row("b.mp4", b, "video/mp4", day + 60_000);
        // the user has agreed to the privacy policy before
        SPUtils.put("privacy_policy_dialog", false);
    }

    File file(String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 1000 zero bytes, to match total_bytes and current_bytes of 1000 in the row.
            out.write(new byte[1000]);
        }
        return f;
    }

    void row(String title, File f, String mime, long time) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("uri", "http://127.0.0.1/" + title);
        v.put("mimetype", mime);
        v.put("local_uri", Uri.fromFile(f).toString());
        // Status 200 counts as finished. The empty-view test moves every row to 193, and then none
        // is listed.
        v.put("status", 200);
        // lastmod sets the order: the newest row comes first.
        v.put("lastmod", time);
        v.put("total_bytes", 1000);
        v.put("current_bytes", 1000);
        DownloadDBHelper db = new DownloadDBHelper(app);
        db.getWritableDatabase().insert("downloads", null, v);
        db.close();
    }

    void until(BooleanSupplier done) throws InterruptedException {
        // The list loads off the main thread. This polls in real time for up to 10 s, 20 ms apart,
        // and each turn advances the paused main looper 50 ms to run what the loader posted.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return;
        }
        // Fails the test instead of hanging when the condition never holds.
        throw new AssertionError("timed out");
    }

    void open() throws InterruptedException {
        open(2);
    }

    void open(int rows) throws InterruptedException {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        page = activity.getMyFileFragment();
        until(() -> page.downloadList.size() == rows);
    }

    /** The list's row for a download (position 0 is the empty header view). */
    View rowView(int index) {
        ListView list = page.lv_download_list.getWrappedList();
        // Gives the never-shown list a phone-sized layout before its adapter builds a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // With no view to recycle, each call builds a fresh row from the current data.
        return list.getAdapter().getView(index + 1, null, list);
    }

    String title(int index) {
        return ((TextView) rowView(index).findViewById(R.id.tv_download_file)).getText().toString();
    }

    void menu(int index, int label) {
        rowView(index).findViewById(R.id.iv_my_file_more).performClick();
        // The more button opens a popup whose content is the menu's ListView.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Looks the item up by its label, so a change in menu order does not matter. A missing
        // label gives -1.
        int i = ((MenuDialog.MenuAdapter) menu.getAdapter()).items.indexOf(app.getString(label));
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        // Runs the dialog show that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    CustomDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first CustomDialog shown. Throws if none is.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomDialog) return (CustomDialog) f;
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void listsFinishedDownloadsNewestFirstUnderTheirDateHeader() throws Exception {
        open();
        // b is newer than a by 60_000 ms, so it is listed first.
        assertEquals("b.mp4", title(0));
        assertEquals("a.mp4", title(1));
        View header = page.adapter.getHeaderView(0, null, page.lv_download_list);
        assertEquals(DateUtil.getCurrentDate(day), ((TextView) header.findViewById(R.id.tv_date)).getText().toString());
        // Both rows fall on the same date, so they share one header.
        assertEquals(page.adapter.getHeaderId(0), page.adapter.getHeaderId(1));
        assertEquals(View.GONE, page.v_download_empty.getVisibility());
        // a download completes: the download page posts 9004
        row("c.mp4", file("c.mp4"), "video/mp4", day + 120_000);
        // Event 9004 makes the page reload from the database.
        EventUtil.post(9004);
        until(() -> page.downloadList.size() == 3);
        assertEquals("c.mp4", title(0));
    }

    @Test
    public void emptyViewWhenNoDownloadHasFinished() throws Exception {
        DownloadDBHelper db = new DownloadDBHelper(app);
        db.getWritableDatabase().execSQL("UPDATE downloads SET status = 193");
        db.close();
        // No open() here, since it waits for two rows.
        MyFileFragment empty = Robolectric.buildActivity(HomeActivity.class).setup().get().getMyFileFragment();
        until(() -> empty.v_download_empty.getVisibility() == View.VISIBLE);
        assertTrue(empty.downloadList.isEmpty());
    }

    @Test
    public void deleteFromTheMoreMenuRemovesRowAndFile_aCancelledDeleteNone() throws Exception {
        open();
        // Cancelling on a (index 1) must leave both rows. Only b (index 0) is then deleted.
        menu(1, R.string.base_delete);
        dialog().negativeButton.performClick();
        menu(0, R.string.base_delete);
        dialog().positiveButton.performClick();
        until(() -> page.downloadList.size() == 1);
        assertEquals("a.mp4", title(0));
        assertFalse(b.exists());
        assertTrue(a.exists());
        // the engine's record is gone too
        page.downloadList.clear();
        page.refresh();
        until(() -> !page.downloadList.isEmpty());
        assertEquals(1, page.downloadList.size());
    }

    @Test
    public void renameShowsTheNewName() throws Exception {
        open();
        menu(0, R.string.base_rename);
        CustomDialog rename = dialog();
        EditText name = rename.getView().findViewById(R.id.et_download_name);
        assertEquals(View.VISIBLE, name.getVisibility());
        name.setText("holiday.mp4");
        rename.positiveButton.performClick();
        until(() -> "holiday.mp4".equals(title(0)));
        assertTrue(new File(dir, "holiday.mp4").exists());
        assertFalse(b.exists());
    }

    @Test
    public void detailsFromTheMoreMenu() throws Exception {
        open();
        menu(1, R.string.base_details);
        View details = dialog().getView();
        assertEquals("a.mp4", ((TextView) details.findViewById(R.id.tv_download_name)).getText().toString());
        assertEquals(a.getPath(), ((TextView) details.findViewById(R.id.tv_download_location)).getText().toString());
    }

    @Test
    public void editModeDeletesTheSelectedOnly() throws Exception {
        open();
        activity.findViewById(R.id.tv_edit).performClick();
        assertTrue(page.isEditMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_download_bottom_bar).getVisibility());
        ListView list = page.lv_download_list.getWrappedList();
        // Position 2 is row index 1 (a), because the header takes position 0.
        list.performItemClick(rowView(1), 2, 2);
        activity.findViewById(R.id.rl_download_bottom_share).performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.rl_download_bottom_delete).performClick();
        dialog().positiveButton.performClick();
        until(() -> page.downloadList.size() == 1 && !page.isEditMode);
        assertEquals("b.mp4", title(0));
        assertTrue(b.exists());
        assertFalse(a.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_download_bottom_bar).getVisibility());
    }

    @Test
    public void editTappedAgainLeavesEditModeAndHidesTheBars() throws Exception {
        open();
        activity.findViewById(R.id.tv_edit).performClick();
        // a second later, past the toggle's debounce (it reads the wall clock)
        Thread.sleep(1100);
        activity.findViewById(R.id.tv_edit).performClick();
        assertFalse(page.isEditMode);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_delete_top_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_download_bottom_bar).getVisibility());
    }

    @Test
    public void backLeavesEditModeThenShowsTheExitDialog() throws Exception {
        open();
        activity.findViewById(R.id.tv_edit).performClick();
        // The first back only leaves edit mode. The second shows the exit dialog.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isEditMode);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_delete_top_bar).getVisibility());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ExitDialog exit = (ExitDialog) activity.getSupportFragmentManager().findFragmentByTag("ExitDialog");
        assertNotNull(exit);
        exit.getView().findViewById(R.id.tv_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Exiting both finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Starts the screen that the package manager resolves a started intent to, as the host would. */
    Activity startResolved(Intent intent) throws ClassNotFoundException {
        // resolveActivity gives null when nothing matches, and this then throws.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void tapOpensAVideoInThePlayerAndAnImageInTheGallery() throws Exception {
        File c = new File(dir, "c.png");
        // A 4×2 image, so its width is twice its height.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", c);
        row("c.png", c, "image/png", day + 120_000);
        open(3);
        // From here, starting an intent that no activity resolves throws.
        shadowOf(app).checkActivities(true);
        ListView list = page.lv_download_list.getWrappedList();
        // With c.png newest, position 2 is row 1, which is b, a video.
        list.performItemClick(rowView(1), 2, 2);
        Activity player = startResolved(shadowOf(app).getNextStartedActivity());
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Uri.fromFile(b).toString(), shadowOf(video).getVideoURIString());
        // Position 1 is row 0, the image c.png.
        list.performItemClick(rowView(0), 1, 1);
        Activity gallery = startResolved(shadowOf(app).getNextStartedActivity());
        ImageView image = (ImageView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        // The image is decoded off the main thread.
        until(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // that image, fitted to the screen
        assertEquals(2 * shown.getHeight(), shown.getWidth());
    }
}
