// Stand-in for the ad network's SDK (an ad service, not rebuilt): a load or play error.
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /** A placement with no id gets no fill. */
    public static AdError forPlacement(String placementId) {
        return placementId == null || placementId.isEmpty() ? new AdError("4001", "no fill: empty placement id") : null;
    }

    public String getFullErrorInfo() {
        return "code[" + code + "], desc[" + desc + "]";
    }

    public String printStackTrace() {
        return toString();
    }

    @Override
    public String toString() {
        return "AdError " + getFullErrorInfo();
    }
}
