/*
 * Tests NetworkUtil against Robolectric's connectivity shadow, and RequestService.requestData
 * against a MockWebServer. send wraps each request in a proxy callback that drops the body or the
 * error into a blocking queue. The test thread then waits on that queue for answers arriving from
 * another thread.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.zxing.activity.NetworkException;
import com.google.zxing.activity.NetworkUtil;
import com.google.zxing.activity.RequestService;
import com.google.zxing.activity.RequestService.LyRequest;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.common.Callback;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager network =
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

    private static NetworkInfo info(int type, NetworkInfo.State state) {
        // An available NetworkInfo of the given type and state, with subtype 0.
        return ShadowNetworkInfo.newInstance(null, type, 0, true, state);
    }

    @Test
    public void availabilityAndWifiFollowTheActiveNetwork() {
        // The asserts fix the rule. A connecting Wi-Fi network passes the one-argument check but
        // fails with true or null. A connected mobile network passes with true but is not Wi-Fi.
        // No active network fails every check.
        network.setActiveNetworkInfo(info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isNetworkAvailable(context, true));
        assertFalse(NetworkUtil.isNetworkAvailable(context, null));
        assertTrue(NetworkUtil.isWifi(context));
        network.setActiveNetworkInfo(info(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkUtil.isNetworkAvailable(context, true));
        assertFalse(NetworkUtil.isWifi(context));
        network.setActiveNetworkInfo(null);
        assertFalse(NetworkUtil.isNetworkAvailable(context));
        assertFalse(NetworkUtil.isWifi(context));
    }

    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

    /** Sends one request; its answer, the body or the error, lands in answers. */
    @SuppressWarnings("unchecked")
    private void send(int method, Request.Builder builder, String url) {
        LyRequest request = new LyRequest();
        request.reqMethod = method;
        request.builder = builder;
        request.url = url;
        // One form parameter, which the POST and PUT checks expect as the body "pay_type=2".
        request.params = Collections.singletonMap("pay_type", "2");
        // The proxy answers every callback method with false. For onCache that is the returned
        // boolean; for void methods the value is ignored. For onSuccess the first argument is the
        // body, and for onError it is the Throwable.
        RequestService.getInstance(context).requestData(request, (Callback.CacheCallback<String>) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Callback.CacheCallback.class}, (proxy, m, args) -> {
                    if (m.getName().matches("onSuccess|onError")) {
                        answers.add(args[0]);
                    }
                    return false;
                }));
    }

    @Test
    public void requestsGoOutUnderTheirMethodAndOfflineFailsAtOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("ok" + i));
        }
        server.start();
        // For GET, the URL is set on the builder and request.url stays null; the query string must
        // survive into the request line.
        send(LyRequest.REQ_METHOD_GET, new Request.Builder().url(server.url("/q?a=1")), null);
        assertEquals("ok0", answers.poll(10, TimeUnit.SECONDS));
        assertEquals("GET /q?a=1 HTTP/1.1", server.takeRequest().getRequestLine());
        for (int method : new int[]{LyRequest.REQ_METHOD_POST, LyRequest.REQ_METHOD_PUT}) {
            // For POST and PUT, the URL comes from request.url and the builder carries only the
            // header; the body must be the form-encoded parameters.
            send(method, new Request.Builder().addHeader("usertoken", "t"), server.url("/p").toString());
            // poll returns null after 10 seconds without an answer, which fails the assert.
            assertNotNull(answers.poll(10, TimeUnit.SECONDS));
            RecordedRequest recorded = server.takeRequest();
            assertEquals(method == LyRequest.REQ_METHOD_PUT ? "PUT" : "POST", recorded.getMethod());
            assertEquals("pay_type=2", recorded.getBody().readUtf8());
            assertEquals("t", recorded.getHeader("usertoken"));
        }
        server.shutdown();
        network.setActiveNetworkInfo(null);
        // remove throws when the queue is empty, so both offline cases must report their error
        // before send returns. GET yields NetworkException and POST yields NetworkErrorException.
        send(LyRequest.REQ_METHOD_GET, new Request.Builder().url(server.url("/")), null);
        assertTrue(answers.remove() instanceof NetworkException);
        send(LyRequest.REQ_METHOD_POST, new Request.Builder(), "http://127.0.0.1/");
        assertTrue(answers.remove() instanceof NetworkErrorException);
    }
}
