/*
 * Builds a fresh host before every test and holds the helpers the tests share. startHost keeps the
 * activity controller so a test can destroy the activity. It starts the Entry with appId app1 and
 * resets SplashController's static state, so one test's splashes can't leak into the next. The
 * listener turns each callback into a short word in heard and keeps failures' errors, in order, in
 * errors.
 */
package com.hn.union.toponad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hn.union.ad.sdk.Ut;
import com.hn.union.ad.sdk.platform.BaseEntry;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * What the host does before it calls an ad class: an activity whose content is a RelativeLayout
 * holding the ad container, the toponad Entry started with an appId, and a listener that records
 * what it hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    /**
     * Kept so a test can drive the activity's lifecycle, for example destroying it to stop
     * auto-refresh.
     */
    protected ActivityController<Activity> activityController;
    protected Activity activity;
    protected RelativeLayout container;
    /**
     * JUnit makes a new instance for each test, so both lists start empty every time.
     */
    protected final List<String> heard = new ArrayList<>();
    protected final List<HNAdError> errors = new ArrayList<>();

    protected final IHNAdListener listener = new IHNAdListener() {
        @Override
        public void onAdReady() {
            heard.add("ready");
        }

        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdClick() {
            heard.add("click");
        }

        @Override
        public void onAdDismissed() {
            heard.add("dismissed");
        }

        @Override
        public void onAdReward() {
            heard.add("reward");
        }

        @Override
        public void onAdFailed(HNAdError error) {
            heard.add("failed");
            errors.add(error);
        }
    };

    @Before
    public void startHost() throws Exception {
        activityController = Robolectric.buildActivity(Activity.class).setup();
        activity = activityController.get();
        RelativeLayout root = new RelativeLayout(activity);
        container = new RelativeLayout(activity);
        root.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        // Runs before any ad is made, with no init listener.
        startEntry("{\"appId\":\"app1\",\"appKey\":\"key1\"}", null);
        // SplashController keeps its count and showing flag for the whole process.
        setStatic(SplashController.class, "showCount", 0);
        setStatic(SplashController.class, "isShowing", false);
    }

    /**
     * Sets the entry's fields, then calls onApplicationCreate and onActivityCreate in the host's
     * order. initParams must be valid JSON or this throws before the entry starts.
     */
    protected Entry startEntry(String initParams, BaseEntry.InitListener initListener) throws Exception {
        Entry entry = new Entry();
        entry.mContext = activity.getApplication();
        entry.mInitParams = new JSONObject(initParams);
        entry.mInitListener = initListener;
        entry.onApplicationCreate();
        entry.onActivityCreate(activity);
        return entry;
    }

    /**
     * Writes a static field by reflection, even a private one. The field must be declared on that
     * class itself, because getDeclaredField does not search superclasses.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Advances simulated main-looper time and runs the tasks that fall due; it does not wait for
     * real background threads.
     */
    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /**
     * Counts log messages that contain the text anywhere, so a prefix such as "init appId="
     * matches every appId.
     */
    protected static int countLogs(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Passes the id name to Ut.getId with the activity and searches only the subtree under root.
     */
    protected View byId(View root, String name) {
        return root.findViewById(Ut.getId(activity, name));
    }
}
