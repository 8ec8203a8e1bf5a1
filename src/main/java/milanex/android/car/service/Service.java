/*
 * Holds the intent action string that names the system service.
 */
package milanex.android.car.service;

public class Service {
	
	public static String SYS_SERVICE = "carquery.service.action.SYS_SERVICE";

}
