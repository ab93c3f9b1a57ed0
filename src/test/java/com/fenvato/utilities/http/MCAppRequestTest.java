/*
 * Tests MCAppRequest against a local HTTP server started before each test and stopped after it.
 * The server records the method and body of the last request in `posted`. It answers /ok with
 * JSON, /fail with status 500, and every other path with text that is not JSON. The request helper
 * sends a POST and waits until the success or error listener adds something to the shared
 * `delivered` list.
 */
package com.fenvato.utilities.http;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.utilities.base.BaseApplication;
import com.fenvato.utilities.base.BasicResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MCAppRequestTest {

    /**
     * A result type with one extra field, so the test can see that the JSON's content field is
     * filled in next to code and desc.
     */
    public static class NameBean extends BasicResult {
        public String content;
    }

    private HttpServer server;
    private String base;
    private String posted;
    /**
     * Both listeners add to this list. That lets the helper's wait loop stop on either a success
     * or an error.
     */
    private final List<Object> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 binds to a free port; `base` is built from the port that was actually chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // Reads the body byte by byte until the end of the stream, so `posted` holds exactly
            // what the client sent.
            for (int b; (b = in.read()) != -1; ) buf.write(b);
            posted = exchange.getRequestMethod() + " " + buf.toString("UTF-8");
            String path = exchange.getRequestURI().getPath();
            byte[] out = (path.equals("/ok") ? "{\"code\":10,\"desc\":\"请登录\",\"content\":\"宝马\"}" : "<html>").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is given in bytes, not characters, because the JSON reply contains
            // multi-byte UTF-8 text.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private MCAppRequest<NameBean> request(String path, Response.ErrorListener errorListener) throws Exception {
        MCAppRequest<NameBean> r = new MCAppRequest<>(Request.Method.POST, base + path, "{\"page\":1}",
                delivered::add, errorListener, NameBean.class, false);
        // The loop below waits at most about 5 seconds (500 × 10 ms). Idling the main looper runs
        // any delivery callbacks posted to it.
        r.doRequest();
        int size = delivered.size();
        for (int i = 0; i < 500 && delivered.size() == size; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return r;
    }

    @Test
    public void postsBodyAndDeliversParsedBean() throws Exception {
        MCAppRequest<NameBean> r = request("/ok", null);
        // The server saw a POST whose body is the JSON passed to the constructor, unchanged.
        assertEquals("POST {\"page\":1}", posted);
        assertEquals("{\"page\":1}", r.getRequestBody());
        NameBean bean = (NameBean) delivered.get(0);
        assertEquals(10, bean.getCode());
        assertEquals("请登录", bean.getDesc());
        assertEquals("宝马", bean.content);
        assertTrue(r.isComplete());
    }

    @Test
    public void unparsableAnswerGivesNullAndFailureGoesToErrorListener() throws Exception {
        // A body that cannot be parsed still goes to the success listener, but as null.
        request("/bad", null);
        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));
        // A 500 status goes to the error listener instead. The list now holds the null result and
        // then the error.
        request("/fail", (VolleyError e) -> delivered.add(e));
        assertTrue(delivered.get(1) instanceof VolleyError);
    }
}
