package com.google.zxing.activity;

/**
 * The user parsed from the host's userJson, e.g. {"token":"abc"}; the token goes in the usertoken
 * header.
 */
public class UserBean {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
