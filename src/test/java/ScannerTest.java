/*
 * Tests CaptureActivity as launched through BrigdUtils. A decoded pay code the server accepts
 * leads to the result screen. A frame with no code, a refused code, an unusable answer and a lost
 * network each keep the scanner open and asking for frames. The qrcode button hands the amount and
 * user over. Camera frames and the wait for answers come from StandIn.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.brivivan.syb.BrigdUtils;
import com.brivivan.syb.ResultListenner;
import com.google.zxing.R;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.activity.PayResultActivity;
import com.google.zxing.activity.ShowQrCodeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    // Starts the stand-in server before BaseConsts reads syb.base_url.
    private final String baseUrl = StandIn.BASE_URL;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Launches through the bridge with the amount as a string and a fixed user, then builds the
     * recorded Intent.
     */
    private CaptureActivity scanner(String money) {
        BrigdUtils.lauchScanner(host, money, "{\"token\":\"abc\"}");
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scannedPayCodeIsChargedAndTheResultReachesTheBridgeOnce() throws Exception {
        final List<String> heard = new ArrayList<>();
        BrigdUtils.addScannerListner(new ResultListenner() {
            @Override
            public void onResult(String result) {
                heard.add(result);
            }
        });
        // A malformed amount throws before any screen starts, so the host records no activity.
        assertThrows(NumberFormatException.class, () -> BrigdUtils.lauchScanner(host, "12,5", "{}"));
        assertNull(shadowOf(host).getNextStartedActivity());
        CaptureActivity scanner = scanner("12.5");
        StandIn.frame(StandIn.openSurface(scanner), "134567890123456789");
        StandIn.awaitUi();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scanner.isFinishing());
        // The same Intent is built twice, once for each button, to check that only one result
        // reaches the bridge.
        for (int button : new int[]{R.id.tv_pay_check, R.id.btn_backToIndex}) {
            PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
            assertEquals("¥  12.50", ((TextView) result.findViewById(R.id.tv_pay_cost)).getText().toString());
            // The pay-type text follows the order type in the server's answer.
            assertEquals("微信支付成功", ((TextView) result.findViewById(R.id.tv_pay_what)).getText().toString());
            result.findViewById(button).performClick();
            assertTrue(result.isFinishing());
        }
        // Only the first screen's tap, tv_pay_check, is heard.
        assertEquals(java.util.Collections.singletonList("a"), heard);
    }

    @Test
    public void noCodeRefusalAndNetworkErrorKeepScanning() throws Exception {
        CaptureActivity scanner = scanner("12.5");
        Camera camera = StandIn.openSurface(scanner);
        // A blank frame decodes to nothing, so a new frame is asked for at once and no request is
        // sent.
        StandIn.frame(camera, null);
        assertNotNull(StandIn.asked(camera));
        StandIn.frame(camera, "991234567890123456");
        StandIn.awaitUi();
        // A code the server refuses shows the server's message, and scanning is armed again.
        assertEquals("无效的付款码", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.asked(camera));
        // The pay URL now points at a path the server doesn't serve, so the answer has no usable
        // body and the fixed failure text appears.
        ReflectionHelpers.setField(scanner, "payUrl", baseUrl + "no/such/page");
        StandIn.frame(camera, "134567890123456789");
        StandIn.awaitUi();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.asked(camera));
        ConnectivityManager cm = (ConnectivityManager) scanner.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request fails on the error path, which shows the
        // network-error text.
        shadowOf(cm).setActiveNetworkInfo(null);
        StandIn.frame(camera, "284567890123456789");
        StandIn.awaitUi();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(StandIn.asked(camera));
        // None of the failures opened a screen or closed the scanner.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void qrcodeButtonHandsAmountAndUserToTheQrScreen() {
        CaptureActivity scanner = scanner("8");
        scanner.findViewById(R.id.tv_qrcode).performClick();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ShowQrCodeActivity.class.getName(), next.getComponent().getClassName());
        // The amount string "8" arrives as the float extra 8.
        assertEquals(8f, next.getFloatExtra("cost", 0), 0);
        // The user JSON is passed on exactly as the bridge gave it.
        assertEquals("{\"token\":\"abc\"}", next.getStringExtra("userJson"));
        assertTrue(scanner.isFinishing());
    }
}
