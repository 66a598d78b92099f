/*
 * Base for tasks that do their work in execute and return a T.
 */
package com.tellenix.net.task;

public abstract class SyncTask<T> {


    public abstract T execute();

}
