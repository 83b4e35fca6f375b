/*
 * Screen that asks the server for a payment QR code for a fixed amount and draws it. lauch passes
 * the amount and the user JSON, and onCreate parses that JSON into a UserBean for its token. Each
 * of three icons sets pay_type to 1, 2 or 3 and calls createQrCode. That method shows a progress
 * dialog, POSTs pay_type and the amount in hundredths to qrUrl with a usertoken header, and
 * handles the reply on the UI thread as a QrResult. Code 200 with data turns data's url into a
 * bitmap for the image view, and other replies show a toast. The scanner button hands the same
 * amount and user JSON to CaptureActivity and closes this screen.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.R;
import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;

import java.util.HashMap;

import okhttp3.Request;

import org.xutils.common.Callback;

public class ShowQrCodeActivity extends AppCompatActivity {
    /**
     * These defaults hold only until onCreate reads the extras; pay_type keeps the last icon
     * chosen.
     */
    private float cost = 0.0f;
    private int pay_type = 1;
    private String userJson = "";

    private UserBean user;
    private ImageView imageViewQr;
    /**
     * Built by appending to BaseConsts.BaseUrl, so it depends on that base ending in a slash.
     */
    private String qrUrl = BaseConsts.BaseUrl + "app/barcode/qrcode";

    public static void lauch(Activity context, float money, String userJson) {
        Intent intent = new Intent(context, ShowQrCodeActivity.class);
        intent.putExtra("cost", money);
        intent.putExtra("userJson", userJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        userJson = getIntent().getStringExtra("userJson");
        // user is read later only in createQrCode, for its token.
        user = JSON.parseObject(userJson, UserBean.class);
        // A missing extra gives 0, which is sent as order_amt "0".
        cost = getIntent().getFloatExtra("cost", 0.00f);
        imageViewQr = findViewById(R.id.iv_qrcode);
        findViewById(R.id.llback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_scanner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so leaving the scanner does not return here.
                CaptureActivity.lauch(ShowQrCodeActivity.this, cost, userJson);
                finish();
            }
        });
        TextView tvCost = findViewById(R.id.tv_cost);
        // Same two-decimal format as PayResultActivity: 12.5 shows as "¥  12.50".
        tvCost.setText("¥  " + String.format("%.2f", cost));
        findViewById(R.id.iv_shanfu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click sends a new request with its code, so switching icons replaces the
                // shown image once the reply arrives.
                pay_type = 3;
                createQrCode();
            }
        });
        findViewById(R.id.iv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 2;
                createQrCode();
            }
        });
        findViewById(R.id.iv_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 1;
                createQrCode();
            }
        });
    }

    /**
     * Holds the dialog of the latest request; both callbacks dismiss whatever this field holds
     * when they run.
     */
    ProgressDialog progressDialog;

    private void createQrCode() {
        progressDialog = ProgressDialog.show(this, "二维码生成", "生成中...");
        RequestService.LyRequest request = new RequestService.LyRequest();
        // POST makes RequestService send params as form fields to request.url.
        request.reqMethod = RequestService.LyRequest.REQ_METHOD_POST;
        request.url = qrUrl;
        request.params = new HashMap();
        request.builder = new Request.Builder();
        request.params.put("pay_type", pay_type + "");
        // Amount in hundredths, rounded to the nearest: 12.5 becomes "1250".
        int amountFen = Math.round(cost * 100.0f);
        request.params.put("order_amt", amountFen + "");
        // user must be non-null here, or this line throws before any request is made.
        request.builder.addHeader("usertoken", user.getToken());
        RequestService.getInstance(ShowQrCodeActivity.this).requestData(request, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                // OkHttp replies arrive on a worker thread, and views and toasts must be touched
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("qrcode:", "" + result);
                        // An empty body counts as failure and gets the generic error toast.
                        if (!TextUtils.isEmpty(result)) {
                            progressDialog.dismiss();
                            QrResult data;
                            // Unparsable JSON is treated like a null result.
                            try {
                                data = JSONObject.parseObject(result, QrResult.class);
                            } catch (JSONException e) {
                                data = null;
                            }
                            if (data == null) {
                                Toast.makeText(ShowQrCodeActivity.this, "生成二维码发生错误", Toast.LENGTH_LONG).show();
                            } else if (data.getCode() == 100012) {
                                if (!TextUtils.isEmpty(data.getMessage())) {
                                    Toast.makeText(ShowQrCodeActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ShowQrCodeActivity.this, "二维码失效", Toast.LENGTH_LONG).show();
                                }
                            } else if (data.getCode() == 200 && data.getData() != null) {
                                try {
                                    // The server's url is encoded as the QR content, with 900
                                    // passed as the size argument.
                                    Bitmap bitmap = EncodingHandler.createQRCode(data.getData().getUrl(), 900);
                                    // Clearing the background lets the new bitmap show without the
                                    // placeholder behind it.
                                    imageViewQr.setBackground(null);
                                    imageViewQr.setImageBitmap(bitmap);
                                } catch (WriterException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ShowQrCodeActivity.this, "生成二维码发生内部错误", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (!TextUtils.isEmpty(data.getMessage())) {
                                    Toast.makeText(ShowQrCodeActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ShowQrCodeActivity.this, "二维码失效", Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(ShowQrCodeActivity.this, "生成二维码发生错误", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShowQrCodeActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });

            }

            // RequestService calls only onSuccess and onError, so this and onFinished stay empty.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                // Returning false means no cached result is accepted.
                return false;
            }
        });
    }


}
