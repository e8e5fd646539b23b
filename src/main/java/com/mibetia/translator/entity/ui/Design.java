/*
 * Plain holder of twelve public int values for the translation arrows, backgrounds, cancel and
 * translate backgrounds, and four function corners. It has no behaviour, so callers read and write
 * the fields directly.
 */
package com.mibetia.translator.entity.ui;

public class Design {

    public int mTranslationArrowLeft;
    public int mTranslationArrowRight;
    public int mBackgroundFrom;
    public int mBackgroundTo;
    public int mCancelBackgroundFrom;
    public int mCancelBackgroundTo;
    public int mFunctionLeftTop;
    public int mFunctionLeftBottom;
    public int mFunctionRightTop;
    public int mFunctionRightBottom;
    public int mTranslateBackgroundFrom;
    public int mTranslateBackgroundTo;
}
