package com.tellenix.mvp.viewcontroler.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.tellenix.mvp.impl.base.Presenter;

/**
 * View controller hosted by a fragment (or any other host that is not an Activity): the view is
 * built from the given inflater and handed back through getView().
 */
public abstract class BaseViewController2<T, T2 extends Presenter> extends ViewController {

    protected T host;

    protected LayoutInflater layoutInflater;

    protected int layoutId;

    /**
     * Only stores the arguments; nothing is inflated here. Subclasses build the view from
     * layoutInflater and layoutId.
     */
    public BaseViewController2(@NonNull T host, LayoutInflater inflater, @LayoutRes int layoutId) {
        this.host = host;
        this.layoutInflater = inflater;
        this.layoutId = layoutId;
    }

    /**
     * Returns the view built for the host to attach.
     */
    public abstract View getView();

    public abstract void initLayoutManager(T2 presenter);
}
