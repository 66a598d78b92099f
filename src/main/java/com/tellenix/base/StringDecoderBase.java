/*
 * A Decoder base in which every decode method returns null except decodeLocal, whose result is
 * whatever handleResponse gives.
 */
package com.tellenix.base;

import com.tellenix.callback.Decoder;

public abstract class StringDecoderBase<D> implements Decoder<D> {

    /**
     * A response read here goes to handleResponse, which subclasses may override instead.
     */
    @Override
    public D decodeLocal(String originValue) {
        return handleResponse(originValue);
    }

    /**
     * Returns null unless overridden, so a subclass that overrides neither method decodes local
     * content to null.
     */
    public D handleResponse(String responseContent) {
        return null;
    }

    @Override
    public D decodeRemote(String originValue) {
        return null;
    }

    @Override
    public D decodeCache(String originValue) {
        return null;
    }

    @Override
    public D decodeBundle(String originValue) {
        return null;
    }

    @Override
    public D decodeFile(String originValue) {
        return null;
    }

    @Override
    public D decodeText(String originValue) {
        return null;
    }

}
