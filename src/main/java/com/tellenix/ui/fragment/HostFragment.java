package com.tellenix.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.mvp.impl.NewsPresenter;
import com.tellenix.mvp.viewcontroler.list.RecyclerViewController;
import com.tellenix.ui.fragment.base.LazyFragment;

/**
 * 资讯 tab: hosts the news top layout (search, headline, channels) above the news list. Both are
 * rows of RecyclerViewController's list (RecyclerAdapter puts NewsFgtTopLayout first), rendered
 * from NewsPresenter: the first load binds the list, reaching its end loads the next page.
 */
public class HostFragment extends LazyFragment {

    protected NewsPresenter presenter = new NewsPresenter();
    protected RecyclerViewController viewController;
    private boolean bound;
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewController = new RecyclerViewController(this, inflater, 0);
        viewController.initLayoutManager(presenter);
        // Reset with each new view, so the first successful load after re-creation binds the
        // adapter to the new list.
        bound = false;
        ((RecyclerView) viewController.getView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads the next page only when scrolling stops with no room left downward, and
                // only once the first page is bound.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && bound && !recyclerView.canScrollVertically(1)) {
                    load(true);
                }
            }
        });
        return viewController.getView();
    }

    @Override
    protected void lazyLoad() {
        load(false);
    }

    /**
     * First page (more == false) or the next page, off the main thread; the list follows on
     * success.
     */
    protected void load(final boolean more) {
        // One load at a time. A scroll to the end during a load is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return more ? presenter.loadMore() : presenter.loadNews();
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Cleared before the checks, so a failed load, or one that finishes without a
                // view, does not block the next attempt.
                loading = false;
                if (!success || getView() == null) {
                    return;
                }
                // The first success binds the adapter whichever page it was. After that, a next
                // page refreshes and scrolls, and a first page only refreshes.
                if (!bound) {
                    bound = true;
                    viewController.bindAdapter(presenter);
                } else if (more) {
                    viewController.refreshAndScroll(presenter);
                } else {
                    viewController.refresh(presenter);
                }
            }
        }.execute();
    }
}
