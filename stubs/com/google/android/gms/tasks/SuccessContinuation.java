// Stand-in for the Play services Tasks API's SuccessContinuation (used by Task.onSuccessTask).
package com.google.android.gms.tasks;

public interface SuccessContinuation<T, R> {
    Task<R> then(T result) throws Exception;
}
