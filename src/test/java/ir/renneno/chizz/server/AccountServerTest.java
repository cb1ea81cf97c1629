/*
 * Plain JUnit tests, without Robolectric, of StubServer's account endpoints over
 * HttpURLConnection. JUnit builds a new instance for each test method, so the constructor starts a
 * fresh server each time, and tearDown stops it. The test signs up, repeats the signup, logs in
 * before and after following the activation link from the stored mail, and tries a wrong password.
 */
package ir.renneno.chizz.server;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class AccountServerTest {
    private final StubServer server;

    public AccountServerTest() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the JSON body (GET when null); answers the status code and the body. */
    private Object[] call(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        // Statuses of 400 and above carry their body on the error stream, and the \A delimiter
        // reads that body whole.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new Object[] {code, new Scanner(in, "UTF-8").useDelimiter("\\A").next()};
    }

    private JSONObject post(String path, String json, int expectedCode) throws Exception {
        Object[] answer = call(server.baseUrl() + path, json);
        assertEquals(expectedCode, answer[0]);
        return new JSONObject((String) answer[1]);
    }

    @Test
    public void signupThenLoginChecksActivationAndPassword() throws Exception {
        String account = "{\"username\":\"ali\",\"email\":\"ali@mail.example\",\"password\":\"secret1\"}";
        post("/v2/account/signup/", account, 200);
        assertEquals("username_taken", post("/v2/account/signup/", account, 409).getString("error"));

        String login = "{\"identity\":\"ali\",\"password\":\"secret1\"}";
        // Login is refused with 403 until the account is activated.
        assertEquals("inactive", post("/v2/account/login/", login, 403).getString("error"));
        // Following, with a GET, the link from the first stored mail activates the account.
        assertEquals(200, call(server.store().mails.get(0).getString("link"), null)[0]);

        JSONObject answer = post("/v2/account/login/", login, 200);
        assertEquals("ali", answer.getJSONObject("user").getString("username"));
        // The returned token must resolve in the store to the same user id.
        assertEquals(answer.getJSONObject("user").getString("id"),
                server.store().userByToken(answer.getString("token")).getString("id"));

        // The email works as an identity too, and a wrong password gives 401.
        String wrong = "{\"identity\":\"ali@mail.example\",\"password\":\"nope\"}";
        assertEquals("wrong_credentials", post("/v2/account/login/", wrong, 401).getString("error"));
    }
}
