/*
 * Each overridden ad call only writes "AdsMgr <name>" to the log under TAG; no ad is loaded or
 * shown.
 */
package cn.selmeza.ads;

import android.app.Activity;
import android.util.Log;

import cn.selmeza.common.CommonAdsInterface;

/**
 * Stand-in for the ad backend: no ad SDK can be had here. Each call that GameJni makes only logs
 * its name; the rest is CommonAdsInterface's.
 */
public class AdsMgr extends CommonAdsInterface {
    public AdsMgr(Activity activity) {
        super(activity);
    }

    @Override
    public void showInterstitial() {
        Log.i(TAG, "AdsMgr showInterstitial");
    }

    @Override
    public void showBanner() {
        Log.i(TAG, "AdsMgr showBanner");
    }

    @Override
    public void hideBanner() {
        Log.i(TAG, "AdsMgr hideBanner");
    }

    @Override
    public void showRewardVideo() {
        Log.i(TAG, "AdsMgr showRewardVideo");
    }

    @Override
    public void isRewardVideoLoaded() {
        Log.i(TAG, "AdsMgr isRewardVideoLoaded");
    }

    @Override
    public void showImageAd() {
        Log.i(TAG, "AdsMgr showImageAd");
    }

    @Override
    public void showNativeExpress(boolean forceShow) {
        Log.i(TAG, "AdsMgr showNativeExpress " + forceShow);
    }

    @Override
    public void hideNativeExpress() {
        Log.i(TAG, "AdsMgr hideNativeExpress");
    }

    @Override
    public void showIconAds() {
        Log.i(TAG, "AdsMgr showIconAds");
    }

    @Override
    public void hideIconAds() {
        Log.i(TAG, "AdsMgr hideIconAds");
    }
}
