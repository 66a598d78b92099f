/*
 * Posts the user's favourite-option selection with username, device value and product type. The
 * decoded result is returned as a Boolean, or false on any exception.
 */
package com.tellenix.net.task;

import com.tellenix.base.StringDecoderBase;
import com.tellenix.db.LocalDataManager;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.HttpUtil;
import com.tellenix.util.LogUtils;

import okhttp3.FormBody;

public class SubmitFavoriteTask extends SyncTask{

    String optionInfo;

    public SubmitFavoriteTask(String optionInfo) {
        this.optionInfo=optionInfo;
    }

    @Override
    public Object execute() {
        return submitFavoriteOption();
    }
    public Boolean submitFavoriteOption(){
        Boolean result = false;
        try {
            FormBody.Builder build=new FormBody.Builder();
            build.add("username",EverStarApplication.userInfo.getUsername())
                    .add("optionInfo",optionInfo)
            .add("meId", EverStarApplication.userInfo.getTmDevice())
            .add("productType",EverStarApplication.appProduct.getProductType());
           String response =ContentLoader.getInstance().postForm("http://api.app-host.example/mobileUser/submitMyFavoriteOption.do", build);
            // The local state update, with the fixed arguments 1 and 1, runs only when HttpUtil
            // passes the response to this decoder, just before it returns true.
            result= HttpUtil.decodeResponse(response, new StringDecoderBase<Boolean>() {
                @Override
                public Boolean handleResponse(String response) {
                    LocalDataManager.updateState(EverStarApplication.getInstance(),1,1);
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtils.logException(getClass(),e);
        }

        return result;
    }
}
