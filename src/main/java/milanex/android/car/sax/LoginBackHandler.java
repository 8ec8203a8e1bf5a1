/*
 * SAX handler that turns a login reply into one LoginReturnInfor. ACK yields the ReturnType, each
 * USER a User added to a shared list, VECHILE_INFO a Vechile, and VERNUM and UPDATEADDR fill a
 * RemotePromote. A container's start tag creates the object that the following field end tags
 * write into, and the container's end tag hands it to loginReturnInfor. Field text is gathered in
 * buf, which is cleared at every start tag.
 */
package milanex.android.car.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import milanex.android.car.beans.LoginReturnInfor;
import milanex.android.car.beans.RemotePromote;
import milanex.android.car.beans.ReturnType;
import milanex.android.car.beans.User;
import milanex.android.car.beans.Vechile;

public class LoginBackHandler extends DefaultHandler {

	private User user;
	/**
	 * getUsers, getLi and getParsedData all return this same list.
	 */
	private List<User> users = null;// 用于保存所有的User对象
	private LoginReturnInfor loginReturnInfor;
	private ReturnType returnType;
	private Vechile vechile;
	private RemotePromote rp = null;// 升级对象
	public LoginReturnInfor getLoginReturnInfor() {
		return loginReturnInfor;
	}
	public void setLoginReturnInfor(LoginReturnInfor loginReturnInfor) {
		this.loginReturnInfor = loginReturnInfor;
	}
	public List<User> getUsers() {
		return users;
	}
	public void setUsers(List<User> users) {
		this.users = users;
	}
	public Vechile getVechile() {
		return vechile;
	}
	public void setVechile(Vechile vechile) {
		this.vechile = vechile;
	}
	public ReturnType getReturnType() {
		return returnType;
	}
	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}
	public List<User> getLi() {
		return users;
	}
	public void setLi(List<User> li) {
		this.users = li;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	private StringBuffer buf = new StringBuffer(); // 当前元素的文本

	public List<User> getParsedData() {
		return this.users;
	}

	@Override
	public void startDocument() throws SAXException {
		// 初始化users集合
		this.loginReturnInfor = new LoginReturnInfor();
		this.users = new ArrayList<User>();
		// The RemotePromote is attached at once, so loginReturnInfor carries one even when the
		// reply has no VERSION_INFO element. A closing VERSION_INFO sets the same object again.
		rp = new RemotePromote();
		loginReturnInfor.setRemotePromote(rp);
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Field setters need their container open first. A USERID before any USER, a TYPE before
		// any ACK, or a NAME before any VECHILE_INFO meets a null object and throws
		// NullPointerException.
		buf.delete(0, buf.length());
		// 如果当前是<USER>标签，初始化User对象
		if (localName.equals("USER")) {
			this.user = new User();
		} else if (localName.equals("ACK")) {
			this.returnType = new ReturnType();
		} else if (localName.equals("VECHILE_INFO")) {
			this.vechile = new Vechile();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// One element's text may arrive over several calls, so it is appended rather than
		// assigned.
		buf.append(ch, start, length); 
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Each USER end adds the current user, and the next USER start creates a new object, so
		// earlier entries are not overwritten.
		if (localName.equals("USER")) {
			this.users.add(user);
		} else if (localName.equals("ACK")) {
			this.loginReturnInfor.setReType(this.returnType);
		} else if (localName.equals("USER_INFO")) {
			this.loginReturnInfor.setUsers(this.users);
		} else if (localName.equals("VECHILE_INFO")) {
			this.loginReturnInfor.setVechile(this.vechile);
		} else if (localName.equals("VERSION_INFO")) {
			this.loginReturnInfor.setRemotePromote(rp);
		} else if (localName.equals("USERID")) {
			// Only leaf elements' text is used; any text a container holds is dropped when its
			// first child starts.
			this.user.setUserId(buf.toString().trim());
		} else if (localName.equals("USERNAME")) {
			this.user.setUserName(buf.toString().trim());
		} else if (localName.equals("PASSWORD")) {
			this.user.setPassword(buf.toString().trim());
		} else if (localName.equals("PRIVILEGE")) {
			this.user.setPrivilege(buf.toString().trim());
		} else if (localName.equals("FLNAME")) {
			this.user.setUserXm(buf.toString().trim());
		} else if (localName.equals("CONAME")) {
			this.user.setConame(buf.toString().trim());
		} else if (localName.equals("TEL")) {
			this.user.setPhone(buf.toString().trim());
		} else if (localName.equals("ADDRESS")) {
			this.user.setAddress(buf.toString().trim());
		} else if (localName.equals("EMAIL")) {
			this.user.setEmail(buf.toString().trim());
		} else if (localName.equals("REMARK")) {
			this.user.setRemark(buf.toString().trim());
		} else if (localName.equals("TYPE")) {
			this.returnType.setType(buf.toString().trim());
		}else if (localName.equals("RESULT")) {
			this.returnType.setResult(buf.toString().trim());
		} else if (localName.equals("NAME")) {
			this.vechile.setName(buf.toString().trim());
		} else if (localName.equals("ID")) {
			this.vechile.setId(buf.toString().trim());
		} else if (localName.equals("TEUID")) {
			this.vechile.setTeuid(buf.toString().trim());
		} else if (localName.equals("VERNUM")) {
			this.rp.setVersion(buf.toString().trim());
		} else if (localName.equals("UPDATEADDR")) {
			this.rp.setUrl(buf.toString().trim());
		} 
	}
}
