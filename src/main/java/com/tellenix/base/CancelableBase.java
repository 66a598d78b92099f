package com.tellenix.base;

import c.j_2;

import com.tellenix.callback.Cancelable;

/**
 * Joins the j_2 base with Cancelable so subclasses must supply both.
 */
public abstract class CancelableBase<T> extends j_2<T> implements Cancelable {

}
