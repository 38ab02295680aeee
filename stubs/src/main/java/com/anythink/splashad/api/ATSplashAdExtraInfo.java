// Stand-in for the ad network's SDK (an ad service, not rebuilt).
package com.anythink.splashad.api;

public class ATSplashAdExtraInfo {
}
