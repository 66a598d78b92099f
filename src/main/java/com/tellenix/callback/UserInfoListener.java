/*
 * Receives account events: clear, login, logout, update, deletion and icon change, each except
 * clear carrying the affected UserInfo.
 */
package com.tellenix.callback;

import com.tellenix.global.UserInfo;

/**
 * 用户信息的监听器
 */
public interface UserInfoListener {

        void onClear();

        void onLogin(UserInfo userInfo);

        void onLogout(UserInfo userInfo);

        void onUpdate(UserInfo userInfo);

        void onDelete(UserInfo userInfo);

        void onIconChange(UserInfo userInfo);
    }
