package com.fenritor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off, while a selection is dragged in its child.
 */
public class ControllableScrollView extends ScrollView {
	private boolean mScrollingEnabled = true;

	public ControllableScrollView(Context context) {
		super(context);
	}

	public ControllableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollingEnabled && super.onTouchEvent(ev);
	}
}
