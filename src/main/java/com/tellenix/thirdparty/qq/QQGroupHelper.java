/*
 * Opens QQ through its URI schemes. joinGroup and chat each build a URI and pass it to open, which
 * returns whether some app took the Intent and shows a toast when none could.
 */
package com.tellenix.thirdparty.qq;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tellenix.util.ToastUtils;

/**
 * 通过 QQ 的加群链接打开加群页面，或打开与客服 QQ 的会话 (需要安装 QQ)
 */
public class QQGroupHelper {
    private QQGroupHelper() {
    }

    /**
     * @param key 加群 key
     * @return 是否成功打开 QQ
     */
    public static boolean joinGroup(Context context, String key) {
        // The key is appended as given, unescaped, to the end of an already encoded address.
        return open(context, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
    }

    /**
     * @param qq 客服 QQ 号
     * @return 是否成功打开 QQ
     */
    public static boolean chat(Context context, String qq) {
        return open(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    private static boolean open(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK lets a Context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
