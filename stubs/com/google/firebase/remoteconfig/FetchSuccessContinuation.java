// Stand-in for Firebase Remote Config's fetch() success continuation: turns a finished fetch into
// a Void result.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FetchSuccessContinuation implements SuccessContinuation<Object, Void> {
    public static final FetchSuccessContinuation INSTANCE = new FetchSuccessContinuation();

    private FetchSuccessContinuation() {
    }

    @Override
    public Task<Void> then(Object fetchResult) {
        return Tasks.forResult(null);
    }
}
