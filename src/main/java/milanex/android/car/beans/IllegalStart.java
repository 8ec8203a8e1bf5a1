package milanex.android.car.beans;

import java.io.Serializable;

/**
 * One illegal start record of a vehicle.
 */
public class IllegalStart implements Serializable {

	private static final long serialVersionUID = 1L;

	private String beginTime;
	private String endTime;
	private String mileage;
	private String carNo;

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}
}
