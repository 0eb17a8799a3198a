// Stand-in for Firebase Remote Config's activate() continuation (obfuscated name b.d.d.v.b): makes
// the fetched config the active one; the result says whether anything was activated.
package b.d.d.v;

import b.d.b.b.f.Continuation;
import b.d.b.b.f.h;

public class b_2 implements Continuation<Void, h<Boolean>> {
    private final f_2 config;
    private final h<b.d.d.v.p.f_2> fetchedTask;
    private final h<b.d.d.v.p.f_2> activatedTask;

    public b_2(f_2 config, h<b.d.d.v.p.f_2> fetchedTask, h<b.d.d.v.p.f_2> activatedTask) {
        this.config = config;
        this.fetchedTask = fetchedTask;
        this.activatedTask = activatedTask;
    }

    @Override
    public h<Boolean> then(h<Void> bothDone) {
        if (!fetchedTask.d() || fetchedTask.result() == null) {
            return h.forResult(false);
        }
        b.d.d.v.p.f_2 fetched = fetchedTask.result();
        b.d.d.v.p.f_2 activated = activatedTask.d() ? activatedTask.result() : null;
        if (fetched == activated) {
            return h.forResult(false);
        }
        config.d.put(fetched);
        config.c.clear();
        return h.forResult(true);
    }
}
