/*
 * Lazily creates one shared CDEHelper; creation is synchronized, so concurrent first calls get the
 * same instance.
 */
package com.lecloud.common.cde;

public class LeCloud {

	private static CDEHelper cdeHelper;

	public static synchronized CDEHelper getCDEHelper() {
		if (cdeHelper == null) {
			cdeHelper = new CDEHelper();
		}
		return cdeHelper;
	}
}
