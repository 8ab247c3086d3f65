/*
 * Robolectric tests for looking a word up from the home screen, either by typing and searching or
 * by picking from the suggestion list; each checks the entry the details screen then shows.
 */
package com.fenritor.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.fenritor.bin_cvc.R;
import com.fenritor.model.WordItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
	@Test
	public void chineseWordShowsLongestEntryItStartsWith() {
		MtdActivity home = Screens.home();
		// With the dictionary the home screen opens on, 你好吗 has no entry of its own, so the
		// longest entry it starts with, 你好, is shown.
		Screens.type(home, "你好吗");
		WordItem item = Screens.shown(Screens.next(home, DetailsActivity.class));
		assertEquals("你好", item.getWord());
		assertEquals("[nǐ hǎo]", item.getPhatAm());
		assertEquals("xin chào; xem 好", item.getNghiaTu());
	}

	@Test
	public void vietnameseWordPickedFromTheListShowsItsDetails() {
		MtdActivity home = Screens.home();
		Screens.choose(home, Screens.VT);
		((EditText) home.findViewById(R.id.search_phrase)).setText("học");
		ListView list = (ListView) home.findViewById(R.id.word_list);
		// Typing filters the list to two entries that start with học, with học sinh second.
		assertEquals(2, list.getCount());
		assertEquals("học sinh", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		WordItem item = Screens.shown(Screens.next(home, DetailsActivity.class));
		assertEquals("học sinh", item.getWord());
		assertEquals("学生", item.getNghiaTu());
	}

	@Test
	public void unknownOrEmptyWordEndsInTheNearestEntry() {
		MtdActivity home = Screens.home();
		Screens.choose(home, Screens.VV);
		// An unknown phrase lands on the nearest entry, học sinh, and empty text lands on anh.
		Screens.type(home, "học bài");
		assertEquals("học sinh", Screens.shown(Screens.next(home, DetailsActivity.class)).getWord());
		Screens.type(home, "");
		assertEquals("anh", Screens.shown(Screens.next(home, DetailsActivity.class)).getWord());
	}
}
