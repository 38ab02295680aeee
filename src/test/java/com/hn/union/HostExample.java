/*
 * Drives the ad adapter the way the host SDK would, from a JSON script. It reads the file named by
 * the host.config property and builds a Robolectric activity whose content holds a full-size
 * RelativeLayout container. It then starts each class listed under entries, all with the same
 * initParams object. After that it runs the steps in order: each one advances the looper, clicks a
 * view by id name, or calls load, show, setVisibility or a one-argument lifecycle method on an ad
 * object. That object is created once per name and reused by later steps. Every callback and
 * failure is printed with a [host] prefix, and the container's view tree is printed at the end.
 */
package com.hn.union;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hn.union.ad.sdk.platform.BaseEntry;
import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAd;
import com.hn.union.ad.sdk.platform.IHNAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The example: plays the host ad SDK's part on a config file (-Dhost.config, default
 * example/host.json). It creates the entries and ad classes by name and calls them as the host
 * does. Run: mvn -q test -Dtest=HostExample -Dhost.config=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Set in run before any step; startEntry, call, click and print all read these two fields.
     */
    private Activity activity;
    private RelativeLayout container;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the adapter's own logs appear between the
        // [host] lines.
        ShadowLog.stream = System.out;
        String file = System.getProperty("host.config", "example/host.json");
        // The whole file is read as UTF-8; a missing file or malformed JSON throws out of the test
        // before anything is built.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));

        // setup() takes the activity through create, start and resume, so it can take a content
        // view and be handed to entries.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        container = new RelativeLayout(activity);
        root.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);

        JSONArray entries = config.optJSONArray("entries");
        // A missing entries array starts nothing; every entry gets the same initParams object, or
        // null if that key is absent.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            startEntry(entries.getString(i), config.optJSONObject("initParams"));
        }

        Map<String, IHNAd> ads = new HashMap<>();
        JSONArray steps = config.optJSONArray("steps");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            try {
                // The kind of step is chosen by key: wait is checked before click, and any other
                // step must name an ad and a call.
                if (step.has("wait")) {
                    // The looper runs on simulated time, the image loader's threads on real time:
                    // 10 ms of real time per 100 ms slice lets the loader keep up, as on a device.
                    for (long left = (long) (step.getDouble("wait") * 1000); left > 0; left -= 100) {
                        Thread.sleep(10);
                        // Example: wait 0.25 becomes 250 ms, idled as slices of 100, 100 and 50.
                        ShadowLooper.idleMainLooper(Math.min(left, 100), TimeUnit.MILLISECONDS);
                    }
                } else if (step.has("click")) {
                    click(step.getString("click"));
                } else {
                    String name = step.getString("ad");
                    // Ads are cached by simple class name, so a show step after a load step
                    // reaches the same instance and whatever it loaded.
                    if (!ads.containsKey(name)) {
                        // The name is resolved inside com.hn.union.toponad, and the class needs a
                        // public no-argument constructor.
                        ads.put(name, (IHNAd) Class.forName("com.hn.union.toponad." + name).getDeclaredConstructor().newInstance());
                    }
                    call(name, ads.get(name), step);
                }
            } catch (Throwable t) {
                // A failing step is printed and the script goes on with the next one, so one bad
                // step doesn't hide the rest.
                System.out.println("[host] step " + step + " threw " + t);
            }
        }
        System.out.println("[host] container view tree:");
        print(container, "  ");
    }

    /**
     * Starts an entry as the host does: its fields are set first, then onApplicationCreate runs
     * before onActivityCreate, and the init listener only prints. A null initParams becomes an
     * empty object. Any throw, such as an unknown class name or a class that isn't a BaseEntry, is
     * printed rather than ending the run.
     */
    private void startEntry(String className, JSONObject initParams) {
        System.out.println("[host] entry " + className);
        try {
            BaseEntry entry = (BaseEntry) Class.forName(className).getDeclaredConstructor().newInstance();
            entry.mContext = activity.getApplication();
            entry.mInitParams = initParams == null ? new JSONObject() : initParams;
            entry.mInitListener = new BaseEntry.InitListener() {
                @Override
                public void onSuccess() {
                    System.out.println("[host] " + className + " init onSuccess");
                }

                @Override
                public void onFail(HNAdError error) {
                    System.out.println("[host] " + className + " init onFail " + error);
                }
            };
            entry.onApplicationCreate();
            entry.onActivityCreate(activity);
        } catch (Throwable t) {
            System.out.println("[host] entry " + className + " threw " + t);
        }
    }

    /**
     * Runs one ad step. posId falls back to an empty string and config to an empty object, so the
     * ad always gets non-null arguments.
     */
    private void call(String name, IHNAd ad, JSONObject step) throws Exception {
        String call = step.getString("call");
        System.out.println("[host] " + name + "." + call);
        String posId = step.optString("posId");
        JSONObject adConfig = step.optJSONObject("config") == null ? new JSONObject() : step.getJSONObject("config");
        if ("load".equals(call)) {
            ad.load(activity, container, posId, adConfig, listener(name));
        } else if ("show".equals(call)) {
            ad.show(activity, container, posId, adConfig, listener(name));
        } else if ("setVisibility".equals(call)) {
            ad.setVisibility(step.getBoolean("visible"));
        } else {
            // Any other call name is looked up as an IHNAd method that takes only an Activity,
            // such as onPause. An unknown name throws NoSuchMethodException, which run prints.
            IHNAd.class.getMethod(call, Activity.class).invoke(ad, activity);
        }
    }

    /**
     * Builds a new listener for each call; each callback is printed tagged with the ad name.
     */
    private IHNAdListener listener(final String name) {
        return new IHNAdListener() {
            private void say(String what) {
                System.out.println("[host] " + name + " " + what);
            }

            @Override
            public void onAdReady() {
                say("onAdReady");
            }

            @Override
            public void onAdShow() {
                say("onAdShow");
            }

            @Override
            public void onAdClick() {
                say("onAdClick");
            }

            @Override
            public void onAdDismissed() {
                say("onAdDismissed");
            }

            @Override
            public void onAdReward() {
                say("onAdReward");
            }

            @Override
            public void onAdFailed(HNAdError error) {
                say("onAdFailed " + error);
            }
        };
    }

    /** A user's click on the first view in the container with that id name; the screen is printed first. */
    private void click(String idName) {
        System.out.println("[host] container before a click on " + idName + ":");
        print(container, "  ");
        // getIdentifier returns 0 for an unknown name, and the lookup then finds no view.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = container.findViewById(id);
        // "nothing to click" is also printed when the view exists but performClick returns false,
        // because it has no click listener.
        System.out.println("[host] click " + idName + (view != null && view.performClick() ? "" : ": nothing to click"));
    }

    /**
     * Prints one line per view, depth first, indenting each level by two more spaces. Each line
     * gives the class name and visibility, plus either a TextView's quoted text or whether an
     * ImageView holds a drawable.
     */
    private void print(View view, String indent) {
        String visibility = view.getVisibility() == View.VISIBLE ? "visible" : view.getVisibility() == View.GONE ? "gone" : "invisible";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView) {
            text = ((ImageView) view).getDrawable() != null ? " with an image" : " without an image";
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + visibility + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
