/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.ui.activities.FeedDetailActivity (not
 * served by any registry): the page of one community feed. It shows the id of the feed it was
 * started with (extra "feed_id").
 */
package com.umeng.comm.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView feedView = new TextView(this);
        feedView.setText(getIntent().getStringExtra("feed_id"));
        setContentView(feedView);
    }
}
