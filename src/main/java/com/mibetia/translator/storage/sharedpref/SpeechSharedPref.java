/*
 * Stores whether the speech-after option is on, in "SPEECH_PREF", through a lazily created shared
 * instance.
 */
package com.mibetia.translator.storage.sharedpref;

public class SpeechSharedPref extends BaseSharedPref {

    private static final String TAG = "SpeechSharedPref";

    private static SpeechSharedPref mInstance;

    private static final String PREF = "SPEECH_PREF";
    private static final String SPEECH_AFTER = "SPEECH_AFTER";

    public static SpeechSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new SpeechSharedPref();
            }
            return mInstance;
        }
    }

    public SpeechSharedPref() {
        super(PREF);
    }

    public boolean isSpeechAfter() {
        // Defaults to true when nothing has been saved.
        return getBoolean(SPEECH_AFTER, true);
    }

    public void setSpeechAfter(boolean speechAfter) {
        set(SPEECH_AFTER, speechAfter);
    }
}
