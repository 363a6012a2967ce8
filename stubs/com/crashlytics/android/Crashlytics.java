/*
 * Stand-in for the Crashlytics kit (not served): it only names itself to Fabric.with.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
