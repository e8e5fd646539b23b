package com.mibetia.translator.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.wearable.view.WearableListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.mibetia.translator.R;
import com.mibetia.translator.wear.ui.activities.LanguageListActivity;
import com.mibetia.translator.wear.ui.activities.MainActivity;
import com.mibetia.translator.wear.ui.activities.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The watch app: its start, language picks, sending speech and showing the result. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private ActivityController<MainActivity> mMain;

    @Before
    public void setUp() {
        // The device link's stand-in is static: each test starts with no node and no message.
        Wearable.NodeApi.connectedNodes.clear();
        Wearable.MessageApi.sentMessages.clear();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private String name(int id) {
        return ((TextView) mMain.get().findViewById(id)).getText().toString();
    }

    /** Taps the language name, then the named row of the list that opens. */
    private LanguageListActivity pick(int id, String name) {
        mMain.get().findViewById(id).performClick();
        Intent request = shadowOf(mMain.get()).getNextStartedActivityForResult().intent;
        LanguageListActivity list = Robolectric.buildActivity(LanguageListActivity.class, request).setup().get();
        ViewGroup rows = (ViewGroup) ((WearableListView) list.findViewById(R.id.wearable_list)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
                shadowOf(mMain.get()).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
                return list;
            }
        }
        throw new AssertionError(name);
    }

    /** Starts the recogniser with the start button and answers it with the text. */
    private Intent speak(String text) {
        mMain.get().findViewById(R.id.start_button).performClick();
        Intent recognizer = shadowOf(mMain.get()).getNextStartedActivityForResult().intent;
        shadowOf(mMain.get()).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text))));
        return recognizer;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsTheFirstLanguageUntilPicksAreSaved() {
        assertEquals("Arabic (Egypt)", name(R.id.language_name_1));
        assertEquals("Arabic (Egypt)", name(R.id.language_name_2));
        pick(R.id.language_name_2, "Spanish (Spain)");

        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Arabic (Egypt)", name(R.id.language_name_1));
        assertEquals("Spanish (Spain)", name(R.id.language_name_2));
    }

    @Test
    public void aPickedLanguageComesBackWithoutTheOtherSide() {
        pick(R.id.language_name_2, "Spanish (Spain)");
        LanguageListActivity list = pick(R.id.language_name_1, "German");
        assertTrue(list.isFinishing());
        ViewGroup rows = (ViewGroup) ((WearableListView) list.findViewById(R.id.wearable_list)).getChildAt(0);
        assertEquals(31, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(!((TextView) rows.getChildAt(i)).getText().toString().equals("Spanish (Spain)"));
        }
        assertEquals("German", name(R.id.language_name_1));
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("German", name(R.id.language_name_1));
    }

    @Test
    public void speechGoesToTheFirstNodeOrVibratesWithoutOne() throws Exception {
        pick(R.id.language_name_1, "German");
        pick(R.id.language_name_2, "Spanish (Spain)");
        Intent recognizer = speak("good morning");
        assertEquals("de-DE", recognizer.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        waitFor(() -> "There is no node connected!".equals(ShadowToast.getTextOfLatestToast()));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(150, shadowOf(vibrator).getMilliseconds());
        assertTrue(Wearable.MessageApi.sentMessages.isEmpty());

        Wearable.NodeApi.connectedNodes.add(() -> "phone");
        speak("good morning");
        waitFor(() -> !Wearable.MessageApi.sentMessages.isEmpty());
        assertEquals(new AbstractMap.SimpleImmutableEntry<>("phone", "de|es|good morning"),
                Wearable.MessageApi.sentMessages.get(0));
    }

    @Test
    public void aMessageFromThePhoneOpensTheResultUntilClosed() {
        ListenerService service = Robolectric.buildService(ListenerService.class).create().get();
        service.onMessageReceived(new MessageEvent() {
            @Override
            public String getPath() {
                return "buenos días";
            }

            @Override
            public String getSourceNodeId() {
                return "phone";
            }
        });
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, shown).setup().get();
        assertEquals("buenos días", ((TextView) result.findViewById(R.id.translated_text)).getText().toString());
        result.findViewById(R.id.close_button).performClick();
        assertTrue(result.isFinishing());
    }
}
