/*
 * A plain bean with getters and setters, so a JSON parser can fill the server's code, message and
 * nested data for a payment QR code.
 */
package com.google.zxing.activity;

/**
 * The server's answer for a payment QR code: {"code":200,"message":...,"data":{"url":...}}.
 */
public class QrResult {
    private int code;
    private String message;
    private Data data;

    /**
     * The nested "data" object; its url is the text to be drawn as the QR code.
     */
    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
