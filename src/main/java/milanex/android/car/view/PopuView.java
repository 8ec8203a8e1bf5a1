/*
 * Shows a layout resource in a focusable PopupWindow placed over a parent view. The constructor
 * inflates the layout once, for getMyView and openTimeSelView. Each openPopuView call inflates a
 * fresh copy and returns it so the caller can wire up its widgets. Every open call replaces the
 * popupWindow field, so getPopuWindow returns only the latest window, which the caller dismisses.
 */
package milanex.android.car.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import milanex.android.car.R;

public class PopuView {
	private int layout = 0;
	private Context context;
	private View parent = null;
	private View mainView = null;
	private PopupWindow popupWindow;

	public PopuView(Context context, int layout, View parent) {
		this.context = context;
		this.layout = layout;
		this.parent = parent;
		LayoutInflater inflater = LayoutInflater.from(context);
		// This one instance is what getMyView returns and what openTimeSelView shows, so widgets
		// set up on it appear in the time popup.
		mainView = inflater.inflate(layout, null);
	}

	public View openPopuView(int width, int height) {
		final LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the attach flag has no effect and the layout's own root is returned;
		// the cast needs that root to be a ViewGroup.
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(layout, null,
				true);
		// The last argument makes the window focusable, so it receives key and touch input.
		popupWindow = new PopupWindow(menuView, width, height, true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(this.parent, Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return menuView;
	}

	// 单纯获取View
	public View getMyView() {
		return mainView;
	}

	// 时间选择框
	public void openTimeSelView(int width, int height) {
		// 设置popuWindow中的控件显示
		popupWindow = new PopupWindow(mainView, width, height, true);
		// mainView can sit in only one window at a time, so the previous time popup must be
		// dismissed before this is called again.
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.showAtLocation(this.parent, Gravity.CENTER_VERTICAL, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return;
	}

	public PopupWindow getPopuWindow() {
		return popupWindow;
	}

	public View openPopuView(int width, int height, boolean noneed) {
		final LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup menuView = (ViewGroup) mLayoutInflater.inflate(layout, null,
				true);
		// The boolean only selects this overload. This version shows without the animation style
		// and 100 pixels higher than the other openPopuView.
		popupWindow = new PopupWindow(menuView, width, height, true);
		popupWindow.showAtLocation(this.parent, Gravity.CENTER_HORIZONTAL, 0,
				-100);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return menuView;
	}
}
