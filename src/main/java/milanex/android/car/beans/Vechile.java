/*
 * Describes one vehicle by name, TEUID, phone number, id and owner, all as text. The SAX handlers
 * fill it in two ways: AskHandler gives each acknowledged vehicle its TEUID and a ReturnType
 * holding that vehicle's RESULT, while OnLineHandler puts the reply's ACK in returnType and a
 * comma-joined list of online TEUIDs in teuid.
 */
package milanex.android.car.beans;

import java.io.Serializable;

/**
 * A vehicle of the signed-in user.
 */
public class Vechile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String teuid;
	private String phoneNo;
	private String id;
	private String isA;
	private String userId;
	private ReturnType returnType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeuid() {
		return teuid;
	}

	public void setTeuid(String teuid) {
		this.teuid = teuid;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsA() {
		return isA;
	}

	public void setIsA(String isA) {
		this.isA = isA;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ReturnType getReturnType() {
		return returnType;
	}

	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}
}
