/*
 * Tests ApiClient.post's callbacks and ServerInterceptor's URL rewriting against an in-process JDK
 * HttpServer on a free loopback port. The echo reply holds the method, the URI with its query, and
 * the body, so each assertion shows what reached the server. The post helper records what the
 * callback received and checks that it ran on the main thread.
 */
package ir.renneno.chizz.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    private String base;

    /** Echoes "<method> <path>?<query> <body>" as {"echo": ...}; /fail answers 500. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter reads the whole body as one token. An empty body has no token, so
            // it echoes as "".
            Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + (body.hasNext() ? body.next() : "");
            // JSONObject.quote escapes the echo so the reply stays valid JSON.
            byte[] answer = ("{\"echo\":" + JSONObject.quote(echo) + "}").getBytes("UTF-8");
            // Only the /fail path answers 500. The length is the exact byte count, so the client
            // can read the body to its end.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Clears the setting so later tests use the default server.
        System.clearProperty(ServerInterceptor.SETTING);
        server.stop(0);
    }

    @Test
    public void postDeliversParsedAnswerOrFailure() throws Exception {
        Result ok = post(base + "/v2/ok");
        assertEquals("POST /v2/ok {\"a\":1}", ok.json.getString("echo"));
        // The helper records success as status −1.
        assertEquals(-1, ok.status);

        Result error = post(base + "/fail");
        assertEquals(500, error.status);
        // A 500 still goes to onFailure along with the parsed body.
        assertEquals("POST /fail {\"a\":1}", error.json.getString("echo"));

        // Binding and then closing a socket yields a port with nothing listening. The refused
        // connection reports status 0 and a JSON object without "echo".
        ServerSocket free = new ServerSocket(0);
        int deadPort = free.getLocalPort();
        free.close();
        Result dead = post("http://127.0.0.1:" + deadPort + "/v2/ok");
        assertEquals(0, dead.status);
        assertNull(dead.json.optString("echo", null));
    }

    @Test
    public void settingSendsRequestsToItsServerWithPathAndQuery() throws Exception {
        System.setProperty(ServerInterceptor.SETTING, base);
        String url = "https://api.example/v2/x?a=1";
        String viaOkHttp2 = AppUtils.getHttpClient(RuntimeEnvironment.getApplication())
                .newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The trailing space comes from the empty GET body.
        assertEquals("GET /v2/x?a=1 ", new JSONObject(viaOkHttp2).getString("echo"));

        System.clearProperty(ServerInterceptor.SETTING);
        assertEquals(url, ServerInterceptor.rewrite(url));
    }

    /** What the callback heard on the main thread: status -1 for success. */
    private static class Result {
        int status;
        JSONObject json;
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so the callback
     * posted to it can run. It stops once json is set.
     */
    private static Result post(String url) throws Exception {
        final Result result = new Result();
        ApiClient.post(RuntimeEnvironment.getApplication(), url, new JSONObject().put("a", 1),
                new ApiCallback(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        check(-1, response);
                    }

                    @Override
                    public void onFailure(int status, JSONObject response) {
                        check(status, response);
                    }

                    private void check(int status, JSONObject response) {
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        result.status = status;
                        result.json = response;
                    }
                });
        for (int i = 0; i < 500 && result.json == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }
}
