/*
 * Describes how a chapter's questions are unlocked, and keeps a share count for each chapter in a
 * private SharedPreferences file named by TAG, under the key Share2Unlockcount followed by the
 * chapter id. Sharing increments the local count and, for a logged-in user, posts the chapter to
 * the server on a background thread. getTopicRoleHistoryFromRomete loads the server's counts and
 * overwrites the local ones, and clearTopicRoleHistory deletes them all.
 */
package com.tellenix.enumerate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tellenix.bean.TopicRoleInfo;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;

import java.util.List;

import okhttp3.FormBody;

public enum TopicRoleType {
    Default(0, "默认"),
    Free(1, "免费"),
    Share(2, "解锁"),
    Taste(3, "体验"),
    Pay(4, "购买"),
    VIP(5,"已购买");

    private int value;
    private String valueStr;

    public int getValue() {
        return value;
    }

    public String getValueStr() {
        return valueStr;
    }

    TopicRoleType(int value, String valueStr) {
        this.value = value;
        this.valueStr = valueStr;
    }

    public static final String TAG = "TopicRoleType";

    /**
     * Maps 1 to Free, 2 to Share, 3 to Taste and 4 to Pay; any other input, such as 0 or 7, yields
     * Default.
     */
    public static TopicRoleType convertTopicRole(int topicRoleType) {
        if (topicRoleType == 1) {
            return Free;
        } else if (topicRoleType == 2) {
            return Share;
        } else if (topicRoleType == 3) {
            return Taste;
        } else if (topicRoleType == 4) {
            return Pay;
        } else {
            return Default;
        }
    }


    /**
     * For example, chapter 12 reads the key Share2Unlockcount12; a chapter with no stored count
     * gives 0.
     */
    public static int getShareCountInsp(Context context, int chapterId) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getInt("Share2Unlockcount" + chapterId, 0);
    }

    /**
     * Replaces the stored count with shareCount rather than adding to it; commit writes
     * synchronously.
     */
    public static void addShareCountInSp(Context context, int chapterId, int shareCount) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                .putInt("Share2Unlockcount" + chapterId, shareCount)
                .commit();
    }

    /**
     * 每次分享增加分享次数.
     *
     * @param chapterId 用于在本地标记.
     * @param upload    是否将本次分享的结果上传.
     */
    public static void addShareCountInSp(final Context context, final int chapterId, boolean upload) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

            // A missing key starts at 0, so the first share stores 1; a stored 2 becomes 3.
            int shareCount = sharedPreferences.getInt("Share2Unlockcount" + chapterId, 0);
            //本地增加计数
            sharedPreferences.edit().putInt("Share2Unlockcount" + chapterId, ++shareCount).commit();

            // The upload URL carries the user's phone number, and the upload runs only when
            // requested and the user is logged in; the local count above is kept either way.
            if (upload && EverStarApplication.userInfo.hasLogin()) {
                // The post runs on the ThreadUtils executor, so this method returns before the
                // upload finishes.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        FormBody.Builder formBody = new FormBody.Builder()
                                .add("productType", EverStarApplication.appProduct.getProductType())
                                .add("chapterId", "" + chapterId);
                        ContentLoader.getInstance(context).post(ApiUrls.getShareUploadUrl(EverStarApplication.userInfo.getPhoneNum()), formBody);
                    }
                });
            }
        } catch (Exception e) {
            // Preference or scheduling failures are printed and swallowed, so callers never see an
            // exception.
            e.printStackTrace();
        }

    }

    public static void clearShareCountInSp(Context context, int chapterId, int shareCount) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                .putInt("Share2Unlockcount" + chapterId, shareCount)
                .clear();
    }

    public static void clearTopicRoleHistory(Context context) {
        context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit()
                .clear()
                .commit();
    }

    /**
     * 从服务器获取账号分享转发次数的记录.
     */
    public static void getTopicRoleHistoryFromRomete(Context context) {
        try {
            // The NetOnly load returns its result directly, so it does network I/O on the calling
            // thread and must run off Android's main thread.
            String data = ContentLoader.getInstance(context).load(ContentLoader.CachePolicy.NetOnly, ApiUrls.getShareHistoryUrl(EverStarApplication.userInfo.getPhoneNum(), EverStarApplication.appProduct.getProductType()));
            if (!TextUtils.isEmpty(data)) {
                List<TopicRoleInfo.ListBean> list = TopicRoleInfo.objectFromData(data).getList();
                if (!ListUtils.isEmpty(list)) {
                    for (TopicRoleInfo.ListBean listBean : list) {
                        String chapterId = listBean.getChapterId();
                        int scount = listBean.getScount();

                        // A non-numeric chapterId throws NumberFormatException; the catch below
                        // logs it, and the remaining entries are skipped.
                        TopicRoleType.addShareCountInSp(context, Integer.parseInt(chapterId), scount);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, e);
        }
    }
}
