/*
 * Drives the main and settings screens under Robolectric to check the in-app purchase, the adverts
 * that show while the product is unpaid, and the rating prompt. Every test begins with
 * TestSupport.reset and builds MainActivity through the ActivityController kept in mMain. It then
 * moves the activity's lifecycle, the main looper's clock or the stored rating start to reach the
 * case it checks. IabHelper's purchase flow answers unpaid until setPaymentAccepted(true) is
 * stored, so the paid tests call it before the main screen starts. Dialogs are found with
 * ShadowAlertDialog and answered with TestSupport.press.
 */
package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.purchase.IabHelper;
import com.mibetia.translator.R;
import com.mibetia.translator.TestSupport;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.storage.sharedpref.InAppSharedPref;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The purchase, the adverts while unpaid, and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsRatingTest {

    /**
     * The expected text for IabHelper's unpaid answer, whose message is "The payment was not made"
     * and whose code, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, is described as "Billing
     * unavailable".
     */
    private static final String UNPAID = "The purchase failed: The payment was not made (response: Billing unavailable)";
    private static final String RATE = "If you like Translator, please rate it. Thank you!";

    /**
     * Set by start(); resume() and the paid test drive this same activity, so start() must run
     * before them.
     */
    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private MainActivity start() {
        // setup() runs create, start, post-create, resume and visible, so the activity is in the
        // foreground when the test gets it.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        return mMain.get();
    }

    private void idle(Duration duration) {
        // Advances the main looper's clock by duration and runs every task due by then, so delayed
        // switches of the adverts are reached without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Resumes the main screen again and again; gives the dialog that the last resumes opened. */
    private AlertDialog resume(int times) {
        // Taken before the loop so that a dialog left open by an earlier step is not mistaken for
        // one these resumes opened.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < times; i++) {
            mMain.pause().resume();
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no resume in the loop opened a dialog; if several did, only the last one is
        // returned.
        return latest == before ? null : latest;
    }

    /** The app reads the wall clock, which the test can't move: the rating's start moves back. */
    private static void threeDaysPass() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APPIRATER_PREF", 0);
        // Subtracts three days, 259,200,000 ms, from the stored start, or writes that amount below
        // 0 when nothing is stored; commit writes it synchronously, before the next resume reads
        // it.
        prefs.edit().putLong("LAST_NOTIFIED", prefs.getLong("LAST_NOTIFIED", 0) - Duration.ofDays(3).toMillis()).commit();
    }

    /** Buys from the settings screen, as a user confirms it there. */
    private SettingsActivity buyFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.buyButton).performClick();
        // The purchase result arrives before press returns, because launchPurchaseFlow calls its
        // listener directly instead of posting it.
        TestSupport.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        return settings;
    }

    @Test
    public void startQueriesTheStoreOnceAndABuyIsAnsweredUnpaid() {
        MainActivity main = start();
        assertTrue(InAppSharedPref.getInstance().isNotBought());
        assertEquals("0.99 EUR", main.getPrice());
        // A full stop and restart must not query the store again; the count depends on debug
        // logging being on, since IabHelper.log writes only then.
        mMain.pause().stop().restart().resume();
        assertEquals(1, ShadowLog.getLogsForTag("IabHelper").stream().filter(log -> log.msg.startsWith("Inventory")).count());

        SettingsActivity settings = buyFromSettings();
        assertTrue(settings.isFinishing());
        assertEquals(UNPAID, message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(InAppSharedPref.getInstance().isNotBought());
    }

    @Test
    public void buyBeforeTheInventoryAsksToWait() {
        // Only create() runs and the looper is never idled, so no inventory answer can have
        // arrived when buy is called.
        Robolectric.buildActivity(MainActivity.class).create().get().buy((observable, data) -> { });
        assertEquals("The store is not ready yet. Please try again in a moment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyFifteenthResumeOffersThePurchase() {
        start();
        // Fourteen pause-resume cycles open nothing and the fifteenth opens the offer; after the
        // unpaid answer the count starts again, so the next fourteen are silent.
        assertNull(resume(14));
        AlertDialog offer = resume(1);
        assertEquals("Would you like to buy the ad-free version?", message(offer));
        TestSupport.press(offer, AlertDialog.BUTTON_POSITIVE);
        assertEquals(UNPAID, message(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(resume(14));
    }

    @Test
    public void paidPurchaseShowsTheProTextAndStopsTheAdverts() {
        // Stored before the first start, so the purchase flow records the SKU as owned in
        // IabHelper's preferences.
        IabHelper.setPaymentAccepted(RuntimeEnvironment.getApplication(), true);
        start();
        SettingsActivity settings = buyFromSettings();
        assertTrue(InAppSharedPref.getInstance().isReadyAndBought());
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.buyButton).getVisibility());
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.proversion_text).getVisibility());

        // A destroyed and rebuilt activity, so the bought state checked next can't come from the
        // first activity's fields.
        mMain.pause().stop().destroy();
        MainActivity main = start();
        assertTrue(InAppSharedPref.getInstance().isReadyAndBought());
        // Twenty seconds is past the fifteen-second own-advert period, so no delayed switch can
        // bring the adverts back.
        idle(Duration.ofSeconds(20));
        assertEquals(View.GONE, main.findViewById(R.id.adsLayout).getVisibility());
    }

    @Test
    public void ownAdvertForFifteenSecondsThenTheBanner() {
        MainActivity main = start();
        View own = main.findViewById(R.id.adsOwnLayout);
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsLayout).getVisibility());
        assertEquals(View.VISIBLE, own.getVisibility());
        assertEquals(R.drawable.mnemolingo_1, shadowOf(own.getBackground()).getCreatedFromResId());
        own.performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.mibetia.vocabtrainerpro", market.getDataString());

        // Exactly fifteen seconds is enough: idleFor also runs tasks that fall due at the end of
        // the period.
        idle(Duration.ofSeconds(15));
        assertEquals(View.GONE, own.getVisibility());
        TextView banner = main.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Advertisement", banner.getText().toString());
    }

    @Test
    public void pairWithoutAnOwnAdvertGetsTheBannerAtOnce() {
        // Set before start() so the main screen reads this pair; with no own advert for it, the
        // banner shows without the fifteen-second wait.
        LangsSharedPref.getInstance().setLeft(LangCache.getInstance().getByHashCode("tha-THA".hashCode()));
        LangsSharedPref.getInstance().setRight(LangCache.getInstance().getByHashCode("kor-KOR".hashCode()));
        MainActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.adsOwnLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void noAdvertWhileTheEditorIsOpen() {
        MainActivity main = start();
        main.findViewById(R.id.middleButton).performClick();
        main.findViewById(R.id.leftButton).performClick();
        // The own advert's time has passed, yet the adverts stay hidden while the editor is open.
        idle(Duration.ofSeconds(20));
        assertEquals(View.GONE, main.findViewById(R.id.adsLayout).getVisibility());
        // Cancelling closes the editor and brings the own advert back at once, without a new wait.
        main.findViewById(R.id.cancelTranslateButton).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adsOwnLayout).getVisibility());
    }

    @Test
    public void ratingPromptAfterTenResumesAndThreeDaysComesBackLaterUntilNoThanks() {
        IabHelper.setPaymentAccepted(RuntimeEnvironment.getApplication(), true);
        // Buying first means no purchase offer can open among the twenty resumes at the end, so
        // each dialog here is the rating prompt.
        start().buy((observable, data) -> { });
        threeDaysPass();
        // With the start moved three days back, the prompt opens on the ninth pause-resume after
        // start and not before.
        assertNull(resume(8));
        AlertDialog prompt = resume(1);
        assertEquals(RATE, message(prompt));
        TestSupport.press(prompt, AlertDialog.BUTTON_NEGATIVE);

        // After the negative button the prompt stays away for nine resumes and comes back on the
        // tenth once three more days have passed.
        assertNull(resume(9));
        threeDaysPass();
        prompt = resume(1);
        assertEquals(RATE, message(prompt));
        // After the neutral button the prompt doesn't return, even after three more days and
        // twenty resumes.
        TestSupport.press(prompt, AlertDialog.BUTTON_NEUTRAL);
        threeDaysPass();
        assertNull(resume(20));
    }

    @Test
    public void ratingYesOpensTheMarketOnce() {
        start();
        threeDaysPass();
        AlertDialog prompt = resume(9);
        assertEquals(RATE, message(prompt));
        TestSupport.press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.mibetia.translator",
                shadowOf(mMain.get()).getNextStartedActivity().getDataString());
        threeDaysPass();
        // Nine plus four resumes stay under the purchase offer's fifteen, so a null here concerns
        // only the rating prompt.
        assertNull(resume(4));
    }
}
