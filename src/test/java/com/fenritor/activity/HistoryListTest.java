/*
 * Robolectric tests for the History list and its delete screen. lookUpThreeWords records one word
 * in each dictionary through fresh home screens and then opens History, whose rows words reads
 * back through the adapter. The tests check the sort orders, text and date filters, choosing a
 * dictionary by spinner or by the type popup, and deleting chosen rows or all rows. mHistory is
 * the screen words reads from, so it must be set before words is called.
 */
package com.fenritor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenritor.bin_cvc.R;
import com.fenritor.engine.HistoryEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HistoryListTest {
	private HistoryActivity mHistory;

	private void lookUpThreeWords() {
		Screens.details(Screens.VT, "trà");
		Screens.details(Screens.TV, "水");
		Screens.details(Screens.VV, "anh");
		mHistory = Robolectric.buildActivity(HistoryActivity.class).setup().get();
	}

	/**
	 * Rows are built from the adapter rather than taken from the list's children, so rows the list
	 * has not laid out are included too; the text1 of each is joined with single spaces.
	 */
	private String words() {
		ListView list = (ListView) mHistory.findViewById(R.id.word_list);
		StringBuilder words = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			words.append(((TextView) row.findViewById(R.id.text1)).getText()).append(' ');
		}
		return words.toString().trim();
	}

	@Test
	public void sortedByTimeOrAlphabetAndFiltered() {
		lookUpThreeWords();
		// Newest first by default: anh, looked up last, leads.
		assertEquals("anh 水 trà", words());
		Screens.clickMenu(mHistory, R.string.history_sort_by_alpha);
		assertEquals("anh trà 水", words());
		// Switching back to time order restores the first order.
		Screens.clickMenu(mHistory, R.string.history_sort_by_time);
		assertEquals("anh 水 trà", words());

		EditText search = (EditText) mHistory.findViewById(R.id.search_phrase);
		search.setText("tra");
		// The filter text tra has to match trà, so matching must ignore tone marks.
		assertEquals("trà", words());
		search.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// Today's date as yyyy-MM-dd also works as a filter and matches every row looked up in
		// this test.
		assertEquals("anh 水 trà", words());
		search.setText("");

		((Spinner) mHistory.findViewById(R.id.select_dictionary_spinner)).setSelection(1);
		// Spinner position 1 narrows the list to 水; the positions on this spinner need not match
		// the home screen's TV, VT and VV indices.
		ShadowLooper.idleMainLooper();
		assertEquals("水", words());
		// the delete screen lists what the dictionary and the date filter list
		search.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		Screens.clickMenu(mHistory, R.string.delete_xoa);
		ListView rows = (ListView) Screens.next(mHistory, DeleteActivity.class).findViewById(R.id.lv_delete);
		// Two rows: the header plus 水, the one word the dictionary and date filters leave.
		assertEquals(2, rows.getCount());
		search.setText("");

		// Popup child 3 selects V-V, which leaves only anh and also sets the label of the type
		// menu.
		chooseType(mHistory, 3);
		assertEquals("anh", words());
		assertEquals("V-V", ((TextView) mHistory.findViewById(R.id.text_dictionary_menu)).getText());
	}

	/**
	 * Opens the dictionary-type popup and clicks its child at the given index; the popup is the
	 * latest one the application shadow recorded.
	 */
	private static void chooseType(android.app.Activity list, int type) {
		list.findViewById(R.id.dictype_menu).performClick();
		ViewGroup popup = (ViewGroup) org.robolectric.Shadows.shadowOf(list.getApplication()).getLatestPopupWindow().getContentView();
		popup.getChildAt(type).performClick();
	}

	@Test
	public void aTypeWithNoDictionaryListsNoWord() {
		// the SD card is not mounted: no dictionary is installed
		mHistory = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// Popup child 1 selects T-V even with no dictionary installed, and the list is then empty.
		chooseType(mHistory, 1);
		assertEquals("", words());
		assertEquals("T-V", ((TextView) mHistory.findViewById(R.id.text_dictionary_menu)).getText());
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		// The favourites screen uses the same popup, where child 2 selects V-T.
		chooseType(favorites, 2);
		assertEquals("V-T", ((TextView) favorites.findViewById(R.id.text_dictionary_menu)).getText());
	}

	/**
	 * Opens the delete screen from a freshly built History screen's menu, so it lists the rows
	 * stored now.
	 */
	private DeleteActivity deleteScreen() {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		Screens.clickMenu(history, R.string.delete_xoa);
		return Screens.next(history, DeleteActivity.class);
	}

	@Test
	public void chosenRowsAreDeletedAndTheHeaderChecksAll() {
		lookUpThreeWords();
		DeleteActivity delete = deleteScreen();
		ListView list = (ListView) delete.findViewById(R.id.lv_delete);
		// Position 0 is the header that holds the check-all box; word rows follow from position 1,
		// newest first as in History.
		CheckedTextView all = (CheckedTextView) list.getChildAt(0).findViewById(R.id.text1);
		// the rows follow the header, at position 0
		list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
		// One word row of three checked leaves the header unchecked.
		assertFalse(all.isChecked());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		// Checking the other two word rows checks the header too.
		assertTrue(all.isChecked());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
		// Unchecking positions 1 and 3 leaves only 水, at position 2, to be deleted.
		delete.findViewById(R.id.b_delete).performClick();
		assertEquals(2, new HistoryEngine(delete).count());
		mHistory = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// The two remaining words, newest first.
		assertEquals("anh trà", words());

		delete = deleteScreen();
		list = (ListView) delete.findViewById(R.id.lv_delete);
		// Clicking the header view checks every word row.
		list.getChildAt(0).performClick();
		assertTrue(list.isItemChecked(1) && list.isItemChecked(2));
		delete.findViewById(R.id.b_delete).performClick();
		assertEquals(0, new HistoryEngine(delete).count());
	}
}
