/*
 * Holds one illegal start record as four text fields, mileage included, filled only through
 * setters; it has no getters and is not Serializable.
 */
package milanex.android.car.beans;

/**
 * One illegal start record of a vehicle.
 */
public class IllegalStart {

	private String beginTime;
	private String endTime;
	private String mileage;
	private String carNo;

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
}
