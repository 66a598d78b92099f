package com.tellenix.mvp.presenter.base;

import com.tellenix.callback.PresenterProvider;
import com.tellenix.mvp.impl.base.Presenter;
import com.tellenix.ui.activity.base.BaseActivity;

/**
 * Screen of the mvp package: it holds the presenter that its view controller renders from.
 */
public class BasePresenterActivity<T extends Presenter> extends BaseActivity implements PresenterProvider<T> {

    /**
     * The subclass sets this in onCreate. It is null until then, and getPresenter returns it as it
     * is.
     */
    protected T presenter;

    @Override
    public T getPresenter() {
        return presenter;
    }
}
