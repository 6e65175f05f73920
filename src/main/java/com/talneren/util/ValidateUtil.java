/*
 * Matches strings against patterns for an eleven-digit mobile number starting 13 to 19, and for an
 * email address; null fails both.
 */
package com.talneren.util;

import java.util.regex.Pattern;

public class ValidateUtil {

	// 手机号
	public static boolean isMobile(String mobile) {
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
