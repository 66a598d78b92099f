/*
 * Declares Retrofit endpoints on the main host. ApiServices.mainService adds the RxJava adapter on
 * the io scheduler, so getStuffOrders' Observable runs its request there, while callers execute or
 * enqueue the two Call methods. Leading slashes resolve paths from the host root, and Retrofit
 * URL-encodes the @Query values.
 */
package com.tellenix.net.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

import com.tellenix.bean.ExtractModeChapterInfoBean;
import com.tellenix.bean.NewsSearchBean;
import com.tellenix.bean.StuffOrderBean;

/**
 * 主服务器的接口
 */
public interface MainApiService {

	/**
	 * Interface fields are implicitly constant; mainService builds from ApiUrls.webHost, which
	 * holds the same value.
	 */
	public static String baseUrl = "http://www.studyhub.example";

	/**
	 * 获取课程答案信息
	 * @url /testpapter/:productType/:username.do?chapterId=:chapterId
	 */
	@GET("/testpapter/{productType}/{username}.do")
	Call<ExtractModeChapterInfoBean> getExtractChapterInfo(@Path("productType") String productType,
														  @Path("username") String username,
														  @Query("chapterId") int chapterId);

	/**
	 * 搜索新闻的接口：
	 * @url /qinfomation/:productType/search.do?keyword=:keyword&downloadUserId=:deviceId&pageNo=:pageNo&channelId=:channelId
	 */
	@GET("/qinfomation/{productType}/search.do?")
	Call<NewsSearchBean> searchNews(@Path("productType") String productType,
								   @Query("keyword") String keyword,
								   @Query("downloadUserId") String downloadUserId,
								   @Query("channelId") String channelId,
								   @Query("pageNo") int pageNo);

	/**
	 * 获取教材数据
	 * @url /xtk/books.do?productType=:productType&username=:username
	 */
	@GET("/xtk/books.do?")
	@Headers("Cache-Control:no-store")
	Observable<StuffOrderBean> getStuffOrders(@Query("productType") String productType,
									   @Query("username") String username);


}
