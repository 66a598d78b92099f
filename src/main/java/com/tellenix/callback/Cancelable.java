/*
 * Contract for work that can be stopped and asked whether it was.
 */
package com.tellenix.callback;

public interface Cancelable {
    /** 取消 */
    void cancel();
    boolean isCancelled();
}
