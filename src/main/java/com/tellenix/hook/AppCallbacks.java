/*
 * Process-wide hooks: startup with a Context, error reports, binding the login input fields, and
 * adjusting the OkHttpClient builder.
 */
package com.tellenix.hook;

import android.content.Context;
import android.widget.EditText;

import okhttp3.OkHttpClient;

public interface AppCallbacks {
    void init(Context context);

    /**
     * 当出现异常时调用
     */
    void onError(Context context, Exception e);

    /**
     * @param mobileView   手机号码
     * @param passwordView 密码
     */
    void bindInputs(EditText mobileView, EditText passwordView);

    /**
     * 配置OkHttpClient
     */
    void configure(OkHttpClient.Builder builder);
}
