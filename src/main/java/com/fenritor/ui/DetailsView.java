/*
 * Draws the lines of a DetailsData model, with indents, paragraph bullets and highlight colors,
 * and turns taps and long-press drags into a text selection that it reports through
 * OnTextSelected. Touch events are converted by resolve into {line, piece, charOffset} triples,
 * fed to mData's selection start and end, and converted back by obtainSelection and resolveR into
 * a Region that drawSelection outlines. mTouchState and mTouchMode are shared by onTouchEvent, the
 * click and long-click listeners and the Handler in doSelecting, which resets both after
 * delivering a result. Drawing happens only when the direct parent is a ControllableScrollView,
 * and only for the lines inside its viewport.
 */
package com.fenritor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fenritor.bin_cvc.App;
import com.fenritor.bin_cvc.R;
import com.fenritor.model.DetailsData;
import com.fenritor.model.WordField;
import com.fenritor.model.WordItem;

public class DetailsView extends View {
	/**
	 * Milliseconds doSelecting waits before handing the selection to the listener, so the filled
	 * TouchUp highlight stays visible for that long.
	 */
	private static final int SWITCH_WORD_DELAY = 300;

	/**
	 * doSelecting picks the method: a tap on highlighted text calls processHighlight, a tap on
	 * other text calls processWord with a phrase from mData, and a confirmed long-press selection
	 * calls processPhrase.
	 */
	public interface OnTextSelected {
		public void processWord(String text);

		public void processHighlight(String text);

		public void processPhrase(String text);
	}

	/**
	 * ClickMode is the default; a long click while still in TouchDown switches to SelectMode,
	 * where ACTION_MOVE drags the selection end instead of scrolling.
	 */
	enum TouchMode {
		SelectMode, ClickMode
	}

	/**
	 * ACTION_DOWN moves NoTouch to TouchDown, a move past DELTA_X/DELTA_Y in ClickMode gives
	 * Moving, and ACTION_UP gives TouchUp (tap), NoTouch (after moving) or Waiting (SelectMode,
	 * until a confirming click).
	 */
	enum TouchState {
		Moving, TouchDown, NoTouch, TouchUp, Waiting
	}

	/**
	 * Pixel distance from mFromX/mFromY a ClickMode finger must travel, on either axis, before the
	 * gesture counts as Moving rather than a tap.
	 */
	private static final int DELTA_X = 18;
	private static final int DELTA_Y = DELTA_X;
	/**
	 * Sentinels resolve puts in place of a real index: UPPER_BOUND for below the last line or past
	 * a line's end, LOWER_BOUND for above the first line, left of the text, or no data.
	 */
	private static final int UPPER_BOUND = -1;
	private static final int LOWER_BOUND = -255;
	/**
	 * what codes for the Handler in doSelecting; SELECT_NOTHING falls to the default branch and
	 * only resets the touch state.
	 */
	private static final int SELECT_HIGHTLIGHT = 1;
	private static final int SELECT_WORD = 2;
	private static final int SELECT_PHRASE = 3;
	private static final int SELECT_NOTHING = 0;

	private DetailsData mData;

	private TextPaint mTextPaint;
	/**
	 * Ascent-to-descent height of mTextPaint (ascent is negative, hence the negation); one row's
	 * pitch is this plus textSize * mSpacingMult + mSpacingAdd.
	 */
	private float mLineHeight;
	private ControllableScrollView mScroller;
	private float mSpacingAdd;
	private float mSpacingMult;
	/**
	 * Reference point for the ClickMode move threshold; ACTION_DOWN resets it, and so does each
	 * threshold crossing.
	 */
	public float mFromX;
	public float mFromY;
	/**
	 * Latest touch point; the click listener hit-tests it, and since ACTION_DOWN always records
	 * it, it holds the confirming tap's position.
	 */
	private float mToX;
	private float mToY;
	private OnTextSelected mOnSelectText;
	private TouchState mTouchState;
	private TouchMode mTouchMode;
	/**
	 * Rebuilt by obtainSelection on down, on each SelectMode move and on a click while Waiting.
	 */
	private Region mSelectionArea;
	private WordItem mItem;

	public DetailsView(Context context) {
		super(context);
		init();
	}

