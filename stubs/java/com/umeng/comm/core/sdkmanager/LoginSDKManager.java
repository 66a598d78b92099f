/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.sdkmanager.LoginSDKManager (not
 * served by any registry): holds the app's sign-in implementation the community uses.
 */
package com.umeng.comm.core.sdkmanager;

public class LoginSDKManager {

    private static final LoginSDKManager INSTANCE = new LoginSDKManager();
    private Object current;

    public static LoginSDKManager getInstance() {
        return INSTANCE;
    }

    public void addAndUse(Object impl) {
        current = impl;
    }
}
