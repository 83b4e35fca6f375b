/*
 * Drives one payment end to end and prints each step. The host activity starts the scanner through
 * the bridge, and the Intent the host records is built into a real CaptureActivity. A frame
 * showing the pay code is fed to its camera. The test then prints either the Toast or the three
 * texts of the result screen, and taps the chosen button.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brivivan.syb.BrigdUtils;
import com.google.zxing.R;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.activity.PayResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example, outside the default test run: a host app, built by Robolectric, takes one
 * payment through BrigdUtils against stubs/PayApiServer.java and prints what the screens show.
 * Options (system properties): money, user, code (the pay code shown to the camera), button.
 */
@RunWith(RobolectricTestRunner.class)
public class PayDemo {
    @Test
    public void run() throws Exception {
        System.out.println("payment server: " + StandIn.BASE_URL);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrigdUtils.initAndroidEnv(host);
        BrigdUtils.addScannerListner(result -> System.out.println("listener received: " + result));
        // The amount goes in as a string; ScannerTest shows that "12,5" throws
        // NumberFormatException.
        BrigdUtils.lauchScanner(host, System.getProperty("money", "12.5"), System.getProperty("user", "{\"token\":\"demo\"}"));
        // Robolectric only records started activities, so the recorded Intent is built and set up
        // here by hand.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String code = System.getProperty("code", "134567890123456789");
        System.out.println("camera frame shows pay code: " + code);
        StandIn.frame(StandIn.openSurface(scanner), code);
        StandIn.awaitUi();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        // No next screen means either no code was found, leaving no Toast, or the payment was
        // refused, leaving a Toast.
        if (next == null) {
            String toast = ShadowToast.getTextOfLatestToast();
            System.out.println(toast == null ? "no code found: the scanner asks for the next frame" : "toast: " + toast);
            return;
        }
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        for (int id : new int[]{R.id.tv_pay_cost, R.id.tv_pay_what, R.id.tv_pay_time}) {
            System.out.println("result screen: " + ((TextView) result.findViewById(id)).getText());
        }
        String button = System.getProperty("button", "tv_pay_check");
        System.out.println("tapping " + button);
        // The button is looked up by field name on R.id; an unknown name throws
        // NoSuchFieldException.
        result.findViewById(R.id.class.getField(button).getInt(null)).performClick();
    }
}
