/*
 * Fetches uncached map JSON from the CDN; the trailing slash in baseUrl lets the relative path
 * MapClass2.json resolve beneath it.
 */
package com.tellenix.net.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

import com.tellenix.bean.MapTestBean;

public interface MapDataService {

	public static String baseUrl = "http://cdn.studyhub.example/";

	/**
	 * 获取地图数据
	 */
	@GET("MapClass2.json")
	@Headers("Cache-Control:no-store")
	Call<MapTestBean> getMapTestData();
}
