/*
 * Reports the signed-in user's device details and push channel id to the server, keeps the
 * progress in a persisted integer preference and returns one of the STATUS constants. A user who
 * is not logged in returns at once, and a stored registered state returns without a request.
 * Otherwise the form is posted, and a non-empty response updates the stored state.
 */
package com.tellenix.net.task;

import android.os.Build;
import android.text.TextUtils;

import com.tellenix.bean.Code;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.AccountUtil;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.config.PreferenceKeys;

import okhttp3.FormBody;

/**
 * 向服务器上报设备信息和推送渠道
 */
public class PushRegisterTask extends SyncTask {

    /**
     * This value is only returned and never stored; the preference holds only 0, 1 or 2.
     */
    public static final int STATUS_NOT_LOGGED_IN = -1;
    public static final int STATUS_NOT_SENT = 0; // user data not sent yet, or its sending failed
    public static final int STATUS_NO_CHANNEL = 1;// wait to send user data
    public static final int STATUS_REGISTERED = 2;

    @Override
    public Object execute() {
        return registerPush();
    }

    public Integer registerPush() {
        try {
            if (!EverStarApplication.userInfo.hasLogin()) {
                return STATUS_NOT_LOGGED_IN;
            }

            int userDataState = PrefsUtil.getInt(PreferenceKeys.HAS_SEND_USER_INFO_TO_SERVICE, 0);
            if (userDataState == STATUS_REGISTERED) {
                return STATUS_REGISTERED;
            }
            String channelId = PrefsUtil.getString("PushChannelId", "");
            // After an attempt that stored state 1, nothing is posted again until a channel id has
            // been saved. State 0 always posts, even with an empty channel.
            if (userDataState == STATUS_NO_CHANNEL && TextUtils.isEmpty(channelId)) {
                return STATUS_NO_CHANNEL;
            }

            String url = ApiUrls.userDataUrl(EverStarApplication.userInfo.getPhoneNum());
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("username", EverStarApplication.userInfo.getPhoneNum()).add("productType",
                    EverStarApplication.appProduct.getProductType()).add("brand", Build.BRAND).add("model",
                    Build.MODEL).add("os", "Android").add("osVersion",
                    android.os.Build.VERSION.RELEASE).add("productVersion", AccountUtil.getVersionName()).add(
                            "channel", channelId);

            String response = ContentLoader.getInstance().loadPost(url, formBody);

            if (!TextUtils.isEmpty(response)) {
                boolean success = Code.isSuccess(response);
                // After a non-empty response, success stores 2. A failure stores 1 when the
                // channel was empty and 0 otherwise. An empty response or an exception leaves the
                // stored state as it was.
                PrefsUtil.put(PreferenceKeys.HAS_SEND_USER_INFO_TO_SERVICE, 
                        success ? STATUS_REGISTERED
                                : (TextUtils.isEmpty(channelId) 
                                        ? STATUS_NO_CHANNEL : STATUS_NOT_SENT));
                if (success) {
                    return STATUS_REGISTERED;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on an empty response, a failed response or an exception, so callers cannot tell
        // these apart.
        return STATUS_NOT_SENT;
    }

}
