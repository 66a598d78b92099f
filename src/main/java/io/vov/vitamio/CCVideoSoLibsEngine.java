package io.vov.vitamio;

import android.content.Context;

public class CCVideoSoLibsEngine {
    /**
     * Always reports success without loading anything.
     */
    public static boolean init(Context context) {
        return true;
    }
}
