/*
 * Accepts or drops a God bean, with the bean type fixed per call.
 */
package com.tellenix.callback;

import com.tellenix.bean.God;

public interface GodCollector {
    <T extends God> void collect(T bean);
    <T extends God> void discard(T bean);
}
