// Stands in for com.a.a.t, the SDK's obfuscated copy of Volley's RequestQueue.RequestFilter.
package com.a.a;

public interface t {

	boolean apply(p<?> request);
}
