/*
 * Checks what the main screen shows at start: the language pair taken from the device locale on a
 * first start, the welcome translation stored in the database and listed, and the help that
 * appears after a delay and hides on a click. A later start must take the pair from
 * LangsSharedPref and the history from the database instead. Each test begins with
 * TestSupport.reset, so the first build of MainActivity in a test counts as a first start.
 */
package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.TestSupport;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;
import com.mibetia.translator.storage.sqlite.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The start, on an English device unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsSpanishToEnglishWelcomeThenHelp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // On an English device the first pair runs from Spanish to English.
        assertEquals("SPA", ((TextView) activity.findViewById(R.id.langLeftTitle)).getText().toString());
        assertEquals("ENG", ((TextView) activity.findViewById(R.id.langRightTitle)).getText().toString());
        ListView history = activity.findViewById(R.id.translations);
        assertEquals(1, history.getAdapter().getCount());
        Translation welcome = (Translation) history.getAdapter().getItem(0);
        assertEquals("Bienvenido", welcome.getSource());
        assertEquals("Welcome", welcome.getResult());
        // The welcome entry is stored in the database as well as listed by the adapter.
        assertEquals("Welcome", Db.getInstance().getTranslations().get(0).getResult());

        View help = activity.findViewById(R.id.help);
        assertEquals(View.GONE, help.getVisibility());
        // The help stays hidden at first and shows once two seconds of main-looper time have
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
    }

    private static String title(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void germanDeviceStartsFromGermanToEnglish() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("GER", title(activity, R.id.langLeftTitle));
        assertEquals("ENG", title(activity, R.id.langRightTitle));
        // The welcome entry's source follows the left language, German here.
        assertEquals("Willkommen", Db.getInstance().getTranslations().get(0).getSource());
    }

    @Test
    public void laterStartReadsThePairFromThePreferencesAndTheHistoryFromTheDatabase() {
        // The first start creates the welcome entry; the pair is changed only afterwards, so the
        // next build is a later start.
        Robolectric.buildActivity(MainActivity.class).setup();
        LangsSharedPref.getInstance().setLeft(LangCache.getInstance().getByHashCode("deu-DEU".hashCode()));
        LangsSharedPref.getInstance().setRight(LangCache.getInstance().getByHashCode("fra-FRA".hashCode()));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("GER", title(activity, R.id.langLeftTitle));
        assertEquals("FRE", title(activity, R.id.langRightTitle));
        ListView history = activity.findViewById(R.id.translations);
        assertEquals(1, history.getAdapter().getCount());
        // The welcome entry stays Spanish although the pair is now German to French, so the
        // history is read back as stored and not rebuilt.
        assertEquals("Bienvenido", ((Translation) history.getAdapter().getItem(0)).getSource());
    }
}
