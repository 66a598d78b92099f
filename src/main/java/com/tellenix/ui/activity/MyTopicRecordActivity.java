/*
 * Lists the stored topic records, with a toolbar filter for composite tests, chapter tests or all
 * records. Each load shows a loading face, then reads the records for the current filter's mode
 * from TopicRecordRepository on an IO thread. It shows the result on the main thread, either as a
 * list or as the empty face. Picking a different filter in the popup stores it and loads again.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.oblelio.views.ChangingFaces;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.ui.adapter.TopicRecordAdapter;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.view.BaseRecyclerView;
import com.tellenix.ui.view.BaseSwipeRefreshLayout;
import com.tellenix.ui.view.ListPopupWindow;
import com.tellenix.util.ListUtils;
import com.tellenix.util.base.LazyBaseLoader;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class MyTopicRecordActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.changeFaces)
    ChangingFaces mChangeFaces;

    /**
     * Found inside mChangeFaces when records are shown, rather than bound by ButterKnife.
     */
    BaseRecyclerView recyclerView;
    BaseSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Starts as All, so the first load asks for records of every mode.
     */
    TopicFilter filterMode = TopicFilter.All;

    /**
     * Adds a filter button at the right of the toolbar; its popup lists the labels in enum order,
     * so a clicked position indexes values() directly.
     */
    private void initFilterMenu() {
        final View filterView = View.inflate(this, R.layout.menu_action_filter, null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mToolbar.addView(filterView, layoutParams);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyTopicRecordActivity.this.finish();
            }
        });

        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ListPopupWindow popupWindow = new ListPopupWindow(context, TopicFilter.getAllLabels(context.getResources()));
                popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        // Example: position 1 is ChapterTest, whose mode is Exam.
                        TopicFilter newFilter = TopicFilter.values()[position];
                        // Choosing the current filter again only closes the popup.
                        if (filterMode != newFilter) {
                            // The reload queries the mode of the chosen filter.
                            filterMode = newFilter;
                            loadRecords();
                        }
                    }
                });
                popupWindow.showAsDropDown(filterView);
            }
        });
    }

    /**
     * The declaration order must match the labels: index picks the entry in TopicRecodeSource, and
     * the popup position picks the constant, so CompositeTest, ChapterTest and All map to entries
     * 0, 1 and 2.
     */
    enum TopicFilter {
        CompositeTest(0, TopicMode.DailyTrainingTest), ChapterTest(1, TopicMode.Exam), All(2, null);
        private int index;
        /** The records' mode; null for all modes. */
        private TopicMode mode;

        TopicFilter(int index, TopicMode mode) {
            this.index = index;
            this.mode = mode;
        }

        public static List<String> getAllLabels(Resources resources) {
            List<String> labels = new ArrayList<>();
            for (MyTopicRecordActivity.TopicFilter filter : MyTopicRecordActivity.TopicFilter.values()) {
                labels.add(filter.getLabel(resources));
            }
            return labels;
        }

        public String getLabel(Resources resources) {
            // An index of -1 gives a fixed fallback label instead of reading the array.
            return index == -1 ? "未知" : resources.getStringArray(R.array.TopicRecodeSource)[index];
        }
    }

    /**
     * A plain launch with no extras; MapActivity calls it from its menu.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyTopicRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytopic_record);
        ButterKnife.bind(this);

        initFilterMenu();
        loadRecords();
    }

    private void showRecords(List<DoTopicInfo> topicInfos) {
        if (ListUtils.isEmpty(topicInfos)) {
            mChangeFaces.showEmptyView();
        } else {
            // The list's adapter and layout manager are set again on each load, so a reload
            // replaces the shown records.
            recyclerView = (BaseRecyclerView) mChangeFaces.findViewById(R.id.recyclerview);
            mChangeFaces.showSuccessView();
            recyclerView.setAdapter(new TopicRecordAdapter(topicInfos));
            recyclerView.setLayoutManager(new LinearLayoutManager(MyTopicRecordActivity.this));
        }
    }

    private void loadRecords() {
        // The loading face stays until the subscriber shows either the records or the empty face.
        mChangeFaces.showLoadingView();
        // records are read on a background scheduler and shown on the main thread
        Observable<List<DoTopicInfo>> observable = Observable.create(new Observable.OnSubscribe<List<DoTopicInfo>>() {

            @Override
            public void call(Subscriber<? super List<DoTopicInfo>> subscriber) {
                // filterMode is read when the work runs on the IO thread, not when the observable
                // is built.
                List<DoTopicInfo> topicInfos = TopicRecordRepository.getTopicRecords(context, filterMode.mode);
                subscriber.onNext(topicInfos);
                subscriber.onCompleted();
            }
        });
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LazyBaseLoader() {
                    // Any error while reading shows the empty face, the same as having no records.
                    @Override
                    public void onError(Throwable e) {
                        mChangeFaces.showEmptyView();
                    }

                    public void onRecordsLoaded(List<DoTopicInfo> loadedData) {
                        showRecords(loadedData);
                    }

                    @Override
                    public void onNext(Object o) {
                        // onNext receives an Object, so it is cast back to the list without a
                        // check.
                        onRecordsLoaded((List) o);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        // Each load adds one more subscription to the composite from the base class, and the
        // previous subscription is not cancelled here.
        getCompositeSubscription().add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
