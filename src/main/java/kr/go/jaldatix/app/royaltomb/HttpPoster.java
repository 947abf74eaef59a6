/*
 * Sends a POST with an empty body to a URL and reads the whole answer into memory as UTF-8 text.
 * Any I/O failure, including a malformed URL, is logged and turned into an empty string, so
 * callers test for "" instead of catching.
 */
package kr.go.jaldatix.app.royaltomb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Class HttpPoster. Sends HTTP POST requests.
 */
public class HttpPoster {

	/**
	 * Posts to the url.
	 *
	 * @param url the url
	 * @return the body of the answer (UTF-8), or "" when the server can't be reached or answers with an error
	 */
	public String post(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Asking for output and then closing the stream at once sends the POST with an empty
			// body.
			connection.getOutputStream().close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			ErrorLogger.logError("IOException", e);
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
