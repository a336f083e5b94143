package cn.selmeza.common;

/**
 * What CommonApp needs from the activity that hosts the game: its UI thread, and the way back to
 * the game for ad results.
 */
public interface CommonJniAdapter {
    void runOnUiThread(Runnable action);

    void sendResult(String api, int statusCode);
}
