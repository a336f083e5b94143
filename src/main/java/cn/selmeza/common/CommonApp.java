/*
 * Application singleton that ties the game to ads, permissions and platform services. onCreate
 * pre-initialises Umeng, records the instance for getApp and opens HFLocalStorage.
 * onMainActivityCreated must run next: it supplies the main activity, JNI adapter and ads manager
 * that getAds, getJniAdapter, exitGame and shareLink rely on, and it bumps a persisted launch
 * counter. Permission checks store a request timestamp in the same storage, so the system dialog
 * is not requested again within a cold-time window.
 */
package cn.selmeza.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.selmeza.ads.AdsMgr;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class CommonApp extends MultiDexApplication {
    protected final static String TAG = "hf2017";

    /**
     * Set in onCreate; getApp returns null before then.
     */
    private static CommonApp mAppInstance;

    protected CommonJniAdapter mJniAdapter = null;
    protected Activity mMainActivity = null;

    protected AdsMgr mAds = null;
    protected long mLaunchTimeCnt = 0;

    //权限申请队列
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    //权限结果回调
    private PermissionInterface mPermissionInterface = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // 友盟
        UMConfigure.preInit(getApplicationContext(), null, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        mAppInstance = this;

        HFLocalStorage.init(getApplicationContext());
    }

    /**
     * Each call replaces the activity, adapter and ads manager and counts one more launch.
     */
    public void onMainActivityCreated(Activity mainActivity, CommonJniAdapter jniAdapter) {
        mMainActivity = mainActivity;
        mJniAdapter = jniAdapter;

        mAds = new AdsMgr(mainActivity);

        //累计启动次数
        mLaunchTimeCnt = 0;
        try {
            // A missing or non-numeric stored value throws and leaves the count at 0, so the first
            // launch stores "1". A stored "4" becomes 5.
            mLaunchTimeCnt = Long.parseLong(HFLocalStorage.getItem("launch_times_cnt"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        mLaunchTimeCnt += 1;
        HFLocalStorage.setItem("launch_times_cnt", String.valueOf(mLaunchTimeCnt));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        HFLocalStorage.destroy();
    }

    public void onEnterMainGame() {

    }

    public void onBackPressed(CommonExitInterface exitInterface) {
        exitInterface.onExitConfirm();
    }

    /*********权限检测--start******/

    //检测依赖的权限是否已经获取，如缺少权限，则动态权限申请
    public void checkAndRequestPermissions(Activity activity, PermissionInterface permissionInterface){

        // Only READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are checked. The dialog is requested
        // only when at least one is missing and no request was made within the cold time. The
        // timestamp is saved right after requesting, so a quick second call reports
        // onAlreadyGetAllPermissionsOrInColdTime even if permissions are still denied.
        Log.d(TAG,"权限检测");
        mPermissionInterface = permissionInterface;
        // Cleared on each call so that permissions granted since the last check are not requested
        // again.
        mNeedRequestPMSList.clear();

        int readPhoneStateCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (readPhoneStateCheck != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }

        int writeStorageCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStorageCheck != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        // Dereferences mAds, so onMainActivityCreated must have run before this method.
        Log.d(TAG, "isFirstLaunch --- " + mAds.mIsFirstLaunch);

        //检查是否需要弹出权限申请弹窗
        if (mNeedRequestPMSList.size() != 0 && !isInPermissionColdTime()) {
            Log.d(TAG,"开始请求权限");
            //存在需要动态申请的权限且已经不在权限弹窗冷却期内
            String[] permissions = new String[mNeedRequestPMSList.size()];
            // Copies the list into the array. The request below uses code 100, the same value
            // onRequestPermissionsResult filters on.
            mNeedRequestPMSList.toArray(permissions);
            //申请权限
            ActivityCompat.requestPermissions(activity, permissions, 100);
            //保存权限申请时间戳
            saveRequestPermissionTimestamp();
            //通知游戏未获得权限
            if (mPermissionInterface != null){
                mPermissionInterface.onWaitPermissionsResult();
            }
        }else{
            //不需要请求权限,通知游戏权限已经获得
            Log.d(TAG,"权限都有了");
            if (mPermissionInterface != null){
                mPermissionInterface.onAlreadyGetAllPermissionsOrInColdTime();
            }
        }
    }


    /**
     * The Activity must forward its own result here. Results with any other request code, or
     * arriving when no callback is registered, are dropped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d(TAG,"权限获取结果");
        if (requestCode == 100 &&mPermissionInterface != null){
            mPermissionInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Without a stored timestamp the value stays 0, so the elapsed time is the whole current epoch
     * time in milliseconds. Otherwise, for a request made 60000 ms ago, it returns true while
     * 60000 is at most Constants.PERMISSION_COLD_TIME.
     */
    public boolean isInPermissionColdTime() {
        long lastRequestPermissionTimestamp = 0;
        try {
            lastRequestPermissionTimestamp = Long.parseLong(HFLocalStorage.getItem("last_request_permission_timestamp"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "权限请求冷却时间 : " + lastRequestPermissionTimestamp);

        return System.currentTimeMillis() - lastRequestPermissionTimestamp <= Constants.PERMISSION_COLD_TIME;
    }

    public void saveRequestPermissionTimestamp() {
        HFLocalStorage.setItem("last_request_permission_timestamp", String.valueOf(System.currentTimeMillis()));
    }

    /*********权限检测--end******/

    /***************************************************************导出接口-start*****************************************************************/
    public AdsMgr getAds() {
        return mAds;
    }
    /***************************************************************导出接口-end******************************************************************/

    public void jumpMoreGame() {

    }

    /**
     * Routes through the main activity's back handling rather than ending the process directly.
     */
    public void exitGame() {
        mMainActivity.onBackPressed();
    }

    public static CommonApp getApp() {
        return mAppInstance;
    }

    public CommonJniAdapter getJniAdapter() { return mJniAdapter; }

    public Activity getMainActivity() {
        return mMainActivity;
    }

    // share
    public void shareLink(String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The title parameter only labels the chooser; the subject extra is fixed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mMainActivity.startActivity(Intent.createChooser(intent, title));
    }

    // 震动
    public void vibrate(long duration) {
        // duration is in milliseconds, as Vibrator.vibrate(long) takes it.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
    }
}
