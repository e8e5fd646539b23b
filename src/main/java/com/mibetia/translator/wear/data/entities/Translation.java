/*
 * Plain mutable record of one translation request and its outcome: the service that ran it, the
 * language pair, the source text, the result and its timestamp, plus two UI flags. It has no
 * constructor logic, so unset fields stay at 0, null or false until their setters are called.
 */
package com.mibetia.translator.wear.data.entities;

public class Translation {
    /**
     * Zero until setId is called; the class assigns no id itself.
     */
    private long mId;
    private TranslatorType mTranslatorType;
    private Lang mLangFrom;
    private Lang mLangTo;
    private String mSource;
    private String mResult;
    /**
     * Stored as a raw long; the class fixes no unit or clock, so callers decide both.
     */
    private long mResultTimestamp;
    private boolean mFromRight;
    private boolean mOpened;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public TranslatorType getTranslatorType() {
        return mTranslatorType;
    }

    public void setTranslatorType(TranslatorType translatorType) {
        mTranslatorType = translatorType;
    }

    public Lang getLangFrom() {
        return mLangFrom;
    }

    public void setLangFrom(Lang langFrom) {
        mLangFrom = langFrom;
    }

    public Lang getLangTo() {
        return mLangTo;
    }

    public void setLangTo(Lang langTo) {
        mLangTo = langTo;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public long getResultTimestamp() {
        return mResultTimestamp;
    }

    public void setResultTimestamp(long timestamp) {
        mResultTimestamp = timestamp;
    }

    public boolean isFromRight() {
        return mFromRight;
    }

    public void setFromRight(boolean fromRight) {
        mFromRight = fromRight;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
    }
}
