package com.yahoo.mobile.client.android.yvideosdk;

import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool used for VideoSdk, this prevents duplication of threads so that all video sdk threads
 * are processed with this thread pool.
 */
public class VideoSdkThreadPool {
    private ExecutorService mExecutor;
    private static VideoSdkThreadPool INSTANCE;

    /**
     * Created lazily on first use; every task then shares one cached pool.
     */
    public static VideoSdkThreadPool getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new VideoSdkThreadPool();
        }
        return INSTANCE;
    }

    private VideoSdkThreadPool() {
        // Using cached thread pool, over fixed size because it will create 
        // threads when needed, and reuse existing threads when possible.
        mExecutor = Executors.newCachedThreadPool();
    }

    /**
     * From Honeycomb on, tasks run on the shared pool and may run in parallel. Older releases use
     * AsyncTask's default execution.
     */
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T ... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(getInstance().mExecutor, params);
        } else {
            task.execute(params);
        }
    }
}
