// Stands in for com.a.a.aa, the SDK's obfuscated copy of Volley's VolleyError (the work is done by com.android.volley).
package com.a.a;

import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Unchecked here: the SDK catches and rethrows it where no method declares it.
 */
public class aa extends RuntimeException {

	public final m_2 a;

	public aa() {
		a = null;
	}

	public aa(String message) {
		super(message);
		a = null;
	}

	public aa(m_2 response) {
		a = response;
	}

	public aa(Throwable cause) {
		super(cause);
		a = null;
	}

	/** The SDK's error for one that Volley raised (or that Volley carried for the SDK). */
	static aa of(VolleyError error) {
		if (error.getCause() instanceof aa) {
			return (aa) error.getCause();
		}
		if (error instanceof TimeoutError) {
			return new z(error);
		}
		if (error instanceof ParseError) {
			return new o(error);
		}
		return new aa(error);
	}

	/** Carries this error through Volley, which only passes VolleyErrors on. */
	VolleyError toVolley() {
		return new VolleyError(this);
	}
}
