/*
 * Runs CommonApp, GameJni and MainActivity together under Robolectric and reads outcomes from
 * HFLocalStorage, from log lines captured by ShadowLog and from shadows of activities and system
 * services. Every test begins after @Before has set up a MainActivity, so the launch count is
 * already 1 and a permission request has already gone out. Expected values such as a count of
 * exactly 1 rely on each test starting with empty storage. The recorder turns each
 * PermissionInterface callback into a string, so a test can assert the exact sequence of
 * callbacks.
 */
package cn.selmeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import cn.selmeza.ads.AdsMgr;

@RunWith(RobolectricTestRunner.class)
public class CommonAppTest {
    private static final String LAST_REQUEST = "last_request_permission_timestamp";

    /**
     * Robolectric creates the application named in the manifest, which this cast needs to be
     * CommonApp or a subclass; one test swaps in HookedApp.
     */
    private final CommonApp app = (CommonApp) RuntimeEnvironment.getApplication();
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Stores "result <code>", "ready" or "wait", one entry per callback, so tests can check both
     * order and count.
     */
    private final PermissionInterface recorder = new PermissionInterface() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            callbacks.add("result " + requestCode);
        }

        @Override
        public void onAlreadyGetAllPermissionsOrInColdTime() {
            callbacks.add("ready");
        }

        @Override
        public void onWaitPermissionsResult() {
            callbacks.add("wait");
        }
    };
    private MainActivity main;

    @Before
    public void launchMainActivity() {
        // setup runs create, start and resume, so MainActivity.onCreate has already registered
        // with CommonApp and run the permission check.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void appStartReadiesTheStore() {
        assertSame(app, CommonApp.getApp());
        HFLocalStorage.setItem("key", "value");
        assertEquals("value", HFLocalStorage.getItem("key"));
    }

    @Test
    public void mainActivityJoinsTheAppAndCountsLaunches() {
        assertTrue(app.getAds() instanceof AdsMgr);
        // Each MainActivity created adds one to launch_times_cnt: 1 after @Before, 2 after the
        // next.
        assertEquals("1", HFLocalStorage.getItem("launch_times_cnt"));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("2", HFLocalStorage.getItem("launch_times_cnt"));

        // A stored value that is not a number restarts the count, so "many" becomes 1 instead of
        // failing.
        HFLocalStorage.setItem("launch_times_cnt", "many");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", HFLocalStorage.getItem("launch_times_cnt"));
    }

    @Test
    public void mainActivityRequestsMissingPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Both permissions are asked for, since Robolectric grants none unless a test grants them.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // The time of the request is stored so the next check can apply the cool-down.
        assertNotNull(HFLocalStorage.getItem(LAST_REQUEST));
        assertEquals(Arrays.asList("MainActivity onWaitPermissionsResult"), logs("hf2017", "MainActivity on"));
    }

    /**
     * Plants lastRequest as the stored time of the previous request, runs the check on a bare
     * Activity and asserts that exactly one callback fired, which it returns.
     */
    private String checkPermissions(long lastRequest) {
        HFLocalStorage.setItem(LAST_REQUEST, String.valueOf(lastRequest));
        callbacks.clear();
        app.checkAndRequestPermissions(Robolectric.buildActivity(Activity.class).get(), recorder);
        assertEquals(1, callbacks.size());
        return callbacks.get(0);
    }

    @Test
    public void coolDownIsInclusiveAndGrantedPermissionsAreNotRequested() {
        long edge;
        String atEdge;
        do {
            // The check reads the wall clock: it counts only when the clock did not move meanwhile.
            edge = System.currentTimeMillis() - Constants.PERMISSION_COLD_TIME;
            atEdge = checkPermissions(edge);
        } while (System.currentTimeMillis() != edge + Constants.PERMISSION_COLD_TIME);
        // Exactly 48 hours since the last request still counts as cool-down: "ready", and the
        // stored time is not rewritten.
        assertEquals("ready", atEdge);
        assertEquals(String.valueOf(edge), HFLocalStorage.getItem(LAST_REQUEST));

        // One millisecond older is past the cool-down, so a request goes out and the stored time
        // is replaced.
        assertEquals("wait", checkPermissions(edge - 1));
        assertNotEquals(String.valueOf(edge - 1), HFLocalStorage.getItem(LAST_REQUEST));

        // With both permissions granted the answer is "ready" even for a last request at 0, far
        // outside the cool-down, and the time stays 0 because nothing is requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("ready", checkPermissions(0));
        assertEquals("0", HFLocalStorage.getItem(LAST_REQUEST));
    }

    @Test
    public void permissionResultIsForwardedForCode100Only() {
        // A last request at 0 gives "wait"; of the two results then delivered through
        // MainActivity, code 7 is dropped and only code 100 reaches the recorder.
        checkPermissions(0);
        main.onRequestPermissionsResult(7, new String[0], new int[0]);
        main.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals(Arrays.asList("wait", "result 100"), callbacks);
    }

    @Test
    public void initAdsFillsTheAdManager() {
        // Each JSON key must end up in the ad manager's matching m-prefixed field.
        GameJni.initAds("{\"isFirstLaunch\":true,\"bannerId\":\"banner\",\"rewardId\":\"reward\",\"nativeExpressId\":\"express\"}");
        CommonAdsInterface ads = app.getAds();
        assertTrue(ads.mIsFirstLaunch);
        assertEquals("banner", ads.mBannerId);
        assertEquals("reward", ads.mRewardId);
        assertEquals("express", ads.mNativeExpressId);
    }

    @Test
    public void initAdsStopsAtBadJsonAndAtTheFirstBadKey() {
        // Unparseable JSON must leave exactly one log line under game_jni beginning with the
        // exception class name.
        GameJni.initAds("{not json");
        assertEquals(1, logs("game_jni", "org.json.JSONException").size());

        // Keys are applied in order until one fails: useInsertIfNoSelfDrawBottom is set, "maybe"
        // is not a boolean, so mIsFirstLaunch stays false and bannerId after it is never set.
        GameJni.initAds("{\"useInsertIfNoSelfDrawBottom\":true,\"isFirstLaunch\":\"maybe\",\"bannerId\":\"banner\"}");
        CommonAdsInterface ads = app.getAds();
        assertTrue(ads.mUseInsertIfNoSelfDrawBottom);
        assertEquals(false, ads.mIsFirstLaunch);
        assertNull(ads.mBannerId);
    }

    @Test
    public void adCallsArePostedToTheAdManager() throws InterruptedException {
        // The calls are made off the main thread, and join waits for all of them before anything
        // is checked.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                GameJni.showInterstitial();
                GameJni.showBanner();
                GameJni.hideBanner();
                GameJni.showRewardVideo();
                GameJni.isRewardVideoLoaded();
                GameJni.showImageAd();
                GameJni.showNativeExpress(true);
                GameJni.hideNativeExpress();
                GameJni.showIconAds();
                GameJni.hideIconAds();
            }
        });
        game.start();
        game.join();
        // Only isRewardVideoLoaded runs at once on the calling thread; the other calls are posted
        // to the main looper, which Robolectric does not run until it is idled.
        assertEquals(Arrays.asList("AdsMgr isRewardVideoLoaded"), logs("hf2017", "AdsMgr"));

        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the posted calls run in the order they were made, behind the direct one.
        assertEquals(Arrays.asList("AdsMgr isRewardVideoLoaded", "AdsMgr showInterstitial", "AdsMgr showBanner",
                "AdsMgr hideBanner", "AdsMgr showRewardVideo", "AdsMgr showImageAd", "AdsMgr showNativeExpress true",
                "AdsMgr hideNativeExpress", "AdsMgr showIconAds", "AdsMgr hideIconAds"), logs("hf2017", "AdsMgr"));
    }

    @Test
    public void adResultReachesTheMainActivity() {
        // The ad manager must deliver the result to MainActivity.sendResult, the adapter
        // registered during @Before.
        app.getAds().sendResult("showRewardVideo", 1);
        assertEquals(Arrays.asList("MainActivity sendResult showRewardVideo 1"), logs("hf2017", "MainActivity send"));
    }

    @Test
    public void exitGameFinishesTheMainActivity() {
        // exitGame must reach the MainActivity created in @Before and finish it.
        GameJni.exitGame();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareLinkOpensAChooser() {
        GameJni.shareLink("Tell a friend", "Come and play");
        // The send intent is wrapped in a chooser titled by the first argument; its subject is
        // fixed to "Share" and the second argument becomes the text.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Share", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vibrateRunsTheVibrator() {
        GameJni.vibrate(250);
        // The shadow vibrator keeps the duration of the last vibrate call in milliseconds.
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void flavorAndPackageName() {
        // The expected values pin the build flavor and application id these tests run under.
        assertEquals("XiaoMi", GameJni.getFlavor());
        assertEquals("cn.selmeza.flavors", GameJni.getPackageName());
    }

    public static class HookedApp extends CommonApp {
        final List<String> hooks = new ArrayList<>();

        @Override
        public void onEnterMainGame() {
            hooks.add("onEnterMainGame");
        }

        @Override
        public void jumpMoreGame() {
            hooks.add("jumpMoreGame");
        }
    }

    @Test
    @Config(application = HookedApp.class)
    public void gameHooksRunOnTheApp() {
        GameJni.onEnterMainGame();
        GameJni.jumpMoreGame();
        assertEquals(Arrays.asList("onEnterMainGame", "jumpMoreGame"), ((HookedApp) app).hooks);
    }

    @Test
    public void appEndClosesTheStoreAndValuesSurvive() {
        // Robolectric does not call onTerminate itself; here it closes the store, so a read
        // throws, and init then reopens the same file with the count of 1 from @Before still in
        // it.
        app.onTerminate();
        assertThrows(IllegalStateException.class, () -> HFLocalStorage.getItem("launch_times_cnt"));

        HFLocalStorage.init(app);
        assertEquals("1", HFLocalStorage.getItem("launch_times_cnt"));
    }
}
