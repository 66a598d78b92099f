/*
 * Fetches text over HTTP with one shared OkHttpClient and keeps a disk copy of successful bodies,
 * one file per URL named by the URL's MD5 hex. load() chooses between cache and network by
 * CachePolicy, reports through an optional Callback, and returns the content. Most other public
 * methods pass straight through to load() or post(). One instance lives in a volatile static
 * field, created by init() or lazily by getInstance(), and every network call blocks the calling
 * thread.
 */
package com.tellenix.util;

import android.app.Application;
import android.content.Context;

import com.tellenix.global.AppInitializer;
import com.tellenix.global.EverStarApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络内容加载：OkHttp 请求加一份按 url 存放的磁盘缓存，按 {@link CachePolicy} 取舍。
 * 所有方法都是同步的，需在后台线程调用；失败时返回 null。
 */
public class ContentLoader {
    private static final String TAG = "ContentLoader";
    /**
     * 网络不通等没有 HTTP 状态码的失败
     */
    public static final int ERROR_NETWORK = -1;

    /**
     * Volatile so that the double-checked creation in getInstance(Context) publishes a fully built
     * instance to other threads.
     */
    private static volatile ContentLoader instance;

    private final OkHttpClient client;
    private final File cacheDir;

    public enum CachePolicy {
        /**
         * 有缓存用缓存，没有再请求网络
         */
        CacheFirst,
        /**
         * 先请求网络，失败时退回缓存
         */
        NetFirst,
        /**
         * 只请求网络，不用缓存
         */
        NetOnly
    }

    /**
     * 同步回调：成功时 onSuccess 后 onResult，失败时 onFailure(状态码或 ERROR_NETWORK) 后 onResult(null)
     */
    public static abstract class Callback {
        public void onSuccess(String content) {
        }

        public void onFailure(int errorCode) {
        }

        public void onResult(String result) {
        }

        public void onProgress(int progress) {
        }
    }

    private ContentLoader(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Runs before build() so that whatever AppInitializer.configure sets on the builder is
        // part of the shared client.
        AppInitializer.configure(builder);
        client = builder.build();
        // Cache files go in a "content" subfolder of the app cache directory, which is created on
        // the first write.
        cacheDir = new File(context.getCacheDir(), "content");
    }

    public static void init(Application application) {
        // Replaces any existing instance unconditionally, so calling init after getInstance() has
        // been used swaps in a new client.
        synchronized (ContentLoader.class) {
            instance = new ContentLoader(application);
        }
    }

    public static ContentLoader getInstance() {
        return getInstance(EverStarApplication.appContext);
    }

