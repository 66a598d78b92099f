/*
 * Fetches the current user's material orders when the view is created and shows each one as a
 * plain text row in a ListView. When there are no rows, an empty label is shown instead.
 * loadOrders sends the app product type and the user's phone number to the main service and
 * handles the answer on the main thread. It passes showOrders either the order list or, on any
 * error, null. The subscription is kept so onDestroyView can cancel a request that has not
 * answered yet.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellenix.bean.StuffOrderBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiServices;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The user's material orders (books and the paper courseware) from the server.
 */
public class StuffOrderFragment extends BaseFragment {
    public static final String TAG = "StuffOrderFragment";

    private ListView mLvOrders;
    private TextView mTvEmpty;
    private Subscription subscription;

    public static StuffOrderFragment newInstance() {
        return new StuffOrderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stuff_order, container, false);
        mLvOrders = (ListView) root.findViewById(R.id.lv_stuff_orders);
        mTvEmpty = (TextView) root.findViewById(R.id.tv_empty);
        loadOrders();
        return root;
    }

    private void loadOrders() {
        // Reads EverStarApplication.appProduct and userInfo when the call is built, so both must
        // be set before this view is created.
        subscription = ApiServices.mainService()
                .getStuffOrders(EverStarApplication.appProduct.getProductType(), EverStarApplication.userInfo.getPhoneNum())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StuffOrderBean>() {
                    @Override
                    public void call(StuffOrderBean stuffOrderBean) {
                        showOrders(stuffOrderBean.getList());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.logException(TAG, throwable);
                        // A failed request is shown the same way as an empty result: no rows and
                        // the empty label visible.
                        showOrders(null);
                    }
                });
    }

    private void showOrders(List<StuffOrderBean.ListBean> orders) {
        // An answer that arrives after the fragment has left its activity has no context for the
        // adapter, so it is dropped.
        if (getActivity() == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        if (!ListUtils.isEmpty(orders)) {
            for (StuffOrderBean.ListBean order : orders) {
                // Builds one two-line row per order. For example, product "Book", id "A1", total
                // 12.5 and status 1 give "Book\n订单号：A1  ￥12.50  已支付". Any status other than 1
                // shows 未支付. The default locale decides the decimal separator.
                rows.add(String.format(Locale.getDefault(), "%s\n订单号：%s  ￥%.2f  %s", order.getProductName(),
                        order.getOrderId(), order.getTotal(), order.getStatus() == 1 ? "已支付" : "未支付"));
            }
        }
        mLvOrders.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        // A null or empty order list leaves rows empty, so the empty label shows over an empty
        // list.
        mTvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
