// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: answers from the active (fetched,
// then activated) values, else from the defaults given to setDefaults.
package com.google.firebase.remoteconfig;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE_VALUE =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_VALUE =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** The background executor the config's work runs on. */
    public final Executor executor;
    /** The fetched (not yet activated) config. */
    public final ConfigCacheClient fetchedConfigsCache = new ConfigCacheClient();
    /** The activated config. */
    public final ConfigCacheClient activatedConfigsCache = new ConfigCacheClient();
    /** The fetch handler. */
    public final ConfigFetchHandler fetchHandler;

    /** Set by SetConfigSettingsCallable; kept only as the real config would keep it. */
    volatile FirebaseRemoteConfigSettings settings;

    private volatile Map<String, String> defaults = Collections.emptyMap();

    FirebaseRemoteConfig() {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "remote-config");
                t.setDaemon(true);
                return t;
            }
        });
        this.executor = executor;
        fetchHandler = new ConfigFetchHandler(executor, fetchedConfigsCache);
    }

    /** Replaces the defaults; each value is kept as its string form. */
    public void setDefaults(Map<String, Object> newDefaults) {
        Map<String, String> copy = new HashMap<>();
        if (newDefaults != null) {
            for (Map.Entry<String, Object> e : newDefaults.entrySet()) {
                Object value = e.getValue();
                if (value instanceof byte[]) {
                    copy.put(e.getKey(), new String((byte[]) value));
                } else if (value != null) {
                    copy.put(e.getKey(), String.valueOf(value));
                }
            }
        }
        defaults = Collections.unmodifiableMap(copy);
    }

    /** The active value, else default, else "". */
    public String getString(String key) {
        String active = activeValue(key);
        if (active != null) {
            return active;
        }
        String fallback = defaults.get(key);
        return fallback != null ? fallback : "";
    }

    /**
     * The active value if it reads as a boolean (1/true/t/yes/y/on or
     * 0/false/f/no/n/off/empty, any case), else the default likewise, else false.
     */
    public boolean getBoolean(String key) {
        Boolean active = asBoolean(activeValue(key));
        if (active != null) {
            return active;
        }
        Boolean fallback = asBoolean(defaults.get(key));
        return fallback != null && fallback;
    }

    private String activeValue(String key) {
        ConfigContainer active = activatedConfigsCache.getBlocking();
        return active == null ? null : active.values.get(key);
    }

    private static Boolean asBoolean(String value) {
        if (value == null) {
            return null;
        }
        if (TRUE_VALUE.matcher(value).matches()) {
            return Boolean.TRUE;
        }
        if (FALSE_VALUE.matcher(value).matches()) {
            return Boolean.FALSE;
        }
        return null;
    }
}
