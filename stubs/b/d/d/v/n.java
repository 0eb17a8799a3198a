// Stand-in for Firebase Remote Config's RemoteConfigComponent (obfuscated name b.d.d.v.n): hands out
// the default FirebaseRemoteConfig.
package b.d.d.v;

public class n {
    private f_2 defaultConfig;

    /** get(): the default remote config, created on first use. */
    public synchronized f_2 a() {
        if (defaultConfig == null) {
            defaultConfig = new f_2();
        }
        return defaultConfig;
    }
}
