/*
 * Holds the login reply's user fields, each set one by one from the reply. Only userId has a
 * getter, so the other fields are written but never read back through this type. It is
 * Serializable with a fixed serialVersionUID of 1.
 */
package milanex.android.car.beans;

import java.io.Serializable;

/**
 * The signed-in user, as the login reply gives it.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String userName;
	private String password;
	private String privilege;
	private String userXm;
	private String coname;
	private String phone;
	private String address;
	private String email;
	private String remark;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public void setUserXm(String userXm) {
		this.userXm = userXm;
	}

	public void setConame(String coname) {
		this.coname = coname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
