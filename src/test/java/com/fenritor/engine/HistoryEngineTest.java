/*
 * Checks HistoryEngine on the App: adding beyond OptionMaxHistoryItem keeps only the newest
 * entries, backward and forward walk them from the newest, and getAllSortByAlpha orders words
 * without their tones.
 */
package com.fenritor.engine;

import android.database.Cursor;

import com.fenritor.bin_cvc.App;
import com.fenritor.model.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HistoryEngineTest {
	@Test
	public void keepsAtMostTheMaximumAndWalksFromTheNewest() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.OptionMaxHistoryItem.setValue(3);
		HistoryEngine history = new HistoryEngine(app);
		// Five adds with a limit of 3 leave word3, word4 and word5.
		for (int i = 1; i <= 5; i++) {
			history.add(new HistoryItem("word" + i, i, "dict", "2026-01-0" + i + " 10:00:00", "", ""));
		}
		assertEquals(3, history.count());

		// The walk starts on the newest, word5: forward gives nothing, backward gives word4 then
		// word3 and null at the oldest, and forward then goes back to word5 and stops.
		assertNull(history.forward());
		assertEquals("word4", history.backward().getWord());
		assertEquals("word3", history.backward().getWord());
		assertNull(history.backward());
		assertEquals("word4", history.forward().getWord());
		assertEquals("word5", history.forward().getWord());
		assertNull(history.forward());
	}

	@Test
	public void sortsByTheWordWithoutItsTones() {
		HistoryEngine history = new HistoryEngine(RuntimeEnvironment.getApplication());
		for (String word : new String[] { "trà", "anh", "bạn" }) {
			history.add(new HistoryItem(word, 1, "dict", "2026-01-01 10:00:00", "", ""));
		}
		Cursor cursor = history.getAllSortByAlpha();
		StringBuilder words = new StringBuilder();
		while (cursor.moveToNext()) {
			words.append(cursor.getString(cursor.getColumnIndex("word"))).append(' ');
		}
		cursor.close();
		// Tones are ignored, so "bạn" sorts as "ban", between "anh" and "trà".
		assertEquals("anh bạn trà ", words.toString());
	}
}
