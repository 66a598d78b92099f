/*
 * Deletes a batch of downloads on a background thread while a horizontal, non-cancelable progress
 * dialog counts them. For each item it stops the download (a Cancel action to VideoDownloadService
 * when unfinished, a Canceled notice through VideoDownloadManager when finished), then removes the
 * video file by title and the database row by video id. Subclasses get the final counts through
 * onDeleteProgress, and a VideoDownloadActivity context also has its free space refreshed.
 */
package com.tellenix.video.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.util.VideoFileUtils;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

public abstract class DeleteDownloadTask extends AsyncTask<VideoDownloadInfo, Integer, Integer> {
    /**
     * Published once before any deletion so onProgressUpdate sets the dialog maximum to total
     * instead of treating the value as a progress count.
     */
    private static final int PROGRESS_MAX_MARKER = 1000001;
    private final ProgressDialog progressDialog;
    private int total;
    private Context context;

    public DeleteDownloadTask(Context context){
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("正在删除...");
        progressDialog.setIndeterminate(false);
    }

    protected Integer deleteDownloads(VideoDownloadInfo... downloadInfos) {
        // Null or empty input returns null without publishing anything; onPostExecute treats null
        // as 0 deleted.
        if(downloadInfos == null || downloadInfos.length == 0)
            return null;
        total = downloadInfos.length;
        this.publishProgress(PROGRESS_MAX_MARKER);
        int deleted = 0;
        for(VideoDownloadInfo downloadInfo : downloadInfos){
            if(downloadInfo.getDownloadStatus() != DownloadStatus.Finished){
                VideoDownloadService.sendVideoAction(context, OriginalVideoBean.create(downloadInfo), DownloadActions.DownloadAction.Cancel);
            }else{
                VideoDownloadManager.getInstance().notifyCanceled(downloadInfo);
            }
            VideoFileUtils.deleteVideo(downloadInfo.getTitle());
            VideoDBManager.getInstance().deleteDownloadInfo(downloadInfo.getVideoId());
            this.publishProgress(++deleted);
        }

        return deleted;
    }

    public abstract void onDeleteProgress(int deletedFileCount, int leftFileCount);

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        progressDialog.dismiss();
        // Left is total minus deleted; the loop counts every item, so a full run over three items
        // reports (3, 0), and empty input on a fresh task reports (0, 0).
        onDeleteProgress(integer == null ? 0 : integer, total - (integer == null ? 0 : integer));
        if(context instanceof VideoDownloadActivity)
            ((VideoDownloadActivity) context).updateFreeSpace();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(values[0] == PROGRESS_MAX_MARKER)
            progressDialog.setMax(total);
        else
            progressDialog.setProgress(values[0]);
    }

    @Override
    protected Integer doInBackground(VideoDownloadInfo... videoDownloadInfos) {
        return deleteDownloads(videoDownloadInfos);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }
}
