/*
 * Stores the chosen design position as an int in "DESIGN_PREF", reached through a lazily created
 * shared instance.
 */
package com.mibetia.translator.storage.sharedpref;

public class DesignSharedPref extends BaseSharedPref {

    private static final String TAG = "DesignSharedPref";

    private static DesignSharedPref mInstance;

    private static final String PREF = "DESIGN_PREF";
    private static final String DESIGN = "DESIGN";

    public static DesignSharedPref getInstance() {
        // Locks on the TAG string constant, so only one instance is created through this method.
        // The public constructor can still make other instances over the same file.
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new DesignSharedPref();
            }
            return mInstance;
        }
    }

    public DesignSharedPref() {
        super(PREF);
    }

    public int getDesign() {
        // Position 2 is returned when nothing has been saved.
        return getInt(DESIGN, 2);
    }

    public void setDesign(int position) {
        set(DESIGN, position);
    }
}
