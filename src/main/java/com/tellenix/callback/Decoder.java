/*
 * Turns a string into a D, with one method for each source of that string.
 */
package com.tellenix.callback;

public interface Decoder<D> {
    D decodeLocal(String originValue);
    D decodeRemote(String originValue);
    D decodeCache(String originValue);
    D decodeBundle(String originValue);
    D decodeFile(String originValue);
    D decodeText(String originValue);
}
