/*
 * Tests ShowQrCodeActivity under Robolectric. It checks the amount text and that a pay-type tap
 * fetches a url from the server and draws it as a 900x900 QR image. It also checks that the
 * scanner button hands over and finishes the screen, and that error answers appear as Toasts. Each
 * screen is launched from a host activity, and the recorded Intent is built into the real
 * activity.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.R;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.activity.ShowQrCodeActivity;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScreenTest {
    // Starts the stand-in server before BaseConsts reads syb.base_url.
    private final String baseUrl = StandIn.BASE_URL;
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    private ShowQrCodeActivity screen(float money, String userJson) {
        ShowQrCodeActivity.lauch(host, money, userJson);
        // The Intent the host recorded is built into the activity under test.
        return Robolectric.buildActivity(ShowQrCodeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void payTypeTapDrawsTheServersUrlAsAQrCode() throws Exception {
        ShowQrCodeActivity screen = screen(2.1f, "{\"token\":\"abc\"}");
        // 2.1 is shown with two decimals.
        assertEquals("¥  2.10", ((TextView) screen.findViewById(R.id.tv_cost)).getText().toString());
        screen.findViewById(R.id.iv_wx).performClick();
        StandIn.awaitUi();
        ImageView image = screen.findViewById(R.id.iv_qrcode);
        // Once the code is drawn, the image has no background, only the bitmap drawable.
        assertNull(image.getBackground());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(900, bitmap.getWidth());
        assertEquals(900, bitmap.getHeight());
        int[] pixels = new int[900 * 900];
        bitmap.getPixels(pixels, 0, 900, 0, 0, 900, 900);
        // A drawn code is a pure barcode; without the hint some order numbers fail to decode.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(900, 900, pixels))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded url must carry the amount in hundredths: 2.1 gives order_amt=210.
        assertTrue(url, url.matches("https://qr\\.pay\\.example/2/\\d+\\?order_amt=210"));
        screen.findViewById(R.id.tv_scanner).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Handing over to the scanner also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void errorAnswersShowTheirMessage() throws Exception {
        // Each tap must surface the server's own message: an empty token and a zero amount are
        // each refused with their own text.
        screen(12.5f, "{\"token\":\"\"}").findViewById(R.id.iv_zfb).performClick();
        StandIn.awaitUi();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        screen(0f, "{\"token\":\"abc\"}").findViewById(R.id.iv_shanfu).performClick();
        StandIn.awaitUi();
        assertEquals("金额无效", ShadowToast.getTextOfLatestToast());
        ShowQrCodeActivity screen = screen(12.5f, "{\"token\":\"abc\"}");
        // qrUrl points at a path the server doesn't serve, so the screen falls back to its fixed
        // error text.
        ReflectionHelpers.setField(screen, "qrUrl", baseUrl + "no/such/page");
        screen.findViewById(R.id.iv_wx).performClick();
        StandIn.awaitUi();
        assertEquals("生成二维码发生错误", ShadowToast.getTextOfLatestToast());
    }
}
