// Stand-in for Firebase Remote Config's RemoteConfigComponent: hands out the default
// FirebaseRemoteConfig.
package com.google.firebase.remoteconfig;

public class RemoteConfigComponent {
    private FirebaseRemoteConfig defaultConfig;

    /** The default remote config, created on first use. */
    public synchronized FirebaseRemoteConfig getDefault() {
        if (defaultConfig == null) {
            defaultConfig = new FirebaseRemoteConfig();
        }
        return defaultConfig;
    }
}
