// Stand-in for the Play services Tasks API's OnCompleteListener.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    /** Called once the task has finished, successfully or not. */
    void onComplete(Task<T> task);
}
