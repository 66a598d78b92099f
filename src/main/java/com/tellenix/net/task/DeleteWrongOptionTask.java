/*
 * Posts a request to delete an option of a wrong-answer record, using the same form fields as the
 * favorite variant: user name, option text, device id and product type. A decoded response records
 * a sync action and yields true. The Boolean goes back to the caller through execute.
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
 * 删除错题的选项
 */
public class DeleteWrongOptionTask extends SyncTask {

    /**
     * Stays null unless the one-argument constructor supplies it.
     */
    String optionInfo = null;

    public DeleteWrongOptionTask() {
        super();
    }

    public DeleteWrongOptionTask(String optionInfo) {
        super();
        this.optionInfo = optionInfo;
    }

    @Override
    public Object execute() {
        return deleteWrongOption();
    }

    public Boolean deleteWrongOption() {
        // Defaults to false; the catch block logs and keeps this value, so callers never see an
        // exception.
        Boolean b = false;
        try {
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("username", EverStarApplication.userInfo.getUsername())
                    .add("optionInfo", optionInfo)
                    .add("meId", EverStarApplication.userInfo.getTmDevice())
                    .add("productType", EverStarApplication.appProduct.getProductType());

            String str = ContentLoader.getInstance().loadPost("http://mobile.learning-app.example/mobileUser/deleteMyWrongOption.do", formBody);
            b = HttpUtil.requestDecoded(str, new StringDecoderBase<Boolean>() {

                @Override
                public Boolean decodeLocal(String data) {
                    return parseResponse(data);
                }

                public Boolean parseResponse(String data) {
                    // The first argument here is 3, where the favorite-option task passes 1; the
                    // second is 2 in both.
                    UploadInfoDao.recordSyncAction(EverStarApplication.getInstance(), 3, 2);
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }
        return b;
    }
}
