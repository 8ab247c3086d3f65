package com.fenritor.talk;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup at the touched point of a view listing ActionItems; a tap on one reports it and closes.
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Context mContext;
	private final PopupWindow mWindow;
	private final LinearLayout mTrack;
	private OnActionItemClickListener mListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.VERTICAL);
		mTrack.setBackgroundColor(Color.WHITE);
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = mTrack.getChildCount();
		TextView text = new TextView(mContext);
		text.setText(item.getTitle());
		text.setPadding(16, 12, 16, 12);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, item.getActionId());
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(text);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	public void show(View anchor, MotionEvent event) {
		mWindow.showAsDropDown(anchor, (int) event.getX(), (int) event.getY() - anchor.getHeight());
	}
}
