/*
 * Replaces the SDK sandbox check with a constant false, so LocalActivityManager always takes its
 * ordinary path for child intents and never needs a system context.
 */
package com.norbebex.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Mends the host: on SDK 35 LocalActivityManager asks this without a system context; no intent is a sandbox's. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
