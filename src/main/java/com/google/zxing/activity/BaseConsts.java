package com.google.zxing.activity;

public interface BaseConsts {
    /**
     * The trailing slash matters because callers append relative paths, e.g. "app/barcode/qrcode".
     * The system property syb.base_url replaces it; it is read once, when BaseConsts loads.
     */
    String BaseUrl = System.getProperty("syb.base_url", "https://api.example/RestApi/v2/");
}
