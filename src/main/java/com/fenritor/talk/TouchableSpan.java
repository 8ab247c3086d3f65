package com.fenritor.talk;

import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

/**
 * A span that reacts to a touch on its text; LinkTouchMovementMethod finds it and hands the touch on.
 */
public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {
	public abstract boolean onTouch(View widget, MotionEvent event);
}
