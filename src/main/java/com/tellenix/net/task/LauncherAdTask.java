/*
 * Keeps a cached launcher image, launcher.jpg, in the product's SD folder in step with the ad
 * image name that the server returns for this user. A download starts only when the name differs
 * from the one stored under the launcher_ad preference, or when the file is missing. An empty ad
 * name deletes the local image. execute returns true only when a download was started, not when it
 * finished.
 */
package com.tellenix.net.task;

import android.content.Context;
import android.text.TextUtils;

import com.tellenix.bean.ProductBean;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.service.EverStarService;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.FileDownloader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;

import java.io.File;

public class LauncherAdTask extends SyncTask {
    private Context appContext;

    public LauncherAdTask(Context context) {
        appContext = context;
    }

    @Override
    public Object execute() {
        return downloadLauncherAd();
    }

    public Boolean downloadLauncherAd() {
        Boolean update = false;
        try {
            String serverUrl = ApiUrls.pricesAndAdsByUserUrl(EverStarApplication.appProduct.getProductType(), UserInfo.getInstance().getPhoneNum());
            String result = ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetOnly, serverUrl);

            // With an empty response, the image on disk and the stored name are left untouched.
            if (TextUtils.isEmpty(result)) {
                return false;
            }

            VideoHomePageBean homePageBean = VideoHomePageBean.objectFromData(result);
            // A null bean or null product throws here, and the catch turns that into false.
            final ProductBean product = homePageBean.getProduct();
            File photoFile = new File(EverStarApplication.appProduct.getFolderInSd(), "launcher.jpg");
            // The server reports no ad, so any previously downloaded image is removed.
            if (TextUtils.isEmpty(product.getAdImg())) {
                photoFile.delete();
                return false;
            }

            String oldAdImg = PrefsUtil.getString(appContext, "launcher_ad", "");
            // Example: a stored name abc, a server name abc and an existing file skip the
            // download; a server name xyz, or a deleted file, triggers it.
            if (!TextUtils.equals(product.getAdImg(), oldAdImg) || !photoFile.exists()) {
                // The URL is built from the base path, then the ad image name, then the fixed
                // suffix a.jpg.
                String adImageUrl = homePageBean.getBasepath() + product.getAdImg() + "a.jpg";
                new FileDownloader(appContext, EverStarApplication.appProduct.getFolderInSd(), "launcher.jpg", new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(File file, int downloadedSize) {
                        LogUtils.logInfo(EverStarService.class.getName(), "成功了");
                        // The name is stored only on success, so after a failed download the names
                        // still differ and the next run tries again.
                        PrefsUtil.put("launcher_ad", product.getAdImg());
                    }
                }).start(adImageUrl, true);
                // Set as soon as the download is started; the outcome is not awaited.
                update = true;
            }
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
            return false;
        }
        return update;
    }

}
