/*
 * Answers login questions from the app's UserInfo singleton: the logged-in state, the phone number
 * as the user name, and logout by resetting the stored user info.
 */
package com.tellenix.business;

import android.content.Context;

import com.tellenix.global.UserInfo;

/**
 * 社区 SDK 使用的登录实现：登录状态与账号都取自应用自己的 UserInfo
 */
public class EverStarLoginImpl {

    public boolean isLogined(Context context) {
        return UserInfo.getInstance().hasLogin();
    }

    public String getUserName() {
        return UserInfo.getInstance().getPhoneNum();
    }

    public void logout(Context context) {
        UserInfo.getInstance().resetUserInfo(context);
    }
}
