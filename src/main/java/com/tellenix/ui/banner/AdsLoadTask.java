/*
 * Fetches the banner ads on a background thread, trying the main ad URL first and the backup URL
 * only when the first yields nothing. It hands the result, which may be null, to the Banner on the
 * UI thread.
 */
package com.tellenix.ui.banner;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tellenix.bean.AdsBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

/**
 * 取轮播广告 {@link AdsBean} 交给 {@link Banner}：先 {@link ApiUrls#adUrl}，失败时 {@link ApiUrls#adUrlBackup}
 */
public class AdsLoadTask extends AsyncTask<Void, Void, AdsBean> {

    public static final String TAG = "AdsLoadTask";

    private final Banner banner;

    public AdsLoadTask(Banner banner) {
        this.banner = banner;
    }

    @Override
    protected AdsBean doInBackground(Void... params) {
        AdsBean ads = load(ApiUrls.adUrl);
        // The backup is requested only when the first load returned null, which covers an empty
        // response and a JSON parse failure alike.
        return ads != null ? ads : load(ApiUrls.adUrlBackup);
    }

    private AdsBean load(String url) {
        // The user's phone number is appended directly to the URL string, so each URL constant
        // must end where that number belongs.
        String json = ContentLoader.getInstance()
                .load(ContentLoader.CachePolicy.NetFirst, url + EverStarApplication.userInfo.getPhoneNum());
        if (!TextUtils.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, AdsBean.class);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(AdsBean ads) {
        // Runs on the UI thread; ads is null when both URLs failed, and Banner.setData receives
        // that null as is.
        banner.setData(ads);
    }
}
