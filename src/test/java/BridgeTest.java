/*
 * Checks the BrigdUtils bridge under Robolectric. initAndroidEnv, called from a fresh thread,
 * gives that thread a Looper, makes x.app() the application and lets a Toast be shown there. log
 * writes an ERROR-level line under the given tag.
 */
import static org.junit.Assert.*;

import android.app.Application;
import android.os.Looper;
import android.util.Log;

import com.brivivan.syb.BrigdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void initLetsTheHostsOwnThreadToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda cannot assign a local variable.
        Looper[] looper = new Looper[1];
        Thread thread = new Thread(() -> {
            BrigdUtils.initAndroidEnv(app.getBaseContext());
            looper[0] = Looper.myLooper();
            com.brivivan.syb.Test.show(app, "已收款");
        });
        thread.start();
        // Joining before the asserts makes the thread's writes visible to this thread.
        thread.join();
        assertNotNull(looper[0]);
        assertSame(app, x.app());
        assertEquals("已收款", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logWritesAnErrorLine() {
        BrigdUtils.log("syb", "paid");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("syb").get(0);
        assertEquals(Log.ERROR, item.type);
        assertEquals("paid", item.msg);
    }
}
