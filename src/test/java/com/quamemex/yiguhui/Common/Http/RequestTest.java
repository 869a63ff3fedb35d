/*
 * Exercises the HTTP layer (HttpFactory, ProxyHttp and NetConnection) against backend.Server and a
 * short-lived local HttpServer. Each request gets a fresh listener that writes its result into the
 * shared one-slot arrays success and failure. The test then polls with waitFor until one slot is
 * filled, so each test has only one request in flight at a time. The cases cover a right and a
 * wrong login, malformed replies, a closed port, an upload read back by URL, and the device id
 * sent when telephony access is denied.
 */
package com.quamemex.yiguhui.Common.Http;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;
import com.quamemex.yiguhui.AppTestBase;
import com.quamemex.yiguhui.Common.Http.BaseBean.BaseBean;
import com.quamemex.yiguhui.Common.Http.HttpRequestListener.HttpRequestListener;
import com.quamemex.yiguhui.Common.Http.HttpUtils.NetConnection;
import com.quamemex.yiguhui.SplashAndLoginPage.Login.Bean.LoginBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestTest extends AppTestBase {

    private final BaseBean<?>[] success = new BaseBean<?>[1];
    private final BaseBean<?>[] failure = new BaseBean<?>[1];

    private <T> HttpRequestListener<T> listener() {
        // Both slots are cleared before each request, otherwise a result left by the previous
        // request would satisfy the next waitFor at once.
        success[0] = failure[0] = null;
        return new HttpRequestListener<T>() {
            @Override
            public void doFail(BaseBean<T> baseBean) {
                failure[0] = baseBean;
            }

            @Override
            public void doSuccess(BaseBean<T> baseBean) {
                success[0] = baseBean;
            }
        };
    }

    private BaseBean<?> login(String password) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", "13800000001");
        map.put("password", password);
        HttpFactory.getAccountAddress(RuntimeEnvironment.getApplication(), map, listener());
        waitFor(() -> success[0] != null || failure[0] != null);
        // Gives the success bean when there is one, else the failure bean, so callers check
        // isSuccess themselves.
        return success[0] != null ? success[0] : failure[0];
    }

    @Test
    public void loginAnswersTheUserOrTheServersMessage() {
        BaseBean<?> right = login("123456");
        assertEquals(Boolean.TRUE, right.isSuccess());
        LoginBean bean = (LoginBean) right.data;
        assertEquals("1", bean.userId);
        assertNotNull(bean.name);
        // parseLong throws on a non-numeric birthday, so this line asserts the field holds a
        // number.
        Long.parseLong(bean.birthday);

        BaseBean<?> wrong = login("654321");
        // The wrong password must end in doFail with the server's message and no local exception,
        // which sets a server refusal apart from the client-side errors of the next test.
        assertNull(success[0]);
        assertFalse(wrong.isSuccess());
        assertNotNull(wrong.message);
        assertNull(wrong.getLocalException());
    }

    /** A reply without status, a failure without message and a network error all end in doFail. */
    @Test
    public void malformedRepliesAndNetworkErrorsFail() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // A path ending in nostatus gets a body with data but no status; any other path gets
            // status "0" with no message.
            byte[] body = (exchange.getRequestURI().getPath().endsWith("nostatus") ? "{\"data\":{}}" : "{\"status\":\"0\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            for (String url : new String[]{base + "nostatus", base + "nomessage"}) {
                send(url);
                assertNull(success[0]);
                assertNotNull(failure[0].getLocalException());
            }
        } finally {
            server.stop(0);
        }
        // The server is stopped by now, so nothing listens on this port and the request fails
        // while connecting.
        send(base + "closed");
        assertNotNull(failure[0].getLocalException());
    }

    private void send(String url) {
        // Sent on HttpFactory.mRequestQueue, with a TypeToken that parses the reply as
        // BaseBean<LoginBean>.
        new ProxyHttp<BaseBean<LoginBean>>(RuntimeEnvironment.getApplication(), url,
                new TypeToken<BaseBean<LoginBean>>() {
                }, new HashMap<>(), listener()).send(HttpFactory.mRequestQueue);
        waitFor(() -> success[0] != null || failure[0] != null);
    }

    @Test
    public void uploadedAvatarIsServedBack() throws Exception {
        File picture = File.createTempFile("avatar", ".png");
        // The file is the UTF-8 bytes of "picture" zero-padded to 600 bytes, so the round trip
        // compares every byte, padding included.
        byte[] bytes = Arrays.copyOf("picture".getBytes(StandardCharsets.UTF_8), 600);
        Files.write(picture.toPath(), bytes);
        Map<String, String> map = new HashMap<>();
        map.put("userId", "1");
        map.put("type", "image");
        // The test expects status "1" and uses the reply's data as the path appended to
        // HttpConst.ACCOUNT_IMAGE to download the file again.
        String reply = new NetConnection(HttpConst.PersonUpdate).postfile(map, new ArrayList<>(Arrays.asList(picture.getPath())));
        JSONObject json = new JSONObject(reply);
        assertEquals("1", json.getString("status"));
        try (InputStream in = new URL(HttpConst.ACCOUNT_IMAGE + json.getString("data")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Without the phone-state right the telephony id throws: requests still carry the app's own id. */
    @Test
    public void requestsCarryADeviceIdWithoutThePhoneStateRight() {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        String[] deviced = new String[1];
        // The handler records the deviced parameter and then refuses with Server.Fail, so login
        // only has to wait for that failure before the captured value is checked.
        Server.get().on("ygh/users/login", req -> {
            deviced[0] = req.p("deviced");
            throw new Server.Fail("收到");
        });
        login("123456");
        // The captured value is also the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(deviced[0], deviced[0] != null && deviced[0].startsWith("uid_"));
    }
}
