/*
 * Creates Retrofit builders that parse JSON with Gson and share the app's HTTP client from
 * ContentLoader. createBuilderWithAdapter also lets interfaces return Observables subscribed on
 * the io scheduler, and callers finish with build().
 */
package com.tellenix.net.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ContentLoader;

/**
 * RetrofitFactory工具类
 */
public class RetrofitFactory {

    public static Retrofit.Builder newBuilder() {
        return new Retrofit.Builder();
    }

    public static Retrofit.Builder createBuilder(String url) {
        Retrofit.Builder builder = newBuilder();
        // Retrofit.Builder.baseUrl rejects a malformed URL with IllegalArgumentException, so a bad
        // host fails here, before build.
        builder.addConverterFactory(GsonConverterFactory.create())
                .baseUrl(url)
                .client(ContentLoader.getInstance(EverStarApplication.getInstance()).getClient());
        return builder;
    }

    public static Retrofit.Builder defaultBuilder() {
        return createBuilder(ApiUrls.webHost);
    }

    /**
     * 创建一个带有CallAdapter支持的Builder对象
     */
    public static Retrofit.Builder createBuilderWithAdapter(String baseUrl) {
        Retrofit.Builder builder = createBuilder(baseUrl);
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        return builder;
    }

}
