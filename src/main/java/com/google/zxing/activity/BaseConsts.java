package com.google.zxing.activity;

public interface BaseConsts {
    /**
     * The trailing slash matters because callers append relative paths, e.g. "app/barcode/qrcode".
     */
    String BaseUrl = "https://api.example/RestApi/v2/";
}
