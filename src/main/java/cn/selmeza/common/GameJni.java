/*
 * Static bridge called from native game code. Most methods fetch the CommonApp singleton and post
 * the matching ads-manager or app call to the UI thread through the JNI adapter's runOnUiThread,
 * so they return before the work happens. All of them need CommonApp.getApp() to be set, and the
 * posted calls also need onMainActivityCreated to have supplied the adapter. isRewardVideoLoaded,
 * getFlavor and getPackageName run on the caller's thread instead.
 */
package cn.selmeza.common;

import android.util.Log;

import org.json.JSONObject;

public class GameJni {
    protected static final String TAG = "game_jni";

    /********************************************************************* ads */
    // 展示插屏
    public static void showInterstitial () {
        // Posting keeps ad SDK and view work on the UI thread, whatever thread the native caller
        // is on.
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().showInterstitial();
            }
        });
    }

    // 展示banner
    public static void showBanner() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().showBanner();
            }
        });
    }

    // 隐藏banner
    public static void hideBanner() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().hideBanner();
            }
        });
    }

    // 展示激励视频
    public static void showRewardVideo() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().showRewardVideo();
            }
        });
    }

    // 激励视频是否加载完成
    public static void isRewardVideoLoaded() {
        // Not posted: the ads manager call runs synchronously on the calling thread, unlike the
        // other ad methods.
        CommonApp.getApp().getAds().isRewardVideoLoaded();
    }

    // 初始化广告
    public static void initAds(String params) {
        Log.d(TAG, "GameJni initAds");
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing happens on the UI thread. Malformed JSON is logged and initAds is
                    // not called at all, so earlier ad settings stay.
                    JSONObject param = new JSONObject(params);
                    CommonApp.getApp().getAds().initAds(param);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    // 展示图片广告
    public static void showImageAd() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().showImageAd();
            }
        });
    }

    public static void showNativeExpress(boolean forceShow) {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // forceShow is captured by the runnable, so the value at call time is the one
                // used.
                CommonApp.getApp().getAds().showNativeExpress(forceShow);
            }
        });
    }

    public static void hideNativeExpress() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().getAds().hideNativeExpress();
            }
        });
    }

    public static void showIconAds() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logging inside the runnable confirms that the posted call actually ran.
                Log.i(TAG, "GameJni showIconAds");
                CommonApp.getApp().getAds().showIconAds();
            }
        });
    }

    public static void hideIconAds() {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "GameJni hideIconAds");
                CommonApp.getApp().getAds().hideIconAds();
            }
        });
    }
    /********************************************************************* ads end */

    public static void onEnterMainGame() {
        // CommonApp.onEnterMainGame has an empty body, so this posts a no-op unless the app
        // instance overrides it.
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().onEnterMainGame();
            }
        });

    }

    // 退出游戏
    public static void exitGame() {
        // Ends up in the main activity's onBackPressed, so exit goes through the activity's own
        // back handling.
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().exitGame();
            }
        });
    }

    // 导出渠道名
    public static String getFlavor() {
        // Returns a fixed literal; it does not read any build configuration.
        Log.i(TAG, " Flavor is XiaoMi");
        return "XiaoMi";
    }

    // 导出包名
    public static String getPackageName() {
        Log.i(TAG, " get packageName");
        // Read directly from the application's info, with no UI thread hop.
        return CommonApp.getApp().getApplicationInfo().packageName;
    }

    // 更多游戏
    public static void jumpMoreGame() {
        Log.i(TAG, "Jump More Game");
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().jumpMoreGame();
            }
        });
    }

    // 分享
    public static void shareLink(String title, String content) {
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // title labels the share chooser and content is the shared text, as
                // CommonApp.shareLink uses them.
                CommonApp.getApp().shareLink(title, content);
            }
        });
    }

    // 震动
    public static void vibrate(int duration) {
        // The int milliseconds widen to the long that CommonApp.vibrate expects.
        CommonApp.getApp().getJniAdapter().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonApp.getApp().vibrate(duration);
            }
        });
    }
}
