/*
 * Static entry points that set up the xUtils environment, log, open the scanner screen from an
 * amount string and user JSON, and register a scan listener that forwards one result and then
 * calls CaptureActivity.removeListner.
 */
package com.brivivan.syb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.zxing.activity.CaptureActivity;

import org.xutils.ThreadTool;
import org.xutils.x;

public class BrigdUtils {
    public static void initAndroidEnv(Context context) {
        ThreadTool.I().init();
        x.Ext.init((Application) context.getApplicationContext());
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void lauchScanner(Activity context,String money,String userJson){
        // money must parse as a float; null or text such as "abc" throws before any screen opens.
        CaptureActivity.lauch(context,Float.parseFloat(money),userJson);
    }

    public static void addScannerListner(final ResultListenner resultListenner){
        CaptureActivity.setListner(new CaptureActivity.ResultListenner() {
            @Override
            public void onResult(String result) {
                resultListenner.onResult(result);
                CaptureActivity.removeListner();
            }
        });
    }
}
