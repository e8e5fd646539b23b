/*
 * Stores the main screen's input mode in "INPUT_MODE_TYPE" by enum ordinal, reached through a
 * lazily created shared instance.
 */
package com.mibetia.translator.storage.sharedpref;

import com.mibetia.translator.ui.activity.MainActivity;

public class InputModeSharedPref extends BaseSharedPref {

    private static final String TAG = "InputModeSharedPref";

    private static InputModeSharedPref mInstance;

    private static final String PREF = "INPUT_MODE_TYPE";
    private static final String INPUT_MODE = "INPUT_MODE";

    public static InputModeSharedPref getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new InputModeSharedPref();
            }
            return mInstance;
        }
    }

    public InputModeSharedPref() {
        super(PREF);
    }

    public MainActivity.INPUT_MODE getInputMode() {
        // A missing key reads as ordinal 0, the first constant. Reordering the constants changes
        // what stored values mean, and an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        return MainActivity.INPUT_MODE.values()[getInt(INPUT_MODE)];
    }

    public void setInputMode(MainActivity.INPUT_MODE inputMode) {
        set(INPUT_MODE, inputMode.ordinal());
    }
}
