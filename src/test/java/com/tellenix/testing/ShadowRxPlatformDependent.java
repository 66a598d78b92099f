package com.tellenix.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 asks the system class loader for android.os.Build$VERSION to learn the API level. On
 * the JVM that finds the plain android-all jar, whose static set-up needs the native runtime and
 * fails, so every scheduler breaks. Inside Robolectric's sandbox the question goes to the sandbox,
 * as it would go to the app's class loader on a device.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatformDependent {
    @Implementation
    protected static ClassLoader getSystemClassLoader() {
        // This class's own loader is the sandbox loader, so RxJava's Build$VERSION lookup finds
        // the sandboxed class.
        return ShadowRxPlatformDependent.class.getClassLoader();
    }
}
