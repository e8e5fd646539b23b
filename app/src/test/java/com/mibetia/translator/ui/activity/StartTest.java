package com.mibetia.translator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.translator.R;
import com.mibetia.translator.TestSupport;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.storage.sqlite.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** P1: the first start on an English device. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void firstStartShowsSpanishToEnglishWelcomeThenHelp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("SPA", ((TextView) activity.findViewById(R.id.langLeftTitle)).getText().toString());
        assertEquals("ENG", ((TextView) activity.findViewById(R.id.langRightTitle)).getText().toString());
        ListView history = activity.findViewById(R.id.translations);
        assertEquals(1, history.getAdapter().getCount());
        Translation welcome = (Translation) history.getAdapter().getItem(0);
        assertEquals("Bienvenido", welcome.getSource());
        assertEquals("Welcome", welcome.getResult());
        assertEquals("Welcome", Db.getInstance().getTranslations().get(0).getResult());

        View help = activity.findViewById(R.id.help);
        assertEquals(View.GONE, help.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
    }
}
