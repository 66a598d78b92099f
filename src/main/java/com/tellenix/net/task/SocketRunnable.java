/*
 * Holds a port given at construction. run performs no work, so scheduling this has no effect.
 */
package com.tellenix.net.task;

import java.net.Socket;

@Deprecated
public class SocketRunnable implements Runnable{


    private Socket socket;
    private int port;

    public SocketRunnable(int port) {
        this.port = port;
    }

    @Override
    public void run() {
    }



}
