/*
 * Stacks a loading view, an error view and a subclass-supplied success view in this FrameLayout,
 * and shows one of them according to the current load state. The constructor builds all three
 * views, shows the loading view and starts loadData. loadData calls getData on a new thread and
 * maps the result to Success or Error: null, an empty List, an empty Map or a thrown exception all
 * give Error. It then posts updateView to the main looper. Tapping the error text, or scrolling
 * its scroll view by more than 30 on either axis, calls retry. createSuccessView and
 * getLoadingMessage run inside the super constructor, so a subclass must not rely on its own
 * fields there.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellenix.util.LogUtils;
import com.sytatia.escode.R;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 根据加载状态切换加载中、错误、成功视图的容器
 */
public abstract class AbstractLoadingLayout extends FrameLayout {

	/**
	 * Every instance starts in Loading, so the first updateView from initViews shows the loading
	 * view.
	 */
	enum LoadState {
		Loading, Success, Error;
	}

	public AbstractLoadingLayout(Context context) {
		this(context, null);
	}

	public AbstractLoadingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractLoadingLayout(Context context, AttributeSet attrs,
								 int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}
	
	/**已加载状态*/
	private View successView;

	/**加载状态*/
	private View loadingView;
	/**错误状态*/
	private View errorView;

	/*显示错误信息*/
	private TextView errorTextView;
	/**当前的状态*/
	private LoadState state = LoadState.Loading;

	/**
	 * Kept so loadData can reach the main looper from its worker thread.
	 */
	private Context context;

	/**
	 *方法说明:获取错误信息
	 * @return 字符序列
	 */
	private CharSequence getErrorMsg() {
		// getEmptyMessage is called twice, once for the test and once for the value; a null result
		// falls back to the built-in text.
		return getEmptyMessage() == null ? "没有数据" : getEmptyMessage();
	}

	/**
	 *方法说明:初始化view
	 */
	private void initViews() {
		// 初始化视图布局

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// 创建加载视图
		if (loadingView == null) {
			// Inflated with no parent; the MATCH_PARENT params are applied when the view is added
			// below.
			loadingView = View.inflate(getContext(), R.layout.page_loading,
					null);
			TextView tv_loading = (TextView) loadingView
					.findViewById(R.id.loading_page_tv_loading);
			tv_loading.setText(getLoadingMessage());
		}
		// 添加加载视图
		addView(loadingView, params);

		// 创建错误视图
		if (errorView == null) {
			// The error text is clickable, so a tap on the message starts a retry.
			errorView = View.inflate(getContext(), R.layout.page_error, null);
			errorTextView = (TextView) errorView.findViewById(R.id.tv_error);
			errorTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					retry();
				}
			});
			ObservableScrollView scrollView = (ObservableScrollView)errorView.findViewById(com.oblelio.ccvideo.R.id.scrollView);
			// Each scroll event whose x or y changes by more than 30 calls retry, so one long
			// fling can start several loads; a move from y 0 to 40 triggers one, and a move from 0
			// to 20 does not.
			scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,int oldy) {
					// 滑动距离超过30时重试
					if ((Math.abs(x - oldx) > 30) || (Math.abs(oldy - y) > 30)) {
						retry();
					}
				}
			});
		}
		// 添加错误视图
		addView(errorView, params);

		// 创建成功视图
		if (successView == null) {
			successView = createSuccessView();
		}

		// Checked after creation so that a null from the subclass fails the constructor instead of
		// failing later in updateView.
		if (successView == null) {
			throw new IllegalArgumentException(
					"The method createSuccessView() can not return null!");
		}
		// 添加成功视图
		addView(successView, params);

		// 在开始加载前需要更新页面状态
		updateView();
		// 加载数据
		loadData();
	}

	/**
	 *方法说明:更新视图状态
	 */
	private void updateView() {
		// All three views are hidden first so that exactly one ends up visible; INVISIBLE keeps
		// them in layout.
		loadingView.setVisibility(View.INVISIBLE);
		errorView.setVisibility(View.INVISIBLE);
		successView.setVisibility(View.INVISIBLE);
		switch (state) {
			// 如果当前数据处于加载中，显示加载视图
		case Loading:
			loadingView.setVisibility(View.VISIBLE);
			break;

			// 如果当前数据处于错误中，显示错误视图
		case Error:
			errorView.setVisibility(View.VISIBLE);
			// The message is read again on each switch to Error, so it can change between loads.
			errorTextView.setText(getErrorMsg());
			break;

			// 如果当前数据处于成功中，显示成功视图
		case Success:
			// onSuccess runs on the main thread before the success view becomes visible.
			onSuccess();
			successView.setVisibility(View.VISIBLE);
			break;

		}
	}

	/*判断Collection或Map结果是否为空，null视为空*/
	public static boolean isEmpty(Object object){
		// Only a non-empty Collection or Map returns false; null and any other type, such as a
		// String, return true.
		boolean isEmpty = true;
		if (null != object){
			if (object instanceof Collection<?>){
				isEmpty = ((Collection<?>) object).isEmpty();
			}else if (object instanceof Map<?,?>){
				isEmpty = ((Map<?,?>)object).isEmpty();
			}

		}

		return isEmpty;
	}

	/**
	 *方法说明:创建成功视图
	 * @return 返回创建的视图
	 */
	public abstract View createSuccessView();

	/**
	 *方法说明:执行的目标方法
	 * @return 返回的目标值
	 */
	public abstract Object getData();

	/**
	 *方法说明:成功后的动作
	 */
	public abstract void onSuccess();

	/*错误信息回调*/
	public abstract CharSequence getEmptyMessage();

	/**
	 * 方法说明:Retry
	 */
	public void retry() {
		// 先将当前状态更为加载中
		state = LoadState.Loading;
		// The loading view is shown before the worker thread starts, so the old error or success
		// view disappears at once.
		updateView();
		loadData();
	}

	/**
	 *方法说明:加载的信息
	 * @return 相关的文字
	 */
	public CharSequence getLoadingMessage() {
		return "加载中...";
	}
	
	/**
	 *方法说明:在子线程中加载数据，完成后更新视图
	 */
	public void loadData() {
		// 开启线程加载数据
		new Thread() {
			@Override
			public void run() {

				// 获取当前数据
				// 记录当前加载的数据
				Object data = null;
				// An exception is logged and leaves data null, which the next step turns into
				// Error.
				try {
					data = getData();
				}catch (Exception e){
					LogUtils.logException(getClass().getSimpleName(),e);

				}
				// For example, an empty ArrayList first gives Success here and is then changed to
				// Error by the List check.
				state = data == null ? LoadState.Error : LoadState.Success;
				if (data instanceof List) {
					state = (((List<?>) data).size() > 0) ? state
							: LoadState.Error;
				}
				if (data instanceof Map) {
					state = (((Map<?, ?>) data).size() > 0) ? state
							: LoadState.Error;
				}

				// 更新UI
				new Handler(context.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// updateView touches views, so it runs on the main looper rather than on
						// the worker thread.
						updateView();
					}
				});
			}
		}.start();
	}

	/**
	 * 方法说明:是否已经完成本次数据请求
	 * @return 请求成功标示
	 */
	public boolean isSuccess(){
		// Stays false while a retry is loading, because retry resets the state to Loading first.
		return state == LoadState.Success;
	}
}
