/*
 * Full-screen settings popup, inflated from a layout, whose rows and two switches are bound by
 * Butter Knife. Switch changes reach onCheckedChanged, which reports fullscreen or night mode to
 * the listener and dismisses. Rows 1 and 2 toggle the switches and so take the same path, rows 3
 * and 4 report their own click and dismiss, and the transparent area just dismisses. showWithState
 * sets the switch states with their change listeners detached, so setting up the initial state
 * sends no callback. A touch listener on the root dismisses the popup on ACTION_UP above the
 * root's top.
 */
package com.tellenix.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sytatia.escode.R;

/**
 * 设置弹窗：全屏、夜间模式开关及其他条目
 */
public class TopicSettingPopupWindow extends PopupWindow implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    View popupView;
    @Bind(R.id.ll_line1)
    LinearLayout mLlLine1;
    @Bind(R.id.switch_fullscreen)
    SwitchCompat mSwitchFullscreen;
    @Bind(R.id.switch_night_mode)
    SwitchCompat mSwitchNightMode;
    @Bind(R.id.ll_line2)
    LinearLayout mLlLine2;
    @Bind(R.id.ll_line3)
    LinearLayout mLlLine3;
    @Bind(R.id.ll_line4)
    LinearLayout mLlLine4;
    @Bind(R.id.rl_transparent)
    RelativeLayout mRelativeLayout;
    /**
     * Called without a null check, so it must be non-null.
     */
    private OnSettingActionListener listener;

    @SuppressLint("InflateParams")
    public TopicSettingPopupWindow(Context context,
                                   boolean showItem3, OnSettingActionListener listener) {
        super(context);
        popupView = View.inflate(context,
                R.layout.popupwindow_topicactivity_setting, null);
        // Binding must happen before any bound field is used, such as mLlLine3 just below.
        ButterKnife.bind(this, popupView);

        this.listener = listener;
        //设置第三条列是否可见
        mLlLine3.setVisibility(showItem3 ? View.VISIBLE : View.GONE);

        // MATCH_PARENT on both axes makes the popup cover the window, so the transparent area and
        // root touches receive taps outside the rows.
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);

        // 外层控件的事件监听
        popupView.setOnTouchListener(this);
        // 设置需要裁切
        setClippingEnabled(true);

    }

    public void showWithState(View anchor, boolean isFullScreen, boolean isNightMode) {
        // 先解除开关的listener，避免设置初始状态时触发回调
        mSwitchFullscreen.setOnCheckedChangeListener(null);
        mSwitchNightMode.setOnCheckedChangeListener(null);
        // The listeners are attached again only after both setChecked calls, so a change to either
        // state here reports nothing.
        mSwitchNightMode.setChecked(isNightMode);
        mSwitchFullscreen.setChecked(isFullScreen);
        mSwitchFullscreen.setOnCheckedChangeListener(this);
        mSwitchNightMode.setOnCheckedChangeListener(this);
        // 在anchor下方弹出
        showAsDropDown(anchor);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch change is reported and then closes the popup.
        switch (buttonView.getId()) {
            case R.id.switch_fullscreen:
                listener.onFullscreenChanged(isChecked);
                dismiss();
                break;
            case R.id.switch_night_mode:
                listener.onNightModeChanged(isChecked);
                dismiss();
                break;
        }
    }

    @OnClick({R.id.ll_line1, R.id.ll_line2, R.id.ll_line3, R.id.rl_transparent,
            R.id.ll_line4, R.id.switch_fullscreen, R.id.switch_night_mode})
    public void onClick(View view) {
        // Switch ids reach this method too but have no case, so a tap on a switch acts only
        // through onCheckedChanged.
        switch (view.getId()) {
            case R.id.ll_line1:
                // Toggling the switch fires onCheckedChanged, which reports the change and
                // dismisses, provided showWithState has attached the listener.
                mSwitchFullscreen.setChecked(!mSwitchFullscreen.isChecked());
                break;
            case R.id.ll_line2:
                mSwitchNightMode.setChecked(!mSwitchNightMode.isChecked());
                break;
            case R.id.ll_line3:
                // The listener is called before dismiss, for both row 3 and row 4.
                listener.onLine3Click();
                dismiss();
                break;
            case R.id.rl_transparent:
                dismiss();
                break;
            case R.id.ll_line4:
                listener.onLine4Click();
                dismiss();
                break;

        }
    }

    /**
     * 监听popupWindow弹出窗区域外的事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch y is relative to popupView, and it is compared with popupView's own top within
        // its parent.
        int height = popupView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                dismiss();
            }
        }
        // Every touch on the root is consumed, whether or not it dismisses.
        return true;
    }

    public interface OnSettingActionListener {
        /**
         * 第三行点击
         */
        void onLine3Click();

        /**
         * 点击了全屏
         *
         * @param isChecked
         */
        void onFullscreenChanged(boolean isChecked);

        void onLine4Click();

        /**
         * 点击了日夜间模式
         *
         * @param isChecked
         */
        void onNightModeChanged(boolean isChecked);
    }

}
