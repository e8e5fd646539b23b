/*
 * Drives MainActivity through Robolectric and checks the screen by its views, the preferences, the
 * database and Robolectric's shadows. Before each test, setUp builds a fresh activity after
 * TestSupport.reset. The helpers advance the main looper by set times so that animations and
 * posted work finish, look up views and history rows, type and translate, hand in recogniser
 * results and pick rows from the language lists. The history starts with one row whose result is
 * "Welcome", so the first translation becomes row 1. Tests that use the editor first switch to
 * keyboard mode with the middle button.
 */
package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.TestSupport;
import com.mibetia.translator.entity.cache.DesignCache;
import com.mibetia.translator.entity.sqlite.Lang;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;
import com.mibetia.translator.storage.sqlite.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The main screen: languages, editor, speech, history rows, landscape and back, on an English
 * device (Spanish left, English right).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** The default design, number 3. */
    private static final int DESIGN = 2;

    /**
     * The controller is kept so that tests can recreate, rotate, pause and destroy the activity.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever falls due; idle(0) runs
     * only what is already due.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The generic return type lets a caller assign the view to any View subtype without a cast; a
     * wrong type fails at that assignment with a ClassCastException.
     */
    private <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    private ListView history() {
        return view(R.id.translations);
    }

    private Translation row(int position) {
        // The adapter's items are Translation objects, with position 0 being the welcome row.
        return (Translation) history().getAdapter().getItem(position);
    }

    /** The history row's view, as the list shows it. */
    private View rowView(int position) {
        // The wait lets the list lay out its rows after a change. getChildAt counts only the
        // visible children, so the adapter position is offset by the first visible one: position 1
        // with the first visible at 0 gives child 1.
        idle(50);
        return history().getChildAt(position - history().getFirstVisiblePosition());
    }

    private int frameMargin() {
        // The tests read a bottom margin of 0 as the language lists being open and a negative
        // margin as them being closed.
        return ((RelativeLayout.LayoutParams) view(R.id.functionsFrame).getLayoutParams()).bottomMargin;
    }

    private int drawableOf(int id) {
        // Gives the resource id the button's drawable was made from, so icons can be compared as
        // R.drawable ids.
        return shadowOf(((ImageButton) view(id)).getDrawable()).getCreatedFromResId();
    }

    private String latestDialogMessage() {
        // Throws a NullPointerException if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void keyboardMode() {
        view(R.id.middleButton).performClick();
        // The 500 ms lets the work that the mode switch posts run before the editor is used.
        idle(500);
    }

    /** Types the text into the open editor and translates it. */
    private void translate(String text) throws Exception {
        // The row count is taken first, so the wait ends either on a new row or on any alert
        // dialog, such as the short-text refusal or the network failure; the caller tells the two
        // apart.
        final int rows = history().getCount();
        ((TextView) view(R.id.translateEditor)).setText(text);
        view(R.id.startTranslateButton).performClick();
        TestSupport.waitFor(() -> history().getCount() > rows || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /** Ends the recording and hands in what the recogniser heard. */
    private static void hear(SpeechRecognizer recognizer, String... heard) {
        // End of speech is reported before the results, in the order a recogniser reports them.
        shadowOf(recognizer).triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        // The heard strings are passed in order as the recognition alternatives.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(recognizer).triggerOnResults(results);
    }

    /** Clicks the row of the language list that shows this name. */
    private void pick(int listId, String name) {
        ListView list = view(listId);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // The list also holds items that are not languages, and these are skipped.
            if (item instanceof Lang && ((Lang) item).getName().equals(name)) {
                // Builds the row's view afresh and clicks it, with the position also serving as
                // the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails with the name when no row shows it.
        throw new AssertionError(name);
    }

    @Test
    public void languageListsOpenByTapOrDragAndAPickIsShownStoredAndRecent() {
        ((TextView) view(R.id.langLeftTitle)).performClick();
        // Tapping the left title opens the lists; 400 ms lets the animation finish.
        idle(400);
        assertEquals(0, frameMargin());
        ListView left = view(R.id.listLeft);
        // Position 1 shows the recent language in bold, here the default left language on an
        // English device.
        TextView recent = (TextView) left.getAdapter().getView(1, null, left);
        assertEquals("Spanish (Mexico)", recent.getText().toString());
        assertEquals(Typeface.BOLD, recent.getTypeface().getStyle());

        pick(R.id.listLeft, "English (UK)");
        // This pick is refused with a toast, and the left title still shows SPA.
        assertEquals("The two languages must differ.", ShadowToast.getTextOfLatestToast());
        assertEquals("SPA", ((TextView) view(R.id.langLeftTitle)).getText().toString());

        // A valid pick shows the three-letter title, stores the hash of its id, moves German to
        // the recent slot and closes the lists after the animation.
        pick(R.id.listLeft, "German");
        idle(400);
        assertTrue(frameMargin() < 0);
        assertEquals("GER", ((TextView) view(R.id.langLeftTitle)).getText().toString());
        assertEquals("deu-DEU".hashCode(), LangsSharedPref.getInstance().getLeft());
        assertEquals("German", ((Lang) left.getItemAtPosition(1)).getName());

        long now = SystemClock.uptimeMillis();
        View title = view(R.id.langRightTitle);
        // A touch down followed by a 30-pixel downward move on the right title also opens the
        // lists.
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 40, 0));
        idle(400);
        assertEquals(0, frameMargin());
    }

    @Test
    public void keyboardTranslationFromTheRightIsAddedStoredAndSpoken() throws Exception {
        // Makes Spanish (Spain) available to the speech shadow, so the result can be spoken.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es", "ES"));
        keyboardMode();
        // The activity is recreated after switching, so keyboard mode has to survive recreation.
        mController.recreate();
        mActivity = mController.get();

        // In keyboard mode the right button opens the editor on the "to" background, and the
        // counter starts at 0/200.
        view(R.id.rightButton).performClick();
        assertEquals(View.VISIBLE, view(R.id.translateLayout).getVisibility());
        assertEquals(DesignCache.mDesign[DESIGN].mBackgroundTo,
                ((ColorDrawable) view(R.id.translateEditor).getBackground()).getColor());
        assertEquals("0/200", ((TextView) view(R.id.editor_progress)).getText().toString());
        translate("good morning");

        // The editor closes, and the result is both shown in row 1 and stored, then spoken in
        // Spanish.
        assertEquals(View.GONE, view(R.id.translateLayout).getVisibility());
        assertEquals("buenos días", row(1).getResult());
        assertEquals("buenos días", Db.getInstance().getTranslations().get(1).getResult());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("buenos días", shadowOf(tts).getLastSpokenText());
        assertEquals("es", shadowOf(tts).getCurrentLanguage().getLanguage());
    }

    @Test
    public void editorRefusesShortTextCountsAndClosesOnCancelAndBack() throws Exception {
        keyboardMode();
        // The left button opens the editor on the "from" background.
        view(R.id.leftButton).performClick();
        assertEquals(DesignCache.mDesign[DESIGN].mBackgroundFrom,
                ((ColorDrawable) view(R.id.translateEditor).getBackground()).getColor());
        // "hi" has two characters, fewer than the three required, so a dialog appears, the counter
        // shows 2/200 and no row is added.
        translate("hi");
        assertEquals("2/200", ((TextView) view(R.id.editor_progress)).getText().toString());
        assertEquals("Please type at least 3 characters.", latestDialogMessage());
        assertEquals(1, history().getCount());

        view(R.id.cancelTranslateButton).performClick();
        assertEquals(View.GONE, view(R.id.translateLayout).getVisibility());
        view(R.id.leftButton).performClick();
        // The back key, delivered before the input method sees it, also closes the editor and
        // brings the history back.
        view(R.id.translateEditor).dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, view(R.id.translateLayout).getVisibility());
        assertEquals(View.VISIBLE, history().getVisibility());
    }

    @Test
    public void translationFailureShowsTheNetworkProblem() throws Exception {
        // With the services unreachable, the failure dialog shows and the history keeps only its
        // first row.
        TestSupport.stopServices();
        keyboardMode();
        view(R.id.rightButton).performClick();
        translate("good morning");
        assertEquals("The translation failed. Please check your network connection.", latestDialogMessage());
        assertEquals(1, history().getCount());
    }

    @Test
    public void speechIsRecognisedInTheSideLanguageAndTranslated() throws Exception {
        // Without keyboard mode the left button starts listening in the left language, es-MX.
        view(R.id.leftButton).performClick();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Intent listening = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals("es-MX", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The level icon steps on a timer, from level 1 at once to level 2 after 200 ms, and a
        // loud RMS value of 9 jumps it to level 4.
        idle(0);
        assertEquals(R.drawable.sound_level_1, drawableOf(R.id.leftButton));
        idle(200);
        assertEquals(R.drawable.sound_level_2, drawableOf(R.id.leftButton));
        shadowOf(recognizer).triggerOnRmsChanged(9f);
        assertEquals(R.drawable.sound_level_4, drawableOf(R.id.leftButton));

        // A second press ends the recording without starting a new recognition, so the last intent
        // is still the same object.
        view(R.id.leftButton).performClick();
        assertSame(listening, shadowOf(recognizer).getLastRecognizerIntent());
        // The Spanish speech is translated to English and added as row 1.
        hear(recognizer, "buenos días", "buenas días");
        TestSupport.waitFor(() -> history().getCount() == 2);
        assertEquals("good morning", row(1).getResult());
        // After 500 ms the button shows the voice icon again.
        idle(500);
        assertEquals(R.drawable.voice_light, drawableOf(R.id.leftButton));

        view(R.id.leftButton).performClick();
        idle(0);
        // The activity is destroyed while listening; the level icon captured afterwards must stay
        // the same over 400 ms, so the level timer stops with the activity.
        mController.pause().stop().destroy();
        int level = drawableOf(R.id.leftButton);
        idle(400);
        assertEquals(level, drawableOf(R.id.leftButton));
    }

    @Test
    public void recognitionErrorPutsTheInputIconsBack() {
        view(R.id.rightButton).performClick();
        // The right button starts listening and shows the selector after the 400 ms animation.
        idle(400);
        assertEquals(View.VISIBLE, view(R.id.function_right_top_selector).getVisibility());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A no-match error hides the selector and restores the voice icon within 1 s.
        idle(1000);
        assertEquals(View.GONE, view(R.id.function_right_top_selector).getVisibility());
        assertEquals(R.drawable.voice_light, drawableOf(R.id.rightButton));
    }

    @Test
    public void historyRowFunctions() throws Exception {
        keyboardMode();
        view(R.id.rightButton).performClick();
        translate("good morning");
        // The newest row is opened right after its translation.
        assertTrue(row(1).isOpened());

        // Opening the welcome row closes row 1, and only the opened row shows its functions.
        rowView(0).findViewById(R.id.resultLayout).performClick();
        assertTrue(row(0).isOpened());
        assertTrue(!row(1).isOpened());
        View welcome = rowView(0);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.functionsLayout).getVisibility());
        assertEquals(View.GONE, rowView(1).findViewById(R.id.functionsLayout).getVisibility());

        // Copying puts the row's result on the clipboard and shows a toast.
        welcome.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Welcome", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());

        // Registers an activity that accepts plain-text ACTION_SEND, so sharing has a target; the
        // chooser wraps that send intent with the result as its text.
        ComponentName sharer = new ComponentName("org.example.share", "org.example.share.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(mActivity.getPackageManager()).addActivityIfNotPresent(sharer);
        shadowOf(mActivity.getPackageManager()).addIntentFilterForActivity(sharer, filter);
        welcome.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Welcome", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));

        welcome.findViewById(R.id.btn_speech).performClick();
        // No speech language was made available here, so speaking the English (US) row shows a
        // toast instead.
        assertEquals("There is no speaker for English (US) on this device.", ShadowToast.getTextOfLatestToast());

        welcome.findViewById(R.id.btn_trash).performClick();
        // Deleting asks for confirmation; once confirmed, only the translated row is left, both in
        // the list and in the database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, history().getCount());
        assertEquals("buenos días", row(0).getResult());
        assertEquals(1, Db.getInstance().getTranslations().size());
    }

    @Test
    public void newestRowSourceReopensTheEditorAndAChangeRewritesTheRow() throws Exception {
        keyboardMode();
        view(R.id.rightButton).performClick();
        translate("good morning");

        // Clicking the newest row's source reopens the editor with that source text.
        rowView(1).findViewById(R.id.sourceLayout).performClick();
        TextView editor = view(R.id.translateEditor);
        assertEquals(View.VISIBLE, view(R.id.translateLayout).getVisibility());
        assertEquals("good morning", editor.getText().toString());
        editor.setText("good night");
        view(R.id.startTranslateButton).performClick();
        // The row count does not change, so the wait is on the source of row 1 being rewritten.
        TestSupport.waitFor(() -> "good night".equals(row(1).getSource()));
        assertEquals("buenas noches", row(1).getResult());
        // The translation replaced row 1, both on screen and in storage, rather than adding a new
        // row.
        assertEquals(2, history().getCount());
        Translation stored = Db.getInstance().getTranslations().get(1);
        assertEquals("good night", stored.getSource());
        assertEquals("buenas noches", stored.getResult());

        // Back in voice mode, a spoken translation adds row 2 and leaves the rewritten row 1 as it
        // is.
        view(R.id.middleButton).performClick();
        view(R.id.rightButton).performClick();
        hear(ShadowSpeechRecognizer.getLatestSpeechRecognizer(), "good morning");
        TestSupport.waitFor(() -> history().getCount() == 3);
        assertEquals("good night", row(1).getSource());
        assertEquals("buenos días", row(2).getResult());
    }

    private void rotate(int orientation) {
        // Copies the current configuration so that only the orientation changes.
        Configuration configuration = new Configuration(mActivity.getResources().getConfiguration());
        configuration.orientation = orientation;
        mController.configurationChange(configuration);
    }

    @Test
    public void landscapeShowsTheNewestResultOrNoTranslation() {
        // Landscape shows the newest result, here the welcome row, on the "to" background with the
        // speaker button shown.
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        View landscape = view(R.id.landscapeLayout);
        assertEquals(View.VISIBLE, landscape.getVisibility());
        assertEquals("Welcome", ((TextView) view(R.id.landscapeTextView)).getText().toString());
        assertEquals(DesignCache.mDesign[DESIGN].mBackgroundTo, ((ColorDrawable) landscape.getBackground()).getColor());
        assertEquals(View.VISIBLE, view(R.id.landscapeSpeaker).getVisibility());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(View.GONE, landscape.getVisibility());

        // The history is emptied directly in the database and the activity is paused and resumed
        // before it is rotated again.
        Db.getInstance().deleteHistory();
        mController.pause().resume();
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals("No translation yet", ((TextView) view(R.id.landscapeTextView)).getText().toString());
        assertEquals(View.GONE, view(R.id.landscapeSpeaker).getVisibility());
    }

    @Test
    public void backClosesTheListsThenTheEditorThenTheHelpThenLeaves() {
        // Lets the start's timed work run before the back presses.
        idle(2000);
        ((TextView) view(R.id.langLeftTitle)).performClick();
        idle(400);
        // The first back closes the open lists and leaves the help shown.
        mActivity.onBackPressed();
        idle(400);
        assertTrue(frameMargin() < 0);
        assertEquals(View.VISIBLE, view(R.id.help).getVisibility());

        keyboardMode();
        view(R.id.leftButton).performClick();
        // With the editor open, back closes only the editor.
        mActivity.onBackPressed();
        assertEquals(View.GONE, view(R.id.translateLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.help).getVisibility());

        // With the help shown, back hides it; only the next back finishes the activity.
        mActivity.onBackPressed();
        assertEquals(View.GONE, view(R.id.help).getVisibility());
        assertTrue(!mActivity.isFinishing());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }
}
