/*
 * Builds the absolute URLs the app calls, mostly by dropping arguments into fixed String.format
 * templates on the www, mobile, download and software hosts. Methods are static and stateless,
 * with two exceptions: webQuestionUrl reads the login state at call time, and the two ad URLs read
 * the product type once, at class initialization. Arguments go in as given; only the search
 * keyword, the login callback URL and the account or phone values run through an encoder first.
 * Several methods simply delegate to others, so one endpoint can be reached under different names.
 */
package com.tellenix.net.api;

import android.net.Uri;
import android.text.TextUtils;

import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.tools.ShareNameEncoder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * API接口地址合集
 */
public class ApiUrls {

	/**
	 * These are host-only base URLs with no trailing path. ApiServices and
	 * RetrofitFactory.defaultBuilder build Retrofit services on webHost and mobileHost, and
	 * interface paths starting with a slash resolve from the host root.
	 */
	public static final String webHost = "http://www.studyhub.example";
	public static final String mobileHost = "http://mobile.studyhub.example";
	public static final String downloadHost = "http://Download.studyhub.example";
	public static final String mHost = "http://m.studyhub.example";

	public static final String softwareHost = "http://software.studyhub.example";


	//日志上传
	public static String logUrl = "http://www.studyhub.example/applog/logs.do?";



	//滑动界面的url
	public static final String showPageUrl = "http://www.studyhub.example/showp.htm";

	//上传头像
	public static final String uploadAvatarUrl = "http://www.studyhub.example/member/uploadAvatar.do";
	//重置答案
	public static final String resetAnswerUrl = "http://www.studyhub.example/webq/resetans.do";
	//获取头像的地址前缀，后面拼接用户名
	public static final String imgPathPrefixUrl = "http://www.studyhub.example/member/getImgPath.jspx?username=";
	//Pad版客服系统、帮助中心
	public static final String productDownloadUrl = "http://www.studyhub.example/product/mDownload.html";

	//兑换码兑换地址
	public static final String exchangeUrl = "http://www.studyhub.example/exchange/";

	//加入我们Web页面
	public static final String joinUrl = "http://m.studyhub.example/join.html";

	//在线答疑页面
	public static final String questionsUrl = "http://www.studyhub.example/note/questions.do";

	//使用帮助
	public static final String answerAndroidUrl = "http://www.studyhub.example/product/answer_android.html";

	/**
	 * 通过手机号同步笔记与答案
	 */
	public static final String syncAnswerUrl = "http://www.studyhub.example/webq/synans.do";

	public static String modifyInformationUrl() {
		// String.format with no arguments returns the template unchanged; the trailing question
		// mark leaves room for appended query pairs.
		return String.format("http://www.studyhub.example/member/modifyInformation.do?");
	}

	@Deprecated
	public static String chapterNoteUrl(int chapterId, int dbType) {
		// Uses the fixed ESGUEST username and no phoneId, unlike guestChapterNoteUrl, which sends
		// ESGUEST for both.
		return String.format("http://www.studyhub.example/note/charpter/%d.do?dbType=%d&username=ESGUEST", chapterId, dbType);
	}

	/**
	 * 目录查询
	 * /catalog/:productType.do?username=:username
	 */
	public static String catalogUrl(int productType, String username) {
		// The product type is an int here, formatted with %d; for example catalogUrl(3, "u1")
		// gives /catalog/3.do?username=u1 on the www host.
		return String.format("http://www.studyhub.example/catalog/%d.do?username=%s", productType, username);
	}

	/**
	 * 获取点播站视频信息，
	 * /vedio/:chapterId.do?username=:username&sdk=cc&dbType=:dbType
	 */
	public static String videoUrl(int chapterId, String username, int dbType) {
		// sdk=cc is fixed in the template; only the chapter, user and dbType vary.
		return String.format("http://www.studyhub.example/vedio/%d.do?username=%s&sdk=cc&dbType=%d", chapterId, username, dbType);
	}

