/*
 * Runs the reverse geocode off the UI thread in doInBackground and shows the result on the UI
 * thread in onPostExecute. Any exception from the Geocoder is logged and becomes null, so the view
 * is left as it was.
 */
package milanex.android.car.utills;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.util.List;

import milanex.android.car.R;

/**
 * Looks the point up with the Geocoder and writes its address into the text view; with no
 * address the view keeps what it shows.
 */
public class ParseGeophaisPositionUtil extends AsyncTask<Integer, Integer, String> {

	private GeoPoint point = null;
	private TextView view = null;
	private Context context = null;

	public ParseGeophaisPositionUtil(GeoPoint point, TextView view, Context context) {
		this.point = point;
		this.view = view;
		this.context = context;
	}

	@Override
	protected String doInBackground(Integer... params) {
		try {
			// GeoPoint stores microdegrees, so a latitudeE6 of 39900000 becomes 39.9; only the
			// first match is asked for.
			List<Address> addresses = new Geocoder(context).getFromLocation(
					point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				StringBuilder text = new StringBuilder();
				// The max index is inclusive, hence <=; with no lines it is -1, an empty string
				// comes back, and the view shows just the prefix.
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					text.append(i > 0 ? " " : "").append(address.getAddressLine(i));
				}
				return text.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String address) {
		if (address != null) {
			view.setText(context.getString(R.string.detail_postion) + address);
		}
	}
}
