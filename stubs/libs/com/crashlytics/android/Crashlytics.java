/*
 * Stand-in for Crashlytics (com.crashlytics.android), the crash-reporting kit of Fabric, which no
 * package registry serves. The app only hands an instance to Fabric.with; it reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
