package com.tellenix.net.api;

import b.c.k;
import b.c.s;
import b.c.t;

import com.tellenix.bean.ExtractModeChapterInfoBean;
import com.tellenix.bean.NewsSearchBean;
import com.tellenix.bean.StuffOrderBean;

/**
 * 主服务器的接口
 */
public interface MainApiService {

	public static String baseUrl = "http://www.studyhub.example";

	/**
	 * 获取课程答案信息
	 * @url /testpapter/:productType/:username.do?chapterId=:chapterId
	 */
	@b.c.f(a = "/testpapter/{productType}/{username}.do")
	b.b_2<ExtractModeChapterInfoBean> getExtractChapterInfo(@s(a = "productType") String productType,
														  @s(a = "username") String username,
														  @t(a = "chapterId") int chapterId);

	/**
	 * 搜索新闻的接口：
	 * @url /qinfomation/:productType/search.do?keyword=:keyword&downloadUserId=:deviceId&pageNo=:pageNo&channelId=:channelId
	 */
	@b.c.f(a = "/qinfomation/{productType}/search.do?")
	b.b_2<NewsSearchBean> searchNews(@s(a = "productType") String productType,
								   @t(a = "keyword") String keyword,
								   @t(a = "downloadUserId") String downloadUserId,
								   @t(a = "channelId") String channelId,
								   @t(a = "pageNo") int pageNo);

	/**
	 * 获取教材数据
	 * @url /xtk/books.do?productType=:productType&username=:username
	 */
	@b.c.f(a = "/xtk/books.do?")
	@k(a = "Cache-Control:no-store")
	c.d_2<StuffOrderBean> getStuffOrders(@t(a = "productType") String productType,
									   @t(a = "username") String username);


}
