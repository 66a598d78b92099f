/*
 * Shows one news channel. start() puts the channel id and title into the Intent. onCreate builds
 * the layout in code, a toolbar above a frame that fills the rest of the screen, and then hosts a
 * NewsListFragment for that channel inside the frame. The toolbar's back arrow only finishes the
 * screen.
 */
package com.tellenix.mvp.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tellenix.mvp.presenter.news.NewsListFragment;
import com.tellenix.ui.activity.base.BaseActivity;
import com.sytatia.escode.R;

/**
 * 一个新闻频道的列表页：标题栏下是 NewsListFragment (下拉查看最新，上拉加载下一页)
 */
public class NewsListActivity extends BaseActivity {

    /**
     * start() and onCreate share these extra keys. If they differ, getStringExtra returns null and
     * the fragment gets no channel id.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TITLE = "title";

    public static void start(Activity activity, String channelId, String title) {
        Intent intent = new Intent(activity, NewsListActivity.class);
        intent.putExtra(EXTRA_ID, channelId);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        // The ids are set in code so the views can be found by id. The frame's id is the container
        // that the fragment transaction adds to.
        toolbar.setId(R.id.toolbar);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.frame_layout);
        // A height of 0 with weight 1 makes the frame take all the vertical space left below the
        // wrap-content toolbar.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        toolbar.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After a recreation, the fragment manager restores the fragment that is already in the
        // frame. Adding it only on a fresh start keeps a second list from being stacked on the
        // first.
        if (savedInstanceState == null) {
            NewsListFragment fragment = NewsListFragment.newInstance(getIntent().getStringExtra(EXTRA_ID));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, fragment, NewsListFragment.class.getSimpleName())
                    .commit();
        }
    }
}
