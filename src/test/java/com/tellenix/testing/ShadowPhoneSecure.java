package com.tellenix.testing;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The host device is a phone, and every phone has an ANDROID_ID; Robolectric's device has none, so
 * UserInfo's device id (Md5 of it) would fail for a logged-in user. A value a test puts still wins.
 */
@Implements(Settings.Secure.class)
public class ShadowPhoneSecure extends ShadowSettings.ShadowSecure {
    private static final String PHONE_ANDROID_ID = "3f8a1c0e7b2d4a95";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        // A value the test stored is read first and returned unchanged, even for ANDROID_ID.
        String value = ShadowSettings.ShadowSecure.getString(resolver, name);
        // Only a missing ANDROID_ID is filled in. Other names pass through, even when null.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? PHONE_ANDROID_ID : value;
    }
}
