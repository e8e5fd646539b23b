/*
 * Static shortcut that reaches the shared language list through the running application object,
 * cast to StaticContextApplication.
 */
package com.mibetia.translator.wear;

public final class AppData {
    public static LangProvider getLangProvider() {
        return getAppContext().getLangProvider();
    }

    private AppData() {
    }

    private static StaticContextApplication getAppContext() {
        return (StaticContextApplication) StaticContextApplication.getAppContext();
    }
}
