/*
 * Makes child screens started by LocalActivityManager, such as AboutUsActivity and AlarmActivity,
 * find their group. Their key handling calls getParent, so when the shadow knows no parent, the
 * framework's own mParent field is read instead.
 */
package com.norbebex.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Mends the host: an activity that LocalActivityManager starts gets its group from the real mParent field. */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