	public DetailsView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public DetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Starts x at left padding plus the line type's indent; a paragraph's first line gets a bullet
	 * whose bottom sits at the descent below baseLine, height capped at the line height and width
	 * at the helper's bullet width, and x then advances by that width whether or not a drawable
	 * exists. Pieces advance by mData's stored widths, the same widths resolve and resolveR use,
	 * so hit-testing matches what is drawn.
	 */
	private void drawLine(Canvas canvas, int lineToDraw, float baseLine) {
		DetailsHelper helper = mData.getHelper();

		WordField.FieldType type = mData.getLineType(lineToDraw);
		float x = getPaddingLeft() + helper.getIndentFor(type);

		if (mData.isFirstLineOfPara(lineToDraw)) {
			Drawable bullet = helper.getBulletFor(type);
			if (null != bullet) {
				bullet.setBounds((int) x,
						(int) (baseLine + mTextPaint.descent() - Math.min(
								bullet.getMinimumHeight(), getLineHeight())),
						(int) (x + Math.min(mData.getHelper().getBulletWidthFor(
								type), bullet.getMinimumWidth())),
						(int) (baseLine + mTextPaint.descent()));
				bullet.draw(canvas);
			}
			x += helper.getBulletWidthFor(type);
		}

		for (int i = 0; i < mData.getPieceCountAtLine(lineToDraw); i++) {
			String textToDraw = mData.getPieceString(lineToDraw, i);
			if (mData.isPieceHighlight(lineToDraw, i)) {
				mTextPaint.setColor(helper
						.getColorFor(WordField.FieldType.Highlight));
			} else {
				mTextPaint.setColor(helper.getColorFor(type));
			}
			canvas.drawText(textToDraw, x, baseLine, mTextPaint);
			x += mData.getPieceWidth(lineToDraw, i);
		}
	}

	/**
	 * Outlines in orange while pressed or dragging in SelectMode, in blue while Waiting, and on
	 * TouchUp fills translucently under an orange outline; NoTouch and a ClickMode Moving draw
	 * nothing. Only the paint style is restored here, since drawLine sets the color again for
	 * every piece.
	 */
	private void drawSelection(Canvas canvas, Region area) {
		if (null != area && !area.isEmpty()) {
			Paint.Style oldStyle = mTextPaint.getStyle();
			if (mTouchState == TouchState.TouchDown
					|| (mTouchState == TouchState.Moving && mTouchMode == TouchMode.SelectMode)) {
				mTextPaint.setStyle(Paint.Style.STROKE);
				mTextPaint.setColor(getResources().getColor(R.color.orange));
				canvas.drawPath(area.getBoundaryPath(), mTextPaint);
			} else if (mTouchState == TouchState.Waiting) {
				mTextPaint.setStyle(Paint.Style.STROKE);
				mTextPaint.setColor(getResources().getColor(R.color.blue));
				canvas.drawPath(area.getBoundaryPath(), mTextPaint);
			} else if (mTouchState == TouchState.TouchUp) {
				mTextPaint.setStyle(Paint.Style.FILL);
				// Subtracting 0x8F000000 lowers the alpha byte: an opaque 0xFF alpha becomes 0x70,
				// so the fill lets the text show through.
				mTextPaint.setColor(getResources().getColor(
						R.color.dark_orange)
						- 0x8F000000);
				canvas.drawPath(area.getBoundaryPath(), mTextPaint);

				mTextPaint.setStyle(Paint.Style.STROKE);
				mTextPaint.setColor(getResources().getColor(R.color.orange));
				canvas.drawPath(area.getBoundaryPath(), mTextPaint);
			}
			// Restore
			mTextPaint.setStyle(oldStyle);
		}
	}

