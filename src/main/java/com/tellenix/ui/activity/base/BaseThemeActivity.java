package com.tellenix.ui.activity.base;

import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity whose skin (theme and theme colour) can be switched, see SkinMode.switchSkin. The
 * theme colour is applied to the status bar.
 */
public class BaseThemeActivity extends AppCompatActivity {

    public void setThemeColor(@ColorInt int color) {
        // setStatusBarColor exists only from Lollipop on. On earlier versions the colour has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }
}
