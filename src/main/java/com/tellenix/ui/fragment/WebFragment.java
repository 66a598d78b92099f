/*
 * Shows a full-screen page from BaseBrowserFragment, with an optional buy button laid over its
 * bottom edge. The button opens OrderActivity with the order carried by the door bell from the
 * arguments. goBack steps back through the page history and closes the activity only when there is
 * no history left.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.mvp.presenter.activity.OrderActivity;

/**
 * 全屏的网页 (如电子书)，底部是购买按钮，打开门铃所带订单的下单页。返回键先在网页中后退。
 */
public class WebFragment extends BaseBrowserFragment {

    private static final String ARG_DOOR_BELL = "doorBell";

    private Browser2DoorBell doorBell;

    public static WebFragment newInstance(String url, boolean showProgress, Browser2DoorBell doorBell) {
        WebFragment fragment = new WebFragment();
        Bundle args = createArgs(url, showProgress);
        // Stored as a Serializable next to the base's url and progress arguments, and read back in
        // onCreateView.
        args.putSerializable(ARG_DOOR_BELL, doorBell);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view must be a FrameLayout so the button can be laid over the bottom of the
        // page.
        FrameLayout root = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        doorBell = (Browser2DoorBell) getArguments().getSerializable(ARG_DOOR_BELL);
        // With no door bell, or one without an order, the page gets no buy button.
        if (doorBell != null && doorBell.getOrderDoorBell() != null) {
            Button buy = new Button(inflater.getContext());
            buy.setText("购买");
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderActivity.start(getActivity(), doorBell.getOrderDoorBell());
                }
            });
            root.addView(buy, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        return root;
    }

    /**
     * 网页能后退时后退，否则关闭页面
     */
    public void goBack() {
        // webView is the base class's field; with no view or no history, the activity is finished
        // instead.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
