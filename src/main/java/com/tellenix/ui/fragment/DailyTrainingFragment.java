/*
 * Loads today's papers off the main thread for the user's product and phone number, and parses
 * them into a DailyTrainingBean. The bean then fills two vertical lists, one of papers and one of
 * medal rewards, and is passed to a child TestPaperOverFragment. The child is added under
 * fl_test_paper_over only when the child manager has not already restored one. The main-thread
 * step drops the result if the bean is null or the fragment is no longer added.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.DailyTrainingBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.DailyTrainingAdapter2;
import com.tellenix.ui.adapter.MedalRewardAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.sytatia.escode.R;

/**
 * 每日一练 tab: today's papers of the daily contest and its rewards, above the finished papers
 * (TestPaperOverFragment).
 */
public class DailyTrainingFragment extends BaseFragment {
    private static final String TAG = "DailyTrainingFragment";

    private RecyclerView mRvDailyTraining;
    private RecyclerView mRvMedalReward;
    private TestPaperOverFragment testPaperOverFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_daily_training, container, false);
        mRvDailyTraining = (RecyclerView) rootView.findViewById(R.id.rv_daily_training);
        mRvDailyTraining.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvMedalReward = (RecyclerView) rootView.findViewById(R.id.rv_medal_reward);
        mRvMedalReward.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup comes first because after recreation the child manager restores the child by
        // itself, and adding another would stack a second copy.
        testPaperOverFragment = (TestPaperOverFragment) getChildFragmentManager().findFragmentById(R.id.fl_test_paper_over);
        if (testPaperOverFragment == null) {
            testPaperOverFragment = TestPaperOverFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fl_test_paper_over, testPaperOverFragment).commit();
        }
        loadDailyTraining();
    }

    private void loadDailyTraining() {
        ThreadUtils.runInBackground(TAG, new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.testPaperUrl(EverStarApplication.appProduct.getProductType(), EverStarApplication.userInfo.getPhoneNum(), 1);
                // The network is tried first, with the cache as a fallback.
                String content = ContentLoader.getInstance(EverStarApplication.appContext).load(ContentLoader.CachePolicy.NetFirst, url);
                final DailyTrainingBean bean;
                try {
                    // Empty content gives a null bean, which showDailyTraining ignores. A parse
                    // exception is logged and nothing is posted, so both lists stay empty.
                    bean = TextUtils.isEmpty(content) ? null : DailyTrainingBean.objectFromData(content);
                } catch (Exception e) {
                    LogUtils.error(TAG, e);
                    return;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDailyTraining(bean);
                    }
                });
            }
        });
    }

    private void showDailyTraining(DailyTrainingBean bean) {
        // The background load can finish after the fragment has been removed, when the activity
        // and views are no longer usable.
        if (bean == null || !isAdded()) {
            return;
        }
        if (bean.getList() != null) {
            // Each list is filled only when its part is present, so a missing part leaves just
            // that list empty.
            mRvDailyTraining.setAdapter(new DailyTrainingAdapter2(bean.getList(), bean.getId()));
        }
        if (bean.getPrizes() != null) {
            mRvMedalReward.setAdapter(new MedalRewardAdapter(bean.getPrizes(), getActivity()));
            // The finished-papers child is told the requirement only when prizes exist.
            testPaperOverFragment.showRequirement(bean);
        }
    }
}
