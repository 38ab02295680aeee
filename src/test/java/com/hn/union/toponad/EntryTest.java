/*
 * Checks how the ad Entry starts, on top of HostTestBase, which has already started one Entry with
 * appId app1. Both listener styles write to the same init list, so each test can assert the order
 * of successes and failure messages. Some checks take log counts before and after a call.
 */
package com.hn.union.toponad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.hn.union.ad.sdk.platform.BaseEntry;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xld.sdf.oss.adapter.AdConstants;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EntryTest extends HostTestBase {
    private final List<String> init = new ArrayList<>();

    private final BaseEntry.InitListener initListener = new BaseEntry.InitListener() {
        @Override
        public void onSuccess() {
            init.add("success");
        }

        @Override
        public void onFail(HNAdError error) {
            init.add("fail " + error);
        }
    };

    private final Entry.InitCallback initCallback = new Entry.InitCallback() {
        @Override
        public void onInitSuccess() {
            init.add("success");
        }

        @Override
        public void onInitFail(String errorMsg) {
            init.add(errorMsg);
        }
    };

    @Test
    public void applicationStartSetsUpTheImageLoader() {
        // The image loader is a process-wide singleton; destroying it first means isInited can
        // only be true if this onApplicationCreate set it up.
        ImageLoader.getInstance().destroy();
        Entry entry = new Entry();
        entry.mContext = activity.getApplication();
        entry.onApplicationCreate();
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void activityStartReadsTheParamsStartsTheSdkAndReportsSuccess() throws Exception {
        Entry entry = startEntry("{\"isDebug\":true,\"appId\":\"app7\",\"appKey\":\"key7\"}", initListener);
        assertEquals(List.of("success"), init);
        assertEquals(1, countLogs("init appId=app7"));
        assertEquals(1, countLogs("network log debug: true"));
        assertArrayEquals(AdConstants.PERMISSIONS, entry.sdkPermission);
    }

    @Test
    public void activityStartWithoutTheSdkClassFailsWith112() {
        int started = countLogs("init appId=");
        Entry entry = new Entry();
        // A class loader with no parent and no classes of its own makes the SDK class impossible
        // to load. Init must then fail with 112 and log no new init line.
        entry.mContext = new ContextWrapper(activity.getApplication()) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(null) {
                };
            }
        };
        entry.mInitParams = new JSONObject();
        entry.mInitListener = initListener;
        entry.onActivityCreate(activity);
        assertEquals(1, init.size());
        assertTrue(init.get(0), init.get(0).startsWith("fail") && init.get(0).contains("112"));
        assertEquals(started, countLogs("init appId="));
    }

    @Test
    public void initAdFailsWithoutAppIdAndSucceedsOnceStarted() throws Exception {
        // The empty appId is remembered, so initAd reports that message. startEntry gets a null
        // listener, so only initAd's callback writes to init.
        startEntry("{\"appId\":\"\"}", null);
        Entry.initAd(activity, initCallback);
        startEntry("{\"appId\":\"app1\"}", null);
        Entry.initAd(activity, initCallback);
        // The middle initAd succeeds with no new init log because the SDK is already up. Clearing
        // isSdkInited makes the last one start it again, giving three logs together with
        // startHost's and the second startEntry's.
        setStatic(Entry.class, "isSdkInited", false);
        Entry.initAd(activity, initCallback);
        assertEquals(List.of("init fail,appId is empty.", "success", "success"), init);
        assertEquals(3, countLogs("init appId=app1"));
    }

    @Test
    public void hostConstructsTheNativeEntriesByName() throws Exception {
        // Both entries are built by reflection as the host builds them, and each must list
        // INTERNET among its permissions.
        for (String name : List.of("com.hn.union.notice.Entry", "com.hn.union.umeng.Entry")) {
            BaseEntry entry = (BaseEntry) Class.forName(name).getDeclaredConstructor().newInstance();
            assertTrue(name, List.of(entry.sdkPermission).contains("android.permission.INTERNET"));
        }
    }
}
