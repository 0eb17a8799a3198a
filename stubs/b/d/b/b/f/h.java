// Stand-in for the Play services Tasks API's Task (obfuscated name b.d.b.b.f.h), with the two
// Tasks helpers the app uses: call(Executor, Callable) and whenAll(h...).
package b.d.b.b.f;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class h<T> {

    /** Runs on the main thread, like the real API's default for listeners without an executor. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /** Runs on the thread that completes the task (for internal chaining only). */
    private static final Executor IMMEDIATE = new Executor() {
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

    // ---- Tasks helpers ----

    /** Tasks.call(executor, callable): runs the callable on the executor. */
    public static <R> h<R> call(Executor executor, final Callable<R> callable) {
        final h<R> task = new h<>();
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

    /** Tasks.whenAll(tasks): succeeds once all succeed, fails once all finished and any failed. */
    public static h<Void> whenAll(final h<?>... tasks) {
        final h<Void> all = new h<>();
        if (tasks == null || tasks.length == 0) {
            all.setResult(null);
            return all;
        }
        final AtomicInteger remaining = new AtomicInteger(tasks.length);
        for (final h<?> task : tasks) {
            task.whenDone(IMMEDIATE, new Runnable() {
                @Override
                public void run() {
                    if (remaining.decrementAndGet() > 0) {
                        return;
                    }
                    int failed = 0;
                    Exception first = null;
                    for (h<?> t : tasks) {
                        if (t.exception() != null) {
                            failed++;
                            if (first == null) {
                                first = t.exception();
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

    /** Tasks.forResult: a task already completed with the result. */
    public static <R> h<R> forResult(R result) {
        h<R> task = new h<>();
        task.setResult(result);
        return task;
    }

    /** Tasks.forException: a task already failed with the exception. */
    public static <R> h<R> forException(Exception e) {
        h<R> task = new h<>();
        task.setException(e);
        return task;
    }

    // ---- Task members ----

    /** isSuccessful. */
    public boolean d() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** getResult: the result of a successful task; throws for a failed or unfinished one. */
    public T result() {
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

    /** getException: the failure of a failed task, else null. */
    public Exception exception() {
        synchronized (lock) {
            return exception;
        }
    }

    /** addOnCompleteListener(listener): the listener runs on the main thread. */
    public h<T> a(final c_2<T> listener) {
        whenDone(MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                listener.a(h.this);
            }
        });
        return this;
    }

    /**
     * onSuccessTask(continuation): on success the continuation runs on the main thread and its task
     * becomes the result; a failure is passed on without calling it.
     */
    public <R> h<R> a(final SuccessContinuation<? super T, R> continuation) {
        final h<R> next = new h<>();
        whenDone(MAIN_THREAD, new Runnable() {
            @Override
            public void run() {
                Exception failure = exception();
                if (failure != null) {
                    next.setException(failure);
                    return;
                }
                try {
                    next.follow(continuation.then(result()));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    /** continueWithTask(executor, continuation): the continuation runs on the executor either way. */
    public <R> h<R> b(Executor executor, final Continuation<T, h<R>> continuation) {
        final h<R> next = new h<>();
        whenDone(executor, new Runnable() {
            @Override
            public void run() {
                try {
                    next.follow(continuation.then(h.this));
                } catch (Exception e) {
                    next.setException(e);
                }
            }
        });
        return next;
    }

    // ---- completion ----

    private void setResult(T value) {
        finish(value, null);
    }

    private void setException(Exception e) {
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
    private void whenDone(final Executor executor, final Runnable action) {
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
    private void follow(final h<T> source) {
        if (source == null) {
            setException(new NullPointerException("Continuation returned null"));
            return;
        }
        source.whenDone(IMMEDIATE, new Runnable() {
            @Override
            public void run() {
                Exception failure = source.exception();
                if (failure != null) {
                    setException(failure);
                } else {
                    setResult(source.result());
                }
            }
        });
    }
}
