/*
 * Encodes a user name as UTF-8 bytes, then as URL-safe Base64 with no line breaks and no padding,
 * for share links; a null name gives an empty string.
 */
package com.tellenix.util.tools;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 分享链接里的用户名编码 (URL 安全的 Base64)
 */
public class ShareNameEncoder {

    public String encode(String name) {
        if (name == null) return "";
        return Base64.encodeToString(name.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
