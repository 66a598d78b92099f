package com.tellenix;

import android.app.Application;

import com.sytatia.escode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartTest {
    @Test
    public void resourcesOfTheManifestLoad() {
        assertEquals("中级房地产经济师", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
