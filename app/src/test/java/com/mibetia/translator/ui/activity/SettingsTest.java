/*
 * Checks the settings screen: its purchase texts, the engine, colour and speech choices and how
 * the main screen applies them, deleting the history, and the contact and link buttons. setUp
 * builds the main screen, and openSettings takes the intent that the gear button starts. It then
 * stops the main screen and builds SettingsActivity from that intent. backToMain finishes the
 * settings and restarts the main screen, so anything read there on restart or resume sees the
 * stored choices.
 */
package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.TestSupport;
import com.mibetia.translator.entity.cache.DesignCache;
import com.mibetia.translator.storage.sharedpref.DesignSharedPref;
import com.mibetia.translator.storage.sharedpref.GASharedPref;
import com.mibetia.translator.storage.sharedpref.SpeechSharedPref;
import com.mibetia.translator.storage.sharedpref.TranslatorTypeSharedPref;
import com.mibetia.translator.storage.sqlite.Db;
import com.mibetia.translator.async.TranslateTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The settings screen, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<MainActivity> mMain;
    private SettingsActivity mSettings;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Built in setUp, so each test begins with the main screen in the foreground.
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Opens the settings as the gear button does, the main screen going to the background. */
    private void openSettings() {
        mMain.get().findViewById(R.id.settings).performClick();
        // Robolectric only records the started intent; the settings activity is built from it by
        // hand below.
        Intent intent = shadowOf(mMain.get()).getNextStartedActivity();
        // Paused and stopped before the settings start, in the order of a real switch between
        // screens.
        mMain.pause().stop();
        mSettings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private void backToMain() {
        mSettings.finish();
        // restart before resume, the lifecycle order of an activity coming back from the
        // background.
        mMain.restart().resume();
    }

    private void click(int id) {
        mSettings.findViewById(id).performClick();
    }

    private void confirm() {
        TestSupport.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void gearAndMenuOpenSettingsWithThePriceAndThisYear() {
        // The options menu item shares the gear's id and must start the same activity.
        shadowOf(mMain.get()).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(mMain.get()).getNextStartedActivity().getComponent().getClassName());
        openSettings();
        Button buy = mSettings.findViewById(R.id.buyButton);
        // The price in the button text comes from the store's inventory answer, the same 0.99 EUR
        // the purchase tests see.
        assertEquals("Remove the ads (0.99 EUR)", buy.getText().toString());
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(View.GONE, mSettings.findViewById(R.id.proversion_text).getVisibility());
        // The year is read from the clock when the test runs, so the check holds in any year.
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) mSettings.findViewById(R.id.copyright)).getText().toString());
    }

    @Test
    public void engineDesignAndSpeechChoicesAreStoredAndApplied() throws Exception {
        openSettings();
        click(R.id.radio_bing);
        click(R.id.color_5);
        click(R.id.speech_after);
        assertEquals(TranslateTask.TranslatorType.BingTranslate, TranslatorTypeSharedPref.getInstance().getTranslatorType());
        // color_5 is stored as design 4: the buttons count from 1, the stored design from 0.
        assertEquals(4, DesignSharedPref.getInstance().getDesign());
        assertEquals(R.drawable.color_pair_selector,
                shadowOf(((ImageButton) mSettings.findViewById(R.id.color_5)).getBackground()).getCreatedFromResId());
        // Only the chosen colour keeps the selector background; another colour's button has none.
        assertNull(((ImageButton) mSettings.findViewById(R.id.color_3)).getBackground());
        assertEquals(false, SpeechSharedPref.getInstance().isSpeechAfter());

        backToMain();
        MainActivity main = mMain.get();
        // Once back, the main screen colours the left list with the chosen design's start colour.
        assertEquals(DesignCache.mDesign[4].mBackgroundFrom,
                ((ColorDrawable) main.findViewById(R.id.listLeft).getBackground()).getColor());
        // Spanish is made available to text-to-speech, so the null spoken text below reflects the
        // speech setting and not a missing language.
        ShadowTextToSpeech.addLanguageAvailability(new java.util.Locale("es", "ES"));
        main.findViewById(R.id.middleButton).performClick();
        // The editor opens on the right side, so the English text is translated into Spanish, as
        // the stored result shows.
        main.findViewById(R.id.rightButton).performClick();
        ((TextView) main.findViewById(R.id.translateEditor)).setText("good morning");
        main.findViewById(R.id.startTranslateButton).performClick();
        // The welcome entry is the first row, so a second row means the new translation has been
        // stored.
        TestSupport.waitFor(() -> Db.getInstance().getTranslations().size() == 2);
        assertEquals("buenos días", Db.getInstance().getTranslations().get(1).getResult());
        // 12 is the length of "good morning", counted against Bing, the engine chosen above;
        // Google's count stays 0.
        assertEquals(12, GASharedPref.getInstance().getBingCharacterCount());
        assertEquals(0, GASharedPref.getInstance().getGoogleCharacterCount());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void deletedHistoryIsEmptyOnReturn() {
        openSettings();
        click(R.id.delete_history);
        assertEquals("Delete all translations?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm();
        assertEquals(0, Db.getInstance().getTranslations().size());
        backToMain();
        // After the return the list shows no rows at all, not even the welcome entry.
        assertEquals(0, ((android.widget.ListView) mMain.get().findViewById(R.id.translations)).getCount());
    }

    @Test
    public void contactAndLinkButtonsStartTheirIntents() {
        openSettings();
        click(R.id.email);
        // The started intent wraps the mail intent under EXTRA_INTENT, so the subject is read from
        // the inner one.
        Intent mail = shadowOf(mSettings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Translator 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        click(R.id.www);
        assertEquals("http://www.sample-vendor.example", shadowOf(mSettings).getNextStartedActivity().getDataString());
        click(R.id.facebook);
        assertEquals(Intent.ACTION_VIEW, shadowOf(mSettings).getNextStartedActivity().getAction());
        click(R.id.rate);
        assertEquals("market://details?id=com.mibetia.translator", shadowOf(mSettings).getNextStartedActivity().getDataString());
        // Rating also sends an analytics event; "&ea=Rate" in the GAV3 log is its event action.
        assertEquals(true, ShadowLog.getLogsForTag("GAV3").stream().anyMatch(log -> log.msg.contains("&ea=Rate")));

        // From here Robolectric resolves each started intent against installed activities, and
        // none handles the market link, so this rate click ends in the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.rate);
        assertEquals("No market app was found to rate with.", ShadowToast.getTextOfLatestToast());
    }
}
