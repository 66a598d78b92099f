/*
 * Gives every UserInfoListener callback an empty body, so subclasses override only the events they
 * care about; it stays abstract and is not used directly.
 */
package com.tellenix.base;

import com.tellenix.callback.UserInfoListener;
import com.tellenix.global.UserInfo;

public abstract class EmptyUserInfoListener implements UserInfoListener {
    @Override
    public void onClear() {

    }

    @Override
    public void onLogin(UserInfo userInfo) {

    }

    @Override
    public void onLogout(UserInfo userInfo) {

    }

    @Override
    public void onUpdate(UserInfo userInfo) {

    }

    @Override
    public void onDelete(UserInfo userInfo) {

    }

    @Override
    public void onIconChange(UserInfo userInfo) {

    }
}
