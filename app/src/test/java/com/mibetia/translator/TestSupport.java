package com.mibetia.translator;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.LayoutInflater;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;
import com.mibetia.translator.async.AsyncUtil;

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
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import translationservices.TranslationServer;

/**
 * Gives each test a fresh app: Robolectric keeps static fields between tests, so the singletons
 * that hold the previous test's preferences, database and inflater are dropped here. The
 * translation services are those of the setting when it is given, else a replacement server
 * started once.
 */
public final class TestSupport {

    /**
     * Kept in a static field so the replacement server starts at most once per JVM. Later resets
     * reuse its address.
     */
    private static String sServicesAddress;

    private TestSupport() {
    }

    public static void reset() throws Exception {
        // An address given as a system property takes precedence over the replacement server.
        if (sServicesAddress == null) {
            sServicesAddress = System.getProperty(AsyncUtil.SERVICES_ADDRESS_PROPERTY);
        }
        if (sServicesAddress == null) {
            // Port 0 lets the OS pick a free port. The dictionary path resolves against the
            // working directory the tests run from.
            TranslationServer server = new TranslationServer(0, Paths.get("../stubs/server/dictionary.tsv"));
            sServicesAddress = "http://127.0.0.1:" + server.getPort();
        }
        // This is set on every reset because stopServices overwrites it. Otherwise one test's dead
        // port would carry into the next test.
        System.setProperty(AsyncUtil.SERVICES_ADDRESS_PROPERTY, sServicesAddress);
        // Clears any link failure a test injected, so the next connect succeeds.
        GoogleApiClient.sLinkFailure = null;
        Wearable.NodeApi.connectedNodes.clear();
        Wearable.MessageApi.sentMessages.clear();
        // The open database is closed before its singleton is dropped, so dropping it leaves no
        // connection open.
        Db db = (Db) get(Db.class, "mInstance");
        if (db != null) {
            db.close();
        }
        // With mInstance cleared, the next getInstance no longer returns an object tied to the
        // previous test's application.
        for (Class<?> singleton : new Class<?>[]{DesignSharedPref.class, FirstStartSharedPref.class,
                GASharedPref.class, InAppSharedPref.class, InputModeSharedPref.class, LangsSharedPref.class,
                SpeechSharedPref.class, TranslatorTypeSharedPref.class, Db.class}) {
            set(singleton, "mInstance", null);
        }
        // The adapters hold a static inflater. It is pointed at this test's application so rows
        // are not inflated from the previous application.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        set(LangAdapter.class, "mInflater", inflater);
        set(TranslationAdapter.class, "mInflater", inflater);
        ((List<?>) get(StaticContextApplication.class, "CONTEXT_LIST")).clear();
        // A device without the advertising id service, as Facebook's SDK expects to find.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Points the translation services at a port where nothing listens. */
    public static void stopServices() throws Exception {
        int closedPort;
        // Binding port 0 yields a free port, and closing the socket at once leaves nothing
        // listening there. Connections to it therefore fail rather than reach a server.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(AsyncUtil.SERVICES_ADDRESS_PROPERTY, "http://127.0.0.1:" + closedPort);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle, so a condition that already holds returns
        // without running the looper. Polling happens every 10 ms, with a deadline 10 000 ms from
        // the start.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            // Callbacks posted to the main thread run only when the test idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Presses one of the dialog's buttons and runs what it posts. */
    public static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that whatever the click posts has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object get(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        // setAccessible reaches private fields. The null instance works only because every field
        // used here is static.
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
