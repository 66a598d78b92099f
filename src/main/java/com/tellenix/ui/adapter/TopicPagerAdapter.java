/*
 * Supplies a pager with one TopicCellFragment per topic entity, built on demand in getItem. Each
 * page's settings are packed into a TopicFgtDoorBell: the entity, its index, the total count, the
 * skin mode, whether options can be clicked, and the chapter info looked up by the entity's
 * question id. The list and the map are held by reference and read at the moment each page is
 * built.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.TopicFgtDoorBell;
import com.tellenix.enumerate.SkinMode;
import com.tellenix.ui.fragment.TopicCellFragment;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.Map;

public class TopicPagerAdapter extends CachedFragmentAdapter {
    private Map<String, ChaperInfoNew.ListBean> topicInfoMap;
    private ArrayList<TopicEntity> topicEntities;
    private SkinMode skinMode;
    /**
     * Fixed for the adapter's life; every page gets the same value.
     */
    private final boolean optionsClickable;

    public TopicPagerAdapter(FragmentManager fm, SkinMode skinMode, boolean optionsClickable,
                             ArrayList<TopicEntity> topicEntities, Map<String, ChaperInfoNew.ListBean> topicInfoMap) {
        super(fm);
        this.skinMode = skinMode;
        this.topicEntities = topicEntities;
        this.topicInfoMap = topicInfoMap;
        this.optionsClickable = optionsClickable;
    }

    @Override
    public int getCount() {
        // A null or empty entity list gives zero pages, so getItem is never asked for a position.
        return ListUtils.isEmpty(topicEntities) ? 0 : topicEntities.size();
    }

    @Override
    public Fragment getItem(int position) {
        TopicFgtDoorBell bell = new TopicFgtDoorBell();
        TopicEntity topicEntity = topicEntities.get(position);
        bell.setIndex(position);
        bell.setTopicEntity(topicEntity);
        // The map key is the question id turned into a string, e.g. id 42 looks up "42"; with no
        // entry the page gets null topic info.
        bell.setTopicInfo(topicInfoMap.get(topicEntity.getQuestionId() + ""));
        bell.setSize(ListUtils.isEmpty(topicEntities) ? 0 : topicEntities.size());
        bell.setSkinMode(skinMode);
        bell.setOptionesClickable(optionsClickable);
        return TopicCellFragment.newInstance(bell);
    }

}
