/*
 * Launch screen that gates the game behind a privacy consent popup. onCreate drops duplicate
 * instances and builds a full-screen view with agree, disagree and open-policy buttons, then
 * checks HFLocalStorage. A stored agreement skips straight to the main activity; otherwise the
 * hidden popup is revealed. Agreeing starts the activity named by a string resource, saves the
 * flag and closes this screen.
 */
package cn.selmeza.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.selmeza.flavors.R;

public class PrivacyActivity extends Activity {
    protected final static String TAG = "hf2017";

    /**
     * Set in onCreate before any click can arrive; onClickAgree uses it to start the main
     * activity.
     */
    private PrivacyActivity mInstance = null;
    private View mView = null;

    /**
     * Only the exact value "1" counts as agreed; null or any other value shows the popup. Both
     * branches run through mView.postDelayed, so they happen on the UI thread after 100 or 500 ms.
     */
    private void checkHasPrivacy() {
        String hasAgree = HFLocalStorage.getItem("has_agree_privacy");

        if (hasAgree != null && hasAgree.equals("1")) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onClickAgree();
                }
            }, 100);
        }
        else {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    /**
     * Saving the flag makes checkHasPrivacy auto-agree on every later launch. Finishing removes
     * this screen, so Back from the game does not return to it.
     */
    private void onClickAgree() {
        Log.d(TAG, "PrivacyActivity 'onClickAgree' ");

        mView.setVisibility(View.GONE);

        Intent intent = new Intent();
        intent.setClassName(mInstance.getApplicationContext(),
                this.getString(R.string.main_activity_src));
        mInstance.startActivity(intent);

        HFLocalStorage.setItem("has_agree_privacy", "1");

        this.finish();
    }

    /**
     * Leaves the flag unset, so the popup shows again on the next launch.
     */
    private void onClickDisagree() {
        this.onBackPressed();
    }

    private void onClickOpen() {
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Opens the policy address from a string resource in whatever app handles VIEW for it.
        Uri content_url = Uri.parse(this.getString(R.string.privacy_url));
        intent.setData(content_url);
        startActivity(intent);
    }

    private void setBtnClickHandle() {
        Button btnAgree = mView.findViewById(R.id.privacy_btn_agree);
        Button btnDisagree = mView.findViewById(R.id.privacy_btn_disagree);
        TextView btnOpen = mView.findViewById(R.id.privacy_btn_open);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAgree();
            }
        });

        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDisagree();
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOpen();
            }
        });
    }

    public void initView() {
        WindowManager.LayoutParams  wlayoutParams = getWindow().getAttributes();
        // The cutout field exists only from API 28, so it is set directly only there. The
        // reflection below writes the same field by name when it can be found.
        if(Build.VERSION.SDK_INT >= 28){
            wlayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(wlayoutParams);
        }
        setContentView(R.layout.privacy_view);
        mView = findViewById(R.id.privacy_popup_content);
        setBtnClickHandle();
        // 通过反射设置刘海屏模式与沉浸式全屏，旧系统缺少字段时忽略
        try {
            Field layoutInDisplayCutoutMode = wlayoutParams.getClass().getField("layoutInDisplayCutoutMode");
            Class clazz = wlayoutParams.getClass();
            int shortEdgesMode = clazz.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES").getInt(null);
            layoutInDisplayCutoutMode.setInt(wlayoutParams, shortEdgesMode);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The sticky immersive flag is looked up by name. If it is missing, the exception is
        // logged and no system UI flags are set at all.
        try {
            Class clazz = View.class;
            int immersiveStickyFlag = clazz.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | immersiveStickyFlag;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "Entry 'PrivacyActivity' ");

        super.onCreate(savedInstanceState);
        // Started into a task that already has a root, it finishes at once without building the
        // view or checking consent.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        mInstance = this;

        initView();
        checkHasPrivacy();
    }
}
