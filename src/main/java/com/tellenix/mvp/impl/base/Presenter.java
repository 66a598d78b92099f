package com.tellenix.mvp.impl.base;

/**
 * Marker of the screen presenters (mvp.impl.*): a view controller renders from one, and a
 * PresenterProvider hands one out.
 */
public interface Presenter {
}
