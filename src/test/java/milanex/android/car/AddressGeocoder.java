package milanex.android.car;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder service for the map tests: every point has the address "Near lat,lon".
 */
@Implements(Geocoder.class)
public class AddressGeocoder {

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.US);
		address.setAddressLine(0, String.format(Locale.US, "Near %.4f,%.4f", latitude, longitude));
		return Collections.singletonList(address);
	}
}
