// Stand-in for Firebase Remote Config's ConfigCacheClient: holds one config in memory (no disk).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ConfigCacheClient {
    private volatile ConfigContainer container;

    /** A finished task with the held config, or null when none is held. */
    public Task<ConfigContainer> get() {
        return Tasks.forResult(container);
    }

    /** The held config, or null. */
    public ConfigContainer getBlocking() {
        return container;
    }

    public void put(ConfigContainer config) {
        container = config;
    }

    public void clear() {
        container = null;
    }
}
