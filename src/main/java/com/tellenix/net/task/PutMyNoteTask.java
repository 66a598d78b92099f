/*
 * Uploads a batch of local note records as one JSON form field, together with the device id and
 * the product's server port. On a success code it marks the same records as uploaded, using the
 * time returned by the server, and records a sync action. uploadList is read twice: once to build
 * the JSON and once to collect the ids that are marked. Exceptions are printed and swallowed.
 */
package com.tellenix.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.bean.Code;
import com.tellenix.bean.db.UploadUserInfo;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.tools.UserDataSyncUtil;

import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class PutMyNoteTask implements Runnable {
    /**
     * Application context taken at construction and used for every DAO call.
     */
    private Context context = EverStarApplication.getInstance();
    private List<UploadUserInfo> uploadList;

    public PutMyNoteTask(List<UploadUserInfo> uploadList) {
        this.uploadList = uploadList;
    }

    @Override
    public void run() {
        try {
            String userUploadJson = UserDataSyncUtil.buildUploadJson(uploadList);
            FormBody body = new FormBody.Builder()
                    .add("phoneId", EverStarApplication.userInfo.getTmDevice())
                    .add("dbType", String.valueOf(EverStarApplication.appProduct.getProductServerPort()))
                    .add("notes", userUploadJson)
                    .build();
            String upUrl = ApiUrls.userNotesUrl(EverStarApplication.userInfo.getUsername());
            String response = ContentLoader.getInstance().loadPost(ContentLoader.CachePolicy.NetOnly, upUrl, body);
            if(!TextUtils.isEmpty(response)){
                boolean success = Code.isSuccess(response);
                // Parsed even when the code is not a success, so a body that is not JSON throws
                // here and is caught below.
                JSONObject object = new JSONObject(response);
                if (success) {
                    String testId = "";
                    // Example: test ids 5, 9 and 12 give 5,9,12, with a comma only between
                    // entries.
                    for (int i = 0; i < uploadList.size(); i++ ){
                        testId += uploadList.get(i).getTestid();
                        if(i!=uploadList.size()-1){
                            testId += ",";
                        }
                    }
                    // The time is read as a string and converted to a long; a missing or
                    // non-numeric value throws before any record is marked.
                    String time = object.getString("time");
                    UploadInfoDao.markNotesUploaded(context,testId, Long.valueOf(time));
                    UploadInfoDao.recordSyncAction(context, 2, 1);
                    LogUtils.log("PutMyNoteTask","PutMyNoteTask :"+userUploadJson+":"+response.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
