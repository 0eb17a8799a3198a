// Stand-in for the Play services Tasks API's Continuation (used by Task.continueWithTask).
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
