/*
 * Serializable carrier for a vehicle list with a result type and a length value.
 */
package milanex.android.car.beans;

import java.io.Serializable;
import java.util.List;

public class VechileInfor implements Serializable{

	private static final long serialVersionUID = -82328779400300L;
	/**
	 * Stored independently of the list; nothing here keeps it equal to the list size.
	 */
	private int length;
	private List<Vechile> vechile = null;
	private ReturnType returnType = null;
	
 	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public List<Vechile> getVechile() {
		return vechile;
	}
	public void setVechile(List<Vechile> vechile) {
		this.vechile = vechile;
	}
	public ReturnType getReturnType() {
		return returnType;
	}
	public void setReturnType(ReturnType returnType) {
		this.returnType = returnType;
	}
	
}
