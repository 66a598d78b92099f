package stubserver;

import static org.junit.Assert.assertTrue;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// temporary check by helper `server` (removed right after the run)
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZzServerReachTmpTest {
    @BeforeClass
    public static void up() {
        StubServer.start();
    }

    @Test
    public void reachesHttpAndHttps() throws Exception {
        OkHttpClient c = new OkHttpClient();
        String a = c.newCall(new Request.Builder().url("http://www.studyhub.example/user/13800000001.do").build()).execute().body().string();
        System.out.println("HTTP: " + a);
        String b = c.newCall(new Request.Builder().url("https://www.edu-service.example/webq/synans.do")
                .post(new FormBody.Builder().add("username", "u").add("answers", "[]").build()).build()).execute().body().string();
        System.out.println("HTTPS: " + b);
        assertTrue(a.contains("13800000001") && b.contains("true"));
    }
}
