/*
 * Holds a bearer token and the epoch-millisecond time after which it counts as expired; a new
 * instance reports expired until refreshed.
 */
package com.mibetia.translator.async;

public class BingAccessToken {

    private String mAccessToken;
    private long mExpire;

    public void refresh(String accessToken, long expire) {
        mAccessToken = accessToken;
        mExpire = expire;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > mExpire;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
