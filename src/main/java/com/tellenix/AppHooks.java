/*
 * A single process-wide instance holds two hooks that the app layer plugs in: a share action and a
 * login check. Both stay null until their setters run, so getters can return null and callers must
 * check.
 */
package com.tellenix;

import android.app.Activity;

/**
 * 应用层交给公共界面 (对话框等) 的钩子：分享动作与登录状态
 */
public class AppHooks {
    /**
     * Created when the class loads, and the private constructor allows no other instance.
     */
    private static final AppHooks instance = new AppHooks();
    private ShareAction shareAction;
    private LoginInterface loginInterface;

    private AppHooks() {
    }

    public static AppHooks getInstance() {
        return instance;
    }

    public void setDialogShareAction(ShareAction shareAction) {
        this.shareAction = shareAction;
    }

    public ShareAction getDialogShareAction() {
        return shareAction;
    }

    public void setALoginInterfaceListener(LoginInterface loginInterface) {
        this.loginInterface = loginInterface;
    }

    public LoginInterface getLoginInterface() {
        return loginInterface;
    }

    public interface ShareAction {
        void share(Activity activity);
    }

    public interface LoginInterface {
        boolean hasLogin();
    }
}
