// Stand-in for the Play services Tasks API's Task: a result that completes later, with the
// listeners and continuations the app chains on it. Tasks holds the static helpers.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {

    /** Runs on the main thread, like the real API's default for listeners without an executor. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /** Runs on the thread that completes the task (for internal chaining only). */
    static final Executor IMMEDIATE = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final Object lock = new Object();
    private final List<Runnable> onDone = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** The result of a successful task; throws for a failed or unfinished one. */
    public T getResult() {
        synchronized (lock) {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    /** The failure of a failed task, else null. */
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** The listener runs on the main thread. */
    public Task<T> addOnCompleteListener(final OnCompleteListener<T> listener) {
        whenDone(MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * On success the continuation runs on the main thread and its task becomes the result; a
     * failure is passed on without calling it.
     */
    public <R> Task<R> onSuccessTask(final SuccessContinuation<? super T, R> continuation) {
        final Task<R> next = new Task<>();
        whenDone(MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                Exception failure = getException();
                if (failure != null) {
                    next.setException(failure);
                    return;
                }
                try {
                    next.follow(continuation.then(getResult()));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    /** The continuation runs on the executor either way. */
    public <R> Task<R> continueWithTask(Executor executor, final Continuation<T, Task<R>> continuation) {
        final Task<R> next = new Task<>();
        whenDone(executor, new Runnable() {
            @Override
            public void run() {
                try {
                    next.follow(continuation.then(Task.this));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    // ---- completion ----

    void setResult(T value) {
        finish(value, null);
    }

    void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(onDone);
            onDone.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }

    /** Runs the action on the executor once this task is complete (at once if it already is). */
    void whenDone(final Executor executor, final Runnable action) {
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                executor.execute(action);
            }
        };
        synchronized (lock) {
            if (!complete) {
                onDone.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }

    /** Completes this task the way the given one completes. */
    private void follow(final Task<T> source) {
        if (source == null) {
            setException(new NullPointerException("Continuation returned null"));
            return;
        }
        source.whenDone(IMMEDIATE, new Runnable() {
            @Override
            public void run() {
                Exception failure = source.getException();
                if (failure != null) {
                    setException(failure);
                } else {
                    setResult(source.getResult());
                }
            }
        });
    }
}
