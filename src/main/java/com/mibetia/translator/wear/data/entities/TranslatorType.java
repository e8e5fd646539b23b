/*
 * Names the two translation services a Translation can record as its source.
 */
package com.mibetia.translator.wear.data.entities;

public enum TranslatorType {
    GoogleTranslate,
    BingTranslate
}
