/*
 * Lists chapters as an expandable list whose groups are Exams and whose children are their Tests.
 * The list is loaded off the main thread and shown only if the view still exists. A child tap
 * checks the user's TopicRole for that exam: a share-locked set shows a share dialog and records
 * the share, and a pay-locked one opens the purchase screen. An open set starts Topic3Activity
 * with the door bell from createDoorBell and closes the host. Subclasses change the page set that
 * is loaded through isFreeTopic and the way a chapter opens through createDoorBell, while the
 * Point argument picks where the list opens.
 */
package com.tellenix.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.tellenix.bean.TopicRole;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicRoleType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.VipTopicExpandableAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.widget.CommonDialog;
import com.tellenix.util.ThreadUtils;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 章节练习: the chapters of chapterinfo.xml by set; a chapter opens in practice mode. A set
 * locked for the user (TopicRole) is unlocked by sharing it or by buying VIP.
 */
public class FreeTopicFragment extends BaseFragment {
    public static final String TAG = "FreeTopicFragment";

    /**
     * Read from the arguments; it is protected so subclasses can choose their topic mode from it.
     */
    protected PageSet pageSet;
    /**
     * x is a group index and y a child index; together they mark where the list opens.
     */
    private Point point;
    private ExpandableListView mListView;
    private List<Exam> exams;
    private VipTopicExpandableAdapter adapter;

    public static FreeTopicFragment newInstance(PageSet pageSet, Point point) {
        return withArguments(new FreeTopicFragment(), pageSet, point);
    }

    /**
     * Generic, so each subclass gets its own type back with the same two arguments under the same
     * keys that onCreate reads.
     */
    protected static <T extends FreeTopicFragment> T withArguments(T fragment, PageSet pageSet, Point point) {
        Bundle args = new Bundle();
        args.putSerializable(PageSet.class.getSimpleName(), pageSet);
        args.putParcelable("DATA2", point);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the values already exist when onCreateView starts the load.
        pageSet = (PageSet) getArguments().getSerializable(PageSet.class.getSimpleName());
        point = getArguments().getParcelable("DATA2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mListView = (ExpandableListView) inflater.inflate(R.layout.fragment_topic_list, container, false);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group and child positions index exams and their tests directly, so the
                // adapter must list them in the same order. Returning true marks the click as
                // handled.
                openTest(exams.get(groupPosition), exams.get(groupPosition).getTests().get(childPosition));
                return true;
            }
        });
        loadExams();
        return mListView;
    }

    protected boolean isFreeTopic() {
        // Returns true here, so this class always loads PageSet.FreeTopic rather than the pageSet
        // it was given.
        return true;
    }

    /**
     * The door bell the chapter is opened with.
     */
    protected BaseTopicDoorBell createDoorBell(Test test) {
        return new HasChapterTopicDoorBell(test.getId(), test.getName(), pageSet, TopicMode.Practice);
    }

    private void loadExams() {
        ThreadUtils.runInBackground(TAG, new Runnable() {
            @Override
            public void run() {
                final List<Exam> loaded = Exam.loadExams(EverStarApplication.appContext, isFreeTopic() ? PageSet.FreeTopic : pageSet);
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showExams(loaded);
                    }
                });
            }
        });
    }

    private void showExams(List<Exam> loaded) {
        // onDestroyView clears this field, so a load that finishes after the view is gone is
        // dropped.
        if (mListView == null) {
            return;
        }
        exams = loaded;
        adapter = new VipTopicExpandableAdapter(exams);
        mListView.setAdapter(adapter);
        // Back from a chapter, the list opens at that chapter.
        if (point != null && point.x >= 0 && point.x < exams.size()) {
            mListView.expandGroup(point.x);
            mListView.setSelectedChild(point.x, Math.max(point.y, 0), true);
        } else if (!exams.isEmpty()) {
            mListView.expandGroup(0);
        }
    }

    private void openTest(Exam exam, Test test) {
        TopicRole role = TopicRole.obtainRole(getActivity(), exam);
        if (role.getTopicRoleType() == TopicRoleType.Share) {
            // 分享解锁: each share counts (and is uploaded); the set opens once shared enough.
            String message = exam.getExtName() == null ? getString(R.string.share_unlock) : exam.getExtName();
            CommonDialog.showShareDialog(getActivity(), ApiUrls.shareUrl(EverStarApplication.appProduct.getProductType()),
                    message, R.drawable.ic_launcher, 4, null);
            // The share is counted as the dialog opens, and the list is then redrawn so rows that
            // read the count update.
            TopicRoleType.addShareCountInSp(getActivity(), exam.getId(), true);
            adapter.notifyDataSetChanged();
        } else if (role.getTopicRoleType() == TopicRoleType.Pay) {
            // 购买后解锁: the VIP purchase screen.
            startActivity(new Intent().setClassName(getActivity(), "com.tellenix.ui.activity.TopicPayActivity"));
        } else {
            Topic3Activity.start(getActivity(), createDoorBell(test));
            // The host activity is closed once the topic screen has been started.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that showExams can tell the view is gone.
        mListView = null;
    }
}
