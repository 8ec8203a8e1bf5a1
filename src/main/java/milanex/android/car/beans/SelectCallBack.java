/*
 * Callback that is handed the index of a selected item.
 */
package milanex.android.car.beans;

public interface SelectCallBack {
	
	public void selectIndex(int index);
}
