/*
 * Exposes a Presenter of the bounded type T through getPresenter.
 */
package com.tellenix.callback;

import com.tellenix.mvp.impl.base.Presenter;

public interface PresenterProvider<T extends Presenter> {
    T getPresenter();
}
