/*
 * Derives the app's package name and two suffixed names when the class loads, so ApiPrefs must
 * already hold a context.
 */
package app.config;

import app.prefs.ApiPrefs;

public class AppConfig {
    public static final String packageName = ApiPrefs.getInstance().context.getOpPackageName();
    public static final String galleryPackage = packageName + ".gallery";
    public static final String videoPackage;

    static {
        videoPackage = packageName + ".video";
    }
}
