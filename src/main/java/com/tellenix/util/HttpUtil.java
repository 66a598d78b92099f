/*
 * Passes a server response string to a Decoder's decodeLocal and returns the result. Null or empty
 * input gives null without calling the decoder, and the other two methods are aliases.
 */
package com.tellenix.util;

import android.text.TextUtils;

import com.tellenix.callback.Decoder;

/**
 * 把服务器返回的字符串交给 Decoder 解析；空响应得到 null
 */
public class HttpUtil {
    private HttpUtil() {
    }

    public static <D> D decodeResponse(String response, Decoder<D> decoder) {
        if (TextUtils.isEmpty(response)) return null;
        return decoder.decodeLocal(response);
    }

    public static <D> D parseResponse(String response, Decoder<D> decoder) {
        return decodeResponse(response, decoder);
    }

    public static <D> D requestDecoded(String response, Decoder<D> decoder) {
        return decodeResponse(response, decoder);
    }
}
