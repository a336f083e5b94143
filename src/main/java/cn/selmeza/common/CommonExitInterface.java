package cn.selmeza.common;

/**
 * Called by the ad manager's onBackPressed once leaving the game is confirmed.
 */
public interface CommonExitInterface {
    void onExitConfirm();
}
