package com.sysazo.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.LocaleList;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.market.MarketEntry;

import com.plus.adx.MarketView;
import com.sysazo.browser.widget.dialog.CustomDialog;
import com.sysazo.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tik.tiktok.video.downloader.no.watermark.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Clicks and runs what the click posted (butterknife's debounce re-enables clicks by a post). */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CustomDialog dialogOf(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
    }

    @Test
    public void choosingLanguageSavesItAndNextActivityUsesIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings.siv_set_language);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ASelectListActivity list = Robolectric.buildActivity(ASelectListActivity.class, intent).setup().get();
        int position = java.util.Arrays.asList(list.adapter.items).indexOf("Deutsch");
        list.lv_select.performItemClick(null, position, position);
        SecurityManager previous = System.getSecurityManager();
        // The confirm button closes the app (System.exit) so that the language applies on the next start.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean exited = false;
        try {
            dialogOf(list).positiveButton.performClick();
        } catch (SecurityException e) {
            exited = true;
        } finally {
            System.setSecurityManager(previous);
        }
        try {
            assertTrue(exited);
            assertEquals("Deutsch", SPUtils.getString("language_name"));
            AFeedbackActivity next = Robolectric.buildActivity(AFeedbackActivity.class).setup().get();
            assertEquals("de", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            LocaleList.setDefault(new LocaleList(Locale.US));
        }
    }

    @Test
    public void feedbackRefusesEmptyText() {
        AFeedbackActivity feedback = Robolectric.buildActivity(AFeedbackActivity.class).setup().get();
        click(feedback.tv_feedback_btn);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast);
        assertEquals(feedback.getString(R.string.menu_addbookmark_title_not_none), message.getText().toString());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void feedbackWithoutNetworkIsNotSent() {
        AFeedbackActivity feedback = Robolectric.buildActivity(AFeedbackActivity.class).setup().get();
        shadowOf((ConnectivityManager) feedback.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        feedback.et_feedback_content.setText("It works");
        click(feedback.tv_feedback_btn);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast);
        assertEquals(feedback.getString(R.string.feedback_error_msg), message.getText().toString());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void developerCountryDialogSavesUpperCasedCode() {
        DeveloperActivity developer = Robolectric.buildActivity(DeveloperActivity.class).setup().get();
        click(developer.siv_set_mcc);
        CustomDialog dialog = dialogOf(developer);
        EditText input = (EditText) dialog.customView;
        input.setText("us");
        assertEquals("US", input.getTransformationMethod().getTransformation(input.getText(), input).toString());
        dialog.positiveButton.performClick();
        assertEquals("US", SPUtils.getString("country_custom_key"));
        assertEquals("US", developer.siv_set_mcc.tv_item_desc_settings_fragment.getText().toString());
    }

    @Test
    public void houseAdListShowsAdxJsonEntries() throws InterruptedException {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        MarketView market = settings.adx_banner.marketView;
        for (int i = 0; i < 100 && market.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (MarketEntry entry : market.adapter.entries) {
            titles.add(entry.title);
        }
        assertTrue(titles.toString(), titles.contains("Music Player") && titles.contains("File Manager"));
        assertEquals(android.view.View.VISIBLE, market.recyclerView.getVisibility());
    }
}
