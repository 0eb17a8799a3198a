// Stand-in for Firebase Remote Config's activate() continuation: makes the fetched config the
// active one; the result says whether anything was activated.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;

public class ActivateContinuation implements Continuation<Void, Task<Boolean>> {
    private final FirebaseRemoteConfig config;
    private final Task<ConfigContainer> fetchedTask;
    private final Task<ConfigContainer> activatedTask;

    public ActivateContinuation(FirebaseRemoteConfig config, Task<ConfigContainer> fetchedTask, Task<ConfigContainer> activatedTask) {
        this.config = config;
        this.fetchedTask = fetchedTask;
        this.activatedTask = activatedTask;
    }

    @Override
    public Task<Boolean> then(Task<Void> bothDone) {
        if (!fetchedTask.isSuccessful() || fetchedTask.getResult() == null) {
            return Tasks.forResult(false);
        }
        ConfigContainer fetched = fetchedTask.getResult();
        ConfigContainer activated = activatedTask.isSuccessful() ? activatedTask.getResult() : null;
        if (fetched == activated) {
            return Tasks.forResult(false);
        }
        config.activatedConfigsCache.put(fetched);
        config.fetchedConfigsCache.clear();
        return Tasks.forResult(true);
    }
}
