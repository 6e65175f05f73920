// Stands in for com.a.a.o, the SDK's obfuscated copy of Volley's ParseError.
package com.a.a;

public class o extends aa {

	public o(Throwable cause) {
		super(cause);
	}
}
