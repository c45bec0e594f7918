/*
 * Drives BillingActivity against the in-memory billing client. Each test opens the screen, sets
 * the store's answer to the next purchase flow, clicks a plan button and waits for the screen's
 * coroutines. It then checks the status and history texts, the "pref_key_premium" flag in the
 * "user_data" preferences and any toast. Order IDs come from a counter the client keeps per
 * application, so the first purchase in a test is GPA.1 and the next is GPA.2.
 */
package inc.engineering.mukku.driverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import kotlinx.coroutines.Job;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {
    private BillingActivity activity;
    private SharedPreferences prefs;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(BillingActivity.class);
        prefs = activity.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /** 画面のコルーチンが終わるまでメインスレッドを回す */
    private void settle() throws InterruptedException {
        // The activity's coroutine context carries a Job; work it launches shows up as children
        // until it finishes.
        Job job = activity.getCoroutineContext().get(Job.Key);
        // At most 1000 rounds of running main-looper tasks and sleeping 10 ms, about ten seconds,
        // so a stuck coroutine ends the wait instead of hanging the test.
        for (int i = 0; i < 1000 && job.getChildren().iterator().hasNext(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last pass runs whatever the final child posted as it finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void buy(int planButton, int response) throws InterruptedException {
        // Must come before the click, because the flow reads the answer once and resets it to
        // USER_CANCELED.
        BillingClient.answerNextFlow(activity, response);
        activity.findViewById(planButton).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unpaidShowsNoPlanNoHistoryAndTheCancelLink() {
        assertEquals(activity.getString(R.string.billing_no_item), text(R.id.billing_status_text));
        assertEquals(activity.getString(R.string.billing_no_history), text(R.id.billing_history_text));
        activity.findViewById(R.id.billing_cancel).performClick();
        // The cancel link opens the Play subscriptions page instead of cancelling anything in the
        // app.
        assertEquals("https://play.google.com/store/account/subscriptions",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidFlowIsAcknowledgedSavedAndShownAndAChangeReplacesThePlan() throws InterruptedException {
        buy(R.id.button_billing, BillingClient.BillingResponseCode.OK);
        assertTrue(prefs.getBoolean("pref_key_premium", false));
        assertEquals("PlanID: premium\nOrderID: GPA.1\n\n", text(R.id.billing_status_text));
        // History is newest first, so after one purchase the text starts with its SKU and a dash.
        assertTrue(text(R.id.billing_history_text).startsWith("premium-"));

        // Buying a second plan replaces the first: only premium6m, with order GPA.2, remains in
        // the status.
        buy(R.id.button_billing6m, BillingClient.BillingResponseCode.OK);
        assertEquals("PlanID: premium6m\nOrderID: GPA.2\n\n", text(R.id.billing_status_text));
        assertTrue(text(R.id.billing_history_text).startsWith("premium6m-"));
    }

    @Test
    public void nobodyPaidChangesNothing() throws InterruptedException {
        buy(R.id.button_billing12m, BillingClient.BillingResponseCode.USER_CANCELED);
        assertEquals(activity.getString(R.string.billing_no_item), text(R.id.billing_status_text));
        // A cancelled flow never writes the flag at all, not even false.
        assertFalse(prefs.contains("pref_key_premium"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorCodeIsShown() throws InterruptedException {
        // 6 is BillingResponseCode.ERROR
        buy(R.id.button_billing, 6);
        // The toast is msg_error_payment with the response code appended as digits.
        assertEquals(activity.getString(R.string.msg_error_payment) + 6, ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("pref_key_premium"));
    }

    @Test
    public void checkPremiumSavesWhetherAPlanIsOwned() throws InterruptedException {
        activity.checkPremium(RuntimeEnvironment.getApplication(), activity);
        settle();
        assertTrue(prefs.contains("pref_key_premium"));
        // With nothing owned, checkPremium writes false rather than leaving the key missing.
        assertFalse(prefs.getBoolean("pref_key_premium", true));

        buy(R.id.button_billing12m, BillingClient.BillingResponseCode.OK);
        // The flag is forced back to false, so the next check has to set it from the owned
        // purchase rather than keep what the purchase wrote.
        prefs.edit().putBoolean("pref_key_premium", false).commit();
        activity.checkPremium(RuntimeEnvironment.getApplication(), activity);
        settle();
        assertTrue(prefs.getBoolean("pref_key_premium", false));
    }
}
