package com.tellenix.ui.fragment.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tellenix.ui.adapter.BaseRecyclerAdapter;

/**
 * A list under a two-way pull-to-refresh. The subclass supplies the adapter over its own data
 * list and the three loads: refresh (first load, when the view is created), checkLatest (pull
 * down) and loadMore (pull up). The loads run off the main thread and fill that list; the adapter
 * is notified when each one ends.
 */
public abstract class RefreshRecyclerFragment extends BaseFragment {

    protected SwipyRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected BaseRecyclerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshLayout = new SwipyRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        // The list fills the whole refresh layout.
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling up (BOTTOM) loads more. Any other direction checks for newer items.
                load(direction == SwipyRefreshLayoutDirection.BOTTOM ? LOAD_MORE : CHECK_LATEST);
            }
        });
        // The spinner is shown by hand for the first load, since no pull started it.
        refreshLayout.setRefreshing(true);
        // Runs after the adapter is set, so its notify at the end reaches the list.
        load(REFRESH);
        return refreshLayout;
    }

    /**
     * Load kinds passed to load.
     */
    private static final int REFRESH = 0;
    private static final int CHECK_LATEST = 1;
    private static final int LOAD_MORE = 2;

    private void load(final int kind) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                switch (kind) {
                    case CHECK_LATEST:
                        return checkLatest();
                    case LOAD_MORE:
                        return loadMore();
                    default:
                        // REFRESH, and any other unknown kind, run refresh.
                        return refresh();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract BaseRecyclerAdapter createAdapter();

    /** First load; returns the data list. */
    public abstract Object refresh();

    /** Pull down: looks for newer items. */
    public abstract Object checkLatest();

    /** Pull up: appends the next page. */
    public abstract Object loadMore();
}
