package com.tellenix.task;

import c.k_2;

import com.tellenix.callback.Cancelable;

import java.util.ArrayList;

/**
 * 用于注册某类监听器
 */
public class ListenerRegistry {
    /**
     * Holds Cancelable and k_2 entries side by side, hence the Object element type.
     */
    private final ArrayList<Object> listenerList = new ArrayList<>();

    /**
     * Cancels each entry; a Cancelable is cancelled even if it is also a k_2, and entries stay
     * registered afterwards.
     */
    public void dispatch() {
        for (int i = 0; i < listenerList.size(); i++) {
            Object consumer = listenerList.get(i);
            if (consumer instanceof Cancelable) {
                ((Cancelable)consumer).cancel();
            } else if (consumer instanceof k_2) {
                ((k_2) consumer).c_();
            }
        }
    }

    public void addTask(k_2 consumer) {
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
