package com.oblelio.views.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblelio.views.FaceStatus;
import com.sytatia.escode.R;

/**
 * Builds the view of one face of a ChangingFaces: the loading face (spinner and text), the
 * empty / error / no-network faces (image and text) or a blank face. The view is made when the
 * ChangingFaces first needs it, so a holder can be set up before there is a Context.
 */
public class BaseViewHolder {

    private final FaceStatus status;

    private CharSequence text;

    /**
     * Built once and cached, so later calls return the same view whatever Context is passed.
     */
    private View view;

    private TextView textView;

    public BaseViewHolder(FaceStatus status) {
        this.status = status;
    }

    public FaceStatus getStatus() {
        return status;
    }

    public BaseViewHolder setText(String text) {
        // The text is stored even before the view exists, and getView applies it when it builds
        // the text view.
        this.text = text;
        if (textView != null) {
            textView.setText(getText());
        }
        return this;
    }

    public View getView(Context context) {
        if (view == null) {
            switch (status) {
                case LoadingView:
                    view = View.inflate(context, R.layout.page_loading, null);
                    textView = (TextView) view.findViewById(R.id.loading_page_tv_loading);
                    break;
                case EmptyView:
                case ErrorView:
                case NetErrorView:
                    view = View.inflate(context, R.layout.page_error, null);
                    textView = (TextView) view.findViewById(R.id.tv_error);
                    break;
                // Success and custom faces get a blank FrameLayout with no text view, so setText
                // shows nothing on them.
                default:
                    view = new FrameLayout(context);
                    break;
            }
            if (textView != null) {
                textView.setText(getText());
            }
        }
        return view;
    }

    private CharSequence getText() {
        // Null or empty text falls back to the status's built-in default. Faces without a default
        // get null.
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        switch (status) {
            case LoadingView:
                return "加载中...";
            case EmptyView:
                return "暂无数据";
            case ErrorView:
                return "加载失败，点击重试";
            case NetErrorView:
                return "网络未连接，点击重试";
            default:
                return null;
        }
    }
}
