// Stand-in for the code protector's runtime: the real one binds the native bodies of a protected
// class from a native library this source does not hold. This one binds nothing, so the classes
// load and construct, and their native methods stay unbound.
package com.yyt.shell.core.jni.runtime.loader;

public class NativeRegistrar {
    public static void register(int index) {
    }
}
