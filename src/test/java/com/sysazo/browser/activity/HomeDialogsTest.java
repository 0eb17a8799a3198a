package com.sysazo.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.sysazo.browser.HostApplication;
import com.sysazo.browser.activity.ins.DownloadFragment;
import com.sysazo.browser.widget.ClickColorSpan;
import com.sysazo.utils.SPUtils;

import app.remoteconfig.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.function.Predicate;

import tik.tiktok.video.downloader.no.watermark.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HomeDialogsTest {

    /**
     * The remote config is a singleton read from the file this property names; both are reset so
     * the next test reads its own values.
     */
    @After
    public void tearDown() {
        System.clearProperty("remote.config.file");
        RemoteConfig.instance = null;
    }

    /** Gives the remote config the values of this JSON (as a run's file does) and waits until they are fetched. */
    static void fetchRemoteConfig(String values, Predicate<RemoteConfig> fetched) throws Exception {
        File json = File.createTempFile("remote", ".json");
        try (FileWriter writer = new FileWriter(json)) {
            writer.write(values);
        }
        System.setProperty("remote.config.file", json.getAbsolutePath());
        // Cleared so getInstance builds a new config that reads the file just written.
        RemoteConfig.instance = null;
        RemoteConfig config = RemoteConfig.getInstance();
        // Polls for at most 10 s, idling the main looper every 20 ms so the fetch's callbacks run;
        // on timeout it returns without failing.
        for (long end = System.currentTimeMillis() + 10_000;
             !fetched.test(config) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Builds the home screen through resume and runs the work it posts, so any dialog it shows is
     * in ShadowDialog.
     */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void consentShowsOnFirstStartAndOkClearsItsFlag() {
        HomeActivity home = home();
        Dialog dialog = null;
        // Other dialogs may be shown too, so the privacy one is picked by its title; the last
        // match wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.tv_dialog_title);
            if (title != null && title.getText().toString().equals(home.getString(R.string.privacy_dialog_title))) {
                dialog = shown;
            }
        }
        TextView message = dialog.findViewById(R.id.tv_dialog_message);
        Spanned text = (Spanned) message.getText();
        // The first clickable span in the message opens the policy page.
        ClickColorSpan link = text.getSpans(0, text.length(), ClickColorSpan.class)[0];
        link.onClick(message);
        assertEquals(APrivacyPolicyDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SPUtils.getBoolean("privacy_policy_dialog", true));
        assertFalse(dialog.isShowing());
        // Once the flag is false, a second home screen must show no further dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        home();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void upgradeVersionShowsTheUpdatePrompt() throws Exception {
        SPUtils.put("privacy_policy_dialog", false);
        // upgrade_version holds a JSON object as a string, so its quotes are escaped twice: the
        // value read is {"package":"com.example.next","message":"Version 2 is out"}.
        fetchRemoteConfig("{\"upgrade_version\": \"{\\\"package\\\":\\\"com.example.next\\\",\\\"message\\\":\\\"Version 2 is out\\\"}\"}",
                config -> !config.getRemoteString("upgrade_version").isEmpty());
        home();
        // The prompt is found through its icon's parent, the view that also holds the message.
        View prompt = (View) ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_icon).getParent();
        TextView message = prompt.findViewById(R.id.tv_dialog_message);
        assertEquals("Version 2 is out", message.getText().toString());
    }

    @Test
    public void copiedLinkLandsInTheDownloadField() {
        SPUtils.put("privacy_policy_dialog", false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.com/v/1"));
        // Gaining window focus is what makes the home screen read the clipboard.
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadFragment page = (DownloadFragment) home.adapter.getFragment(0);
        assertEquals("https://example.com/v/1", page.et_url.getText().toString());
        // seen once: a second focus leaves the field as the user left it
        page.et_url.setText("");
        controller.windowFocusChanged(true);
        assertEquals("", page.et_url.getText().toString());
    }
}
