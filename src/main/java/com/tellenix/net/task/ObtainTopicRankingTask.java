/*
 * Downloads the product-wide rankings of favorited and wrongly answered questions and stores each
 * as a comma-separated id list under its TopicNetRankType. normalizeIds reshapes each server
 * string, and a list is saved only if NumberListRunnable.isNumberList accepts it. An empty body, a
 * null parse result or a code other than 200 ends the run without writing anything. Exceptions are
 * logged under TAG.
 */
package com.tellenix.net.task;

import android.text.TextUtils;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.bean.WrongSetAndCollections;
import com.tellenix.enumerate.TopicNetRankType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.task.NumberListRunnable;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

/**
 * Sync collections and errors ranking
 */
public class ObtainTopicRankingTask extends NumberListRunnable {

    public static final String TAG = "ObtainTopicRankingDataRunnable";

    /**
     * Example: 12#34#@@ becomes 12#34 once the #@@ markers are removed, then 12,34 once each #
     * turns into a comma. In the reverse order it would end up as 12,34,@@. Empty input gives
     * null.
     */
    private String normalizeIds(String str) {
        if (TextUtils.isEmpty(str))
            return null;
        str = str.replace("#@@", "");
        str = str.replace("#", ",");
        return str;
    }

    private void saveWrongSetRank(String data) {
        data = normalizeIds(data);
        // A list that isNumberList rejects is dropped without a log entry.
        if (!isNumberList(data)) return;
        UploadInfoDao.saveRank(EverStarApplication.getInstance(), TopicNetRankType.WrongSetRank, data);
    }

    private void saveCollectRank(String data) {
        data = normalizeIds(data);
        if (!isNumberList(data)) return;
        UploadInfoDao.saveRank(EverStarApplication.getInstance(), TopicNetRankType.CollectRank, data);
    }

    @Override
    public void run() {
        try {
            String topicRankUrl = ApiUrls.rankingDatasUrl(EverStarApplication.appProduct.getProductType());
            String content = ContentLoader.with(EverStarApplication.getInstance())
                    .load(ContentLoader.CachePolicy.NetOnly, topicRankUrl);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            WrongSetAndCollections wrongSetAndCollections = WrongSetAndCollections.fromJson(content);

            if (wrongSetAndCollections == null) return;
            // The code is compared as the string 200, so a missing code also returns here.
            if (!TextUtils.equals(wrongSetAndCollections.getCode(), "200")) return;

            // Favorites and wrong ids are handled independently; either may be empty without
            // affecting the other.
            String collectIds = wrongSetAndCollections.getFavorites();
            if (!TextUtils.isEmpty(collectIds)) {
                saveCollectRank(collectIds);
            }

            String wrongIds = wrongSetAndCollections.getWrongs();
            if (!TextUtils.isEmpty(wrongIds)) {
                saveWrongSetRank(wrongIds);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
    }
}
