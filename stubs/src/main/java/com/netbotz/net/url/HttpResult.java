/*
 * Stand-in for the server library's HttpResult: the body of a server's answer.
 */
package com.netbotz.net.url;

import java.io.InputStream;

public class HttpResult {

	private final InputStream inputStream;

	public HttpResult(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
