/*
 * Robolectric test of the dictionary library screen, opened from the home screen's library button.
 * rows reads every row's check state and name through the adapter. The test unchecks one
 * dictionary, then checks that a new home screen and History agree on the selection and that
 * History no longer opens a word from that dictionary.
 */
package com.fenritor.activity;

import android.widget.CheckedTextView;
import android.widget.ListView;

import com.fenritor.bin_cvc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/**
	 * Each call clicks the button and builds the started screen anew, so the rows show the choice
	 * as stored.
	 */
	private static String rows(MtdActivity home) {
		home.findViewById(R.id.ib_library).performClick();
		ListView list = (ListView) Screens.next(home, LibraryActivity.class).findViewById(R.id.lv_library);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text1);
			rows.append(row.isChecked() ? "[x] " : "[ ] ").append(row.getText()).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void everyDictionaryListedAndTheChoiceLasts() {
		Screens.details(Screens.VT, "trà");
		MtdActivity home = Screens.home();
		assertEquals("[x] Chinese - Vietnamese\n[x] Vietnamese - Chinese\n[x] Vietnamese - Vietnamese\n", rows(home));

		home.findViewById(R.id.ib_library).performClick();
		ListView list = (ListView) Screens.next(home, LibraryActivity.class).findViewById(R.id.lv_library);
		// Toggles position 1, Vietnamese - Chinese, off.
		list.performItemClick(null, 1, 1);

		// the home screen, History and the library synchronize the library again
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		assertEquals("[x] Chinese - Vietnamese\n[ ] Vietnamese - Chinese\n[x] Vietnamese - Vietnamese\n", rows(Screens.home()));
		// Two of the three dictionaries remain selected.
		assertEquals(2, history.getApp().getLibrary().getAllSelectedDictionaries().size());

		// a word of the unselected dictionary is not opened from History
		((ListView) history.findViewById(R.id.word_list)).performItemClick(null, 0, 0);
		// Row 0 is trà, the only word looked up, which came from the dictionary now unselected, so
		// no details screen starts.
		assertNull(shadowOf(history).getNextStartedActivity());
	}
}
