/*
 * Runs submitted CoverImageFetcher jobs on a shared fixed pool, at most two at once, with the rest
 * queued.
 */
package com.tellenix.video.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadExecutor {
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void submit(CoverImageFetcher fetcher){
        executor.submit(fetcher);
    }
}
