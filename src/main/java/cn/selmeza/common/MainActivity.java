/*
 * Registers itself with CommonApp at creation, as both the receiver of ad results and the exit
 * callback, then starts CommonApp's permission check and logs whichever callback answers. Back
 * presses and destruction go to the ad manager that CommonApp holds, and the activity finishes
 * only through onExitConfirm. Permission results pass through onRequestPermissionsResult to
 * CommonApp, which decides what the callback given in onCreate receives.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * The main activity named by R.string.main_activity_src. It joins the game to CommonApp. The game
 * engine is not part of this project: where it would take over, this only logs.
 */
public class MainActivity extends Activity implements CommonJniAdapter, CommonExitInterface {
    protected final static String TAG = "hf2017";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonApp.getApp().onMainActivityCreated(this, this);
        CommonApp.getApp().checkAndRequestPermissions(this, new PermissionInterface() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                Log.d(TAG, "MainActivity onRequestPermissionsResult " + requestCode);
            }

            @Override
            public void onAlreadyGetAllPermissionsOrInColdTime() {
                Log.d(TAG, "MainActivity onAlreadyGetAllPermissionsOrInColdTime");
            }

            @Override
            public void onWaitPermissionsResult() {
                Log.d(TAG, "MainActivity onWaitPermissionsResult");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first; every request code is forwarded, and CommonApp itself drops codes
        // other than 100.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CommonApp.getApp().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is skipped, so pressing back never finishes the activity by itself.
        CommonApp.getApp().getAds().onBackPressed(this);
    }

    @Override
    public void onExitConfirm() {
        finish();
    }

    @Override
    protected void onDestroy() {
        CommonApp.getApp().getAds().onDestroy();
        super.onDestroy();
    }

    // 广告结果交给游戏
    @Override
    public void sendResult(String api, int statusCode) {
        // Logged under hf2017 as "MainActivity sendResult <api> <code>", the exact line
        // CommonAppTest reads back.
        Log.d(TAG, "MainActivity sendResult " + api + " " + statusCode);
    }
}
