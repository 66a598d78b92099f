/*
 * Hosts one course's playback screen. It builds a MediaPlayPresenter from the intent's doorbell,
 * lets MediaPlayViewController load the detail through loadVideoDetail, and once the detail is
 * shown hands the player the play list through setVideoView. As the player's path resolver it
 * supplies a decrypted local copy for finished downloads. As its playback callback it saves each
 * reported position and marks the switched video in the header and every tab. A paid order reloads
 * the page, and the player follows the activity's resume, pause and destroy.
 */
package com.tellenix.mvp.presenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.View;

import com.oblelio.mediaplayer.listener.VideoChangeListener;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.play.CCVideoView;
import com.oblelio.mediaplayer.player.PlaybackCallback;
import com.oblelio.mediaplayer.player.VideoPathResolver;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.VideoInfo;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.bean.eventbusmsg.OrderMessage;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.enumerate.OrderType;
import com.tellenix.mvp.impl.MediaPlayPresenter;
import com.tellenix.mvp.presenter.base.BasePresenterActivity;
import com.tellenix.mvp.viewcontroler.aty.MediaPlayViewController;
import com.tellenix.thirdparty.qq.QQGroupHelper;
import com.tellenix.ui.activity.AboutActivity;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.util.VideoEncryptor;
import com.sytatia.escode.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Playback of one course: the player on top, the course's video lists below. Play positions are
 * saved as they go, and a downloaded video plays from its file.
 */
