/*
 * Single-method contract that is handed a GodCollector through receive.
 */
package com.tellenix.callback;

public interface GodReceiver {
    void receive(GodCollector godCollector);
}
