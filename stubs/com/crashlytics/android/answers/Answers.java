/*
 * Stand-in for the Answers kit (not served): it only names itself to Fabric.with.
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
