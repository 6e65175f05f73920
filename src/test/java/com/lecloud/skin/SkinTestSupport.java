package com.lecloud.skin;

import android.app.Activity;

/** The skin tests' one helper. */
final class SkinTestSupport {
	/** The play centre a demo activity holds (its only BasePlayCenter field). */
	static BasePlayCenter center(Activity a) throws Exception {
		// Only fields declared on the activity's own class are searched, so a play centre
		// inherited from a superclass is not found. The first assignable field wins.
		for (java.lang.reflect.Field f : a.getClass().getDeclaredFields())
			if (BasePlayCenter.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				return (BasePlayCenter) f.get(a);
			}
		throw new AssertionError("no play centre");
	}
}
