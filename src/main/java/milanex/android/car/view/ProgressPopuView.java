/*
 * Shows a layout resource in a focusable PopupWindow centered over a parent view. Each open call
 * inflates a fresh copy of the layout and returns it. Opening replaces the stored window, so
 * getPopuWindow returns the latest one for the caller to dismiss.
 */
package milanex.android.car.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class ProgressPopuView {
	private int layout = 0;
	private Context context;
	private View parent = null;
	private PopupWindow popupWindow;

	public ProgressPopuView(Context context, int layout, View parent) {
		this.context = context;
		this.layout = layout;
		this.parent = parent;
	}

	public View openPopuView(int width, int height) {
		final LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(layout, null,
				true);
		popupWindow = new PopupWindow(menuView, width, height, true);
		// A background drawable, even an empty one, is what lets a PopupWindow close on outside
		// touches and the back key; openPopuViewNof leaves it out.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(this.parent, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return menuView;
	}

	public PopupWindow getPopuWindow() {
		return popupWindow;
	}

	public View openPopuViewNof(int width, int height) {
		final LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(layout, null,
				true);
		// No background is set here, so closing this window is left to the caller through
		// getPopuWindow.
		popupWindow = new PopupWindow(menuView, width, height, true);

		popupWindow.showAtLocation(this.parent, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return menuView;
	}
}
