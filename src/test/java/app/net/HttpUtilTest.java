/*
 * Starts a local HttpServer whose single handler echoes the method, the X-T header, the
 * Content-Type, the body and the raw path joined by |. The tests drive HttpUtil's blocking,
 * activity-bound and pool calls, retries, timeouts, bitmap loading and JsonResponseHandler against
 * it. The path picks the behaviour: /s/N answers status N, /gz gzips, /img sends the launcher PNG,
 * and /slow sleeps. The shared hits counter and slow threshold are reset by req and slowReq, so
 * the tests rely on one request sequence running at a time.
 */
package app.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    static HttpServer server;
    static String base;
    /**
     * Counts every request handled since the last req(); retry tests read it to count attempts.
     */
    static final AtomicInteger hits = new AtomicInteger();
    static volatile int slow; // requests to /slow up to this count answer after the read timeout

    @BeforeClass
    public static void start() throws IOException {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
        // Port 0 lets the system pick a free port, and base is built from that port after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a sleeping /slow handler run without blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            int n = hits.incrementAndGet();
            String p = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
            // The echo is built before any path handling, so every non-empty plain response
            // carries the request details. A missing header prints as null.
            byte[] out = (m + "|" + ex.getRequestHeaders().getFirst("X-T") + "|" + ex.getRequestHeaders().getFirst("Content-Type")
                    + "|" + new String(ex.getRequestBody().readAllBytes(), UTF_8) + "|" + ex.getRequestURI().getRawPath()).getBytes(UTF_8);
            // /s/404 gives status 404; any other path gives 200.
            int code = p.startsWith("/s/") ? Integer.parseInt(p.substring(3)) : 200;
            if (p.equals("/gz")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (GZIPOutputStream z = new GZIPOutputStream(b)) { z.write(out); }
                out = b.toByteArray();
                ex.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            if (p.equals("/img")) out = png;
            // n counts requests since the last reset. With slow = 1, only the first request sleeps
            // 2000 ms, past the 500 ms read timeout, and the next one answers at once.
            if (p.equals("/slow") && n <= slow) try { Thread.sleep(2000); } catch (InterruptedException e) { }
            ex.getResponseHeaders().add("X-M", m);
            // 204 and HEAD responses carry no body; length -1 tells HttpServer that no body
            // follows.
            boolean empty = code == 204 || m.equals("HEAD");
            ex.sendResponseHeaders(code, empty ? -1 : out.length);
            if (!empty) ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Records one callback outcome and whether it ran on the main looper thread. onMain is set
     * before countDown, so the waiting test sees it.
     */
    static class Rec implements HttpCallback {
        final CountDownLatch done = new CountDownLatch(1);
        HttpResponse res;
        Exception err;
        boolean onMain;

        public void onResponse(HttpResponse r) { res = r; end(); }

        public void onFailure(HttpRequest q, Exception e) { err = e; end(); }

        void end() { onMain = Looper.getMainLooper().isCurrentThread(); done.countDown(); }
    }

    private static Rec await(Rec r) throws InterruptedException {
        // Up to 500 rounds wait 10 ms on the latch while idling the main looper for 10 ms, about
        // five seconds in all. This lets callbacks posted to the UI thread run.
        for (int i = 0; i < 500 && !r.done.await(10, MILLISECONDS); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertEquals(0, r.done.getCount());
        return r;
    }

    private static HttpRequest req(String path) {
        // Resetting hits here makes each count assertion cover only requests made after the latest
        // req.
        hits.set(0);
        return new HttpRequest(base + path);
    }

    private static HttpRequest slowReq(int slowCount) {
        slow = slowCount;
        HttpRequest r = req("/slow");
        r.readTimeout = 500;
        return r;
    }

    @Test
    public void blockingCallsSendHeadersReadGzipAndStatus() throws Exception {
        HttpRequest r = req("/dir/a b.txt");
        // The space in the path is expected to be percent-encoded by the HttpRequest constructor.
        assertEquals(base + "/dir/a%20b.txt", r.url);
        r.addHeader("X-T", "v");
        // Expected echo: method GET, X-T value v, no Content-Type, an empty body and the encoded
        // path.
        assertEquals("GET|v|null||/dir/a%20b.txt", HttpUtil.doGet(r).body);
        // The /gz body is compressed on the wire, so getting the plain echo back shows that doGet
        // decompressed it.
        assertEquals("GET|null|null||/gz", HttpUtil.doGet(req("/gz")).body);
        // A 404 is expected to surface as an IOException from the blocking call.
        assertThrows(IOException.class, () -> HttpUtil.doGet(req("/s/404")));

        HttpResponse p = HttpUtil.doPost(req("/p"), "{\"a\":1}");
        assertEquals(200, p.statusCode);
        // With no Content-Type set, doPost is expected to send application/json. The next request
        // shows that a header set by the caller takes precedence.
        assertEquals("POST|null|application/json|{\"a\":1}|/p", p.body);
        r = req("/p");
        r.addHeader("Content-Type", "text/plain");
        assertEquals("POST|null|text/plain|x|/p", HttpUtil.doPost(r, "x").body);
        p = HttpUtil.doPost(req("/s/201"), "x");
        assertEquals(201, p.statusCode);
        // The server sends a body with 201, but the expected body here is null.
        assertNull(p.body);

        HttpResponse h = HttpUtil.doHead(req("/h"));
        assertEquals(200, h.statusCode);
        // The lookup uses X-m while the server sent X-M, so the headers map is expected to match
        // names regardless of case.
        assertEquals(List.of("HEAD"), h.headers.get("X-m"));
        assertNull(h.body);
    }

    @Test
    public void activityCallsRetryAndAnswerOnTheUiThread() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Rec r = new Rec();
        HttpUtil.getAsyncOnActivity(a, req("/g"), r);
        assertEquals("GET|null|null||/g", await(r).res.body);
        assertTrue(r.onMain);
        HttpUtil.getAsyncOnActivity(a, req("/s/500"), r = new Rec());
        assertTrue(await(r).err instanceof IOException);
        // Three hits for one call means the 500 answer is retried twice, and the failure still
        // arrives on the main thread.
        assertEquals(3, hits.get());
        assertTrue(r.onMain);
        HttpUtil.getAsyncOnActivity(a, req("/s/204"), r = new Rec());
        // A 204 reaches onFailure with this fixed message instead of onResponse.
        assertEquals("Server Side is Error!", await(r).err.getMessage());

        HttpRequest s = slowReq(99);
        // slow = 99 makes every attempt time out, so maxRetries of 2 caps the attempts at two and
        // the SocketTimeoutException is reported.
        s.maxRetries = 2;
        HttpUtil.postAsyncOnActivity(a, s, "b", r = new Rec());
        assertTrue(await(r).err instanceof SocketTimeoutException);
        assertEquals(2, hits.get());
        assertTrue(r.onMain);
        HttpUtil.postAsyncOnActivity(a, req("/p"), "b", r = new Rec());
        assertEquals("POST|null|application/json|b|/p", await(r).res.body);
        assertTrue(r.onMain);
        HttpUtil.postAsyncOnActivity(a, req("/s/201"), "b", r = new Rec());
        // In the activity POST variant, a 201 also fails with the same message after a single hit,
        // so it is not retried.
        assertEquals("Server Side is Error!", await(r).err.getMessage());
        assertEquals(1, hits.get());
    }

    @Test
    public void poolCallsAnswerOnThePoolThread() throws Exception {
        Rec r = new Rec();
        HttpUtil.postAsync(req("/p"), "b", r);
        assertEquals("POST|null|application/json|b|/p", await(r).res.body);
        // The pool variants call back on a worker thread, not on the main looper.
        assertFalse(r.onMain);
        HttpUtil.postAsyncWithRetry(slowReq(1), "b", r = new Rec());
        assertEquals("POST|null|application/json|b|/slow", await(r).res.body);
        // Two hits: the first /slow request times out and the retry succeeds.
        assertEquals(2, hits.get());
        HttpUtil.headAsync(req("/h"), r = new Rec());
        assertEquals(List.of("HEAD"), await(r).res.headers.get("X-m"));
        assertNull(r.res.body);

        // The launcher PNG is expected to decode 48 pixels wide. A 404 is expected to come back as
        // a failure message starting with load image io exception.
        assertEquals(48, ((Bitmap) bitmap("/img")).getWidth());
        assertTrue(((String) bitmap("/s/404")).startsWith("load image io exception"));
    }

    /**
     * Waits up to five seconds for one bitmap callback and returns either the Bitmap or the
     * failure message.
     */
    private static Object bitmap(String path) throws InterruptedException {
        Object[] out = new Object[1];
        CountDownLatch l = new CountDownLatch(1);
        HttpUtil.loadBitmapAsync(base + path, new BitmapCallback() {
            public void onSuccess(Bitmap b) { out[0] = b; l.countDown(); }

            public void onFailure(String m) { out[0] = m; l.countDown(); }
        });
        assertTrue(l.await(5, SECONDS));
        return out[0];
    }

    @Test
    public void jsonHandlerReportsEachBranch() {
        // Each handler callback appends a letter tag and its arguments, so the final string
        // records the order and content of every branch taken.
        StringBuilder log = new StringBuilder();
        JsonResponseHandler h = new JsonResponseHandler() {
            public void onError(String msg, int reason, int status) { log.append("E").append(reason).append(",").append(status).append(msg).append(";"); }

            public void onSuccess() { log.append("S;"); }

            public void onFailure(String msg) { log.append("F").append(msg).append(";"); }

            public void onData(String s) { log.append("D").append(s).append(";"); }

            public void onData(JSONObject o) { log.append("O").append(o.optInt("a")).append(";"); }
        };
        // Expected mapping, in order: a null response gives E101; an empty body gives E103; status
        // 502 gives E104 with the status and the message 502; unparsable text gives E102. Code 0
        // gives F and then E105 with msg. Code 1 with object data gives S, the raw text as D and
        // the parsed object as O. String data gives S and D, and no data gives S alone. A
        // transport failure gives E100.
        h.onResponse(null);
        h.onResponse(res(200, ""));
        h.onResponse(res(502, null));
        h.onResponse(res(200, "not json"));
        h.onResponse(res(200, "{\"code\":0,\"msg\":\"no\"}"));
        h.onResponse(res(200, "{\"code\":1,\"data\":{\"a\":5}}"));
        h.onResponse(res(200, "{\"code\":1,\"data\":\"x\"}"));
        h.onResponse(res(200, "{\"code\":1}"));
        h.onFailure(null, new IOException("down"));
        assertEquals("E101,0无法获取服务器响应，请稍后重试;E103,0服务器响应内容为空，请稍后重试;E104,502502;E102,0;Fno;E105,0no;"
                + "S;D{\"a\":5};O5;S;Dx;S;E100,0;", log.toString());
    }

    /**
     * Builds a bare response with only the status and body set, enough to reach each handler
     * branch.
     */
    private static HttpResponse res(int code, String body) {
        HttpResponse r = new HttpResponse();
        r.statusCode = code;
        r.body = body;
        return r;
    }
}
