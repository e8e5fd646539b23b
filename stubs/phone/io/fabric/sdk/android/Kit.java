/*
 * Stand-in for a Fabric kit, a crash reporting service that is not rebuilt here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
