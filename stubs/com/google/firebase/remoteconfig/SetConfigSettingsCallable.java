// Stand-in for the callable that Firebase Remote Config's setConfigSettingsAsync runs on its
// executor: stores the settings on the config when run.
package com.google.firebase.remoteconfig;

import java.util.concurrent.Callable;

public class SetConfigSettingsCallable implements Callable<Void> {
    private final FirebaseRemoteConfig config;
    private final FirebaseRemoteConfigSettings settings;

    public SetConfigSettingsCallable(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
