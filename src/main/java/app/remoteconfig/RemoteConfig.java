/*
 * Wraps Firebase Remote Config in a lazily built singleton. The constructor takes the default
 * instance, installs DEFAULTS, applies settings and starts a fetch that is skipped while cached
 * values are younger than 3600 seconds or fetching is throttled. On success a job on the
 * application executor activates fetched values and logs some keys. The getters read active values
 * and return an empty string or false when the read throws, for example when the constructor
 * failed and remoteConfig stayed null.
 */
package app.remoteconfig;

import app.util.AppLogger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.ActivateContinuation;
import com.google.firebase.remoteconfig.FetchSuccessContinuation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.SetConfigSettingsCallable;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import com.sysazo.browser.AppApplication;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {

    /**
     * Fallback values returned for these keys until fetched values are activated; the ad switches
     * are booleans and the interstitial type is a string.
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

    public FirebaseRemoteConfig remoteConfig;

    public static volatile RemoteConfig instance = null;

    public RemoteConfig() {
        try {
            remoteConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).getDefault();
            remoteConfig.setDefaults(DEFAULTS);

            // apply the config settings, then fetch with 3600 as the interval
            FirebaseRemoteConfig config = this.remoteConfig;
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Settings come from a fresh Builder, so only the Builder's defaults apply.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(settingsBuilder, null);
            // The returned task is not awaited; the fetch below starts without waiting for it.
            Tasks.call(config.executor, new SetConfigSettingsCallable(config, settings));
            ConfigFetchHandler fetchHandler = remoteConfig.fetchHandler;
            // The interval is in seconds: values fetched 20 minutes ago are younger than 3600 s,
            // so no network fetch happens and the cache is reused.
            fetchHandler.fetchedConfigsCache.get()
                    .continueWithTask(fetchHandler.executor, task -> ConfigFetchHandler.fetchIfCacheExpiredAndNotThrottled(fetchHandler, 3600L, task))
                    .onSuccessTask(FetchSuccessContinuation.INSTANCE)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // On failure only a log line is written; defaults or earlier activated
                            // values stay in use.
                            if (task.isSuccessful()) {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            FirebaseRemoteConfig activeConfig = remoteConfig;
                                            Task<ConfigContainer> fetchedTask = activeConfig.fetchedConfigsCache.get();
                                            Task<ConfigContainer> activatedTask = activeConfig.activatedConfigsCache.get();
                                            // Activation waits for both caches to load, then
                                            // copies fetched values into the active set; the log
                                            // lines below run right away and may still show
                                            // earlier values.
                                            Tasks.whenAll(new Task[]{fetchedTask, activatedTask}).continueWithTask(activeConfig.executor,
                                                    new ActivateContinuation(activeConfig, fetchedTask, activatedTask));
                                            AppLogger.logDebug("rate us external store is=" + remoteConfig.getString("rate_us_external_state"));
                                            AppLogger.logDebug("upgrade version =%s", remoteConfig.getString("upgrade_version"));
                                            AppLogger.logDebug("firebase config fetch success.");
                                        } catch (Exception e) {
                                            AppLogger.logException(e);
                                        }
                                    }
                                };
                                // Activation and logging run on the shared application executor
                                // rather than the listener's thread.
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
            // Returns "" instead of throwing when the lookup fails.
            return remoteConfig.getString(key);
        } catch (Exception e) {
            AppLogger.logDebug("get remote string error");
            AppLogger.logException(e);
            return "";
        }
    }

    public boolean getRemoteBoolean(String key) {
        try {
            // Returns false instead of throwing when the lookup fails.
            return remoteConfig.getBoolean(key);
        } catch (Exception e) {
            AppLogger.logDebug("get remote boolean error");
            AppLogger.logException(e);
            return false;
        }
    }

}
