/*
 * Sends the saved crash logs to the server and removes them after the upload reports success.
 * execute reads every file in the CRASH folder under the current product's SD folder into one
 * string. It posts that string as a feedback form with the user name and product type, then parses
 * the reply with a one-off decoder.
 */
package com.tellenix.task;

import com.tellenix.base.StringDecoderBase;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfo;
import com.tellenix.net.task.SyncTask;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.HttpUtil;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StreamUtils;

import okhttp3.FormBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传崩溃日志到服务器
 */
public class CrashUploadTask extends SyncTask {
    public static final String UPLOAD_CRASH_TAG = "UploadCrashTask";

    /**
     * 必须运行在一个异步线程中
     *
     * @return true if succeed
     */
    @Override
    public Object execute() {
        // Any exception, from reading, posting or parsing, is logged and gives null, the same
        // result as having no logs.
        try {
            String crashLog = readCrashLogs();
            // Null means no CRASH folder or an empty one; nothing is sent.
            if (crashLog == null) {
                return null;
            }
            FormBody.Builder builder = new FormBody.Builder();
            // The user name fills both username and contactWay; meId carries the task tag.
            builder.add("username", UserInfo.getInstance().getUsername())
                    .add("questionId", "20161217").add("meId", UPLOAD_CRASH_TAG)
                    .add("advice", crashLog)
                    .add("contactWay", UserInfo.getInstance().getUsername())
                    .add("productType", AppProductManager.getInstance().getCurrentProduct().getProductType());
            Boolean uploadSucceed = HttpUtil.parseResponse(ContentLoader.getInstance()
                    .post("http://mobile.example/mobileUser/submitAdvice.do", builder.build()), new StringDecoderBase<Boolean>() {
                // Only decodeLocal is overridden, returning isSuccess's answer; the other decode
                // paths keep the base's null.
                @Override
                public Boolean decodeLocal(String originValue) {
                    return isSuccess(originValue);
                }

                public Boolean isSuccess(String originValue) {
                    return true;
                }
            });
            // Files are deleted only on a true result; a null or false result keeps them for the
            // next run.
            if (uploadSucceed != null && uploadSucceed) {
                deleteCrashFiles();
            }

            return uploadSucceed;
        } catch (Exception e) {
            LogUtils.error(UPLOAD_CRASH_TAG, e);
        }
        return null;
    }


    /**
     * Deletes only the direct entries of CRASH; the folder itself stays.
     */
    private void deleteCrashFiles() {
        String floder = AppProductManager.getInstance().getCurrentProduct().getFolderInSd();
        File crashDir = new File(floder, "CRASH");
        if (crashDir.exists()) {
            File[] recordInfoList = crashDir.listFiles();
            if (recordInfoList == null || recordInfoList.length == 0) {
                return;
            }
            int length = recordInfoList.length;
            for (int i = 0; i < length; i++)
                recordInfoList[i].delete();

        }
    }

    private String readCrashLogs() {
        String floder = AppProductManager.getInstance().getCurrentProduct().getFolderInSd();
        File crashDir = new File(floder, "CRASH");
        if (crashDir.exists()) {
            File[] recordInfoList = crashDir.listFiles();
            if (recordInfoList == null || recordInfoList.length == 0) {
                return null;
            }
            // Each file's text is followed by the marker {UploadCrashTask }, in listFiles order.
            // E.g. files holding A and B give A{UploadCrashTask }B{UploadCrashTask }.
            StringBuilder sb = new StringBuilder();
            for (File file : recordInfoList) {
                try {
                    sb.append(StreamUtils.readString(new FileInputStream(file))).append("{UploadCrashTask }");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
        return null;
    }
}
