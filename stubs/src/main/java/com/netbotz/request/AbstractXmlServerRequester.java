/*
 * Stand-in for the server library's AbstractXmlServerRequester: posts its parameters to the host's
 * address and port plus the path, and hands the answer, a Java object stream, to handleHttpResult.
 */
package com.netbotz.request;

import com.obmenix.isxc.util.Host;
import com.netbotz.net.url.HttpHints;
import com.netbotz.net.url.HttpResult;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public abstract class AbstractXmlServerRequester {

	private final Host host;
	private final String path;
	private final boolean readResult;
	private int retries = 2;
	private int timeout = 60 * 1000;
	private boolean success;
	private int httpError;
	private Throwable problem;

	protected AbstractXmlServerRequester(Host host, String path) {
		this(host, path, true);
	}

	/**
	 * @param readResult false for a request whose answer is not read
	 */
	protected AbstractXmlServerRequester(Host host, String path, boolean readResult) {
		this.host = host;
		this.path = path;
		this.readResult = readResult;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isSuccess() {
		return success;
	}

	public Throwable getProblem() {
		return problem;
	}

	/**
	 * Sends the request, trying again up to the retries when no answer comes.
	 */
	public void run() {
		success = false;
		httpError = 0;
		problem = null;
		for (int attempt = 0; attempt <= retries && !success && httpError == 0; attempt++) {
			try {
				post();
				success = true;
			} catch (ServerError e) {
				httpError = e.status;
				problem = e;
			} catch (Exception e) {
				problem = e;
			}
		}
	}

	private void post() throws IOException, ClassNotFoundException {
		byte[] body = decorateHttpHints(new HttpHints()).toFormData().getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL("http", host.getAddress(), host.getPort(), path) //$NON-NLS-1$
				.openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); //$NON-NLS-1$ //$NON-NLS-2$
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new ServerError(status, path);
			try (InputStream in = connection.getInputStream()) {
				if (readResult)
					handleHttpResult(new HttpResult(in));
			}
		} finally {
			connection.disconnect();
		}
	}

	protected HttpHints decorateHttpHints(HttpHints hints) throws IOException {
		return hints;
	}

	protected void handleHttpResult(HttpResult result) throws IOException, ClassNotFoundException {
		handleXmlResult(new ObjectInputStream(result.getInputStream()));
	}

	/**
	 * Reads the answer's objects; this default reads none.
	 */
	protected void handleXmlResult(ObjectInputStream input) throws ClassNotFoundException, IOException {
	}

	protected String objectToXml(Object object) {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try (XMLEncoder encoder = new XMLEncoder(xml, "UTF-8", true, 0)) { //$NON-NLS-1$
			encoder.writeObject(object);
		}
		return xml.toString(StandardCharsets.UTF_8);
	}

	private static class ServerError extends IOException {

		private static final long serialVersionUID = 1L;
		private final int status;

		ServerError(int status, String path) {
			super("the server answered " + status + " to " + path); //$NON-NLS-1$ //$NON-NLS-2$
			this.status = status;
		}
	}
}
