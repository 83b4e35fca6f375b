/*
 * Tests PayResultActivity. It checks that the amount is shown with two decimals and that the
 * pay-type text depends on the type number. The time line uses the given time, or the current time
 * when null. Of the two exits, only btn_backToIndex reports to the bridge listener.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.brivivan.syb.BrigdUtils;
import com.google.zxing.R;
import com.google.zxing.activity.PayResultActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Launches through lauch on the host, then builds the recorded Intent.
     */
    private PayResultActivity screen(float money, String paytime, int type) {
        PayResultActivity.lauch(host, money, paytime, type);
        return Robolectric.buildActivity(PayResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAmountTypeAndTimeAndTellsHowItWasLeft() {
        List<String> heard = new ArrayList<>();
        BrigdUtils.addScannerListner(heard::add);
        // A null pay time makes the screen show the current time, so only its yyyy-MM-dd HH:mm
        // shape can be checked.
        PayResultActivity screen = screen(3f, null, 1);
        assertEquals("¥  3.00", text(screen, R.id.tv_pay_cost));
        assertEquals("支付宝支付成功", text(screen, R.id.tv_pay_what));
        assertTrue(text(screen, R.id.tv_pay_time).matches("收钱时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // llback only finishes the screen; the final assert shows it reports nothing.
        screen.findViewById(R.id.llback).performClick();
        assertTrue(screen.isFinishing());
        screen = screen(3f, "2026-01-02 03:04", 0);
        assertEquals("支付成功", text(screen, R.id.tv_pay_what));
        assertEquals("收钱时间: 2026-01-02 03:04", text(screen, R.id.tv_pay_time));
        screen.findViewById(R.id.btn_backToIndex).performClick();
        assertTrue(screen.isFinishing());
        // Exactly one report across both screens: "index", from the second screen.
        assertEquals(Collections.singletonList("index"), heard);
    }
}
