/*
 * Holds the activity and layout resource id for a screen's controller, and makes subclasses
 * implement render to draw the screen from a presenter of type T2.
 */
package com.tellenix.mvp.viewcontroler.base;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import com.tellenix.mvp.impl.base.Presenter;

/**
 * 描述：viewController 的基类，具体的viewcontroler应该实现该类
 */
public abstract class BaseViewController<T extends Activity, T2 extends Presenter> extends ViewController {

    protected T activity;

    protected int layoutId;

    public BaseViewController(@NonNull T activity, @LayoutRes int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
    }

    public abstract void render(T2 presenter);


}
