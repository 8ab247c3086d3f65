package com.fenritor.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup under its anchor view that lists ActionItems, each with its icon and title.
 */
public class QuickAction {
	private final View mAnchor;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;

	public QuickAction(View anchor) {
		mAnchor = anchor;
		mTrack = new LinearLayout(anchor.getContext());
		mTrack.setOrientation(LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(Color.WHITE);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
	}

	public void setAnimStyle(int animStyle) {
		// the popup has no animation styles of its own: it opens plainly
	}

	public void addActionItem(ActionItem item) {
		TextView text = new TextView(mAnchor.getContext());
		text.setText(item.getTitle());
		text.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
		text.setPadding(16, 12, 16, 12);
		text.setOnClickListener(item.getOnClickListener());
		mTrack.addView(text);
	}

	public void show() {
		mWindow.showAsDropDown(mAnchor);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
