/*
 * Opens the camera on the preview surface, decodes one requested preview frame at a time with
 * zxing, and posts the decoded pay code with the amount to the pay endpoint. onCreate reads the
 * extras and registers for surface events. surfaceCreated opens the camera and asks for the first
 * frame. onPreviewFrame either asks again or calls pay. The answer, run on the UI thread, opens
 * the result screen or goes to scanAgain, which asks for one more frame. The camera field is null
 * whenever no camera is open. The static listener slot is shared by every instance.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.R;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;

import okhttp3.Request;

import org.xutils.common.Callback;

/**
 * Scans the customer's pay code with the camera and charges the amount to it. Each preview frame
 * is decoded with zxing core; a frame with no code asks for the next one.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Told how the result screen was left: "a" from tv_pay_check, "index" from btn_backToIndex.
     */
    public interface ResultListenner {
        void onResult(String result);
    }

    /**
     * Static, so it outlives any one screen; it holds one listener at a time.
     */
    public static ResultListenner listenner;

    /**
     * Replaces any earlier listener, so only the last one registered is held.
     */
    public static void setListner(ResultListenner resultListenner) {
        listenner = resultListenner;
    }

    public static void removeListner() {
        listenner = null;
    }

    /**
     * Amount in currency units from the "cost" extra; 0 when the extra is missing.
     */
    private float cost = 0.0f;
    /**
     * Kept as the raw string so the qrcode button can pass it on unchanged.
     */
    private String userJson = "";

    private UserBean user;
    /**
     * Null whenever no camera is open; releaseCamera and scanAgain test for that.
     */
    private Camera camera;
    /**
     * Built once per instance and not final; ScannerTest swaps it by reflection to force a failed
     * answer.
     */
    private String payUrl = BaseConsts.BaseUrl + "app/barcode/pay";

    /**
     * The extras match ShowQrCodeActivity.lauch, so either screen can hand over to the other.
     */
    public static void lauch(Activity context, float money, String userJson) {
        // The extras "cost" (float) and "userJson" (String) are read back in onCreate under the
        // same keys.
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("cost", money);
        intent.putExtra("userJson", userJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        userJson = getIntent().getStringExtra("userJson");
        // The parsed user is used later for the usertoken header in pay.
        user = JSON.parseObject(userJson, UserBean.class);
        cost = getIntent().getFloatExtra("cost", 0.00f);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        findViewById(R.id.llback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowQrCodeActivity.lauch(CaptureActivity.this, cost, userJson);
                // Finishing drops the scanner from the back stack, and its onPause then releases
                // the camera.
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null when there is no back-facing camera. The next line then
            // throws, and the catch below runs, with releaseCamera doing nothing because camera is
            // still null.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // A one-shot callback delivers a single frame and then clears itself. No new frame
            // arrives while one is being decoded or paid for, until something asks again.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Released before finishing so the device camera is not left held.
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both this and onPause call releaseCamera; the null check makes a second call a no-op.
        releaseCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Clearing the field marks the camera as gone, so a later release or scanAgain skips
            // it.
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the camera that delivered the frame, not the field. The whole frame is the crop
        // rectangle (0, 0, width, height), not mirrored, and only its first width*height luminance
        // bytes are read.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // A fresh MultiFormatReader with no hints tries every format it knows. Once a code is
            // read, no frame is asked for until a failed answer reaches scanAgain, so only one
            // payment request is in flight at a time.
            pay(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (NotFoundException e) {
            // No code in this frame, so the one-shot callback is armed again for the next one.
            camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Shown by pay and dismissed by each answer handler before anything else happens.
     */
    ProgressDialog progressDialog;

    /**
     * Charges the amount to the pay code. Success opens the result screen; a refusal or a network
     * error shows a Toast and scanning goes on.
     */
    private void pay(String authCode) {
        progressDialog = ProgressDialog.show(this, "收款", "支付中...");
        RequestService.LyRequest request = new RequestService.LyRequest();
        request.reqMethod = RequestService.LyRequest.REQ_METHOD_POST;
        request.url = payUrl;
        request.params = new HashMap();
        request.builder = new Request.Builder();
        request.params.put("auth_code", authCode);
        // Amount in hundredths, rounded to the nearest, as ShowQrCodeActivity sends it.
        int amountFen = Math.round(cost * 100.0f);
        // For example, a cost of 12.5 gives 1250, sent as the form parameter "1250".
        request.params.put("order_amt", amountFen + "");
        // The token comes from the user parsed in onCreate.
        request.builder.addHeader("usertoken", user.getToken());
        RequestService.getInstance(CaptureActivity.this).requestData(request, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // runOnUiThread runs at once when already on the UI thread, so this works
                // whichever thread RequestService calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        JSONObject json;
                        try {
                            // An empty or unparsable body leaves json null, which leads to the
                            // failure branch with the default text.
                            json = TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
                        } catch (JSONException e) {
                            json = null;
                        }
                        // A missing "data" object also counts as failure, even when code is 200.
                        PayResultData data = json == null ? null : json.getObject("data", PayResultData.class);
                        if (data != null && json.getIntValue("code") == 200) {
                            // The pay time and order type come from the server's answer. Finishing
                            // keeps Back from returning to the scanner.
                            PayResultActivity.lauch(CaptureActivity.this, cost, data.getPay_time(), data.getOrder_type());
                            finish();
                        } else {
                            // The server's message is shown when present; otherwise the fixed
                            // failure text is shown.
                            String message = json == null ? null : json.getString("message");
                            scanAgain(TextUtils.isEmpty(message) ? "支付失败" : message);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // The progress dialog is closed first, then the fixed network-error text
                        // is shown and scanning resumes.
                        scanAgain("网络错误");
                    }
                });
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }

    /**
     * Shows the message, then asks for a frame only while a camera is still open; after release,
     * nothing is asked for.
     */
    private void scanAgain(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }
}
