/*
 * Loads the VIP price packages for the current product on a background thread and lists each one
 * as its name and discounted price. Tapping a row opens OrderActivity with an order for that
 * package. The VIP flag is captured once in onCreate as wasVip and read again on every onResume.
 * When it has turned from false to true while this screen was alive, the screen finishes. The
 * prices list backs the list rows in the same order, so a row position maps straight to a package.
 */
package com.tellenix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellenix.bean.Code;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.enumerate.OrderType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.OrderActivity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.sytatia.escode.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * VIP question bank purchase: the VIP packages from the server; one is bought through OrderActivity.
 * Once the user is VIP (as the server says after the payment) the screen closes.
 */
public class TopicPayActivity extends BaseActivity {
    public static final String TAG = "TopicPayActivity";

    private TextView mTvVipState;
    private ListView mLvPrices;
    /**
     * Changed only on the UI thread inside loadPrices, and kept in the same order as the adapter
     * rows, so the click listener can index it by row position.
     */
    private final List<VideoHomePageBean.PricesBean> prices = new ArrayList<>();
    /**
     * VIP state when the screen was created. onResume finishes only on a change from non-VIP to
     * VIP, so a user who was already VIP can still open and view this screen.
     */
    private boolean wasVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_pay);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvVipState = (TextView) findViewById(R.id.tv_vip_state);
        mLvPrices = (ListView) findViewById(R.id.lv_vip_prices);
        mLvPrices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly into prices because the adapter rows are built from
                // prices in the same order.
                VideoHomePageBean.PricesBean price = prices.get(position);
                // The order carries the package id as text, its name and the value of getPrice,
                // not the discounted amount shown in the row.
                OrderActivity.start(TopicPayActivity.this, new OrderDoorBell(OrderType.Vip,
                        String.valueOf(price.getId()), price.getName(), price.getPrice(), true, false));
            }
        });
        wasVip = EverStarApplication.userInfo.isVip();
        loadPrices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so the label follows a change made while this screen was in
        // the background.
        boolean vip = EverStarApplication.userInfo.isVip();
        mTvVipState.setText(vip ? R.string.topic_pay_is_vip : R.string.topic_pay_not_vip);
        if (vip && !wasVip) {
            // bought here: back to the questions, now open
            finish();
        }
    }

    private void loadPrices() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<VideoHomePageBean.PricesBean> list = fetchPrices();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fetch that finishes after the screen began finishing, or that failed
                        // with null, leaves the current list untouched.
                        if (isFinishing() || list == null) {
                            return;
                        }
                        prices.clear();
                        prices.addAll(list);
                        List<String> rows = new ArrayList<>();
                        for (VideoHomePageBean.PricesBean p : prices) {
                            // The discount is a percentage: price 100 with discount 80 gives 100 *
                            // 80 / 100 = 80 and shows as ￥80.00, formatted with the default
                            // locale's decimal mark.
                            rows.add(String.format(Locale.getDefault(), "%s  ￥%.2f", p.getName(),
                                    p.getPrice() * p.getDiscount() / 100));
                        }
                        mLvPrices.setAdapter(new ArrayAdapter<>(TopicPayActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }
                });
            }
        });
    }

    private List<VideoHomePageBean.PricesBean> fetchPrices() {
        try {
            // The URL is built from the current product's type, so each product gets its own price
            // list; NetFirst is the loader's cache policy for this request.
            String json = ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst,
                    ApiUrls.priceUrl(EverStarApplication.appProduct.getProductType()));
            // An empty body, or one that Code.isSuccess rejects, yields null, which loadPrices
            // treats as nothing to show.
            if (TextUtils.isEmpty(json) || !Code.isSuccess(json)) {
                return null;
            }
            // Only the "list" array is parsed into price beans. If that key is missing,
            // optJSONArray returns null, and the resulting exception is caught below and turned
            // into null.
            return new Gson().fromJson(new JSONObject(json).optJSONArray("list").toString(),
                    new TypeToken<List<VideoHomePageBean.PricesBean>>() {
                    }.getType());
        } catch (Exception e) {
            // Any failure in loading or parsing is logged and reported as null instead of escaping
            // into the background thread.
            LogUtils.logException(TAG, e);
            return null;
        }
    }
}
