/*
 * Uploads the locally recorded video logs for the logged-in user as a form post and clears them on
 * success. execute returns a Boolean: false for guests, failures and exceptions, and true when
 * there is nothing to send or the server accepts the upload.
 */
package com.tellenix.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.db.recorder.UserVideoInfoRecorder;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.service.EverStarService;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

import okhttp3.FormBody;

public class LogUploadTask extends SyncTask {

    Context context;

    public LogUploadTask(Context context){
        this.context=context;
    }

    @Override
    public Object execute() {
        return uploadLog();
    }

    /**
     * Reading the static userInfo throws while it is still null; the exception is caught and false
     * is returned.
     */
    public Boolean uploadLog(){
        try {
            if(!EverStarApplication.userInfo.hasLogin()){
                return false;
            }
            String logRecord= UserVideoInfoRecorder.readLogs(context);
            if(TextUtils.isEmpty(logRecord)){
                return true;
            }else{
                FormBody.Builder builder=new FormBody.Builder()
                        .add("productType",EverStarApplication.appProduct.getProductType())
                        .add("username", EverStarApplication.userInfo.getPhoneNum())
                        .add("logBeans",logRecord);
                String response= ContentLoader.getInstance().postForm(ApiUrls.logUrl, builder);
                LogUtils.info("uploadEsLog",logRecord);
                // Logs are cleared and records reset only after a successful response, so a failed
                // post keeps them for the next attempt.
                if(Code.isSuccess(response)){
                    UserVideoInfoRecorder.clearLogs(context);
                    UserVideoInfoRecorder.resetRecords(context);
                    LogUtils.debug(EverStarService.class,"upload EverStarLog sucess");
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
