package milanex.android.car.beans;

import java.io.Serializable;

/**
 * The ACK of a server reply: the command type and its result.
 */
public class ReturnType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String result;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
