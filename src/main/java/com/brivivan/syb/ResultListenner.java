/*
 * Callback taking one string result from the scanner flow.
 */
package com.brivivan.syb;

public  interface ResultListenner {
    void onResult(String result);
}
