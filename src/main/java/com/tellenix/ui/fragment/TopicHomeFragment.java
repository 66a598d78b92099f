/*
 * Builds the question bank tab. At the top is a banner filled by AdsLoadTask, then one text row
 * per PageSet in ENTRIES, in that array's order, and a last row for the user's topic records. Most
 * rows open PapersActivity for their PageSet. The TopicRank row instead lists the ranking types in
 * a dialog and opens the chosen one in Topic3Activity.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellenix.bean.doorbell.topic.NetRankTopicDoorBell;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicNetRankType;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.ui.activity.MyTopicRecordActivity;
import com.tellenix.ui.activity.PapersActivity;
import com.tellenix.ui.banner.AdsLoadTask;
import com.tellenix.ui.banner.Banner;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.sytatia.escode.R;

/**
 * 题库 tab: one entry per question-set list (PapersActivity by PageSet) and the user's records.
 */
public class TopicHomeFragment extends BaseFragment {

    /**
     * The order here is the on-screen order of the rows. A PageSet added here gets a row that
     * opens PapersActivity unless it is handled like TopicRank below.
     */
    private static final PageSet[] ENTRIES = {PageSet.FreeTopic, PageSet.MockExam, PageSet.HistoryTopic,
            PageSet.ForecastTopic, PageSet.MyWrongTopic, PageSet.MyCollection, PageSet.MyNote, PageSet.TopicRank};

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_home, container, false);
        new AdsLoadTask((Banner) rootView.findViewById(R.id.banner)).execute();
        LinearLayout entries = (LinearLayout) rootView.findViewById(R.id.ll_topic_entries);
        for (final PageSet pageSet : ENTRIES) {
            // Inflated with the container so it gets that container's layout params, but not
            // attached yet; addView attaches it once its text and click handler are set.
            TextView entry = (TextView) inflater.inflate(R.layout.item_topic_entry, entries, false);
            entry.setText(pageSet.getStr(getActivity()));
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TopicRank opens the ranking picker instead of a PapersActivity list.
                    if (pageSet == PageSet.TopicRank) {
                        showRankings();
                    } else {
                        PapersActivity.start(getActivity(), pageSet);
                    }
                }
            });
            entries.addView(entry);
        }
        // Uses the same row layout as the entries and is added after the loop, so it is always the
        // last row.
        TextView records = (TextView) inflater.inflate(R.layout.item_topic_entry, entries, false);
        records.setText(R.string.my_topic_record);
        records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTopicRecordActivity.start(getActivity());
            }
        });
        entries.addView(records);
        return rootView;
    }

    /** 排行榜: picks one of the stored rankings, which opens in ViewRank mode at its first topic. */
    private void showRankings() {
        // The dialog's item index equals the index into types, because names is filled from
        // values() in the same order.
        final TopicNetRankType[] types = TopicNetRankType.values();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = getString(types[i].getStringId());
        }
        // The dialog title is the TopicRank row's own string resource.
        new AlertDialog.Builder(getActivity())
                .setTitle(PageSet.TopicRank.getStringId())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position; for example, 0 picks the first value of
                        // TopicNetRankType.
                        Topic3Activity.start(getActivity(), new NetRankTopicDoorBell(types[which], 0));
                    }
                })
                .show();
    }
}
