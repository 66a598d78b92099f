/*
 * Parses the user's wrong-question ids and favourite question ids from server JSON. fromJson
 * returns null instead of throwing when Gson fails.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

/**
 * 用户的错题与收藏题号 (逗号分隔)
 */
public class WrongSetAndCollections extends God {
    /**
     * This code is a String, while NoteBean and StuffOrderBean read theirs as an int.
     */
    private String code;
    /**
     * The ids arrive in one string and not as a list, so callers must split it themselves.
     */
    private String wrongs;
    private String favorites;

    public static WrongSetAndCollections fromJson(String json) {
        try {
            return new Gson().fromJson(json, WrongSetAndCollections.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getWrongs() {
        return wrongs;
    }

    public String getFavorites() {
        return favorites;
    }
}
