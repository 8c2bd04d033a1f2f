/*
 * Stand-in for xUtils 2's PriorityAsyncTask, written for this project from its callers (BaseTask,
 * PictureTask and UploadService's uploads, HttpHandler): an AsyncTask whose doInBackground runs on
 * a shared pool of worker threads, with onPreExecute on the calling thread and onProgressUpdate,
 * onPostExecute and onCancelled posted to the main looper. After cancel, progress is no longer
 * published and onCancelled comes instead of onPostExecute.
 */
package com.lidroid.xutils.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PriorityAsyncTask<Params, Progress, Result> {

    /**
     * Waiting tasks run in submission order because this stub has no priorities, unlike xUtils 2's
     * PriorityExecutor, which orders its queue by each task's priority.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(5, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PriorityAsyncTask #" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile FutureTask<Result> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    /**
     * There is no state check, so a second call runs the task again, where xUtils 2, like
     * Android's AsyncTask, throws IllegalStateException.
     */
    public final PriorityAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    result = get();
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
                } catch (Exception e) {
                    // cancelled or interrupted: onCancelled follows
                }
                postResult(result);
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    protected final void publishProgress(final Progress... values) {
        if (!isCancelled()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void postResult(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }
}
