/*
 * Single-method contract that is handed a GodCollector through subscribe.
 */
package com.tellenix.callback;

public interface GodSubscriber {
    void subscribe(GodCollector godCollector);
}