public class MediaPlayActivity extends BasePresenterActivity<MediaPlayPresenter> implements View.OnClickListener,
        PlaybackCallback, VideoPathResolver {
    public static final String TAG = "MediaPlayActivity";
    /**
     * The intent extra key is the doorbell class's simple name, which start and onCreate both use.
     */
    public static final String EXTRA_DOOR_BELL = MediaPlayDoorBell.class.getSimpleName();

    private MediaPlayViewController viewController;
    private CCVideoView videoView;

    public static void start(Activity activity, MediaPlayDoorBell doorBell) {
        Intent intent = new Intent(activity, MediaPlayActivity.class);
        intent.putExtra(EXTRA_DOOR_BELL, doorBell);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPlayDoorBell doorBell = (MediaPlayDoorBell) getIntent().getSerializableExtra(EXTRA_DOOR_BELL);
        // A missing extra becomes a default doorbell rather than null, so the presenter always
        // receives one.
        if (doorBell == null) {
            doorBell = new MediaPlayDoorBell();
        }
        presenter = new MediaPlayPresenter(doorBell);
        viewController = new MediaPlayViewController(this, R.layout.activity_mediaplay);
        viewController.render(presenter);
        // Registered after viewController exists, because onOrderMessage calls it; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * A paid order: the page shows the course as the server now has it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderMessage(OrderMessage orderMessage) {
        if (orderMessage != null && orderMessage.getStatus() == OrderMessage.Status.Success) {
            viewController.reload();
        }
    }

    /**
     * Runs off the main thread; the view controller shows the result, which it tests with
     * AbstractLoadingLayout.isEmpty: the play list, or null when the detail could not be loaded.
     */
    public Object loadVideoDetail() {
        return presenter.loadVideoDetail() == null ? null : presenter.getPlayList();
    }

    /**
     * Called once the detail is shown: fills the player and opens the first video.
     */
    public void setVideoView(CCVideoView videoView) {
        this.videoView = videoView;
        // The resolver and the record listener are attached before the play list is set and any
        // video is opened.
        videoView.setPathResolver(this);
        videoView.addRecorderListener(this);
        videoView.setPlayList(presenter.getPlayList(), true);
        VideoInfo startVideo = presenter.getStartVideo();
        // When no video is permitted, nothing opens and no tab is marked.
        if (startVideo != null) {
            videoView.openVideo(startVideo, presenter.getDoorBell().isAutoPlay());
            notifyVideoChanged(startVideo);
        }
    }

    /**
     * Marks the playing video in every video list tab.
     */
    private void notifyVideoChanged(BaseVideoInfo video) {
        viewController.notifyVideoChanged(video);
        for (Pair<String, Fragment> tab : presenter.getTabs()) {
            // Only tabs whose fragment implements VideoChangeListener are told; other fragments
            // are skipped.
            if (tab.second instanceof VideoChangeListener) {
                ((VideoChangeListener) tab.second).onVideoChanged(video.getVideoId());
            }
        }
    }

    public CCVideoView getVideoView() {
        return videoView;
    }

    public MediaPlayViewController getViewController() {
        return viewController;
    }

    /**
     * Plays the video of the play list with this id; a video without permission is refused.
     */
    public boolean playVideo(String videoId) {
        int index = presenter.indexOf(videoId);
        // A null videoView means setVideoView has not run yet; index < 0 means the id is not in
        // the play list.
        if (videoView == null || index < 0) {
            return false;
        }
        // The presenter's list position serves as the player's index, which matches because
        // setPlayList received that same list. A false result is treated as a video the user may
        // not play.
        if (!videoView.selectVideo(index)) {
            ToastUtils.show(getString(R.string.pleaseConsultBeforeBuy));
            return false;
        }
        return true;
    }

    @Override
    public void onRecord(BaseVideoInfo video) {
        // Only this app's VideoInfo items can become play records; any other BaseVideoInfo is
        // ignored.
        if (video instanceof VideoInfo) {
            VideoPlayInfoBean playInfo = presenter.toPlayInfo((VideoInfo) video);
            // savePlayInfos takes a map, so the single record is wrapped in a one-entry map keyed
            // by its video id.
            Map<String, VideoPlayInfoBean> map = new HashMap<>();
            map.put(playInfo.getVideoId(), playInfo);
            VideoDBManager.getInstance().savePlayInfos(map);
        }
    }

    @Override
    public void onVideoSwitched(final BaseVideoInfo video) {
        // runOnUiThread lets this callback arrive on any thread, since notifyVideoChanged updates
        // views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyVideoChanged(video);
            }
        });
    }

    /**
     * A finished download plays from a playable copy of its file.
     */
    @Override
    public String getLocalPath(BaseVideoInfo video) {
        String path = null;
        try {
            VideoDownloadInfo info = VideoDBManager.getInstance().queryDownloadInfo(video.getVideoId());
            // All three must hold for a local path: a download record, Finished status, and the
            // file named by its title present. Otherwise path stays null.
            if (info != null && info.getDownloadStatus() == DownloadStatus.Finished
                    && DownloadPathUtils.fileExists(info.getTitle())) {
                path = VideoEncryptor.decrypt(info.getTitle());
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            // Any failure, including one during decryption, gives null.
            path = null;
        }
        // Stored on the video even when null, which replaces any path set by an earlier call.
        video.setFileAbsPath(path);
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_buy_btn:
                // A course that may not be bought in the app (its button disabled) is pressed by
                // full screen during a trial too: it asks for a consultation first.
                VideoHomePageBean.PricesBean detail = presenter.getVideoDetail().getDetail();
                // If isGoumai is true, the order screen opens for this course as OrderType.Book
                // with its id as a string, its name and price, and both flags false. Otherwise the
                // consultation toast is shown.
                if (detail.isGoumai()) {
                    OrderActivity.start(this, new OrderDoorBell(OrderType.Book, String.valueOf(detail.getId()),
                            detail.getName(), detail.getPrice(), false, false));
                } else {
                    ToastUtils.show(getString(R.string.pleaseConsultBeforeBuy));
                }
                break;
            case R.id.ll_qq_consult:
                QQGroupHelper.chat(this, AboutActivity.SERVICE_QQ);
                break;
            case R.id.ll_tel_consult:
                // Opens the dialer with the number held in the about_tip_mailbox string, trimmed
                // of surrounding spaces.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.about_tip_mailbox).trim())));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView stays null until setVideoView runs, so lifecycle calls made before the detail
        // loads are skipped.
        if (videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no order event reaches this activity while it is being torn
        // down. The player is destroyed before super.onDestroy.
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.onDestroy();
        }
        super.onDestroy();
    }
}
