/*
 * Passes the Play services GoogleApiClient to and from the application object from
 * StaticContextApplication.getAppContext(), which is cast to StaticContextApplication and throws
 * ClassCastException if it is another type.
 */
package com.mibetia.translator.entity;

import com.mibetia.translator.StaticContextApplication;

public class GoogleApiClient {
    private static StaticContextApplication getAppContext() {
        return (StaticContextApplication) StaticContextApplication.getAppContext();
    }

    public static com.google.android.gms.common.api.GoogleApiClient getClient() {
        return getAppContext()
                .getGoogleClient();
    }

    public static void setClient(com.google.android.gms.common.api.GoogleApiClient client) {
        getAppContext()
                .setGoogleClient(client);
    }

    private GoogleApiClient() {

    }

}
