/*
 * Drives PrivacyActivity through one ActivityController per test and advances the paused main
 * looper with idle so delayed work can run. A new user gets the popup 500 ms after setup; agreeing
 * stores has_agree_privacy as "1" and starts the activity named by R.string.main_activity_src,
 * disagreeing finishes without storing, and the open button views R.string.privacy_url. Only the
 * exact value "1" lets a returning user skip the popup, and a gate that is not task root finishes
 * in onCreate before any layout is set.
 */
package cn.selmeza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.selmeza.flavors.R;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * Built but not yet created, so each test picks the lifecycle steps and can change the shadow
     * before create.
     */
    private final ActivityController<PrivacyActivity> gate = Robolectric.buildActivity(PrivacyActivity.class);

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int popupVisibility() {
        return gate.get().findViewById(R.id.privacy_popup_content).getVisibility();
    }

    private void click(int id) {
        gate.get().findViewById(id).performClick();
    }

    private String startedActivity() {
        // getNextStartedActivity gives null when nothing was started, so this helper throws then;
        // tests that expect no start check for null themselves.
        return shadowOf(gate.get()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newUserSeesThePopupAfterHalfASecond() {
        gate.setup();
        // setup alone leaves the popup INVISIBLE, laid out but not shown, until 500 ms pass.
        assertEquals(View.INVISIBLE, popupVisibility());
        idle(500);
        assertEquals(View.VISIBLE, popupVisibility());
    }

    @Test
    public void agreeStoresConsentAndStartsTheMainActivity() {
        gate.setup();
        idle(500);
        click(R.id.privacy_btn_agree);

        assertEquals(View.GONE, popupVisibility());
        assertEquals(gate.get().getString(R.string.main_activity_src), startedActivity());
        assertEquals("1", HFLocalStorage.getItem("has_agree_privacy"));
        assertTrue(gate.get().isFinishing());
    }

    @Test
    public void disagreeClosesTheGateAndStoresNothing() {
        gate.setup();
        idle(500);
        click(R.id.privacy_btn_disagree);

        assertTrue(gate.get().isFinishing());
        assertNull(HFLocalStorage.getItem("has_agree_privacy"));
    }

    @Test
    public void openShowsThePolicyPage() {
        gate.setup();
        idle(500);
        click(R.id.privacy_btn_open);

        Intent intent = shadowOf(gate.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(gate.get().getString(R.string.privacy_url), intent.getDataString());
    }

    @Test
    public void returningUserPassesWithoutThePopup() {
        HFLocalStorage.setItem("has_agree_privacy", "1");
        gate.setup();
        // 100 ms is enough here, well before the 500 ms the popup would need, so the pass-through
        // does not wait for it.
        idle(100);

        assertEquals(View.GONE, popupVisibility());
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(gate.get().isFinishing());
    }

    @Test
    public void consentOtherThanOneShowsThePopup() {
        // "true" is not "1", so the stored consent counts as absent and the user is treated as
        // new.
        HFLocalStorage.setItem("has_agree_privacy", "true");
        gate.setup();
        idle(500);

        assertEquals(View.VISIBLE, popupVisibility());
        assertNull(shadowOf(gate.get()).getNextStartedActivity());
    }

    @Test
    public void gateThatIsNotTaskRootFinishesAtOnce() {
        // Task root must be set before create, since the gate decides during onCreate; with no
        // layout set, the popup lookup below returns null.
        shadowOf(gate.get()).setIsTaskRoot(false);
        gate.create();

        assertTrue(gate.get().isFinishing());
        assertNull(gate.get().findViewById(R.id.privacy_popup_content));
    }
}
