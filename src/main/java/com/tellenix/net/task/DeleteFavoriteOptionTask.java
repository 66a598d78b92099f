/*
 * Sends a request to delete an option of a favorite question, posting the user name, device id,
 * product type and the given option text as form fields. When the response is decoded, it records
 * a sync action through UploadInfoDao and reports true. Any failure leaves the Boolean result
 * false.
 */
package com.tellenix.net.task;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.base.StringDecoderBase;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.HttpUtil;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

import okhttp3.FormBody;

/**
 * 删除收藏题目的选项
 */
public class DeleteFavoriteOptionTask extends SyncTask {

    /**
     * Stays null when the no-argument constructor is used.
     */
    String optionInfo = null;

    public DeleteFavoriteOptionTask() {
        super();
    }

    public DeleteFavoriteOptionTask(String optionInfo) {
        super();
        this.optionInfo = optionInfo;
    }

    @Override
    public Object execute() {
        return deleteFavoriteOption();
    }

    public Boolean deleteFavoriteOption() {
        // Starts false so that an exception while building the form, posting or decoding is logged
        // and the method still returns false.
        Boolean b = false;
        try {
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("username", EverStarApplication.userInfo.getUsername())
                    .add("optionInfo", optionInfo)
                    .add("meId", EverStarApplication.userInfo.getTmDevice())
                    .add("productType", EverStarApplication.appProduct.getProductType());

            String str = ContentLoader.getInstance().loadPost("http://mobile.learning-app.example/mobileUser/deleteMyFavoriteOption.do", formBody);
            b = HttpUtil.requestDecoded(str, new StringDecoderBase<Boolean>() {

                @Override
                public Boolean decodeLocal(String data) {
                    return parseResponse(data);
                }

                public Boolean parseResponse(String data) {
                    // The two numbers are passed through as they are; this task passes 1 where the
                    // wrong-option task passes 3.
                    UploadInfoDao.recordSyncAction(EverStarApplication.getInstance(), 1, 2);
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
        return b;
    }

}
