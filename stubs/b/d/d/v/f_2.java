// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (obfuscated name b.d.d.v.f): answers
// from the active (fetched, then activated) values, else from the defaults given to setDefaults.
package b.d.d.v;

import b.d.d.v.p.ConfigCacheClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public class f_2 {
    private static final Pattern TRUE_VALUE =
            Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_VALUE =
            Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    /** The background executor the config's work runs on. */
    public final Executor b_4;
    /** The fetched (not yet activated) config. */
    public final ConfigCacheClient c = new ConfigCacheClient();
    /** The activated config. */
    public final ConfigCacheClient d = new ConfigCacheClient();
    /** The fetch handler. */
    public final b.d.d.v.p.k f;

    /** Set by d_2; kept only as the real config would keep it. */
    volatile k settings;

    private volatile Map<String, String> defaults = Collections.emptyMap();

    f_2() {
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "remote-config");
                t.setDaemon(true);
                return t;
            }
        });
        b_4 = executor;
        f = new b.d.d.v.p.k(executor, c);
    }

    /** setDefaults(map): replaces the defaults; each value is kept as its string form. */
    public void a(Map<String, Object> newDefaults) {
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

    /** getString(key): active value, else default, else "". */
    public String b(String key) {
        String active = activeValue(key);
        if (active != null) {
            return active;
        }
        String fallback = defaults.get(key);
        return fallback != null ? fallback : "";
    }

    /**
     * getBoolean(key): the active value if it reads as a boolean (1/true/t/yes/y/on or
     * 0/false/f/no/n/off/empty, any case), else the default likewise, else false.
     */
    public boolean a(String key) {
        Boolean active = asBoolean(activeValue(key));
        if (active != null) {
            return active;
        }
        Boolean fallback = asBoolean(defaults.get(key));
        return fallback != null && fallback;
    }

    private String activeValue(String key) {
        b.d.d.v.p.f_2 active = d.current();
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
