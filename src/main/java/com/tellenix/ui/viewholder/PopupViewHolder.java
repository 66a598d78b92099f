package com.tellenix.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.tellenix.ui.adapter.VideoDownloadExpandableAdapter;

/**
 * Item holder of the video / topic expandable lists (popup and fragment lists). Its layout comes
 * from getLayoutRes() unless getLayoutId() is overridden; it draws in bindView() (or update()),
 * and refresh() is the same as bindView().
 */
public abstract class PopupViewHolder extends BaseItemViewHolder {

    protected VideoDownloadExpandableAdapter.VideoImageBinder imageBinder;

    public PopupViewHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    @Override
    public void refresh() {
        bindView();
    }

    @Override
    public void bindView() {
        update();
    }

    public void update() {
    }

    public View getRootView() {
        return getItemView();
    }

    public View getView() {
        return getItemView();
    }

    public void setImageBinder(VideoDownloadExpandableAdapter.VideoImageBinder imageBinder) {
        this.imageBinder = imageBinder;
    }
}
