/*
 * Shows the given text as a long toast in the given context.
 */
package com.brivivan.syb;

import android.content.Context;
import android.widget.Toast;

public class Test {
    public static void show(Context context, String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }
}
