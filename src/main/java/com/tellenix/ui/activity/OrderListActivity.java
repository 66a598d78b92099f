/*
 * Shows the user's orders by hosting a StuffOrderFragment under a toolbar whose navigation button
 * finishes the screen. Opening and closing play the base activity's enter and exit animations.
 */
package com.tellenix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.fragment.StuffOrderFragment;
import com.sytatia.escode.R;

public class OrderListActivity extends BaseActivity {

    @Bind(R.id.toobar)
    Toolbar mToobar;
    @Bind(R.id.frame_layout)
    FrameLayout mFrameLayout;

    /**
     * The enter animation is played on the calling activity right after startActivity.
     */
    public static void start(BaseActivity activity){
        activity.startActivity(new Intent(activity,OrderListActivity.class));
        activity.playEnterAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        mToobar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_layout, StuffOrderFragment.newInstance(),"StuffOrderFragment")
                .commit();
    }
    @Override
    public void finish() {
        super.finish();
        playExitAnimation();
    }
}
