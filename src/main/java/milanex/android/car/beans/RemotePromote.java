package milanex.android.car.beans;

import java.io.Serializable;

/**
 * The app version the server offers and where to get it.
 */
public class RemotePromote implements Serializable {

	private static final long serialVersionUID = 1L;

	private String version;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
