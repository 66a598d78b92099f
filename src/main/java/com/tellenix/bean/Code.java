/*
 * Only static helpers, behind a private constructor. Each check parses the reply again from the
 * start.
 */
package com.tellenix.bean;

import android.text.TextUtils;

import com.sytatia.escode.R;

import org.json.JSONObject;

/**
 * 服务器返回码：JSON 里的 "code"，1 (www.* 接口) 或 "200" (mobileUser 接口) 表示成功
 */
public class Code {
    public static final String SUCCESS = "1";
    public static final String SUCCESS_200 = "200";

    private Code() {
    }

    public static String getCode(String response) {
        // Null or empty input, text that is not a JSON object, or a reply without "code" all give
        // null, which isSuccess treats as failure.
        if (TextUtils.isEmpty(response)) return null;
        try {
            // optString turns a numeric 1 or 200 into "1" or "200", so codes sent as numbers and
            // as strings both match.
            return new JSONObject(response).optString("code", null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccess(String response) {
        String code = getCode(response);
        return TextUtils.equals(SUCCESS, code) || TextUtils.equals(SUCCESS_200, code);
    }

    /**
     * 每日一练提交结果 -> 提示文字的资源 id
     */
    public static int convertCode4DailryTraning(String response) {
        return isSuccess(response) ? R.string.dt_code1_success : R.string.dt_nocode;
    }
}
