/*
 * Before each test, starts a JDK HttpServer on loopback with two paths that return a fixed status
 * and body. A shared Reply handler stores the Content-Type header and the body of the latest
 * request in the outer fields, which the tests read after HttpRequest.httpPostRequest returns. The
 * server is stopped after each test, so every test gets a new port.
 */
package com.wa.sdk.common;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/** HttpRequest against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String baseUrl;
    private String receivedBody;
    private String receivedType;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and baseUrl is then built from the port
        // actually bound. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/echo.do", new Reply(200, "{\"code\":200}"));
        server.createContext("/v1/fail.do", new Reply(400, "{\"code\":400,\"msg\":\"bad sign\"}"));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postSendsFormFieldsInMapOrder() throws IOException {
        // A LinkedHashMap keeps insertion order, and the expected body below depends on that
        // order.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // Tests escaping. A space becomes "+", "&" becomes %26, "=" becomes %3D, and the non-ASCII
        // character becomes its three UTF-8 bytes, each percent-escaped.
        params.put("userId", "a b&c=中");
        params.put("appId", 7);
        // A null value is not dropped. It is sent as the text "null", as the expected body shows.
        params.put("osign", null);

        HttpResult<String> result = HttpRequest.httpPostRequest("test", baseUrl + "/v1/echo.do", params);

        assertEquals(200, result.getResponseCode());
        assertEquals("{\"code\":200}", result.getResponseData());
        assertEquals("userId=a+b%26c%3D%E4%B8%AD&appId=7&osign=null", receivedBody);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", receivedType);
    }

    @Test
    public void nonOkReplyKeepsItsBody() throws IOException {
        // A 400 reply must still return its body in the result, not just the status code.
        HttpResult<String> result = HttpRequest.httpPostRequest("test", baseUrl + "/v1/fail.do", new LinkedHashMap<String, String>());

        assertEquals(400, result.getResponseCode());
        assertEquals("{\"code\":400,\"msg\":\"bad sign\"}", result.getResponseData());
    }

    /**
     * Non-static so that handle can write receivedType and receivedBody on the test instance.
     */
    private class Reply implements HttpHandler {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream requestBody = exchange.getRequestBody();
            byte[] chunk = new byte[1024];
            // Reads the request body in 1024-byte chunks until read returns -1.
            for (int n; (n = requestBody.read(chunk)) != -1; ) {
                in.write(chunk, 0, n);
            }
            receivedBody = in.toString("UTF-8");
            byte[] bytes = body.getBytes("UTF-8");
            // Passing the exact byte count sends a fixed-length response. Closing the stream at
            // the end completes the exchange.
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
