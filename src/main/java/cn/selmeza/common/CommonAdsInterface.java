/*
 * Base ad layer bound to one Activity. initAds starts the Umeng SDK and copies optional ad IDs and
 * flags from a JSON object into protected fields. The show and hide methods have empty bodies, so
 * they do nothing unless overridden. sendResult passes an API name and status code to the
 * application's JNI adapter, and onBackPressed confirms exit at once.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;

public class CommonAdsInterface {
    protected final static String TAG = "hf2017";

    // 标准输入参数
    protected Boolean mIsFirstLaunch = false;
    protected Boolean mUseInsertIfNoSelfDrawBottom = false;
    protected Boolean mIsChecking = false;
    protected Boolean mNativeBannerBlink = false;

    protected String mInterstitialId = null;
    protected String mRewardId = null;
    protected String mBannerId = null;
    protected String mNativeBannerId = null;
    protected String mIconId = null;
    protected String mImageId = null;
    protected String mNativeExpressId = null;

    protected Activity mActivity = null;

    /**
     * Keeps the Activity. initAds needs it for its application context and sendResult needs it for
     * its Application, so it must not be null.
     */
    protected CommonAdsInterface(Activity activity) {
        this.mActivity = activity;
    }

    public void showInterstitial() {

    }

    public void showBanner() {

    }

    public void hideBanner() {

    }

    public void showRewardVideo() {

    }

    public void isRewardVideoLoaded() {

    }

    /**
     * Fields whose keys are absent keep their previous values, so a second call only overrides the
     * keys it names. All keys are read inside one try. A wrong-typed value, for example
     * "isChecking": "yes", throws and is logged, and every key checked after it is left unread,
     * while keys read before it stay applied.
     */
    public void initAds(JSONObject params) {
        // 初始化友盟
        UMConfigure.init(mActivity.getApplicationContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        // 使用标准化参数
        try {
            Log.i(TAG, "initAds" + params.toString());
            if (params.has("useInsertIfNoSelfDrawBottom")) {
                mUseInsertIfNoSelfDrawBottom = params.getBoolean("useInsertIfNoSelfDrawBottom");
            }
            if (params.has("isFirstLaunch")) {
                mIsFirstLaunch = params.getBoolean("isFirstLaunch");
            }
            if (params.has("isChecking")) {
                mIsChecking = params.getBoolean("isChecking");
            }
            if (params.has("bannerId")) {
                mBannerId = params.getString ("bannerId");
            }
            if (params.has("interstitialId")) {
                mInterstitialId = params.getString ("interstitialId");
            }
            if (params.has("nativeBannerBlink")) {
                mNativeBannerBlink = params.getBoolean("nativeBannerBlink");
            }
            if (params.has("nativeBannerId")) {
                mNativeBannerId = params.getString ("nativeBannerId");
            }
            if (params.has("rewardId")) {
                mRewardId = params.getString ("rewardId");
            }

            if (params.has("iconId")) {
                mIconId = params.getString ("iconId");
            }
            if (params.has("imageId")) {
                mImageId = params.getString ("imageId");
            }
            if (params.has("nativeExpressId")) {
                mNativeExpressId = params.getString ("nativeExpressId");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public void onDestroy() {

    }

    /**
     * There is no confirmation step here: the exit callback fires immediately.
     */
    public void onBackPressed(CommonExitInterface exitInterface) {
        exitInterface.onExitConfirm();
    }

    /**
     * Requires the Activity's Application to be a CommonApp whose JNI adapter was set by
     * onMainActivityCreated; otherwise the cast or the call fails.
     */
    protected void sendResult(String api, int statusCode) {
        ((CommonApp) mActivity.getApplication()).getJniAdapter().sendResult(api, statusCode);
    }

    public void showImageAd() {}

    public void showNativeExpress(boolean forceShow) {}

    public void hideNativeExpress() {}

    public void showIconAds() {
        Log.i(TAG, "CommonAdsInterface showIconAds");
    }

    public void hideIconAds() {
        Log.i(TAG, "CommonAdsInterface hideIconAds");
    }
}
