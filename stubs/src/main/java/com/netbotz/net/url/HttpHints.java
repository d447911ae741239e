/*
 * Stand-in for the server library's HttpHints: the parameters of a request; a name may repeat.
 */
package com.netbotz.net.url;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpHints {

	private final List<String[]> parameters = new ArrayList<>();

	/**
	 * Adds a parameter; a null value is left out.
	 */
	public void addParameter(String name, String value) {
		if (value != null)
			parameters.add(new String[] { name, value });
	}

	public void addParameter(String name, boolean value) {
		addParameter(name, String.valueOf(value));
	}

	/**
	 * The parameters as a form-encoded body.
	 */
	public String toFormData() {
		StringBuilder form = new StringBuilder();
		for (String[] parameter : parameters) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(parameter[0], StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(parameter[1], StandardCharsets.UTF_8));
		}
		return form.toString();
	}
}
