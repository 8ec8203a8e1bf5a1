package milanex.android.car.beans;

/**
 * A photo acknowledgement: its reply and the picture's path on the server.
 */
public class Picture {

	private ReturnType returnType;
	private String picture;

	public ReturnType getReturnType() {
		return returnType;
	}

	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
