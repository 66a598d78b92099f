/*
 * Records one video download: identity, course placement, sizes, progress, status, save path and
 * cover URL, read and written as JSON through Gson with the transient speed, exception, listener
 * and change flag left out. Status is kept twice, as an int state code and as a DownloadStatus;
 * setDownloadStatus writes both, and getDownloadStatus rebuilds the enum from the code when none
 * is cached. Each status write raises a volatile change flag that only
 * markDownloadStatusHaveNotChange clears. Equality goes by videoId alone, and the Comparator
 * orders records by updateTime. notifyImageUrlReady passes the record to its one registered
 * listener, if any.
 */
package com.tellenix.video.model;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.video.download.CoverImageFetcher;
import com.tellenix.video.download.DownloadExecutor;

import java.io.File;
import java.util.Comparator;

public class VideoDownloadInfo extends God implements Comparator<VideoDownloadInfo> {
    /**
     * 取fileSize后，可以根据{@link Formatter#formatFileSize(Context, long)}得到例如"963MB/1.5GB"的字样
     */
    private long currentFileSize;
    // 下载速度
    private transient long downloadSpeed;
    // 总文件大小
    private long fileSize;
    /**
     * setDuration ignores 0, so once set this value can't be cleared through the setter.
     */
    private long duration;
    // 下载状态
    private int state;
    //下载状态
    private DownloadStatus mDownloadStatus;
    // 下载进度
    private int progress;
    private String title;
    // 视频id
    private String videoId;
    private int id;
    /**
     * Both constructors start this at -1; a record built by Gson gets only what the JSON holds.
     */
    private int definition;


    private String chapterId;
    private String courseId;
    private String unitId;

    /**
     * Ordering key for compare; create stamps it with the current time, the public constructor
     * leaves it 0.
     */
    private long updateTime;
    // 保存路径
    private String path;
    private transient DreamwinException mDreamwinException;
    /**
     * Changed only by addErrorRetryTimes (plus one) and resetErrorRetryTimes (back to 0).
     */
    private int errorRetryTimes;
    /**
     * MD5 of the username from create; when empty, isUsernameMatch accepts any user.
     */
    private String downloadUserId;
    private String imgUrl; //视频封面图地址
    /**
     * Only one listener is held; setting another replaces the first.
     */
    private transient ImageUrlReadyListener mOnImageUrlAlreadyObserver;

    private long createTimeStamp;

    /**
     * Starts true so a new record counts as changed; volatile so a clear or mark on one thread is
     * seen by others. Records from objectFromData skip this initializer, since the class has no
     * no-arg constructor, and start false.
     */
    private transient volatile boolean mDownloadStatusHasChange =true;

    public VideoDownloadInfo(String videoId, String title) {
        this.videoId = videoId;
        this.title = title;
        definition = -1;
    }

    private VideoDownloadInfo(String videoId, String title, long updateTime) {
        this.videoId = videoId;
        this.title = title;
        definition = -1;
        this.updateTime = updateTime;
    }

    /**
     * Reads the current user from EverStarApplication.userInfo, so a user must be set up first.
     * updateTime and createTimeStamp come from two separate clock reads and can differ slightly.
     */
    public static VideoDownloadInfo create(OriginalVideoBean originalVideoBean) {
        VideoDownloadInfo videoDownloadInfo = new VideoDownloadInfo(originalVideoBean.getPolyvId(), originalVideoBean.getTitle(), System.currentTimeMillis());
        videoDownloadInfo.setCourseId(originalVideoBean.getCourseId());
        videoDownloadInfo.setUnitId(originalVideoBean.getUnitId());
        videoDownloadInfo.setDownloadUserId(UserInfo.Md5(EverStarApplication.userInfo.getUsername()));
        videoDownloadInfo.setChapterId(originalVideoBean.getChapterId());
        videoDownloadInfo.setCreateTimeStamp(System.currentTimeMillis());
        return videoDownloadInfo;
    }

    public static VideoDownloadInfo objectFromData(String str) {

        return new Gson().fromJson(str, VideoDownloadInfo.class);

    }

    /**
     * Returns this so the count change can be chained with other calls.
     */
    public VideoDownloadInfo addErrorRetryTimes() {
        errorRetryTimes++;
        return this;
    }


    @Override
    public int compare(VideoDownloadInfo lhs, VideoDownloadInfo rhs) {
        return Long.compare(lhs.getUpdateTime(), rhs.getUpdateTime());
    }

