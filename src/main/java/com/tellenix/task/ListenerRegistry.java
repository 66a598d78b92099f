package com.tellenix.task;

import rx.Subscription;

import com.tellenix.callback.Cancelable;

import java.util.ArrayList;

/**
 * 用于注册某类监听器
 */
public class ListenerRegistry {
    /**
     * Holds Cancelable and Subscription entries side by side, hence the Object element type.
     */
    private final ArrayList<Object> listenerList = new ArrayList<>();

    /**
     * Cancels each entry; a Cancelable is cancelled even if it is also a Subscription, and entries stay
     * registered afterwards.
     */
    public void dispatch() {
        for (int i = 0; i < listenerList.size(); i++) {
            Object consumer = listenerList.get(i);
            if (consumer instanceof Cancelable) {
                ((Cancelable)consumer).cancel();
            } else if (consumer instanceof Subscription) {
                ((Subscription) consumer).unsubscribe();
            }
        }
    }

    public void addTask(Subscription consumer) {
        listenerList.add(consumer);
    }

    public void addListener(Cancelable listener) {
        listenerList.add(listener);
    }

    /**
     * Removes one matching entry by equals; nothing happens if it is absent.
     */
    public void removeListener(Cancelable listener) {
        listenerList.remove(listener);
    }
}
