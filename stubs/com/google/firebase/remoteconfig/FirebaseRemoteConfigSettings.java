// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings; the stand-in config has no
// settings that change its behaviour.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /** The second argument stands for the constructor's unused synthetic parameter. */
    public FirebaseRemoteConfigSettings(Builder builder, Object unused) {
    }

    /** Stand-in for FirebaseRemoteConfigSettings.Builder. */
    public static class Builder {
        public Builder() {
        }
    }
}
