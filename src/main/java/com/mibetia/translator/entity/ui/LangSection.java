/*
 * Immutable holder of one section string, fixed at construction.
 */
package com.mibetia.translator.entity.ui;

public class LangSection {

    private String mSection;

    public LangSection(String section) {
        this.mSection = section;
    }

    public String getSection() {
        return mSection;
    }
}
