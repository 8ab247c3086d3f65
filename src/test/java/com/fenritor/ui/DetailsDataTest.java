/*
 * Lays a WordItem's fields out into lines of width 8 through DetailsData and DetailsHelper, then
 * checks line breaks and what a tap selects: a word, a phrase or a cross-reference. Each test
 * builds its data with data(), which adds the fields in order before setItem.
 */
package com.fenritor.ui;

import android.text.TextPaint;

import com.fenritor.model.DetailsData;
import com.fenritor.model.WordField;
import com.fenritor.model.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** In the legacy graphics mode a character measures 1: a page of 8 holds 8 characters. */
@RunWith(RobolectricTestRunner.class)
public class DetailsDataTest {
	private DetailsData data(WordField... fields) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(1);
		DetailsData data = new DetailsData(8, new DetailsHelper(RuntimeEnvironment.getApplication(), paint));
		WordItem item = new WordItem();
		for (WordField field : fields) {
			item.addField(field);
		}
		data.setItem(item);
		return data;
	}

	@Test
	public void linesBreakAfterTheLastSpaceThatFits() {
		// "danh từ " is 8 characters with its space, a full line; "chỉ sự vật" is 10, so it breaks
		// after "sự " and "vật" wraps.
		DetailsData data = data(new WordField(WordField.FieldType.PartOfSpeech, "danh từ chỉ sự vật"));
		String[] lines = new String[data.getLineCount()];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = data.getLineString(i);
		}
		// the empty word makes no line
		assertEquals(Arrays.asList("danh từ ", "chỉ sự ", "vật"), Arrays.asList(lines));

		// a field written with CR LF line endings keeps both its lines
		data = data(new WordField(WordField.FieldType.PartOfSpeech, "ab\r\ncd"));
		// CR LF counts as one break, giving 2 lines, not 3.
		assertEquals(2, data.getLineCount());
		assertEquals("cd", data.getLineString(1));
	}

	@Test
	public void aTapSelectsItsWordPhraseOrCrossReference() {
		WordField meaning = new WordField(WordField.FieldType.Example, "xem chào");
		WordField.Range range = new WordField.Range();
		range.from = 4;
		range.to = 8;
		meaning.setHightlights(Arrays.asList(range));
		DetailsData data = data(new WordField(WordField.FieldType.PartOfSpeech, "danh từ chỉ sự vật"), meaning);
		data.setAutoSelecting(true);
		data.startSelection(1, 0, 1);
		data.endSelection(1, 0, 1);
		assertEquals("chỉ", data.getSelectionText());
		// Asked for 4 words, the phrase stops at the field's end after 3.
		assertEquals("chỉ sự vật", data.getPhraseWithWordCount(4));
		assertEquals("chỉ sự", data.getPhraseWithWordCount(2));

		// the example, indented by 1, wraps into "xem " and the cross-reference "chào"
		data.startSelection(4, 0, 2);
		data.endSelection(4, 0, 2);
		assertTrue(data.isSelectionHighlighted());
		assertEquals("chào", data.getSelectionText());

		// a cross-reference wrapped over two lines is selected whole
		WordField example = new WordField(WordField.FieldType.Example, "xem chào bạn");
		range = new WordField.Range();
		range.from = 4;
		range.to = 12;
		example.setHightlights(Arrays.asList(range));
		data = data(example);
		data.setAutoSelecting(true);
		data.startSelection(1, 0, 2);
		data.endSelection(1, 0, 2);
		assertEquals("chào bạn", data.getSelectionText());
	}

	@Test
	public void noSelectionIsNoValidSelection() {
		// With no tap made, there is no valid selection.
		assertFalse(data(new WordField(WordField.FieldType.PartOfSpeech, "vật")).isValidSelection());
	}
}
