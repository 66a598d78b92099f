/*
 * Switches between a loading view, an error view and a success view like AbstractLoadingLayout,
 * but it sends every hook to a LoadingCallbacks given to the constructor. Construction stores the
 * callbacks, then initViews builds the views, shows the loading view and starts loadData. loadData
 * calls getData on a new thread, maps null, empty List or Map, or an exception to Error and
 * anything else to Success, then posts updateView to the main looper. Entering Error calls onError
 * before the error view shows, and entering Success calls onSuccess before the success view shows.
 * retry, which a tap on the error text also triggers, resets to Loading and loads again.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellenix.util.LogUtils;
import com.sytatia.escode.R;

import java.util.List;
import java.util.Map;

/**
 * 自动切换带缓冲视图的容器。
 */
public class LoadingLayout extends FrameLayout {

    public static final String TAG = "LoadingLayout";

    /**已加载状态*/
    private View successView;

    /*加载状态*/
    private View loadingView;

    /**错误状态*/
    private View errorView;

    /*显示错误信息*/
    private TextView errorTextView;

    enum LoadingState {
        Loading, Success, Error, Empty, NetError;
    }
    /**
     * Every instance starts in Loading, so the first updateView shows the loading view.
     */
    private LoadingState state = LoadingState.Loading;

    /**
     * Must be non-null; every hook calls it without a check.
     */
    private LoadingCallbacks callbacks;

    /**
     * 构造函数说明:
     * @param context
     */
    public LoadingLayout(Context context, @NonNull LoadingCallbacks callbacks) {
        super(context);
        // Assigned before initViews because initViews calls createSuccessView and loadData, which
        // both go through callbacks.
        this.callbacks = callbacks;
        initViews();
    }

    /**
     * 方法说明:获取错误信息
     * @return 返回的字符序列
     */
    private CharSequence getErrorMsg() {
        // A null from getEmptyMessage falls back to the built-in text; the callback is asked
        // twice.
        return getEmptyMessage() == null ? "没有数据" : getEmptyMessage();
    }

    /**
     * 方法说明:更新视图状态
     */
    private void updateView() {
        // GONE rather than INVISIBLE, so hidden views take no layout space.
        errorView.setVisibility(View.GONE);
        successView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Only Loading, Error and Success have branches; any other state leaves all three views
        // gone.
        switch (state) {
            // 如果当前数据处于加载中，显示加载视图
            case Loading:
                loadingView.setVisibility(View.VISIBLE);
                break;

            // 如果当前数据处于错误中，显示错误视图
            case Error:
                // onError runs on the main thread, before the error view and its text are shown.
                showError();
                errorView.setVisibility(View.VISIBLE);
                errorTextView.setText(getErrorMsg());
                break;

            // 如果当前数据处于成功中，显示成功视图
            case Success:
                // onSuccess runs on the main thread, before the success view becomes visible.
                onSuccess();
                successView.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void showError() {
        callbacks.onError();
    }

    /**由回调创建成功视图*/
    protected View createSuccessView() {
        return callbacks.createSuccessView();
    }

    protected Object getData() {
        return callbacks.getData();
    }

    protected void onSuccess() {
        callbacks.onSuccess();
    }

    /**由回调提供的错误信息*/
    protected CharSequence getEmptyMessage() {
        return callbacks.getEmptyMessage();
    }

    /**
     * 方法说明:初始化视图
     */
    protected void initViews() {
        // 初始化视图布局

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 创建加载视图
        if (loadingView == null) {
            loadingView = View.inflate(getContext(), R.layout.page_loading, null);
            TextView tv_loading = (TextView) loadingView.findViewById(R.id.loading_page_tv_loading);
            tv_loading.setText(getLoadingMessage());
        }
        // 添加加载视图
        addView(loadingView, params);

        // 创建错误视图
        if (errorView == null) {
            errorView = View.inflate(getContext(), R.layout.page_error, null);
            errorTextView = (TextView) errorView.findViewById(R.id.tv_error);
            // A tap on the error message reloads through retry.
            errorTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    retry();
                }
            });
        }
        // 添加错误视图
        addView(errorView, params);

        // 创建成功视图
        if (successView == null) {
            successView = createSuccessView();
        }
        // A null success view from the callbacks fails the constructor here instead of failing
        // later in updateView.
        if (successView == null) {
            throw new IllegalArgumentException("The method createSuccessView() can not return null!");
        }
        // 添加成功视图
        addView(successView, params);

        // 在开始加载前需要更新页面状态
        updateView();
        // 加载数据
        loadData();
    }

    /**
     * 方法说明:重试
     */
    public void retry() {
        // 先将当前状态更为加载中
        state = LoadingState.Loading;
        // Shows the loading view before the worker thread starts.
        updateView();
        loadData();
    }

    /**
     * 加载视图信息
     * @return 字符序列
     */
    public CharSequence getLoadingMessage() {
        return "加载中...";
    }
    /**
     * 方法说明:加载数据
     */
    public void loadData() {
        // 开启线程加载数据
        new Thread() {
            @Override
            public void run() {

                // 获取当前数据
                // 记录当前加载的数据
                Object data = null;
                try {
                    // Runs on the worker thread, so the callback must not touch views.
                    data = getData();
                } catch (Exception e) {
                    LogUtils.logException(TAG, e);
                    state = LoadingState.Error;
                } finally {
                    // The finally block runs on both paths; after an exception data is still null,
                    // so the state becomes Error.
                    state = data == null ? LoadingState.Error : LoadingState.Success;
                    if (data instanceof List) {
                        // For example, an empty List gives Error, and a List of one item gives
                        // Success.
                        state = ((List<?>) data).isEmpty() ? LoadingState.Error : LoadingState.Success;
                    } else if (data instanceof Map) {
                        state = ((Map<?, ?>) data).isEmpty() ? LoadingState.Error : LoadingState.Success;
                    }
                    // 更新UI
                    new Handler(getContext().getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            // Posted to the main looper because updateView changes view
                            // visibility.
                            updateView();
                        }
                    });
                }

            }
        }.start();
    }

    public boolean isSuccess(){
        // False while a load is in progress, because retry sets Loading first.
        return state == LoadingState.Success;
    }

    /**
     * 加载过程中的回调
     */
    public interface LoadingCallbacks {
        /**
         * 方法说明:创建一个成功后的视图
         * @return 对应的视图
         */
        View createSuccessView();

        /**
         *方法说明:执行的方法
         * @return 相应的值，用来检测
         */
        Object getData();

        /**
         * 方法说明:回调委托
         */
        void onSuccess();

        /**
         * 方法说明:获取没有数据时的提示信息
         * @return 字符串
         */
        CharSequence getEmptyMessage();

        /**
         * 当加载数据失败时。调用此回调
         */
        void onError();

    }
}
