/*
 * Implements AppCallbacks with empty bodies. Any exception passed to onError is neither logged nor
 * rethrown.
 */
package com.sytatia.everstar;

import android.content.Context;
import android.widget.EditText;

import com.tellenix.hook.AppCallbacks;

import okhttp3.OkHttpClient;

public class NoOpAppCallback implements AppCallbacks {
    @Override
    public void init(Context context) {
    }

    @Override
    public void onError(Context context, Exception exception) {
    }

    @Override
    public void bindInputs(EditText mobileView, EditText passwordView) {
    }

    /**
     * Adds nothing, so the caller's OkHttpClient.Builder keeps only the settings it already had.
     */
    @Override
    public void configure(OkHttpClient.Builder builder) {
    }
}
