/*
 * Holds the permission names an entry needs: internet access plus network and Wi-Fi state.
 */
package com.kv.sds.xxl;

/**
 * Android permissions the umeng entry needs.
 */
public class PermissionConfig {
    public static String[] permissions = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE"
    };
}
