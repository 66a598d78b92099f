/*
 * Shows a web page in a WebView built in code, with a horizontal progress bar layered on top. The
 * page text is fetched off the main thread by a PageTask and then handed to the WebView. loadPage
 * is the single entry point: it records the url, cancels any task still running and starts a new
 * one. onViewCreated calls it with the url from the arguments, and onDestroyView cancels the
 * running task. The task reports each stage to the host activity only when the host implements
 * DownloadListener2.
 */
package com.tellenix.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tellenix.callback.DownloadListener2;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ContentLoader;

/**
 * 显示一个网页：页面内容通过 ContentLoader 下载 (先网络，失败时用缓存)，再交给 WebView 显示，
 * 相对链接以页面地址为基准。宿主 Activity 若实现 {@link DownloadListener2}，会收到下载的开始、
 * 进度、成功与失败。showProgress 为 true 时加载中在页面顶部显示进度条。
 */
public class BaseBrowserFragment extends BaseFragment {

    /**
     * Keys written by createArgs and read back in onViewCreated and in PageTask; subclasses reuse
     * them for their own arguments.
     */
    protected static final String ARG_URL = "url";
    protected static final String ARG_SHOW_PROGRESS = "showProgress";

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;
    /**
     * The latest task, kept so that a new load or the end of the view can cancel it.
     */
    private PageTask pageTask;

    public static BaseBrowserFragment newInstance(String url, boolean showProgress) {
        BaseBrowserFragment fragment = new BaseBrowserFragment();
        fragment.setArguments(createArgs(url, showProgress));
        return fragment;
    }

    protected static Bundle createArgs(String url, boolean showProgress) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_SHOW_PROGRESS, showProgress);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // This encoding applies to text that declares no charset of its own.
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps links followed inside the page in this WebView instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The maximum is 100, so progress values count as percentages: 40 fills 40% of the bar.
        // The bar is added after the WebView, so the FrameLayout draws it on top; it stays hidden
        // until a load with showProgress begins.
        progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load takes its url from the arguments; later pages come through loadPage.
        loadPage(getArguments().getString(ARG_URL));
    }

    /**
     * 下载并显示 pageUrl，取代正在进行的加载
     */
    public void loadPage(String pageUrl) {
        // The url is recorded before loading starts, so getUrl returns the requested page while it
        // is loading and even if the load fails.
        url = pageUrl;
        if (pageTask != null) {
            // Cancelling the older task stops its result from reaching the WebView, so a slow
            // earlier page cannot replace the newer one.
            pageTask.cancel(true);
        }
        pageTask = new PageTask(pageUrl);
        pageTask.execute();
    }

    public String getUrl() {
        return url;
    }

    public WebView getWebView() {
        return webView;
    }

    private DownloadListener2 listener() {
        // Returns null when the host does not implement the listener; every caller checks for
        // that.
        return getActivity() instanceof DownloadListener2 ? (DownloadListener2) getActivity() : null;
    }

    @Override
    public void onDestroyView() {
        // Cancelled here so the download stops reporting once the views are being torn down.
        if (pageTask != null) {
            pageTask.cancel(true);
        }
        super.onDestroyView();
    }

    private class PageTask extends AsyncTask<Void, Integer, String> {

        /**
         * This is the url captured for this task. It is kept separate from the fragment's url
         * field, which a later loadPage call can change.
         */
        private final String pageUrl;

        PageTask(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        @Override
        protected void onPreExecute() {
            // The bar appears only when showProgress is set, and it is reset to 0 first so that a
            // previous load's value does not flash.
            if (getArguments().getBoolean(ARG_SHOW_PROGRESS)) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }
            DownloadListener2 listener = listener();
            if (listener != null) {
                listener.onStarted();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // This runs on a background thread. The loader's progress callback goes through
            // publishProgress so that onProgressUpdate receives it on the main thread. A null
            // result is treated as failure in onPostExecute.
            return ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst, pageUrl,
                    new ContentLoader.Callback() {
                        @Override
                        public void onProgress(int progress) {
                            publishProgress(progress);
                        }
                    });
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The bar is updated even while it is hidden; it is only visible when showProgress
            // turned it on.
            progressBar.setProgress(values[0]);
            DownloadListener2 listener = listener();
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String html) {
            if (isCancelled() || webView == null) {
                return;
            }
            // The bar is hidden whatever the outcome, even if it was never shown.
            progressBar.setVisibility(View.GONE);
            DownloadListener2 listener = listener();
            if (html != null) {
                // The page url serves as the base for resolving relative links and also as the url
                // of the history entry.
                webView.loadDataWithBaseURL(pageUrl, html, "text/html", "utf-8", pageUrl);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
