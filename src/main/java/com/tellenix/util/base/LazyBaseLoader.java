/*
 * Base loader whose cancel and isCancelled map onto the inherited unsubscribe state, and whose
 * completion does nothing unless a subclass overrides it.
 */
package com.tellenix.util.base;

import com.tellenix.base.CancelableBase;

/**
 * 页面数据加载的订阅者：onCompleted 默认什么都不做，cancel 即取消订阅
 */
public abstract class LazyBaseLoader<T> extends CancelableBase<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void cancel() {
        unsubscribe();
    }

    @Override
    public boolean isCancelled() {
        return isUnsubscribed();
    }
}
