package app.remoteconfig;

import app.util.AppLogger;

import b.d.b.b.f.h;
import b.d.d.c_2;
import b.d.d.v.d_2;
import b.d.d.v.f_2;
import b.d.d.v.k;
import b.d.d.v.n;

import com.sysazo.browser.AppApplication;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    /**
     * These in-app defaults answer lookups for these keys until a fetched config has been
     * activated.
     */
    public static final Map<String, Object> DEFAULTS;

    static {
        DEFAULTS = new HashMap<>();
        DEFAULTS.put("rate_us_external_state", false);
        DEFAULTS.put("home_ad_switch", true);
        DEFAULTS.put("myfile_ad_switch", false);
        DEFAULTS.put("ad_exit_switch", false);
        DEFAULTS.put("splash_ad_switch", false);
        DEFAULTS.put("ad_interstitial_type", "A");
    }

    public f_2 remoteConfig;

    public static volatile RemoteConfig instance = null;

    public RemoteConfig() {
        try {
            // Any exception during setup or fetch scheduling is logged. remoteConfig may then be
            // null or only partly set up, and the getters fall back to their error values.
            remoteConfig = c_2.e().a(n.class).a();
            remoteConfig.a(DEFAULTS);

            // apply the config settings, then fetch with 3600 as the interval
            f_2 config = this.remoteConfig;
            k.b_2 settingsBuilder = new k.b_2();
            k settings = new k(settingsBuilder, null);
            h.call(config.b_4, new d_2(config, settings));
            b.d.d.v.p.k fetchHandler = remoteConfig.f;
            fetchHandler.f.b()
                    .b(fetchHandler.c, task -> b.d.d.v.p.k.a(fetchHandler, 3600L, task))
                    .a(b.d.d.v.c_2.a)
                    .a(new b.d.b.b.f.c_2<Void>() {
                        @Override
                        public void a(h<Void> task) {
                            // Activation runs only after a successful fetch. It is moved onto the
                            // app executor, away from the completion callback.
                            if (task.d()) {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            f_2 activeConfig = remoteConfig;
                                            h<b.d.d.v.p.f_2> fetchedTask = activeConfig.c.b();
                                            h<b.d.d.v.p.f_2> activatedTask = activeConfig.d.b();
                                            // Activation waits for both the fetched and the
                                            // activated config tasks before the new values take
                                            // effect.
                                            h.whenAll(new h[]{fetchedTask, activatedTask}).b(activeConfig.b_4,
                                                    new b.d.d.v.b_2(activeConfig, fetchedTask, activatedTask));
                                            AppLogger.logDebug("rate us external store is=" + remoteConfig.b("rate_us_external_state"));
                                            AppLogger.logDebug("upgrade version =%s", remoteConfig.b("upgrade_version"));
                                            AppLogger.logDebug("firebase config fetch success.");
                                        } catch (Exception e) {
                                            AppLogger.logException(e);
                                        }
                                    }
                                };
                                AppApplication.executorService.execute(run);
                            } else {
                                AppLogger.logDebug("fetch failed");
                            }
                        }
                    });

        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Double-checked locking on the volatile instance. The first call builds the instance and
     * starts the fetch.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    public String getRemoteString(String key) {
        try {
            return remoteConfig.b(key);
        } catch (Exception e) {
            AppLogger.logDebug("get remote string error");
            AppLogger.logException(e);
            // An error returns an empty string, not null, so callers cannot tell it apart from a
            // stored empty value.
            return "";
        }
    }

    public boolean getRemoteBoolean(String key) {
        try {
            return remoteConfig.a(key);
        } catch (Exception e) {
            AppLogger.logDebug("get remote boolean error");
            AppLogger.logException(e);
            // An error reads as false, whatever the key's default in DEFAULTS.
            return false;
        }
    }

}
