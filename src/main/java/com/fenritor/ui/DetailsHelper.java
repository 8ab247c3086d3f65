package com.fenritor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;

import com.fenritor.bin_cvc.R;
import com.fenritor.model.WordField;

/**
 * Measures the text of the details view and tells how each kind of field is laid out:
 * its indent, its bullet and its colour.
 */
public class DetailsHelper {
	private Context mContext;
	private TextPaint mPaint;

	public DetailsHelper(Context context, TextPaint paint) {
		mContext = context;
		mPaint = paint;
	}

	public float getStringWidth(String text) {
		return mPaint.measureText(text);
	}

	public float getStringWidth(String text, float[] widths) {
		mPaint.getTextWidths(text, widths);
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += widths[i];
		}
		return width;
	}

	public float getIndentFor(WordField.FieldType type) {
		switch (type) {
		case Example:
		case ExampleMeaning:
		case IdiomMeaning:
			return mPaint.getTextSize();
		case IdiomExample:
		case IdiomExampleMeaning:
			return mPaint.getTextSize() * 2;
		default:
			return 0;
		}
	}

	private boolean hasBullet(WordField.FieldType type) {
		return type == WordField.FieldType.Meaning || type == WordField.FieldType.Idiom;
	}

	public float getBulletWidthFor(WordField.FieldType type) {
		return hasBullet(type) ? mPaint.getTextSize() : 0;
	}

	public Drawable getBulletFor(WordField.FieldType type) {
		if (!hasBullet(type)) {
			return null;
		}
		ShapeDrawable bullet = new ShapeDrawable(new OvalShape());
		int size = (int) (mPaint.getTextSize() / 2);
		bullet.setIntrinsicWidth(size);
		bullet.setIntrinsicHeight(size);
		bullet.getPaint().setColor(getColorFor(type));
		return bullet;
	}

	public int getColorFor(WordField.FieldType type) {
		switch (type) {
		case Word:
		case Highlight:
			return mContext.getResources().getColor(R.color.blue);
		case Phonetic:
		case Idiom:
			return mContext.getResources().getColor(R.color.dark_orange);
		case PartOfSpeech:
		case Example:
		case IdiomExample:
			return Color.DKGRAY;
		default:
			return mContext.getResources().getColor(R.color.black);
		}
	}
}
