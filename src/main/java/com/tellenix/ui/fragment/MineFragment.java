/*
 * Builds the personal page: it binds the avatar view to the host activity, wires each row to its
 * screen or action, and shows the account name and logout row from the global user info.
 * showAccount runs when the view is created, on every resume and after logout, so the header
 * follows login changes made on other screens. Activity results are forwarded to the avatar, and
 * the avatar's user-info listener is removed when the view is destroyed.
 */
package com.tellenix.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellenix.global.EverStarApplication;
import com.tellenix.task.ResetResourceTask;
import com.tellenix.ui.activity.AboutActivity;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.MyTopicRecordActivity;
import com.tellenix.ui.activity.OrderListActivity;
import com.tellenix.ui.activity.SoftFeedbackActivity;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.widget.UserIcon;
import com.sytatia.escode.R;

/**
 * 我的 tab: the avatar (UserIcon: login or change it), the user's name, records, repairing the
 * question bank and exit.
 */
public class MineFragment extends BaseFragment {

    private UserIcon mUserIcon;
    /**
     * Kept for showAccount, which looks its views up in it.
     */
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        mUserIcon = (UserIcon) rootView.findViewById(R.id.iv_user_icon);
        // The avatar is bound to the host activity before the page is shown.
        mUserIcon.bindActivity(getActivity());
        mRootView = rootView;
        // This first fill happens before onResume runs.
        showAccount();
        rootView.findViewById(R.id.tv_topic_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTopicRecordActivity.start(getActivity());
            }
        });
        rootView.findViewById(R.id.tv_reset_resource).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the question bank again and reinstalls it.
                new ResetResourceTask(getActivity()).startDownload();
            }
        });
        rootView.findViewById(R.id.tv_my_orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders need a login, so a guest is sent to the login screen instead.
                if (EverStarApplication.userInfo.hasLogin()) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class));
                } else {
                    Login2Activity.start(getActivity());
                }
            }
        });
        rootView.findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftFeedbackActivity.start(getActivity());
            }
        });
        rootView.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
        rootView.findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back to the guest account
                EverStarApplication.userInfo.resetUserInfo();
                // Redrawn at once, so the name falls back and the logout row hides.
                showAccount();
            }
        });
        rootView.findViewById(R.id.tv_exit_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EverStarApplication.getInstance().exitApp();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes after returning from another screen, for example after logging in.
        showAccount();
    }

    /**
     * The account's name (or number), and logout only for a logged-in user.
     */
    private void showAccount() {
        String name = EverStarApplication.userInfo.getNickName();
        ((TextView) mRootView.findViewById(R.id.tv_user_name)).setText(TextUtils.isEmpty(name) ? EverStarApplication.userInfo.getPhoneNum() : name);
        // Logout is only shown to a logged-in user.
        mRootView.findViewById(R.id.tv_logout).setVisibility(EverStarApplication.userInfo.hasLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens that the avatar starts arrive at this fragment, so they are passed on
        // for UserIcon to handle.
        mUserIcon.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops user-info updates from reaching a view that is being destroyed.
        mUserIcon.unregisterUserInfoListener();
    }
}
