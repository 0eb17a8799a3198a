/*
 * Lazily created singleton that holds a Context and opens private SharedPreferences named after
 * the package plus "_api". The context field is public and left unset by the constructor, so it
 * must be assigned before getPrefs is called.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executors;

public class ApiPrefs {
    public Context context;
    public static ApiPrefs instance;

    public ApiPrefs() {
        Executors.newCachedThreadPool();
    }

    public static ApiPrefs getInstance() {
        if (instance == null) {
            synchronized (ApiPrefs.class) {
                if (instance == null) {
                    instance = new ApiPrefs();
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        Context context = getInstance().context;
        return context.getSharedPreferences(context.getPackageName() + "_api", Context.MODE_PRIVATE);
    }
}
