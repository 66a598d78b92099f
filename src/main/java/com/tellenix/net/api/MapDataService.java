package com.tellenix.net.api;

import b.c.k;

import com.tellenix.bean.MapTestBean;

public interface MapDataService {

	public static String baseUrl = "http://cdn.studyhub.example/";

	/**
	 * 获取地图数据
	 */
	@b.c.f(a = "MapClass2.json")
	@k(a = "Cache-Control:no-store")
	b.b_2<MapTestBean> getMapTestData();
}
