// Stands in for com.a.a.z, the SDK's obfuscated copy of Volley's TimeoutError.
package com.a.a;

public class z extends aa {

	public z(Throwable cause) {
		super(cause);
	}
}
