/*
 * Fetches detail JSON for a tapped banner item off the UI thread, then opens the matching screen.
 * The constructor builds a MessageDialog from the context, which must be an Activity, and
 * onPreExecute shows it as non-cancelable. doInBackground picks loadNewsDetail for INFO or
 * loadVideoDetail for BOOK. handleResult dismisses the dialog before starting NewsDetailActivity
 * or Browser2Activity. Any other type, an empty response or a parse failure yields null, which
 * shows a network-error toast.
 */
package com.tellenix.ui.banner;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tellenix.bean.God;
import com.tellenix.bean.NewsDetailBean;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.bean.doorbell.OrderDoorBell;
import com.tellenix.enumerate.BannerType;
import com.tellenix.enumerate.OrderType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.NewsDetailActivity;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.util.tools.MessageDialog;
import com.sytatia.escode.R;

public class  BannerDataTask extends AsyncTask {

    public static final String TAG = "BannerObatinDataTask";

    /**
     * Id placed in the request URL; for INFO it is also parsed as an int.
     */
    private final String itemId;

    private MessageDialog loadingDialog;

    private final BannerType bannerType;
    /**
     * Used for the toast and the activity start; it is set to null only on the paths that reach
     * the end of handleResult.
     */
    private Context context;

    public BannerDataTask (String itemId, BannerType bannerType, Context context) {
        this.itemId = itemId;
        this.bannerType = bannerType;
        this.context = context;
        // Because the dialog is built here, BannerViewHolder creates this task inside a UI-thread
        // Runnable.
        loadingDialog = new MessageDialog((Activity) this.context);
    }

    /**
     * Runs on the background thread; a type other than INFO or BOOK returns null and ends in the
     * error toast.
     */
    protected God loadInBackground(Void... arg) {
        God doorBell = null;
        switch (bannerType) {
            case INFO:
                doorBell = loadNewsDetail(itemId);
                break;
            case BOOK:
                doorBell = loadVideoDetail(itemId);
                break;
        }
        return doorBell;
    }

    /**
     * Returns null when the load gives an empty string or parsing throws; the exception is logged,
     * not rethrown.
     */
    public NewsDetailBean loadNewsDetail(String infoId) {
        NewsDetailBean doorBell = null;
        String url = ApiUrls.courseContentUrl(
                EverStarApplication.productInfo.getProductType(),
                infoId);
        String json = ContentLoader.getInstance()
                .load(ContentLoader.CachePolicy.NetFirst, url);
        if (!TextUtils.isEmpty(json)) {
            try {
                doorBell = NewsDetailBean.objectFromData(json);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        return doorBell;
    }

    /**
     * Runs on the UI thread after loading. The dialog is dismissed and released first, so a second
     * call would find it null.
     */
    protected void handleResult(God result) {
        loadingDialog.dismiss();
        loadingDialog = null;
        if (result == null) {
            ToastUtils.show(context.getString(R.string.netErrorPleaseTryAgainlatter), true);
        } else {
            switch (bannerType) {
                case INFO:
                    if (result instanceof NewsDetailBean) {
                        NewsDetailBean doorBell = (NewsDetailBean) result;
                        NewsFgtBean.NewsItemBean itemBean = new NewsFgtBean.NewsItemBean();
                        // Integer.parseInt throws NumberFormatException if itemId is not a plain
                        // decimal number, for example "12a".
                        itemBean.setId(Integer.parseInt(itemId));
                        // The full page URL is the response's base path followed by the content
                        // URL.
                        itemBean.setUrl(doorBell.getBasepath() + doorBell.getContent().getUrl());
                        NewsDetailDoorBell newsDetailDoorBell = new NewsDetailDoorBell(doorBell.getBasepath(), itemBean);
                        NewsDetailActivity.start(context, newsDetailDoorBell);
                        break;
                    }
                    // A result of the wrong type returns here with no toast and without clearing
                    // context.
                    return;
                case BOOK:
                    if (result instanceof VideoDetail) {
                        VideoDetail videoDetail = (VideoDetail) result;
                        VideoHomePageBean.PricesBean detail = videoDetail.getDetail();
                        // With no price detail there is nothing to open, so it falls through to a
                        // silent return like the type mismatch above.
                        if (detail != null) {
                            // The page URL is built from the product type and itemId; the response
                            // supplies only the name and price.
                            String url = ApiUrls.booksIndexUrl(EverStarApplication.productInfo.getProductType(), itemId);
                            OrderDoorBell orderDoorBell = new OrderDoorBell(OrderType.Book, itemId,
                                    detail.getName(), detail.getPrice(), false, true);

                            Browser2DoorBell browser2DoorBell = new Browser2DoorBell(detail.getName(), url,
                                    orderDoorBell);
                            Browser2Activity.start(context, browser2DoorBell);
                            break;
                        }
                    }
                    return;
                default:
                    break;
            }
            // Reached after an INFO or BOOK screen has been started, or through the default case.
            context = null;
        }
    }

    /**
     * Same pattern as loadNewsDetail, but against the prices URL with null as its second argument.
     */
    public VideoDetail loadVideoDetail(String itemId) {
        VideoDetail videoDetail = null;
        String url = ApiUrls.pricesUrl(itemId, null);
        String json = ContentLoader.getInstance()
                .load(ContentLoader.CachePolicy.NetFirst, url);
        if (!TextUtils.isEmpty(json)) {
            try {
                videoDetail = VideoDetail.objectFromData(json);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        return videoDetail;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask passes an Object[]; the cast succeeds because execute is given a
        // Void[], as BannerViewHolder does.
        return loadInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // A null result passes through the cast to handleResult, which turns it into the error
        // toast.
        handleResult((God) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user waits until handleResult dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.showMessage("正在获取...");
    }
}