	/**
	 * The text size is the app's OptionTextSize in dp converted to pixels, and mLineHeight is
	 * computed only after it is set because ascent and descent depend on it. setLineSpacing(5, 0)
	 * gives 5 px of extra space per row with no size multiplier. getMeasuredWidth() is still 0
	 * before the first measure, and measureWidth later supplies the real page width.
	 */
	private void init() {
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);

		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/verdref.ttf");
		mTextPaint.setTypeface(tf);
		mTextPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				((App) getContext().getApplicationContext()).OptionTextSize
						.getValue(), getContext().getResources()
						.getDisplayMetrics()));
		mLineHeight = -mTextPaint.ascent() + mTextPaint.descent();
		mTextPaint.setColor(Color.BLACK);
		setLineSpacing(5, 0);

		mData = new DetailsData(getMeasuredWidth(), new DetailsHelper(
				getContext(), mTextPaint));
		mTouchState = TouchState.NoTouch;
		mTouchMode = TouchMode.ClickMode;

		setOnClickListener(mClickListener);
		setOnLongClickListener(mLongClickListener);
	}

	// long text --> click = activate --> click = select
	private void doSelecting() {
		// A new Handler is built on each call on the calling (UI) thread; its callback calls the
		// listener chosen by msg.what, then returns to ClickMode/NoTouch and redraws, which hides
		// the selection because drawSelection draws nothing in NoTouch.
		if (null != mData.getSelectionText()) {
			Handler h = new Handler() {
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) {
					case SELECT_HIGHTLIGHT:
						if (mOnSelectText != null) {
							mOnSelectText.processHighlight((String) msg.obj);
						}
						break;
					case SELECT_PHRASE:
						if (mOnSelectText != null) {
							mOnSelectText.processPhrase((String) msg.obj);
						}
						break;
					case SELECT_WORD:
						if (mOnSelectText != null) {
							mOnSelectText.processWord((String) msg.obj);
						}
						break;

					default:
						break;
					}
					mTouchMode = TouchMode.ClickMode;
					mTouchState = TouchState.NoTouch;
					invalidate();

					super.handleMessage(msg);
				};
			};
			// An empty selection string sends SELECT_NOTHING at once, resetting the state without
			// calling the listener.
			if (null == mData.getSelectionText()
					|| mData.getSelectionText().equals("")) {
				h.sendEmptyMessage(SELECT_NOTHING);
			} else if (mTouchState == TouchState.TouchUp) {
				Message msg;
				if (mTouchMode == TouchMode.ClickMode) {
					if (mData.isSelectionHighlighted()) {
						msg = h.obtainMessage(SELECT_HIGHTLIGHT,
								mData.getSelectionText());
					} else {
					    App app = (App) getContext().getApplicationContext();
						// A plain tap sends a phrase that mData builds around the selection,
						// capped at OptionMaxPhraseWord words, rather than the raw selection text.
						msg = h
								.obtainMessage(
										SELECT_WORD,
										mData.getPhraseWithWordCount(app.OptionMaxPhraseWord.getValue()));
					}
				} else {
					msg = h.obtainMessage(SELECT_PHRASE,
							mData.getSelectionText());
				}
				h.sendMessageDelayed(msg, SWITCH_WORD_DELAY);
			}
		}
	}

	/**
	 * EXACTLY uses the given size; otherwise height is lines times row pitch plus vertical
	 * padding, capped by size only under AT_MOST. Example: 10 lines, line height 20, spacing add
	 * 5, multiplier 0 gives 10 * 25 = 250 plus padding.
	 */
	private int measureHeight(int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int resultHeight = size;

		if (mode != MeasureSpec.EXACTLY) {
			int linesCount = mData != null ? mData.getLineCount() : 0;
			resultHeight = (int) (linesCount
					* (mTextPaint.getTextSize() * mSpacingMult + mSpacingAdd + getLineHeight()))
					+ getPaddingTop() + getPaddingBottom();

			if (mode == MeasureSpec.AT_MOST) {
				resultHeight = Math.min(resultHeight, size);
			}
		}

		return resultHeight;
	}

	/**
	 * Takes the spec size whatever the mode and passes it to mData as its page width, so an
	 * UNSPECIFIED spec of size 0 yields width 0.
	 */
	private int measureWidth(int measureSpec) {
		int size = MeasureSpec.getSize(measureSpec);

		if (mData != null) {
			mData.setPageWidth(size);
		}

		return size;
	}

	/**
	 * Returns null unless mData has a valid start and end. Each rectangle runs from baseline +
	 * descent down by one line height; because onDraw draws text at resolveR's baseline plus
	 * getLineHeight, that band covers the drawn glyphs from ascent to descent. Across lines it
	 * unions the tail of the start piece, the rest of the start line, every piece of the lines in
	 * between, the end line's pieces before the end piece, and the head of the end piece.
	 */
	private Region obtainSelection() {
		Region rg = null;
		int[] from = mData.getSelectionStart();
		int[] to = mData.getSelectionEnd();
		if (from != null && to != null && mData.isValidSelection()) {
			Log.i("[DetailsData]", "Selection start (justified):" + from[0]
					+ ", " + from[1] + ", " + from[2]);
			Log.i("[DetailsData]", "Selection end (justified):" + to[0] + ", "
					+ to[1] + ", " + to[2]);

			rg = new Region();

			float[] startCoor = resolveR(from[0], from[1], from[2]);
			float[] endCoor = resolveR(to[0], to[1], to[2]);

			// Start and end on the same line need just one rectangle between their x positions.
			if (from[0] == to[0]) {
				rg.set((int) startCoor[0],
						(int) (startCoor[1] + mTextPaint.descent()),
						(int) endCoor[0],
						(int) (startCoor[1] + mTextPaint.descent() + getLineHeight()));
			} else {
				// Convert to position
				// First part
				float x = startCoor[0];
				float y = startCoor[1];
				// Right edge of the start piece's selected tail, measured from character from[2]
				// to the piece's end.
				float xx = x
						+ mData.getHelper().getStringWidth(
								mData.getPieceString(from[0], from[1]).substring(
										from[2]));

				rg.set((int) x, (int) (y + mTextPaint.descent()), (int) xx,
						(int) (y + mTextPaint.descent() + getLineHeight()));

				for (int i = from[1] + 1; i < mData.getPieceCountAtLine(from[0]); i++) {
					float[] temp = resolveR(from[0], i, 0);
					x = temp[0];
					y = temp[1];
					xx = x + mData.getPieceWidth(from[0], i);

					rg.op((int) x, (int) (y + mTextPaint.descent()), (int) xx,
							(int) (y + mTextPaint.descent() + getLineHeight()),
							Region.Op.UNION);
				}

				for (int i = from[0] + 1; i < to[0]; i++) {
					for (int k = 0; k < mData.getPieceCountAtLine(i); k++) {
						float[] t = resolveR(i, k, 0);
						float x1 = t[0];
						float y1 = t[1];
						float xx1 = x1 + mData.getPieceWidth(i, k);

						rg.op((int) x1, (int) (y1 + mTextPaint.descent()),
								(int) xx1,
								(int) (y1 + mTextPaint.descent() + getLineHeight()),
								Region.Op.UNION);
					}
				}

				for (int i = 0; i < to[1]; i++) {
					float[] temp = resolveR(to[0], i, 0);
					float x1 = temp[0];
					float y1 = temp[1];
					float xx1 = x1 + mData.getPieceWidth(to[0], i);

					rg.op((int) x1, (int) (y1 + mTextPaint.descent()),
							(int) xx1,
							(int) (y1 + mTextPaint.descent() + getLineHeight()),
							Region.Op.UNION);
				}
				// Backs up from the end point by the width of the end piece's first to[2]
				// characters, giving the piece's left edge, so the last rectangle covers those
				// characters.
				x = endCoor[0]
						- mData.getHelper().getStringWidth(
								mData.getPieceString(to[0], to[1]).substring(0,
										to[2]));
				y = endCoor[1];
				xx = endCoor[0];

				rg.op((int) x, (int) (y + mTextPaint.descent()), (int) xx,
						(int) (y + mTextPaint.descent() + getLineHeight()),
						Region.Op.UNION);
			}
		}
		return rg;
	}

	/**
	 * Line index is (y - baseline) / row pitch truncated toward zero; getBaseline() keeps View's
	 * default of -1. Indent and the first-line bullet are removed from x, piece widths are
	 * subtracted until x goes negative, the last piece's width is added back and per-character
	 * widths locate the character. Example: piece widths 30 and 40, characters 10 wide, x = 45: 15
	 * after piece 0, -25 after piece 1, back to 15 within piece 1, then 5 and -5, so the result is
	 * {line, 1, 1}.
	 */
	private int[] resolve(float x, float y) {
		int[] co = null;
		if (mData == null) {
			co = new int[] { LOWER_BOUND, LOWER_BOUND, 0 };
		} else {
			int field = (int) ((y - getBaseline()) / (getLineHeight() + (getTextSize()
					* mSpacingMult + mSpacingAdd)));

			if (field >= mData.getLineCount()) {
				// limit bottom to exactly line count
				co = new int[] { UPPER_BOUND, UPPER_BOUND, 0 };
			} else if (field < 0) {
				co = new int[] { LOWER_BOUND, LOWER_BOUND, 0 };
			} else {
				DetailsHelper helper = mData.getHelper();
				WordField.FieldType type = mData.getLineType(field);
				x -= helper.getIndentFor(type);
				if (mData.isFirstLineOfPara(field)) {
					x -= helper.getBulletWidthFor(type);
				}
				if (x < 0) {
					co = new int[] { field, LOWER_BOUND, 0 };
				} else {
					int piece = 0;
					for (piece = 0; piece < mData.getPieceCountAtLine(field)
							&& x >= 0; piece++) {
						x -= mData.getPieceWidth(field, piece);
					}
					if (x < 0) {
						x += mData.getPieceWidth(field, piece - 1);
						String pieceString = mData.getPieceString(field,
								piece - 1);
						float[] widths = new float[pieceString.length()];
						helper.getStringWidth(pieceString, widths);
						int charOffset = 0;
						for (charOffset = 0; charOffset < pieceString.length()
								&& x > 0; charOffset++) {
							x -= widths[charOffset];
						}
						if (x <= 0) {
							co = new int[] { field, piece - 1,
									Math.max(0, charOffset - 1) };
						} else {
							co = new int[] { field, UPPER_BOUND, 0 };
						}
					} else {
						co = new int[] { field, UPPER_BOUND, 0 };
					}
				}

			}
		}
		return co;
	}

	/**
	 * Inverse of resolve: returns {x, baseline} for a character offset, with x counting left
	 * padding, indent, the first-line bullet, earlier pieces and the piece's prefix.
	 * obtainSelection calls it only after isValidSelection, so it gets real indices rather than
	 * sentinels.
	 */
	private float[] resolveR(int line, int piece, int distToLeft) {
		float baseLine = getBaseline() + line
				* (getLineHeight() + mTextPaint.getTextSize() * mSpacingMult + mSpacingAdd);

		DetailsHelper helper = mData.getHelper();
		WordField.FieldType type = mData.getLineType(line);
		float x = getPaddingLeft() + helper.getIndentFor(type);

		if (mData.isFirstLineOfPara(line)) {
			x += helper.getBulletWidthFor(type);
		}
		for (int i = 0; i < piece; i++) {
			x += mData.getPieceWidth(line, i);
		}
		x += helper
				.getStringWidth(
						mData.getPieceString(line, piece).substring(0,
								distToLeft));
		return new float[] { x, baseLine };
	}

	public WordItem getItem() {
		return mItem;
	}

	public float getLineHeight() {
		return mLineHeight;
	}

	public float getTextSize() {
		return mTextPaint.getTextSize();
	}

	/**
	 * Acts only while Waiting after a SelectMode release: a tap inside the region moves to TouchUp
	 * and doSelecting, still in SelectMode, delivers processPhrase; a tap outside drops the
	 * selection. With no valid selection the state stays Waiting; parent scrolling is re-enabled
	 * either way.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i("[DetailsView]", "On Clicked.");
			if (mTouchState == TouchState.Waiting) {
				mSelectionArea = obtainSelection();
				if (null != mSelectionArea) {
					if (mSelectionArea.contains((int) mToX, (int) mToY)) {
						mTouchState = TouchState.TouchUp;
						doSelecting();
					} else {
						mTouchMode = TouchMode.ClickMode;
						mTouchState = TouchState.NoTouch;
						mSelectionArea = null;
					}
				}
				if (null != mScroller) {
					mScroller.setScrollingEnabled(true);
				}
			}
			invalidate();
		}
	};

	/**
	 * Switches to SelectMode only if the finger is still down without having moved, and disables
	 * parent scrolling so drags extend the selection. Returning true consumes the long click, so
	 * the framework does not also fire onClick on release.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Log.i("[DetailsView]", "On LongClicked.");
			if (mTouchState == TouchState.TouchDown) {
				mTouchMode = TouchMode.SelectMode;
				if (null != mScroller) {
					mScroller.setScrollingEnabled(false);
				}
				invalidate();
			}
			return true;
		}
	};

	/**
	 * Only a direct ControllableScrollView parent is cached; without one onDraw draws nothing.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		View parent = (View) getParent();
		if (parent != null && parent instanceof ControllableScrollView) {
			mScroller = (ControllableScrollView) parent;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mData != null) {
			float baseLine = getBaseline();

			float baseSpacingLine = mTextPaint.getTextSize() * mSpacingMult
					+ mSpacingAdd;
			if (mScroller != null) {

				int lineToDraw = (int) ((mScroller.getScrollY() - getBaseline()) / (getLineHeight() + baseSpacingLine));
				int lineLimit = (int) (mScroller.getMeasuredHeight() / (getLineHeight() + baseSpacingLine))
						+ lineToDraw + 2;
				float curLineBase = baseLine + lineToDraw
						* (getLineHeight() + baseSpacingLine);

				for (; lineToDraw < lineLimit; lineToDraw++) {
					drawLine(canvas, lineToDraw, curLineBase + getLineHeight());
					curLineBase += (getLineHeight() + baseSpacingLine);
				}
				if (mSelectionArea != null) {
					drawSelection(canvas, mSelectionArea);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		// A new selection starts only from NoTouch: start and end collapse onto the touched
		// character, and auto-selecting lets mData widen it.
		case MotionEvent.ACTION_DOWN:
			mFromX = mToX = event.getX();
			mFromY = mToY = event.getY();

			if (mTouchState == TouchState.NoTouch) {
				mTouchState = TouchState.TouchDown;
				int[] position = resolve(mToX, mToY);
				if (position != null) {
					mData.startSelection(position[0], position[1],
							position[2]);
					mData.endSelection(position[0], position[1], position[2]);
					mData.setAutoSelecting(true);
					mSelectionArea = obtainSelection();
					invalidate();
				}
			}
			break;

		// A ClickMode release right after TouchDown is a tap (TouchUp); after Moving it was a
		// scroll (NoTouch), and doSelecting delivers nothing.
		case MotionEvent.ACTION_UP:
			if (mTouchMode == TouchMode.ClickMode) {
				if (mTouchState == TouchState.TouchDown) {
					mTouchState = TouchState.TouchUp;
				} else {
					mTouchState = TouchState.NoTouch;
				}
			} else if (mTouchMode == TouchMode.SelectMode) {
				mTouchState = TouchState.Waiting;
			}
			if (mTouchState != TouchState.Waiting) {
				doSelecting();
			}
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mTouchState = TouchState.NoTouch;
			mTouchMode = TouchMode.ClickMode;
			mScroller.setScrollingEnabled(true);
			break;

		// In SelectMode each move re-resolves the end point, turns auto-selecting off and rebuilds
		// the region.
		case MotionEvent.ACTION_MOVE:
			if (mTouchState != TouchState.Waiting) {
				if (mTouchMode == TouchMode.ClickMode) {
					if (Math.abs(event.getX() - mFromX) >= DELTA_X
							|| Math.abs(event.getY() - mFromY) >= DELTA_Y) {
						mFromX = event.getX();
						mFromY = event.getY();
						mTouchState = TouchState.Moving;
					}
					invalidate();
				} else if (mTouchMode == TouchMode.SelectMode) {
					mToX = event.getX();
					mToY = event.getY();
					int[] fromPosition = resolve(mToX, mToY);
					mData.endSelection(fromPosition[0], fromPosition[1],
							fromPosition[2]);
					mData.setAutoSelecting(false);
					mSelectionArea = obtainSelection();
					invalidate();
				}
			}
			break;
		}

		// View's own handling is what fires the click and long-click listeners; returning true
		// keeps the rest of the gesture coming here.
		super.onTouchEvent(event);

		return true;
	}

	public void setItem(WordItem item) {
		this.mItem = item;

		mData.setItem(mItem);
	}

	/**
	 * Changes the row pitch used by measuring, hit-testing and drawing, but neither re-measures
	 * nor redraws.
	 */
	public void setLineSpacing(float spacingAdd, float spacingMult) {
		mSpacingAdd = spacingAdd;
		mSpacingMult = spacingMult;
	}

	public void setOnTextSelected(OnTextSelected onSelectText) {
		mOnSelectText = onSelectText;
	}

	public void setTextColor(int color) {
		mTextPaint.setColor(color);
		invalidate();
	}

	/**
	 * Takes raw pixels, not dp as in init; the helper was built on this same mTextPaint, so
	 * reloading content with it picks up the new size.
	 */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(size);
		mLineHeight = -mTextPaint.ascent() + mTextPaint.descent();
		mData.reloadContent(mData.getHelper());
		invalidate();
	}
}
