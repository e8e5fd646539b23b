/*
 * Holds one language's identifiers for the Google and Bing translation services and for Nuance and
 * Google speech, plus three UI flags. The constructor derives everything else: an upper-cased
 * short display name, a display name looked up from the app's string resources, a two-letter code,
 * and a Locale built from that code. Identity rests only on the Nuance STT id, which getId,
 * hashCode and equals all use.
 */
package com.mibetia.translator.entity.sqlite;

import com.mibetia.translator.StaticContextApplication;

import java.util.Locale;

public class Lang {

    private String mName;
    private String mNuanceSTT;
    private String mGoogleSTT;
    private String mBingTranslateId;
    private String mGoogleTranslateId;
    private String mNuanceTTS;
    private String mShortDisplayName;
    private String mCode;
    /**
     * The three flags are not set by the constructor, so they start false until their setters are
     * called.
     */
    private boolean mHighlighted;
    private boolean mLastHighlighted;
    private boolean mFirstLang;
    private Locale mLocale;

    public Lang(String googleSTT,
                String googleTranslateId,
                String bingTranslateId,
                String nuanceSTT,
                String nuanceTTS,
                String shortDisplayName) {
        this.mGoogleSTT = googleSTT;
        this.mGoogleTranslateId = googleTranslateId;
        this.mBingTranslateId = bingTranslateId;
        this.mNuanceSTT = nuanceSTT;
        this.mNuanceTTS = nuanceTTS;
        // A null shortDisplayName throws NullPointerException here, because toUpperCase is called
        // on it.
        this.mShortDisplayName = shortDisplayName.toUpperCase();
        // The resource name comes from the Nuance STT id with hyphens turned into underscores, so
        // "en-US" looks up "lang_en_US". This needs mNuanceSTT to be assigned above.
        this.mName = StaticContextApplication.getStaticString(StaticContextApplication.getStaticResources().getIdentifier("lang_" + mNuanceSTT.replace('-', '_'), "string", StaticContextApplication.getAppContext().getPackageName()));
        // The code is the first two characters of the Google translate id, so "zh-CN" gives "zh".
        // An id shorter than two characters throws StringIndexOutOfBoundsException.
        mCode = googleTranslateId.substring(0, 2);
        mLocale = new Locale(mCode);
    }

    /**
     * The id is the Nuance STT id, not a separate field.
     */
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
        this.mHighlighted = highlighted;
    }

    public boolean isLastHighlighted() {
        return mLastHighlighted;
    }

    public void setLastHighlighted(boolean lastHighlighted) {
        this.mLastHighlighted = lastHighlighted;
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
        // Hashing the same id that equals compares keeps the two consistent, so Lang works as a
        // key in hash-based collections.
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
