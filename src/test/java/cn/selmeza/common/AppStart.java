/*
 * Finds the launcher activity through the package manager instead of naming a class, so the test
 * follows whatever the manifest marks as launcher. After setup the paused main looper is advanced
 * 600 ms, so delayed UI work has run before anything is read. The popup's texts are printed by a
 * depth-first walk, then the decor view is drawn into a bitmap and written as a PNG.
 */
package cn.selmeza.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.selmeza.flavors.R;

/**
 * The app's start under Robolectric: `mvn -B test -Dtest=AppStart`. It launches the manifest's
 * launcher activity, prints what shows and saves a PNG of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // 600 ms is past the 500 ms after which PrivacyActivityTest finds the popup visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // If the launched activity has no such view this is null and the visibility check below
        // throws.
        View popup = activity.findViewById(R.id.privacy_popup_content);
        System.out.println("Showing: " + activity.getClass().getName());
        System.out.println("Popup visible: " + (popup.getVisibility() == View.VISIBLE));
        printTexts(popup);

        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view as laid out by setup; createBitmap throws for a width
        // or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; target/ must already exist or
        // FileOutputStream throws.
        File png = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }

    /**
     * A TextView prints its text, a ViewGroup recurses into each child in order, and any other
     * view prints nothing; Button extends TextView, so button labels appear too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
