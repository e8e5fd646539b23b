/*
 * Checks the stored history and the recent-language list directly on the Db and LangsSharedPref
 * singletons, which TestSupport.reset drops before each test so every test starts from fresh
 * storage. The history test inserts more rows than are kept and then deletes one row and the whole
 * history. The preference test sets right-side languages and reads back the semicolon-joined list
 * of recent ids.
 */
package com.mibetia.translator.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibetia.translator.TestSupport;
import com.mibetia.translator.async.TranslateTask;
import com.mibetia.translator.entity.cache.LangCache;
import com.mibetia.translator.entity.sqlite.Lang;
import com.mibetia.translator.entity.sqlite.Translation;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;
import com.mibetia.translator.storage.sqlite.Db;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The history and recent-language rules that the start, the language lists and the history rows
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static Lang lang(String id) {
        // Languages are looked up by the hash code of their id string, which is also the form in
        // which getRight returns the chosen language.
        return LangCache.getInstance().getByHashCode(id.hashCode());
    }

    @Test
    public void historyKeepsTheNewest31AndDeletingItAllAsksForARefresh() {
        // 32 inserts, one more than the 31 kept, so the oldest row, "source 0", is dropped.
        for (int i = 0; i < 32; i++) {
            Translation translation = new Translation();
            translation.setTranslatorType(TranslateTask.TranslatorType.BingTranslate);
            translation.setLangFrom(lang("deu-DEU"));
            translation.setLangTo(lang("eng-GBR"));
            translation.setSource("source " + i);
            translation.setResult("result " + i);
            // Odd rows are marked as translated from the right, so the first kept row, "source 1",
            // is expected to be from the right.
            translation.setFromRight(i % 2 == 1);
            Db.getInstance().insertTranslation(translation);
        }
        List<Translation> kept = Db.getInstance().getTranslations();
        assertEquals(31, kept.size());
        // The kept rows are read oldest first, so index 0 holds the oldest survivor.
        assertEquals("source 1", kept.get(0).getSource());
        // The stored source language comes back as a full Lang object with its name.
        assertEquals("German", kept.get(0).getLangFrom().getName());
        assertTrue(kept.get(0).isFromRight());

        // Deleting by id removes only that row, so 31 rows become 30.
        Db.getInstance().deleteTranslation(kept.get(0).getId());
        assertEquals(30, Db.getInstance().getTranslations().size());
        Db.getInstance().deleteHistory();
        assertEquals(0, Db.getInstance().getTranslations().size());
        // Emptying the whole history makes isRefreshNecessary return true.
        assertTrue(Db.getInstance().isRefreshNecessary());
    }

    @Test
    public void recentLanguagesAreNewestFirstWithoutRepeatsAndAtMostFive() {
        LangsSharedPref prefs = LangsSharedPref.getInstance();
        // Six languages are set but only five are kept, newest first, so "tur-TUR", the first one
        // set, falls off.
        for (String id : new String[]{"tur-TUR", "tha-THA", "swe-SWE", "spa-XLA", "spa-ESP", "slk-SVK"}) {
            prefs.setRight(lang(id));
        }
        assertEquals("slk-SVK;spa-ESP;spa-XLA;swe-SWE;tha-THA", prefs.getLastLangsRight());
        // Setting a language that is already in the list moves it to the front without repeating
        // it, and the list stays at five.
        prefs.setRight(lang("spa-XLA"));
        assertEquals("spa-XLA;slk-SVK;spa-ESP;swe-SWE;tha-THA", prefs.getLastLangsRight());
        assertEquals("spa-XLA".hashCode(), prefs.getRight());
        // Only the right-side list was changed, so the left list has never been stored and reads
        // as null.
        assertEquals(null, prefs.getLastLangsLeft());
    }
}