    /**
     * 将本视频的属性拷贝到newOne
     */
    public void copyProperties(VideoDownloadInfo newOne) {
        // duration, definition, errorRetryTimes, the exception and the listener are not copied.
        // Because setCurrentFileSize and setFileSize ignore 0, a source with 0 leaves the target's
        // own sizes in place.
        newOne.setCourseId(courseId);
        newOne.setChapterId(chapterId);
        newOne.setUnitId(unitId);
        newOne.setId(id);
        newOne.setVideoId(videoId);
        newOne.setTitle(title);
        newOne.setProgress(progress);
        newOne.setDownloadUserId(downloadUserId);
        newOne.setState(state);
        newOne.setCurrentFileSize(currentFileSize);
        newOne.setCreateTimeStamp(createTimeStamp);
        // The getter rebuilds a status not set yet from the state code, never passing null.
        newOne.setDownloadStatus(getDownloadStatus());
        newOne.setImgUrl(imgUrl);
        newOne.setDownloadSpeed(downloadSpeed);
        newOne.setFileSize(fileSize);
        newOne.setPath(path);
        newOne.setUpdateTime(updateTime);


    }

    /**
     * 重新获取到图片url在重新绑定下就可以了
     */
    public void downloadImageUrlAgaing() {
        // Hands a CoverImageFetcher for this record to DownloadExecutor and returns at once; the
        // URL is not ready when this returns.
        DownloadExecutor.submit(new CoverImageFetcher(this));
    }

    @Override
    public boolean equals(Object o) {
        // Two records match when their videoIds are equal, both null included; other fields are
        // ignored.
        if (!(o instanceof VideoDownloadInfo)) {
            return false;
        }
        return TextUtils.equals(((VideoDownloadInfo) o).getVideoId(), videoId);
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCourseId() {
        return courseId;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public int getDefinition() {
        return definition;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public DownloadStatus getDownloadStatus() {
        // Filled lazily from state, e.g. for JSON that carried only the state code; later calls
        // return the cached enum.
        if(null==mDownloadStatus){
            mDownloadStatus = DownloadStatus.convertFromStatusCode(state);
        }

         return mDownloadStatus;
    }

    public String getDownloadUserId() {
        return downloadUserId;
    }

    public DreamwinException getDreamwinException() {
        return mDreamwinException;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorRetryTimes() {
        return errorRetryTimes;
    }



    /**
     * 获取视频文件大小
     */
    public String getFielSizeDesc(Context context) {
        return Formatter.formatFileSize(context, fileSize);
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }


    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressText(Context context) {
        // Current size, the file separator and total size, each formatted for the context's
        // locale.
        return Formatter.formatFileSize(context, currentFileSize) + File.separator + Formatter.formatFileSize(context, fileSize);
    }

    @Deprecated
    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitId() {
        return unitId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isDownloadStatusHasChange() {
        return mDownloadStatusHasChange;
    }

    public boolean isUsernameMatch(String userName) {
        // An empty stored id matches any name; otherwise the MD5 of userName must equal it.
        return TextUtils.isEmpty(downloadUserId) || TextUtils.equals(downloadUserId, UserInfo.Md5(userName));
    }

    public void markDownloadStatusHasChange(){
        mDownloadStatusHasChange = true;
    }

    public void markDownloadStatusHaveNotChange(){
        mDownloadStatusHasChange = false;
    }

    public void notifyImageUrlReady() {
        if (null != mOnImageUrlAlreadyObserver) {
            mOnImageUrlAlreadyObserver.onImageUrlReady(this);
        }
    }

    public VideoDownloadInfo resetErrorRetryTimes() {
        errorRetryTimes = 0;
        return this;
    }

    public VideoDownloadInfo setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public VideoDownloadInfo setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public VideoDownloadInfo setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
        return this;
    }

    public void setCurrentFileSize(long currentFileSize) {
        // A 0 size is ignored, so the setter cannot reset the count to 0.
        if(currentFileSize!=0){
            this.currentFileSize = currentFileSize;
        }
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }
    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        // Setting the status already held does nothing, not even raising the change flag.
        // downloadStatus must not be null, since getStateCode is called on it.
        if(downloadStatus == this.mDownloadStatus){
            return;
        }
        this.mDownloadStatus = downloadStatus;
        // Keeps the int code in step with the enum so both agree after a JSON round trip.
        state = downloadStatus.getStateCode();
        markDownloadStatusHasChange();
    }

    public VideoDownloadInfo setDownloadUserId(String downloadUserId) {
        this.downloadUserId = downloadUserId;
        return this;
    }

    public VideoDownloadInfo setDreamwinException(DreamwinException dreamwinException) {
        mDreamwinException = dreamwinException;
        return this;
    }

    public void setDuration(long duration) {
        if(duration != 0) {
            this.duration = duration;
        }
    }


    public void setFileSize(long fileSize) {
        // A 0 size is ignored, keeping any known total.
        if(fileSize != 0) {
            this.fileSize = fileSize;
        }
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setOnImageUrlAlreadyObserver(ImageUrlReadyListener mOnImageUrlAlreadyObserver) {
        this.mOnImageUrlAlreadyObserver = mOnImageUrlAlreadyObserver;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Deprecated
    public void setState(int state) {
        this.state = state;
        markDownloadStatusHasChange();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoDownloadInfo setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Receives the record whose image URL is ready, through notifyImageUrlReady.
     */
    public interface ImageUrlReadyListener {
        void onImageUrlReady(final VideoDownloadInfo info);
    }
}
