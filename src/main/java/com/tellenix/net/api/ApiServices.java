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
				.a()
				.a(MainApiService.class);
	}

	public static final ServiceHosts.ExamApiService examService() {
		return RetrofitFactory
				.createBuilderWithAdapter(ServiceHosts.examHost)
				.a()
				.a(ServiceHosts.ExamApiService.class);
	}

	public static final VersionService mobileService() {
		return RetrofitFactory.createBuilder(ApiUrls.mobileHost)
				.a()
				.a(VersionService.class);
	}

	public static final MapDataService mapDataService() {
		return RetrofitFactory.createBuilder(MapDataService.baseUrl)
				.a()
				.a(MapDataService.class);
	}

}
