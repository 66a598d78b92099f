/*
 * Drives an expandable list of chapters, each grouping its videos. Headers use
 * VideoListFgtParentViewHolder and get the chapter name, the expanded state, and whether the
 * chapter holds the selected video. Each video row gets the video, whether its polyv id equals the
 * selected id ignoring case, and the download info stored under that id in the shared map. The
 * adapter and each child holder it creates stay listeners on the VideoDownloadManager singleton
 * until unregisterListeners runs. setImageBinder and setActionListener must be called before the
 * first child view is built, because holders copy both only when they are created.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tellenix.bean.VideoDetail;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.viewholder.VideoDownloadPopupChildrenViewHolder;
import com.tellenix.ui.viewholder.VideoListFgtParentViewHolder;
import com.tellenix.util.ListUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is an expandable list of chapters and their videos. It marks the selected video and its
 * chapter, and it is registered with VideoDownloadManager.
 */
public class VideoDownloadExpandableAdapter extends BaseExpandableAdapter implements DownloadStatusListener {
    private List<VideoDetail.VideoCategory.ChaptersBean> chapters;
    /**
     * Keyed by polyv id and held by reference, not copied; a video with no entry gives its row
     * null download info.
     */
    private ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap;
    /**
     * Null or empty means no row and no chapter is marked as selected.
     */
    private String selectedVideoId;
    private VideoImageBinder imageBinder;
    private ActionListener actionListener;
    /**
     * Holds every child holder registered with VideoDownloadManager so they can be removed later. It
     * grows by one per newly created child view, and nothing in this class removes entries.
     */
    private List<DownloadStatusListener> childHolders = new ArrayList<>();

    public VideoDownloadExpandableAdapter(String selectedVideoId, List<VideoDetail.VideoCategory.ChaptersBean> chapters, ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap) {
        this.selectedVideoId = selectedVideoId;
        this.chapters = chapters;
        this.downloadInfoMap = downloadInfoMap;
        // This instance is registered here; unregisterListeners removes it with the child holders.
        VideoDownloadManager.getInstance().addProgressListener(this);
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public VideoDownloadExpandableAdapter setImageBinder(VideoImageBinder imageBinder) {
        this.imageBinder = imageBinder;
        return this;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public String getSelectedVideoId() {
        return selectedVideoId;
    }

    /**
     * Only the field changes; rows and headers show the new selection the next time getChildView
     * or getGroupView binds them.
     */
    public void setSelectedVideoId(String selectedVideoId) {
        this.selectedVideoId = selectedVideoId;
    }

    /**
     * Takes the adapter and each remembered child holder off the manager, which otherwise keeps
     * sending them status and progress events.
     */
    public void unregisterListeners() {
        VideoDownloadManager.getInstance().removeProgressListener(this);
        for (DownloadStatusListener childHolder : childHolders) {
            VideoDownloadManager.getInstance().removeProgressListener(childHolder);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the chapter up through getGroup, so an out-of-range group position fails in the
        // same way there.
        VideoDetail.VideoCategory.ChaptersBean group = (VideoDetail.VideoCategory.ChaptersBean) getGroup(groupPosition);
        return group.getVideos().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position within its chapter, so the first video of every chapter has
        // id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VideoDownloadPopupChildrenViewHolder childrenViewHolder;
        // A holder is built only when no recycled view is passed in; recycled views keep the image
        // binder and action listener their holder got when it was built.
        if (convertView == null) {
            childrenViewHolder = new VideoDownloadPopupChildrenViewHolder(parent.getContext());
            childrenViewHolder.setImageBinder(imageBinder);
            childrenViewHolder.setActionListener(actionListener);
            convertView = childrenViewHolder.getRootView();
            convertView.setTag(childrenViewHolder);

            // Each new holder is added to the manager and to childHolders together, so
            // unregisterListeners can find it later.
            VideoDownloadManager.getInstance().addProgressListener(childrenViewHolder);
            childHolders.add(childrenViewHolder);
        } else {
            childrenViewHolder = (VideoDownloadPopupChildrenViewHolder) convertView.getTag();
        }

        VideoDetail.VideoCategory.ChaptersBean.VideoItemBean item = (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean)
                getChild(groupPosition, childPosition);
        // With selected id "AB12", a video whose polyv id is "ab12" is marked selected; an empty
        // selected id marks none. ConcurrentHashMap rejects null keys, so the get here throws for
        // a video with a null polyv id.
        childrenViewHolder.setData(
                isLastChild, StringUtils.isEmpty(selectedVideoId) ? false :
                        selectedVideoId.equalsIgnoreCase(item.getPolyvId()),
                item, downloadInfoMap.get(item.getPolyvId()));
        // bindView runs after setData so the holder draws the values just stored.
        childrenViewHolder.bindView();
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        VideoDetail.VideoCategory.ChaptersBean group = (VideoDetail.VideoCategory.ChaptersBean) getGroup(groupPosition);
        return ListUtils.size(group.getVideos());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // chapters must not be null; the count comes straight from the list.
        return chapters.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from the chapter bean rather than the position.
        return chapters.get(groupPosition).getCharpterId();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VideoListFgtParentViewHolder parentViewHolder;
        if (convertView == null) {
            parentViewHolder = new VideoListFgtParentViewHolder(parent.getContext());
            convertView = parentViewHolder.getRootView();
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (VideoListFgtParentViewHolder) convertView.getTag();
        }
        VideoDetail.VideoCategory.ChaptersBean item = (VideoDetail.VideoCategory.ChaptersBean) getGroup(groupPosition);
        // whether this chapter holds the currently selected video
        boolean isGroupContainsSelectedItems = false;
        // An empty selected id stops at the first video with false. Otherwise the loop stops at
        // the first case-insensitive match. A chapter with no videos (or a null list of them)
        // stays false.
        if (item.getVideos() != null) {
            for (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItemBean : item.getVideos()) {
                if (StringUtils.isEmpty(selectedVideoId)) {
                    isGroupContainsSelectedItems = false;
                    break;
                }
                // getPolyvId is called on the video itself, so each video must have a non-null
                // polyv id.
                if (videoItemBean.getPolyvId().equalsIgnoreCase(selectedVideoId)) {
                    isGroupContainsSelectedItems = true;
                    break;
                }
            }
        }
        parentViewHolder.setData(item.getCharpterName(), isExpanded, isGroupContainsSelectedItems);
        parentViewHolder.bindView();
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Defers to BaseExpandableAdapter, so whether ids count as stable is decided there.
        return super.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every video row is selectable.
        return true;
    }

    @Override
    public void onStatusChange(String title, DownloadStatus state, VideoDownloadInfo info) {

    }

    @Override
    public void onProgressChange(String title, VideoDownloadInfo info) {

    }

    /**
     * Given to each child holder when it is built, along with the image binder.
     */
    public interface ActionListener {
        void onActionClick(ImageView button, OriginalVideoBean bean, VideoDownloadInfo downloadInfo);
    }

    /**
     * Handed to each new child holder so it can load the video image along with the download info.
     */
    public interface VideoImageBinder {
        void bindImage(ImageView imageView, OriginalVideoBean bean, VideoDownloadInfo downloadInfo);
    }
}
