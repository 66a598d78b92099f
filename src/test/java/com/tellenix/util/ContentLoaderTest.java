package com.tellenix.util;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * ContentLoader's cache policies against a local server: CacheFirst answers from the cache without
 * a request, NetFirst falls back to the cache when the server fails, NetOnly never does, and the
 * callback reports the HTTP code (or -1 when nothing answers).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {
    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * volatile because the test thread writes status and body while the server's handler thread
     * reads them. hits is atomic for the same reason.
     */
    private volatile int status = 200;
    private volatile String body = "v1";
    private String url;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into url. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path. Each request counts a hit and answers with whatever
        // status and body are current.
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            // Closing the body stream ends the exchange. Without it the client would wait for the
            // rest of the response.
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/content.do";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static class Recorder extends ContentLoader.Callback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(String content) {
            events.add("success:" + content);
        }

        @Override
        public void onFailure(int errorCode) {
            events.add("failure:" + errorCode);
        }

        @Override
        public void onResult(String result) {
            events.add("result:" + result);
        }
    }

    @Test
    public void cachePolicies() {
        ContentLoader loader = ContentLoader.getInstance();
        // Seeds the cache for this url with v1. The loader is a JVM-wide singleton, so its cache
        // outlives the test.
        assertEquals("v1", loader.load(ContentLoader.CachePolicy.NetFirst, url));

        // the server has newer content: CacheFirst keeps the cached copy and makes no request
        body = "v2";
        int before = hits.get();
        assertEquals("v1", loader.load(ContentLoader.CachePolicy.CacheFirst, url));
        // An unchanged hit count is the proof that CacheFirst made no request.
        assertEquals(before, hits.get());

        // NetFirst takes the server's content and refreshes the cache
        assertEquals("v2", loader.load(ContentLoader.CachePolicy.NetFirst, url));
        assertEquals("v2", loader.load(ContentLoader.CachePolicy.CacheFirst, url));

        // server error: NetFirst falls back to the cache, NetOnly does not
        status = 500;
        Recorder netFirst = new Recorder();
        assertEquals("v2", loader.load(ContentLoader.CachePolicy.NetFirst, url, netFirst));
        // A fallback still reports success, with the cached content, and then the result, in that
        // order.
        assertEquals("[success:v2, result:v2]", netFirst.events.toString());
        Recorder netOnly = new Recorder();
        assertNull(loader.load(ContentLoader.CachePolicy.NetOnly, url, netOnly));
        // NetOnly reports the server's HTTP code and then a null result, with no cached content.
        assertEquals("[failure:500, result:null]", netOnly.events.toString());
    }

    @Test
    public void unreachableServerFailsWithoutCode() {
        server.stop(0);
        Recorder recorder = new Recorder();
        // The "?never" query keeps this url apart from any url cached earlier, so NetFirst has
        // nothing to fall back on.
        assertNull(ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst, url + "?never", recorder));
        // -1 stands for "no HTTP answer at all", as opposed to a server error code.
        assertEquals("[failure:-1, result:null]", recorder.events.toString());
    }
}
