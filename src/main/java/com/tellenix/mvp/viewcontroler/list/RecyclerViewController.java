/*
 * Gives a host fragment a vertical RecyclerView that is built in code rather than inflated, and
 * fills it with the presenter's news list. The caller runs initLayoutManager and bindAdapter
 * before the refresh methods can do anything. Until bindAdapter has run, the adapter is null and
 * both refresh methods do nothing.
 */
package com.tellenix.mvp.viewcontroler.list;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tellenix.mvp.impl.NewsPresenter;
import com.tellenix.mvp.viewcontroler.base.BaseViewController2;
import com.tellenix.ui.adapter.RecyclerAdapter;
import com.tellenix.ui.fragment.HostFragment;
import com.tellenix.ui.view.DividerItemDecoration;
import com.sytatia.escode.R;

public class RecyclerViewController extends BaseViewController2<HostFragment,NewsPresenter> {

    /**
     * Field initializers run after super(...) returns, so this reads the layoutInflater left by
     * the base constructor.
     */
    private RecyclerView recyclerView= new RecyclerView(layoutInflater.getContext());

    private RecyclerAdapter adapter;

    private LinearLayoutManager layoutManager;

    public RecyclerViewController(@NonNull HostFragment host, LayoutInflater inflater, @LayoutRes int layoutId) {
        super(host, inflater, layoutId);

        // Not clipping children lets item views draw outside their bounds. Turning off overscroll
        // removes the edge glow at the list ends.
        recyclerView.setClipChildren(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public View getView() {
        return recyclerView;
    }

    @Override
    public void initLayoutManager(NewsPresenter presenter) {
        layoutManager =new LinearLayoutManager(layoutInflater.getContext() ,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * The adapter is built from whatever presenter.getNews() returns at this moment. Later changes
     * to that list show up only through refresh or refreshAndScroll.
     */
    public void bindAdapter(NewsPresenter presenter) {
        adapter = new RecyclerAdapter(presenter.getNews());
        recyclerView.setAdapter(adapter);


        // The divider is 2 units thick, uses the gray line color and skips the divider before the
        // first item.
        DividerItemDecoration divider = new DividerItemDecoration(
                recyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL,
                2,
                recyclerView.getResources().getColor(R.color.gray_line_color));

        divider.setSkipFirstDivider(true);

        recyclerView.addItemDecoration(divider);
    }

    public void refreshAndScroll(NewsPresenter presenter) {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
            // After the data reloads, the list scrolls 500 pixels further down with animation.
            recyclerView.smoothScrollBy(0,500);
        }
    }

    public void refresh(NewsPresenter presenter) {
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
