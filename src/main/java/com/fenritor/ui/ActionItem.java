package com.fenritor.ui;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

/**
 * An entry of a QuickAction popup: its title, icon and what a tap does.
 */
public class ActionItem {
	private String mTitle;
	private Drawable mIcon;
	private OnClickListener mListener;

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public OnClickListener getOnClickListener() {
		return mListener;
	}

	public void setOnClickListener(OnClickListener listener) {
		mListener = listener;
	}
}
