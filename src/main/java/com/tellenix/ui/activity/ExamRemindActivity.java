/*
 * Shows exam reminder rows in a list. onCreate sets up the toolbar and an empty view. loadRemind
 * fetches the rows on a worker thread and fills the list on the main thread. fetchRemind returns
 * null for any failure, which shows the empty view, and tapping that view loads again. A
 * successful reply with no list gives an empty list with the empty view hidden.
 */
package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenix.bean.Code;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.sytatia.escode.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Exam reminder (from the news tab's channel marked examRemind): the dates of this year's
 * registration, admission ticket, exam and results, from the server.
 */
public class ExamRemindActivity extends BaseActivity {
    public static final String TAG = "ExamRemindActivity";

    private ListView mLvRemind;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_remind);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLvRemind = (ListView) findViewById(R.id.lv_exam_remind);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRemind();
            }
        });
        loadRemind();
    }

    private void loadRemind() {
        // A GONE view receives no taps, so hiding it during the load keeps a retry tap from
        // starting a second load before this one ends.
        mTvEmpty.setVisibility(View.GONE);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<String> rows = fetchRemind();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // null means the request or the parsing failed. An empty but successful
                        // list still reaches the adapter and simply shows no rows.
                        if (rows == null) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        mLvRemind.setAdapter(new ArrayAdapter<>(ExamRemindActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        });
    }

    private List<String> fetchRemind() {
        try {
            // The address carries the current user's phone number and product type.
            String json = ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst,
                    ApiUrls.remindUrl(EverStarApplication.userInfo.getPhoneNum(), EverStarApplication.appProduct.getProductType()));
            // An empty reply, or one whose code is not success, returns null, as does any
            // exception below.
            if (TextUtils.isEmpty(json) || !Code.isSuccess(json)) {
                return null;
            }
            JSONArray list = new JSONObject(json).optJSONArray("list");
            List<String> rows = new ArrayList<>();
            // A missing list array leaves rows empty instead of failing.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Each row is the name and date separated by four spaces, plus a started mark when
                // status is 1. For example, name A, date D and status 1 give "A    D  (已开始)"; any
                // other status adds nothing.
                rows.add(item.optString("name") + "    " + item.optString("date")
                        + (item.optInt("status") == 1 ? "  (已开始)" : ""));
            }
            return rows;
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }
    }
}
