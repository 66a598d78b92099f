/*
 * Fetches the signed-in user's own favorite and wrong-question id lists for this product and
 * passes each to UploadInfoDao as a string array. Each list must pass two checks before it is
 * saved: isNumberList must accept the raw string, and splitNumbers must return at least one entry.
 * Unlike the ranking task, the strings are not reshaped first, so they must already be in the form
 * isNumberList accepts.
 */
package com.tellenix.net.task;

import android.text.TextUtils;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.bean.WrongSetAndCollections;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.task.NumberListRunnable;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

public class ObtainWrongSetAndCollectionsTask extends NumberListRunnable {

    public static final String TAG = "ObtainWrongSetAndCollectionesRunnable";

    private void syncWrongIds(String ids) {
        if (!isNumberList(ids))
            return;
        String[] wrongList = splitNumbers(ids);
        // Keeps the DAO from receiving a null or empty array even after the string check has
        // passed.
        if (wrongList == null || wrongList.length == 0)
            return;
        UploadInfoDao.saveWrongIds(EverStarApplication.getInstance(), wrongList);
    }

    private void syncFavoriteIds(String ids) {
        if (!isNumberList(ids))
            return;
        String[] collectList = splitNumbers(ids);
        if (collectList == null || collectList.length == 0)
            return;
        UploadInfoDao.saveFavoriteIds(EverStarApplication.getInstance(), collectList);
    }

    @Override
    public void run() {
        try {
            // Read once, so the user name and device id come from the same UserInfo object.
            UserInfo userInfo = EverStarApplication.userInfo;
            String userDataUrl = ApiUrls.userDatasUrl(userInfo.getUsername(), userInfo.getTmDevice(),
                    EverStarApplication.appProduct.getProductType());
            String content = ContentLoader.with(EverStarApplication.getInstance()).load(ContentLoader.CachePolicy.NetOnly,
                    userDataUrl);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            WrongSetAndCollections wrongSetAndCollections = WrongSetAndCollections.fromJson(content);

            if (wrongSetAndCollections == null)
                return;
            // TextUtils.equals treats a null code as unequal, so a missing code also ends the sync
            // with nothing written.
            if (!TextUtils.equals(wrongSetAndCollections.getCode(), "200"))
                return;

            // Favorites are saved before wrong ids; an exception while saving favorites skips the
            // wrong ids through the catch.
            String collectIds = wrongSetAndCollections.getFavorites();
            if (!TextUtils.isEmpty(collectIds)) {
                syncFavoriteIds(collectIds);
            }

            String wrongIds = wrongSetAndCollections.getWrongs();
            if (!TextUtils.isEmpty(wrongIds)) {
                syncWrongIds(wrongIds);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, e);
        }
    }
}
