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

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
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
        return ShadowNetworkInfo.newInstance(null, type, 0, true, state);
    }

    @Test
    public void availabilityAndWifiFollowTheActiveNetwork() {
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

    /** Records the one answer that requestData gives. */
    static class Answer implements Callback.CacheCallback<String> {
        final CountDownLatch done = new CountDownLatch(1);
        String result;
        Throwable error;

        public void onSuccess(String result) {
            this.result = result;
            done.countDown();
        }

        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
            done.countDown();
        }

        public void onCancelled(Callback.CancelledException cex) {
        }

        public void onFinished() {
        }

        public boolean onCache(String result) {
            return false;
        }
    }

    private Answer send(int method, Request.Builder builder, String url) {
        LyRequest request = new LyRequest();
        request.reqMethod = method;
        request.builder = builder;
        request.url = url;
        request.params = Collections.singletonMap("pay_type", "2");
        Answer answer = new Answer();
        RequestService.getInstance(context).requestData(request, answer);
        return answer;
    }

    @Test
    public void requestsGoOutUnderTheirMethodAndOfflineFailsAtOnce() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse().setBody("ok" + i));
        }
        server.start();
        Answer get = send(LyRequest.REQ_METHOD_GET, new Request.Builder().url(server.url("/q?a=1")), null);
        assertTrue(get.done.await(10, TimeUnit.SECONDS));
        assertEquals("ok0", get.result);
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET /q?a=1 HTTP/1.1", recorded.getRequestLine());
        for (int method : new int[]{LyRequest.REQ_METHOD_POST, LyRequest.REQ_METHOD_PUT}) {
            Answer answer = send(method, new Request.Builder().addHeader("usertoken", "t"), server.url("/p").toString());
            assertTrue(answer.done.await(10, TimeUnit.SECONDS));
            assertNotNull(answer.result);
            recorded = server.takeRequest();
            assertEquals(method == LyRequest.REQ_METHOD_PUT ? "PUT" : "POST", recorded.getMethod());
            assertEquals("pay_type=2", recorded.getBody().readUtf8());
            assertEquals("t", recorded.getHeader("usertoken"));
        }
        server.shutdown();
        network.setActiveNetworkInfo(null);
        assertTrue(send(LyRequest.REQ_METHOD_GET, new Request.Builder().url(server.url("/")), null).error instanceof NetworkException);
        assertTrue(send(LyRequest.REQ_METHOD_POST, new Request.Builder(), "http://127.0.0.1/").error instanceof NetworkErrorException);
    }
}
