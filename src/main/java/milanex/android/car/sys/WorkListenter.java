/*
 * Callbacks SystemWork provides: sending a login request, and a text check that returns a flag.
 */
package milanex.android.car.sys;

import milanex.android.car.beans.User;

public interface WorkListenter {
	/*登陆*/
	public void login(User u);
	
	
	public boolean text(String s);
}
