/*
 * Shows the current user's finished test papers as a paged list and lets the user open a review of
 * their wrong answers. The first page is fetched in the loading layout's getData and shown by
 * onSuccess, which builds the adapter over the shared items list. Later pages come from
 * requestPage on a background thread, and the results are applied on the UI thread through
 * updateList and fillList. Pulling down reloads page 1 and replaces the list, while pulling up
 * appends the page held in page. The fields page, items and paperOverBean are shared between the
 * loading-layout callbacks and the refresh path.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.comm.core.utils.Log;
import com.tellenix.bean.Code;
import com.tellenix.bean.DailyTrainingBean;
import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.TestPaperOverBean;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.DailyTrainingAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.AbstractLoadingLayout;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class TestPaperOverFragment extends BaseFragment {
    private static final String TAG = TestPaperOverFragment.class.getName();
    @Bind(R.id.sr_get_Test)
    SwipyRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.rv_join_competition)
    RecyclerView mRecyclerView;
    /**
     * Holds the most recently parsed response; both getData and every requestPage result overwrite
     * it.
     */
    private TestPaperOverBean paperOverBean;
    private View rootView;
    private DailyTrainingAdapter adapter;
    //页数
    private int page = 1;

    /**
     * Passed to the adapter in onSuccess and then changed in place by fillList, with
     * notifyDataSetChanged called after each change.
     */
    List<DailyTrainingItemBean> items = new ArrayList<>();

    public static TestPaperOverFragment newInstance() {
        return new TestPaperOverFragment();
    }


    /**
     * Forwards only responses that have a list; fillList also turns away null or empty lists.
     */
    private void updateList(TestPaperOverBean data, boolean pullRefresh) {
        if (data.getList() != null) {
            fillList(data, pullRefresh);
        }
    }

    /**
     * Pull-down always asks for page 1, and pull-up asks for the current page. For example, after
     * the first load page is 2, so the first pull-up requests page 2 and a successful append moves
     * page to 3; a pull-down leaves page unchanged.
     */
    private void requestPage(boolean pullRefresh) {
        ThreadUtils.runInBackground(() -> {
            int nowPage = 1;
            if (!pullRefresh) {
                nowPage = page;
            }
            Log.d(TAG, "当前申请的Page页面为" + nowPage + "pullResFresh" + pullRefresh);
            ContentLoader.getInstance(EverStarApplication.appContext).load(ContentLoader.CachePolicy.NetOnly, ApiUrls.testPaperOverUrl(EverStarApplication.appProduct.getProductType(), UserInfo.getInstance().getPhoneNum(), nowPage), new ContentLoader.Callback() {
                @Override
                public void onResult(String result) {
                    LogUtils.log(TAG, result);
                    paperOverBean = TestPaperOverBean.objectFromData(result);
                    // An empty or unparseable response only shows the no-more-items toast, leaving
                    // items and page untouched.
                    if (paperOverBean == null || paperOverBean.getList() == null || paperOverBean.getList().isEmpty()) {
                        ThreadUtils.runOnUiThread(() -> ToastUtils.show(getString(R.string.noMoreItem), Toast.LENGTH_SHORT));
                    } else {
                        // The list and adapter are touched only on the UI thread, because this
                        // callback runs off it.
                        ThreadUtils.runOnUiThread(() -> {
                            updateList(paperOverBean, pullRefresh);
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                            scrollListTo(pullRefresh);
                        });
                    }
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        });
    }

    /**
     * Replacing on refresh keeps page as it is, while appending advances page so the next pull-up
     * asks for the following page.
     */
    private void fillList(TestPaperOverBean data, boolean pullRefresh) {
        if (data == null || ListUtils.isEmpty(data.getList())) return;
        List<TestPaperOverBean.ListBean> list = data.getList();
        if (pullRefresh) {
            items.clear();
            items.addAll(list);
        } else {
            items.addAll(list);
            page++;
        }

    }

    /**
     * Refresh jumps to the top, and loading more jumps toward the end where the new items were
     * appended.
     */
    private void scrollListTo(boolean pullRefresh) {
        if (pullRefresh) {
            mRecyclerView.scrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(items.size());
        }
    }

    private void initRefreshLayout() {
        // BOTH lets a single layout fire both the top (reload) and bottom (load more) gestures.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.one_guide, R.color.two_guide, R.color.three_guide, R.color.four_guide, R.color.five_guide);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Any direction other than TOP, meaning the bottom pull, is treated as load-more.
                if (direction.equals(SwipyRefreshLayoutDirection.TOP)) {
                    requestPage(true);
                } else {
                    requestPage(false);

                }
                // The spinner is cleared at once because requestPage only queues background work
                // and does not wait for the result.
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Finds the largest require value among stage-1 prizes and hands it to the adapter; it passes
     * -1 when there is no stage-1 prize. Nothing happens before the adapter exists.
     */
    public void showRequirement(DailyTrainingBean bean) {

        if (bean != null) {
            List<DailyTrainingBean.PrizesBean> prizes = bean.getPrizes();

            int highest = -1;
            for (int i = 0; i < prizes.size(); i++) {

                DailyTrainingBean.PrizesBean prizesBean = prizes.get(i);

                if (prizesBean.getStage() == 1) {


                    int require = prizesBean.getRequire();
                    // With >= the largest value wins, e.g. requires 3, 5, 4 leave highest at 5.
                    if (require >= highest) {
                        highest = require;
                    }

                }

            }

            if (adapter != null) {
                adapter.setRequirement(highest);
                adapter.notifyDataSetChanged();
            }


        }


    }


    @OnClick({R.id.tv_wrong_answer})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the topic screen in wrong-answer review mode for daily training.
            case R.id.tv_wrong_answer://错题

                Topic3Activity.startForResult(getActivity(), new DailyTrainingDoorBell(TopicMode.DailyTrainingReviewWrongSet));
                break;
        }
    }

    @Override
    public @Nullable
    View onCreateView(final LayoutInflater inflater, final
    @Nullable ViewGroup container, @Nullable Bundle
                              savedInstanceState) {

        // The loading layout drives the first load: getData runs the request, and onSuccess then
        // fills the list from paperOverBean.
        AbstractLoadingLayout loadingLayout = new AbstractLoadingLayout(getContext()) {
            @Override
            public CharSequence getEmptyMessage() {
                return null;
            }

            @Override
            public View createSuccessView() {
                // The views are bound to the success view here, which sets mRecyclerView and
                // mSwipeRefreshLayout for later use.
                rootView = inflater.inflate(R.layout.fragment_papertest_over, container, false);
                ButterKnife.bind(TestPaperOverFragment.this, rootView);
                return rootView;
            }

            @Override
            public Object getData() {

                // The initial load always requests page 1.
                String url = ApiUrls.testPaperOverUrl(EverStarApplication.appProduct.getProductType(), UserInfo.getInstance().getPhoneNum(), 1);
                String content = ContentLoader.getInstance(getContext().getApplicationContext()).getContent(ContentLoader.CachePolicy.NetFirst, url);
                // A body that is empty or not a success code leaves paperOverBean as it was, so
                // getData returns that earlier value.
                if (!TextUtils.isEmpty(content) && Code.isSuccess(content)) {

                    paperOverBean = TestPaperOverBean.objectFromData(content);

                }
                // This raises page from 1 to 2 so that the first pull-up asks for the second page.
                page++;
                return paperOverBean;
            }

            @Override
            public void onSuccess() {
                // The adapter and layout manager are set up only when the first page had a list.
                if (paperOverBean != null && paperOverBean.getList() != null) {
                    items.addAll(paperOverBean.getList());
                    adapter = new DailyTrainingAdapter(TestPaperOverFragment.this.mActivity, items);
                    if (mRecyclerView != null) {
                        mRecyclerView.setAdapter(adapter);
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        mRecyclerView.setLayoutManager(manager);

                    }
                }

            }
        };
        initRefreshLayout();
        ButterKnife.bind(this, loadingLayout);
        return loadingLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so the fragment does not keep the destroyed views.
        ButterKnife.unbind(this);
    }

}
