// Stand-in for Firebase Remote Config's ConfigCacheClient: holds one config in memory (no disk).
package b.d.d.v.p;

import b.d.b.b.f.h;

public final class ConfigCacheClient {
    private volatile f_2 container;

    /** get(): a finished task with the held config, or null when none is held. */
    public h<f_2> b() {
        return h.forResult(container);
    }

    public f_2 current() {
        return container;
    }

    public void put(f_2 config) {
        container = config;
    }

    public void clear() {
        container = null;
    }
}
