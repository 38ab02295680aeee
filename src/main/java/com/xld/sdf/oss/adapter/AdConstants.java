/*
 * Holds the two permission names that EntryTest expects the started Entry to report as
 * sdkPermission.
 */
package com.xld.sdf.oss.adapter;

/**
 * Android permissions the toponad entry needs.
 */
public class AdConstants {
    public static final String[] PERMISSIONS = {
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE"
    };
}
