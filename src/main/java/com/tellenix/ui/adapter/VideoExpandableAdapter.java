/*
 * Builds an expandable video list where each group is a chapter and each child is one of its
 * videos. A child row is marked playing when its polyvId matches playingPolyvId, ignoring case,
 * and a chapter row is marked playing when any of its videos matches. Each child row also receives
 * its download record from the shared downloadInfos map, looked up by polyvId. Every child holder
 * created is registered as a progress listener on the VideoDownloadManager singleton and stays
 * registered until unregisterHolders is called, so the owner should call it when it discards the
 * adapter.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoDetail.VideoCategory.ChaptersBean;
import com.tellenix.bean.VideoDetail.VideoCategory.ChaptersBean.VideoItemBean;
import com.tellenix.ui.viewholder.VideoListFgtChildrenViewHolder;
import com.tellenix.ui.viewholder.VideoListFgtParentViewHolder;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 视频列表的适配器
 */
public class VideoExpandableAdapter extends BaseExpandableAdapter {

    private String playingPolyvId;
    private List<VideoDetail.VideoCategory.ChaptersBean> chapters;
    /**
     * Read on every child bind, so changes the caller makes to this map show up the next time a
     * row is bound.
     */
    private ConcurrentHashMap<String,VideoDownloadInfo> downloadInfos;

    /**
     * 保存所有注册过的listener，用于统一注销
     */
    private List<DownloadStatusListener> holders = new ArrayList<DownloadStatusListener>();
    /**
     * Gains one entry for each child view created, not for each bind, because recycled views keep
     * their existing holder.
     */
    public VideoExpandableAdapter(String playingPolyvId,
                                  List<VideoDetail.VideoCategory.ChaptersBean> chapters,
                                  ConcurrentHashMap<String,VideoDownloadInfo> downloadInfos) {
        this.playingPolyvId = playingPolyvId;
        this.chapters = chapters;
        this.downloadInfos=downloadInfos;
    }

    public String getPlayingPolyvId() {
        return playingPolyvId;
    }

    /**
     * 设置正在播放的PolyvId 传空时，清空正在播放的polyvId
     */
    public void setPlayingPolyvId(String playingPolyvId) {
        this.playingPolyvId = playingPolyvId;
    }

    /**
     * 注销所有holder的监听
     */
    public void unregisterHolders(){
        // Removes each listener from the manager but leaves the holders list as it is.
        for(DownloadStatusListener listener:holders){
            VideoDownloadManager.getInstance().removeProgressListener(listener);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the chapter and its videos list are non-null.
        ChaptersBean chaptersBean = (ChaptersBean)getGroup(groupPosition);
        return chaptersBean.getVideos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VideoListFgtChildrenViewHolder holder;
        if (convertView == null) {
            holder = new VideoListFgtChildrenViewHolder(parent.getContext());
            convertView = holder.getContentView();
            convertView.setTag(holder);
            //holder需要显式的接收下载事件，故注册为监听
            VideoDownloadManager.getInstance().addProgressListener(holder);
            //记录监听，便于注销
            holders.add(holder);
        } else holder = (VideoListFgtChildrenViewHolder) convertView.getTag();
        VideoItemBean videoItemBean = (VideoItemBean) getChild(groupPosition, childPosition);
        // A row is playing only when playingPolyvId is non-empty and equals this video's polyvId,
        // ignoring case. The download record is null when the map has no entry for that id.
        holder.setData(isLastChild, StringUtils.isEmpty(playingPolyvId) ? false : playingPolyvId
                .equalsIgnoreCase(videoItemBean.getPolyvId()), videoItemBean,downloadInfos.get(videoItemBean.getPolyvId()));
        holder.refresh();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        VideoDetail.VideoCategory.ChaptersBean chaptersBean = (ChaptersBean)getGroup(groupPosition);
        // A null chapter counts as having 0 videos.
        return chaptersBean==null?0:ListUtils.size(chaptersBean.getVideos());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return ListUtils.size(chapters);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoListFgtParentViewHolder holder;
        if (convertView == null) {
            holder = new VideoListFgtParentViewHolder(parent.getContext());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else holder = (VideoListFgtParentViewHolder) convertView.getTag();

        // The group is marked as playing when any of its videos matches playingPolyvId. An empty
        // id or a chapter with no videos (or a null list of them) leaves it false.
        boolean isPlaying = false;
        // Unlike getChildrenCount, this path uses the chapter without a null check.
        ChaptersBean chaptersBean = (ChaptersBean) getGroup(groupPosition);
        if (chaptersBean.getVideos() != null) {
            for (ChaptersBean.VideoItemBean videoItemBean : chaptersBean.getVideos()) {
                if (StringUtils.isEmpty(playingPolyvId)) {
                    isPlaying = false;
                    break;
                } else if (videoItemBean.getPolyvId().equalsIgnoreCase(playingPolyvId)) {
                    isPlaying = true;
                    break;
                }
            }
        }

        holder.setData(chaptersBean.getCharpterName(), isExpanded, isPlaying);
        holder.refresh();
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Delegates to BaseExpandableAdapter, while ids here are positions.
        return super.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
