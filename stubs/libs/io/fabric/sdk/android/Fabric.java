/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting SDK, which no package registry
 * serves. It accepts the app's kits and does nothing more.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	/**
	 * Accepts the kits and starts nothing.
	 */
	public static void with(Context context, Kit... kits) {
	}
}
