/*
 * Serializable carrier for a login reply: a result type, a list of users, one vehicle and a remote
 * prompt, each set and read through plain accessors.
 */
package milanex.android.car.beans;

import java.io.Serializable;
import java.util.List;

public class LoginReturnInfor implements Serializable {

	/**
	 * Fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1843899439898L;
	private ReturnType reType;
	private List<User> users;
	private Vechile vechile;
	
	private RemotePromote remotePromote = null;
	
	public RemotePromote getRemotePromote() {
		return remotePromote;
	}
	public void setRemotePromote(RemotePromote remotePromote) {
		this.remotePromote = remotePromote;
	}
	public List<User> getUsers() {
		return users;
	}
	public void setUsers(List<User> users) {
		this.users = users;
	}
	public ReturnType getReType() {
		return reType;
	}
	public void setReType(ReturnType reType) {
		this.reType = reType;
	}
	public Vechile getVechile() {
		return vechile;
	}
	public void setVechile(Vechile vechile) {
		this.vechile = vechile;
	}

	
}
