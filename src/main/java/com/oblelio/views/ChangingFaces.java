package com.oblelio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblelio.views.holder.BaseViewHolder;
import com.oblelio.views.listener.OnErrorReloadListener;

import java.util.EnumMap;
import java.util.Map;

/**
 * Shows one of several faces of a screen: the content (SuccessView), loading, empty, error, no
 * network or a custom face. In a layout its first child is the success face; in code the Builder
 * sets the faces. A face that was not given is built from a BaseViewHolder of that status the
 * first time it is needed. Tapping the error or no-network face calls the OnErrorReloadListener.
 */
public class ChangingFaces extends FrameLayout {

    /**
     * Faces built or given so far. Only these are shown or hidden by setViewStatus.
     */
    private final Map<FaceStatus, View> views = new EnumMap<>(FaceStatus.class);
    /**
     * A holder is used only when its face has no view yet. A holder set after its view was built
     * is never used.
     */
    private final Map<FaceStatus, BaseViewHolder> holders = new EnumMap<>(FaceStatus.class);

    private OnErrorReloadListener onErrorReloadListener;

    public ChangingFaces(Context context) {
        super(context);
    }

    public ChangingFaces(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first inflated child becomes the success face, and then the loading face is shown.
        if (getChildCount() > 0) {
            views.put(FaceStatus.SuccessView, getChildAt(0));
        }
        setViewStatus(FaceStatus.LoadingView);
    }

    /**
     * Shows the face of the given status and hides the others.
     */
    public void setViewStatus(FaceStatus newStatus) {
        // The face is built first, so a new face is already added before the loop hides the
        // others.
        View shown = getView(newStatus);
        for (View view : views.values()) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The view of a face, built (and added, hidden) if it does not exist yet.
     */
    public View getView(final FaceStatus faceStatus) {
        View view = views.get(faceStatus);
        // The view is built from the face's holder, or from a new default holder, and stored for
        // reuse.
        if (view == null) {
            BaseViewHolder holder = holders.get(faceStatus);
            if (holder == null) {
                holder = new BaseViewHolder(faceStatus);
                holders.put(faceStatus, holder);
            }
            view = holder.getView(getContext());
            putView(faceStatus, view);
        }
        return view;
    }

    private void putView(final FaceStatus faceStatus, View view) {
        views.put(faceStatus, view);
        // A view that already has a parent, such as the inflated first child, is not added again.
        // New views are added hidden so they do not flash.
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A later setMessage listener replaces this reload listener, since a view keeps only one
        // click listener.
        if (faceStatus == FaceStatus.ErrorView || faceStatus == FaceStatus.NetErrorView) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the face was built still
                    // applies.
                    if (onErrorReloadListener != null) {
                        onErrorReloadListener.onErrorReload(faceStatus);
                    }
                }
            });
        }
    }

    /**
     * Sets the text of a face (and, if not null, what a tap on it does).
     */
    public void setMessage(FaceStatus faceStatus, String message, OnClickListener clickListener) {
        // Makes sure the face exists. For a face given as a view with no holder, the text is
        // dropped.
        getView(faceStatus);
        BaseViewHolder holder = holders.get(faceStatus);
        if (holder != null) {
            holder.setText(message);
        }
        if (clickListener != null) {
            getView(faceStatus).setOnClickListener(clickListener);
        }
    }

    public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
        this.onErrorReloadListener = onErrorReloadListener;
    }

    public void showSuccessView() {
        setViewStatus(FaceStatus.SuccessView);
    }

    public void showLoadingView() {
        setViewStatus(FaceStatus.LoadingView);
    }

    public void showEmptyView() {
        setViewStatus(FaceStatus.EmptyView);
    }

    public void showNoNetworkView() {
        setViewStatus(FaceStatus.NetErrorView);
    }

    /**
     * Builds a ChangingFaces in code from face views and face holders; it starts on the loading
     * face.
     */
    public static class Builder {
        private final ChangingFaces changingFaces;

        public Builder(Context context) {
            changingFaces = new ChangingFaces(context);
        }

        public Builder setView(FaceStatus faceStatus, View view) {
            changingFaces.putView(faceStatus, view);
            return this;
        }

        public Builder setViewHolder(FaceStatus faceStatus, BaseViewHolder holder) {
            changingFaces.holders.put(faceStatus, holder);
            return this;
        }

        public ChangingFaces build() {
            // Building the loading face here means setViewHolder for that face must come before
            // build.
            changingFaces.setViewStatus(FaceStatus.LoadingView);
            return changingFaces;
        }
    }
}