	/**
	 * 获取笔记信息：
	 * /note/question/:questionId.do?phoneId=:phoneId&username=:username&dbType=:dbType
	 */
	public static String noteQuestionUrl(int questionId, String phoneId, String username, int dbType) {
		return String.format("http://www.studyhub.example/note/question/%d.do?phoneId=%s&username=%s&dbType=%d", questionId, phoneId,
				username, dbType);
	}

	/**
	 * Web端用户答案访问地址
	 */
	public static String shareUrl(String askId) {
		return String.format("http://www.studyhub.example/webq/share/%s.html", askId);
	}

	/**
	 * 获取笔记：
	 * /feed/question/:entityId.do?dbType=:dbType
	 */
	public static String feedQuestionUrl(String entityId, int dbType) {
		return String.format("http://www.studyhub.example/feed/question/%s.do?dbType=%d", entityId, dbType);
	}

	public static String userDataUrl(String username) {
		// userDataUrl, userInfoUrl and userProfessionUrl share the /user/{username}.do path and
		// differ only in the query: none, productType or profession.
		return String.format("http://www.studyhub.example/user/%s.do", username);
	}

	public static String userInfoUrl(String username, String productType) {
		return String.format("http://www.studyhub.example/user/%s.do?productType=%s", username, productType);
	}

	public static String userActionUrl(String productType, String action) {
		// The product type fills the first path segment and the action the second, e.g. ("p1",
		// "sign") gives /user/p1/sign.do.
		return String.format("http://www.studyhub.example/user/%s/%s.do", productType, action);
	}

	/**
	 * 获取Popup Window提示广告H5页面的数据
	 */
	public static String priceAdUrl(String productType, String username) {
		return String.format("http://www.studyhub.example/xtk/pricead.do?productType=%s&username=%s", productType, username);
	}

	/**
	 * 题目的Web地址，已登录时附带编码后的分享用户名
	 */
	public static String webQuestionUrl(String askId, int courseId, int topicId) {
		String webQuestionFormat = "http://www.studyhub.example/webq/%s/%d.html?questionId=%d";
		String htmlResult;
		// The login check runs on every call, so the same arguments yield a different URL once the
		// user logs in or out.
		if (EverStarApplication.userInfo.hasLogin()) {
			ShareNameEncoder encoder = new ShareNameEncoder();
			// The encoded phone number is appended to the pattern before formatting. With askId
			// "a1", courseId 5 and topicId 9 the base result is /webq/a1/5.html?questionId=9, and
			// a logged-in user adds &ShareUserName= plus the encoded number.
			webQuestionFormat += "&ShareUserName=" + encoder.encode(EverStarApplication.userInfo.getPhoneNum());
			htmlResult = String.format(webQuestionFormat, askId, courseId, topicId);
		} else {
			htmlResult = String.format(webQuestionFormat, askId, courseId, topicId);
		}
		return htmlResult;
	}

	/**
	 * 首页视频和新闻的地址
	 * /qinfomation/:productType.do?
	 * <p>pageNo=:pageNo&username=:username</p>
	 */
	public static String qinfomationUrl(String productType, String username, int pageNo) {
		return String.format("http://www.studyhub.example/qinfomation/%s.do?username=%s&pageNo=%d", productType, username, pageNo);
	}

	public static String noteUserUrl(String username, String phoneId, int dbType, long time) {
		// The long time goes through %s, which prints it in decimal just as %d would.
		return String.format("http://www.studyhub.example/note/user/%s.do?phoneId=%s&dbType=%d&time=%s", username,
				phoneId, dbType, time);
	}

	public static final String userNotesUrl(String username){
		// Plain concatenation, so a null username becomes the text null in the path.
		return "http://www.studyhub.example/note/user/"+username+".do";
	}

	public static final String newsSearchUrl(String productType, String downloadUserId, int pageNo, String channelId, String keyword) {
		// Only the keyword is escaped, with Uri.encode, so "tax law" becomes tax%20law; the other
		// values go in unescaped. MainApiService.searchNews reaches the same endpoint through
		// Retrofit.
		return String.format("http://www.studyhub.example/qinfomation/%s/search.do?downloadUserId=%s&pageNo=%d&channelId=%s&keyword=%s", productType, downloadUserId, pageNo, channelId, Uri.encode(keyword));
	}


