/*
 * Lets a TouchableSpan react on press. A down or up event is mapped to a text offset. If a
 * TouchableSpan covers that offset, a down calls its onTouch and selects its text, and both down
 * and up are consumed here.
 */
package com.fenritor.talk;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates by removing padding and then adding
			// scroll. With paddingLeft 10 and scrollX 30, a touch at x 50 maps to 70.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();

			// get line position the touch target have been.
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// get the span from position dynamically
			TouchableSpan[] spans = buffer.getSpans(off, off,
					TouchableSpan.class);

			if (spans.length != 0) {
				if (action == MotionEvent.ACTION_DOWN) {
					spans[0].onTouch(widget, event);
					Selection.setSelection(buffer,
							buffer.getSpanStart(spans[0]),
							buffer.getSpanEnd(spans[0]));
				}

				return true;
			}

			// A down or up outside any TouchableSpan clears the selection and falls back to
			// LinkMovementMethod. Other actions go straight there.
			Selection.removeSelection(buffer);
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
