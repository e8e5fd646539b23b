package com.mibetia.translator;

import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;

import com.mibetia.translator.storage.sharedpref.DesignSharedPref;
import com.mibetia.translator.storage.sharedpref.FirstStartSharedPref;
import com.mibetia.translator.storage.sharedpref.GASharedPref;
import com.mibetia.translator.storage.sharedpref.InAppSharedPref;
import com.mibetia.translator.storage.sharedpref.InputModeSharedPref;
import com.mibetia.translator.storage.sharedpref.LangsSharedPref;
import com.mibetia.translator.storage.sharedpref.SpeechSharedPref;
import com.mibetia.translator.storage.sharedpref.TranslatorTypeSharedPref;
import com.mibetia.translator.storage.sqlite.Db;
import com.mibetia.translator.ui.activity.LangAdapter;
import com.mibetia.translator.ui.activity.TranslationAdapter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Gives each test a fresh app: Robolectric keeps static fields between tests, so the singletons
 * that hold the previous test's preferences, database and inflater are dropped here.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[]{DesignSharedPref.class, FirstStartSharedPref.class,
                GASharedPref.class, InAppSharedPref.class, InputModeSharedPref.class, LangsSharedPref.class,
                SpeechSharedPref.class, TranslatorTypeSharedPref.class, Db.class}) {
            set(singleton, "mInstance", null);
        }
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        set(LangAdapter.class, "mInflater", inflater);
        set(TranslationAdapter.class, "mInflater", inflater);
        ((List<?>) get(StaticContextApplication.class, "CONTEXT_LIST")).clear();
        // A device without the advertising id service, as Facebook's SDK expects to find.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
