/*
 * Holds the permission-prompt cool-down: 48 hours, or 172,800,000 milliseconds.
 */
package cn.selmeza.common;

public class Constants {
    // 权限弹窗冷却时间：48小时（毫秒）
    public static final long PERMISSION_COLD_TIME = 48L * 60 * 60 * 1000;
}
