/*
 * Pairs an int icon with a name in public, directly assigned fields.
 */
package com.mibetia.translator.entity.ui;

public class DictWrapper {
    public int icon;
    public String name;
}
