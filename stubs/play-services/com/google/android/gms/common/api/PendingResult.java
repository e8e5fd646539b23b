/*
 * Stand-in for Google Play services' PendingResult: the device link answers at once.
 */
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    R await();
}
