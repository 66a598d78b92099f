package com.tellenix.net.api;

import b.c.k;
import b.c.t;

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
	@b.c.f(a = "/mobileUser/version.do?")
	@k(a = "Cache-Control:no-store")
	b.b_2<VersionBean> getVersion(@t(a = "productType") String productType);
}
