package com.tellenix.base;

import rx.Subscriber;

import com.tellenix.callback.Cancelable;

/**
 * Joins the Subscriber base with Cancelable so subclasses must supply both.
 */
public abstract class CancelableBase<T> extends Subscriber<T> implements Cancelable {

}
