/*
 * Builds a new Retrofit proxy on each call, one per backend host. The main and exam services get
 * the RxJava-adapted builder, while the version and map services use the plain builder and their
 * Call return types.
 */
package com.tellenix.net.api;

/**
 * 获取各个接口服务
 */
public class ApiServices {

	/**
	 * 主站的接口服务
	 */
	public static final MainApiService mainService() {
		return RetrofitFactory
				.createBuilderWithAdapter(ApiUrls.webHost)
				.build()
				.create(MainApiService.class);
	}

	public static final ServiceHosts.ExamApiService examService() {
		return RetrofitFactory
				.createBuilderWithAdapter(ServiceHosts.examHost)
				.build()
				.create(ServiceHosts.ExamApiService.class);
	}

	public static final VersionService mobileService() {
		return RetrofitFactory.createBuilder(ApiUrls.mobileHost)
				.build()
				.create(VersionService.class);
	}

	public static final MapDataService mapDataService() {
		return RetrofitFactory.createBuilder(MapDataService.baseUrl)
				.build()
				.create(MapDataService.class);
	}

}
