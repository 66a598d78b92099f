package com.sytatia.everstar;

import android.content.Context;
import android.widget.EditText;

import com.tellenix.hook.AppInitializer;

import okhttp3.OkHttpClient;

/**
 * Every callback is empty, so initialization, error reports, input binding and client setup all do
 * nothing.
 */
public class NoOpHttpListener implements AppInitializer {
    @Override
    public void init(Context context) {
    }

    @Override
    public void onError(Context context, Exception exception) {
    }

    @Override
    public void bindInputs(EditText gsaInput, EditText checkCodeInput) {
    }

    /**
     * The builder is returned to the caller unchanged.
     */
    @Override
    public void configure(OkHttpClient.Builder builder) {
    }
}
