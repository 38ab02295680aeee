/*
 * Holds the two permission names an entry needs: internet access and network state.
 */
package com.sdj.sdy.sa;

/**
 * Android permissions the notice entry needs.
 */
public class NoticeConstants {
    public static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
    };
}
