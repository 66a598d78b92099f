/*
 * Base class whose toString serializes the whole object to JSON with Gson, subclass fields
 * included.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 所有数据 bean 的根：可序列化 (放进 Intent)，可转成 JSON
 */
public class God implements Serializable {

    /**
     * Uses the runtime class, and transient fields are left out.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
