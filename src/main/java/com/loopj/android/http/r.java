package com.loopj.android.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface r {
	/**
	 * Fired when the request progress, override to handle in your own code
	 */
	public void b(int content_len, int count);

	public void f();

	public void g();

	public void h();

	/**
	 * Fired with the HTTP response, override to handle in your own code
	 *
	 * @param response
	 *            the HTTP response
	 */
	public void a(final HttpResponse response);

	/**
	 * Fired when a request fails, override to handle in your own code
	 *
	 * @param statusCode
	 *            the status code of the response
	 * @param headers
	 *            the headers of the HTTP response
	 * @param responseBody
	 *            the response body, if any
	 * @param error
	 *            the underlying cause of the failure
	 */
	public void b(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error);
}
