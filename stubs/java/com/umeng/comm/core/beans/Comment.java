/*
 * Stand-in for the Umeng community SDK's com.umeng.comm.core.beans.Comment (not served by any
 * registry): a comment on a feed, with its author.
 */
package com.umeng.comm.core.beans;

public class Comment {

    public Creator creator = new Creator();
    public String text;
    public String createTime;
    public boolean liked;
    public int likeCount;

    public static class Creator {
        public String iconUrl;
        public String name;
    }
}
