/*
 * Throwable carrying an optional message and cause. Because it extends Throwable directly, catch
 * (Exception) blocks do not catch it.
 */
package com.google.zxing.activity;

@SuppressWarnings("serial")
public class NetworkException extends Throwable {
    public NetworkException() {
    }

    public NetworkException(String detailMessage) {
        super(detailMessage);
    }

    public NetworkException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkException(Throwable throwable) {
        super(throwable);
    }
}
