/*
 * Holds one position report as plain fields that a parser fills through the setters and screens
 * read back through the getters. It is Serializable, and so are its nested ReturnType and Vechile,
 * so a whole report with its vehicle and reply can be serialized together.
 */
package milanex.android.car.beans;

import java.io.Serializable;

/**
 * One position report of a vehicle, as the server's DATA or G element gives it.
 */
public class CarGps implements Serializable {

	private static final long serialVersionUID = 1L;

	private float lon;
	private float lat;
	private float speed;
	private float direction;
	private float mileage;
	private String flag;
	private String valid;
	/**
	 * Kept as text, not a Date; the alarm tests write it in the yyyy-MM-dd HH:mm:ss form.
	 */
	private String time;
	private String state;
	/**
	 * Kept under this spelling as text; the alarm history test stores reports with it at "1",
	 * state at "6" and valid at "1".
	 */
	private String aramState;
	private String carNo;
	private String userName;
	/**
	 * Has a setter but no getter, so it is only written through this type.
	 */
	private String isRead;
	private ReturnType retType;
	/**
	 * The vehicle the report belongs to; the alarm tests put the TEUID here while carNo holds the
	 * name that history lookups use.
	 */
	private Vechile v;

	public float getLon() {
		return lon;
	}

	public void setLon(float lon) {
		this.lon = lon;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public float getMileage() {
		return mileage;
	}

	public void setMileage(float mileage) {
		this.mileage = mileage;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getAramState() {
		return aramState;
	}

	public void setAramState(String aramState) {
		this.aramState = aramState;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public ReturnType getRetType() {
		return retType;
	}

	public void setRetType(ReturnType retType) {
		this.retType = retType;
	}

	public Vechile getV() {
		return v;
	}

	public void setV(Vechile v) {
		this.v = v;
	}
}
