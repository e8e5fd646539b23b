/*
 * Application subclass that keeps a static reference to itself, so code without a Context can
 * reach resources, strings, the language list and the Play services client. The reference is set
 * in the constructor, so the static helpers return null or throw until the application object
 * exists.
 */
package com.mibetia.translator.wear;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class StaticContextApplication extends Application {
    private static final Object LOCK_OBJ = new Object();
    /**
     * Used as a stack of live activities: the most recently added one counts as current.
     */
    private static final List<Activity> CONTEXT_LIST = new ArrayList<>();
    private static Application mInstance;
    private LangProvider mLangProvider;
    private GoogleApiClient mGoogleClient;

    public static Context getAppContext() {
        return mInstance;
    }

    public static Resources getStaticResources() {
        return mInstance.getResources();
    }

    public static String getStaticString(int resId) {
        return mInstance.getString(resId);
    }

    public static Activity getCurrentActivity() {
        return CONTEXT_LIST.isEmpty() ? null : CONTEXT_LIST.get(CONTEXT_LIST.size() - 1);
    }

    public static void addActivity(Activity context) {
        CONTEXT_LIST.add(context);
    }

    public static void removeActivity(Activity context) {
        // Removes only the first matching entry; an activity that was never added leaves the list
        // unchanged.
        CONTEXT_LIST.remove(context);
    }

    public StaticContextApplication() {
        mInstance = this;
    }

    public LangProvider getLangProvider() {
        // Builds the provider on first use; the second null check inside the lock stops two
        // threads that both saw null from creating two instances.
        if (mLangProvider == null) {
            synchronized (LOCK_OBJ) {
                if (mLangProvider == null) {
                    mLangProvider = new LangProvider();
                }
            }
        }
        return mLangProvider;
    }

    public GoogleApiClient getGoogleClient() {
        return mGoogleClient;
    }

    public void setGoogleClient(GoogleApiClient client) {
        mGoogleClient = client;
    }
}
