/*
 * Describes one supported language: the ids each speech and translation service expects, a display
 * name read from string resources, a two-letter code with its Locale, and UI flags for
 * highlighting. Identity rests on the speech recognition id alone, which both equals and hashCode
 * use.
 */
package com.mibetia.translator.wear.data.entities;

import com.mibetia.translator.wear.StaticContextApplication;

import java.util.Locale;

public class Lang {
    private String mGoogleSTT;
    private String mGoogleTranslateId;
    private String mBingTranslateId;

    private String mNuanceSTT;
    private String mNuanceTTS;

    private String mShortDisplayName;
    private String mCode;
    private String mName;
    private Locale mLocale;

    /**
     * Mutable UI state, unlike the ids fixed at construction; only their setters change these.
     */
    private boolean mHighlighted;
    private boolean mLastHighlighted;
    private boolean mFirstLang;

    public Lang(String googleSTT, String googleTranslateId, String bingTranslateId, String nuanceSTT, String nuanceTTS, String shortDisplayName) {
        mGoogleSTT = googleSTT;
        mGoogleTranslateId = googleTranslateId;
        mBingTranslateId = bingTranslateId;
        mNuanceSTT = nuanceSTT;
        mNuanceTTS = nuanceTTS;
        // The label is upper-cased, so "tur" becomes "TUR".
        mShortDisplayName = shortDisplayName.toUpperCase();
        // The name resource is found by building "lang_" plus the id with dashes turned into
        // underscores, so "tur-TUR" gives lang_tur_TUR. This needs the application instance to
        // exist. An id with no matching resource yields identifier 0, and getString then throws
        // Resources.NotFoundException.
        mName = StaticContextApplication.getStaticString(StaticContextApplication.getStaticResources().getIdentifier("lang_" + mNuanceSTT.replace('-', '_'), "string", StaticContextApplication.getAppContext().getPackageName()));
        // Takes the first two characters, so "zh-TW" gives "zh"; a translate id shorter than two
        // characters would throw.
        mCode = googleTranslateId.substring(0, 2);
        mLocale = new Locale(mCode);
    }

    public String getId() {
        return mNuanceSTT;
    }

    public String getName() {
        return mName;
    }

    public String getGoogleSTT() {
        return mGoogleSTT;
    }

    public String getGoogleTranslateId() {
        return mGoogleTranslateId;
    }

    public String getBingTranslateId() {
        return mBingTranslateId;
    }

    public String getNuanceSTT() {
        return mNuanceSTT;
    }

    public String getNuanceTTS() {
        return mNuanceTTS;
    }

    public String getShortDisplayName() {
        return mShortDisplayName;
    }

    public String getCode() {
        return mCode;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    public boolean isLastHighlighted() {
        return mLastHighlighted;
    }

    public void setLastHighlighted(boolean lastHighlighted) {
        mLastHighlighted = lastHighlighted;
    }

    public boolean isFirstLang() {
        return mFirstLang;
    }

    public void setFirstLang(boolean firstLang) {
        this.mFirstLang = firstLang;
    }

    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public int hashCode() {
        return mNuanceSTT.hashCode();
    }

    /**
     * Only a language with the same id counts as equal.
     */
    @Override
    public boolean equals(Object object) {
        return object instanceof Lang && ((Lang) object).getId().equals(getId());
    }
}
