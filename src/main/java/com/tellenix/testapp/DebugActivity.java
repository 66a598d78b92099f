/*
 * Shows the debug layout, logs the current time in milliseconds under the tag "TAG" each time the
 * show button is tapped, and turns the tips image by 45 degrees when the screen is created.
 */
package com.tellenix.testapp;

import android.os.Bundle;
import android.view.View;

import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.view.SlideImageView;
import com.tellenix.util.LogUtils;
import com.sytatia.escode.R;

/**
 * 用于测试的Activity
 *
 */
public class DebugActivity extends BaseActivity {

    public static final String DEMO_VIDEO_URL = "http://cm14.ccm1.play.bokecc.com/flvs/ca/QxhEB/uJAJ8Tkdjq-20.mp4?t=1479803215&key=KEY_PLACEHOLDER&version=android_2.5.0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.activity_debug);
        findViewById(R.id.btn_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log("TAG",System.currentTimeMillis());
            }
        });
        // This cast assumes iv_tips in activity_debug is a SlideImageView; any other view type
        // throws ClassCastException here.
        SlideImageView view = (SlideImageView) findViewById(R.id.iv_tips);
        view.setRotation(45f);
    }

    private void setupListeners() {

    }

    public void setDebugMode(boolean isOpen) {
    }

    private void initViews() {

    }

}
