/*
 * Runs TranslateTask against the translation services that TestSupport.reset points it at. Each
 * test starts a translation from English through the translate helper, which runs the main looper
 * until the listener has a result or an error, and then checks which of them arrived. The cases
 * cover entity decoding, a service error text handed over as a result, an unreachable service, the
 * Bing reply wrapper and the reuse of the Bing access token.
 */
package com.mibetia.translator.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mibetia.translator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The translation services, answered by the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTaskTest {

    /**
     * Keeps whichever callback fires; both fields stay null until then, and that is the condition
     * the helper waits on.
     */
    private static class Listener implements TranslateTask.TranslateListener {
        String result;
        Exception error;

        @Override
        public void onTranslateResult(String result) {
            this.result = result;
        }

        @Override
        public void onTranslateError(Exception exception) {
            error = exception;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Restores the services address each time, because the unreachable-service test overwrites
        // it.
        TestSupport.reset();
    }

    private static Listener translate(TranslateTask.TranslatorType type, String to, String text) throws Exception {
        final Listener listener = new Listener();
        // The target locale is built from a bare language code, so "es" gives Spanish with no
        // country.
        TranslateTask.startTranslate(type, Locale.ENGLISH, new Locale(to), text, listener);
        TestSupport.waitFor(() -> listener.result != null || listener.error != null);
        return listener;
    }

    @Test
    public void googleTranslatesAndDecodesEntities() throws Exception {
        // The quotes and the ampersand come back as plain characters, not as entities.
        assertEquals("\"Buenos días\" & pan", translate(TranslateTask.TranslatorType.GoogleTranslate, "es",
                "\"Good morning\" & bread").result);
    }

    @Test
    public void googleErrorMessageBecomesTheResult() throws Exception {
        Listener listener = translate(TranslateTask.TranslatorType.GoogleTranslate, "ja", "hello");
        // For the unsupported pair en|ja the service's error text arrives through
        // onTranslateResult, and onTranslateError is not called.
        assertEquals("Bad language pair: en|ja", listener.result);
        assertNull(listener.error);
    }

    @Test
    public void unreachableServiceReachesOnTranslateError() throws Exception {
        // Points the address at a port that was just closed, so the request cannot connect and the
        // error callback fires instead.
        TestSupport.stopServices();
        Listener listener = translate(TranslateTask.TranslatorType.GoogleTranslate, "es", "hello");
        assertNotNull(listener.error);
        assertNull(listener.result);
    }

    @Test
    public void bingTranslatesWithoutTheXmlWrapper() throws Exception {
        assertEquals("buenos días", translate(TranslateTask.TranslatorType.BingTranslate, "es", "good morning").result);
    }

    @Test
    public void bingTokenIsReusedUntilItExpires() throws Exception {
        // While the token is valid, a second obtain returns the same access token string.
        BingAccessToken token = AsyncUtil.obtainBingAccessToken();
        String first = token.getAccessToken();
        assertEquals(first, AsyncUtil.obtainBingAccessToken().getAccessToken());

        // Setting the expiry one millisecond in the past makes the next obtain fetch a different
        // token.
        token.refresh(first, System.currentTimeMillis() - 1);
        assertNotEquals(first, AsyncUtil.obtainBingAccessToken().getAccessToken());
    }
}
