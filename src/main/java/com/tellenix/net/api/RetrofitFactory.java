package com.tellenix.net.api;

import b.m;

import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ContentLoader;

/**
 * RetrofitFactory工具类
 */
public class RetrofitFactory {

    public static m.a_2 newBuilder() {
        return new m.a_2();
    }

    public static m.a_2 createBuilder(String url) {
        m.a_2 builder = newBuilder();
        builder.a(b.b.a.a_2.a())
                .a(url)
                .a(ContentLoader.getInstance(EverStarApplication.getInstance()).getClient());
        return builder;
    }

    public static m.a_2 defaultBuilder() {
        return createBuilder(ApiUrls.webHost);
    }

    /**
     * 创建一个带有CallAdapter支持的Builder对象
     */
    public static m.a_2 createBuilderWithAdapter(String baseUrl) {
        m.a_2 builder = createBuilder(baseUrl);
        builder.a(b.a.a.e.a(c.i.c_2.e()));
        return builder;
    }

}
