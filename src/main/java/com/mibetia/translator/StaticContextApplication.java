/*
 * Keeps the running Application in a static field so that code without a Context can reach
 * resources and strings. It also keeps a static list of activities, and the last one in the list
 * counts as the current activity. Crash reporting starts in onCreate, and the class holds a
 * GoogleApiClient that other code sets and reads.
 */
package com.mibetia.translator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public final class StaticContextApplication extends Application {

    private static final List<Activity> CONTEXT_LIST = new ArrayList<Activity>();

    /**
     * Set by the constructor; until the platform creates the Application, getAppContext returns
     * null and the resource getters throw NullPointerException.
     */
    private static Application mInstance;


    private GoogleApiClient mGoogleClient;

    public static Context getAppContext() {
        return mInstance;
    }

    public static Resources getStaticResources() {
        return mInstance.getResources();
    }

    public static String getStaticString(int id) {
        return mInstance.getString(id);
    }

    public static Activity getCurrentActivity() {
        // Returns the most recently added activity still in the list, or null when the list is
        // empty.
        return CONTEXT_LIST.isEmpty() ? null : CONTEXT_LIST.get(CONTEXT_LIST.size() - 1);
    }

    public static void addActivity(Activity context) {
        CONTEXT_LIST.add(context);
    }

    public static void removeActivity(Activity context) {
        CONTEXT_LIST.remove(context);
    }

    public StaticContextApplication() {
        mInstance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }

    public GoogleApiClient getGoogleClient() {
        return mGoogleClient;
    }


    public void setGoogleClient(GoogleApiClient client) {
        mGoogleClient = client;
    }

}
