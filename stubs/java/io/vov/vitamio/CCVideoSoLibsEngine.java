/*
 * Stand-in for Vitamio's io.vov.vitamio.CCVideoSoLibsEngine, which loads the player's native (.so)
 * libraries for CC video (not served by any registry): it loads nothing.
 */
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
