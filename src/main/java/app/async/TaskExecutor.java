/*
 * Runs Task work on a shared cached thread pool and delivers results and cancellations to the main
 * thread through a Handler on the main looper. execute wraps a task in a Callable that runs
 * doInBackground and queues onPostExecute, then in a FutureTask whose done() inspects how the work
 * ended. The pool is one static field shared by every instance. The constructor replaces it, and
 * shutdownExecutor stops it and nulls it, so execute needs a pool created by a constructor since
 * the last shutdown.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class TaskExecutor {

    /**
     * Bound to the main looper, so every posted callback runs on the UI thread whichever pool
     * thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static TaskExecutor instance = null;
    public static ExecutorService executor;

    /**
     * Any pool left from an earlier instance is stopped with shutdownNow, which interrupts its
     * running tasks, before a fresh pool is installed.
     */
    public TaskExecutor() {
        if (executor != null) {
            shutdownExecutor();
        }
        executor = Executors.newCachedThreadPool();
    }

    // Posts the result to the main thread and returns it unchanged.
    public static Object dispatchResult(TaskExecutor taskExecutor, Task task, Object result) {
        taskExecutor.postResult(task, result);
        return result;
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public <T> FutureTask<T> execute(final Task<T> task) {
        Callable callable = new Callable<T>() {
            @Override
            public T call() {
                T t = task.doInBackground();
                // Queued from call() itself, so onPostExecute is scheduled only when
                // doInBackground returns normally, and before done() runs; a thrown exception
                // skips it.
                postResult(task, t);
                return t;
            }
        };
        FutureTask futureTask = new FutureTask<T>((Callable<T>) callable) {

            @Override
            public void done() {
                // get() rethrows how call() ended. Cancellation leads to onFailure, then
                // onCancelled on the main thread. An exception from doInBackground is rethrown as
                // a RuntimeException on the completing thread.
                try {
                    get();
                } catch (InterruptedException e) {
                    // An interruption while reading the outcome is handled like cancellation:
                    // onFailure runs on this thread, then onCancelled is posted.
                    Log.e(getTag(), e.getMessage());
                    task.onFailure();
                    postCancelled(task);
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    Log.e(getTag(), e.getMessage());
                    e.printStackTrace();
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    task.onFailure();
                    notifyCancelled(TaskExecutor.this, task);
                    Log.e("b.e.b.a", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            }
        };
        executor.execute(futureTask);
        return futureTask;
    }

    public static String getTag() {
        return "a";
    }

    public final <T> T postResult(final Task<T> task, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                task.onPostExecute(result);
            }
        });
        return result;
    }

    public final void postCancelled(final Task task) {
        mainHandler.post(new Runnable() {
            public void run() {
                task.onCancelled();
            }
        });
    }

    /**
     * Synchronized on the class; shutdownNow interrupts running tasks and drops queued ones, and
     * the field is nulled even when the pool was already shut down.
     */
    public static synchronized void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        executor = null;
    }

    public static void notifyCancelled(TaskExecutor taskExecutor, Task task) {
        taskExecutor.postCancelled(task);
    }

    /**
     * doInBackground runs on a pool thread, and onPostExecute and onCancelled run on the main
     * thread. onFailure runs on whichever thread completed the future.
     */
    public static abstract class Task<T> {

        /**
         * Its return value becomes the onPostExecute argument; a thrown exception surfaces from
         * done() as a RuntimeException instead.
         */
        public abstract T doInBackground();

        public void onCancelled() {

        }

        public abstract void onPostExecute(T result);

        /**
         * Called for cancellation or interruption, not when doInBackground throws.
         */
        public void onFailure() {

        }
    }

}
