/*
 * Mutable record of one translation: its source and target languages, source text, result, result
 * timestamp, the translator that produced it, and two flags. Every field is filled through
 * setters, which do no validation. Until a setter runs, objects stay null, numbers stay 0 and
 * booleans stay false.
 */
package com.mibetia.translator.entity.sqlite;

import com.mibetia.translator.async.TranslateTask.TranslatorType;

public class Translation {

    /**
     * Stays 0 until setId is called.
     */
    private long mId;
    private Lang mLangFrom;
    private Lang mLangTo;
    private String mSource;
    private String mResult;
    private long mResultTimestamp;
    /**
     * Null until setTranslatorType is called.
     */
    private TranslatorType mTranslatorType;
    private boolean mFromRight;
    private boolean mOpened;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public TranslatorType getTranslatorType() {
        return mTranslatorType;
    }

    public void setTranslatorType(TranslatorType translatorType) {
        this.mTranslatorType = translatorType;
    }

    public Lang getLangFrom() {
        return mLangFrom;
    }

    public void setLangFrom(Lang langFrom) {
        this.mLangFrom = langFrom;
    }

    public Lang getLangTo() {
        return mLangTo;
    }

    public void setLangTo(Lang langTo) {
        this.mLangTo = langTo;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        this.mResult = result;
    }

    public long getResultTimestamp() {
        return mResultTimestamp;
    }

    public void setResultTimestamp(long timestamp) {
        this.mResultTimestamp = timestamp;
    }

    public boolean isFromRight() {
        return mFromRight;
    }

    public void setFromRight(boolean fromRight) {
        this.mFromRight = fromRight;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        this.mOpened = opened;
    }
}
