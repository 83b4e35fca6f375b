/*
 * Screen confirming a finished payment. lauch puts the amount, pay time and order type into the
 * intent, and onCreate reads them back. It shows the amount to two decimals, a payment label
 * chosen from the order type, and the pay time, or the current time if none was given. Two buttons
 * report "a" or "index" to CaptureActivity's static listener before closing, while the back area
 * closes without reporting.
 */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayResultActivity extends AppCompatActivity {
    private float cost;
    private int order_type;
    private String paytime;
    /**
     * The extra keys "cost", "paytime" and "order_type" must match the ones onCreate reads; the
     * cost travels as a float.
     */
    public static void lauch(Activity context,float money,String paytime,int type){
        Intent intent=new Intent(context,PayResultActivity.class);
        intent.putExtra("cost",money);
        intent.putExtra("paytime",paytime);
        intent.putExtra("order_type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        findViewById(R.id.tv_pay_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the screen still close when no listener is registered.
                if(CaptureActivity.listenner!=null){
                    CaptureActivity.listenner.onResult("a");
                }
                finish();
            }
        });
        findViewById(R.id.btn_backToIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CaptureActivity.listenner!=null){
                    CaptureActivity.listenner.onResult("index");
                }
                finish();
            }
        });

        findViewById(R.id.llback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        paytime=getIntent().getStringExtra("paytime");
        // A missing extra gives 0, which matches no case in the switch below.
        order_type=getIntent().getIntExtra("order_type",0);
        cost=getIntent().getFloatExtra("cost",0.00f);
        TextView tvCost=findViewById(R.id.tv_pay_cost);
        // For example, 12.5 is shown as "¥  12.50".
        tvCost.setText("¥  "+ String.format("%.2f",cost));
        TextView tvType=findViewById(R.id.tv_pay_what);
        TextView tvPayTime=findViewById(R.id.tv_pay_time);
        String typeName="";
        // Codes 1, 2 and 3 each pick a label; any other value leaves typeName empty, so only the
        // success suffix shows.
        switch (order_type){
            case 1:
                typeName="支付宝";
                break;
            case 2:
                typeName="微信";
                break;
            case 3:
                typeName="云闪付";
                break;
        }

        tvType.setText(typeName+"支付成功");
        // A null or empty pay time is replaced by the current time to the minute, in pattern
        // yyyy-MM-dd HH:mm.
        if(TextUtils.isEmpty(paytime)){
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
                paytime = sdf.format(new Date());
            }catch (Exception e){

            }
        }
        tvPayTime.setText("收钱时间: "+paytime);
    }
}
