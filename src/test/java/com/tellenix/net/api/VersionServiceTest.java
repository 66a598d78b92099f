/*
 * Checks one round trip through the version service. The test publishes an APK on the stub server,
 * fetches the version through ApiServices.mobileService(), and asserts that the parsed version
 * code, version name and force-update flag match what was published.
 */
package com.tellenix.net.api;

import com.tellenix.bean.VersionBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Retrofit services reach the app's servers through RetrofitFactory's builder (Gson converter,
 * the app's OkHttp client) and parse their answers.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void resetServer() {
        StubServer.reset();
    }

    @Test
    public void versionServiceFetchesAndParsesThePublishedApk() throws Exception {
        StubServer.publishApk(3402, "3.4.02", VersionBean.VERSION_UPDATE_FORCE);

        // execute() runs the call on the test thread, so the body is ready for the asserts without
        // any waiting.
        VersionBean version = ApiServices.mobileService().getVersion("ZHONGJIFANGDICHAN").execute().body();

        assertEquals(3402, version.getApkVersionCode());
        assertEquals("3.4.02", version.getApkVersion());
        assertTrue(version.updateTypeForce());
    }
}
