/*
 * Runs background tasks on one shared cached thread pool whose threads are named "ThreadUtils-1",
 * "ThreadUtils-2" and so on. It hands work to the main thread through one Handler on the main
 * looper.
 */
package com.tellenix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池与主线程切换
 */
public class ThreadUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger counter = new AtomicInteger();
    /**
     * A cached pool reuses idle threads and otherwise creates new ones without a limit, so tasks
     * do not wait in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadUtils-" + counter.incrementAndGet());
        }
    });

    private ThreadUtils() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * name 用于线程命名，便于排查
     */
    public static void execute(final String name, final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                // The name is restored in finally because pool threads are reused, and otherwise a
                // later task on the same thread would carry this name.
                String old = current.getName();
                current.setName(name);
                try {
                    runnable.run();
                } finally {
                    current.setName(old);
                }
            }
        });
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }

    public static void runInBackground(String name, Runnable runnable) {
        execute(name, runnable);
    }

    public static void post(Runnable runnable) {
        // post always queues, even on the main thread, so the runnable runs after the current
        // message. runOnUiThread instead runs it inline when already on the main thread.
        mainHandler.post(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
