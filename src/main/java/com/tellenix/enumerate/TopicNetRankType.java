/*
 * The two network-wide rankings, wrong questions and collected questions, each tied to the string
 * resource of its title.
 */
package com.tellenix.enumerate;

import com.sytatia.escode.R;

/**
 * 全网排行：错题榜与收藏榜
 */
public enum TopicNetRankType {
    WrongSetRank(R.string.core_rank_wrong_set),
    CollectRank(R.string.core_rank_collect);

    private final int stringId;

    TopicNetRankType(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }
}
