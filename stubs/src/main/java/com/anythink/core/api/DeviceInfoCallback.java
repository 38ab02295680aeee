// Stand-in for the ad network's SDK (an ad service, not rebuilt).
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String info);
}
