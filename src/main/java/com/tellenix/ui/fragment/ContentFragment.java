/*
 * Adds an optional ordered list of page urls and a current index to the browser page. The
 * arguments carry the page at the index under the base url key, so the base class loads it first.
 * showPage then moves to another entry through loadPage.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;

/**
 * Browser2Activity 的内容页：一个网址，或一组页面 (如一章课件的各节) 中从 index 开始的那页
 */
public class ContentFragment extends BaseBrowserFragment {

    private static final String ARG_PAGE_NODES = "pageNodes";
    private static final String ARG_INDEX = "index";

    private ArrayList<String> pageNodes;
    private int index;

    public static ContentFragment newInstanceByUrl(String url, boolean showProgress) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(createArgs(url, showProgress));
        return fragment;
    }

    public static ContentFragment newInstance(ArrayList<String> pageNodes, int index, boolean showProgress) {
        ContentFragment fragment = new ContentFragment();
        // The page at index becomes the first url; an index outside the list throws here.
        Bundle args = createArgs(pageNodes.get(index), showProgress);
        args.putStringArrayList(ARG_PAGE_NODES, pageNodes);
        args.putInt(ARG_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // These are read before super, which starts the first load.
        pageNodes = getArguments().getStringArrayList(ARG_PAGE_NODES);
        index = getArguments().getInt(ARG_INDEX);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 显示页面组中的第 position 页
     */
    public void showPage(int position) {
        // The call is ignored when the fragment was opened by url alone or the position is out of
        // range: with 3 pages, showPage(3) does nothing and index stays as it was.
        if (pageNodes != null && position >= 0 && position < pageNodes.size()) {
            index = position;
            loadPage(pageNodes.get(position));
        }
    }

    public int getIndex() {
        return index;
    }
}
