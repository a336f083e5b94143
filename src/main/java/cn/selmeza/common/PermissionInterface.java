/*
 * Callbacks that CommonApp.checkAndRequestPermissions uses to tell the game whether it may start
 * now or must await the permission dialog's result.
 */
package cn.selmeza.common;

import android.support.annotation.NonNull;

public interface PermissionInterface {
    //权限申请用户选择回调
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    //已经取得所需权限或者权限弹窗冷却中，在此回调中开启游戏
    void onAlreadyGetAllPermissionsOrInColdTime();
    //权限未获得且在是否获取权限中，在此回调中等待Activity.onRequestPermissionsResult回调或者onResume回调
    void onWaitPermissionsResult();
}
