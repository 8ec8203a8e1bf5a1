package milanex.android.car.httpClient;

import android.graphics.BitmapFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches over HTTP with the client it is given.
 */
public class HttpConnectionUtil {

	private HttpClient client = null;

	public void setClient(HttpClient client) {
		this.client = client;
	}

	/**
	 * GETs url ("http://" is put in front when it has none) and hands the decoded image to
	 * callback; a failed fetch hands on null.
	 */
	public void getImage(String url, HttpImageCallback callback) {
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		byte[] body = null;
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			body = EntityUtils.toByteArray(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				body = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.drawImage(body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length));
	}
}