    public static ContentLoader getInstance(Context context) {
        // The unlocked check avoids synchronizing once the instance exists, and the locked check
        // stops two threads from both constructing one. The application context is stored rather
        // than the caller's context.
        if (instance == null) {
            synchronized (ContentLoader.class) {
                if (instance == null) {
                    instance = new ContentLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static ContentLoader getDefault() {
        return getInstance();
    }

    public static ContentLoader with(Context context) {
        return getInstance(context);
    }

    public OkHttpClient getClient() {
        return client;
    }

    // ---------------- GET ----------------

    public String load(CachePolicy policy, String url) {
        return load(policy, url, (Callback) null);
    }

    /**
     * 按策略取内容并同步回调 callback (可为 null)，返回内容
     */
    public String load(CachePolicy policy, String url, Callback callback) {
        // A one-element array lets get() report the HTTP status back out. It stays ERROR_NETWORK
        // when the request fails before any response arrives.
        int[] code = new int[]{ERROR_NETWORK};
        String content = null;
        switch (policy) {
            case CacheFirst:
                // CacheFirst never contacts the network while a cached copy exists, so that copy
                // is returned until a NetFirst load rewrites the file.
                content = readCache(url);
                if (content == null) {
                    content = get(url, code);
                    if (content != null) writeCache(url, content);
                }
                break;
            case NetFirst:
                content = get(url, code);
                if (content != null) {
                    writeCache(url, content);
                } else {
                    // On network failure NetFirst returns the last cached copy. The failure status
                    // in code[0] is then not reported, because the content is non-null.
                    content = readCache(url);
                }
                break;
            case NetOnly:
                // NetOnly neither reads nor writes the cache.
                content = get(url, code);
                break;
        }
        // Example: NetFirst gets HTTP 404 and no cache file exists, so the callback receives
        // onFailure(404) and then onResult(null). onProgress is only ever called with 100, right
        // before onSuccess.
        if (callback != null) {
            if (content != null) {
                callback.onProgress(100);
                callback.onSuccess(content);
            } else {
                callback.onFailure(code[0]);
            }
            callback.onResult(content);
        }
        return content;
    }

    public String reload(CachePolicy policy, String url, Callback callback) {
        return load(policy, url, callback);
    }

    public String fetch(CachePolicy policy, String url) {
        return load(policy, url);
    }

    public String getContent(CachePolicy policy, String url) {
        return load(policy, url);
    }

    public String request(CachePolicy policy, String url) {
        return load(policy, url);
    }

    public String loadString(CachePolicy policy, String url) {
        return load(policy, url);
    }

    public String preload(CachePolicy policy, String url) {
        return load(policy, url);
    }

    // ---------------- POST ----------------

    public String post(String url, RequestBody body) {
        // A throwaway status array is passed, so POST status codes are never reported to callers.
        return execute(new Request.Builder().url(url).post(body).build(), new int[1]);
    }

    public String post(String url, FormBody.Builder builder) {
        return post(url, builder.build());
    }

    public String postForm(String url, FormBody.Builder builder) {
        return post(url, builder.build());
    }

    public String loadPost(String url, FormBody.Builder builder) {
        return post(url, builder.build());
    }

    /**
     * 带缓存策略的 POST，缓存按 url 存放
     */
    public String loadPost(CachePolicy policy, String url, RequestBody body) {
        // CacheFirst returns a cached copy without posting, NetFirst posts and falls back to the
        // cache, and NetOnly returns the post result with no cache write. The cache key is the URL
        // alone, so posts with different bodies to the same URL share one entry.
        if (policy == CachePolicy.CacheFirst) {
            String cached = readCache(url);
            if (cached != null) return cached;
        }
        String content = post(url, body);
        if (policy == CachePolicy.NetOnly) return content;
        if (content != null) {
            writeCache(url, content);
            return content;
        }
        return readCache(url);
    }

    // ---------------- internals ----------------

    private String get(String url, int[] code) {
        return execute(new Request.Builder().url(url).get().build(), code);
    }

    private String execute(Request request, int[] code) {
        // Reset first so that a reused array never shows an earlier status when the call throws.
        code[0] = ERROR_NETWORK;
        try {
            Response response = client.newCall(request).execute();
            try {
                code[0] = response.code();
                // A non-2xx status logs a warning and returns null, with code[0] already holding
                // that status.
                if (!response.isSuccessful() || response.body() == null) {
                    LogUtils.w(TAG, request.url() + " -> HTTP " + response.code());
                    return null;
                }
                return response.body().string();
            } finally {
                // Closing in finally releases the connection even when string() throws.
                response.close();
            }
        } catch (IOException e) {
            // Only IOException is caught here. code[0] keeps ERROR_NETWORK if the failure came
            // before a response.
            LogUtils.w(TAG, request.url() + " -> " + e);
            return null;
        }
    }

    private File cacheFile(String url) {
        // The 32-character hex MD5 gives every URL a fixed-length name that is valid as a file
        // name.
        return new File(cacheDir, md5(url));
    }

    private String readCache(String url) {
        File file = cacheFile(url);
        // A missing file is a cache miss, and a read error is treated the same way.
        if (!file.exists()) return null;
        try {
            return StreamUtils.readString(new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }

    private void writeCache(String url, String content) {
        // The mkdirs result is not checked. If the folder is missing, FileOutputStream throws and
        // the error is only logged, so a failed write never changes the content returned to the
        // caller.
        if (!cacheDir.exists()) cacheDir.mkdirs();
        try {
            OutputStream out = new FileOutputStream(cacheFile(url));
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            // Masking with 0xff turns the signed byte into 0-255, so a byte of -1 prints as "ff".
            for (byte b : hash) builder.append(String.format("%02x", b & 0xff));
            return builder.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal String.hashCode() is used instead, and
            // different URLs can then share a file.
            return String.valueOf(text.hashCode());
        }
    }
}
