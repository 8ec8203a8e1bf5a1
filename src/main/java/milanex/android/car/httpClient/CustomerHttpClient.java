/*
 * Creates the app's shared DefaultHttpClient on the first request and returns that same client
 * afterwards.
 */
package milanex.android.car.httpClient;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * The one HTTP client of the app.
 */
public class CustomerHttpClient {

	private static DefaultHttpClient client = null;

	/**
	 * synchronized so two first calls at once still build just one client.
	 */
	public static synchronized DefaultHttpClient getHttpClient() {
		if (client == null) {
			client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10 * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 30 * 1000);
		}
		return client;
	}
}
