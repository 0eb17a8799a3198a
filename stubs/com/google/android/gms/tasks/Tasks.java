// Stand-in for the Play services Tasks API's Tasks: the static helpers that make tasks.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public final class Tasks {

    private Tasks() {
    }

    /** Runs the callable on the executor. */
    public static <R> Task<R> call(Executor executor, final Callable<R> callable) {
        final Task<R> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.setResult(callable.call());
                } catch (Exception e) {
                    task.setException(e);
                }
            }
        });
        return task;
    }

    /** Succeeds once all succeed, fails once all finished and any failed. */
    public static Task<Void> whenAll(final Task<?>... tasks) {
        final Task<Void> all = new Task<>();
        if (tasks == null || tasks.length == 0) {
            all.setResult(null);
            return all;
        }
        final AtomicInteger remaining = new AtomicInteger(tasks.length);
        for (final Task<?> task : tasks) {
            task.whenDone(Task.IMMEDIATE, new Runnable() {
                @Override
                public void run() {
                    if (remaining.decrementAndGet() > 0) {
                        return;
                    }
                    int failed = 0;
                    Exception first = null;
                    for (Task<?> t : tasks) {
                        if (t.getException() != null) {
                            failed++;
                            if (first == null) {
                                first = t.getException();
                            }
                        }
                    }
                    if (first == null) {
                        all.setResult(null);
                    } else {
                        all.setException(new ExecutionException(
                                failed + " out of " + tasks.length + " underlying tasks failed", first));
                    }
                }
            });
        }
        return all;
    }

    /** A task already completed with the result. */
    public static <R> Task<R> forResult(R result) {
        Task<R> task = new Task<>();
        task.setResult(result);
        return task;
    }

    /** A task already failed with the exception. */
    public static <R> Task<R> forException(Exception e) {
        Task<R> task = new Task<>();
        task.setException(e);
        return task;
    }
}
