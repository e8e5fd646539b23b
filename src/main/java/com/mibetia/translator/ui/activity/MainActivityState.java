package com.mibetia.translator.ui.activity;

import java.io.Serializable;

/**
 * Holder for the state of the Main Activity.
 */
public class MainActivityState implements Serializable {
    /**
     * The fixed id keeps saved instances readable after the class changes, provided the fields
     * still match.
     */
    private static final long serialVersionUID = -7956591930926861821L;

    // Main activity members needed for state save and restore
    public boolean mEditorOpened;
    public boolean mLangListOpened;
    /**
     * This field's enum type is defined in MainActivity and must stay serializable for the state
     * to be saved.
     */
    public MainActivity.INPUT_MODE mInputMode;
    public boolean mLangFromRight;
    public boolean mSpeechStarted;
    public boolean mSpeechInProgress;
    public String mReTranslateText;
    public boolean mHelpOpened;
}
