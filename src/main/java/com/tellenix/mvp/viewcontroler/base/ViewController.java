package com.tellenix.mvp.viewcontroler.base;

/**
 * Root of the view controllers: a view controller owns the views of one screen and renders them
 * from a presenter.
 */
public abstract class ViewController {
}
