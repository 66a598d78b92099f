/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.listeners.Listeners (not served by
 * any registry): the callback of a request to the community service.
 */
package com.umeng.comm.core.listeners;

public class Listeners {

    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }
}
