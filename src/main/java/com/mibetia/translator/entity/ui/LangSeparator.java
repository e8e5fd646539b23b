/*
 * Marker type with no state, so an instance carries meaning only through its class.
 */
package com.mibetia.translator.entity.ui;

public class LangSeparator {
}
