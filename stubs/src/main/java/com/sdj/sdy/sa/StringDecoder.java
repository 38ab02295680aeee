// Stand-in for the code protector's runtime: the real one decodes the protected classes' hidden
// strings. This one decodes nothing: it gives back the data bytes as they stand.
package com.sdj.sdy.sa;

import java.nio.charset.StandardCharsets;

public class StringDecoder {
    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
