/*
 * Builds the top of the news screen: a search bar, a headline ticker, and a horizontal row of
 * channel buttons sized so four fit across, with page dots below. Data arrives through setData,
 * which copies the channels, builds one dot per group of four, hands the headlines to HeadLine and
 * attaches ChannelAdapter. Once a call has loaded a non-empty channel list, later calls are
 * ignored. Each button's width comes from AverageLinearLayoutManager reading the RecyclerView's
 * current width, and a scroll listener maps the last fully visible channel to a dot. Taps start
 * activities through a cast of getContext(), so the view must be hosted directly in an Activity.
 */
package com.tellenix.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.mvp.presenter.activity.NewsListActivity;
import com.tellenix.ui.activity.ExamRemindActivity;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.tellenix.ui.activity.NewsSearchActivity;
import com.tellenix.ui.view.ButtonsRecyclerView;
import com.tellenix.ui.view.HeadLine;
import com.tellenix.util.ListUtils;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;

/**
 * 新闻界面最上面的导航栏，每页显示四个栏目
 */
public class NewsFgtTopLayout extends RelativeLayout {
    public static final String TAG = "NewsFgtTopLayout";
    private ButtonsRecyclerView recyclerView;
    private AverageLinearLayoutManager layoutManager;
    /**
     * A non-empty list here also marks the view as already loaded; setData checks it before doing
     * anything.
     */
    private ArrayList<NewsFgtBean.ChannelsBean> channels = new ArrayList<>();
    /**
     * Holds one dot per page of four channels, in page order, so a list index equals a page
     * number.
     */
    private ArrayList<ImageView> indicators = new ArrayList<>();
    private LinearLayout indicatorContainer;
    private HeadLine headLine;
    private NewsFgtBean newsData;
    /**
     * This prefix is joined to each channel's relative image path in onBindViewHolder.
     */
    private String imageBaseUrl;

    public NewsFgtTopLayout(Context context) {
        this(context, null);
    }

    public NewsFgtTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before any findViewById lookup below.
        inflate(getContext(), R.layout.head_fgt_news, this);

        initSearchAndList();

