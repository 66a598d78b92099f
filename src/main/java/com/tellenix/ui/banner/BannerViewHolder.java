/*
 * Wraps one banner ImageView: bind stores the item and base path, updateView loads the picture,
 * and a tap parses the item's link to decide where to go. handleClick runs inside a Runnable given
 * to ThreadUtils.execute. Web links open Browser2Activity and TYPE:id links dispatch on
 * BannerType. BOOK and INFO hand their id to a BannerDataTask started through
 * ThreadUtils.runOnUiThread, while the other targets are opened directly from handleClick.
 */
package com.tellenix.ui.banner;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tellenix.bean.BannerItemBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.enumerate.BannerType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.thirdparty.qq.QQGroupHelper;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.TopicPayActivity;
import com.tellenix.ui.viewholder.BaseViewHolder;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

public class BannerViewHolder extends BaseViewHolder {

    /**
     * The page-opening methods cast this to Activity, so it must be one.
     */
    Context context;
    ImageView imageView;
    /**
     * Null until bind; updateView and handleClick both do nothing while it is null.
     */
    BannerItemBean item;
    String basePath;


    /**
     * Creates its own ImageView as the item view, so no layout is inflated.
     */
    public BannerViewHolder(final Context context) {
        super(new ImageView(context));
        this.context = context;
        imageView = (ImageView) itemView;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click work is handed to ThreadUtils.execute rather than run inside onClick.
                ThreadUtils.execute("Banner", new Runnable() {
                    @Override
                    public void run() {
                        handleClick();
                    }
                });
            }
        });
    }

    private void openBookPage(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        executeOnUiThread(itemId, BannerType.BOOK);
    }

    private void openInfoPage(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        executeOnUiThread(itemId, BannerType.INFO);
    }

    /** The task builds its loading dialog, which needs the UI thread. */
    private void executeOnUiThread(final String itemId, final BannerType bannerType) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Void[] argument matters, because BannerDataTask casts its params array to
                // Void[].
                new BannerDataTask(itemId, bannerType, context)
                        .execute(new Void[0]);
            }
        });
    }

    private void openCoursePage(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        MediaPlayDoorBell doorBell = new MediaPlayDoorBell();
        doorBell.setPriceId(itemId);
        MediaPlayActivity.start((Activity) context, doorBell);
    }

    /**
     * Uses the stored group key first. Without one, it copies the QQ number to the clipboard and
     * tells the user; with neither, it shows an error toast.
     */
    private void joinQqGroup() {
        String key = EverStarApplication.userInfo.getKey();
        String qq = EverStarApplication.userInfo.getQq();

        if (!TextUtils.isEmpty(key)) {
            QQGroupHelper.joinGroup(context, key);

        } else if (!TextUtils.isEmpty(qq)) {
            ToastUtils.show("QQ群已经复制到剪贴板", false);
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has no label, only the number as plain text.
            ClipData clipData = ClipData.newPlainText(null, qq);
            clipboardManager.setPrimaryClip(clipData);

        } else {
            ToastUtils.show("QQ & key both null", true);
        }
    }

    /**
     * 打开网页
     * @param uri 需要打开的连接
     */
    private void openWebPage(String uri) {
        // The item title becomes the page title and the whole link is the URL.
        Browser2DoorBell bell = new Browser2DoorBell(item.getTitle(), uri);
        Browser2Activity.start((Activity) context, bell);
    }

    /**
     * 打开支付页面
     */
    private void openPaymentPage() {
        DensityUtils.startActivity((Activity) context,TopicPayActivity.class);
    }

    @Override
    public void updateView() {
        if (item != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The image URL is basePath joined to the item's picture path. The same drawable shows
            // while loading and on failure, and fit() sizes the request to the view.
            Picasso.with(context)
                    .load(basePath + item.getAdpic())
                    .placeholder(R.drawable.errloading_ad_large)
                    .error(R.drawable.errloading_ad_large)
                    .fit()
                    .into(imageView);
        }
    }

    public void bind(BannerItemBean item, String basePath) {
        this.item = item;
        this.basePath = basePath;
    }


    /**
     * Example: "BOOK:123" opens the book with id 123, while "book:123" fails valueOf, which is
     * case-sensitive, and opens nothing.
     */
    public void handleClick() {
        if (item == null) {
            return;
        }

        String link = item.getLink();
        if (TextUtils.isEmpty(link)) {
            return;
        }
        BannerType type;
        // Stays empty for web links; openWebPage uses the full link instead.
        String id = "";
        // Non-web links must have the form TYPE:id, where TYPE is a BannerType constant name. A
        // link with no colon or an unknown type opens nothing.
        if (StringUtils.isWebUrl(link)) {
            // Tested before the colon split, so the colon after a URL's scheme is never read as a
            // type separator.
            type = BannerType.Web;
        } else {
            if (TextUtils.isEmpty(link)) {
                return;
            }
            // Splits at the first colon only, so "INFO:a:b" gives type INFO and id "a:b".
            int indexOfColon = link.indexOf(":");
            if (indexOfColon < 0) {
                return;
            }
            String substringType = link.substring(0, indexOfColon);
            // An empty id, as in "BOOK:", is passed on and rejected by the open methods' isEmpty
            // checks.
            id = link.substring(indexOfColon + 1, link.length());
            try {
                type = BannerType.valueOf(substringType);
            } catch (IllegalArgumentException e) {
                return;
            }
        }

        // PAYMENT, QQGROUP and Web ignore id; enum constants without a case here do nothing.
        switch (type) {
            case PAYMENT:
                // 打开支付页面
                openPaymentPage();
                break;
            case QQGROUP:
                // 点击加入QQ群
                joinQqGroup();
                break;
            case Web:
                // 点击打开网页
                openWebPage(link);
                break;
            case BOOK:
                // 点击打开电子书
                openBookPage(id);
                break;
            case INFO:
                // 点击打开新闻
                openInfoPage(id);
                break;
            case COURSE:
                //点击打开视频课程
                openCoursePage(id);
                break;
        }
    }

    /**
     * Returns the same view as itemView.
     */
    public View getImageView() {
        return imageView;
    }
}
