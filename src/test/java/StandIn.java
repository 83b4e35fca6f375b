import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays what the tests' host lacks: the payment server (stubs/PayApiServer.java, started once and
 * named by syb.base_url before BaseConsts loads), the scanner's surface and camera, and the wait
 * for answers that OkHttp's thread posts to the UI thread.
 */
final class StandIn {
    static final String BASE_URL;

    static {
        try {
            BASE_URL = PayApiServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("syb.base_url", BASE_URL);
    }

    /** Runs the UI thread until the screen's progress dialog, which every answer dismisses, is gone. */
    static void awaitUi() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            main.idle();
            if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Creates the scanner's preview surface, as Android does once the screen shows; the camera opened then. */
    static Camera openSurface(android.app.Activity scanner) {
        SurfaceView view = scanner.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        return ReflectionHelpers.getField(scanner, "camera");
    }

    /** The preview callback that the camera holds: one asked-for frame, or null. */
    static Camera.PreviewCallback asked(Camera camera) {
        return ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
    }

    /** Delivers one frame showing content as a QR code (blank when null), using up the one-shot callback. */
    static void frame(Camera camera, String content) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(yuv, (byte) 255);
        if (content != null) {
            int side = Math.min(size.width, size.height);
            BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    yuv[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        Camera.PreviewCallback callback = asked(camera);
        ReflectionHelpers.setField(shadowOf(camera), "previewCallback", null);
        callback.onPreviewFrame(yuv, camera);
    }
}
