/*
 * Two reading themes for topic screens: saveSkinMode stores the chosen mode, and switchSkin
 * applies the matching style and toolbar color to a BaseThemeActivity.
 */
package com.tellenix.enumerate;

import android.app.Activity;

import com.tellenix.ui.activity.base.BaseThemeActivity;
import com.tellenix.util.PrefsUtil;
import com.sytatia.escode.R;

public enum SkinMode {
    Night,
    Day;

    /**
     * The preference holds name(), so valueOf reads it back; renaming a constant makes stored
     * values unreadable.
     */
    public static void saveSkinMode(Activity activity, SkinMode skinMode) {
        PrefsUtil.putString("TopicSkinMode", skinMode.name());
    }


    public static void switchSkin(BaseThemeActivity activity, SkinMode skinMode) {

        switch (skinMode) {
            case Night:
                // setTheme only affects views inflated afterwards, so call switchSkin before the
                // layout is set.
                activity.setTheme(R.style.TopicThemeNight);
                activity.setThemeColor(activity.getResources().getColor(R.color.toolbarBackground_night));
                break;
            case Day:
            default:
                activity.setTheme(R.style.TopicThemeDay);
                activity.setThemeColor(activity.getResources().getColor(com.oblelio.ccvideo.R.color.colorPrimary));
                break;
        }
    }

    public boolean isNightMode() {
        return this == Night;
    }
}
