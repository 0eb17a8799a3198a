// Stand-in for Firebase Remote Config's fetch() success continuation (obfuscated name b.d.d.v.c):
// turns a finished fetch into a Void result.
package b.d.d.v;

import b.d.b.b.f.SuccessContinuation;
import b.d.b.b.f.h;

public final class c_2 implements SuccessContinuation<Object, Void> {
    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override
    public h<Void> then(Object fetchResult) {
        return h.forResult(null);
    }
}
