/*
 * Version-check endpoint on the mobile host; mobileService builds it without the RxJava adapter,
 * so getVersion returns a plain Call, and no-store bypasses the HTTP cache.
 */
package com.tellenix.net.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import com.tellenix.bean.VersionBean;

/**
 * 版本升级的接口
 */
public interface VersionService {


	public static String baseUrl = "http://mobile.studyhub.example";

	/**
	 * 获取版本信息的接口
	 * ex: /mobileUser/version.do?productType=:productType
	 */
	@GET("/mobileUser/version.do?")
	@Headers("Cache-Control:no-store")
	Call<VersionBean> getVersion(@Query("productType") String productType);
}
