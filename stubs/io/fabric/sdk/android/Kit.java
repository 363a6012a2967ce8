/*
 * Stand-in for Fabric's Kit (crash reporting is not served): a kit the app hands to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