	public static String qidUrl(String fromDir, String dirName, String fileName) {
		// fromDir is used twice, as the first folder and as the file-name prefix: qidUrl("a", "b",
		// "c.png") gives /a/b/a_c.png on the qid host.
		return String.format("http://qid.studyhub.example/%s/%s/%s_%s", fromDir, dirName, fromDir, fileName);
	}

	/**
	 * 根据新闻频道id获取新闻
	 */
	public static String channelUrl(String productType, String channelId, String username, int pageNo) {
		return String.format("http://www.studyhub.example/qinfomation/%s/channel/%s.do?username=%s&pageNo=%d", productType, channelId, username, pageNo);
	}

	/**
	 * 题目模式：需要告诉服务器本地的答案对应的模式信息
	 */
	public static String targetAnswersByModeUrl(String username, String chapterId, String productType, TopicMode topicMode) {
		// Arguments are reordered: chapterId is written into the charpterId query after
		// productType. kstype comes from topicMode.getId() through %d, so getId must return an
		// integer type, and a null topicMode throws NullPointerException.
		return String.format("http://www.studyhub.example/webq/targetans.jspx?username=%s&productType=%s&charpterId=%s&kstype=%d", username, productType, chapterId, topicMode.getId());
	}

	/**
	 * 职业区分：根据配置文件中配置的产品编码，区分不同职业ID。例如：SAChief(经济初级)、SALeader(经济中级)
	 */
	public static String userProfessionUrl(String username, String productType) {
		return String.format("http://www.studyhub.example/user/%s.do?profession=%s", username, productType);
	}

