package com.sysazo.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.browser.HostApplication;
import com.sysazo.browser.activity.settings.SettingsActivity;
import com.sysazo.browser.bean.EventInfo;
import com.sysazo.browser.utils.EventUtil;
import com.sysazo.utils.SPUtils;

import de.greenrobot.event.EventBus;

import app.remoteconfig.RemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tik.tiktok.video.downloader.no.watermark.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartTest {

    /**
     * Resets the remote config file and singleton that the ad switch test sets, so later tests
     * start without them.
     */
    @After
    public void tearDown() {
        System.clearProperty("remote.config.file");
        RemoteConfig.instance = null;
    }

    @Test
    public void splashGoesHomeAfterItsDelayOrAtOnceOnSkip() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash records the first open time when it is created; -1 is the unset default.
        assertTrue(SPUtils.getLong("app_first_open_time", -1L) > 0);
        // Nothing is started by 3000 ms of main-loop time; by 3600 ms home has started and the
        // splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashActivity skipped = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The skip action goes home at once, with no looper time passing.
        skipped.findViewById(R.id.ad_time_action).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashWithTheAdSwitchOnGoesHomeWhenNoAdFills() throws Exception {
        // With the switch on and no ad to show, home follows within 600 ms, well before the 3000
        // ms of the plain path.
        HomeDialogsTest.fetchRemoteConfig("{\"splash_ad_switch\": true}", config -> config.getRemoteBoolean("splash_ad_switch"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsItsTwoTitledPagesAndPostsBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, home.adapter.getCount());
        LinearLayout tabs = home.tabLayout.tabContainer;
        assertEquals(home.getString(R.string.download), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(home.getString(R.string.base_my_files), ((TextView) tabs.getChildAt(1)).getText().toString());

        // Registered only around the back press, so the recorder sees just the events posted by
        // it.
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        home.onBackPressed();
        EventBus.getDefault().unregister(recorder);
        assertTrue(recorder.events.contains(6001));
        // The home screen takes Back itself: an event is posted and the activity stays open.
        assertTrue(!home.isFinishing());

        home.findViewById(R.id.tv_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void postedEventReachesRegisteredScreen() {
        List<Integer> refreshed = new ArrayList<>();
        // RecordingHome counts refresh calls; its list is swapped in after setup, so calls made
        // while starting are not counted.
        HomeActivity home = Robolectric.buildActivity(RecordingHome.class).setup().get();
        ((RecordingHome) home).refreshed = refreshed;
        // One posted event, delivered on the main looper, must give exactly one refresh.
        EventUtil.post(5017);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshed.size());
    }

    /**
     * EventBus finds onEvent by its name, so the method must stay public and keep that name.
     */
    public static class Recorder {
        final List<Integer> events = new ArrayList<>();

        public void onEvent(EventInfo info) {
            events.add(info.getId());
        }
    }

    public static class RecordingHome extends HomeActivity {
        List<Integer> refreshed = new ArrayList<>();

        @Override
        public void refresh() {
            refreshed.add(1);
        }
    }
}
