/*
 * Permission name constants grouped like a generated Android manifest class; each value is a
 * permission name string, and most share the package prefix.
 */
package com.brivivan.syb;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.brivivan.syb.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.brivivan.syb.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.brivivan.syb.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.brivivan.syb.permission.PROCESS_PUSH_MSG";
        public static final String syb = "getui.permission.GetuiService.com.fxr.syb";
    }
}
