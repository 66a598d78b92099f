/*
 * Logs a user in, or registers one, from the mobile and password fields. onClick checks the input,
 * picks the register or login address from the tapped button, and runs login on a worker thread
 * behind a loading dialog. login returns null on success, after storing the hashed password and
 * the parsed reply in UserInfo; otherwise it returns the text to show. Back on the main thread, a
 * success notifies the UserInfo login observers and closes the screen. A failure only shows the
 * message, so the user can try again.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.Code;
import com.tellenix.global.AppInitializer;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * Login (or registration) with mobile number and password against the user server; on success the
 * account replaces the guest in UserInfo and its listeners hear onLogin.
 */
public class Login2Activity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "Login2Activity";

    private EditText mEtMobile;
    private EditText mEtPassword;
    private LoadingDialog loadingDialog;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, Login2Activity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        AppInitializer.bindInputs(mEtMobile, mEtPassword);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String mobile = mEtMobile.getText().toString().trim();
        final String password = mEtPassword.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(password)) {
            ToastUtils.show(getString(R.string.login_input_empty));
            return;
        }
        // Both buttons share this handler. Only the register button uses the register address; any
        // other click logs in.
        final String url = v.getId() == R.id.btn_register ? ApiUrls.registerUrl : ApiUrls.loginUrl;
        // The dialog is created on the first request and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "请稍候...");
        }
        loadingDialog.show();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final String message = login(url, mobile, password);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Observers are notified on the main thread after login has already
                        // updated UserInfo, so they read the new account.
                        if (message == null) {
                            ToastUtils.show(getString(R.string.login_success));
                            EverStarApplication.userInfo.notifyAllObserverLogin();
                            finish();
                        } else {
                            ToastUtils.show(message);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts the account to the login (or register) address; on success the user becomes the
     * logged-in account. Returns null on success, else the message to show.
     */
    private String login(String url, String mobile, String password) {
        try {
            // The password is sent as its MD5 text, and this same hash is the one stored after a
            // success.
            String md5 = UserInfo.Md5(password);
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("username", mobile)
                    .add("password", md5)
                    .add("phoneId", EverStarApplication.userInfo.getTmDevice())
                    .add("productType", EverStarApplication.appProduct.getProductType());
            String response = ContentLoader.getInstance().post(url, builder);
            // An empty reply gives the generic failure text.
            if (TextUtils.isEmpty(response)) {
                return getString(R.string.login_failed);
            }
            if (!Code.isSuccess(response)) {
                // The server's msg is shown when the reply has one; otherwise the generic failure
                // text is used.
                return new JSONObject(response).optString("msg", getString(R.string.login_failed));
            }
            // The hash is stored and the reply parsed only after a success code, so a failed login
            // leaves the current user unchanged.
            EverStarApplication.userInfo.setPassword(md5);
            UserInfo.parseData(response);
            return null;
        } catch (Exception e) {
            // Any exception, including a malformed reply, is logged and turned into the generic
            // failure text. onClick therefore always gets either a message or null.
            LogUtils.logException(TAG, e);
            return getString(R.string.login_failed);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the screen if the user leaves during a
        // request.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
