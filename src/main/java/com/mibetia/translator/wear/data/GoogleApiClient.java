/*
 * Static holder for the Play services client, which is stored on the application object. The class
 * shares its simple name with the library type, so that type is written fully qualified here.
 */
package com.mibetia.translator.wear.data;

import com.mibetia.translator.wear.StaticContextApplication;

public class GoogleApiClient {
    public static com.google.android.gms.common.api.GoogleApiClient getClient() {
        return getAppContext().getGoogleClient();
    }

    public static void setClient(com.google.android.gms.common.api.GoogleApiClient client) {
        getAppContext().setGoogleClient(client);
    }

    private GoogleApiClient() {
    }

    private static StaticContextApplication getAppContext() {
        return (StaticContextApplication) StaticContextApplication.getAppContext();
    }
}
