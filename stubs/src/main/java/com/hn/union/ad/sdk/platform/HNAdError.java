// Stand-in for the host ad SDK (not in this source): an error reported to the host.
package com.hn.union.ad.sdk.platform;

public class HNAdError {
    private final int code;
    private final String msg;

    public HNAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public HNAdError(String msg) {
        this(-1, msg);
    }

    @Override
    public String toString() {
        return "HNAdError{code=" + code + ", msg=" + msg + "}";
    }
}