	/**
	 * 用于机构对接者的登录
	 *
	 * @param callbackUrl 用于服务端，登陆完成之后，回调回来的地址
	 */
	public static String loginCallbackUrl(String username, String phoneId, String productType, String callbackUrl) {
		String encodedCallbackUrl = null;
		try {
			// URL-encoding keeps the callback's own ?, & and = from splitting the outer query; a
			// callback such as /b?x=1 becomes %2Fb%3Fx%3D1.
			encodedCallbackUrl = URLEncoder.encode(callbackUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run. If it did, encodedCallbackUrl would stay null and the URL would carry the
			// text null.
			e.printStackTrace();
		}
		return String.format("http://www.studyhub.example/xtklogin.jspx?username=%s&phoneid=%s&productType=%s&callbackUrl=%s",
				username, phoneId, productType, encodedCallbackUrl);
	}

	public static String guestChapterNoteUrl(int chapterId, int parentProductId) {
		// parentProductId fills the dbType query; getChapterInfoUrl calls this with its own dbType
		// value.
		return String.format("http://www.studyhub.example/note/charpter/%d.do?phoneId=ESGUEST&username=ESGUEST&dbType=%d", chapterId, parentProductId);
	}

	public static String rankingDatasUrl(String productType) {
		// This, favoriteListUrl and userDatasUrl use the mobile host rather than the www host.
		return String.format("http://mobile.studyhub.example/mobileUser/rankingDatas.do?productType=%s", productType);
	}

	/**
	 * 获取用户头像的地址
	 */
	public static String imagePathUrl(String username) {
		return String.format("http://www.studyhub.example/member/getImgPath.jspx?username=%s", username);
	}

	public static String favoriteListUrl(String username, String meId, String productType) {
		return String.format("http://mobile.studyhub.example/mobileUser/favoriteList.do?username=%s&meId=%s&productType=%s", username, meId, productType);
	}

	public static String unbindUrl(String username, String account) {
		// Only the account is run through ShareNameEncoder, the same encoder webQuestionUrl
		// applies to the phone number; the username goes into the path as is.
		return String.format("http://www.studyhub.example/user/%s/%s/unbind.do", username, new ShareNameEncoder().encode(account));
	}

	public static String shareCountUrl(String productType, String chapterId) {
		// productType fills both the path segment and the productType query, and chapterId is
		// passed as a string.
		return String.format("http://www.studyhub.example/user/%s/sharec.do?chapterId=%s&productType=%s", productType, chapterId, productType);
	}

	/**
	 * 分享地址
	 */
	public static String shareCenterUrl(String productType) {
		// Uses the same /user/{productType}/sharec.do path as shareCountUrl, ending in an empty
		// query for the caller to extend.
		return String.format("http://www.studyhub.example/user/%s/sharec.do?", productType);
	}

	/**
	 * 获取产品价格信息:
	 * /xtk/price.do?productType=:venderPrefix
	 */
	public static String priceUrl(String venderPrefix) {
		return "http://www.studyhub.example/xtk/price.do?productType=" + venderPrefix;
	}

	/**
	 * 获取价格+广告数据的地址，source为空
	 * /xtk/pricesAndAds.do?productType=:venderPrefix&source=
	 */
	public static String pricesAndAdsSourceUrl(String venderPrefix) {
		// The three pricesAndAds builders hit one endpoint: this one sends an empty source, the
		// next adds a username with an empty source, and pricesAndAdsUrl takes source explicitly.
		return String.format("http://www.studyhub.example/xtk/pricesAndAds.do?productType=%s&source=", venderPrefix);
	}

	/**
	 * 获取用包+广告数据的地址
	 * /xtk/pricesAndAds.do?productType=:venderPrefix&username=:username&source=
	 */
	public static String pricesAndAdsByUserUrl(String venderPrefix, String username) {
		return String.format("http://www.studyhub.example/xtk/pricesAndAds.do?productType=%s&username=%s&source=", venderPrefix, username);
	}

	/**
	 * 获取价格+广告数据的地址
	 * /xtk/pricesAndAds.do?productType=:productType&source=:source&username=:username
	 */
	public static String pricesAndAdsUrl(String productType, String source, String username) {
		return String.format("http://www.studyhub.example/xtk/pricesAndAds.do?productType=%s&source=%s&username=%s", productType,
				source, username);
	}

	/**
	 * 获取产品包信息url
	 * username为空时不带用户参数：
	 * /xtk/prices/:venderPrefix.do
	 * /xtk/prices/:venderPrefix.do?username=:username&sdk=cc
	 */
	public static String pricesUrl(String venderPrefix, String username) {
		String pricespackge = "http://www.studyhub.example/xtk/prices/%s.do";
		// TextUtils.isEmpty treats null and "" alike, so either leaves the pattern with one
		// placeholder.
		if (!TextUtils.isEmpty(username)) {
			pricespackge += "?username=%s&sdk=cc";
		}
		// String.format ignores surplus arguments, so username may be passed even when unused:
		// pricesUrl("abc", null) gives /xtk/prices/abc.do, while pricesUrl("abc", "u1") gives
		// /xtk/prices/abc.do?username=u1&sdk=cc.
		return String.format(pricespackge, venderPrefix, username);
	}

	@Deprecated
	public static String versionUrl(String venderPrefix) {
		// Deprecated version endpoint on the software host; versionXmlUrl and resourceZipUrl below
		// build per-product paths on the download host.
		return "http://software.studyhub.example/version/" + venderPrefix;
	}

	public static String versionXmlUrl(String venderPrefix) {
		return String.format("http://Download.studyhub.example/%s/everstarversion.xml", venderPrefix);
	}

	public static String resourceZipUrl(String venderPrefix) {
		return String.format("http://Download.studyhub.example/%s/Resource.zip", venderPrefix);
	}

	@Deprecated
	public static String apkUrl(String venderPrefix) {
		return "http://software.studyhub.example/" + venderPrefix + ".apk";
	}

	/**
	 * 获取产品包信息url
	 * /xtk/:venderPrefix/prices.do?productType=:productType
	 */
	public static String pricesByTypeUrl(String venderPrefix, String productType) {
		return String.format("http://www.studyhub.example/xtk/%s/prices.do?productType=%s", venderPrefix, productType);
	}

	public static String userDatasUrl(String username, String meId, String productType) {
		return String.format("http://mobile.studyhub.example/mobileUser/userDatas.do?username=%s&meId=%s&productType=%s", username, meId, productType);
	}

	/**
	 * 提交报名:
	 * /xtk/prices/:venderPrefix/ok.do?username=:username
	 */
	public static String pricesOkUrl(String venderPrefix, String username) {
		return String.format("http://www.studyhub.example/xtk/prices/%s/ok.do?username=%s", venderPrefix, username);
	}

	/**
	 * 获取用户的试题
	 */
	public static String targetAnswerUrl(String username, int chapterId, String productType) {
		// Uses the same endpoint as targetAnswersByModeUrl, but chapterId is an int and kstype is
		// fixed at 2 instead of coming from a TopicMode.
		return String.format("http://www.studyhub.example/webq/targetans.jspx?username=%s&charpterId=%d&productType=%s&kstype=2", username, chapterId, productType);
	}

	/**
	 * 获取章节信息的地址
	 * /chapter/:chapterId.do?productType=:productType
	 */
	public static String chapterUrl(String productType, String chapterId) {
		// The parameters arrive as productType, chapterId, but the path takes chapterId first:
		// ("p1", "12") gives /chapter/12.do?productType=p1.
		return String.format("http://www.studyhub.example/chapter/%s.do?productType=%s", chapterId, productType);
	}

	/**
	 * 答疑首页的相对路径
	 */
	public static String answerIndexUrl(String productType) {
		// Returns a host-less relative path, so callers must prefix a host before requesting it.
		return answerIndexPath(productType);
	}

	/**
	 * 答疑首页的相对路径
	 */
	public static String answerIndexPath(String productType) {
		return String.format("/answer/index.jspx?productType=%s&open=2", productType);
	}

	/**
	 * 获取资讯新闻的Fragment信息的地址
	 */
	public static String feedUrl(String productType) {
		return String.format("http://www.studyhub.example/qinfomation/feed/%s.do", productType);
	}

	/**
	 * 获取备考新闻的Fragment信息的地址
	 * /qinfomation/:productType/remind.do?username=:username
	 */
	public static String remindUrl(String username, String productType) {
		return String.format("http://www.studyhub.example/qinfomation/%s/remind.do?username=%s", productType, username);
	}

	/**
	 * 获取课程安排的详细地址
	 * example:
	 * /qinfomation/:productType/content/:courseId.do
	 */
	public static String courseContentUrl(String venderPrefix, String courseId) {
		return String.format("http://www.studyhub.example/qinfomation/%s/content/%s.do", venderPrefix, courseId);
	}

	/**
	 * 点赞接口
	 * example:
	 * /note/question/:questionId/praise.do
	 */
	public static String questionPraiseUrl(String questionId) {
		return String.format("http://www.studyhub.example/note/question/%s/praise.do", questionId);
	}

	/**
	 * 获取教材和习题集信息url
	 * example:
	 * /xtk/coursewares.do?productType=:productType
	 */
	public static String coursewaresUrl(String productType) {
		// Passing Locale.getDefault() matches what the locale-less String.format overload used
		// elsewhere does, so the output is the same.
		return String.format(Locale.getDefault(), "http://www.studyhub.example/xtk/coursewares.do?productType=%s", productType);
	}

	public static final String booksIndexUrl(String productType, String bookId) {
		return "http://www.studyhub.example/books/" + productType + "/" + bookId + "/index.html";
	}

	/**
	 * 发布答案
	 * example:
	 * /testpaper/:productType/:paperId.do
	 */
	public static String testPaperSubmitUrl(String productType, String paperId) {
		// testPaperSubmitUrl and testPaperAnswerUrl share one path, the second adding the
		// username; the daily-training getters delegate to them.
		return String.format("http://www.studyhub.example/testpaper/%s/%s.do", productType, paperId);
	}

	/**
	 * 获取答案
	 * example:
	 * /testpaper/:productType/:paperId.do?username=:username
	 */
	public static String testPaperAnswerUrl(String productType, String paperId, String username) {
		return String.format("http://www.studyhub.example/testpaper/%s/%s.do?username=%s", productType, paperId, username);
	}

	/**
	 * 试卷完成
	 * /testpaper/:productType/over.do?username=:username&pageNo=:pageNo
	 */
	public static String testPaperOverUrl(String productType, String username, int pageNo) {
		return String.format("http://www.studyhub.example/testpaper/%s/over.do?username=%s&pageNo=%d", productType, username, pageNo);
	}

	/**
	 * 错题
	 * /testpaper/:productType/wrongs.do?username=:username&count=:count
	 */
	public static String wrongsUrl(String productType, String username, int pageNo) {
		// The pageNo argument fills the count query, not a pageNo one.
		return String.format("http://www.studyhub.example/testpaper/%s/wrongs.do?username=%s&count=%d", productType, username, pageNo);
	}

	/**
	 * 考卷列表
	 * example:
	 * /testpaper/:productType.do?username=:username&pageNo=:pageNo
	 */
	public static String testPaperUrl(String productType, String username, int pageNo) {
		return String.format("http://www.studyhub.example/testpaper/%s.do?username=%s&pageNo=%d", productType, username, pageNo);
	}

	/**
	 * 每日一练当前试卷
	 */
	public static String getCurrentDailyTrainingTestUrl(String productType, String username, int count) {
		return String.format("http://www.studyhub.example/testpaper/%s/current.do?username=%s&count=%d", productType, username, count);
	}

	public static String getDailyTrainingTestUrl(String productType, String paperId, String username) {
		return testPaperAnswerUrl(productType, paperId, username);
	}

	public static String getSubmitDailyTrainingUrl(String productType, String paperId) {
		return testPaperSubmitUrl(productType, paperId);
	}

	/**
	 * 上传分享解锁次数 (POST productType, chapterId)
	 */
	public static String getShareUploadUrl(String username) {
		return String.format("http://www.studyhub.example/user/%s/sharec.do", username);
	}

	public static String getShareHistoryUrl(String username, String productType) {
		return String.format("http://www.studyhub.example/user/%s/shareh.do?productType=%s", username, productType);
	}

	/**
	 * 用户在某章节（专项、每日一练）某模式下的答案
	 */
	public static String getUserAnswerUrl(String username, String zoneId, String productType, TopicMode topicMode) {
		// zoneId is passed as targetAnswersByModeUrl's chapterId, so it ends up in the charpterId
		// query.
		return targetAnswersByModeUrl(username, zoneId, productType, topicMode);
	}

	/**
	 * 章节的题目ID列表（逗号分隔），percent为免费题目的比例
	 */
	public static String getChapterQuestionIdsUrl(String productType, String percent, String chapterId) {
		// percent is taken as a string and inserted as given, so callers choose its formatting.
		return String.format("http://www.studyhub.example/webq/questionIds.do?chapterId=%s&productType=%s&percent=%s", chapterId, productType, percent);
	}

	/**
	 * 章节中题目的统计信息（难度、收藏、错误率、评论）
	 */
	public static String getChapterInfoUrl(int chapterId, int dbType) {
		return guestChapterNoteUrl(chapterId, dbType);
	}

	public static final String deleteWrongOptionUrl = "http://mobile.studyhub.example/mobileUser/deleteMyWrongOption.do";
	public static final String deleteFavoriteOptionUrl = "http://mobile.studyhub.example/mobileUser/deleteMyFavoriteOption.do";
	public static final String submitFavoriteOptionUrl = "http://mobile.studyhub.example/mobileUser/submitMyFavoriteOption.do";
	/**
	 * Only login and register use https; every other URL here is plain http.
	 */
	public static final String loginUrl = "https://mobile.studyhub.example/mobileUser/login.do";
	public static final String registerUrl = "https://mobile.studyhub.example/mobileUser/register.do";
	public static final String submitAdviceUrl = "http://mobile.studyhub.example/mobileUser/submitAdvice.do";

	/**
	 * Built once when ApiUrls is initialized, so productInfo must be set before any call or
	 * non-constant field first touches the class; a later product-type change is not picked up.
	 * Both strings end at phone= for the caller to append the number.
	 */
	public static final String adUrl = "http://www.studyhub.example/getAd.jspx?profession="
			+ EverStarApplication.productInfo.getProductType() + "&phone=";
	public static final String adUrlBackup = "http://www.studyhub.example/getAd.jspx?profession="
			+ EverStarApplication.productInfo.getProductType() + "&phone=";
}
