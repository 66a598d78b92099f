/*
 * Pulls the user's notes for this product and mirrors them into local storage. The last recorded
 * sync time goes into the request URL. Each item in a code-1 response becomes a MyContentInfo.
 * Items with status 1 are saved as notes, items with status 0 have the note flag for their test id
 * set to false, and other statuses are ignored. Runs as a plain Runnable, and any exception is
 * printed and swallowed.
 */
package com.tellenix.net.task;

import android.content.Context;
import android.util.Log;

import com.tellenix.db.UploadInfoDao;
import com.tellenix.bean.NoteBean;
import com.tellenix.bean.db.MyContentInfo;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

import java.util.List;

public class GetMyNoteTask implements Runnable{
    /**
     * Read when the task is constructed, so a later reassignment of the application's user object
     * does not reach this instance.
     */
    private UserInfo userInfo = EverStarApplication.userInfo;
    private Context context = EverStarApplication.getInstance();


    @Override
    public void run() {
        try {
            long lastSyncTime = UploadInfoDao.getLastSyncTime(EverStarApplication.getInstance());
            String url = ApiUrls.noteUserUrl(userInfo.username, userInfo.getTmDevice(),
                    EverStarApplication.appProduct.getProductServerPort(),lastSyncTime);
            String noteStr = ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst, url);
            NoteBean bean = NoteBean.json2Obj(noteStr);
            LogUtils.log("GetUserInfoFromServer","GetMyNoteTask"+noteStr.toString());
            if (bean!=null){
                // Only code 1 is processed; any other code skips the list but still reaches the
                // raw-response log below.
                if (bean.getCode()==1){
                    List<NoteBean.ListBean> list = bean.getList();
                    // An exception on any item ends the loop through the outer catch, and items
                    // handled before it stay written.
                    for (int i =0;i<list.size();i++){
                        NoteBean.ListBean listBean = list.get(i);
                        MyContentInfo myContent = new MyContentInfo();
                        myContent.setTestid(Integer.valueOf(listBean.getQuestionID()));
                        myContent.setFavoritenum(listBean.getFavorite());
                        myContent.setContent(listBean.getContent());
                        myContent.setTimedate(listBean.getTime());
                        int status = listBean.getStatus();
                        // Status 1 stores the full content; status 0 uses only the test id to
                        // clear the note flag.
                        if (status==1){
                            UploadInfoDao.saveNote(context, myContent);
                        }else if (status==0){
                            UploadInfoDao.updateNoteStatus(context, myContent.getTestid(),false);
                        }
                    }
                }
                Log.e("GetMyNoteTask",noteStr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
