/*
 * Builds a VIP course card from one parent holder and one child holder per catalog, stacked in two
 * LinearLayouts. The parent holder is created and attached once, in the constructor. bindData
 * gives the parent its data and rebuilds the list of child holders; refresh then binds every
 * holder and attaches the child views again. New data therefore appears only after bindData is
 * followed by refresh.
 */
package com.tellenix.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class VipVideoFgtViewHolder extends ContainerViewHolder {
    @Bind(R.id.ll_parentview_container)
    LinearLayout mLlParentviewContainer;
    @Bind(R.id.ll_childernview_container)
    LinearLayout mLlChildernviewContainer;

    private MyCourseParentViewHolder parentHolder;

    private ArrayList<MyCourseChildViewHolder> childHolders = new ArrayList<MyCourseChildViewHolder>();

    private VideoHomePageBean.VipsBean vipBean;

    private String courseId;


    public VipVideoFgtViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        initParentView(itemView);
    }

    public static VipVideoFgtViewHolder create(View parent) {
        // Inflating with no parent means the layout params of the root in the layout file are not
        // applied.
        View itemView = View.inflate(parent.getContext(), R.layout.item_video_fgt_vip, null);
        return new VipVideoFgtViewHolder(itemView);
    }

    /**
     * 初始化父布局
     */
    private void initParentView(View itemView) {
        // The parent holder is created once per card; its view stays in the container across
        // binds, and only its data changes.
        parentHolder = new MyCourseParentViewHolder(itemView.getContext());
        mLlParentviewContainer.addView(parentHolder.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void refresh() {
        parentHolder.bindView();

        // The old child views are removed before the current holders are added, so repeated
        // refreshes do not stack duplicates.
        mLlChildernviewContainer.removeAllViews();
        for (MyCourseChildViewHolder holder : childHolders) {
            holder.bindView();
            mLlChildernviewContainer.addView(holder.getItemView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void bindData(VideoHomePageBean.VipsBean vipBean, String courseId, int index) {
        this.vipBean = vipBean;
        this.courseId = courseId;

        // A null vipBean leaves the parent holder and the child holders with their previous data.
        if (vipBean != null) {
            // Only the card at index 0 is flagged as first.
            parentHolder.setData(vipBean.getPrice(), vipBean.getLastVideoPlayInfoBean(), courseId, index == 0);

            List<VideoHomePageBean.VipsBean.CatalogsBean> catalogs = vipBean.getCatalogs();
            // The child list is rebuilt on every bind; an empty or null catalog list leaves none.
            childHolders.clear();
            if (!ListUtils.isEmpty(catalogs)) {
                for (int i = 0; i < catalogs.size(); i++) {
                    VideoHomePageBean.VipsBean.CatalogsBean bean = catalogs.get(i);
                    MyCourseChildViewHolder holder = new MyCourseChildViewHolder(itemView.getContext());
                    // The last-item flag is true only for the final catalog; with 3 catalogs, only
                    // i = 2 gets it.
                    holder.setData(vipBean.getPrice(), bean, i == catalogs.size() - 1);
                    childHolders.add(holder);
                }
            }
        }
    }
}