        headLine = (HeadLine) findViewById(R.id.headline);
        headLine.setOnHeadLineClickListener(new HeadLine.HeadLineClickListener() {
            @Override
            public void onHeadlineClick(NewsFgtBean.HeadlineBean headline) {
                // newsData is only set in setData, so the basepath is read when the headline is
                // clicked.
                NewsDetailActivity.start((Activity) getContext(), new NewsDetailDoorBell(newsData.getBasepath(), headline));
            }
        });
    }

    private void initSearchAndList() {
        findViewById(R.id.rl_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NewsSearchActivity.start((Activity) getContext(),"");
            }
        });

        recyclerView = (ButtonsRecyclerView) findViewById(R.id.recyclerview);
        // The custom manager supplies quarter-width layout params to children that come without
        // their own.
        layoutManager = new AverageLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initIndicators() {
        indicatorContainer = (LinearLayout) findViewById(R.id.linearLayout);
        // Old dots are removed first so that rebuilding never stacks a second set.
        indicatorContainer.removeAllViews();
        indicators.clear();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        lp.setMargins(7, 0, 7, 5);
        // Gives one dot per started page of four. For example, 9 channels give ceil(2.25) = 3
        // dots, and 8 give 2.
        int size = (int) Math.ceil(channels.size() * 1.0 / 4);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(getContext());
            indicatorContainer.addView(imageView, lp);
            indicators.add(imageView);
            imageView.setImageResource(R.drawable.selector_newstop_chanels);

            // Only the first page's dot starts selected, which matches the list's initial scroll
            // position.
            imageView.setSelected(i == 0);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // Maps the last fully visible position to its page: position 7 gives ceil(8/4) - 1
                // = 1, and position 8 gives ceil(9/4) - 1 = 2. When no item is completely visible
                // the position is -1, which gives -1, and no dot ends up selected.
                int position = (int) Math.ceil((lastVisibleItem + 1) * 1.0f / 4) - 1;
                setIndicatorSelect(position);
            }
        });
    }

    private void addSnapScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // This holds only the dx of the most recent onScrolled callback, not a running total.
            private int scrollX;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // 获取itemView的宽度
                        int width = NewsFgtTopLayout.this.recyclerView.getWidth() / 4;
                        // 吸附效果
                        LinearLayoutManager linearmanager = (LinearLayoutManager) NewsFgtTopLayout.this.recyclerView.getLayoutManager();
                        // scroll is how far the last step went into a column. For example, with a
                        // width of 200 and scrollX 130, scroll is 130, which is more than 100, so
                        // a forward scroll snaps to the last visible item offset by 70. A value of
                        // 80 or less would snap back to the first visible item.
                        int scroll = Math.abs(scrollX % width);
                        if (scroll - width / 2 > 0) {
                            if (scrollX > 0) {
                                linearmanager.scrollToPositionWithOffset(linearmanager.findLastVisibleItemPosition(), width - scroll);
                            } else {
                                linearmanager.scrollToPositionWithOffset(linearmanager.findFirstVisibleItemPosition(), -scroll);
                            }
                        } else {
                            if (scrollX > 0) {
                                linearmanager.scrollToPositionWithOffset(linearmanager.findFirstVisibleItemPosition(), -scroll);
                            } else {
                                linearmanager.scrollToPositionWithOffset(linearmanager.findLastVisibleItemPosition(), +scroll);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollX = dx;
            }
        });
    }

    public void setData(NewsFgtBean newsData, String imageBaseUrl) {
        // The guard makes loading one-shot, so headlines and the adapter are not reset on repeated
        // refreshes.
        if (!ListUtils.isEmpty(channels)) return;

        channels.clear();
        // The channels are copied into this view's own list, so the adapter reads that copy.
        channels.addAll(newsData.getChannels());
        this.newsData = newsData;
        this.imageBaseUrl = imageBaseUrl;
        // This has to run after channels is filled, because the dot count comes from
        // channels.size().
        initIndicators();
        headLine.setHeadlines(this.newsData.getHeadline(), this.newsData.getBasepath());

        // The adapter is attached last, once channels and imageBaseUrl are both in place for
        // binding.
        recyclerView.setAdapter(new ChannelAdapter());
    }

    public void setIndicatorSelect(int position) {
        // Clamps to the last dot, so with 3 dots a position of 5 becomes 2. Negative values are
        // left as they are and match no dot, which deselects all of them.
        position = Math.min(indicators.size() - 1, position);
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setSelected(i == position);
        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no findViewById calls.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView title;
        ImageView icon;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_button);
            icon = (ImageView) itemView.findViewById(R.id.iv_image);
            title = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    public class ChannelAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final NewsFgtBean.ChannelsBean channel = channels.get(position);

            ChannelViewHolder vh = (ChannelViewHolder) holder;

            // Loads the full URL, prefix plus relative path, and uses the same drawable while
            // loading and on failure. fit() scales the image to the ImageView's measured size.
            Picasso.with(getContext())
                    .load(imageBaseUrl + channel.getImg())
                    .error(R.drawable.loading_circle_photo)
                    .placeholder(R.drawable.loading_circle_photo)
                    .fit()
                    .into(vh.icon);
            vh.title.setText(channel.getTitle());
            // The listener captures the channel of this bind. Rebinding a recycled row replaces
            // it, so a tap always acts on the channel currently shown.
            vh.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exam-reminder channels open their own screen. Every other channel opens the
                    // news list, passing the numeric id as a string along with the title.
                    if (channel.isExamRemind()) {
                        //考试提醒
                        DensityUtils.startActivity((Activity) getContext(), ExamRemindActivity.class);
                    } else {
                        //进入新闻列表
                        NewsListActivity.start((Activity) getContext(), channel.getId() + "", channel.getTitle());
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent leaves the row without layout params, so RecyclerView
            // asks the layout manager for defaults: quarter width and full height.
            return new ChannelViewHolder(View.inflate(parent.getContext(), R.layout.item_news_fgt_button, null));
        }

    }

    public class AverageLinearLayoutManager extends LinearLayoutManager {

        public AverageLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public RecyclerView.LayoutParams generateDefaultLayoutParams() {
            // Uses the width at the moment the params are created. For example, a 1080 px list
            // gives 270 px per channel, so four fill one page.
            int itemWidth = recyclerView.getWidth() / 4;
            return new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
        }
    }
}
