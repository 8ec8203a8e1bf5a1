/*
 * Builds the grid in code: columns are one thumbnail wide and AUTO_FIT places as many as the width
 * allows. Each cell is a square ImageView filled with a downsampled decode of the photo file at
 * that position.
 */
package milanex.android.car.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import milanex.android.car.Images;
import milanex.android.car.R;

/**
 * A grid with a thumbnail of each saved photo in {@link Images#imageThumbUrls}.
 */
public class ImageGridFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final int size = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(size);
		grid.setAdapter(new BaseAdapter() {

			public int getCount() {
				// The count is read from Images.imageCount while cells index
				// Images.imageThumbUrls, so imageCount must not exceed that array's length.
				return Images.imageCount;
			}

			public Object getItem(int position) {
				return Images.imageThumbUrls[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = (ImageView) convertView;
				// Recycled cells keep their size and crop settings, so only a new ImageView needs
				// them; every call still decodes the file again.
				if (view == null) {
					view = new ImageView(getActivity());
					view.setLayoutParams(new AbsListView.LayoutParams(size, size));
					view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				view.setImageBitmap(decode(Images.imageThumbUrls[position], size));
				return view;
			}
		});
		return grid;
	}

	/**
	 * Decodes the file at the largest power-of-two step down that still covers size pixels.
	 */
	private static Bitmap decode(String path, int size) {
		// Reading bounds first fills outWidth and outHeight without allocating pixels. Example: a
		// 1600x1200 file with size 100 doubles the sample 1, 2, 4, 8 and stops before 16 because
		// 1200/16 is 75, giving a 200x150 bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= size
				&& options.outHeight / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
