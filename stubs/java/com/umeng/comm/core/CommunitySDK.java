/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.CommunitySDK (not served by any
 * registry): a community service kept in this process. It records each like of a comment and
 * counts it, and answers at once. The caller's Comment bean is left as it is: the app flips its
 * liked flag and count itself when the like completes.
 */
package com.umeng.comm.core;

import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.SimpleResponse;

import java.util.IdentityHashMap;
import java.util.Map;

public class CommunitySDK {

    /** Likes the service has counted, per comment. */
    private final Map<Comment, Integer> likes = new IdentityHashMap<>();

    public void likeComment(Comment comment, Listeners.FetchListener<SimpleResponse> listener) {
        listener.onStart();
        synchronized (likes) {
            Integer count = likes.get(comment);
            likes.put(comment, count == null ? 1 : count + 1);
        }
        listener.onComplete(new SimpleResponse());
    }
}
